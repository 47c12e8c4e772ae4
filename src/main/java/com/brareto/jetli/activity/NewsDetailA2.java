/*
 * Shows one news item: it reads the login uid and key from preferences and the item's type, id,
 * detail type and class name from the launching intent, then fills a header, an optional
 * horizontal selection strip and a recommended-video list. Two posts go to the same detail
 * address. loadCondition sends the user credentials and sets the like, dislike and collect icons
 * from the reply's condition block; DetailCallback sends only type and id and fills the header and
 * the recommendations. The like, dislike and collect buttons each post uid, key, detail type and
 * id to their own endpoint and set the icon from the returned status, all writing the shared
 * status field.
 */
package com.brareto.jetli.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.brareto.jetli.R;
import com.brareto.jetli.adapter.SelectionAdapter;
import com.brareto.jetli.adapter.VideoAdapter;
import com.brareto.jetli.bean.CollectBean;
import com.brareto.jetli.bean.VideoBean;
import com.brareto.jetli.bean.ZanBean;
import com.brareto.jetli.config.ApiUrls;
import com.brareto.jetli.utils.ClipboardUtils;
import com.brareto.jetli.utils.SpUtils;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.List;

import okhttp3.Call;

public class NewsDetailA2 extends AppCompatActivity {

    /**
     * These empty defaults are overwritten in onCreate by getStringExtra, which yields null for
     * any extra the intent lacks.
     */
    private String type = "";
    private String id = "";
    private String detailType = "";
    private String className = "";

    /**
     * Extra names a caller uses to pass values in; onCreate reads typeKey, idKey, detailTypeKey
     * and classNameKey, and dessertationKey's value is also the type that turns on the selection
     * strip.
     */
    public static String typeKey = "type";
    public static String voidKey = "void";
    public static String classNameKey = "classname";
    public static String dessertationKey = "dessertation";
    public static String idKey = "id";
    public static String detailTypeKey = "detailtype";

    private RelativeLayout contentLayout;
    private LinearLayout selectionsLayout;
    private LinearLayout recommendLayout;
    private RecyclerView selectionRecycler;
    private SelectionAdapter selectionAdapter;

    private RecyclerView recommendRecycler;
    private VideoAdapter recommendAdapter;

    private ImageView backButton;
    private TextView titleView;

    private ImageView topImage;
    private ImageView headImage;
    private TextView authorName;
    private TextView timeView;
    private TextView contentView;

    private ImageView shareButton;
    private ImageView goodButton;
    private ImageView notLikeButton;
    private ImageView favoriteButton;
    private ImageView commentButton;

    private static String detailUrl = ApiUrls.BASE_URL + ApiUrls.NEWS_INFO;
    private static String zanUrl = ApiUrls.BASE_URL + ApiUrls.LIKE_NEWS;
    private static String caiUrl = ApiUrls.BASE_URL + ApiUrls.CAI;
    private static String collectUrl = ApiUrls.BASE_URL + ApiUrls.TOGGLE_COLLECT;

