/*
 * Second step of the phone password reset. It shows an image captcha, asks the server to text a
 * code to the number from step one, then verifies the typed code and opens ForgetPassPhoneA3. The
 * captcha image and the send-code request both go through the OkHttpClient held in httpClient,
 * whose cookie manager keeps the session the captcha was issued under. So loadCaptcha has to run
 * before sendMsgCode can work. Verification goes through OkHttpUtils instead, and on success the
 * phone, the code and the identity extras are handed on.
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
 * 微信登录-忘记密码第二步
 */

public class WechatForgetA2 extends AppCompatActivity implements View.OnClickListener {
    private ImageView backImage, captchaImage;
    private EditText imgCodeInput, msgCodeInput;
    private TextView getMsgCodeText;
    private Button nextButton;
    /**
     * Replaced on every loadCaptcha call. sendMsgCode uses whichever client is current, so a
     * refreshed captcha and the next send request share the same fresh cookie jar.
     */
    private OkHttpClient httpClient;
    private static String captchaUrl = ApiUrls.BASE_URL + ApiUrls.IMG_CODE;
    private static String sendCodeUrl = ApiUrls.BASE_URL + ApiUrls.GET_CAPTCHA;
    private static String verifyUrl = ApiUrls.BASE_URL + ApiUrls.VERIFY_ACCOUNT;
    /**
     * account is never typed on this screen; it comes from the "account" extra set by
     * WechatForgetA1. msgCode and imgCode are read from their fields when the user taps.
     */
    private String msgCode, account, imgCode, type, openId, accessToken;
    private Intent intent;
    /**
     * Results parsed from the most recent send-code and verify responses. status holds the verify
     * status that decides whether the flow advances.
     */
    private StatusMsgBean sendResult;
    private int status;
    private StatusMsgBean verifyResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wechat_forget2);
        MainActivity.setTranslucentStatus(getWindow(), true);  // 透明状态栏
        MainActivity.setTranslucentNavigation(getWindow(), true); // 透明导航栏
        //设置状态栏字体黑色 API>=23时 因此可以调成黑色字体
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // findViews must come first because loadCaptcha loads into captchaImage. loadCaptcha also
        // has to set httpClient before any tap can reach sendMsgCode, which dereferences it.
        findViews();
        readIntentExtras();
        loadCaptcha();
        bindListeners();
    }

    private void bindListeners() {

        backImage.setOnClickListener(this);
        captchaImage.setOnClickListener(this);
        getMsgCodeText.setOnClickListener(this);
        nextButton.setOnClickListener(this);

    }

    // 加载图形验证码，与发送短信验证码共用同一个带Cookie的客户端
    private void loadCaptcha() {
        // A new client with a new accept-all CookieManager drops any cookie from an earlier
        // captcha. The image on screen then always belongs to the session that sendMsgCode will
        // send with.
        httpClient = new OkHttpClient();
        CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        httpClient.setCookieHandler(cookieManager);
        // Picasso is given a downloader wrapping this same client, so cookies set by the captcha
        // response land in httpClient. Fetching the image through any other client would leave
        // them out.
        OkHttpDownloader okHttpDownloader = new OkHttpDownloader(httpClient);
        Picasso picasso = new Picasso.Builder(this).downloader(okHttpDownloader).build();
        // A separate Picasso instance is built on each load and tied to the client just created.
        picasso.load(captchaUrl).into(captchaImage);
    }


    private void readIntentExtras() {
        intent = getIntent();
        account = intent.getStringExtra("account");
        type = intent.getStringExtra("typeStr");
        openId = intent.getStringExtra("open_id");
        accessToken = intent.getStringExtra("access_token");

    }

    private void findViews() {
        backImage = (ImageView) findViewById(R.id.iv_back_wechat_forget2);
        captchaImage = (ImageView) findViewById(R.id.iv_get_imgcode_wechat_forget2);
        imgCodeInput = (EditText) findViewById(R.id.et_verify_imgcode_wechat_forget2);
        msgCodeInput = (EditText) findViewById(R.id.et_verify_msgcode_wechat_forget2);
        getMsgCodeText = (TextView) findViewById(R.id.tv_get_msgcode_wechat_forget2);
        nextButton = (Button) findViewById(R.id.btn_next_wechat_forget2);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_wechat_forget2:
                finish();
                break;
            // Tapping the captcha image fetches a new one and starts a new cookie session.
            case R.id.iv_get_imgcode_wechat_forget2:
                loadCaptcha();
                break;
            case R.id.tv_get_msgcode_wechat_forget2:
                sendMsgCode();
                break;
            case R.id.btn_next_wechat_forget2:
                submitCode();
                break;
        }
    }

    // 校验短信验证码
    private void submitCode() {
        msgCode = msgCodeInput.getText().toString();

        // The number was already checked on the previous screen, so only its presence is tested
        // here. The texted code must be non-empty before anything is sent.
        if (account.equals("") || account == null) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
        } else if (msgCode == null || msgCode.equals("")) {
            Toast.makeText(this, "请输入手机验证码", Toast.LENGTH_SHORT).show();

        } else {
            Log.i("ForgetPassPhoneA2", "account = " + account);
            Log.i("ForgetPassPhoneA2", "code = " + (msgCode == null ? "null" : "***"));
            // Posts account, code and mode "tel" to verifyUrl. The reply arrives later in the
            // StringCallback, so nothing below this call waits for it.
            OkHttpUtils.post()
                    .url(verifyUrl)
                    .addParams("account", account)
                    .addParams("code", msgCode)
                    .addParams("mode", "tel")
                    .build()
                    .execute(new StringCallback() {
                        // Network or server failures are dropped; the user sees no message and
                        // stays on this screen.
                        @Override
                        public void onError(Call call, Exception e) {
                        }

                        @Override
                        public void onResponse(Object response) {
                            handleVerifyResponse((String) response);
                        }

                        public void handleVerifyResponse(String response) {

                            Log.i("ForgetPassPhoneA2", "response = " + response);

                            Gson gson = new Gson();
                            // Only status 1 moves on. Any other status leaves the screen as it is,
                            // without a message.
                            verifyResult = gson.fromJson(response, StatusMsgBean.class);
                            status = verifyResult.getStatus();
                            if (status == 1) {
                                // The next step receives the number as "phone", the checked
                                // code as "msgcode", and the third-party identity to return to.
                                Intent intent = new Intent(WechatForgetA2.this, ForgetPassPhoneA3.class);
                                intent.putExtra("phone", account);
                                intent.putExtra("typeStr", type);
                                intent.putExtra("open_id", openId);
                                intent.putExtra("access_token", accessToken);
                                Log.i("forgetA3", "account_intentA2 = " + account);
                                intent.putExtra("msgcode", msgCode);
                                startActivity(intent);
                            }

                        }
                    });
        }

    }

    // 发送短信验证码
    private void sendMsgCode() {
        // The number is saved through SpUtils under "uidkey"/"phone" before the request is built,
        // whether or not the send later succeeds.
        SpUtils.putString(this, "uidkey", "phone", account);
        // The image code is read on the UI thread; the worker thread below only reads the field.
        imgCode = imgCodeInput.getText().toString();

        // Call.execute() blocks until the server replies, so the request runs on a new thread.
        // Anything shown to the user is posted back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i("ForgetPassPhoneA2", "phone = " + account);
                Log.i("ForgetPassPhoneA2", "verify = " + imgCode);
                RequestBody formBody = new FormEncodingBuilder()
                        .add("account", account)
                        .add("imgcode", imgCode)
                        .add("mode", "tel")
                        .build();
                Request request = new Request.Builder()
                        .url(sendCodeUrl)
                        .post(formBody)
                        .build();

                try {
                    // Sent through httpClient so the request carries the cookies set when the
                    // captcha image was fetched, tying the typed image code to that captcha.
                    Response response = httpClient.newCall(request).execute();
                    // A response outside the 2xx range is ignored without a message. An
                    // IOException is only printed to the log.
                    if (response.isSuccessful()) {
                        Log.i("RegisterPhoneA1", "response = " + response);
                        String responseStr = response.body().string();
                        Log.i("RegisterPhoneA1", "response1 = " + responseStr);
                        Gson gson = new Gson();
                        sendResult = gson.fromJson(responseStr, StatusMsgBean.class);
                        sendResult.getStatus();
                        // The server's message is shown whatever the status. Reading it into a
                        // local lets the UI-thread Runnable capture it.
                        String msg = sendResult.getMsg();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(WechatForgetA2.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }


}
