/*
 * Final phone step of password recovery: once the two password fields match, it posts the phone,
 * the new password and the SMS code checked by ForgetPassPhoneA2 to the reset endpoint. On status
 * 1 it saves the phone and password through SpUtils. It then opens WechatLoginA if a non-empty
 * login type came along, otherwise LoginA, and forwards the credentials and login extras. Any
 * other status shows the server's message.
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
import android.widget.Toast;

import com.brareto.jetli.R;
import com.brareto.jetli.config.ApiUrls;
import com.brareto.jetli.bean.StatusMsgBean;
import com.brareto.jetli.utils.SpUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * @description 忘记密码第三步（手机），用户填写并确认新密码
 */

public class ForgetPassPhoneA3 extends AppCompatActivity implements View.OnClickListener {
    /**
     * The reset endpoint is ApiUrls.BASE_URL joined with the RESET_PWD path.
     */
    private static String resetPassUrl = ApiUrls.BASE_URL + ApiUrls.RESET_PWD;

    private StatusMsgBean resultBean;
    private ImageView backArrow;
    private EditText passwordEdit;
    private EditText confirmPasswordEdit;
    private Button doneButton;

    /**
     * phone and msgCode come from ForgetPassPhoneA2 under the keys phone and msgcode. password is
     * set only when both fields match.
     */
    private String password;
    private String phone;
    private String msgCode;
    private int status;

    /**
     * Carried over from earlier steps. A non-empty loginType decides which login screen follows a
     * reset.
     */
    private String loginType;
    private String openId ;
    private String accessToken ;


    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pass_phone_a3);

        //设置状态栏字体颜色
        MainActivity.setMiuiStatusBarDark(getWindow(),true);
        MainActivity.setMeizuStatusBarDark(getWindow(),true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {  //android 6.0 设置字体颜色
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // Views are bound before intent data is read. No request is made until the done button is
        // tapped.
        initViews();
        loadIntentData();
    }


    private void loadIntentData() {
        intent = getIntent();
        // These keys must match the ones ForgetPassPhoneA2 uses in putExtra.
        phone = intent.getStringExtra("phone");
        msgCode = intent.getStringExtra("msgcode");

        loginType = intent.getStringExtra("typeStr");
        openId = intent.getStringExtra("open_id");
        accessToken = intent.getStringExtra("access_token");
    }


    private void initViews() {
        backArrow = (ImageView) findViewById(R.id.iv_back_arrow);
        doneButton = (Button) findViewById(R.id.btn_done_edit);
        passwordEdit = (EditText) findViewById(R.id.rPasswordEt);
        confirmPasswordEdit = (EditText) findViewById(R.id.rPassword2Et);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_arrow:
                finish();
                break;
            case R.id.btn_done_edit:
                // The comparison is exact and case-sensitive. Two empty fields count as equal, so
                // an empty password is still submitted. A mismatch does nothing visible.
                if (passwordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString())) {
                    // Either field would do here, since the branch is taken only when they are
                    // equal.
                    password = confirmPasswordEdit.getText().toString();
                    submitReset();
                }
                break;
            default:
                break;
        }
    }

    //忘记密码设置密码
    private void submitReset() {
        // The field names differ from the email flow: this request sends newpass and mode=tel,
        // while ForgetPassThirActivity sends password with no mode.
        OkHttpUtils
                .post()
                .url(resetPassUrl)
                .addParams("account", phone)
                .addParams("newpass", password)
                .addParams("code", msgCode)
                .addParams("mode","tel")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(Object response) {
                        String responseStr = (String) response;
                        Log.i("ForgetPassPhoneA3", "response = " + responseStr);
                        Gson gson = new Gson();
                        resultBean = gson.fromJson(responseStr, StatusMsgBean.class);
                        status = resultBean.getStatus();
                        String msg = resultBean.getMsg();
                        // Only status 1 counts as success. Any other value keeps the user here and
                        // shows the server's msg.
                        if (status == 1) {
                            //密码修改成功
                            //将用户手机号和新密码保存到SharedPreferences
                            SpUtils.putString(ForgetPassPhoneA3.this, "uidkey","phone",phone);
                            SpUtils.putString(ForgetPassPhoneA3.this, "uidkey","password",password);

                            //loginType 非空时跳转到微信登录页，否则跳转到普通登录页
                            if(loginType!=null && !loginType.equals("")){
                                //来自微信登录
                                Intent intent = new Intent(ForgetPassPhoneA3.this, WechatLoginA.class);
                                // The new credentials go to the next screen as extras, as well as
                                // into preferences.
                                intent.putExtra("phone", phone);
                                intent.putExtra("password", password);

                                intent.putExtra("typeStr", loginType);
                                intent.putExtra("open_id", openId);
                                intent.putExtra("access_token", accessToken);

                                startActivity(intent);
                            }else{
                                //不是微信登录
                                Intent intent = new Intent(ForgetPassPhoneA3.this, LoginA.class);
                                // The login extras are forwarded on this branch too, even though
                                // loginType is null or empty here.
                                intent.putExtra("phone", phone);
                                intent.putExtra("password", password);

                                intent.putExtra("typeStr", loginType);
                                intent.putExtra("open_id", openId);
                                intent.putExtra("access_token", accessToken);

                                startActivity(intent);
                            }


                        } else { //修改失败
                            Log.i("ForgetPassPhoneA3", "msg = " + msg);
                            Toast.makeText(ForgetPassPhoneA3.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
