/*
 * Shows the photo list in a staggered two-column grid, fetched from the server page by page, and
 * opens PicInnerA for a tapped card. loadPage posts a page number and parses the JSON reply into
 * PicsBean. On status 1 it appends the reply's entries to the static picsCache, which the card
 * adapter and PicInnerA both read. Load-more from the list footer advances pageIndex and loads the
 * next page. A tap passes a 1-based position, a total estimated from the page count, and the "tag"
 * flag that makes PicInnerA read picsCache.
 */
package com.brareto.jetli.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.brareto.jetli.R;
import com.brareto.jetli.adapter.CardAdapter;
import com.brareto.jetli.config.ApiUrls;
import com.brareto.jetli.bean.PicsBean;
import com.brareto.jetli.utils.SpaceItemDecoration;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class PicsA extends Activity {
    private XRecyclerView recyclerView;
    private CardAdapter adapter;
    private ImageView backButton;
    String listUrl = ApiUrls.BASE_URL + ApiUrls.GET_PHOTO_LIST;
    PicsBean picsBean;
    /**
     * pageIndex is the 0-based page most recently requested; pageCount is the page total from the
     * latest reply.
     */
    private int pageIndex = 0,pageCount;
    private List<String> stringList = null;
    /**
     * Static and shared with PicInnerA by reference, so it outlives this activity; loadPage clears
     * it only when page 0 is loaded.
     */
    public static List<PicsBean.PicinfoEntity> picsCache = new ArrayList<PicsBean.PicinfoEntity>();
    String currentImageUrl ;

    private Handler handler = new Handler();
    int screenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pics);
          /*沉浸式状态栏*/
        MainActivity.setMiuiStatusBarDark(getWindow(), true);

        /*沉浸式状态栏*/
        MainActivity.setMeizuStatusBarDark(getWindow(), true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //设置状态栏底色白色
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        initViews();
        setupRecycler();
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(16);
        recyclerView.addItemDecoration(spaceItemDecoration);
        // setupRecycler has already run at this point, which the reply handler needs because it
        // calls adapter.setPicList.
        loadPage(pageIndex);
        setupBackButton();
        adapter.setOnItemClickListener(new CardAdapter.CardItemClickListener() {
            @Override
            public boolean onItemLongClick(View view, int position) {
                Toast.makeText(PicsA.this, "-长按-" + position, Toast.LENGTH_SHORT).show();
                return false;
            }

            @Override
            public void onItemClick(View view, int position) {
                Log.i("mtagItemClick", "onItemClickListener: " + position);
                // The listener's position is treated as 1-based: position 1 reads picsCache index
                // 0. The same value is sent as "position", and PicInnerA turns it back into pager
                // item 0.
                currentImageUrl = picsCache.get(position-1).getImage();
                String imageUrl = currentImageUrl.replaceAll("mid_", "");

                Intent intent = new Intent(PicsA.this, PicInnerA.class);
                intent.putExtra("imageurl", imageUrl);
                intent.putExtra("position",String.valueOf(position));
                // Assumes 15 photos per page: a pageCount of 4 is sent as "60", and PicInnerA
                // shows that as the total.
                intent.putExtra("pagecount", String.valueOf(pageCount * 15));
                intent.putExtra("tag", true);
                intent.putExtra("bean",picsBean);

                Log.i("pics", "imageUrl = " + imageUrl);
                Log.i("pics", "pagecount = " + pageCount);
                Log.i("pics", "String.valueOf(pageCount*15) = " + String.valueOf(pageCount * 15));
                startActivity(intent);
            }

        });


    }
    @Override
    protected void onResume() {
        super.onResume();

        // Session tracking for the analytics agent, paired with the call in onPause.
        MobclickAgent.onResume(this);  //友盟
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);    //友盟
    }

    private void setupBackButton() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
    }

    private void setupRecycler() {
        // Two vertical columns, so cards of different heights fill each column on their own.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // Starts with a null list; the data comes later through setPicList. screenWidth is set by
        // initViews, which runs before this.
        adapter = new CardAdapter(PicsA.this, null, screenWidth);
        recyclerView.setAdapter(adapter);


    }

    private void initViews() {
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        backButton = (ImageView) findViewById(R.id.iv_picture_back);
        recyclerView = (XRecyclerView) findViewById(R.id.picsRecycler);
        recyclerView.setLoadingMoreProgressStyle(22);
        // With pull-to-refresh off, onRefresh stays empty and only load-more requests pages.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Increments before loading so that each footer pull asks for the following page;
                // onError may step it back.
                ++pageIndex;
                loadPage(pageIndex);
            }
        });

    }

    /**
     * Posts the page number as field "p", with 0 for the first page. The callback captures page so
     * that its handlers know which request they are answering.
     */
    void loadPage(int page) {
        OkHttpUtils
                .post()//
                .url(listUrl)//
                .addParams("p", page + "")//

                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // The footer ends, and the next load-more asks for the page that failed again.
                        recyclerView.loadMoreComplete();
                        // Steps back only when no newer load has moved pageIndex further. Example:
                        // page 2 fails while pageIndex is 2, so it drops to 1 and the next pull
                        // asks for 2 again.
                        if (page == PicsA.this.pageIndex) {
                            PicsA.this.pageIndex--;
                        }
                    }

                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);

                    }

                    public void handleResponse(String response) {
                        Log.i("PicsA", "response = " + response);
                        Gson gson = new Gson();
                        picsBean = gson.fromJson(response, PicsBean.class);
                        int status = picsBean.getStatus();
                        // pageCount is taken from every parsed reply, even when the status is not
                        // 1.
                        pageCount = picsBean.getPagecount();
                        // Only status 1 changes the list; otherwise the footer is closed and the
                        // list stays as it was.
                        if (status == 1) {
                            Log.i("mtag", "onResponse: 网络访问是否是重复数据 " + PicsA.this.pageIndex);
                            // The first page starts the list again; later pages are appended, and
                            // the adapter gets the same list object that PicInnerA reads.
                            if (page == 0) {
                                picsCache.clear();
                            }
                            picsCache.addAll(picsBean.getPicinfo());
                            adapter.setPicList(picsCache);
                        }
                        // Runs for every status, so the footer can trigger the next load.
                        recyclerView.loadMoreComplete();
                    }
                });
    }
}
