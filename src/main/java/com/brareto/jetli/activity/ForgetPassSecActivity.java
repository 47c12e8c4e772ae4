/*
 * Second email step of password recovery: it shows a captcha, asks the server to send a code to
 * the mail address from the previous screen, then checks the typed code and opens
 * ForgetPassThirActivity. As in the phone flow, loadImageCode creates the OkHttpClient with a
 * cookie store and loads the captcha through it, so the request in sendMsgCode carries the same
 * cookies. submitCode posts through OkHttpUtils instead. The send step counts as successful only
 * when the plain body is 1, while the check parses a ForgetPassSecBean and looks for status 1.
 */
package com.brareto.jetli.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brareto.jetli.R;
import com.brareto.jetli.config.ApiUrls;
import com.brareto.jetli.bean.ForgetPassSecBean;
import com.google.gson.Gson;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;

import okhttp3.Call;

/**
 * @description 忘记密码第二步（邮箱），用户输入图形验证码和验证码
 */

public class ForgetPassSecActivity extends Activity implements View.OnClickListener {
    /**
     * sendMsgCode posts to checkVerifyUrl, and submitCode posts to verifyCodeUrl.
     */
    private String verifyCodeUrl = ApiUrls.BASE_URL + ApiUrls.RETRIEVE_PW_TWO;
    private String imageCodeUrl = ApiUrls.BASE_URL + ApiUrls.IMG_CODE;
    private static String checkVerifyUrl = ApiUrls.BASE_URL + ApiUrls.RESEND_PHONE_CODE;
    /**
     * Assigned in loadImageCode, which onCreate always calls, so it is set before any tap can
     * reach sendMsgCode.
     */
    OkHttpClient httpClient;
    private ForgetPassSecBean secBean;

    private ImageButton backButton;
    private EditText imgCodeEdit;
    private ImageView imgCodeView;
    private EditText msgCodeEdit;
    private TextView getMsgCodeView;
    private Button nextButton;

    /**
     * The mail address is the account field of both requests. msgCode is also passed on to the
     * next screen.
     */
    private String mailAddress;
    private String msgCode;
    private String imgCode;

    private int isVerify;

    private String loginType;
    private String openId ;
    private String accessToken ;


    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.ib_back);
        imgCodeEdit = (EditText) findViewById(R.id.verify_imgcode_Et);
        imgCodeView = (ImageView) findViewById(R.id.iv_get_imgcode);
        msgCodeEdit = (EditText) findViewById(R.id.verify_msgcode_Et);
        getMsgCodeView = (TextView) findViewById(R.id.tv_get_msgcode);
        nextButton = (Button) findViewById(R.id.btn_forgetSec);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pass_sec);

        //设置状态栏字体颜色
        MainActivity.setMiuiStatusBarDark(getWindow(),true);
        MainActivity.setMeizuStatusBarDark(getWindow(),true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {  //android 6.0 设置字体颜色
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // Views must exist before loadImageCode targets imgCodeView. mailAddress must be read
        // before any request posts it.
        initViews();
        loadIntentData();
        loadImageCode();
    }

    //获取上一个界面传递的数据
    private void loadIntentData() {
        Intent intent = getIntent();
        // Read under the key mailAddress, which ForgetPassThirActivity also uses when it sends the
        // user back here.
        mailAddress = intent.getStringExtra("mailAddress");

        loginType = intent.getStringExtra("typeStr");
        openId = intent.getStringExtra("open_id");
        accessToken = intent.getStringExtra("access_token");
    }

    //用okhttp获取图形验证码
    void loadImageCode() {
        // Each call replaces the client and its cookie store. A captcha reload therefore starts a
        // fresh set of cookies for the next send request.
        httpClient=new OkHttpClient();
        CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        httpClient.setCookieHandler(cookieManager);

        //图片请求与后续请求共用同一个客户端，从而携带同一会话的cookie
        OkHttpDownloader downloader = new OkHttpDownloader(httpClient);

        // A dedicated Picasso instance is used so the image download goes through httpClient and
        // its cookie store.
        Picasso picasso = new Picasso.Builder(this)
                .downloader(downloader)
                .build();
        picasso.load(imageCodeUrl).into(imgCodeView);
    }

    //提交邮件地址和图形验证码
    private void sendMsgCode() {
        //获取填写验证码
        imgCode = imgCodeEdit.getText().toString();

        // execute() blocks, so the send runs on a worker thread.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // The form fields are account and verify, which holds the captcha text. Unlike the
                // phone flow, there is no mode field.
                RequestBody body = new FormEncodingBuilder()
                        .add("account",mailAddress)
                        .add("verify",imgCode)
                        .build();
                Request request = new Request.Builder()
                        .url(checkVerifyUrl)
                        .post(body)
                        .build();
                try {
                    Response response = httpClient.newCall(request).execute();
                    if (response.isSuccessful()) {
                        Log.i("ForgetPassSecActivity", "response = " + response);
                        // The body is read once and kept, because a response body cannot be read
                        // twice.
                        String responseStr = response.body().string();
                        Log.d("ForgetPassSecActivity",responseStr);
                        // Only an exact body of 1 counts as sent. A JSON reply, or 1 followed by a
                        // newline, fails equals and shows nothing.
                        if(responseStr.equals("1")){
                            //验证码已发送，留在本页等待输入邮件验证码
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ForgetPassSecActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        t.start();
    }


    //将邮件地址和验证码发送出去进行验证
    private void submitCode() {

        Log.i("needVerify","isverify = " + String.valueOf(isVerify));

        //获取填写验证码
        msgCode = msgCodeEdit.getText().toString();

        // Only the account and the typed code are posted here. The captcha is not sent again.
        OkHttpUtils.post()
                .url(verifyCodeUrl)
                .addParams("account",mailAddress)
                .addParams("code",msgCode)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {


                    }

                    @Override
                    public void onResponse(Object response) {
                        String responseStr = (String)response;
                        Log.i("ForgetPassSecActivity", "response = " + responseStr);
                        Gson gson = new Gson();
                        secBean = gson.fromJson(responseStr, ForgetPassSecBean.class);
                        // Only status 1 advances. Any other status leaves the page unchanged and
                        // shows no message.
                        if(secBean.getStatus() == 1){
                            //验证码正确，跳转到下一页
                            Intent intent = new Intent(ForgetPassSecActivity.this, ForgetPassThirActivity.class);
                            //传递必要信息到下一页
                            intent.putExtra("mailAddress",mailAddress);
                            // Passed under the key code, which ForgetPassThirActivity reads and
                            // posts with the new password.
                            intent.putExtra("code",msgCode);

                            intent.putExtra("typeStr", loginType);
                            intent.putExtra("open_id", openId);
                            intent.putExtra("access_token", accessToken);

                            startActivity(intent);
                            // Once the next page is open, this button stops reacting to taps.
                            nextButton.setClickable(false);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Unlisted ids are ignored.
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.iv_get_imgcode:
                loadImageCode();
                break;
            case R.id.tv_get_msgcode:
                sendMsgCode();
                break;
            case R.id.btn_forgetSec:
                submitCode();
                break;
            default:
                break;
        }
    }
}
