/*
 * Personal-center screen. It shows the logged-in user's name and avatar, the app cache size and
 * rows that open other screens. Login state is the uid and key strings stored under the "uidkey"
 * preferences. They are read in onCreate and read again in onResume, and an empty uid means logged
 * out. When a uid is present, loadUserInfo posts uid and key to the user-info API and fills the
 * name and avatar from the JSON reply. onClick sends login-only rows to LoginA while uid is empty.
 * The logout button clears the stored keys and resets the header to its default.
 */
package com.brareto.jetli.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brareto.jetli.R;
import com.brareto.jetli.bean.UserInfo;
import com.brareto.jetli.config.ApiUrls;
import com.brareto.jetli.utils.CacheUtils;
import com.brareto.jetli.utils.CircleImageView;
import com.brareto.jetli.utils.SpUtils;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;

import okhttp3.Call;

public class PersonCenterA extends Activity {

    @Bind(R.id.iv_person_back)
    ImageView ivPersonBack;        //返回主页按钮
    @Bind(R.id.headPic)
    CircleImageView headPic;       //用户头像
    @Bind(R.id.myCollection)
    TextView myCollection;
    @Bind(R.id.myInfo)
    TextView myInfo;
    @Bind(R.id.notifiRl)
    RelativeLayout notifiRl;
    @Bind(R.id.settingRl)
    RelativeLayout settingRl;
    @Bind(R.id.cacheSize)
    TextView cacheSize;
    @Bind(R.id.clearCacheRl)
    RelativeLayout clearCacheRl;
    @Bind(R.id.policyRl)
    RelativeLayout policyRl;
    @Bind(R.id.linesRl)
    RelativeLayout linesRl;
    @Bind(R.id.docsRl)
    RelativeLayout docsRl;
    @Bind(R.id.logOutBtn)
    Button logOutBtn;
    @Bind(R.id.userName)
    TextView userName;
    @Bind(R.id.yo)
    ImageView headArrow;
    @Bind(R.id.headRl)
    RelativeLayout headRl;
    @Bind(R.id.iv_clear_complete)
    ImageView ivClearComplete;
    @Bind(R.id.ll_myinfo)
    FrameLayout ll_myinfo;
    @Bind(R.id.rl_my_collection)
    FrameLayout rl_my_collection;
    @Bind(R.id.feedbackRl)
    RelativeLayout feedbackRl;

    /**
     * Holds the Handler made on the most recent clear-cache click. Earlier handlers' delayed tasks
     * still run after the field is replaced.
     */
    private Handler handler;

    /*
     * 获取用户uid和key
     * */
    private String uid;
    /**
     * Both stay "" when nothing is stored. Checks in this class test uid.length() alone, so key is
     * only ever sent alongside it.
     */
    private String key;

    /*
    * 用户详情获取
    * */
    private UserInfo userInfo;
    /**
     * Filled only by a successful reply with status 1. The copies below hold the reply's fields,
     * and the screen reads nickname and headImg.
     */
    private UserInfo.DataBean userData;
    private String userId;
    private String nickname;
    private String headImg;
    private String phone;
    private String mail;
    private String brief;
    private String sex;
    private String birthday;
    private String province;
    private String city;
    private String area;
    private String channel;
    private String addTime;
    private String updateTime;
    /**
     * Joined once per instance from the ApiUrls constants, then used by every loadUserInfo call.
     */
    String apiUrl = ApiUrls.BASE_URL + ApiUrls.GET_USER_INFO; //获取用户详情


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind below, or the required-view lookups find
        // nothing.
        setContentView(R.layout.act_person_center);

