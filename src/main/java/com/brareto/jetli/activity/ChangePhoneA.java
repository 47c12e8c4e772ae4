/*
 * Lets a signed-in user bind a new phone number in three steps: a picture captcha is loaded into
 * an image view, the phone number and the typed captcha request an SMS code, and the phone and SMS
 * code are posted to the bind endpoint. The uid and key are read from the "uidkey" preferences at
 * start-up and are sent with the bind request. The captcha download and the SMS request share one
 * OkHttp client whose cookie manager keeps the captcha's cookies, so loadCaptcha must run before
 * sendMsgCode; tapping the captcha image rebuilds that client. A successful bind returns the phone
 * to the caller as the activity result.
 */
package com.brareto.jetli.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brareto.jetli.R;
import com.brareto.jetli.bean.StatusMsgBean;
import com.brareto.jetli.config.ApiUrls;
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

public class ChangePhoneA extends AppCompatActivity implements View.OnClickListener {
    private static String captchaUrl = ApiUrls.BASE_URL + ApiUrls.IMG_CODE;
    private static String sendMsgCodeUrl = ApiUrls.BASE_URL + ApiUrls.GET_CAPTCHA;
    private static String bindContactUrl = ApiUrls.BASE_URL + "/apiUser/bindContact";

    private ImageView backButton;
    private EditText phoneInput;
    private ImageView captchaImage;
    /**
     * Package-private and replaced on every loadCaptcha call; the worker thread in sendMsgCode
     * uses whichever client is current when it runs.
     */
    OkHttpClient httpClient;
    private EditText captchaInput;
    private TextView getMsgCodeText;
    private EditText msgCodeInput;
    private Button nextButton;

