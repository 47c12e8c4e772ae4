/*
 * Step one of registration in the third-party login flow. It checks a phone number, shows an image
 * captcha, asks the server to text a code, then verifies that code and opens WechatRegisterA2. As
 * in the password-reset screen, the captcha image and the send-code request share the
 * cookie-holding client in httpClient, so loadCaptcha must run before sendMsgCode. Verification
 * goes through OkHttpUtils. On success the phone and code are saved with SpUtils and sent as
 * extras, together with the type, open id and access token from the launching intent.
 */
package com.brareto.jetli.activity;

import android.content.Intent;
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
 * 微信登录-注册
 */

public class WechatRegisterA1 extends AppCompatActivity implements View.OnClickListener {
    private ImageView backIcon, captchaImage;
    private EditText phoneInput, imgCodeInput, msgCodeInput;
    private TextView getMsgCodeText;
    private Button nextButton;
    /**
     * Replaced on every loadCaptcha call. sendMsgCode uses whichever instance is current, so the
     * send request shares cookies with the captcha most recently shown.
     */
    private OkHttpClient httpClient;
    private static String captchaUrl = ApiUrls.BASE_URL + ApiUrls.IMG_CODE;
    private static String sendCodeUrl = ApiUrls.BASE_URL + ApiUrls.GET_CAPTCHA;
    /**
     * The verify endpoint here is CHECK_ACCOUNT_ALT, not the VERIFY_ACCOUNT endpoint used by the
     * password-reset step.
     */
    private static String verifyUrl = ApiUrls.BASE_URL + ApiUrls.CHECK_ACCOUNT_ALT;
    /**
     * phone is re-read from the input by both sendMsgCode and submitRegister. Each request
     * therefore uses whatever text the field holds at that tap.
     */
    private String phone, imgCode, msgCode, type, openId, accessToken;
    private StatusMsgBean sendResult;
    private StatusMsgBean verifyResult;
    /**
     * Status from the last verify response; only 1 advances to WechatRegisterA2.
     */
    private int status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wechat_register1);
        MainActivity.setTranslucentStatus(getWindow(), true);  // 透明状态栏
        MainActivity.setTranslucentNavigation(getWindow(), true); // 透明导航栏
        //设置状态栏字体黑色 API>=23时 因此可以调成黑色字体
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);


        readIntentExtras();
        findViews();
        bindListeners();
        // Runs after findViews because it loads into captchaImage. Listeners are already bound,
        // but taps are only handled after onCreate returns, by which time httpClient is set.
        loadCaptcha();

    }

    // 加载图形验证码，与发送短信验证码共用同一个带Cookie的客户端
    private void loadCaptcha() {
        // A new client with a new accept-all CookieManager starts a new session, dropping cookies
        // from any captcha fetched before.
        httpClient = new OkHttpClient();
        CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        httpClient.setCookieHandler(cookieManager);
        OkHttpDownloader okHttpDownloader = new OkHttpDownloader(httpClient);
        // Picasso downloads through a wrapper around the same client, so the captcha's cookies are
        // stored where sendMsgCode's request will pick them up.
        Picasso picasso = new Picasso.Builder(this).downloader(okHttpDownloader).build();
        picasso.load(captchaUrl).into(captchaImage);

    }

    private void bindListeners() {
        backIcon.setOnClickListener(this);
        captchaImage.setOnClickListener(this);
        getMsgCodeText.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    private void findViews() {
        backIcon = (ImageView) findViewById(R.id.iv_back_wechat_register1);
        phoneInput = (EditText) findViewById(R.id.et_wechat_register1);
        imgCodeInput = (EditText) findViewById(R.id.et_verify_imgcode_wechat_register1);
        captchaImage = (ImageView) findViewById(R.id.iv_get_imgcode_wechat_register1);
        msgCodeInput = (EditText) findViewById(R.id.et_verify_msgcode_wechat_register1);
        getMsgCodeText = (TextView) findViewById(R.id.tv_get_msgcode_wechat_register1);
        nextButton = (Button) findViewById(R.id.btn_next_wechat_register1);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        type = intent.getStringExtra("typeStr");
        openId = intent.getStringExtra("open_id");
        accessToken = intent.getStringExtra("access_token");

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_wechat_register1:
                finish();
                break;
            // Tapping the captcha image fetches a new one and resets the cookie session.
            case R.id.iv_get_imgcode_wechat_register1:
                loadCaptcha();
                break;
            case R.id.tv_get_msgcode_wechat_register1:
                sendMsgCode();
                break;
            case R.id.btn_next_wechat_register1:
                submitRegister();
                break;
        }

    }

    //2、校验验证码
    private void submitRegister() {
        phone = phoneInput.getText().toString();
        msgCode = msgCodeInput.getText().toString();

        // getText().toString() yields a string even for an empty field, so empty input is not
        // stopped here. The server's reply decides whether the flow moves on.
        if (phone == null || msgCode == null) {
            Toast.makeText(this, "请完整填写注册信息", Toast.LENGTH_SHORT).show();
        } else {
            // Posts account, code and mode "tel" to verifyUrl. The outcome is handled
            // asynchronously in the StringCallback.
            OkHttpUtils.post()
                    .url(verifyUrl)
                    .addParams("account", phone)
                    .addParams("code", msgCode)
                    .addParams("mode", "tel")
                    .build()
                    .execute(new StringCallback() {
                        // Failures are ignored, with no message to the user.
                        @Override
                        public void onError(Call call, Exception e) {
                        }

                        @Override
                        public void onResponse(Object response) {
                            handleVerifyResponse((String) response);
                        }

                        public void handleVerifyResponse(String response) {
                            Log.i("registerphoneA1", "response = " + response);
                            Gson gson = new Gson();
                            verifyResult = gson.fromJson(response, StatusMsgBean.class);
                            // Status 1 moves on; any other status shows the server's message and
                            // leaves the user on this screen.
                            status = verifyResult.getStatus();
                            if (status == 1) {
                                // The phone and code are both kept in the "uidkey" group and also
                                // passed as extras, along with the three identity values.
                                SpUtils.putString(WechatRegisterA1.this, "uidkey", "phone", phone);
                                SpUtils.putString(WechatRegisterA1.this, "uidkey", "msgcode", msgCode);
                                Intent intent = new Intent(WechatRegisterA1.this, WechatRegisterA2.class);
                                intent.putExtra("phone", phone);
                                intent.putExtra("msgcode", msgCode);
                                intent.putExtra("typeStr", type);
                                intent.putExtra("open_id", openId);
                                intent.putExtra("access_token", accessToken);
                                startActivity(intent);
                            } else {
                                String msg = verifyResult.getMsg();
                                Toast.makeText(WechatRegisterA1.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    //1、发送短信验证码
    private void sendMsgCode() {
        phone = phoneInput.getText().toString();
        imgCode = imgCodeInput.getText().toString();
        Log.i("RegisterPhoneA1", "account = " + phone);
        Log.i("RegisterPhoneA1", "code = " + imgCode);
        // The same ordered checks as WechatForgetA1. For example, "1380000000" has 10 digits and
        // fails the length check, "23456789012" fails the leading-"1" check, and "13800000000"
        // passes.
        boolean startsWithOne = phone.startsWith("1");
        if (phone.equals("")) {
            Toast toast = Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 600);
            toast.show();
        } else if (phone.length() != 11) {
            Toast toast = Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 600);
            toast.show();
        } else if (startsWithOne == false) {
            Toast toast = Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 600);
            toast.show();
        } else {
            // Saved once the number's form passes, before the request is sent and whether or not
            // it succeeds.
            SpUtils.putString(this, "uidkey", "phone", phone);
            Log.i("RegisterA1", "phoneStr = " + phone + " imgCodeStr = " + imgCode);
            // The phone is known to be non-empty at this point, so in effect this branch requires
            // an image code.
            if (phone.equals("") || imgCode.equals("")) {
                Toast.makeText(this, "请输入完整手机号和图形验证码", Toast.LENGTH_SHORT).show();
            } else {
                // The blocking execute() call runs on a new thread, and the resulting toast is
                // posted back with runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        Log.i("registerphoneA1", "phone = " + phone);
                        RequestBody formBody = new FormEncodingBuilder()
                                .add("account", phone)
                                .add("imgcode", imgCode)
                                .add("mode", "tel")
                                .build();
                        Request request = new Request.Builder()
                                .url(sendCodeUrl)
                                .post(formBody)
                                .build();
                        try {
                            // Sent through httpClient so the captcha's session cookies go with the
                            // request and the server can match the typed image code.
                            Response response = httpClient.newCall(request).execute();
                            // A response outside the 2xx range is ignored without a message.
                            if (response.isSuccessful()) {
                                Log.i("RegisterPhoneA1", "response = " + response);
                                String responseStr = response.body().string();
                                Log.i("RegisterPhoneA1", "response1 = " + responseStr);
                                Gson gson = new Gson();
                                sendResult = gson.fromJson(responseStr, StatusMsgBean.class);
                                sendResult.getStatus();
                                // The server's message is shown whatever the status. It is held in
                                // a local so the UI-thread Runnable can capture it.
                                String msg = sendResult.getMsg();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(WechatRegisterA1.this, msg, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        } catch (IOException e) {
                            // Network errors are only printed; the user gets no feedback.
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }
    }
}
