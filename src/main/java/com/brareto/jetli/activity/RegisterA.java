/*
 * First step of sign-up: the user enters a mail address and a password twice. The next button
 * checks that the two passwords match and posts only the mail to the account-check URL. On status
 * 1 it opens RegisterA2 with the echoed mail, the password and two flags from the reply. A
 * separate path loads a captcha image and posts the typed code. Both requests use one OkHttpClient
 * with an accept-all cookie store, so the code request carries cookies set by the image response.
 * The code reply is only logged, and the login text opens LoginA.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brareto.jetli.R;
import com.brareto.jetli.bean.Register;
import com.brareto.jetli.config.ApiUrls;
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

public class RegisterA extends Activity {
    @Bind(R.id.rMailEt)
    EditText rMailEt;
    @Bind(R.id.rPasswordEt)
    EditText rPasswordEt;
    @Bind(R.id.rPassword2Et)
    EditText rPassword2Et;
    @Bind(R.id.btn_next_to_register3)
    Button rBtn;
    @Bind(R.id.loginTv)
    TextView loginTv;
    private EditText verifyEdit;
    private Button verifyButton;
    private ImageView codeImage;

    /**
     * Target of the code post in sendVerifyCode.
     */
    private static String registerUrl = ApiUrls.BASE_URL + ApiUrls.TEST;
    /**
     * Created in setupImageLoader during onCreate and used later by sendVerifyCode, so both
     * requests share its cookie store.
     */
    OkHttpClient httpClient;

    private static String captchaUrl = ApiUrls.BASE_URL + ApiUrls.IMG_CODE;


    String sendMailUrl = ApiUrls.BASE_URL + ApiUrls.CHECK_ACCOUNT;
    Register registerBean;
    /**
     * Both flags are copied from the reply and forwarded as extras to RegisterA2.
     */
    private int isVerify;
    private int isValidate;
    String mail, password, password2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_regis);
        /*沉浸式状态栏*/
        MainActivity.setMiuiStatusBarDark(getWindow(), true);

        /*沉浸式状态栏*/
        MainActivity.setMeizuStatusBarDark(getWindow(), true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //设置状态栏底色白色
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Fills the @Bind fields through the generated binder; the other three views are looked up
        // in findViews.
        ButterKnife.bind(this);
        findViews();
        // Must follow findViews, because it loads the captcha into codeImage.
        setupImageLoader();
        setupClicks();
    }

    private void setupClicks() {
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendVerifyCode();
            }
        });
    }

    private void sendVerifyCode() {
        // Read on the UI thread before the worker starts, so the background thread never touches
        // the view.
        final String code = verifyEdit.getText().toString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestBody body = new FormEncodingBuilder()
                        .add("code", code) //
                        .build();
                final Request request = new Request.Builder()
                        .url(registerUrl)
                        .post(body)
                        .build();

                try {
                    // A blocking call, but it blocks only this worker thread. A non-success reply
                    // is ignored and an IOException is only printed, so the user sees nothing
                    // either way.
                    Response response = httpClient.newCall(request).execute();
                    if (response.isSuccessful()) {
                        Log.d("regist", response.body().string());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    // 验证码图片与提交验证码共用同一个带 Cookie 的客户端
    private void setupImageLoader() {
        httpClient = new OkHttpClient();
        CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        httpClient.setCookieHandler(cookieManager);
        // Makes Picasso fetch through this client, so the captcha response's cookies land in the
        // shared store.
        OkHttpDownloader downloader = new OkHttpDownloader(httpClient);
        // A separate Picasso instance is built for this one load so that it uses the downloader
        // above.
        new Picasso.Builder(this).downloader(downloader).build()
                .load(captchaUrl).into(codeImage);
    }

    private void findViews() {
        verifyEdit = (EditText) findViewById(R.id.verifyEt);
        codeImage = (ImageView) findViewById(R.id.iv_get_code);
        verifyButton = (Button) findViewById(R.id.btn_verify_code);
    }


    @OnClick({R.id.loginTv, R.id.btn_next_to_register3})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next_to_register3:
                mail = rMailEt.getText().toString();
                password = rPasswordEt.getText().toString();
                password2 = rPassword2Et.getText().toString();
                // Only matching passwords reach the server, and two empty fields also count as
                // matching. The password is not sent in this step.
                if (password.equals(password2)) {
                    Log.i("regis", "click");
                    register(mail);
                } else {
                    Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.loginTv:
                startActivity(new Intent(this, LoginA.class));
                break;
        }
    }

    /**
     * Sends only the mail address; the password travels to RegisterA2 inside the intent.
     */
    void register(String mail) {
        OkHttpUtils
                .post()//
                .url(sendMailUrl)//
                .addParams("mail", mail)//

                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(RegisterA.this, "注册失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Object response) {

                        handleResponse((String) response);
                    }

                    public void handleResponse(String response) {
                        Log.i("regis", "response = " + response);
                        Gson gson = new Gson();
                        registerBean = gson.fromJson(response, Register.class);
                        // Status 1 moves on to RegisterA2; any other status shows the same failure
                        // toast as a network error. The mail passed on is the one the server
                        // returned, which shadows the parameter.
                        if (registerBean.getStatus() == 1){
                            String mail = registerBean.getMail();
                            isValidate = registerBean.getIsvalidate();
                            isVerify = registerBean.getIsverify();
                            Intent intent = new Intent(RegisterA.this, RegisterA2.class);
                            intent.putExtra("mail", mail);
                            intent.putExtra("password", password);
                            intent.putExtra("isvalidate", isValidate);
                            intent.putExtra("isverify", isVerify);
                            startActivity(intent);
                        }else {
                            Toast.makeText(RegisterA.this, "注册失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

}