    /**
     * These values are captured from the inputs at click time. The background thread and the bind
     * callback read these fields and do not go back to the views.
     */
    private String phone;
    private String captchaCode;
    private String msgCode;
    private StatusMsgBean statusMsgBean;
    private String userId;
    private String userKey;
    private StatusMsgBean bindResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_change_phone);

        MainActivity.setMiuiStatusBarDark(getWindow(), true);
        MainActivity.setMeizuStatusBarDark(getWindow(), true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // Credentials are read before any request can be sent; both default to an empty string
        // when nothing is stored.
        loadUserInfo();

        initViews();

        // 加载图片验证码
        loadCaptcha();

        setClickListeners();
    }

    private void loadUserInfo() {
        userId = SpUtils.getString(ChangePhoneA.this, "uidkey", "uid", "");
        userKey = SpUtils.getString(ChangePhoneA.this, "uidkey", "key", "");
    }

    // 为组件设置点击监听器
    private void setClickListeners() {
        backButton.setOnClickListener(this);
        captchaImage.setOnClickListener(this);
        getMsgCodeText.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    // 加载图片验证码
    private void loadCaptcha() {
        // A new client and cookie manager are made on each call, so after a refresh the next SMS
        // request carries only cookies set by the new captcha download.
        httpClient = new OkHttpClient();
        CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        httpClient.setCookieHandler(cookieManager);
        // Picasso is built on this client so the captcha image download stores its cookies in
        // cookieManager.
        OkHttpDownloader downloader = new OkHttpDownloader(httpClient);
        Picasso picasso = new Picasso.Builder(this).downloader(downloader).build();
        picasso.load(captchaUrl).into(captchaImage);
    }

    // 初始化组件
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back_change_phone);
        phoneInput = (EditText) findViewById(R.id.et_input_phone);
        captchaImage = (ImageView) findViewById(R.id.iv_change_phone_get_imgcode);
        captchaInput = (EditText) findViewById(R.id.et_change_phone_verify_imgcode);
        getMsgCodeText = (TextView) findViewById(R.id.tv_change_phone_get_msgcode);
        msgCodeInput = (EditText) findViewById(R.id.et_change_phone_verify_msgcode);
        nextButton = (Button) findViewById(R.id.btn_next_change_phone);

        /*edittext的键盘输入过滤器设置
         *设置edittext输入电话号不能超过11位
         */
        phoneInput.setFilters(new InputFilter[]{new MaxLengthFilter(12)});
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; a view whose id has no case does nothing.
        switch (v.getId()) {
            case R.id.iv_back_change_phone:
                finish();
                break;
            case R.id.iv_change_phone_get_imgcode:
                loadCaptcha();
                break;
            case R.id.tv_change_phone_get_msgcode:
                sendMsgCode();
                break;
            case R.id.btn_next_change_phone:
                bindPhone();
                break;
        }
    }

    private void bindPhone() {
        // getText().toString() gives a string rather than null, so the null check passes and the
        // request goes out even when a field is empty.
        phone = phoneInput.getText().toString();
        msgCode = msgCodeInput.getText().toString();
        Log.i("ChangePhoneA---", "uid = " + userId);
        Log.i("ChangePhoneA---", "account = " + phone);
        Log.i("ChangePhoneA---", "code = " + msgCode);
        if (phone != null && msgCode != null) {
            // Sent through OkHttpUtils rather than httpClient, so it does not go through the
            // cookie manager set up for the captcha.
            OkHttpUtils
                    .post()
                    .url(bindContactUrl)
                    .addParams("uid", userId)
                    .addParams("key", userKey)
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
                            handleBindResponse((String) response);
                        }

                        public void handleBindResponse(String response) {
                            Log.i("ChangePhoneA---", "点击下一步response = " + response);
                            Gson gson = new Gson();
                            // Only status 1 has an effect; any other status leaves the screen open
                            // with no message.
                            bindResult = gson.fromJson(response, StatusMsgBean.class);
                            int bindStatus = bindResult.getStatus();
                            if (bindStatus == 1) {
                                // The phone and code are saved under "uidkey", and the phone is
                                // returned with RESULT_OK in the "phone" extra for the calling
                                // activity.
                                SpUtils.putString(ChangePhoneA.this, "uidkey", "phone", phone);
                                SpUtils.putString(ChangePhoneA.this, "uidkey", "msgcode", msgCode);
                                Intent intent = new Intent();
                                intent.putExtra("phone", phone);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                    });
        }
    }

    private void sendMsgCode() {
        phone = phoneInput.getText().toString();
        // Checks run in this order: empty, length not 11, first digit not 1. Each failure shows a
        // toast pushed 600 px below centre and stops. For example, "2123456789" (10 characters)
        // fails on length before its leading digit is checked.
        boolean startsWithOne = phone.startsWith("1");
        if (phone.equals("")) {
            Toast toast = Toast.makeText(ChangePhoneA.this, "请输入手机号", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 600);
            toast.show();
        } else if (phone.length() != 11) {
            Toast toast = Toast.makeText(ChangePhoneA.this, "请输入正确手机号", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 600);
            toast.show();
        } else if (!startsWithOne) {
            Toast toast = Toast.makeText(ChangePhoneA.this, "请输入正确手机号", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 600);
            toast.show();
        } else {
            // The phone is stored in "UserInfo" before the request is sent, so it stays saved even
            // if the SMS request later fails.
            SpUtils.putString(ChangePhoneA.this, "UserInfo", "phone", phone);
            captchaCode = captchaInput.getText().toString();

            Log.i("RegisterA1", "phoneStr = " + phone + " imgCodeStr = " + captchaCode);

            // The phone is already known to be non-empty here, so in practice this branch depends
            // on the captcha field.
            if (!phone.equals("") && !captchaCode.equals("")) {
                // execute() blocks, so the request runs on a new thread, and results reach the UI
                // only through runOnUiThread.
                new Thread(
                        new Runnable() {
                            @Override
                            public void run() {
                                //申请验证码，需传入手机号和图形验证码
                                RequestBody body = new FormEncodingBuilder()
                                        .add("account", phone)
                                        .add("imgcode", captchaCode)
                                        .add("mode", "tel")
                                        .build();

                                Request request = new Request.Builder()
                                        .url(sendMsgCodeUrl)
                                        .post(body)
                                        .build();

                                try {
                                    // Uses the same httpClient as the captcha download, so its
                                    // cookies go with this request.
                                    Response response = httpClient.newCall(request).execute();
                                    // Non-successful responses and IOExceptions end without any
                                    // toast.
                                    if(response.isSuccessful()){
                                        Log.i("ChangePhoneA", "response = " + response);
                                        String responseStr = response.body().string();
                                        Log.i("ChangePhoneA", "response1 = " + responseStr);
                                        Gson gson = new Gson();
                                        statusMsgBean = gson.fromJson(responseStr, StatusMsgBean.class);
                                        statusMsgBean.getStatus();
                                        // The server's msg is shown whatever the status is.
                                        String showMsg = statusMsgBean.getMsg();
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(ChangePhoneA.this,showMsg,Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                ).start();
            }else{
                Toast.makeText(ChangePhoneA.this, "请输入完整手机号和图形验证码", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Input filter that trims typed or pasted text so the field never exceeds mMaxLength, and
     * shows lengthToast whenever input is cut.
     */
    private class MaxLengthFilter implements InputFilter {
        private int mMaxLength;

        public MaxLengthFilter(int maxLength) {
            // Stored one below the argument, so the argument is the first length that is refused.
            mMaxLength = maxLength - 1;
            lengthToast = Toast.makeText(ChangePhoneA.this, "手机号不能超过11位", Toast.LENGTH_SHORT);
            lengthToast.setGravity(Gravity.CENTER, 0, 600);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // Room left once the replaced range is removed. Example: with a cap of 11, a field
            // holding 10 characters and "56" typed with nothing selected, keep = 11 - (10 - 0) =
            // 1.
            int keep = mMaxLength - (dest.length() - (dend - dstart));

            // The toast fires whenever any incoming character is dropped, including when all of
            // them are.
            if (keep < end - start) {

                lengthToast.show();
            }

            // Continuing the example, keep 1 is less than 2, so only "5" is inserted. A full field
            // gives keep 0, and returning the empty string discards the input.
            if (keep <= 0) {
                return "";
            } else if (keep >= end - start) {
                return null; // keep original
            } else {
                return source.subSequence(start, start + keep);
            }
        }

    }
    /**
     * Declared after the inner class but initialised when the activity is constructed, before
     * onCreate creates the filter, so the filter constructor's assignment is not reset to null.
     * One Toast is reused for every cut.
     */
    private Toast lengthToast = null;

}
