/*
 * Shows the zone's start screen with three sections: a vertical news list, a horizontal row of
 * info cards and a horizontal row of pictures. onCreate binds views, derives item sizes from the
 * screen size and creates all three adapters while their lists are still null. It then POSTs to
 * the index endpoint and attaches the click listeners. A status-1 response passes the news,
 * picture and info lists to the adapters and resizes the news list to fit its rows. Item clicks
 * open detail screens, and the back icon and section headers are handled by onClick.
 */
package com.brareto.jetli.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brareto.jetli.R;
import com.brareto.jetli.adapter.JetLiGridAdapter;
import com.brareto.jetli.adapter.NewsAdapter;
import com.brareto.jetli.adapter.PhotoAdapter;
import com.brareto.jetli.bean.JetLiBean;
import com.brareto.jetli.bean.JetLiBean.InfoEntity;
import com.brareto.jetli.bean.JetLiBean.NewsEntity;
import com.brareto.jetli.bean.JetLiBean.PicinfoEntity;
import com.brareto.jetli.config.ApiUrls;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class JetLiZoneA extends Activity {

    String url = ApiUrls.BASE_URL + ApiUrls.GET_INDEX;

    JetLiBean bean;

    List<NewsEntity> news;
    /**
     * Static and public, so it is shared by every instance of this screen. Each successful load
     * replaces it.
     */
    public static List<PicinfoEntity> picInfos;
    List<InfoEntity> infos;
    /**
     * Set in onCreate from the display size. Example at 1080×1920: itemWidth 540, itemHeight 320,
     * infoItemWidth 360, infoItemHeight 640.
     */
    int screenWidth;
    int screenHeight;
    int itemWidth;
    int itemHeight;

    @Bind(R.id.infoRl)
    RelativeLayout infoRl;
    @Bind(R.id.iv_jetli_back)
    ImageView ivJetliBack;
    @Bind(R.id.newsRl)
    RelativeLayout newsRl;
    @Bind(R.id.picRl)
    RelativeLayout picRl;

    ListView newsList;
    RecyclerView infoRecycler;
    RecyclerView picRecycler;

    private NewsAdapter newsAdapter;
    private PhotoAdapter picAdapter;

    int infoItemWidth;
    int infoItemHeight;
    private JetLiGridAdapter infoAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_jet_li);
        MainActivity.setMiuiStatusBarDark(getWindow(), true);
        MainActivity.setMeizuStatusBarDark(getWindow(), true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // Must come after setContentView, because the generated binder looks these views up in the
        // content layout. It also attaches the back-icon and section-header clicks to onClick.
        ButterKnife.bind(this);


        newsList = (ListView) findViewById(R.id.newList);
        infoRecycler = (RecyclerView) findViewById(R.id.infoGrid);
        LinearLayoutManager infoLayoutManager = new LinearLayoutManager(this);
        // Horizontal, so the info cards scroll sideways; the picture row below uses the same
        // setup.
        infoLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        infoRecycler.setLayoutManager(infoLayoutManager);
        picRecycler = (RecyclerView) findViewById(R.id.picGrid);

        LinearLayoutManager picLayoutManager = new LinearLayoutManager(this);
        picLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        picRecycler.setLayoutManager(picLayoutManager);

        WindowManager manager = getWindowManager();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        itemWidth = screenWidth / 2;
        itemHeight = screenHeight / 6;

        infoItemWidth = screenWidth / 3;
        infoItemHeight = screenHeight / 3;

        // Adapters must exist before loadData, because the response handler calls their update
        // methods. setupListeners also needs them, since it registers on picAdapter and
        // infoAdapter.
        setupAdapters();

        loadData();

        setupListeners();


    }


    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause are reported as a pair so the analytics agent can measure time spent on
        // this screen.
        MobclickAgent.onResume(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    /**
     * Fixes the list height to the row count times itemHeight, the row height passed to
     * NewsAdapter. For example, 5 news items × 320 px give a 1600 px list; a null list gives
     * height 0.
     */
    private void updateNewsHeight() {

        int size = news == null ? 0 : news.size();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, size * itemHeight);
        newsList.setLayoutParams(layoutParams);
    }


    private void setupListeners() {

        picAdapter.setOnItemClickListener(new PhotoAdapter.PhotoItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Removes every "thumb_" from the thumbnail address to get the image address
                // passed on. For example, ".../thumb_a.jpg" becomes ".../a.jpg".
                String imageurl = picInfos.get(position).getImage().replaceAll("thumb_", "");
                //使页面跳转
                Intent intent = new Intent(JetLiZoneA.this, PicInnerA.class);
                // The total count and the position are sent as strings, and the position is
                // 1-based: tapping index 0 sends "1".
                intent.putExtra("pagecount", String.valueOf(picInfos.size()));//动态获取需要的值
                intent.putExtra("imageurl", imageurl);
                intent.putExtra("position", String.valueOf(position + 1));
                intent.putExtra("tag", false);
                startActivity(intent);
            }
        });

        newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header row here, so the click position maps directly to the news index.
                String newsID = news.get(position).getId();
                String type = news.get(position).getType();
                Log.i("jetlizoneA", "newsID = " + newsID);
                Log.i("jetlizoneA", "newsType = " + type);
                Intent intent = new Intent(JetLiZoneA.this, NewsDetailA.class);

                intent.putExtra("id", newsID);
                // The detail screen always receives the fixed type "jetliinfo"; the item's own
                // type is only logged.
                intent.putExtra("type", "jetliinfo");
                startActivity(intent);
            }
        });

        infoAdapter.setOnItemClickListener(new JetLiGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only clicks on the card's root view id open the classic detail screen. Clicks
                // reported for any other view id are ignored.
                switch (view.getId()) {
                    case R.id.ll_jetli_classic_item:
                        Log.i("JetLiZoneA---1228", "---infoRCVItem被点击---");
                        String infoId = infos.get(position).getId();
                        Intent intent = new Intent(JetLiZoneA.this, NewsDetailClassicA.class);
                        intent.putExtra("id", infoId);
                        intent.putExtra("type", "jetli");
                        startActivity(intent);
                        break;

                }
            }
        });

    }

    private void setupAdapters() {
        newsAdapter = new NewsAdapter(this, news, itemWidth, itemHeight);
        // The info cards receive the full screen width and a third of the screen height;
        // infoItemWidth is not passed on.
        infoAdapter = new JetLiGridAdapter(this, infos, screenWidth, infoItemHeight);
        picAdapter = new PhotoAdapter(this, picInfos, screenWidth, screenHeight);

        newsList.setAdapter(newsAdapter);
        infoRecycler.setAdapter(infoAdapter);
        picRecycler.setAdapter(picAdapter);

    }

    public void loadData() {
        // POST with no parameters. A failure is ignored, and all three sections stay empty.
        OkHttpUtils.post().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                Log.i("JetLiZone", "response =" + response);
                bean = new Gson().fromJson(response, JetLiBean.class);
                // Only status 1 updates the sections. The fields are replaced first, because the
                // click listeners read news, picInfos and infos.
                if (bean.getStatus() == 1) {
                    news = bean.getNews();
                    picInfos = bean.getPicinfo();
                    infos = bean.getInfo();

                    newsAdapter.setNewsList(news);
                    infoAdapter.updateList(infos);
                    picAdapter.setPhotoList(picInfos);

                    // Runs after setNewsList, so the height matches the newly loaded row count.
                    updateNewsHeight();


                }

            }
        });
    }


    /**
     * These four ids are the views the generated binder sends here.
     */
    @OnClick({R.id.iv_jetli_back, R.id.newsRl, R.id.infoRl, R.id.picRl})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_jetli_back:
                // The slide transition is set right after finish so that it applies to this close.
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            case R.id.newsRl:
                startActivity(new Intent(this, NewsListA.class));
                break;
            case R.id.infoRl:
                startActivity(new Intent(this, FilmGridA.class));
                break;
            case R.id.picRl:
                startActivity(new Intent(this, PicsA.class));
                break;
        }
    }


    /**
     * Back closes with the slide-right animation. Every other key goes on to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
