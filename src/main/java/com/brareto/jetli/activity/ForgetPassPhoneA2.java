/*
 * Second phone step of password recovery: it shows a captcha image, asks the server to text a code
 * to the account passed in, then checks that code and opens ForgetPassPhoneA3. loadImageCode
 * builds an OkHttpClient with its own cookie store and has Picasso fetch the captcha through it.
 * sendMsgCode posts on that same client, so any cookie set by the image response is sent with the
 * SMS request. Reloading the captcha replaces the client and drops earlier cookies. checkCode
 * posts through OkHttpUtils instead, and on status 1 it forwards the phone, the code and the
 * login-type extras.
 */
package com.brareto.jetli.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brareto.jetli.R;
import com.brareto.jetli.config.ApiUrls;
import com.brareto.jetli.bean.StatusMsgBean;
import com.brareto.jetli.utils.SpUtils;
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
 * @description 忘记密码第二步（手机），用户输入图形验证码和短信验证码
 */

public class ForgetPassPhoneA2 extends AppCompatActivity implements View.OnClickListener {
    /**
     * Endpoints are built once per class by joining ApiUrls.BASE_URL with a path: the captcha
     * image, the SMS request and the code check.
     */
    private static String imageCodeUrl = ApiUrls.BASE_URL + ApiUrls.IMG_CODE;
    private static String sendCodeUrl = ApiUrls.BASE_URL + ApiUrls.GET_CAPTCHA;
    private static String checkCodeUrl = ApiUrls.BASE_URL + ApiUrls.VERIFY_ACCOUNT;

    /**
     * Assigned only in loadImageCode. onCreate always calls that method, so the client exists
     * before any tap can reach sendMsgCode.
     */
    private OkHttpClient httpClient;
    private ImageView backArrow;
    private EditText imgCodeEdit;
    private ImageView imgCodeView;
    private EditText msgCodeEdit;
    private TextView getMsgCodeView;
    private Button nextButton;

    /**
     * These hold the last parsed replies. sendResult is written on the worker thread in
     * sendMsgCode, and checkResult in the checkCode callback.
     */
    private StatusMsgBean sendResult;
    private StatusMsgBean checkResult;

    private Intent intent;
    /**
     * The phone number from the previous screen. It is saved locally and posted as the account
     * field of both requests.
     */
    private String account ;
    private String imgCode;
    private String msgCode;
    /**
     * Status from the last check reply. Only 1 moves on to the next screen.
     */
    private int status;

