/*
 * First step of a phone-based password reset in the third-party login flow. It reads a phone
 * number, checks its form locally, and hands it to WechatForgetA2. The third-party type, open id
 * and access token arrive as intent extras and are passed on unchanged, so later screens still
 * hold the identity to link.
 */
package com.brareto.jetli.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.brareto.jetli.R;

/**
 * 微信登录-忘记密码第一步
 */

public class WechatForgetA1 extends AppCompatActivity implements View.OnClickListener {
    private TextView useMailText;
    private EditText phoneInput;
    private Button nextButton;
    private ImageButton backButton;
    private String phone;
    private Intent nextIntent;
    /**
     * Copied from the "typeStr", "open_id" and "access_token" extras; each stays null if the
     * launching intent left it out, and is forwarded as-is.
     */
    private String type, openId, accessToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wechat_forget1);
        MainActivity.setTranslucentStatus(getWindow(), true);  // 透明状态栏
        MainActivity.setTranslucentNavigation(getWindow(), true); // 透明导航栏
        //设置状态栏字体黑色 API>=23时 因此可以调成黑色字体
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // Extras are read and views looked up before listeners are bound, because bindListeners
        // dereferences the view fields and would throw while they were still null.
        readIntentExtras();
        findViews();
        bindListeners();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        type = intent.getStringExtra("typeStr");
        openId = intent.getStringExtra("open_id");
        accessToken = intent.getStringExtra("access_token");

    }

    private void bindListeners() {
        useMailText.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void findViews() {
        useMailText = (TextView) findViewById(R.id.tv_use_mail_wechat_forget);
        phoneInput = (EditText) findViewById(R.id.et_phone_wechat_forget);
        nextButton = (Button) findViewById(R.id.btn_next_wechat_forget);
        backButton = (ImageButton) findViewById(R.id.ib_back_wechat_forget);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back_wechat_forget:
                finish();
                break;
            case R.id.btn_next_wechat_forget:
                phone = phoneInput.getText().toString();
                // Checks run in order: empty, length other than 11, then a first digit other than
                // "1". For example, "23456789012" has 11 digits but fails the third check, while
                // "13800000000" passes all three and moves on. Both format failures show the same
                // message.
                boolean startsWithOne = phone.startsWith("1");
                if (phone.equals("")) {
                    Toast toast = Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT);
                    // Gravity.CENTER with a y offset of 600 places the toast 600 pixels below the
                    // middle of the screen instead of at the default spot.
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
                    // The next screen reads the number under the "account" key. The three identity
                    // extras are copied back under the same keys they arrived with.
                    nextIntent = new Intent(this, WechatForgetA2.class);
                    nextIntent.putExtra("account", phone);
                    nextIntent.putExtra("typeStr", type);
                    nextIntent.putExtra("open_id", openId);
                    nextIntent.putExtra("access_token", accessToken);
                    startActivity(nextIntent);
                }

                break;
        }
    }
}
