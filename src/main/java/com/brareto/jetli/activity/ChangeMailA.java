/*
 * Lets a signed-in user bind a new email address in two steps. A captcha image is loaded through a
 * Picasso instance backed by an OkHttpClient with an accept-all cookie store. The same client
 * later sends the request for the email code, so cookies set while loading the captcha go along
 * with it. The user then submits the address and the emailed code with the stored uid and key. On
 * status 1 the address is saved and handed back to the caller as the "mail" extra with RESULT_OK.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

public class ChangeMailA extends AppCompatActivity implements View.OnClickListener {

    private ImageView backButton;
    private EditText mailInput;
    private ImageView captchaImage;
    private EditText imgCodeInput;
    private TextView getMsgCodeText;
    private EditText msgCodeInput;
    private Button nextButton;
    private Toast toast = null;
    private String uid;
    private String key;
    private String mail;
    private String imgCode;
    private String msgCode;
    OkHttpClient client;
    private StatusMsgBean sendStatus;
    private StatusMsgBean changeStatus;

    /**
     * These URLs are built once, when the class loads, from ApiUrls.BASE_URL, so later
     * reassignments of BASE_URL do not reach them.
     */
    private static String IMG_CODE_URL = ApiUrls.BASE_URL + ApiUrls.IMG_CODE;
    private static String CAPTCHA_URL = ApiUrls.BASE_URL + ApiUrls.GET_CAPTCHA;
    private static String BIND_CONTACT_URL = ApiUrls.BASE_URL + "/apiUser/bindContact";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_change_mail);
        MainActivity.setMeizuStatusBarDark(getWindow(), true);
        MainActivity.setMiuiStatusBarDark(getWindow(), true);

        // On API 23 and above, the layout is drawn under the status bar and dark status-bar icons
        // are requested. Older versions get only the two MainActivity helpers above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(option);
        }

        // findViews must run before loadCaptcha and bindClickListeners, because both use the view
        // fields it fills.
        initUserInfo();
        findViews();
        loadCaptcha();
        bindClickListeners();
    }

    /**
     * 初始化用户id和key
     */
    private void initUserInfo() {
        // Both values come from the "uidkey" preferences with "" as the default, so without stored
        // login data the bind request sends empty uid and key.
        uid = SpUtils.getString(this, "uidkey", "uid", "");
        key = SpUtils.getString(this, "uidkey", "key", "");
    }

    /**
     * 绑定点击事件
     */
    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        captchaImage.setOnClickListener(this);
        getMsgCodeText.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    /**
     * 获取并显示验证码图片
     */
    private void loadCaptcha() {
        // Every call, including each tap on the captcha image, replaces the client with a new one
        // that has a fresh cookie store. The email-code request therefore carries only the cookies
        // from the most recent captcha load.
        client = new OkHttpClient();
        CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        client.setCookieHandler(cookieManager);
        OkHttpDownloader downloader = new OkHttpDownloader(client);
        Picasso picasso = new Picasso.Builder(this).downloader(downloader).build();
        picasso.load(IMG_CODE_URL).into(captchaImage);
    }

    private void findViews() {
        backButton = (ImageView) findViewById(R.id.iv_back_change_mail);
        mailInput = (EditText) findViewById(R.id.et_input_mail);
        captchaImage = (ImageView) findViewById(R.id.iv_change_mail_get_imgcode);
        imgCodeInput = (EditText) findViewById(R.id.et_change_mail_verify_imgcode);
        getMsgCodeText = (TextView) findViewById(R.id.tv_change_mail_get_msgcode);
        msgCodeInput = (EditText) findViewById(R.id.et_change_mail_verify_msgcode);
        nextButton = (Button) findViewById(R.id.btn_next_change_mail);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_change_mail:    //返回
                finish();
                break;
            case R.id.iv_change_mail_get_imgcode:
                loadCaptcha();
                break;
            case R.id.tv_change_mail_get_msgcode:
                sendMsgCode();
                break;
            case R.id.btn_next_change_mail:     //点击下一步
                submitChange();
                break;

        }
    }

    /**
     * 点击下一步触发
     * 进行网络请求，更换邮箱
     */
    private void submitChange() {
        mail = mailInput.getText().toString();
        msgCode = msgCodeInput.getText().toString();
        Log.i("ChangePhoneA---", "uid = " + uid);
        Log.i("ChangePhoneA---", "account = " + mail);
        Log.i("ChangePhoneA---", "code = " + msgCode);
        // The checks run in order and stop at the first failure: empty address, malformed address,
        // then empty code. Each failure shows a toast centred and shifted 600 pixels down.
        if (mail.equals("")) {
            Toast toast = Toast.makeText(this, "请输入邮箱", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 600);
            toast.show();
        } else if (!isValidEmail(mail)) {
            Toast toast = Toast.makeText(this, "请输入正确邮箱地址", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 600);
            toast.show();
        } else if (msgCode.equals("")) {
            Toast toast = Toast.makeText(this, "请输入邮箱验证码", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 600);
            toast.show();
        } else {
            OkHttpUtils.post()
                    .url(BIND_CONTACT_URL)
                    .addParams("uid", uid)
                    .addParams("key", key)
                    .addParams("account", mail)
                    .addParams("code", msgCode)
                    .addParams("mode", "email")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {

                        }

                        @Override
                        public void onResponse(Object response) {
                            handleResponse((String) response);
                        }

                        // The reply is parsed as StatusMsgBean. Only status 1 stores the mail and
                        // code under "uidkey" and closes the screen with the result; any other
                        // status leaves the screen open with no message.
                        public void handleResponse(String response) {
                            Log.i("ChangeMailA---", "点击下一步response = " + response);
                            changeStatus = new Gson().fromJson(response, StatusMsgBean.class);
                            if (changeStatus.getStatus() == 1) {
                                SpUtils.putString(ChangeMailA.this, "uidkey", "mail", mail);
                                SpUtils.putString(ChangeMailA.this, "uidkey", "msgcode", msgCode);
                                Intent intent = new Intent();
                                intent.putExtra("mail", mail);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                    });
        }
    }

    /**
     * 点击获取验证码后，发送邮箱验证码
     */
    private void sendMsgCode() {
        mail = mailInput.getText().toString();
        if (mail.equals("")) {
            Toast toast = Toast.makeText(this, "请输入邮箱", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 600);
            toast.show();
        } else if (!isValidEmail(mail)) {
            Toast toast = Toast.makeText(this, "请输入正确邮箱地址", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 600);
            toast.show();
        } else {
            // The address is saved under "UserInfo" once it passes validation, before the image
            // code is checked, so it is stored even when no request is sent.
            SpUtils.putString(ChangeMailA.this, "UserInfo", "mail", mail);
            imgCode = imgCodeInput.getText().toString();
            Log.i("RegisterA1", "phoneStr = " + mail + " imgCodeStr = " + imgCode);
            // mail is already known to be non-empty here, so in effect this test requires an image
            // code.
            if (!mail.equals("") && !imgCode.equals("")) {
                // The blocking execute call runs on a new background thread. The server's msg is
                // posted back through runOnUiThread because the toast must be shown on the main
                // thread. A non-success HTTP code or an IOException shows nothing to the user.
                new Thread(new Runnable() {
                    @Override
                    public void run() {


                        RequestBody formBody = new FormEncodingBuilder()
                                .add("account", mail)
                                .add("imgcode", imgCode)
                                .add("mode", "email")
                                .build();
                        //创建一个请求对象
                        Request request = new Request.Builder()
                                .url(CAPTCHA_URL)
                                .post(formBody)
                                .build();
                        //发送请求获取响应
                        try {
                            Response response = client.newCall(request).execute();
                            //判断请求是否成功
                            if (response.isSuccessful()) {
                                //打印服务端返回结果
                                Log.i("ChangeMailA", "response = " + response);
                                String responseStr = response.body().string();
                                Log.i("ChangeMailA", "response1 = " + responseStr);
                                sendStatus = new Gson().fromJson(responseStr, StatusMsgBean.class);

                                int status = sendStatus.getStatus();
                                String msg = sendStatus.getMsg();

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(ChangeMailA.this, msg, Toast.LENGTH_SHORT).show();
                                    }
                                });

                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            } else {
                Toast.makeText(this, "请输入完整手机号和图形验证码", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 验证邮箱是否合法
     */
    public static boolean isValidEmail(String email) {
        // Surrounding whitespace is allowed. The local part starts with word characters, followed
        // by groups of at most one dot plus word characters or hyphens, so "a.b-c" passes but
        // "a..b" fails. The domain is letter or digit labels joined by - or ., and must end in a
        // dot and a letters-only ending.
        String check = "^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$";
        Pattern regex = Pattern.compile(check);
        Matcher matcher = regex.matcher(email);
        // matches succeeds only when the whole string fits the pattern, not just a part of it.
        return matcher.matches();
    }

}
