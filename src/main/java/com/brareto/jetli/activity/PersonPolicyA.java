/*
 * Shows the privacy policy or the terms of use in a WebView, picked by the "personstyle" extra of
 * the starting intent. onCreate builds the views and the back button. onResume then reads the
 * extra to set the title and URL, checks connectivity and either shows a no-network notice or
 * loads the page. A GIF spinner is visible while a page loads, and the WebViewClient's start and
 * finish callbacks toggle it.
 */
package com.brareto.jetli.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;

import com.brareto.jetli.R;
import com.brareto.jetli.utils.NetworkUtils;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class PersonPolicyA extends AppCompatActivity {

    /*
    * 初始化组件
    * */
    private TextView titleText;
    private TextView noWlanNotice;
    private WebView webView;
    private ImageView backButton;
    private GifImageView loadingView;

    private String personStyle;
    private String pageUrl;
    /**
     * Set in onCreate and again in each onResume. Only the onResume values decide whether the page
     * is shown.
     */
    private boolean hasWlan, hasNetwork;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_person_policy);
        /*************** 状态栏样式 **************/
        MainActivity.setMiuiStatusBarDark(getWindow(), true);
        MainActivity.setMeizuStatusBarDark(getWindow(), true);
        //判断版本是否不低于23
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            );
        }
        //WebView debug
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // setWebContentsDebuggingEnabled exists only from API 19 (KITKAT). It is process-wide, so it is on only in debuggable builds.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        //获取网络状态
        hasWlan = NetworkUtils.isWlanConnected(this);
        hasNetwork = NetworkUtils.isNetworkConnected(this);

        initViews();
        setBackClickListener();

    }



    /*设置返回按钮监听*/
    private void setBackClickListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish returns to the screen that started this one. The slide-in-left/out-right
                // pair plays the opening animation in reverse.
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
    }

    /*
    * 初始化控件
    * */
    private void initViews() {
        titleText = (TextView)findViewById(R.id.tv_title_policy);
        backButton = (ImageView)findViewById(R.id.iv_policy_back);
        webView = (WebView)findViewById(R.id.policyWebView);
        noWlanNotice = (TextView)findViewById(R.id.tv_notice_no_wlan);
        //获取屏幕
        Display disp = getWindowManager().getDefaultDisplay();
        loadingView = (GifImageView)findViewById(R.id.gif_view_loading);
        // The spinner width is two fifths of the screen width, e.g. 1080 px wide gives 1080*2/5 =
        // 432 px.
        loadingView.getLayoutParams().width = disp.getWidth()*2/5;   //大小
        loadingView.setImageResource(R.drawable.icon_loading_new);

        MediaController mc = new MediaController(this);
        // The cast holds only if the resource was decoded as a GIF, which makes the view's
        // drawable a GifDrawable.
        mc.setMediaPlayer((GifDrawable) loadingView.getDrawable());
        mc.setAnchorView(loadingView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        if (intent != null){
            // Run on every resume, so the title and pageUrl are set before the load below.
            loadStyle(intent);
        }

        //重新获取网络状态
        hasWlan = NetworkUtils.isWlanConnected(this);
        hasNetwork = NetworkUtils.isNetworkConnected(this);

        /*WebView的显示控制*/
        if (!hasWlan && !hasNetwork){
            Log.i("PersonPolicyA---","WebView隐藏");
            noWlanNotice.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }else {
            Log.i("PersonPolicyA---","WebView显示");
            noWlanNotice.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            //WebView页面加载
            webView.loadUrl(pageUrl);
            WebSettings webSettings = webView.getSettings();
            // JavaScript and the client are set on each resume, after loadUrl has been called.
            webSettings.setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient(){
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    loadingView.setVisibility(View.GONE);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    loadingView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private void loadStyle(Intent intent) {
        personStyle = intent.getStringExtra("personstyle");
        Log.i("PersonPolicyA---","personStyle = "+personStyle);
        // An extra other than "policy" or "service" leaves the title and pageUrl unchanged.
        if (personStyle.equals("policy")){
            //标题处理
            titleText.setText("隐私政策");
            //WebView的设置
            pageUrl = "http://app.example/ApiIndex/about#privacy";
        } else if (personStyle.equals("service")){
            //更换标题
            titleText.setText("使用条款");
            //WebView的设置
            pageUrl = "http://app.example/ApiIndex/about#terms";
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reloads the current page on each pause, and onResume loads pageUrl again on return.
        webView.reload();
    }
}
