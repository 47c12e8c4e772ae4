/*
 * Runs the first step of phone registration: it loads an image captcha, sends an SMS code once a
 * phone number and captcha are entered, then checks the SMS code and hands the phone and code to
 * RegisterPhoneA2. onCreate calls loadImgCode, which creates httpClient, before any send can
 * happen. sendMsgCode reuses that client, so cookies set when the captcha image was fetched travel
 * with the SMS request. Verification goes through OkHttpUtils instead and moves on only when the
 * server status is 1; otherwise it shows the server's message. onClick dispatches the back arrow,
 * captcha refresh, send-code and next actions by view id.
 */
package com.brareto.jetli.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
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
import com.brareto.jetli.utils.StatusBarUtils;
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

public class RegisterPhoneA1 extends AppCompatActivity implements View.OnClickListener {

    private EditText phoneEt, imgCodeEt, msgCodeEt;
    private TextView getMsgCodeTv;
    private ImageView imgCodeView;
    private Button nextBtn;
    private ImageView backArrow;

    /**
     * httpClient is replaced on every captcha refresh, so sendMsgCode always uses the client tied
     * to the most recently loaded image.
     */
    private OkHttpClient httpClient;
    private String msgCode;
    private String imgCode;
    private String phone;
    /**
     * status holds the last verification status parsed in verifyAndNext.
     */
    private int status;
    private StatusMsgBean sendResult;
    StatusMsgBean verifyResult;

