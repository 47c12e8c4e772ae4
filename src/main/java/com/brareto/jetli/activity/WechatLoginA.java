/*
 * Login screen for the third-party login flow. It signs in with an account and password and also
 * sends the third-party type, open id and access token, so the server receives that identity along
 * with the credentials. On success the returned uid and key are saved with SpUtils and
 * PersonCenterA opens. The register and forgot-password links pass the same three extras on to
 * WechatRegisterA1 and ForgetPassPhoneA1.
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
import com.brareto.jetli.bean.Uidkey;
import com.brareto.jetli.utils.SpUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 微信登录-登录页
 */

public class WechatLoginA extends AppCompatActivity implements View.OnClickListener {
    String loginUrl = ApiUrls.BASE_URL + ApiUrls.LOGIN;
    private ImageView backIcon;
    private EditText accountInput, passwordInput;
    private Button loginButton;
    private TextView registerText, forgetText;
    /**
     * uid and key are filled only from a successful login response, just before they are saved.
     */
    private String account, password, uid, key;
    private Uidkey loginResult;
    private Uidkey.DataBean userData;
    /**
     * Read from the launching intent's extras and null when absent. They go both into the login
     * request and into the register and forgot-password intents.
     */
    private String openId, type, accessToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wechat_login);
        MainActivity.setTranslucentStatus(getWindow(), true);  // 透明状态栏
        MainActivity.setTranslucentNavigation(getWindow(), true); // 透明导航栏
        //设置状态栏字体黑色 API>=23时 因此可以调成黑色字体
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        readIntentExtras();   // 取出intent信息
        findViews();    // findViewById
        bindListeners();  // 给控件添加点击事件

    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        type = intent.getStringExtra("typeStr");
        openId = intent.getStringExtra("open_id");
        accessToken = intent.getStringExtra("access_token");

    }

    private void bindListeners() {
        backIcon.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerText.setOnClickListener(this);
        forgetText.setOnClickListener(this);
    }

    private void findViews() {
        backIcon = (ImageView) findViewById(R.id.iv_back_wechat_login);
        accountInput = (EditText) findViewById(R.id.et_mail_wechat);
        passwordInput = (EditText) findViewById(R.id.et_password_wechat);
        loginButton = (Button) findViewById(R.id.btn_login_wechat);
        registerText = (TextView) findViewById(R.id.tv_register_wechat);
        forgetText = (TextView) findViewById(R.id.tv_forget_wechat);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_wechat_login:
                finish();
                break;
            case R.id.btn_login_wechat:
                account = accountInput.getText().toString();
                password = passwordInput.getText().toString();
                // 先判空字符串判断
                if (account.length() == 0) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (password.length() == 0) {
                    Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                } else {
                    requestLogin(account, password);
                }
                break;
            case R.id.tv_register_wechat:
                Intent intent = new Intent(this, WechatRegisterA1.class);
                intent.putExtra("typeStr", type);
                intent.putExtra("open_id", openId);
                intent.putExtra("access_token", accessToken);
                startActivity(intent);
                break;
            case R.id.tv_forget_wechat:
                // The forgot-password link opens ForgetPassPhoneA1, not WechatForgetA1, and
                // carries the same three identity extras.
                Intent forgetIntent = new Intent(this, ForgetPassPhoneA1.class);
                forgetIntent.putExtra("typeStr", type);
                forgetIntent.putExtra("open_id", openId);
                forgetIntent.putExtra("access_token", accessToken);
                startActivity(forgetIntent);
                break;
        }

    }


    private void requestLogin(String account, String password) {
        Log.i("WechatLoginA---", "type = "+type);
        Log.i("WechatLoginA---", "open_id = "+openId);
        Log.i("WechatLoginA---", "access_token = "+(accessToken == null ? "null" : "***"));

        // Posts type, open_id, access_token, account, pwd and a fixed channel "2" to loginUrl. The
        // result comes back asynchronously in the StringCallback below.
        OkHttpUtils.post()
                .url(loginUrl)
                .addParams("type", type)
                .addParams("open_id", openId)
                .addParams("access_token", accessToken)
                .addParams("account", account)
                .addParams("pwd", password)
                .addParams("channel", "2")
                .build()
                .execute(new StringCallback() {
                    // Request failures are ignored; the screen stays as it is and no message is
                    // shown.
                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(Object response) {

                        handleLoginResponse((String) response);
                    }

                    public void handleLoginResponse(String response) {

                        Log.i("LoginA", "response = " + response);
                        // A null response, or one that Gson turns into null, is skipped silently.
                        if (response != null) {
                            Gson gson = new Gson();
                            loginResult = gson.fromJson(response, Uidkey.class);
                            if (loginResult != null) {
                                // The status is compared by its string form. For example, a status
                                // of 1 becomes "1" and succeeds, while 0 becomes "0" and falls
                                // through to the toast with the server's message.
                                String status = String.valueOf(loginResult.getStatus());
                                String msg = String.valueOf(loginResult.getMsg());
                                if (status.equals("1")) {
                                    userData = loginResult.getData();
                                    // A success reply without a data object does nothing further:
                                    // nothing is saved and no navigation happens.
                                    if (userData != null) {
                                        uid = userData.getId();
                                        key = userData.getKey();
                                        Log.i("WechatLoginA---", "uid = " + uid);
                                        Log.i("WechatLoginA---", "key = " + (key == null ? "null" : "***"));
                                        // Both values are stored through SpUtils in the "uidkey"
                                        // group, under the keys "uid" and "key".
                                        SpUtils.putString(WechatLoginA.this, "uidkey", "uid", uid);
                                        SpUtils.putString(WechatLoginA.this, "uidkey", "key", key);
                                        Intent intent = new Intent(WechatLoginA.this, PersonCenterA.class);
                                        startActivity(intent);
                                        // The slide animations apply to this transition only.
                                        // finish() is not called, so the login screen stays on the
                                        // back stack beneath PersonCenterA.
                                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

                                    }
                                } else {
                                    // On any status other than "1", the server's message is shown
                                    // as-is.
                                    Toast.makeText(WechatLoginA.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                });

    }
}
