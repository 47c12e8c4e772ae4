/*
 * Login screen that signs a user in either with phone number and password or through WeChat or
 * Sina Weibo via ShareSDK. Password login posts the credentials to the login endpoint. On status 1
 * it saves uid and key in the "uidkey" preferences and opens a screen chosen from the "fromact"
 * extra, passing on the content extras read in onCreate. Social login starts from touch listeners
 * on the two icons; ShareSDK's callbacks pack the result into a Message for handleMessage, which
 * builds profile fields per platform and posts them to the app callback endpoint.
 */
package com.brareto.jetli.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.brareto.jetli.R;
import com.brareto.jetli.bean.ThirdLoginBean;
import com.brareto.jetli.bean.Uidkey;
import com.brareto.jetli.config.ApiUrls;
import com.brareto.jetli.utils.SpUtils;
import com.brareto.jetli.utils.StatusBarUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.mob.tools.utils.UIHandler;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

public class LoginA extends Activity implements Handler.Callback, PlatformActionListener{
    /**
     * Full login address, built once per instance from the base URL and the login path.
     */
    String serverUrl = ApiUrls.BASE_URL + ApiUrls.LOGIN;
    @Bind(R.id.mailEt)
    EditText mailEt;
    @Bind(R.id.passwordEt)
    EditText passwordEt;
    @Bind(R.id.forgetTv)
    TextView forgetTv;
    @Bind(R.id.regisTv)
    TextView regisTv;
    @Bind(R.id.loginBtn)
    Button loginBtn;
    @Bind(R.id.ib_back)
    ImageButton ib_back;
    @Bind(R.id.ll_weibo_login)
    LinearLayout ll_weibo_login;
    @Bind(R.id.ll_wechat_login)
    LinearLayout ll_wechat_login;
    @Bind(R.id.iv_wechat_login)
    ImageView iv_wechat_login;
    @Bind(R.id.iv_weibo_login)
    ImageView iv_weibo_login;
    private String phone;
    private String password;
    private Uidkey.DataBean uidkeyData;
    private String uid;
    private String key;
    /**
     * The empty default is replaced in onCreate by getStringExtra, which can yield null; the login
     * response handling treats null and empty alike.
     */
    private String fromAct="";
    /**
     * Content extras copied from the launching intent and forwarded unchanged to WriteCommentA or
     * NewsDetailA after a password login.
     */
    private String contentType, contentId, title;
    private String listImg;

    /**
     * Filled only from a third-party response with status 2 and handed on to WechatLoginA.
     */
    private String loginType;
    private String openId;
    private String accessToken;

    /**
     * Parsed server replies, written inside the network callbacks and read only there.
     */
    private Uidkey uidkeyBean;
    private ThirdLoginBean thirdLoginBean;
    private ThirdLoginBean.DataBean thirdLoginData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化sdk
        ShareSDK.initSDK(this);
        // The SDK is started above before any platform lookup in the touch listeners and is
        // stopped again in onDestroy.
        setContentView(R.layout.act_login);
        MainActivity.setMiuiStatusBarDark(getWindow(), true);
        MainActivity.setMeizuStatusBarDark(getWindow(), true);
        // On API 23 and up the light-status-bar flag gives dark status icons against the white
        // status color set next, and layout-fullscreen lets content draw behind the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){ //Android 6.0
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        StatusBarUtils.setColor(this,Color.WHITE);
        // Binding has to come before the listener setup below, which uses iv_wechat_login and
        // iv_weibo_login directly.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        fromAct = intent.getStringExtra("fromact");
        Log.i("LoginA----------------","intent_fromact = "+ fromAct);

        contentType = intent.getStringExtra("type");
        contentId = intent.getStringExtra("id");
        title = intent.getStringExtra("title");
        listImg = intent.getStringExtra("listImg");
        Log.i("LoginA----------------","intent_listImg = "+ listImg);

