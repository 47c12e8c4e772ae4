/*
 * Shows a discovery screen that loads five fixed banner images and requests a JSON list whose
 * first four category names fill the four tile labels. The network response is parsed in an
 * anonymous callback that writes into the activity's discoverBean, jetliBean, listBeans and
 * categoryId fields. A single onClick, reached through the ButterKnife binding, routes each
 * tappable view in one of two ways. It either finishes with a slide-back animation or starts
 * another activity with fixed extras. The back key is handled the same way as the back views.
 */
package com.brareto.jetli.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brareto.jetli.R;
import com.brareto.jetli.bean.DiscoverBean;
import com.brareto.jetli.config.ApiUrls;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class DiscoverA extends Activity{

    @Bind(R.id.iv_discover_title_back)
    ImageView iv_discover_title_back;
    @Bind(R.id.search)
    ImageView search;
    @Bind(R.id.imageView_main)
    ImageView imageView_main;
    @Bind(R.id.text_main)
    TextView text_main;
    @Bind(R.id.imageView0)
    ImageView imageView0;
    @Bind(R.id.text0)
    TextView text0;
    @Bind(R.id.imageView1)
    ImageView imageView1;
    @Bind(R.id.text1)
    TextView text1;
    @Bind(R.id.imageView2)
    ImageView imageView2;
    @Bind(R.id.text2)
    TextView text2;
    @Bind(R.id.imageView3)
    ImageView imageView3;
    @Bind(R.id.text3)
    TextView text3;
    @Bind(R.id.imageView4)
    ImageView imageView4;
    @Bind(R.id.text4)
    TextView text4;
    @Bind(R.id.FL_main)
    FrameLayout FL_main;
    @Bind(R.id.FL0)
    FrameLayout FL0;
    @Bind(R.id.FL1)
    FrameLayout FL1;
    @Bind(R.id.FL2)
    FrameLayout FL2;
    @Bind(R.id.FL3)
    FrameLayout FL3;
    @Bind(R.id.jetliFL)
    FrameLayout jetliFL;
    private int screenWidth;
    private int screenHeight;
    private DiscoverBean discoverBean;
    private DiscoverBean.JetliBean jetliBean;
    private List<DiscoverBean.ListBean> listBeans;
    /**
     * Filled from the cid of the first four list entries of a successful response. The tile clicks
     * below send fixed category strings and do not read these values.
     */
    private int categoryId0;
    private int categoryId1;
    private int categoryId2;
    private int categoryId3;
    /**
     * Resolved once at construction from the two ApiUrls constants; loadDiscover requests it with
     * a plain GET.
     */
    private String discoverUrl = ApiUrls.BASE_URL + ApiUrls.FIND_NEWS;
    /**
     * Banner addresses are built as this prefix, then a digit, then imageExtension; onCreate uses
     * the digits 1 to 5.
     */
    String bannerUrlPrefix = "http://media.example/public/upload/app/find/banner/thumb_image";
    String imageExtension = ".png";
    @Bind(R.id.tv_discover_title_top)
    TextView tvDiscoverTitleTop;
    @Bind(R.id.iv_discover_back)
    ImageView ivDiscoverBack;
    @Bind(R.id.ll_discover_back)
    LinearLayout ll_discover_back;
    private static String newsCategory = "news";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before ButterKnife.bind, because binding looks up the annotated
        // ids in the inflated layout and every one of them is required.
        setContentView(R.layout.act_discover);
        ButterKnife.bind(this);
        MainActivity.setMiuiStatusBarDark(this.getWindow(),true);
        MainActivity.setMeizuStatusBarDark(this.getWindow(),true);
        //Android 6.0及以上：浅色状态栏，布局延伸到状态栏下
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // setSystemUiVisibility sets the whole flag set, so any flags already on the decor
            // view are replaced by these two. LIGHT_STATUS_BAR needs API 23, which is why the
            // check is required.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        Log.i("Discover", "width = " + screenWidth);
        Log.i("Discover", "height = " + screenHeight);

        // The banners are fixed and not taken from the response. For example, imageView0 gets the
        // prefix + "1" + ".png", and so on up to imageView4 with "5". Picasso loads each image in
        // the background and sets it into its view when done.
        Picasso.with(this).load( bannerUrlPrefix + "1"  + imageExtension ).into(imageView0);
        Picasso.with(this).load( bannerUrlPrefix + "2"  + imageExtension ).into(imageView1);
        Picasso.with(this).load( bannerUrlPrefix + "3"  + imageExtension ).into(imageView2);
        Picasso.with(this).load( bannerUrlPrefix + "4"  + imageExtension ).into(imageView3);
        Picasso.with(this).load( bannerUrlPrefix + "5"  + imageExtension ).into(imageView4);

        // The request starts last, after the views it fills are bound. The labels keep their
        // layout text until a successful response arrives.
        loadDiscover();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the call in onPause so the analytics agent sees each time this screen enters
        // and leaves the foreground.
        MobclickAgent.onResume(DiscoverA.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(DiscoverA.this);
    }

    void loadDiscover(){
        // The request is asynchronous, so onCreate returns before any of these callbacks run.
        OkHttpUtils.get().url(discoverUrl).build().execute(new StringCallback() {
            // A failed request is ignored; no field or label changes, so the screen keeps its
            // layout defaults.
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(Object response) {
                parseDiscoverResponse((String) response);
            }

            public void parseDiscoverResponse(String response) {
                Log.i("Discover","response = " + response);
                // Gson maps the JSON onto DiscoverBean. The fields are reassigned on each call, so
                // a later response overwrites an earlier one.
                discoverBean = new Gson().fromJson(response,DiscoverBean.class);
                // Only status 1 updates the screen. Any other value leaves jetliBean, listBeans
                // and the labels as they were.
                if (discoverBean.getStatus() == 1){
                    jetliBean = discoverBean.getJetli();
                    listBeans = discoverBean.getList();

                    // The list needs at least four entries; any past the fourth are ignored.
                    // Example: with cids 7, 8, 9 and 10 in that order, text0 shows the first cname
                    // and categoryId0 becomes 7, through text3 and 10. Fewer than four entries
                    // makes listBeans.get throw inside the callback.
                    for (int i=0; i<4; i++){
                        switch (i){
                            case 0:
                                text0.setText(listBeans.get(i).getCname());
                                categoryId0 = listBeans.get(i).getCid();
                                break;
                            case 1:
                                text1.setText(listBeans.get(i).getCname());
                                categoryId1 = listBeans.get(i).getCid();
                                break;
                            case 2:
                                text2.setText(listBeans.get(i).getCname());
                                categoryId2 = listBeans.get(i).getCid();
                                break;
                            case 3:
                                text3.setText(listBeans.get(i).getCname());
                                categoryId3 = listBeans.get(i).getCid();
                                break;
                        }
                    }
                }

            }
        });
    }

    /**
     * The listed ids match those the binder attaches listeners to. Each tap arrives here and is
     * told apart by view id.
     */
    @OnClick({R.id.search, R.id.ll_discover_back,R.id.iv_discover_back,R.id.iv_discover_title_back, R.id.FL_main, R.id.FL0, R.id.FL1, R.id.FL2, R.id.FL3, R.id.jetliFL})
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.search:
                startActivity(new Intent(this,SearchA.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            // The three back views and the back key all finish with the left-sliding pair, the
            // reverse of the right-sliding pair used when opening a child screen.
            case R.id.ll_discover_back:
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            case R.id.iv_discover_back:
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            case R.id.iv_discover_title_back:
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            // Starts MainActivity as a new activity rather than finishing this one, but animates
            // it as a backward move.
            case R.id.FL_main:
                startActivity(new Intent(this,MainActivity.class));
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            // The four tiles send the fixed category strings 2 to 5 with a title, independent of
            // the categoryId values read from the response. For example, FL2 opens DiscoverListA
            // with category "4".
            case R.id.FL0:
                intent = new Intent(this,DiscoverListA.class);
                intent.putExtra("category","2");
                intent.putExtra("title","最新");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.FL1:
                intent = new Intent(this,DiscoverListA.class);
                intent.putExtra("category","3");
                intent.putExtra("title","最热");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.FL2:
                intent = new Intent(this,DiscoverListA.class);
                intent.putExtra("category","4");
                intent.putExtra("title","图文");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.FL3:
                intent = new Intent(this,DiscoverListA.class);
                intent.putExtra("category","5");
                intent.putExtra("title","视频");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            // JetLiZoneA gets category "6" and no title extra.
            case R.id.jetliFL:
                intent = new Intent(this,JetLiZoneA.class);
                intent.putExtra("category","6");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key returns true, so back is handled here and no other key reaches the default
        // handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
        return true;
    }
}
