/*
 * Shows one news item as a web page loaded from the news-detail endpoint, next to like, favourite
 * and comment counts that are fetched from a judge endpoint and toggled through POST requests.
 * onCreate reads the stored login values and network state, builds the views, and reads the item's
 * id and type from the intent. It loads the page only when Wi-Fi or mobile data was reported
 * available; onResume then re-fetches the counts and rebuilds the comment adapter each time the
 * screen comes back. Links tapped inside the page are routed by substring to the comment screen,
 * the tag search, a network check that starts playback through a page script function, or an
 * in-place load. Full-screen page video moves into its own container and turns the screen to
 * landscape, and a share dialog posts the item through ShareSDK platforms.
 */
package com.brareto.jetli.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.brareto.jetli.R;
import com.brareto.jetli.adapter.WriteCommentAdapter;
import com.brareto.jetli.bean.CollectBean;
import com.brareto.jetli.bean.DetailZanAndCollectBean;
import com.brareto.jetli.bean.ZanBean;
import com.brareto.jetli.config.ApiUrls;
import com.brareto.jetli.utils.ClipboardUtils;
import com.brareto.jetli.utils.NetworkUtils;
import com.brareto.jetli.utils.ShareDialog;
import com.brareto.jetli.utils.SpUtils;
import com.brareto.jetli.utils.UrlDecoder;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class NewsDetailA extends Activity implements Handler.Callback {

    private WebView webView;
    /**
     * Intent extra key that readIntent uses to fill detailTypeExtra, which toggleZan only writes
     * to the log.
     */
    public static String detailTypeKey = "detailtype";
    private String detailTypeExtra = "";
    /**
     * 点赞url
     */
    private static String zanUrl = ApiUrls.BASE_URL + ApiUrls.LIKE_NEWS;
    private static String judgeUrl = ApiUrls.BASE_URL + "/App/judge";
    private static String caiUrl = ApiUrls.BASE_URL + ApiUrls.CAI;
    /**
     * 收藏 url
     */
    private static String toggleCollectUrl = ApiUrls.BASE_URL + ApiUrls.TOGGLE_COLLECT;
    /**
     * Both states come from the judge response's condition block. updateActionIcons treats "1" as
     * active and any other string as inactive.
     */
    private String collectState;
    private String zanState;
    private CollectBean collectBean;
    /**
     * Shared by the like and favourite callbacks, so it holds the status of whichever of those
     * responses was parsed last.
     */
    int statusCode;
    private ZanBean zanBean;
    private TextView noticeNoWlanText;
    private LinearLayout webContainer;
    private DetailZanAndCollectBean.NumberBean numberInfo;
    private DetailZanAndCollectBean.ConditionBean conditionInfo;
    private FrameLayout videoContainer;
    private ImageView backTopButton;
    private TextView detailTitleText;
    private TextView authorText;
    private TextView timeText;
    private boolean use3G;
    private TextView titleTopText;
    private ImageView shareTopButton;
    private TextView zanNumText;
    private TextView collectNumText;
    private TextView commentNumText;
    private TextView commentTitleNumText;
    private RecyclerView commentRecycler;
    private WriteCommentAdapter commentAdapter;
    private TextView commentMoreText;
    private RelativeLayout bottomLayout;
    private ImageView homeButton;
    private RelativeLayout commentLayout;
    private RelativeLayout zanLayout;
    private RelativeLayout favoriteLayout;
    private RelativeLayout backLayout;
    private String newsKind;
    /**
     * Read in readIntent from the same preferences as uid and userKey. An empty loginUid is what
     * both toggles treat as "not logged in".
     */
    String loginUid;
    String loginKey;
    /**
     * Loaded from the "zancai" preferences. toggleZan writes the "zan" key back there but does not
     * touch these fields.
     */
    boolean zanFlag;
    boolean caiFlag;
    /**
     * Set while page video is full screen, by onShowCustomView, and cleared again by
     * onHideCustomView.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private ImageView backButton;
    private ImageView shareButton;
    private ImageView favoriteButton;
    private ImageView zanButton;
    private ImageView commentButton;
    /**
     * Seeded from the judge response and then moved by exactly one per successful toggle, so the
     * shown numbers can drift from the server until the next judge call.
     */
    private int zanCount;
    private int collectCount;
    private int commentCount;
    private String newsTitle;

    /**
     * Handles page video that asks for full screen. The video view is hosted in videoContainer
     * with landscape forced, and hiding it removes the view and restores portrait.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // Guards a hide that arrives with no stored view. Nulling the field lets the next show
            // start fresh.
            if(customView != null) {
                videoContainer.removeView(customView);
                customView = null;
            }
            videoContainer.setVisibility(View.GONE);
            NewsDetailA.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            customView = view;
            videoContainer.addView(customView);
            NewsDetailA.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            videoContainer.setVisibility(View.VISIBLE);
            // Stored as handed over by the WebView; nothing in this class invokes it.
            customViewCallback = callback;
        }
    };
    /**
     * Built by loadDetailVideo from the endpoint plus "?id=". copyLink puts this value on the
     * clipboard, not shareUrl.
     */
    String videoPageUrl;
    String defaultVideoUrl = "http://v.youku.com/v_show/id_XMTY4NzE5MDc0MA==.html?from=y1.3-idx-beta-1519-23042.223465.1-1";
    private String shareTitle;
    private String imageUrl;
    /**
     * Defaults to true. When it is on and only mobile data is available, playback first asks
     * through showTrafficDialog.
     */
    private boolean noticeChecked;
    String newsId;
    private String intro;
    String newsType;
    String titleExtra;
    /**
     * Rebuilt from newsId inside each share handler just before it is used.
     */
    String shareUrl;
    private String uid;
    private String userKey;
    /**
     * 数据接口
     */
    static final String videoUrl = ApiUrls.BASE_URL + ApiUrls.NEWS_DETAIL;
    /**
     * Same address as toggleCollectUrl. toggleCollect posts to this one.
     */
    static final String collectUrl = ApiUrls.BASE_URL + ApiUrls.TOGGLE_COLLECT;
    /**
     * Sampled once in onCreate and never refreshed. The detectnetwork branch therefore acts on the
     * state at launch, not on the current one.
     */
    private boolean wifiAvailable;
    private boolean mobileAvailable;
    private GifImageView loadingGif;
    private ScrollView scrollView;
    /**
     * Loads every requested URL in the same WebView and reports it handled. loadDetailVideo
     * installs its own routing client instead.
     */
    private WebViewClient webClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            webView.loadUrl(url);
            return true;
        }
    };

    /**
     * Order matters: initViews must run before readIntent, which writes titleTopText, and
     * updateTitleByType must run after readIntent, which sets newsType.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_news_detail);
        MainActivity.setMiuiStatusBarDark(getWindow(), true);
        MainActivity.setMeizuStatusBarDark(getWindow(), true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // setWebContentsDebuggingEnabled exists only from API 19. It is process-wide, so it is on only in debuggable builds.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        Intent intent = getIntent();
        // Uses the same preference file and keys that readIntent later reads into loginUid and
        // loginKey.
        uid = SpUtils.getString(this,"uidkey","uid","");
        userKey = SpUtils.getString(this,"uidkey","key","");
        noticeChecked = SpUtils.getBoolean(this,"isnoticechecked","ischecked",true);
        wifiAvailable = NetworkUtils.isWifiAvailable(this);
        mobileAvailable = NetworkUtils.isMobileAvailable(this);
        //2. 初始化控件
        initViews();
        if (intent != null) {
            readIntent(intent);
        }
        // Without any network the page is never requested. Only the notice text is shown, and the
        // scroll view stays hidden.
        if (wifiAvailable || mobileAvailable) {
            noticeNoWlanText.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            //3. 显示数据
            loadDetailVideo(newsType,newsId);
        } else {
            noticeNoWlanText.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        }
        updateTitleByType();
        bindClickListeners();

    }

    /**
     * Runs after onCreate and on every return to the front, so the counts, icons and comment
     * adapter are rebuilt from the server each time. It relies on newsId already being set by
     * readIntent.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        loadZanAndCollectStatus();
        setupCommentList();
    }

    /**
     * Video, dissertation and news items keep the intent title and the action bar. Starfan and
     * starfaninfo replace the title, which overrides any title extra, and hide the bottom bar and
     * comment controls. Any other type changes nothing.
     */
    private void updateTitleByType() {
        if (newsType.equals("video") || newsType.equals("dissertation") || newsType.equals("news")) {
            // 保持原有标题和底部栏
        } else if (newsType.equals("starfan")) {
            titleTopText.setText("经典");
            bottomLayout.setVisibility(View.GONE);
            commentButton.setVisibility(View.GONE);
            commentNumText.setVisibility(View.GONE);
        } else if (newsType.equals("starfaninfo")) {
            titleTopText.setText("最新");
            bottomLayout.setVisibility(View.GONE);
            commentButton.setVisibility(View.GONE);
            commentNumText.setVisibility(View.GONE);
        }
    }

    private void setupCommentList() {
        // A new adapter is created on every resume, holding the login uid and key read at
        // creation.
        commentAdapter = new WriteCommentAdapter(this, loginUid, loginKey);
        commentRecycler.setAdapter(commentAdapter);

    }

    /**
     * 加载是否点赞和收藏状态
     */
    private void loadZanAndCollectStatus() {
        Log.i("newsdetailA", "initZanAndCollectNumUrl = " + ApiUrls.BASE_URL + "/App/judge");
        Log.i("newsdetailA", "uid = " + uid);
        Log.i("newsdetailA", "id = " + newsId);
        Log.i("newsdetailA", "type = " + newsType);

        // Posts uid, key and id. On failure it only logs, so the previous counts and icons stay on
        // screen.
        OkHttpUtils
                .post()
                .url(ApiUrls.BASE_URL + "/apiNews/judge")
                .addParams("uid", uid)
                .addParams("key", userKey)
                .addParams("id", newsId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.i("NewsDetailA", "onError: ");
                    }

                    @Override
                    public void onResponse(Object response) {
                        parseZanStatus((String) response);
                    }

                    @SuppressLint("SetTextI18n")
                    public void parseZanStatus(String response) {
                        Log.i("newsdetailA", "initZanAndCollectNumresponse = " + response);
                        Gson gson = new Gson();
                        // Nothing changes unless the parsed status is exactly 1.
                        DetailZanAndCollectBean detailZanAndCollectBean = gson.fromJson(response, DetailZanAndCollectBean.class);
                        int status = detailZanAndCollectBean.getStatus();
                        if (status == 1) {
                            //1. 获取值
                            numberInfo = detailZanAndCollectBean.getNumber();
                            conditionInfo = detailZanAndCollectBean.getCondition();
                            // A missing condition block keeps the previous states, and a missing
                            // number block keeps the previous counts and share fields.
                            if (conditionInfo != null) {
                                collectState = conditionInfo.getCollect();
                                zanState = conditionInfo.getZan();
                            }
                            if (numberInfo != null) {
                                // Counts arrive as strings and are parsed as decimal ints, so "12"
                                // gives 12. Integer.parseInt throws on anything that is not a
                                // number.
                                zanCount = Integer.parseInt(numberInfo.getZan());
                                collectCount = Integer.parseInt(numberInfo.getCollect());
                                commentCount = Integer.parseInt(numberInfo.getComment_count());
                                // The title is stored twice. shareTitle titles the WeChat, QQ and
                                // QZone shares, while newsTitle goes to the comment and login
                                // screens and into the Weibo text.
                                shareTitle = numberInfo.getTitle();
                                imageUrl = numberInfo.getApp_img();
                                intro = numberInfo.getIntro();
                                Log.i("NewsDetailA---", "intro = " + intro);
                                // 设置标题
                                newsTitle = numberInfo.getTitle();
                            }
                            //2. 更新UI
                            updateActionIcons(zanState, collectState);
                            // Concatenating with "" turns the int into text; setText(int) would
                            // treat the number as a string resource id.
                            zanNumText.setText("" + zanCount);
                            collectNumText.setText("" + collectCount);
                            commentNumText.setText("" + commentCount);

                        }
                    }
                });
    }

    @SuppressLint("SetTextI18n")
    private void readIntent(Intent intent) {
        loginUid = SpUtils.getString(this,"uidkey","uid","");
        loginKey = SpUtils.getString(this,"uidkey","key","");
        zanFlag = SpUtils.getBoolean(this,"zancai","zan",false);
        caiFlag = SpUtils.getBoolean(this,"zancai","cai",false);
        newsId = intent.getStringExtra("id");
        newsType = intent.getStringExtra("type");
        Log.i("newsdetailA", "newsType = " + newsType);
        // newsKind is the "type" passed to the comment and login screens. "starfan" keeps its own
        // kind, and every other type, including "starfaninfo" and "video", becomes "news".
        if (newsType.equals("starfan")) {
            newsKind = "starfan";
        } else {
            newsKind = "news";
        }
        titleExtra = intent.getStringExtra("title");
        // The title extra is optional; without it the layout's own title stays.
        if (titleExtra != null) {
            titleTopText.setText(titleExtra);
        }
        Log.i("newsdetailA", "newsID = " + newsId);
        Log.i("newsdetailA", "newsType = " + newsType);
        detailTypeExtra = intent.getStringExtra(detailTypeKey);
    }

    /**
     * Each action is bound to both its icon and the layout around it, so a tap on either runs the
     * same toggle. The bottom back layout also plays a slide-out animation.
     */
    private void bindClickListeners() {
        //返回上一个页面
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        shareTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //分享功能
                showShareDialog();
            }
        });
        backTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        zanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("newsdetailA", "赞按钮被点击");
                toggleZan();
            }
        });
        zanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("newsdetailA", "赞Rl被点击");
                toggleZan();
            }
        });

        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("newsdetailA", "收藏按钮被点击");
                toggleCollect();
            }
        });
        favoriteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("newsdetailA", "收藏RL被点击");
                toggleCollect();
            }
        });

        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("newsdetailA", "评论RL被点击");
                // Passes only the kind and the id, unlike the comment paths in onClick and the
                // page-link route, which also pass the title and image.
                Intent intent = new Intent(NewsDetailA.this, WriteCommentA.class);
                intent.putExtra("type", newsKind);
                intent.putExtra("id", newsId);
                startActivity(intent);
            }
        });
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts MainActivity with a plain intent and does not finish this screen, so it
                // stays on the back stack.
                Intent intentHome = new Intent(NewsDetailA.this, MainActivity.class);
                startActivity(intentHome);
            }
        });

    }

    /**
     * Only the exact string "1" selects the filled icon; every other value shows the outline icon.
     */
    private void updateActionIcons(String zanState, String collectState) {
        if (zanState.equals("1")) {
            zanButton.setImageResource(R.mipmap.ic_has_good);
        } else {
            zanButton.setImageResource(R.mipmap.ic_good);
        }
        if (collectState.equals("1")) {
            favoriteButton.setImageResource(R.mipmap.ic_has_collect);
        } else {
            favoriteButton.setImageResource(R.mipmap.ic_collect);
        }
    }

    @Override
    protected void onPause() {
        // Reloads the current page each time the activity pauses, dropping in-page state such as a
        // video's playback position.
        webView.reload();
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 切换Collect状态
     */
    @SuppressLint("SetTextI18n")
    private void toggleCollect() {
        Log.i("newsdetailA", "uid = " + loginUid);
        // An empty uid sends the user to the login screen with the item's kind, id, title and
        // image, instead of making a request.
        if (loginUid.length() != 0) {
            Log.i("newsdetailA", "uid = " + loginUid);
            Log.i("newsdetailA", "Type = " + newsType);
            Log.i("newsdetailA", "TopId = " + newsId);
            OkHttpUtils
                    .post()
                    .url(collectUrl)
                    .addParams("uid", loginUid)
                    .addParams("key", loginKey)
                    .addParams("news_id", newsId)
                    .build()
                    .execute(new StringCallback() {
                        // Network failures are ignored, so the icon and count stay as they were.
                        @Override
                        public void onError(Call call, Exception e) {

                        }

                        @Override
                        public void onResponse(Object response) {
                            parseCollectStatus((String) response);
                        }

                        public void parseCollectStatus(String response) {
                            Log.i("newsDetailA", "response = " + response);
                            Gson gson = new Gson();
                            collectBean = gson.fromJson(response, CollectBean.class);
                            statusCode = collectBean.getStatus();
                            String msg = collectBean.getMsg();
                            if (statusCode == 1) {
                                CollectBean.DataBean data = collectBean.getData();
                                if (data != null) {
                                    int change = data.getChange();
                                    // change 1 means the item is now collected: with collectCount
                                    // 5 the icon fills and 6 is shown. Any other value unfills the
                                    // icon and shows 4.
                                    if (change == 1) {
                                        collectCount++;
                                        favoriteButton.setImageResource(R.mipmap.ic_has_collect);
                                        collectNumText.setText("" + collectCount);
                                    } else {
                                        collectCount--;
                                        favoriteButton.setImageResource(R.mipmap.ic_collect);
                                        collectNumText.setText("" + collectCount);
                                    }
                                }
                            } else {
                                // Any status other than 1 shows the server's message as a toast
                                // and leaves the count unchanged.
                                Toast.makeText(NewsDetailA.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

        } else {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, LoginA.class);
            Log.i("NewsDetailA------", "fromact = newsdetaila");
            intent.putExtra("fromact", "newsdetaila");
            intent.putExtra("type", newsKind);
            intent.putExtra("id", newsId);
            intent.putExtra("title",newsTitle);
            intent.putExtra("listImg",imageUrl);
            startActivity(intent);
        }
    }

    /**
     * 切换Zan状态
     */
    @SuppressLint("SetTextI18n")
    private void toggleZan() {
        Log.i("newsdetailA", "zanuid = " + loginUid);
        Log.i("newsdetailA", "zanType = " + newsType);
        Log.i("newsdetailA", "zanTopId = " + newsId);
        Log.i("newsdetailA", "zanDetailType = " + detailTypeExtra);

        // Same login gate and request shape as toggleCollect, but posted to the like endpoint.
        if (loginUid.length() != 0) {
            Log.i("newsdetailA", "getZan中的uid = " + loginUid);
            Log.i("newsdetailA", "getZan中的Type = " + newsKind + "TopId = " + newsId);
            OkHttpUtils
                    .post()
                    .url(zanUrl)
                    .addParams("uid", loginUid)
                    .addParams("key", loginKey)
                    .addParams("news_id", newsId)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {

                        }

                        @Override
                        public void onResponse(Object response) {
                            parseZanResult((String) response);
                        }

                        public void parseZanResult(String response) {
                            Log.i("newsDetailA2", "response = " + response);
                            Gson gson = new Gson();
                            zanBean = gson.fromJson(response, ZanBean.class);
                            statusCode = zanBean.getStatus();
                            String msg = zanBean.getMsg();

                            if (statusCode == 1) {
                                ZanBean.DataBean data = zanBean.getData();
                                if (data != null) {
                                    // The zanFlag field is not updated here. like follows the same
                                    // rule as collect's change: 1 adds one and shows the active icon.
                                    int like = zanBean.getData().getLike();
                                    if (like == 1) {
                                        zanCount++;
                                        zanButton.setImageResource(R.mipmap.ic_has_good);
                                        zanNumText.setText("" + zanCount);
                                        // The new like state is also persisted under
                                        // "zancai"/"zan", the key readIntent loads into zanFlag.
                                        SpUtils.putBoolean(NewsDetailA.this,"zancai","zan",true);
                                    } else {
                                        zanCount--;
                                        zanButton.setImageResource(R.mipmap.ic_good);
                                        zanNumText.setText("" + zanCount);
                                        SpUtils.putBoolean(NewsDetailA.this,"zancai","zan",false);
                                    }
                                }
                            } else {
                                Toast.makeText(NewsDetailA.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

        } else {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, LoginA.class);
            intent.putExtra("fromact", "newsdetaila");
            intent.putExtra("type",newsKind);
            intent.putExtra("id",newsId);
            intent.putExtra("title",newsTitle);
            intent.putExtra("listImg",imageUrl);
            startActivity(intent);
        }
    }


    /**
     * Maps arg1 to a toast: 1 is success with msg.obj appended, 2 is failure, 3 is cancel, and
     * other values do nothing. Returning false lets a Handler go on to its own handleMessage.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.arg1) {
            case 1: {
                // 成功
                Toast.makeText(this, "分享成功123" + msg.obj, Toast.LENGTH_SHORT).show();
                System.out.println("分享回调成功------------");
            }
            break;
            case 2: {
                // 失败
                Toast.makeText(this, "分享失败123" + msg.obj, Toast.LENGTH_SHORT).show();
                System.out.println("分享回调失败------------");
            }
            break;
            case 3: {
                // 取消
                Toast.makeText(this, "分享取消123", Toast.LENGTH_SHORT).show();
            }
            break;
        }
        return false;
    }

    /**
     * 1. 加载视频
     *
     * @param type
     * @param id
     */
    @SuppressLint("SetJavaScriptEnabled")
    void loadDetailVideo(String type, final String id) {
        videoPageUrl = videoUrl + "?id=" + id;
        webView.loadUrl(videoPageUrl);
        Log.i("newsdetailA", "detailVideoUrl = " + videoPageUrl);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("webview", "url = " + url);
                // URLs are matched by substring, in this order. A URL containing "comment" opens
                // the comment screen even if it also contains "tag", and a js2app URL containing
                // either word never reaches the network branch. A "tag" URL without '=' carries no
                // tag and loads as an ordinary link.
                if (url.contains("comment")) {
                    Log.i("NewsDetailA---", "url走的是comment");
                    Intent intent = new Intent(NewsDetailA.this, WriteCommentA.class);
                    intent.putExtra("type", newsKind);
                    intent.putExtra("id", id);
                    intent.putExtra("title",newsTitle);
                    intent.putExtra("listImg",imageUrl);
                    startActivity(intent);
                } else if (url.contains("tag") && url.contains("=")) {
                    Log.i("NewsDetailA---", "url走的是tagSearch");
                    Intent intent = new Intent(NewsDetailA.this, SearchA.class);
                    // A '%' not followed by two hex digits is rewritten as "%25", the
                    // percent-encoding of '%' itself. So "q=50%off" becomes "q=50%25off", while
                    // valid escapes such as "%E5" stay as they are.
                    String escapedUrl = url.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
                    // The tag is the text after the first '=' and before any second '='.
                    String[] parts = escapedUrl.split("=");
                    String tag = UrlDecoder.decode(parts[1]);
                    intent.putExtra("tag", tag);
                    Log.i("NewsDetailA---", "直接获取的tag = " + parts[1]);
                    Log.i("NewsDetailA---", "解码之后的tag = " + tag);
                    startActivity(intent);
                } else if (url.contains("js2app://detectnetwork")) {
                    //检测网络,并且根据网络状况来播放视频
                    Log.i("---NewsDetailVideo---", "wifiIsAvailable = " + wifiAvailable);
                    Log.i("---NewsDetailVideo---", "mobileIsAvailable = " + mobileAvailable);
                    Log.i("---NewsDetailVideo---", "use3G = " + use3G);
                    Log.i("---NewsDetailVideo---", "noticeIsChecked = " + noticeChecked);
                    // Wi-Fi plays at once by calling the page's handleVideoClick function. Mobile
                    // data either asks first or plays, depending on noticeChecked. With neither,
                    // only a toast is shown.
                    if (wifiAvailable) {
                        //如果WIfi可用话
                        Log.i("---NewsDetailVideo---", "WIFI可用，直接播放---");

                        webView.loadUrl("javascript:handleVideoClick()");
                    } else {
                        // wifi不可用的话先看下手机网络状态
                        Log.i("---NewsDetailVideo---", "WIFI不可用，先看网络情况---");
                        if (mobileAvailable) {
                            // 用户开启提醒时，提示用户使用3G4G流量播放
                            Log.i("---NewsDetailVideo---", "手机网络可用---");
                            if (noticeChecked) {
                                Log.i("---NewsDetailVideo---", "提示用户使用3G4G流量播放---");
                                //提示用户使用流量播放
                                showTrafficDialog();
                            } else {
                                Log.i("---NewsDetailVideo---", "用户不用提醒3G4G，直接播放---");
                                webView.loadUrl("javascript:handleVideoClick()");
                            }
                        } else {
                            Log.i("---NewsDetailVideo---", "手机网络也不可用---");
                            Toast.makeText(NewsDetailA.this, "无网络连接", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // Ordinary links load in place and the scroll view jumps to the top. Counts
                    // are then requested again for newsId, which this branch does not change.
                    view.loadUrl(url);
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                    loadZanAndCollectStatus();
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The loading animation covers the time between page start and page finish for
                // every load, including in-place link loads.
                loadingGif.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingGif.setVisibility(View.GONE);
            }

        });
    }

    /**
     * The dialog cannot be dismissed by back or outside taps. Only the confirm button starts
     * playback, and cancel just closes it.
     */
    private void showTrafficDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("流量提醒")
                .setMessage("使用流量播放？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        webView.loadUrl("javascript:handleVideoClick()");
                    }
                })
                .setNegativeButton("取消", null).setCancelable(false);
        builder.show();

    }


    /**
     * Dispatches by view id to the same actions as bindClickListeners, with each icon and its
     * surrounding layout mapped to the same call. The comment entries here also pass the title and
     * list image.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_detail_back:
                finish();
                break;
            case R.id.rl_detail_favorite:
                toggleCollect();
                break;
            case R.id.iv_detail_favorite:
                toggleCollect();
                break;
            case R.id.rl_detail_zan:
                toggleZan();
                break;
            case R.id.iv_detail_good:
                toggleZan();
                break;
            case R.id.rl_detail_comment:
                Intent rowIntent = new Intent(this,WriteCommentA.class);
                rowIntent.putExtra("type",newsKind);
                rowIntent.putExtra("id",newsId);
                rowIntent.putExtra("title",newsTitle);
                rowIntent.putExtra("listImg",imageUrl);
                Log.i("NewsDetailARL", "title = " + newsTitle);
                Log.i("NewsDetailARL", "listImg = " + imageUrl);
                startActivity(rowIntent);
                break;
            case R.id.iv_detail_comment:
                Intent intent = new Intent(this, WriteCommentA.class);
                intent.putExtra("type",newsKind);
                intent.putExtra("id",newsId);
                intent.putExtra("title",newsTitle);
                intent.putExtra("listImg",imageUrl);
                Log.i("NewsDetailA", "title = " + newsTitle);
                Log.i("NewsDetailA", "listImg = " + imageUrl);
                startActivity(intent);
                break;
            case R.id.iv_detail_share:
                // 分享功能
                showShareDialog();
                break;
        }
    }


    /**
     * 分享Dialog
     */
    private void showShareDialog() {
        // The dialog is shown before its listener is attached. Every option dismisses it after
        // acting, and cancel only dismisses.
        final ShareDialog dialog = new ShareDialog(this);
        dialog.show();
        dialog.setShareListener(new ShareDialog.ShareListener() {

            @Override
            public void shareWechat() {

                // Each share handler initializes ShareSDK itself before asking for its platform.
                ShareSDK.initSDK(NewsDetailA.this);
                // 微信朋友
                Platform wechat = ShareSDK.getPlatform(NewsDetailA.this,
                        Wechat.NAME);
                Wechat.ShareParams wsp = new Wechat.ShareParams();
                wsp.setShareType(Platform.SHARE_WEBPAGE);
                shareUrl = "http://cn.starfan.example/news/detail/id/"+newsId;
                wsp.setUrl(shareUrl);
                // intro and shareTitle are filled only by the judge response; until it arrives,
                // intro concatenates as the text "null".
                wsp.setText(intro + " " + shareUrl);
                wsp.setTitle(shareTitle);
                wsp.setImageUrl(imageUrl);
                wechat.share(wsp);
                dialog.dismiss();
            }

            @Override
            public void shareWechatMoments() {
                ShareSDK.initSDK(NewsDetailA.this);
                // 微信朋友圈
                Platform moments = ShareSDK.getPlatform(NewsDetailA.this,
                        WechatMoments.NAME);
                WechatMoments.ShareParams wmsp = new WechatMoments.ShareParams();
                wmsp.setShareType(Platform.SHARE_WEBPAGE);
                shareUrl = "http://cn.starfan.example/news/detail/id/"+newsId;
                wmsp.setUrl(shareUrl);
                wmsp.setText(intro + " " + shareUrl);
                wmsp.setTitle(shareTitle);
                wmsp.setImageUrl(imageUrl);
                moments.share(wmsp);
                dialog.dismiss();

            }

            @Override
            public void shareSinaWeibo() {
                ShareSDK.initSDK(NewsDetailA.this);
                Platform.ShareParams sharePara = new Platform.ShareParams();
                shareUrl = "http://cn.starfan.example/news/detail/id/"+newsId;
                // Weibo gets no title or link field, so the title, intro and link all go into the
                // text.
                sharePara.setText(newsTitle + " " + intro + " " + shareUrl);

                sharePara.setImageUrl(imageUrl);
                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                weibo.share(sharePara);
                dialog.dismiss();

            }

            @Override
            public void shareQQ() {
                ShareSDK.initSDK(NewsDetailA.this);
                Platform.ShareParams qq = new Platform.ShareParams();
                qq.setTitle(shareTitle);
                shareUrl = "http://cn.starfan.example/news/detail/id/"+newsId;
                qq.setTitleUrl(shareUrl);
                qq.setText(intro + " " + shareUrl);
                qq.setImageUrl(imageUrl);
                qq.setSite(getString(R.string.app_name));
                qq.setSiteUrl(shareUrl);
                Platform qqPlatform = ShareSDK.getPlatform(QQ.NAME);
                // Only the QQ and QZone shares attach a listener, and it reacts only to completion
                // with a toast; errors and cancels are silent.
                qqPlatform.setPlatformActionListener(new PlatformActionListener() {

                    @Override
                    public void onError(Platform platform, int action, Throwable t) {

                    }

                    @Override
                    public void onComplete(Platform platform, int action,
                                           HashMap<String, Object> res) {
                        Toast.makeText(NewsDetailA.this, "已成功分享", Toast.LENGTH_LONG)
                                .show();
                    }

                    @Override
                    public void onCancel(Platform platform, int action) {

                    }
                });
                qqPlatform.share(qq);
                dialog.dismiss();
            }

            @Override
            public void shareQZone() {
                ShareSDK.initSDK(NewsDetailA.this);
                Platform.ShareParams qzoneParams = new Platform.ShareParams();
                qzoneParams.setTitle(shareTitle);
                shareUrl = "http://cn.starfan.example/news/detail/id/"+newsId;
                qzoneParams.setTitleUrl(shareUrl);
                qzoneParams.setText(intro + " " + shareUrl);
                qzoneParams.setImageUrl(imageUrl);
                qzoneParams.setSite(getString(R.string.app_name));
                qzoneParams.setSiteUrl(shareUrl);
                Platform qzone = ShareSDK.getPlatform(QZone.NAME);
                qzone.setPlatformActionListener(new PlatformActionListener() {

                    @Override
                    public void onError(Platform platform, int action, Throwable t) {

                    }

                    @Override
                    public void onComplete(Platform platform, int action,
                                           HashMap<String, Object> res) {
                        Toast.makeText(NewsDetailA.this, "已成功分享", Toast.LENGTH_LONG)
                                .show();
                    }

                    @Override
                    public void onCancel(Platform platform, int action) {

                    }
                });
                qzone.share(qzoneParams);
                dialog.dismiss();
            }

            @Override
            public void copyLink() {
                // Copies the app's page address, not the shareUrl used by the share handlers.
                ClipboardUtils.copy(videoPageUrl, NewsDetailA.this);
                Toast.makeText(NewsDetailA.this, "复制成功", Toast.LENGTH_LONG)
                        .show();
                dialog.dismiss();
            }

            @Override
            public void cancel() {
                dialog.dismiss();

            }
        });
    }

    private void initViews() {
        //获取屏幕的宽度
        Display display = this.getWindowManager().getDefaultDisplay();
        // The loading GIF is sized to two fifths of the screen width, so a 1080-pixel-wide display
        // gives 432.
        int width = display.getWidth();
        loadingGif = (GifImageView) findViewById(R.id.gif_view_loading);
        ViewGroup.LayoutParams imgViewLayoutParams = loadingGif.getLayoutParams();
        imgViewLayoutParams.width = width * 2 / 5;
        loadingGif.setImageResource(R.drawable.icon_loading_new);
        MediaController mediaController = new MediaController(this);
        // The cast requires the loading drawable to be a GIF resource, since GifDrawable is the
        // player given to the MediaController.
        GifDrawable gifDrawable = (GifDrawable) loadingGif.getDrawable();
        mediaController.setMediaPlayer(gifDrawable);
        mediaController.setAnchorView(loadingGif);
        //wlan 无连接是显示不同
        noticeNoWlanText = (TextView) findViewById(R.id.tv_notice_no_wlan);
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        videoContainer = (FrameLayout) findViewById(R.id.show_video_layout);
        backTopButton = (ImageView) findViewById(R.id.iv_discover_back);
        detailTitleText = (TextView) findViewById(R.id.detailTitle);
        authorText = (TextView) findViewById(R.id.detailAuthor);
        timeText = (TextView) findViewById(R.id.detailTime);
        webContainer = (LinearLayout) findViewById(R.id.ll_detailWebView);
        // The WebView is created in code with the application context and placed into the
        // container rather than inflated. onDestroy tears it down.
        webView = new WebView(getApplicationContext());
        webContainer.addView(webView);

        backButton = (ImageView) findViewById(R.id.iv_detail_back);
        shareButton = (ImageView) findViewById(R.id.iv_detail_share);
        favoriteButton = (ImageView) findViewById(R.id.iv_detail_favorite);
        zanButton = (ImageView) findViewById(R.id.iv_detail_good);
        commentButton = (ImageView) findViewById(R.id.iv_detail_comment);

        //顶部标题设置
        titleTopText = (TextView) findViewById(R.id.tv_newsdetail_title_top);
        homeButton = (ImageView) findViewById(R.id.iv_home_back);
        shareTopButton = (ImageView) findViewById(R.id.iv_detail_share_top);
        //赞，收藏数，评论数
        zanNumText = (TextView) findViewById(R.id.tv_zan_num);
        collectNumText = (TextView) findViewById(R.id.tv_collect_num);
        commentNumText = (TextView) findViewById(R.id.tv_comment_num);
        commentTitleNumText = (TextView) findViewById(R.id.tv_title_comment_num);
        //评论内容显示
        commentMoreText = (TextView) findViewById(R.id.tv_comment_more);
        commentRecycler = (RecyclerView) findViewById(R.id.rl_comment);
        //文章类型不同底部点赞收藏评论栏显示不同
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom_detail);
        commentLayout = (RelativeLayout) findViewById(R.id.rl_detail_comment);
        zanLayout = (RelativeLayout) findViewById(R.id.rl_detail_zan);
        favoriteLayout = (RelativeLayout) findViewById(R.id.rl_detail_favorite);
        backLayout = (RelativeLayout) findViewById(R.id.rl_back_news_detail);
    }

    @Override
    protected void onDestroy() {
        // The WebView's child views are removed before it is destroyed, and all of this happens
        // before super.onDestroy. webView must not be used after this point.
        loadingGif.clearAnimation();
        loadingGif.destroyDrawingCache();
        webView.removeAllViews();
        webView.destroy();
        super.onDestroy();
    }

}
