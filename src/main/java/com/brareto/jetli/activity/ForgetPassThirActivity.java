/*
 * Final email step: it compares the two password fields and, when they are equal, posts the mail
 * address, the new password and the code checked by ForgetPassSecActivity to the reset endpoint.
 * Click listeners are attached in code by bindCompleteListener and bindBackListener. On status 1
 * it opens WechatLoginA if a non-empty login type came along, otherwise LoginA, forwarding only
 * the login extras. It then disables the complete button.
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
import android.widget.Toast;

import com.brareto.jetli.R;
import com.brareto.jetli.config.ApiUrls;
import com.brareto.jetli.bean.ForgetPassThirBean;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * @description 忘记密码第三步，用户填写并确认新密码信息，设置新密码
 */

public class ForgetPassThirActivity extends Activity {
    /**
     * The reset endpoint is ApiUrls.BASE_URL joined with the RETRIEVE_PW_THREE path.
     */
    private String completeUrl = ApiUrls.BASE_URL + ApiUrls.RETRIEVE_PW_THREE;

    private ForgetPassThirBean thirBean;
    private ImageButton backButton;
    private EditText passwordEdit;
    private EditText confirmPasswordEdit;
    private Button completeButton;

    private String password;
    private String confirmPassword;
    /**
     * mailAddress and code come from ForgetPassSecActivity under the keys mailAddress and code.
     */
    private String mailAddress;
    private String code;
    private int status;

    private String loginType;
    private String openId ;
    private String accessToken ;

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.ib_back);
        passwordEdit = (EditText) findViewById(R.id.et_code_input);
        confirmPasswordEdit = (EditText) findViewById(R.id.et_code_confirm);
        completeButton = (Button) findViewById(R.id.btn_conplete);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pass_thir);

        //设置状态栏字体颜色
        MainActivity.setMiuiStatusBarDark(getWindow(),true);
        MainActivity.setMeizuStatusBarDark(getWindow(),true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {  //android 6.0 设置字体颜色
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // initViews must run before the bind methods, because they call setOnClickListener on the
        // views it finds.
        initViews();

        // These keys must match the ones ForgetPassSecActivity uses in putExtra.
        mailAddress = getIntent().getStringExtra("mailAddress");
        code = getIntent().getStringExtra("code");

        loginType = getIntent().getStringExtra("typeStr");
        openId = getIntent().getStringExtra("open_id");
        accessToken = getIntent().getStringExtra("access_token");


        bindCompleteListener();
        bindBackListener();
    }

    private void bindBackListener() {
        // Back does not call finish(). It starts a new ForgetPassSecActivity with all of this
        // intent's extras, so that screen finds mailAddress and the login extras again.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //回到上一页
                startActivity(new Intent(ForgetPassThirActivity.this, ForgetPassSecActivity.class).putExtras(getIntent()));
                // After the first tap, this button no longer responds, so more taps open no
                // further copies of the second step.
                backButton.setClickable(false);
            }
        });
    }


    /**
     * An exact, case-sensitive match. password is never null here, because it comes from
     * getText().toString().
     */
    private boolean passwordsMatch(String password, String confirmPassword) {
        return password.equals(confirmPassword);
    }

    private void bindCompleteListener() {
        //对两次密码输入框输入的内容进行比对
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                password = passwordEdit.getText().toString();
                confirmPassword = confirmPasswordEdit.getText().toString();
                Log.i("comparecode","完成按钮被点击！！！！！！");
                boolean matched;
                matched = passwordsMatch(password, confirmPassword);
                Log.i("comparecode","flag = " + matched);

                // A mismatch does nothing visible. When the fields match, confirmPassword is
                // posted under the key password, and it equals password.
                if (matched) {
                    //改变密码
                    OkHttpUtils.post()
                            .url(completeUrl)
                            .addParams("account",mailAddress)
                            .addParams("password",confirmPassword)
                            .addParams("code",code)
                            .build()
                            .execute(new StringCallback() {
                                // A failed request shows a short toast, and onResponse does not
                                // run.
                                @Override
                                public void onError(Call call, Exception e) {
                                    Toast.makeText(ForgetPassThirActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onResponse(Object response) {
                                    String responseStr = (String)response;
                                    Log.i("comparecode", "response = " + responseStr);
                                    Gson gson = new Gson();
                                    // Parsed as a ForgetPassThirBean. Only its status is read.
                                    thirBean = gson.fromJson(responseStr, ForgetPassThirBean.class);
                                    status = thirBean.getStatus();
                                    // Only status 1 navigates. Other statuses are not reported to
                                    // the user.
                                    if(status == 1){ //改变密码成功，跳转到登陆页面
                                        // A null or empty loginType goes to LoginA, and any other
                                        // value goes to WechatLoginA. Unlike the phone flow, no
                                        // phone or password extras are sent.
                                        if(!(loginType == null || loginType.equals("") )){
                                            //来自微信登录
                                            Intent intent = new Intent(ForgetPassThirActivity.this, WechatLoginA.class);
                                            intent.putExtra("typeStr", loginType);
                                            intent.putExtra("open_id", openId);
                                            intent.putExtra("access_token", accessToken);

                                            startActivity(intent);
                                            // Disabled after navigating, so later taps on this
                                            // screen do not send the reset again.
                                            completeButton.setClickable(false);

                                        }else{
                                            //不是微信登录
                                            Intent intent = new Intent(ForgetPassThirActivity.this, LoginA.class);
                                            intent.putExtra("typeStr", loginType);
                                            intent.putExtra("open_id", openId);
                                            intent.putExtra("access_token", accessToken);

                                            startActivity(intent);
                                            // Same as the other branch: the button stops
                                            // responding once LoginA has been started.
                                            completeButton.setClickable(false);

                                        }
                                    }
                                }
                            });
                }
            }
        });
    }
}
