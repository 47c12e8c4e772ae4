/*
 * Shows a paged list of old films in an XRecyclerView. loadFilms posts a page number to the
 * movie-list endpoint, and each reply is parsed and merged into filmList, which FilmAdapter
 * displays. Pull-to-refresh reloads page 1 and restarts the list; load-more advances currentPage
 * up to the pageCount the server last reported. currentPage, pageCount and filmList are shared by
 * the loading listener and the reply callbacks. A tap on a film opens NewsDetailClassicA with that
 * film's id.
 */
package com.brareto.jetli.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.brareto.jetli.R;
import com.brareto.jetli.adapter.FilmAdapter;
import com.brareto.jetli.bean.FilmBean;
import com.brareto.jetli.config.ApiUrls;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 老电影列表界面
 */

public class FilmGridA extends Activity {
    /**
     * Last parsed reply; every response overwrites it.
     */
    private FilmBean filmBean;
    private XRecyclerView recyclerView;
    private ImageView backButton;
    // api接口地址
    private String apiUrl = ApiUrls.BASE_URL + ApiUrls.GET_MOVIE_LIST;
    // 当前页数
    private int currentPage = 1;
    /**
     * Total pages from the latest non-empty reply, and 0 until one arrives. Example: a load-more
     * before any reply moves currentPage from 1 to 2, and 2 <= 0 fails, so only the toast shows.
     */
    private int pageCount;
    // 已加载的电影数据
    private List<FilmBean.InfoBean> filmList = new ArrayList<>();
    private FilmAdapter adapter;
    private int screenHeight;
    private int screenWidth;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // 获取手机屏幕的宽高
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWidth = getResources().getDisplayMetrics().widthPixels;

        setContentView(R.layout.act_filmgrid);
        // 沉浸式菜单栏
        MainActivity.setMiuiStatusBarDark(this.getWindow(), true);
        MainActivity.setMeizuStatusBarDark(this.getWindow(), true);
        // The flags need Android M; they give dark status-bar icons and let the layout extend
        // under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //获取 view
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
        }
        // 初始化返回按钮和列表
        backButton = (ImageView) findViewById(R.id.iv_classic_back);
        recyclerView = (XRecyclerView) findViewById(R.id.xrv_film_classic);
        // LinearLayoutManager with its default vertical orientation lays the films out one per
        // row.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // 加载数据
        loadFilms(currentPage);
        // 设置适配器
        initAdapter();
        // 设置刷新和加载更多
        initLoadListener();
        // 设置点击事件
        initClickListeners();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 友盟统计用户使用时长
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 友盟
        MobclickAgent.onPause(this);
    }

    // 上拉加载，下拉刷新
    private void initLoadListener() {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads page 1 in place of the list.
                currentPage = 1;
                loadFilms(currentPage);
                // The refresh indicator is stopped after a fixed second, whether or not the reply
                // has arrived.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.refreshComplete();
                    }
                }, 1000);

            }

            @Override
            public void onLoadMore() {
                Log.i("FilmGridA", "---XRCViewClassic---上拉加载---");
                // currentPage is advanced before the check and stays advanced when the toast
                // shows. Example: with pageCount 3, currentPage 2 becomes 3 and page 3 loads; the
                // next pull makes it 4, 4 > 3, and the toast appears.
                currentPage++;
                Log.i("FilmGridA", "currentPage = " + currentPage);
                Log.i("FilmGridA", "pageCount = " + pageCount);
                if(currentPage <= pageCount){
                    loadFilms(currentPage);
                } else {
                    Toast.makeText(FilmGridA.this, "无更多数据", Toast.LENGTH_SHORT).show();
                }

                // As with refresh, the load-more footer is released after one second, regardless
                // of the request.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.loadMoreComplete();
                    }
                }, 1000);

            }
        });
    }

    private void initClickListeners() {
        // 返回按钮
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // overridePendingTransition called right after finish sets the animation for this
                // closing screen.
                finish();
                // 设置界面跳转动画 （都是从左向右划出）
                overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
            }
        });
        // 点击每个图片时，跳转到新界面
        adapter.setClickListener(new FilmAdapter.OnFilmClickListener() {
            @Override
            public void onClick(View view, int position) {
                Log.i("mtag", "onClick: ");
                Intent intent = new Intent(FilmGridA.this, NewsDetailClassicA.class);
                intent.putExtra("id", filmList.get(position).getId());
                startActivity(intent);
            }
        });
    }

    // 设置adapter
    private void initAdapter() {
        adapter = new FilmAdapter(this,filmList);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 加载老电影列表
     * 通过OkHttp开启异步线程对数据进行获取并进行处理
     * @param page 要加载的页码
     */
    private void loadFilms(final int page) {
        // The page goes out as the string parameter "p". It is final so the callbacks can compare
        // it with currentPage when a reply or error comes back.
        Log.i("FilmGridA", "---getFilm---p = " + page);

        OkHttpUtils.post().url(apiUrl).addParams("p", page + "").build().execute(new StringCallback() {

            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }

            @Override
            public void onError(Call call, Exception e) {
                // Failures only touch currentPage; the list and pageCount keep their earlier
                // values.
                Log.i("FilmGridA", "e = " + e);
                // The next load-more asks for the page that failed again.
                if (page == currentPage) {
                    currentPage--;
                }
            }

            public void handleResponse(String response) {
                Log.i("FilmGridA", "response = " + response);
                // Gson yields null for an empty body, and the null check below skips that case.
                filmBean = new Gson().fromJson(response, FilmBean.class);

                if (filmBean != null) {
                    if (filmBean.getStatus() == 1) {
                        // A status-1 reply with no films leaves the list, pageCount and the
                        // adapter untouched.
                        if(filmBean.getInfo().size() != 0) {
                            // Page 1 starts the list again, so a refresh shows no film twice.
                            if (page == 1) {
                                filmList.clear();
                            }
                            if(!filmList.contains(filmBean.getInfo())){
                                filmList.addAll(filmBean.getInfo());
                            }
                            // Refreshed from every non-empty page, so it follows the server's
                            // latest total.
                            pageCount = filmBean.getPagecount();
                            Log.i("FilmGridA", "filmEntityList = " + filmList.toString());
                            if (filmList != null) {
                                // Hands the merged list to the adapter so it redraws with every
                                // film loaded so far.
                                adapter.updateData(FilmGridA.this, filmList);
                            }
                        }
                    } else {
                        // Shown only for a status other than 1. An error callback logs and steps the
                        // page counter back.
                        Toast.makeText(FilmGridA.this, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

}