        //微信登录
        iv_wechat_login.setOnTouchListener(new View.OnTouchListener(){
            // Down and up swap the icon image for pressed feedback. Returning true consumes every
            // event, so the view gets no ordinary click. On ACTION_UP any stored authorization is
            // removed first, so the user is asked to authorize again; the outcome returns through
            // this activity's onComplete, onError or onCancel.
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        iv_wechat_login.setImageResource(R.mipmap.ic_wechat_login_down);
                        break;

                    case MotionEvent.ACTION_UP:
                        iv_wechat_login.setImageResource(R.mipmap.ic_wechat_login);
                        Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
                        weChat.setPlatformActionListener(LoginA.this);
                        if (weChat.isValid()) {
                            weChat.removeAccount();
                        }
                        // Passing null asks for the profile of the account being authorized.
                        weChat.showUser(null);
                        break;

                }

                return true;
            }

        });
        //微博登录
        iv_weibo_login.setOnTouchListener(new View.OnTouchListener(){
            // Same press feedback and re-authorization sequence as the WeChat icon, here for Sina
            // Weibo.
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        iv_weibo_login.setImageResource(R.mipmap.ic_weibo_login_down);
                        break;

                    case MotionEvent.ACTION_UP:
                        iv_weibo_login.setImageResource(R.mipmap.ic_sina_weibo_login);
                        Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
                        sina.setPlatformActionListener(LoginA.this);
                        if (sina.isValid()) {
                            sina.removeAccount();
                        }
                        sina.showUser(null);
                        break;

                }

                return true;
            }

        });
    }
    @Override
    protected void onDestroy() {
        // Called before super.onDestroy, pairing the initSDK call made in onCreate.
        ShareSDK.stopSDK(this);
        super.onDestroy();
    }
    @OnClick({R.id.loginBtn, R.id.forgetTv, R.id.regisTv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.loginBtn:
                phone = mailEt.getText().toString();
                password = passwordEt.getText().toString();
                if (phone.length() ==0 ){
                    Toast.makeText(LoginA.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                }else if (password.length() == 0) {
                    Toast.makeText(LoginA.this, "请输入密码", Toast.LENGTH_SHORT).show();
                }else {
                    login(phone, password);

                }
                break;
            case R.id.forgetTv:
                Intent intent = new Intent(LoginA.this, ForgetPassPhoneA1.class);
                startActivity(intent);
                break;
            case R.id.regisTv:
                Intent intentReg = new Intent(LoginA.this, RegisterPhoneA1.class);
                startActivity(intentReg);
                break;
        }
    }

    /**
     * Sends account, pwd and a fixed channel value as form parameters; the reply arrives through
     * the StringCallback below.
     */
    void login(String phone, String pwd) {
        OkHttpUtils.post().url(serverUrl)
                .addParams("account", phone)
                .addParams("pwd", pwd)
                .addParams("channel", "2")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(Object response) {
                        parseResponse((String)response);
                    }

                    // Gson maps the reply onto Uidkey. The status is turned into text with
                    // String.valueOf and compared with "1"; any other status shows the server's
                    // msg as a toast.
                    public void parseResponse(String response) {
                        if (response != null){
                            uidkeyBean = new Gson().fromJson(response, Uidkey.class);
                            if (uidkeyBean != null) {
                                String status = String.valueOf(uidkeyBean.getStatus());
                                String msg = String.valueOf(uidkeyBean.getMsg());
                                if (status.equals("1")){
                                    uidkeyData = uidkeyBean.getData();//得到data字串
                                    if (uidkeyData != null){
                                        uid = uidkeyData.getId();
                                        key = uidkeyData.getKey();
                                        Log.i("LoginA", "uid = " + uid);
                                        // Both values go into the "uidkey" preferences under the
                                        // keys uid and key; the third-party path writes the same
                                        // two entries.
                                        SpUtils.putString(LoginA.this , "uidkey", "uid", uid);
                                        SpUtils.putString(LoginA.this , "uidkey", "key", key);
                                        Log.i("LoginA----------------", "fromact = " + fromAct);
                                        // The next screen depends on fromAct: null or empty opens
                                        // PersonCenterA, "commenta" opens WriteCommentA and
                                        // "newsdetaila" opens NewsDetailA, the last two with the
                                        // content extras. Any other value stores the credentials
                                        // but starts nothing.
                                        if (fromAct == null || fromAct.length() == 0) {
                                            Log.i("LoginA----------------", "111111fromact = " + fromAct);
                                            Intent intentFromNav = new Intent(LoginA.this, PersonCenterA.class);
                                            startActivity(intentFromNav);
                                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                                        } else if (fromAct.equals("commenta")) {
                                            Log.i("LoginA----------------", "222222fromact = " + fromAct);
                                            Intent intentFromComment = new Intent(LoginA.this, WriteCommentA.class);
                                            intentFromComment.putExtra("type", contentType);
                                            intentFromComment.putExtra("id", contentId);
                                            intentFromComment.putExtra("title", title);
                                            intentFromComment.putExtra("listImg", listImg);
                                            Log.i("LoginA----------------", "222222listImg = " + listImg);
                                            startActivity(intentFromComment);
                                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                                        }else if (fromAct.equals("newsdetaila")){
                                            Log.i("LoginA----------------", "333333fromact = " + fromAct);
                                            Intent intentFromNews = new Intent(LoginA.this, NewsDetailA.class);
                                            intentFromNews.putExtra("type", contentType);
                                            intentFromNews.putExtra("id", contentId);
                                            intentFromNews.putExtra("title", title);
                                            intentFromNews.putExtra("listImg", listImg);
                                            startActivity(intentFromNews);
                                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                                        }
                                    }
                                }else {
                                    Toast.makeText(LoginA.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen with the same slide animation used after a login. The method
        // returns true for every key code, so the activity consumes all key presses.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
        return true;
    }

    @Override
    public boolean handleMessage(Message msg) {

        // arg1 is set by the listener methods below: 1 from onComplete, 2 from onError, 3 from
        // onCancel.
        switch (msg.arg1) {

            case 1: {
                // onComplete put the platform name and token in the bundle; obj is ShareSDK's
                // profile map for that platform.
                String platform = msg.getData().getString("platform");
                String token = msg.getData().getString("token");
                HashMap<String,Object> res = (HashMap<String, Object>) msg.obj;
                String type = "";
                String openid = "";
                String unionid = "";
                String name = "";
                String headimg = "";
                String gender = "";
                // The profile keys read differ per platform, and for Weibo both openid and unionid
                // come from id. String.valueOf turns a missing key into the text "null", which is
                // then sent as is.
                if (platform.equals("Wechat")){
                    type = "weixin";
                    openid = String.valueOf(res.get("openid"));
                    unionid = String.valueOf(res.get("unionid"));
                    name = String.valueOf(res.get("nickname"));
                    headimg = String.valueOf(res.get("headimgurl"));
                    gender = String.valueOf(res.get("sex"));
                }else if (platform.equals("SinaWeibo")){
                    type = "sina";
                    openid = String.valueOf(res.get("id"));
                    unionid = String.valueOf(res.get("id"));
                    name = String.valueOf(res.get("screen_name"));
                    headimg = String.valueOf(res.get("avatar_hd"));
                    // Weibo gender letters map m to 1, f to 2 and n to 0; any other value leaves
                    // gender empty. For example, "f" sends gender 2.
                    switch (String.valueOf(res.get("gender"))){
                        case "m":
                            gender = "1";
                            type = "sina";
                            break;
                        case "f":
                            gender = "2";
                            type = "sina";
                            break;
                        case "n":
                            gender = "0";
                            type = "sina";
                            break;
                    }
                }
                // Uses the same fixed channel value as password login; the status in the reply
                // decides the next step.
                OkHttpUtils.post().url(ApiUrls.BASE_URL + "/account/appCallback")
                        .addParams("type", type)
                        .addParams("token", token)
                        .addParams("openid", openid)
                        .addParams("unionid", unionid)
                        .addParams("name", name)
                        .addParams("headimg", headimg)
                        .addParams("gender", gender)
                        .addParams("channel", "2")
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e) {

                            }

                            @Override
                            public void onResponse(Object response) {
                                parseResponse((String) response);
                            }

                            public void parseResponse(String response) {
                                // Malformed JSON is caught and treated as a null bean. The status
                                // then becomes empty and falls through to the failure toast.
                                try {
                                    thirdLoginBean = new Gson().fromJson(response, ThirdLoginBean.class);
                                } catch (JsonSyntaxException e) {
                                    thirdLoginBean = null;
                                }
                                String status = thirdLoginBean == null ? "" : String.valueOf(thirdLoginBean.getStatus());
                                if (status.equals("1")) {
                                    thirdLoginData = thirdLoginBean.getData();//得到data字串
                                    if (thirdLoginData != null) {
                                        uid = thirdLoginData.getId();
                                        key = thirdLoginData.getKey();
                                        Log.i("LoginA", "uid = " + uid);
                                        SpUtils.putString(LoginA.this , "uidkey", "uid", uid);
                                        SpUtils.putString(LoginA.this , "uidkey", "key", key);
                                        Intent intent = new Intent(LoginA.this, PersonCenterA.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                                    }
                                }else if (status.equals("2")){
                                    thirdLoginData = thirdLoginBean.getData();//得到data字串
                                    if (thirdLoginData != null) {
                                        loginType = thirdLoginData.getType();
                                        openId = thirdLoginData.getOpen_id();
                                        accessToken = thirdLoginData.getAccess_token();
                                        Intent intent = new Intent(LoginA.this, WechatLoginA.class);
                                        intent.putExtra("typeStr", loginType);
                                        intent.putExtra("open_id", openId);
                                        intent.putExtra("access_token", accessToken);
                                        startActivity(intent);
                                    }
                                }else {
                                    Toast.makeText(getApplication(),
                                            "授权失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
            break;
            case 2: {
                Toast.makeText(LoginA.this,
                        "失败", Toast.LENGTH_SHORT).show();
                // The failure is classified by the throwable's simple class name. For the three
                // WeChat exception names, a second toast asks the user to install the WeChat
                // client.
                String expName = msg.obj.getClass().getSimpleName();
                if ("WechatClientNotExistException".equals(expName)
                        || "WechatTimelineNotSupportedException".equals(expName)
                        || "WechatFavoriteNotSupportedException".equals(expName))
                {
                    Toast.makeText(LoginA.this, "请安装微信客户端", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case 3: {
                Toast.makeText(this, "取消······", Toast.LENGTH_SHORT).show();
            }
            break;
        }
        // false is returned for every arg1 value, including ones not listed.
        return false;
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        Message msg = new Message();
        msg.what = 6666;
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = res;
        Bundle bundle = new Bundle();
        // The token is read from the platform's stored authorization data at completion time.
        // String.valueOf makes a missing token the text "null".
        String token = platform.getDb().getToken();
        bundle.putString("platform", String.valueOf(platform.getName()));
        bundle.putString("token", String.valueOf(token));
        msg.setData(bundle);
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        t.printStackTrace();
        Message msg = new Message();
        msg.what = 6666;
        msg.arg1 = 2;
        msg.arg2 = action;
        // The throwable itself travels as obj so handleMessage can inspect its class name.
        msg.obj = t;
        UIHandler.sendMessage(msg,this);
        ShareSDK.logDemoEvent(4, platform);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        Message msg = new Message();
        msg.what = 6666;
        msg.arg1 = 3;
        msg.arg2 = action;
        // Cancel sends the platform as obj, but handleMessage case 3 only shows a toast.
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }


}
