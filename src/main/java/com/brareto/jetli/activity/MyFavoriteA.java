/*
 * Shows the signed-in user's saved items as a pull-to-refresh list, requested one page at a time
 * with the stored uid and key and appended to favoriteList, which CollectListAdapter displays.
 * onCreate reads the credentials, finds the views, then sets up the list, adapter and listeners
 * before asking for page 1; bindViews must run before the setup steps that use the views.
 * onPullUpToRefresh and the loadFavorites callback share currentPage and totalPages and move the
 * counter forward and back. Pull-down only dismisses the indicator, and the edit button toggles
 * the adapter's delete mode.
 */
package com.brareto.jetli.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brareto.jetli.R;
import com.brareto.jetli.adapter.CollectListAdapter;
import com.brareto.jetli.bean.CollectionBean;
import com.brareto.jetli.config.ApiUrls;
import com.brareto.jetli.utils.SpUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MyFavoriteA extends AppCompatActivity implements PullToRefreshBase.OnRefreshListener2 {

    private TextView editButton;
    private ImageView backButton;
    private PullToRefreshListView favoriteListView;
    private CollectListAdapter favoriteAdapter;
    private View noMessageView;
    /**
     * True while the list is in normal mode. The click handler passes it to setDeleteMode before
     * flipping it, so entering edit mode passes true and leaving passes false.
     */
    private boolean editable = true;
    private int screenWidth;
    private int screenHeight;
    /**
     * Initialized here so the first response can append to it; it keeps every page loaded since
     * the screen opened.
     */
    private List<CollectionBean.DataBean.ListBean> favoriteList = new ArrayList<>();
    /**
     * Pages count from 1. It grows only when a page is requested, and a failed request steps it back.
     */
    private int currentPage = 1;
    private boolean reachedLastPage = false;
    private int totalPages;
    private int lastRequestedPage = -1;
    private String userId;
    private String userKey;
    private static String favoriteUrl = ApiUrls.BASE_URL + ApiUrls.GET_COLLECTION;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_favorite);

        // Reuses MainActivity's static vendor helpers, then the API 23 flag, to darken the status
        // bar icons.
        MainActivity.setMiuiStatusBarDark(getWindow(),true);
        MainActivity.setMeizuStatusBarDark(getWindow(),true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//改变状态栏字体颜色为黑色
        }
        // The credentials are read before the first request, which posts them; the log below keeps
        // the key out.
        loadUserCredentials();
        Log.i("myfavoriteA", "uid = " + userId);
        Log.i("myfavoriteA", "key = ***");
        bindViews();
        initScreenSize();
        setupPullToRefresh();
        setupAdapter();
        setListeners();
        loadFavorites(currentPage);
    }

    /**
     * 初始化屏幕宽度和高度
     */
    private void initScreenSize() {
        WindowManager wm = getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }


    private void setListeners() {
        editButton.setOnClickListener(new View.OnClickListener() {   //点击编辑时切换列表的编辑状态
            @Override
            public void onClick(View view) {
                if (editable) {
                    editButton.setText("取消");
                    favoriteAdapter.setDeleteMode(editable);
                    favoriteAdapter.notifyDataSetChanged();
                    editable = false;
                } else {
                    editButton.setText("编辑");
                    favoriteAdapter.setDeleteMode(editable);
                    favoriteAdapter.notifyDataSetChanged();
                    editable = true;
                }

            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Applies the reverse slide to every finish, including the one from the back button handler
     * above.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void setupPullToRefresh() {
        favoriteListView.setMode(PullToRefreshBase.Mode.BOTH);
        favoriteListView.setOnRefreshListener(this);
    }

    private void setupAdapter() {
        // The adapter starts with a null list, and the items arrive later through updateList in
        // the request callback.
        favoriteAdapter = new CollectListAdapter(this, null);
        favoriteListView.setAdapter(favoriteAdapter);
        favoriteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are offset by one from favoriteList, so position 1 opens index 0. The
                // intent carries news_id, type and an empty title.
                Log.i("mtag", "onItemClick: position----->" + position + (favoriteList.get(position - 1) == null));
                Intent intent = new Intent(MyFavoriteA.this, NewsDetailA.class);
                intent.putExtra("id", favoriteList.get(position - 1).getNews_id());
                intent.putExtra("title", "");
                intent.putExtra("type", favoriteList.get(position - 1).getType());
                startActivity(intent);
            }
        });
    }

    private void loadUserCredentials() {
        userId = SpUtils.getString(this, "uidkey", "uid", "");
        userKey = SpUtils.getString(this, "uidkey", "key", "");

    }

    /**
     * Requests one page for the stored uid/key and appends the result. Errors end the refresh
     * indicator and step the page counter back.
     */
    private void loadFavorites(int page) {
        Log.i("mtag", "getData:  p ---->" + page);
        OkHttpUtils.post().url(favoriteUrl).addParams("uid", userId).addParams("key", userKey)
                .addParams("cur_page", page + "").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                favoriteListView.onRefreshComplete();
                // The next pull-up asks for the page that failed again.
                if (page == currentPage) {
                    // The step back happens only if no later pull has moved the counter. For
                    // example, page 3 failing while currentPage is 3 leaves it at 2.
                    currentPage--;
                }
            }

            @Override
            public void onResponse(String response) {
                Log.i("myfavoriteA", "response = " + response);
                CollectionBean collectionBean = new Gson().fromJson(response, CollectionBean.class);
                if (collectionBean.getStatus() == 1) {
                    CollectionBean.DataBean dataBean = collectionBean.getData();
                    if (dataBean != null) {
                        List<CollectionBean.DataBean.ListBean> list = dataBean.getList();
                        // Each page is appended with no duplicate check, so the list grows across
                        // pages.
                        favoriteList.addAll(list);   //让数据列表存着不删

                        totalPages = dataBean.getTotal_page();
                        Log.i("mtag", "mList.size() = " + favoriteList.size());
                        // An empty list after appending means there are no items at all, so the
                        // empty view shows and the edit button hides; otherwise the reverse
                        // happens.
                        if (favoriteList == null || favoriteList.size() == 0) {
                            noMessageView.setVisibility(View.VISIBLE);
                            editButton.setVisibility(View.GONE);
                        } else {
                            noMessageView.setVisibility(View.GONE);
                            editButton.setVisibility(View.VISIBLE);
                        }
                        favoriteAdapter.updateList(favoriteList);
                    }
                } else {
                    // A status other than 1 shows the empty view and hides edit even when earlier
                    // pages are already listed, but favoriteList keeps its items.
                    noMessageView.setVisibility(View.VISIBLE);
                    editButton.setVisibility(View.GONE);  //没有数据时隐藏编辑钮
                }
                // The callback ends the indicator itself, in addition to the 1000 ms runnable set
                // in the pull handlers.
                favoriteListView.onRefreshComplete();
                if (lastRequestedPage == currentPage) {
                    reachedLastPage = true;
                } else {
                    reachedLastPage = false;
                }
            }
        });
    }

    private void bindViews() {
        editButton = (TextView) findViewById(R.id.tv_edit);
        backButton = (ImageView) findViewById(R.id.iv_favorite_back);
        favoriteListView = (PullToRefreshListView) findViewById(R.id.collectListView);
        noMessageView = findViewById(R.id.no_message);
    }

    /**
     * Pull-down does not reload or clear anything; it only hides the indicator after 1000 ms.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        favoriteListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                favoriteListView.onRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Advances only when a page is requested. For example, with totalPages 2 and currentPage 2
        // the toast shows and no request is sent. totalPages stays 0 until the first response.
        currentPage++;
        if (currentPage <= totalPages) {
            loadFavorites(currentPage);
        } else {
            // Steps back so that currentPage stays at the last page that was requested.
            currentPage--;
            Toast.makeText(this, "已无更多数据", Toast.LENGTH_SHORT).show();
        }
        // Dismisses the indicator after 1000 ms whether or not the request has returned.
        favoriteListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                favoriteListView.onRefreshComplete();
            }
        }, 1000);
    }
}
