/*
 * Shows one news category as a pull-to-refresh list, fetching one page per request from a server
 * endpoint. onCreate reads the category and title extras, sets the heading, loads page 1 and only
 * then attaches the pull handlers. Pulling down reloads page 1, which clears the held rows;
 * pulling up asks for the next page while it is within totalPage. Each status-1 response adds rows
 * to newsList, which the adapter shows, and updates totalPage, which bounds later pull-ups.
 * Tapping a row opens NewsDetailA for that item.
 */
package com.brareto.jetli.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brareto.jetli.R;
import com.brareto.jetli.adapter.HomeListAdapter;
import com.brareto.jetli.bean.HomeBean;
import com.brareto.jetli.config.ApiUrls;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class DiscoverListA extends AppCompatActivity implements View.OnClickListener {

    private ImageView backButton, searchButton;
    private PullToRefreshListView listView;
    private TextView titleView;
    private HomeListAdapter adapter;
    /**
     * Shown only when a successful response leaves newsList empty; hidden otherwise.
     */
    private View emptyView;

    private long lastClickTime = 0;

    private String category;
    private String title;

    private static String listUrl = ApiUrls.BASE_URL + ApiUrls.NEWS_LIST;

    /**
     * Rows of every page loaded since the last page-1 response, in load order; the adapter is
     * built on this same list.
     */
    private List<HomeBean.DataBean.ListBean> newsList = new ArrayList<HomeBean.DataBean.ListBean>();
    /**
     * Last parsed response and its status code; both are written and read only inside
     * parseResponse.
     */
    private HomeBean homeBean;

    private int status;
    /**
     * Holds the last page requested. It starts at 1, and each pull-up that sends a request raises it
     * by one; a failed request steps it back.
     */
    private int currentPage = 1;
    /**
     * Page count from the latest status-1 response. It is 0 until the first one arrives, so a
     * pull-up before then goes to page 2, fails the bound, steps back to 1 and only shows the
     * no-more-data toast.
     */
    private int totalPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_discover_list);

        MainActivity.setMiuiStatusBarDark(getWindow(), true);
        MainActivity.setMeizuStatusBarDark(getWindow(), true);

        // On API 23 and up, dark status-bar icons are requested through the system flag; the two
        // calls above target vendor builds.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        //获取传递过来的数据
        readIntentExtras();
        // initViews switches on category, which readIntentExtras has just set; the intent must
        // carry category, since a switch on a null String throws NullPointerException.
        initViews();
        // Enables both gestures: pull-down refreshes and pull-up loads the next page.
        listView.setMode(Mode.BOTH);
        initPullLabels();
        // The first load runs before the refresh listener is attached; currentPage already starts
        // at 1 to match it.
        loadPage(1);
        setRefreshListener();
        bindClicks();
    }

    //友盟统计
    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking; it stays paired with the call in onPause.
        MobclickAgent.onResume(this);
    }
    //友盟统计
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initPullLabels() {
        // (true, false) selects only the header layout seen when pulling down; (false, true) below
        // selects only the footer layout.
        ILoadingLayout loadingLayoutTop = listView.getLoadingLayoutProxy(true, false);
        loadingLayoutTop.setPullLabel("下拉刷新");
        loadingLayoutTop.setRefreshingLabel("正在载入...");
        loadingLayoutTop.setReleaseLabel("松开立即刷新");

        ILoadingLayout loadingLayoutBottom = listView.getLoadingLayoutProxy(false, true);
        loadingLayoutBottom.setPullLabel("上拉刷新");
        loadingLayoutBottom.setRefreshingLabel("正在载入...");
        loadingLayoutBottom.setReleaseLabel("松开立即刷新");

        // The last-updated text is set once, from the time the screen opened, and applies to both
        // layouts; later refreshes do not change it.
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        listView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新：" + label);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        category = intent.getStringExtra("category");
        title = intent.getStringExtra("title");
    }

    private void setRefreshListener() {
        this.listView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                        // Page 1 makes parseResponse clear newsList before adding, so the list
                        // restarts instead of growing.
                        currentPage = 1;
                        loadPage(currentPage);

                        // The spinner is closed after a fixed 1000 ms whether or not the request
                        // has finished, since the network callbacks never end it.
                        DiscoverListA.this.listView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DiscoverListA.this.listView.onRefreshComplete();
                            }
                        }, 1000);
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        Log.i("DiscoverListA", "onPullUpToRefresh:上拉加载 ");
                        //在底部上拉的时候改变数据并添加到原数据源中
                        currentPage++;

                        Log.i("DiscoverListA", "---上拉---currentPage = " + currentPage);
                        // With totalPage 3, pulls go to pages 2 and 3. The next pull only shows the
                        // toast and leaves currentPage at 3.
                        if (currentPage <= totalPage) {
                            loadPage(currentPage);
                        } else {
                            currentPage--;
                            Toast.makeText(DiscoverListA.this, "已无更多数据", Toast.LENGTH_SHORT).show();
                        }
                        // Runs even when no request was sent, so the footer spinner from a pull
                        // past the last page also closes.
                        DiscoverListA.this.listView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DiscoverListA.this.listView.onRefreshComplete();
                            }
                        }, 1000);
                    }
                });
    }

    /**
     * Posts category and the 1-based cur_page. Only a response with status 1 changes the screen;
     * errors are logged and step the page counter back.
     */
    private void loadPage(int page) {

        Log.i("DiscoverListA", "url = " + listUrl);
        Log.i("DiscoverListA", "cur_page = " + page);
        Log.i("DiscoverListA", "category" + category);

        // The call returns at once; the reply arrives later in onError or onResponse. page is
        // captured by the callback and compared with currentPage when the reply comes.
        OkHttpUtils
                .post()
                .url(listUrl)
                .addParams("category", category)
                .addParams("cur_page", page + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.e("MainActivity", "e = " + e);
                        // The next pull-up asks for the page that failed again.
                        if (page == currentPage) {
                            // Example: a pull-up to page 3 fails and currentPage drops from 3 to
                            // 2, so the next pull-up asks for 3 again. A failed first load takes
                            // it from 1 to 0, and the next pull-up asks for page 1. If a newer
                            // request has already moved currentPage, the counter is left alone.
                            currentPage--;
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("MainActivity", "response = " + response);
                        parseResponse(response);
                    }

                    public void parseResponse(String response) {

                        Gson gson = new Gson();
                        // The whole reply is parsed into HomeBean; only status, data.list and
                        // data.total_page are read from it.
                        homeBean = gson.fromJson(response, HomeBean.class);
                        status = homeBean.getStatus();

                        // Any other status leaves the rows, totalPage, the empty view and the
                        // click listener as they were.
                        if (status == 1) {
                            HomeBean.DataBean data = homeBean.getData();
                            //新闻列表信息
                            List<HomeBean.DataBean.ListBean> list = data.getList();

                            // Page 1 starts the list again, so a reload shows no rows twice.
                            if (page == 1) {
                                newsList.clear();
                            }
                            //NewsList中不包含，则添加到NewsList
                            if (!newsList.contains(list)) {
                                // Each page's items go after those already held.
                                newsList.addAll(list);
                            }

                            //总的页数
                            totalPage = data.getTotal_page();

                            // Checked after adding, so it reflects the combined list: an empty
                            // page 1 shows the empty view, while an empty later page keeps the
                            // earlier rows and hides it.
                            if (newsList == null || newsList.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }

                            // The adapter is created on the first successful response; later
                            // responses pass the same newsList to updateList.
                            if (adapter == null) {
                                adapter = new HomeListAdapter(DiscoverListA.this, newsList);
                                listView.setAdapter(adapter);
                            } else {
                                adapter.updateList(newsList);
                            }

                            // Set again on each successful response, replacing the earlier
                            // listener; each version reads the shared newsList when a row is
                            // clicked.
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                    // The row at position 1 maps to newsList index 0; subtracting
                                    // 1 offsets the header row the pull-to-refresh list places
                                    // above the items.
                                    int curPosition = position - 1;
                                    String newsId = newsList.get(curPosition).getId();
                                    String type = newsList.get(curPosition).getType();
                                    String itemTitle = newsList.get(curPosition).getTitle();

                                    Log.i("MainActivity", "newsID = " + newsId);
                                    Log.i("MainActivity", "newsType = " + type);
                                    Log.i("MainActivity", "position = " + curPosition);
                                    Log.i("MainActivity", "title = " + itemTitle);

                                    Intent intent = new Intent(DiscoverListA.this, NewsDetailA.class);
                                    intent.putExtra("type", type);
                                    intent.putExtra("id", newsId);
                                    // The detail screen gets this screen's title extra, not the
                                    // tapped item's title, which is only logged.
                                    intent.putExtra("title", DiscoverListA.this.title);
                                    startActivity(intent);
                                    // Slide-in from the right pairs with the slide-left exit used
                                    // when going back.
                                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                                }
                            });
                        }
                    }
                });
    }

    private void bindClicks() {
        // Both buttons go to onClick below, which dispatches by view id.
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_disc_list_title);
        backButton = (ImageView) findViewById(R.id.iv_disc_list_back);

        searchButton = (ImageView) findViewById(R.id.search);
        listView = (PullToRefreshListView) findViewById(R.id.ptr_discover_list);
        emptyView = findViewById(R.id.no_message);

        // Category values "2" to "5" pick a fixed heading; any other value keeps the layout's own
        // title text.
        switch (category) {
            case "2":
                titleView.setText("最新");
                break;
            case "3":
                titleView.setText("最热");
                break;
            case "4":
                titleView.setText("图文");
                break;
            case "5":
                titleView.setText("视频");
                break;
            default:
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search:
                Intent searchIntent = new Intent(DiscoverListA.this, SearchA.class);
                startActivity(searchIntent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.iv_disc_list_back:
                // Uses the reverse of the opening animations, so the screen slides out to the
                // right.
                this.finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            default:
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key starts MainActivity and leaves this screen unfinished.
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent(DiscoverListA.this, MainActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            default:
                break;
        }
        // The return value is the superclass's onKeyUp result for the same key event.
        return super.onKeyUp(keyCode, event);
    }

}
