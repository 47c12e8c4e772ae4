/*
 * Displays an article as a web page: the id from the launching intent is appended to the
 * movie-detail address and loaded into a WebView with JavaScript enabled, and links tapped inside
 * stay in that WebView. At the same time the id is posted to the same address to fetch a title,
 * description and image for sharing. The title bar and back icon close the screen, the share icon
 * opens a share sheet built from those fields, and resume and pause are reported to MobclickAgent.
 */
package com.brareto.jetli.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.brareto.jetli.R;
import com.brareto.jetli.bean.FilmDetailBean;
import com.brareto.jetli.config.ApiUrls;
import com.brareto.jetli.utils.ClipboardUtils;
import com.brareto.jetli.utils.SpUtils;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class NewsDetailClassicA extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout titleLayout;
    private TextView titleView;
    private ImageView backButton;
    private ImageView shareButton;
    private WebView webView;
    private ScrollView scrollView;

    private String uid;
    private String userKey;
    /**
     * articleId comes from the intent; detailUrl is built from it in loadArticle and reused by
     * share and by the copy-link action.
     */
    private String articleId;
    private String detailUrl;
    private String shareTitle;
    private String shareDescription;
    private String shareImageUrl;

    static final String detailBaseUrl = ApiUrls.BASE_URL + ApiUrls.MOVIE_DETAIL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_news_detail_classic);
        MainActivity.setMiuiStatusBarDark(getWindow(), true);
        MainActivity.setMeizuStatusBarDark(getWindow(), true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(option);
        }

        Intent intent = getIntent();
        if (intent != null) {
            readIntent(intent);
        }

        bindViews();
        loadArticle(articleId);
        loadShareInfo(articleId);
        setClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onResume(this);
    }

    private void setClickListeners() {
        titleLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    private void loadArticle(String articleId) {
        // E.g. id "42" gives detailBaseUrl + "?id=42"; a missing extra is concatenated as the text
        // "null".
        detailUrl = detailBaseUrl + "?id=" + articleId;
        Log.i("NewsDetailClassicA", "detailUrl = " + detailUrl);
        webView.loadUrl(detailUrl);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new ClassicWebViewClient());
    }

    /**
     * The share title, text and image come from the same detail address, posted as in FilmDetailA.
     * They stay null until a status "1" reply arrives.
     */
    private void loadShareInfo(String articleId) {
        OkHttpUtils.post().url(detailBaseUrl).addParams("id", articleId).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                FilmDetailBean detail = new Gson().fromJson(response, FilmDetailBean.class);
                // getStatus returns a String here, so it is compared with equals("1") rather than
                // as a number.
                if (detail.getStatus().equals("1")) {
                    shareTitle = detail.getDate().getTitle();
                    shareDescription = detail.getDate().getContent();
                    shareImageUrl = detail.getDate().getVideoimg();
                }
            }
        });
    }

    //true:webView点击链接后在webView中显示
    //false:webView点击链接后用浏览器显示
    class ClassicWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("---newsdetailA---", "detailJetliUrl2 = " + url);
            // Returning true after loading the tapped address here keeps navigation inside this
            // WebView; the outer ScrollView is then moved to the top so the new page starts at its
            // head.
            view.loadUrl(url);
            scrollView.fullScroll(View.FOCUS_UP);
            return true;
        }

    }

    private void readIntent(Intent intent) {
        uid = SpUtils.getString(this, "uidkey", "uid", "");
        userKey = SpUtils.getString(this, "uidkey", "key", "");
        articleId = intent.getStringExtra("id");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page is reloaded on every pause, before the analytics pause call is made.
        webView.reload();
        MobclickAgent.onPause(this);
    }

    private void bindViews() {
        titleLayout = (RelativeLayout) findViewById(R.id.rl_newsdetail_classic_back);
        titleView = (TextView) findViewById(R.id.tv_newsdetail_classic_title_top);
        backButton = (ImageView) findViewById(R.id.iv_newsdetail_classic_back);

        shareButton = (ImageView) findViewById(R.id.iv_detail_classic_share_top);
        webView = (WebView) findViewById(R.id.detailClassicWebView);
        scrollView = (ScrollView) findViewById(R.id.scrollViewClassic);
    }

    @Override
    public void onClick(View v) {
        // Both the title bar and the back icon close the screen; clicks from any other view fall
        // to default and do nothing.
        switch (v.getId()) {
            case R.id.rl_newsdetail_classic_back://返回
                finish();
                break;
            case R.id.iv_newsdetail_classic_back:
                finish();
                break;

            case R.id.iv_detail_classic_share_top://分享
                share();
                break;
            default:
                break;
        }
    }

    private void share() {
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle(shareTitle);

        oks.setTitleUrl(detailUrl);
        // The text joins a fixed prefix, the fetched description and the page address, e.g. "分享文本
        // desc url"; if the fetch has not yet returned, the description part reads "null".
        oks.setText("分享文本 " + shareDescription + " " + detailUrl);
        oks.setImageUrl(shareImageUrl);
        oks.setUrl(detailUrl);

        oks.setComment("我是测试评论文本");
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(detailUrl);

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ssdk_oks_classic_copylink);
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Preferences get detailBaseUrl without the id, while the clipboard gets detailUrl
                // with it.
                SpUtils.putString(NewsDetailClassicA.this, "copyurl", "url", detailBaseUrl);
                ClipboardUtils.copy(detailUrl, NewsDetailClassicA.this);
                Toast.makeText(NewsDetailClassicA.this, "复制成功", Toast.LENGTH_LONG).show();
            }
        };
        oks.setCustomerLogo(bitmap, "复制链接", clickListener);
        // 启动分享GUI
        oks.show(this);
    }
}
