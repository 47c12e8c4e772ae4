/*
 * Runs the home screen: a pull-to-refresh list of news fetched one page at a time by POST, parsed
 * with Gson and appended to newsList, which HomeListAdapter displays. onCreate styles the status
 * bar, records network state, binds views, may prompt for email verification, loads page 1 and
 * wires the pull and last-item listeners. Those listeners share currentPage and totalPages with
 * the loadNews callback, and totalPages changes only when a response has status 1. onResume
 * reloads the avatar whenever a uid is stored, and the back key exits only on a second press
 * within two seconds.
 */
package com.brareto.jetli.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brareto.jetli.R;
import com.brareto.jetli.adapter.HomeListAdapter;
import com.brareto.jetli.bean.HomeBean;
import com.brareto.jetli.bean.UserInfo;
import com.brareto.jetli.config.ApiUrls;
import com.brareto.jetli.utils.NetworkUtils;
import com.brareto.jetli.utils.SpUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MainActivity extends Activity {

    /**
     * ButterKnife.bind in onCreate fills these fields; they are package-private because the
     * generated binder assigns them directly.
     */
    @Bind(R.id.discover)
    ImageView discoverIv;
    @Bind(R.id.my)
    ImageView myIv;
    @Bind(R.id.fl_my)
    FrameLayout fl_my;
    @Bind(R.id.mainListView)
    PullToRefreshListView mainListView;
    private static String newsCategory = "news";
    private String newsUrl = ApiUrls.BASE_URL + ApiUrls.NEWS_LIST;
    /**
     * Holds every item loaded since the last pull-down. The adapter is given this same list, and
     * item clicks index into it.
     */
    private List<HomeBean.DataBean.ListBean> newsList;
    private HomeListAdapter newsAdapter;
    /**
     * Pages count from 1.
     */
    private int currentPage = 1;
    /**
     * Stays zero until the first successful response, so a pull-up before then compares against 0
     * and shows the no-more-data toast.
     */
    private int totalPages;
    private int status;
    private HomeBean homeBean;
    private int isValid;
    /**
     * Starts at 0, so the first back press is always more than 2000 ms after it and only shows the
     * toast.
     */
    private long lastBackPressTime = 0;
    /**
     * Set once in onCreate. onResume tests these saved values, so it does not see a connection
     * change made after creation.
     */
    private boolean hasNetwork;
    private boolean hasMobileData;

    String profileUrl = ApiUrls.BASE_URL + ApiUrls.GET_USER_INFO;
    private UserInfo userInfo;
    private UserInfo.DataBean userData;
    private String headImgUrl;
    private String userId;
    private String userKey;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Both vendor helpers use reflection and fail quietly, returning false, where their vendor
        // classes or fields are absent.
        setMiuiStatusBarDark(getWindow(), true);
        setMeizuStatusBarDark(getWindow(), true);
        // From API 23 the platform light-status-bar flag darkens the status bar icons, and
        // LAYOUT_FULLSCREEN lets content draw beneath the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//改变状态栏字体颜色为黑色
        }

        hasNetwork = NetworkUtils.isNetworkConnected(this);//判断有无网络
        hasMobileData = NetworkUtils.isMobileConnected(this);

        // setWebContentsDebuggingEnabled was added in API 19 and is a static, process-wide switch,
        // turned on only in debuggable builds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        Log.i("mtag", "onCreate:  是不是这个ACTIVITY");

        // Must come before any use of the bound fields, such as setMode and setListeners below and
        // myIv in onResume.
        ButterKnife.bind(this);
        // Created before the first loadNews so that its callback appends into this list and the
        // adapter wraps the same object.
        newsList = new ArrayList<>();

        checkEmailVerified();
        loadNews(currentPage);
        // Mode BOTH enables both pull directions, which the OnRefreshListener2 in setListeners
        // needs in order to get its separate down and up callbacks.
        mainListView.setMode(PullToRefreshBase.Mode.BOTH);
        setListeners();
        initPullLabels();
    }

    @Override
    protected void onResume() {
        // Read on each resume rather than once, so a login or logout done in another screen shows
        // up when this one comes back to the front.
        userId = SpUtils.getString(this, "uidkey", "uid", "");
        userKey = SpUtils.getString(this, "uidkey", "key", "");

        // When both saved flags are false, only a toast shows and the icon is not touched.
        if (!hasNetwork && !hasMobileData) {
            Toast.makeText(this, "无可用网络", Toast.LENGTH_SHORT).show();
        } else {
            // A null or empty uid means there is no signed-in user, so the default icon is shown;
            // any other value triggers an avatar request.
            if (userId != null) {
                if (userId.length() == 0) {
                    myIv.setImageResource(R.mipmap.ic_user_black);

                } else {
                    loadUserInfo();
                }
            } else {
                myIv.setImageResource(R.mipmap.ic_user_black);

            }


        }

        MobclickAgent.onResume(this);

        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Posts the stored uid and key. On status 1 with a non-null head_img, Picasso loads that image
     * into myIv and shows the default head picture while loading or on failure. Network errors and
     * other statuses leave the icon as it was.
     */
    private void loadUserInfo() {
        OkHttpUtils.post().url(profileUrl).addParams("uid", userId).addParams("key", userKey).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("PersonCenterA", "response = " + response);
                        userInfo = new Gson().fromJson(response, UserInfo.class);
                        if (userInfo.getStatus() == 1) {
                            userData = userInfo.getData();
                            //用户头像适配---------------
                            headImgUrl = userData.getHead_img();
                            if (headImgUrl != null) {
                                Log.i("PersonCenterA", "imgUrl = " + headImgUrl);
                                Picasso.with(MainActivity.this).load(headImgUrl)
                                        .placeholder(R.mipmap.headpic_default).error(R.mipmap.headpic_default)
                                        .into(myIv);
                            }
                        }
                    }
                });
    }


    /**
     * 设置魅族状态栏黑色字体
     *
     * @param window 需要设置的window
     * @param dark   是否把状态栏字体及图标颜色设置为深色
     *
     * @return boolean 成功执行返回true
     */
    public static boolean setMeizuStatusBarDark(Window window, boolean dark) {
        // Reads the flag bit from a static field and the window's current flag word from its
        // LayoutParams, sets or clears that bit, then reapplies the params. For example, a word of
        // 0b0101 with bit 0b0010 becomes 0b0111 for dark and stays 0b0101 when clearing. Any
        // reflection failure is caught and leaves result false.
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField(
                        "MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * Finds the dark-mode flag on MIUI's LayoutParams class and calls the window's setExtraFlags
     * by reflection. It returns true only when the class, field, method and call all succeed, and
     * false on any exception or a null window.
     */
    public static boolean setMiuiStatusBarDark(Window window, boolean darkmode) {

        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;

                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");

                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");

                // For a static field the argument to getInt is ignored, so passing the Class
                // object works.
                darkModeFlag = field.getInt(layoutParams);

                Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (darkmode) {

                    setExtraFlags.invoke(window, darkModeFlag, darkModeFlag);//状态栏黑色字体

                } else {

                    setExtraFlags.invoke(window, 0, darkModeFlag);//清除黑色字体

                }
                result = true;
            } catch (Exception e) {

            }

        }
        return result;

    }

    public static void setTranslucentStatus(Window window, boolean on) {
        setWindowFlag(window, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, on);
    }

    public static void setTranslucentNavigation(Window window, boolean on) {
        setWindowFlag(window, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, on);
    }

    /**
     * Does nothing below API 19, the level at which the translucent flags these wrappers pass were
     * added.
     */
    private static void setWindowFlag(Window window, int flag, boolean on) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (on) {
                window.addFlags(flag);
            } else {
                window.clearFlags(flag);
            }
        }
    }
    /**
     * The last-item callback and pull-up both advance currentPage, request that page if it is
     * within totalPages, and dismiss the indicator after 1000 ms whether or not the request has
     * finished. For example, with totalPages 3 and currentPage 3, the next trigger makes
     * currentPage 4 and shows the toast instead of loading.
     */
    private void setListeners() {

        mainListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            //滑动到最后一条item时会回调
            @Override
            public void onLastItemVisible() {
                Log.i("mtag2016", "onPullUpToRefresh:最后一个item ");
                currentPage++;
                if (currentPage <= totalPages) {
                    loadNews(currentPage);
                } else {
                    Toast.makeText(MainActivity.this, "已无更多数据", Toast.LENGTH_SHORT).show();
                }
                mainListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mainListView.onRefreshComplete();
                    }
                }, 1000);
            }
        });

        mainListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {   //下拉刷新
                // Pull-down restarts from page 1 and empties newsList first, so the reply for page
                // 1 is appended to an empty list rather than after the old pages.
                currentPage = 1;
                newsList.clear();
                loadNews(currentPage);
                mainListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mainListView.onRefreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.i("mtag2016", "onPullUpToRefresh:上拉加载 ");
                currentPage++;
                if (currentPage <= totalPages) {
                    loadNews(currentPage);
                } else {
                    Toast.makeText(MainActivity.this, "已无更多数据", Toast.LENGTH_SHORT).show();
                }
                mainListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mainListView.onRefreshComplete();
                    }
                }, 1000);
            }
        });
    }

    private void checkEmailVerified() {
        Intent intent = getIntent();
        // A missing extra defaults to 1, so the dialog appears only when the launching intent
        // passes isvalid 0.
        isValid = intent.getIntExtra("isvalid", 1);
        if (isValid == 0) {   //邮箱未验证，要弹窗
            showVerifyEmailDialog();
        }
    }

    /**
     * Sets texts separately for the top loading layout (start) and the bottom one (end), then sets
     * the last-updated text through the default proxy. The timestamp is taken once here, and later
     * refreshes do not update it.
     */
    private void initPullLabels() {
        ILoadingLayout startLabels = mainListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在载入...");// 刷新时
        startLabels.setReleaseLabel("松开立即刷新");// 下拉达到一定距离时，显示的提示

        ILoadingLayout endLabels = mainListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉刷新");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在载入...");// 刷新时
        endLabels.setReleaseLabel("松开立即刷新");// 上拉达到一定距离时，显示的提示

        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        mainListView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新：" + label);
    }

    /**
     * setCancelable(false) stops back presses and outside taps from dismissing the dialog, so the
     * user must choose. Confirm opens RegisterA, and cancel, with a null listener, only closes the
     * dialog.
     */
    private void showVerifyEmailDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请先验证邮箱").setIcon(R.mipmap.ic_launcher).setMessage("确定验证邮箱？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(MainActivity.this, RegisterA.class));
                    }
                }).setNegativeButton("取消", null).setCancelable(false);
        builder.show();
    }

    /**
     * Receives taps routed by the binder. Each navigation case applies the slide animations right
     * after startActivity, which is when overridePendingTransition takes effect.
     */
    @OnClick({R.id.discover, R.id.fl_my, R.id.testBtn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.discover:   //跳转到发现页
                Intent intent = new Intent(MainActivity.this, DiscoverA.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;

            case R.id.fl_my:   //跳转到个人中心
                Intent personIntent = new Intent(MainActivity.this, PersonCenterA.class);
                startActivity(personIntent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
        }
    }

    /**
     * Requests the given page and appends its items to newsList. On error it only logs; the caller's
     * delayed runnable still clears the refresh indicator.
     */
    void loadNews(final int page) {

        // Parameters are form strings, so the page number is sent as text, e.g. page 2 becomes "2".
        OkHttpUtils.post().url(newsUrl).addParams("category", "7").addParams("cur_page", page + "").build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.e("MainActivity", "e = " + e);
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("MainActivity", newsUrl);
                        Log.i("MainActivity", "p = " + page);
                        Log.i("MainActivity", "response = " + response);
                        // The whole response is parsed into HomeBean, and status 1 is the only
                        // case that updates the list, the total or the adapter.
                        homeBean = new Gson().fromJson(response, HomeBean.class);
                        status = homeBean.getStatus();

                        if (status == 1) {
                            HomeBean.DataBean dataBean = homeBean.getData();
                            List<HomeBean.DataBean.ListBean> list = dataBean.getList();

                            if (!newsList.contains(list)) {
                                newsList.addAll(list);
                            }

                            // Refreshed on every successful page, so the pull-up bound follows the
                            // server's latest count.
                            totalPages = dataBean.getTotal_page();
                            // The first successful reply creates the adapter over newsList and
                            // attaches it; later replies hand the grown list to updateList.
                            if (newsAdapter == null) {
                                newsAdapter = new HomeListAdapter(MainActivity.this, newsList);
                                mainListView.setAdapter(newsAdapter);
                            } else {
                                newsAdapter.updateList(newsList);
                            }
                            // Set again on every successful reply. Each call replaces the previous
                            // listener, so only one is active.
                            mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                //点击每一个分类的列表进入新闻详情页
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    view.findViewById(R.id.rl_class_tilte).setVisibility(View.VISIBLE);
                                    // Positions are offset by one from newsList, so a tap on
                                    // position 1 reads index 0.
                                    String newsID = newsList.get(position - 1).getId();
                                    String newsType = newsList.get(position - 1).getType();
                                    Log.i("MainActivity", "newsID = " + newsID);
                                    Log.i("MainActivity", "newsType = " + newsType);
                                    Log.i("MainActivity", "position = " + (position - 1));
                                    Log.i("MainActivity",
                                            "title = " + newsList.get(position - 1).getTitle());

                                    Intent detailIntent = new Intent(MainActivity.this, NewsDetailA.class);
                                    detailIntent.putExtra("type", newsType);
                                    detailIntent.putExtra("id", newsID);
                                    detailIntent.putExtra("title", "首页");
                                    startActivity(detailIntent);
                                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                }
                            });
                        }
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // A back press more than 2000 ms after the last recorded one only records the
                // time, shows the toast and consumes the event. A second press within that window
                // ends the process with System.exit(0). For example, presses at 10000 and 11500 ms
                // exit, while presses at 10000 and 12500 ms toast twice.
                long current = System.currentTimeMillis();
                if (current - lastBackPressTime > 2000) {
                    lastBackPressTime = current;
                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    return true;
                } else {
                    System.exit(0);
                }
        }
        return super.onKeyUp(keyCode, event);

    }
}
