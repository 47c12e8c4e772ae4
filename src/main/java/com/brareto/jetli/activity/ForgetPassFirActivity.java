/*
 * First step of password recovery by mail. The typed address is posted as "account" to the first
 * retrieve-password endpoint, and the reply's status decides between opening ForgetPassSecActivity
 * and showing an error toast. typeStr, openId and accessToken come in through readIntent and go on
 * unchanged to the next step, along with the address and the reply's isverify value. The typed
 * mail survives pauses in savedMail and recreation in the instance-state bundle under STATE_MAIL,
 * and onResume writes the saved value back into the field.
 */
package com.brareto.jetli.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.brareto.jetli.R;
import com.brareto.jetli.bean.ForgetPassFirBean;
import com.brareto.jetli.config.ApiUrls;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码邮箱验证界面
 * 1. 进行邮箱验证请求
 * 2. 将状态码，是否长度归零传递
 * 3. 配以intent传递邮箱地址，进行验证码验证
 *
 */
public class ForgetPassFirActivity extends Activity {
    private ImageButton backButton;
    private EditText mailEditText;
    private Button nextButton;
    /**
     * Set on each tap of next and read later by the reply handler when it builds the next intent.
     */
    private String mailAddress;

    private String apiUrl = ApiUrls.BASE_URL + ApiUrls.RETRIEVE_PW_ONE;
    private ForgetPassFirBean forgetBean;
    /**
     * This and the next two fields come from the launching intent and are kept only to forward
     * them.
     */
    private String typeStr;
    private String openId;
    private String accessToken;

    /**
     * Runs in onCreate, ahead of onResume and the restore callbacks, which all write into
     * mailEditText.
     */
    private void initViews() {
        // 控件 ID
        backButton = (ImageButton) findViewById(R.id.ib_back);
        mailEditText = (EditText) findViewById(R.id.rMailEt);
        nextButton = (Button) findViewById(R.id.btn_forgetNext);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pass_first);

        MainActivity.setMiuiStatusBarDark(getWindow(), true);
        MainActivity.setMeizuStatusBarDark(getWindow(), true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //获取 view
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
        }
        // 读取值，并赋值
        readIntent();
        // 初始化控件
        initViews();
    }

    private void readIntent() {
        Intent intent = getIntent();
        typeStr = intent.getStringExtra("typeStr");
        openId = intent.getStringExtra("open_id");
        accessToken = intent.getStringExtra("access_token");
    }
    // 恢复暂存的邮箱输入
    String savedMail="";
    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onRestoreInstanceState, so a restored address is written here a second time
        // with the same value.
        mailEditText.setText(savedMail);
    }
    // 切换界面之前，先暂存邮箱输入
    @Override
    protected void onPause() {
        super.onPause();
        // Captured on every pause, including when the next screen opens, so coming back shows what
        // was typed.
        savedMail = mailEditText.getText().toString();
    }


    // 保存输入框内容，供界面恢复时使用
    static final String STATE_MAIL = "et";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i("mtag", "onSaveInstanceState:  是否运行");
        // Read back under the same key in onRestoreInstanceState below.
        outState.putString(STATE_MAIL,mailEditText.getText().toString());
    }


    // 恢复保存的输入框内容
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.i("mtag", "onRestoreInstanceState:  是否运行");

        // If the bundle lacks the key, getString gives null and the field ends up empty.
        savedMail = savedInstanceState.getString(STATE_MAIL);
        mailEditText.setText(savedMail);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        // The PersistableBundle overloads only log and call super; the mail text goes only through
        // the plain Bundle methods above.
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        Log.i("mtag", "onRestoreInstanceState: ");

    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        Log.i("mtag", "onSaveInstanceState: ");

    }

    /**
     * This class sets no listener itself. The method branches on the id of the view it receives,
     * and ids other than these two do nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                // Opens LoginA on top of this screen instead of finishing it, so this activity
                // stays in the back stack.
                Intent intent = new Intent(this, LoginA.class);
                startActivity(intent);
                break;
            // 忘记密码的 输入邮箱下一步按钮 的点击事件
            case R.id.btn_forgetNext:
                // 获取邮箱文本框里的数据
                mailAddress = mailEditText.getText().toString();

                // Every tap sends a new request with whatever is in the field, with no local check
                // before sending.
                OkHttpUtils.post().url(apiUrl).addParams("account", mailAddress).build().execute(new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    public void handleResponse(String response) {
                        Log.i("ForgetPassFirActivity", "response = " + response);
                        // 获取最后一行数据
                        final String lines[] = response.split("\n");
                        final String lastLine = lines[lines.length - 1];
                        try {
                            // The whole body is tried with Gson first; a syntax error just leaves
                            // forgetBean null.
                            forgetBean = new Gson().fromJson(response, ForgetPassFirBean.class);
                        } catch (JsonSyntaxException e) {
                            forgetBean = null;
                        }
                        Log.i("mtag", "onResponse: " + lastLine);
                        try {
                            // When the last line parses and holds both ints, its values replace
                            // the Gson result. A JSONException, from a bad line or a missing key,
                            // keeps the Gson result.
                            JSONObject jsonObject = new JSONObject(lastLine);
                            int lastStatus = jsonObject.getInt("status");
                            int lastIsverify = jsonObject.getInt("isverify");
                            forgetBean = new ForgetPassFirBean(lastStatus, lastIsverify);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached when neither parse produced a bean. Example: an empty body makes
                        // Gson return null, and the single empty line fails JSONObject.
                        if (forgetBean == null) {
                            Toast.makeText(ForgetPassFirActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int status = forgetBean.getStatus();
                        int isverify = forgetBean.getIsverify();
                        Log.i("forgetpassfiractivity", "isverify = " + isverify);


                        // Status 1 moves on; -4, -6 and -8 show their toasts; -1 and any other
                        // value show nothing.
                        switch (status) {
                            case 1:
                                // 跳转到输入验证码的界面，并传递isverify
                                Intent intent = new Intent(ForgetPassFirActivity.this, ForgetPassSecActivity.class);
                                // The reply's isverify is passed along for the code-verification
                                // step.
                                intent.putExtra("isverify", isverify);
                                Log.i("intentfir", "isverify" + isverify);
                                intent.putExtra("mailAddress", mailAddress);
                                intent.putExtra("typeStr", typeStr);
                                intent.putExtra("open_id", openId);
                                intent.putExtra("access_token", accessToken);
                                startActivity(intent);
                                // 禁用下一步按钮
                                nextButton.setClickable(false);
                                break;
                            case -1:

                                break;
                            case -4:
                                Toast.makeText(ForgetPassFirActivity.this, "用户已被限制", Toast.LENGTH_SHORT).show();
                                break;
                            case -6:
                                Toast.makeText(ForgetPassFirActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                                break;
                            case -8:
                                Toast.makeText(ForgetPassFirActivity.this, "超过当日上限", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                });
                break;
            default:
                break;
        }
    }
}
