/*
 * First step of password recovery by phone. The number typed into phoneEditText goes as "account"
 * to ForgetPassPhoneA2, and a text link switches to the mail-based flow in ForgetPassFirActivity.
 * Both paths forward the typeStr, open_id and access_token extras from readIntent unchanged.
 * initViews must run before initListeners, which sets listeners on the views it finds.
 */
package com.brareto.jetli.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brareto.jetli.R;

/**
 * 忘记密码手机号输入界面
 */

public class ForgetPassPhoneA1 extends AppCompatActivity {

    private TextView tvUseMail;
    private ImageButton backButton;
    private Button nextButton;
    private EditText phoneEditText;
    private String account;
    private Intent nextIntent;
    /**
     * This and the next two fields come from the launching intent and are only passed on to
     * whichever screen opens next.
     */
    private String typeStr;
    private String openId;
    private String accessToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pass_phone_a1);

        MainActivity.setMiuiStatusBarDark(getWindow(), true);
        MainActivity.setMeizuStatusBarDark(getWindow(), true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //获取 view
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
        }

        readIntent();
        // Must precede initListeners; otherwise the listener calls would hit null views.
        initViews();
        initListeners();

    }

    private void readIntent() {
        Intent intent = getIntent();
        typeStr = intent.getStringExtra("typeStr");
        openId = intent.getStringExtra("open_id");
        accessToken = intent.getStringExtra("access_token");
    }

    private void initListeners() {
        // 窗口切换至邮箱获取验证码
        tvUseMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the mail flow on top of this screen, which stays in the back stack.
                Intent intent = new Intent(ForgetPassPhoneA1.this, ForgetPassFirActivity.class);
                intent.putExtra("typeStr", typeStr);
                intent.putExtra("open_id", openId);
                intent.putExtra("access_token", accessToken);
                startActivity(intent);
            }
        });
        // 关闭当前界面
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing returns to whatever activity lies below this one in the back stack.
                finish();
            }
        });
        // 获取验证码界面中
        // 手机号的输入和跳转时传递数据
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text goes on unchecked, so an empty field forwards an empty account.
                account = phoneEditText.getText().toString();

                // A new intent is built on each tap; nextIntent holds only the latest one.
                nextIntent = new Intent(ForgetPassPhoneA1.this, ForgetPassPhoneA2.class);
                nextIntent.putExtra("account", account);
                nextIntent.putExtra("typeStr", typeStr);
                nextIntent.putExtra("open_id", openId);
                nextIntent.putExtra("access_token", accessToken);
                startActivity(nextIntent);
            }
        });
    }

    private void initViews() {
        tvUseMail = (TextView) findViewById(R.id.tv_use_mail);
        phoneEditText = (EditText) findViewById(R.id.rPhoneEt);
        nextButton = (Button) findViewById(R.id.btn_forgetNext);
        backButton = (ImageButton) findViewById(R.id.ib_back);
    }
}