    /**
     * The endpoint URLs are built from ApiUrls once, when the class is loaded.
     */
    private static String imgCodeUrl = ApiUrls.BASE_URL + ApiUrls.IMG_CODE;
    private static String verifyUrl = ApiUrls.BASE_URL + ApiUrls.CHECK_ACCOUNT_ALT;
    private static String sendMsgUrl = ApiUrls.BASE_URL + ApiUrls.GET_CAPTCHA;
    private static String phoneUrl = ApiUrls.BASE_URL + ApiUrls.CHECK_ACCOUNT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_phone_a1);
        //修改状态栏颜色
        StatusBarUtils.setColor(this, Color.WHITE);

        // 修改状态栏文字颜色为黑色
        MainActivity.setMiuiStatusBarDark(getWindow(), true);

        MainActivity.setMeizuStatusBarDark(getWindow(), true);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility
                    (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR); //Android6. 0状态栏文字颜色改成黑色
        }
        // bindViews must run before loadImgCode, because Picasso loads the image into imgCodeView,
        // which would still be null.
        bindViews();
        loadImgCode();
    }

    /**
     * 拉取图形验证码
     */
    private void loadImgCode() {
        // Each refresh gets a fresh cookie store that accepts all cookies, so only the latest
        // captcha's cookies reach the SMS request.
        httpClient = new OkHttpClient();
        CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        httpClient.setCookieHandler(cookieManager);
        OkHttpDownloader httpDownloader = new OkHttpDownloader(httpClient);
        Picasso picasso = new Picasso.Builder(this).downloader(httpDownloader).build();
        picasso.load(imgCodeUrl).into(imgCodeView);
    }

    private void bindViews() {
        backArrow = (ImageView) findViewById(R.id.iv_back_arrow);
        phoneEt = (EditText) findViewById(R.id.rPhoneEt);
        imgCodeView = (ImageView) findViewById(R.id.iv_get_imgcode);
        imgCodeEt = (EditText) findViewById(R.id.verify_imgcode_Et);
        msgCodeEt = (EditText) findViewById(R.id.verify_msgcode_Et);
        getMsgCodeTv = (TextView) findViewById(R.id.tv_get_msgcode);
        nextBtn = (Button) findViewById(R.id.btn_next_register);
    }

    /**
     * 头部返回箭头、获取图形验证码、获取短信验证码、下一步被点击
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_arrow:
                Log.i("registerphoneA1", "返回箭头被点击！！！");
                finish();
                break;
            case R.id.iv_get_imgcode:
                Log.i("registerphoneA1", "获取图形验证码被点击！！！");
                loadImgCode();
                break;
            case R.id.tv_get_msgcode:
                Log.i("registerphoneA1", "获取短信验证码被点击！！！");
                sendMsgCode();
                break;
            case R.id.btn_next_register:
                Log.i("registerphoneA1", "下一步被点击！！！");
                verifyAndNext();

        }

    }

    /**
     * 发送短信验证码
     */
    private void sendMsgCode() {
        phone = phoneEt.getText().toString();
        imgCode = imgCodeEt.getText().toString();
        Log.i("RegisterPhoneA1", "account = " + phone);
        Log.i("RegisterPhoneA1", "code = " + imgCode);
        // For example, "13800000000" passes all three checks below, "1380000000" fails the length
        // check and "23800000000" fails the leading-digit check.
        boolean startsWithOne = phone.startsWith("1");
        //手机号不正确时，会出现提示语
        if (phone.equals("")) {
            Toast toast = Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT);
            // The toast is centred and shifted 600 pixels downward.
            toast.setGravity(Gravity.CENTER, 0, 600);
            toast.show();
        } else if (phone.length() != 11) {
            Toast toast = Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 600);
            toast.show();
        } else if (!startsWithOne) {
            Toast toast = Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 600);
            toast.show();
        } else {
            // The phone is stored before the captcha is checked and before any request succeeds.
            SpUtils.put(this, "uidkey", "phone", phone);

            Log.i("RegisterA1", "phoneStr = " + phone + " imgCodeStr = " + imgCode);

            // The phone cannot be empty at this point, so this branch in practice catches a
            // missing captcha text.
            if (phone.equals("") || imgCode.equals("")) {
                Toast.makeText(this, "请输入完整手机号和图形验证码", Toast.LENGTH_SHORT).show();
            } else {
                // The request runs on a separate thread because execute blocks until the response
                // arrives, and network calls cannot run on the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //对接口发送请求
                        Log.i("registerphoneA1", "phone = " + phone);
                        RequestBody body = new FormEncodingBuilder()
                                .add("account", phone)
                                .add("imgcode", imgCode)
                                .add("mode", "tel")
                                .build();

                        Request request = new Request.Builder()
                                .url(sendMsgUrl)
                                .post(body)
                                .build();
                        try {
                            // The request uses httpClient, whose cookie handler carries the
                            // session cookies from the captcha image load.
                            Response response = httpClient.newCall(request).execute();
                            // Non-2xx responses are dropped without any message to the user.
                            if (response.isSuccessful()) {
                                Log.i("RegisterPhoneA1", "response = " + response);
                                String responseStr = response.body().string();
                                Log.i("RegisterPhoneA1", "response1 = " + responseStr);
                                Gson gson = new Gson();
                                sendResult = gson.fromJson(responseStr, StatusMsgBean.class);
                                sendResult.getStatus();
                                // The server's message is shown whatever the status is, so both
                                // success and rejection text reach the user.
                                String msg = sendResult.getMsg();
                                // The toast is posted back to the UI thread because this code runs
                                // on the worker thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(RegisterPhoneA1.this, msg, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                        } catch (IOException e) {
                            // Network failures are only printed, and the user gets no feedback.
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Checks the SMS code with the server and, on success, moves to the next registration screen.
     */
    private void verifyAndNext() {
        //获取手机号和验证码的编辑框内容
        phone = phoneEt.getText().toString();
        msgCode = msgCodeEt.getText().toString();

        // For example, a filled phone with an empty SMS code shows the "fill in all registration
        // info" toast and sends nothing.
        if (phone.equals("") || msgCode.equals("")) {
            Toast.makeText(this, "请完整填写注册信息", Toast.LENGTH_SHORT).show();
        } else {
            // This call goes through OkHttpUtils rather than httpClient, so this code does not
            // attach the captcha cookie store to it.
            OkHttpUtils.post()
                    .url(verifyUrl)
                    .addParams("account", phone)
                    .addParams("code", msgCode)
                    .addParams("mode", "tel")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {

                        }

                        @Override
                        public void onResponse(Object response) {
                            handleResponse((String) response);
                        }

                        public void handleResponse(String responseStr) {
                            Log.i("registerphoneA1", "response = " + responseStr);
                            Gson gson = new Gson();
                            verifyResult = gson.fromJson(responseStr, StatusMsgBean.class);
                            status = verifyResult.getStatus();
                            if (status == 1) {
                                // The phone and code are both saved to preferences and passed as
                                // extras, so RegisterPhoneA2 can read them from either place.
                                SpUtils.put(RegisterPhoneA1.this, "uidkey", "phone", phone);
                                SpUtils.put(RegisterPhoneA1.this, "uidkey", "msgcode", msgCode);
                                Intent intent = new Intent(RegisterPhoneA1.this, RegisterPhoneA2.class);
                                intent.putExtra("phone", phone);
                                intent.putExtra("msgcode", msgCode);
                                startActivity(intent);
                            } else {
                                // Any status other than 1 shows the server's own message and keeps
                                // the user on this screen.
                                String msg = verifyResult.getMsg();
                                Toast.makeText(RegisterPhoneA1.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }
}