    private String uid;
    private String userKey;
    /**
     * Hold the latest like/dislike or collect reply; status is written by whichever of the three
     * toggle callbacks answered last.
     */
    ZanBean zanBean;
    CollectBean collectBean;
    private int status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail2);

        MainActivity.setMiuiStatusBarDark(getWindow(), true);
        MainActivity.setMeizuStatusBarDark(getWindow(), true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(option);
        }

        // An empty uid, the default when nothing is stored, is what the toggle methods treat as
        // not logged in.
        uid = SpUtils.getString(this, "uidkey", "uid", "");
        userKey = SpUtils.getString(this, "uidkey", "key", "");

        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getStringExtra(typeKey);
            id = intent.getStringExtra(idKey);
            detailType = intent.getStringExtra(detailTypeKey);
            className = intent.getStringExtra(classNameKey);
        }

        // initViews must come before the calls after it, since it binds the title, button and
        // section fields that setTitleText, initContentViews and the selection and recommendation
        // setup read.
        loadCondition();
        initViews();
        setTitleText();
        initContentViews();
        // A type of "dessertation" shows the selection strip; any other value, including null from
        // a missing extra, hides it with GONE so it takes no space.
        if (dessertationKey.equals(type)) {
            initSelectionView();
            initSelectionList();
        } else {
            selectionsLayout.setVisibility(View.GONE);
        }
        // The recommendation adapter is created before the detail request is sent, because
        // DetailCallback hands its list to recommendAdapter.
        initRecommendView();
        initRecommendList();

        // This request carries no uid or key; it supplies only content, while the per-user icon
        // state comes from loadCondition.
        OkHttpUtils.post().url(detailUrl).addParams("type", type).addParams("id", id).build().execute(new DetailCallback());
        setClickListeners();
    }

    private void loadCondition() {
        // Parameters are id, type, uid and key; a failed request does nothing, leaving the icons
        // as the layout sets them.
        OkHttpUtils.post().url(detailUrl).addParams("id", id).addParams("type", type).addParams("uid", uid).addParams("key", userKey).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(Object response) {
                parseCondition((String) response);
            }

            public void parseCondition(String conditionResponse) {
                Log.i("newsDetailA2", "conditionResponse = " + conditionResponse);
                Gson gson = new Gson();
                VideoBean bean = gson.fromJson(conditionResponse, VideoBean.class);
                int state = bean.getStatus();
                Log.i("newsdetaila2", "state = " + state);
                Log.i("newsdetaila2", "response = " + conditionResponse);
                // Only status 1 is acted on; a missing condition block leaves all icons untouched,
                // and each flag picks its marked icon (ic_has_good, ic_has_bad, ic_collect) when
                // it equals 1 and the other icon for any other value, e.g. zan 1, cai 0, collect 0
                // gives ic_has_good, ic_bad and ic_favorite.
                if (state == 1) {
                    bean.getDate();
                    VideoBean.ConditionBean condition = bean.getCondition();
                    if (condition != null) {
                        if (condition.getZan() == 1) {
                            goodButton.setImageResource(R.mipmap.ic_has_good);
                        } else {
                            goodButton.setImageResource(R.mipmap.ic_good);
                        }

                        if (condition.getCai() == 1) {
                            notLikeButton.setImageResource(R.mipmap.ic_has_bad);
                        } else {
                            notLikeButton.setImageResource(R.mipmap.ic_bad);
                        }

                        if (condition.getCollect() == 1) {
                            favoriteButton.setImageResource(R.mipmap.ic_collect);
                        } else {
                            favoriteButton.setImageResource(R.mipmap.ic_favorite);
                        }
                    }
                }
            }
        });
    }

    private void setTitleText() {
        titleView.setText(className);
    }

    private void setClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // overridePendingTransition is called directly after finish so the slide pair
                // replaces the default exit animation.
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        goodButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleGood();
            }
        });

        notLikeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDislike();
            }
        });

        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCollect();
            }
        });

        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment screen receives detailType, not the intent's type, under the key
                // "type", along with the item id.
                Intent intent = new Intent(NewsDetailA2.this, WriteCommentA.class);
                intent.putExtra("type", detailType);
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });
    }

    private void toggleCollect() {
        // A non-empty uid stands for a logged-in user; otherwise no request is sent and a log-in
        // prompt toast is shown.
        if (uid.length() != 0) {
            OkHttpUtils.post().url(collectUrl).addParams("uid", uid).addParams("key", userKey).addParams("Type", detailType).addParams("TopId", id).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {

                }

                @Override
                public void onResponse(Object response) {
                    parseCollect((String) response);
                }

                public void parseCollect(String collectResponse) {
                    Log.i("newsDetailA2", "response = " + collectResponse);
                    collectBean = new Gson().fromJson(collectResponse, CollectBean.class);
                    status = collectBean.getStatus();
                    // Status 1 sets ic_collect with a success toast and 2 sets ic_favorite with a
                    // cancel toast; any other status changes neither the icon nor shows a toast.
                    if (status == 1) {
                        favoriteButton.setImageResource(R.mipmap.ic_collect);
                        Toast.makeText(NewsDetailA2.this, "收藏成功！！！", Toast.LENGTH_SHORT).show();
                    } else if (status == 2) {
                        favoriteButton.setImageResource(R.mipmap.ic_favorite);
                        Toast.makeText(NewsDetailA2.this, "取消收藏成功！！！", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            Toast.makeText(this, "请先登陆！！！", Toast.LENGTH_SHORT).show();
        }
    }

    private void toggleDislike() {
        if (uid.length() != 0) {
            // Same parameters as the like request (uid, key, Type and TopId) sent to the dislike
            // endpoint, and the reply is also parsed as a ZanBean.
            OkHttpUtils.post().url(caiUrl).addParams("uid", uid).addParams("key", userKey).addParams("Type", detailType).addParams("TopId", id).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {

                }

                @Override
                public void onResponse(Object response) {
                    parseDislike((String) response);
                }

                public void parseDislike(String dislikeResponse) {
                    Log.i("newsDetailA2", "response = " + dislikeResponse);
                    zanBean = new Gson().fromJson(dislikeResponse, ZanBean.class);
                    status = zanBean.getStatus();
                    // 1 marks the dislike, 2 clears it, and -3 only shows a toast that like and
                    // dislike cannot both be set, leaving the icon unchanged.
                    if (status == 1) {
                        notLikeButton.setImageResource(R.mipmap.ic_has_bad);
                        Toast.makeText(NewsDetailA2.this, "点踩成功！！！", Toast.LENGTH_SHORT).show();
                    } else if (status == 2) {
                        notLikeButton.setImageResource(R.mipmap.ic_bad);
                        Toast.makeText(NewsDetailA2.this, "取消成功！！！", Toast.LENGTH_SHORT).show();
                    } else if (status == -3) {
                        Toast.makeText(NewsDetailA2.this, "赞和踩只能点一个！！！", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            Toast.makeText(this, "请先登陆！！！", Toast.LENGTH_SHORT).show();
        }
    }

    private void toggleGood() {
        if (uid.length() != 0) {
            OkHttpUtils.post().url(zanUrl).addParams("uid", uid).addParams("key", userKey).addParams("Type", detailType).addParams("TopId", id).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {

                }

                @Override
                public void onResponse(Object response) {
                    parseGood((String) response);
                }

                public void parseGood(String zanResponse) {
                    Log.i("newsDetailA2", "response = " + zanResponse);
                    zanBean = new Gson().fromJson(zanResponse, ZanBean.class);
                    status = zanBean.getStatus();
                    if (status == 1) {
                        goodButton.setImageResource(R.mipmap.ic_has_good);
                        // Besides the icon, a zan flag in the zancai preferences file records the
                        // result, true after status 1.
                        SpUtils.putBoolean(NewsDetailA2.this, "zancai", "zan", true);
                        Toast.makeText(NewsDetailA2.this, "点赞成功！！！", Toast.LENGTH_SHORT).show();
                    } else if (status == 2) {
                        goodButton.setImageResource(R.mipmap.ic_good);
                        // On status 2 SpUtils.clear runs on the zancai file first, and only then
                        // is zan written as false.
                        SpUtils.clear(NewsDetailA2.this, "zancai");
                        SpUtils.putBoolean(NewsDetailA2.this, "zancai", "zan", false);
                        Toast.makeText(NewsDetailA2.this, "取消成功！！！", Toast.LENGTH_SHORT).show();
                    } else if (status == -3) {
                        Toast.makeText(NewsDetailA2.this, "赞和踩只能点一个！！！", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            Toast.makeText(this, "请先登陆！！！", Toast.LENGTH_SHORT).show();
        }
    }

    private void share() {
        // The SDK is initialised on every share; the title, text, comment and addresses are fixed
        // values, not taken from the shown item.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle("标题");
        oks.setText("我是分享文本");
        oks.setUrl("http://app.example/");
        oks.setComment("我是测试评论文本");
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl("http://app.example/");

        oks.setUrl("http://app.example/");
        oks.setTitleUrl("http://app.example/");
        oks.setImageUrl("http://images.example/img/special-1.jpg");
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ssdk_oks_classic_copylink);
        // The extra copy-link entry copies the static detailUrl, which carries no item id, to the
        // clipboard and also stores it under url in the copyurl preferences file.
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SpUtils.putString(NewsDetailA2.this, "copyurl", "url", detailUrl);
                ClipboardUtils.copy(detailUrl, NewsDetailA2.this);
                Toast.makeText(NewsDetailA2.this, "复制成功", Toast.LENGTH_LONG).show();
            }
        };
        oks.setCustomerLogo(bitmap, "复制链接", clickListener);
        // 启动分享GUI
        oks.show(this);
    }

    private void initRecommendList() {
        recommendAdapter = new VideoAdapter(this);
        recommendRecycler.setAdapter(recommendAdapter);
    }

    private void initRecommendView() {
        // Both the recommendation and selection sections contain a view with id recyclerView, so
        // each lookup is scoped to its own parent layout to get the right list.
        recommendRecycler = (RecyclerView) recommendLayout.findViewById(R.id.recyclerView);
        // Default vertical orientation for the recommendations, unlike the horizontal selection
        // strip.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recommendRecycler.setLayoutManager(manager);
    }

    private void initSelectionList() {
        selectionAdapter = new SelectionAdapter(this);
        selectionRecycler.setAdapter(selectionAdapter);
    }

    private void initContentViews() {
        topImage = (ImageView) contentLayout.findViewById(R.id.iv_top);
        headImage = (ImageView) contentLayout.findViewById(R.id.iv_head_sculpture);
        authorName = (TextView) contentLayout.findViewById(R.id.tv_author_name);
        timeView = (TextView) contentLayout.findViewById(R.id.tv_time);
        contentView = (TextView) contentLayout.findViewById(R.id.tv_content);
    }

    private void showDetail(VideoBean.DateBean dateBean) {
        // Picasso loads the video cover into the top image asynchronously, so the image may appear
        // after the text fields are set.
        Picasso.with(this).load(dateBean.getVideoimg()).into(topImage);
        authorName.setText(dateBean.getName());
        timeView.setText(formatTime(dateBean));
        contentView.setText(dateBean.getIntro());
    }

    private String formatTime(VideoBean.DateBean dateBean) {
        // addtime must be a decimal string read as epoch milliseconds, e.g. "60000" becomes one
        // minute past the epoch in the device time zone, printed as year/month/day, two spaces,
        // then 24-hour time; a non-numeric or null value makes parseLong throw
        // NumberFormatException.
        String serverTime = dateBean.getAddtime();
        long detailTime = Long.parseLong(serverTime);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd  HH:mm");
        return sdf.format(detailTime);
    }

    private void initSelectionView() {
        // A horizontal layout makes the selections a single side-scrolling row.
        selectionRecycler = (RecyclerView) selectionsLayout.findViewById(R.id.recyclerView);
        //注意设置水平线性展开
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectionRecycler.setLayoutManager(linearLayoutManager);
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_newsdetail_back);
        titleView = (TextView) findViewById(R.id.tv_newsdetail_title_total);
        contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
        selectionsLayout = (LinearLayout) findViewById(R.id.selections_layout);
        recommendLayout = (LinearLayout) findViewById(R.id.recommend_layout);

        shareButton = (ImageView) findViewById(R.id.iv_detail_share);
        goodButton = (ImageView) findViewById(R.id.iv_detail_good);
        notLikeButton = (ImageView) findViewById(R.id.iv_detail_notlike);
        favoriteButton = (ImageView) findViewById(R.id.iv_detail_favorite);
        commentButton = (ImageView) findViewById(R.id.iv_detail_comment);
    }

    class DetailCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e) {

        }

        @Override
        public void onResponse(Object response) {
            parseDetail((String) response);
        }

        public void parseDetail(String detailResponse) {
            Gson gson = new Gson();
            VideoBean bean = gson.fromJson(detailResponse, VideoBean.class);
            int state = bean.getStatus();
            Log.i("newsdetaila2", "state = " + state);
            Log.i("newsdetaila2", "response = " + detailResponse);
            // Only status 1 is used; the item block and the recommendation list are each optional,
            // so either can be absent without affecting the other.
            if (state == 1) {
                VideoBean.DateBean dateBean = bean.getDate();
                if (dateBean != null) {
                    showDetail(dateBean);
                }
                List<VideoBean.ListBean> recommendList = bean.getList();
                if (recommendList != null) {
                    // recommendAdapter is already set here because initRecommendList ran in
                    // onCreate before this request was sent.
                    recommendAdapter.setVideoList(recommendList);
                }
            }
        }
    }
}