    /**
     * This class does not use these values. It only carries them forward so the last step can
     * choose which login screen to open.
     */
    private String loginType;
    private String openId ;
    private String accessToken ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pass_phone_a2);

        //设置状态栏字体颜色
        MainActivity.setMiuiStatusBarDark(getWindow(),true);
        MainActivity.setMeizuStatusBarDark(getWindow(),true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {  //android 6.0 设置字体颜色
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // The order matters. Views must be bound before loadImageCode targets imgCodeView, and
        // account must be read before any tap can post it.
        initViews();
        loadIntentData();
        loadImageCode();
    }

    //获取上一个界面传递的数据
    private void loadIntentData() {
        intent = getIntent();
        // This is null if the caller sent no account extra, and checkCode then sends nothing.
        account = intent.getStringExtra("account");

        loginType = intent.getStringExtra("typeStr");
        openId = intent.getStringExtra("open_id");
        accessToken = intent.getStringExtra("access_token");
    }

    //用okhttp获取图形验证码
    private void loadImageCode() {
        // Each call makes a fresh client and cookie store. After a reload, only cookies from the
        // newest image response go out with the SMS request.
        httpClient=new OkHttpClient();
        CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        httpClient.setCookieHandler(cookieManager);

        //图片请求与后续请求共用同一个客户端，从而携带同一会话的cookie
        OkHttpDownloader downloader = new OkHttpDownloader(httpClient);

        // A separate Picasso instance is built, not the shared singleton, so its download goes
        // through httpClient and lands in the same cookie store.
        Picasso picasso = new Picasso.Builder(this)
                .downloader(downloader)
                .build();
        picasso.load(imageCodeUrl).into(imgCodeView);
    }

    private void initViews() {
        backArrow = (ImageView) findViewById(R.id.iv_back_arrow);
        imgCodeEdit = (EditText) findViewById(R.id.verify_imgcode_Et);
        imgCodeView = (ImageView) findViewById(R.id.iv_get_imgcode);
        msgCodeEdit = (EditText) findViewById(R.id.verify_msgcode_Et);
        getMsgCodeView = (TextView) findViewById(R.id.tv_get_msgcode);
        nextButton = (Button) findViewById(R.id.btn_next_register);
    }

    //TextView、ImageView的监听事件
    @Override
    public void onClick(View v) {
        // Dispatches by view id. Ids not listed fall to the default case and are ignored.
        switch (v.getId()) {


            case R.id.iv_back_arrow:
                finish();
                break;

            // Tapping the captcha image fetches a new one on a new client.
            case R.id.iv_get_imgcode:
                loadImageCode();
                break;

            case R.id.tv_get_msgcode:


                sendMsgCode();
                break;

            case R.id.btn_next_register:
                checkCode();
                break;

            default:
                break;

        }
    }


    //获取短信验证码
    private void sendMsgCode() {
        //保存用户手机号到本地
        SpUtils.putString(this, "uidkey","phone",account);

        //获取填写验证码
        imgCode = imgCodeEdit.getText().toString();
        // execute() below blocks, so the request runs on a plain worker thread instead of the main
        // thread.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // The form fields are the account, the captcha text as imgcode, and the fixed mode
                // value tel.
                RequestBody body = new FormEncodingBuilder()
                        .add("account", account)
                        .add("imgcode", imgCode)
                        .add("mode","tel")
                        .build();
                Request request = new Request.Builder()
                        .url(sendCodeUrl)
                        .post(body)
                        .build();
                try {
                    Response response = httpClient.newCall(request).execute();
                    // Non-2xx replies are neither parsed nor shown.
                    if (response.isSuccessful()) {
                        Log.i("RegisterPhoneA1", "response = " + response);
                        // A response body can be read only once, so it is stored before it is
                        // logged and parsed.
                        String responseStr = response.body().string();
                        Log.i("RegisterPhoneA1", "response1 = " + responseStr);
                        Gson gson = new Gson();
                        sendResult = gson.fromJson(responseStr, StatusMsgBean.class);
                        sendResult.getStatus();
                        String msg = sendResult.getMsg();
                        // A Toast must be shown on the UI thread. The server's msg is shown
                        // whatever the status is.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ForgetPassPhoneA2.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (IOException e) {
                    // An IOException is only printed. No message reaches the screen.
                    e.printStackTrace();
                }
            }
        });
        t.start();
    }



    //忘记密码验证短信
    private void checkCode() {
        //获取填写验证码
        msgCode = msgCodeEdit.getText().toString();


        // getText().toString() gives a string, never null, so only a missing account extra blocks
        // the request. An empty code is still sent.
        if (account != null && msgCode != null) {
            // This call does not go through httpClient, so the cookie store made in loadImageCode
            // is not used here.
            OkHttpUtils
                    .post()
                    .url(checkCodeUrl)
                    .addParams("account", account)
                    .addParams("code", msgCode)
                    .addParams("mode", "tel")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {

                        }

                        @Override
                        public void onResponse(Object response) {
                            String responseStr = (String) response;
                            Log.i("ForgetPassPhoneA2", "response = " + responseStr);
                            Gson gson = new Gson();
                            checkResult = gson.fromJson(responseStr, StatusMsgBean.class);
                            status = checkResult.getStatus();
                            // Only status 1 advances. Any other status leaves the screen as it is,
                            // with no message.
                            if (status == 1) {
                                //验证成功，跳转到下一页
                                Intent intent = new Intent(ForgetPassPhoneA2.this, ForgetPassPhoneA3.class);
                                // ForgetPassPhoneA3 reads these under phone and msgcode and sends
                                // the code again with the reset request.
                                intent.putExtra("phone", account);
                                intent.putExtra("msgcode", msgCode);

                                // The login extras are passed on unchanged from the previous
                                // screen.
                                intent.putExtra("typeStr", loginType);
                                intent.putExtra("open_id", openId);
                                intent.putExtra("access_token", accessToken);

                                startActivity(intent);
                            }
                        }
                    });
        }
    }
}