        /*************** 状态栏样式 **************/
        MainActivity.setMiuiStatusBarDark(getWindow(), true);
        MainActivity.setMeizuStatusBarDark(getWindow(), true);
        //判断版本是否不低于23
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // LAYOUT_FULLSCREEN draws the content under the status bar. LIGHT_STATUS_BAR, honoured
            // from API 23, turns the status icons dark for a light background.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            );
        }

        ButterKnife.bind(this);


        /*
         * 获取key和uid
         * */
        uid = SpUtils.getString(PersonCenterA.this, "uidkey", "uid", "");
        key = SpUtils.getString(PersonCenterA.this, "uidkey", "key", "");
        Log.i("PersonCenterA","onCreate---uid = " + uid);

        /*
        * 初始化用户头像和用户名昵称
        * */
        headPic.setImageResource(R.mipmap.headpic_default); //初始化头像
        // The defaults are shown first, so a logged-out user, a failed request or a non-1 status
        // all leave "点击登录" and the default avatar.
        userName.setText("点击登录");                          //初始化用户昵称


        /*
       * 如果已经登录进行网络请求获取用户信息
       * */
        if (uid.length() != 0){
            // onResume runs right after onCreate, so a logged-in start sends this request from
            // both methods.
            loadUserInfo();
        }

        /**
         * 判断用户是否已经登录，并在本界面更换logOutBtn的显示状态
         */
         if (uid.length() !=0){
            // onResume shows the button again once a login made on another screen is stored.
            logOutBtn.setVisibility(View.VISIBLE);
        }else
        {
            logOutBtn.setVisibility(View.INVISIBLE);                //隐藏登出按钮
        }
        //设置登出按钮的监听器
        logOutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //登出
                headPic.setImageResource(R.mipmap.headpic_default);     //初始化头像
                userName.setText("点击登录");                             //初始化用户昵称
                logOutBtn.setVisibility(View.INVISIBLE);                //隐藏登出按钮
                SpUtils.clear(PersonCenterA.this, "uidkey");              //清除SharedPreferences中保存的登录信息
                uid = "";

            }
        });

        // Cache size is computed once here, and only the clear-cache click changes the text
        // afterwards.
        updateCacheSize();
    }




    @Override
    protected void onResume() {
        super.onResume();

        // uid and key are read again, so a login made on another screen (LoginA opened from
        // the header row) shows here on return.
        uid = SpUtils.getString(PersonCenterA.this, "uidkey", "uid", "");
        // When uid is empty, nothing here changes the button or header, so the state left by
        // onCreate or by logout stays.
        key = SpUtils.getString(PersonCenterA.this, "uidkey", "key", "");
        /*
       * 已登录时刷新用户信息
       * */
        if (uid.length() != 0){
                /*
                * 获取到用户信息
                * */
            loadUserInfo();
            logOutBtn.setVisibility(View.VISIBLE);
        }

    }

    /*
    * 请求获取用户信息，并处理其结果
    * */
    private void loadUserInfo() {
        // Uses the uid and key fields as they are at call time, so callers must read them from
        // preferences first.
        Log.i("PersonCenterA","uid = "+ uid);

        OkHttpUtils
                .post()
                .url(apiUrl)
                .addParams("uid",uid)
                .addParams("key", key )
                .build()
                .execute(new StringCallback() {
                    // Errors are ignored, so a failed request leaves the header as it was.
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(Object response) {
                        parseUserInfo((String) response);
                    }

                    /*
                    * 解析json
                    * */
                    public void parseUserInfo(String response) {
                        Log.i("PersonCenterA","response = "+ response);
                        // The reply is parsed as UserInfo. A status other than 1 changes nothing
                        // on screen.
                        userInfo=new Gson().fromJson(response, UserInfo.class);
                        if (userInfo.getStatus()==1) {

                            userData = userInfo.getData();
                            //--分类
                            userId = userData.getId();
                            nickname=userData.getNickname();
                            headImg=userData.getHead_img();
                            phone=userData.getPhone();
                            mail=userData.getMail();
                            brief=userData.getBrief();
                            sex=userData.getSex();
                            birthday=userData.getBirthday();
                            province=userData.getProvince();
                            city=userData.getCity();
                            area=userData.getArea();
                            channel=userData.getChannel();
                            addTime=userData.getAdd_time();
                            updateTime=userData.getUpdate_time();
                            //UI控制
                            //--用户昵称,如果用户名为空需要显示文字提示
                            if (nickname!=null&&nickname.trim().length()!=0){
                                userName.setText(nickname);
                            }else {
                                userName.setText("请填写名字");
                            }

                            //--用户头像
                            if (headImg!=null){
                                Log.i("PersonCenterA","imgUrl = "+headImg);

                                //--加载用户头像到控件
                                Picasso
                                        .with(PersonCenterA.this)
                                        .load(headImg)
                                        .placeholder(R.mipmap.headpic_default)
                                        .error(R.mipmap.headpic_default)
                                        .into(headPic);
                            }


                        }
                    }
                });
    }

    /**
     * 更新缓存大小
     */
    void updateCacheSize() {
        // Measures the app's internal cache directory only, although the clear action below also
        // clears external cache.
        File cache = getCacheDir().getAbsoluteFile();
        Log.i("PersonCenterA","getCacheSize: "+ cache.toString());
        // Any exception from the size calculation is printed and the old text stays.
        try {
            String size=CacheUtils.getCacheSize(cache);
            cacheSize.setText(size);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.headRl,R.id.headPic,R.id.iv_person_back, R.id.rl_my_collection, R.id.ll_myinfo, R.id.settingRl, R.id.notifiRl, R.id.clearCacheRl, R.id.feedbackRl, R.id.policyRl, R.id.linesRl, R.id.docsRl})
    public void onClick(View view) {
        // The id decides the action. Rows for login-only screens test uid and open LoginA when it
        // is empty.
        switch (view.getId()) {
            case R.id.headRl:
                //头像按钮，未登录跳登录界面，已登录跳设置界面
                if (uid.length() == 0){
                    //---未登录，跳转到登录界面
                    Intent intent=new Intent(PersonCenterA.this,LoginA.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                }else {
                    //---已登录，跳转到账号设置界面
                    Intent intent = new Intent(PersonCenterA.this, AccountSettingA.class);
                    startActivity(intent);
                }
                break;
            case R.id.headPic:
                //头像按钮，未登录跳登录界面，已登录跳设置界面
                uid = SpUtils.getString(PersonCenterA.this, "uidkey", "uid", "");
                if (uid.length() == 0){
                    //---未登录，跳转到登录界面
                    Intent intent=new Intent(PersonCenterA.this,LoginA.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                }else {
                    //---已登录，跳转到账号设置界面
                    Intent intent = new Intent(PersonCenterA.this, AccountSettingA.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv_person_back:
                //点击返回主页
                Intent back = new Intent(PersonCenterA.this, MainActivity.class);
                startActivity(back);
                overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
                break;
            case R.id.rl_my_collection:
                //点击我的收藏按钮，未登录则显示登录界面，已登录则跳转到我的收藏界面
                if (uid.length() == 0){
                    //---未登录，跳转到登录界面
                    Intent intent=new Intent(PersonCenterA.this,LoginA.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                }else {
                    //---已登录，跳转到我的收藏界面
                    Intent intentCollect = new Intent(PersonCenterA.this, MyFavoriteA.class);
                    startActivity(intentCollect);
                }
                break;
            case R.id.ll_myinfo:
                //个人信息，未登录则显示登录界面，已登录则跳转到我的个人信息界面
                if (uid.length() == 0){
                    //---未登录，跳转到登录界面
                    Intent intent=new Intent(PersonCenterA.this,LoginA.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                }else {
                    //---已登录，跳转到个人信息界面
                    Intent intentInfo = new Intent(PersonCenterA.this, MyMessageA.class);
                    startActivity(intentInfo);
                    overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                }
                break;
            case R.id.settingRl:
                //打开设置界面
                Intent settingsIntent=new Intent(PersonCenterA.this, VideoSettingA.class);
                startActivity(settingsIntent);
                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                break;
            case R.id.feedbackRl:
                //意见反馈
                Intent feedIntent=new Intent(PersonCenterA.this, FeedBackA.class);
                startActivity(feedIntent);
                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                break;

            /**
             * 清除缓存控件
             * 底层功能函数，操作完后进行UI控制
             */
            case R.id.clearCacheRl:
                //清除缓存控件
                Log.i("PersonCenterA", "onClick:  清除缓存");
                // Both caches are cleared before the text is blanked. A blank space stands in for
                // a size, since updateCacheSize is not called again.
                CacheUtils.clearInternalCache(this);
                CacheUtils.clearExternalCache(this);
                cacheSize.setText(" ");
                ivClearComplete.setVisibility(View.VISIBLE);

                //等待1.5s后将清除缓存提示隐藏
                handler = new Handler();
                // new Handler() binds to the main thread's looper here, so the tick icon is hidden
                // on the UI thread 1500 ms after the click.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ivClearComplete.setVisibility(View.GONE);
                    }
                }, 1500);


                break;
            case R.id.policyRl:

                Intent policyIntent=new Intent(PersonCenterA.this, PersonPolicyA.class);
                //隐私政策: personstyle--> policy
                policyIntent.putExtra("personstyle","policy");
                startActivity(policyIntent);
                break;
            case R.id.linesRl:
                Intent termsIntent=new Intent(PersonCenterA.this, PersonPolicyA.class);
                //使用条款: personstyle--> service
                termsIntent.putExtra("personstyle","service");
                startActivity(termsIntent);
                break;
        }

    }

    /**
     * 截获返回键，回到主页
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按了返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Every back press opens MainActivity with the slide-back animation.
            Intent backIntent = new Intent();
            backIntent.setClass(PersonCenterA.this, MainActivity.class);
            startActivity(backIntent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
        // true is returned for every key code, so the default back handling, which would finish
        // this activity, does not run.
        return true;
    }


}
