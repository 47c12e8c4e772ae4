/*
 * Shows a pull-to-refresh list of news, fetched page by page from a server, and opens a detail
 * screen for a tapped item. onCreate finds the views, measures the screen, then requests page 1.
 * Each request posts the page number with category 6, and a reply with status 1 is parsed with
 * Gson into newsList. Pull-down reloads page 1 and clears the list first, while pull-up asks for
 * the next page as long as it does not pass totalPages. NewsAdapter reads the same newsList that
 * the response handler fills and the click listener indexes, and it sizes each row from the screen
 * height.
 */
package com.brareto.jetli.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brareto.jetli.R;
import com.brareto.jetli.bean.HomeBean;
import com.brareto.jetli.config.ApiUrls;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class NewsListA extends Activity {
    /**
     * Binds each ListBean to a row built from item_list_jnews, and reuses rows through a
     * ViewHolder stored as the view's tag.
     */
    class NewsAdapter extends BaseAdapter {

        Context context;
        List<HomeBean.DataBean.ListBean> items;

        public NewsAdapter(Context context, List<HomeBean.DataBean.ListBean> items) {
            this.items = items;
            this.context = context;
        }

        /**
         * The activity passes the same newsList object each time, so this mainly makes the
         * ListView redraw after rows were added or cleared.
         */
        public void updateItems(List<HomeBean.DataBean.ListBean> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView shows no rows instead of failing.
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_list_jnews, null);
                // Every row is itemHeight tall, a sixth of the screen height: on a screen 1920
                // pixels tall, each row is 320 pixels. initScreenMetrics sets itemHeight, and
                // onCreate runs it before any page is requested.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, itemHeight);
                convertView.setLayoutParams(params);

                holder = new ViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.newsTitle);
                holder.likeCountView = (TextView) convertView.findViewById(R.id.zan);
                holder.dateView = (TextView) convertView.findViewById(R.id.itemDate);
                holder.dislikeCountView = (TextView) convertView.findViewById(R.id.cai);
                holder.coverImageView = (ImageView) convertView.findViewById(R.id.newsImage);
                holder.likeIconView = (ImageView) convertView.findViewById(R.id.iv_jnews_zan);
                holder.dislikeIconView = (ImageView) convertView.findViewById(R.id.iv_jnews_cai);
                // hide date and like/dislike icons and counts
                holder.dateView.setVisibility(View.GONE);
                holder.likeCountView.setVisibility(View.GONE);
                holder.dislikeCountView.setVisibility(View.GONE);
                holder.likeIconView.setVisibility(View.GONE);
                holder.dislikeIconView.setVisibility(View.GONE);
                // The holder goes in the tag so that a recycled view skips the findViewById
                // lookups in the else branch.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // load item content
            holder.dateView.setText(items.get(position).getAdd_time());
            holder.titleView.setText(items.get(position).getTitle());
            Log.i("NewListA", "time = " + items.get(position).getAdd_time());
            // The texts of the hidden views are still set on every bind, so the hidden views keep
            // current values.
            holder.likeCountView.setText(items.get(position).getLike_count());
            holder.dislikeCountView.setText(items.get(position).getDislike_count());

            // start loading cover image
            Log.i("NewListA", "imageurl = " + items.get(position).getCover_img());
            // Picasso shows the grey placeholder until the cover loads, and a new request for the
            // same recycled ImageView replaces the earlier one.
            Picasso.with(context)
                    .load(items.get(position).getCover_img())
                    .placeholder(R.drawable.grey_bg)
                    .into(holder.coverImageView);
            return convertView;
        }

        class ViewHolder {
            TextView titleView;
            TextView likeCountView;
            TextView dateView;
            TextView dislikeCountView;
            ImageView coverImageView, likeIconView, dislikeIconView;

        }

    }


    /**
     * Built once, when the class loads, from the base URL and the news-list path.
     */
    private static String newsUrl = ApiUrls.BASE_URL + ApiUrls.NEWS_LIST;

    int screenWidth, screenHeight, halfScreenWidth, itemHeight;

    private NewsAdapter adapter;
    private HomeBean homeBean;
    private PullToRefreshListView newsListView;
    private ImageView backView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, because asking for a window feature after the content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_newslist);
        MainActivity.setMiuiStatusBarDark(getWindow(), true);
        MainActivity.setMeizuStatusBarDark(getWindow(), true);
        // On API 23 and up, the content is laid out behind the status bar and the bar gets dark
        // icons for a light background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // initViews must come first, since the refresh mode, both listeners and loadNews all use
        // the views it finds.
        initViews();
        initScreenMetrics();
        // BOTH turns on pull-down and pull-up, which feed the two callbacks in setRefreshListener.
        newsListView.setMode(PullToRefreshBase.Mode.BOTH);
        setRefreshListener();
        loadNews(currentPage);
        setBackClickListener();

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics sessions are opened here and closed in onPause, so the two calls stay
        // paired.
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    /**
     * currentPage is the last page asked for. totalPages stays 0 until the first reply with status
     * 1. newsList is the one list shared by the adapter and the click listener.
     */
    private int currentPage = 1;
    private int totalPages;
    private List<HomeBean.DataBean.ListBean> newsList = new ArrayList<HomeBean.DataBean.ListBean>();

    private void setRefreshListener() {
        newsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Going back to page 1 makes parseResponse clear newsList before adding the reply.
                // The indicator closes after one second whatever the request does, since nothing
                // in the response path closes it.
                currentPage = 1;
                loadNews(currentPage);

                newsListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        newsListView.onRefreshComplete();
                    }
                }, 1000);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // totalPages stays 0 until a response succeeds, so pulling up before that only
                // shows the toast. The page number is advanced only when a request is sent.
                currentPage ++;
                // With totalPages 3 and currentPage 3, the increment gives 4. That fails this
                // check, so the page goes back to 3 and a toast is shown.
                if (currentPage<=totalPages) {
                    loadNews(currentPage);
                }else {
                    currentPage--;
                    Toast.makeText(NewsListA.this, "已无更多数据", Toast.LENGTH_SHORT).show();
                }
                newsListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        newsListView.onRefreshComplete();
                    }
                }, 1000);
            }

        });
    }


    /**
     * Reads the display size in pixels; itemHeight, a sixth of the height, sets the height of
     * every row in the adapter.
     */
    private void initScreenMetrics() {
        WindowManager wm = this.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        halfScreenWidth = screenWidth / 2;
        itemHeight = screenHeight / 6;
    }

    private void initViews() {
        newsListView = (PullToRefreshListView) findViewById(R.id.newsAllList);
        backView = (ImageView) findViewById(R.id.iv_newslist_back);
    }
    private void setBackClickListener() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling overridePendingTransition right after finish sets the slide animation
                // used as this screen closes.
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
    }
    /**
     * Sends one POST for the given page. The callbacks compare its curPage with the currentPage
     * field, which may have moved on by the time the reply arrives.
     */
    void loadNews(int curPage) {
        OkHttpUtils.post()
                .url(newsUrl)
                .addParams("cur_page", "" + curPage)
                .addParams("category", "6")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // The next pull-up asks for the page that failed again.
                        if (curPage == currentPage) {
                            // The rollback happens only while the failed page is still the latest
                            // one asked for, so the failure of an older request does not rewind a
                            // newer page number.
                            currentPage--;
                        }
                    }

                    @Override
                    public void onResponse(Object response) {
                        // The response arrives typed as Object and is handed on as the reply text.
                        parseResponse((String) response);
                    }

                    public void parseResponse(String response) {
                        Log.i("newslistA", "response = " + response);
                        Gson gson = new Gson();
                        // The parsed reply is kept in homeBean. Only status 1 changes the list,
                        // the page count or the adapter; any other status leaves them as they
                        // were.
                        homeBean = gson.fromJson(response, HomeBean.class);
                        if (homeBean.getStatus() == 1) {
                            HomeBean.DataBean data = homeBean.getData();
                            List<HomeBean.DataBean.ListBean> newsEntityList = data.getList();
                            // Page 1 starts the list again, so a reload shows no rows twice.
                            if (curPage == 1) {
                                newsList.clear();
                            }
                            if(!newsList.contains(newsEntityList)){
                                newsList.addAll(newsEntityList);
                            }
                            // totalPages is refreshed from each successful reply, and this is what
                            // lets pull-up go past page 1.
                            totalPages = data.getTotal_page();
                            Log.i("newslistA", "newsEntityList = " + newsList);
                            // The first successful reply creates the adapter and attaches it to
                            // the list, and later replies reuse it.
                            if (adapter == null) {
                                adapter = new NewsAdapter(NewsListA.this, newsList);
                                newsListView.setAdapter(adapter);
                            } else {
                                adapter.updateItems(newsList);
                            }


                            // Each successful reply installs a new listener in place of the
                            // previous one. It reads newsList at tap time, so it sees the current
                            // rows.
                            newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // position is one more than the newsList index, because the
                                    // pull-to-refresh list puts its header row before the items.
                                    // Tapping the first news row gives position 1 and newsList
                                    // index 0.
                                    String newsid = newsList.get(position - 1).getId();
                                    // NewsDetailA receives the news id and the type string
                                    // jetliinfo as extras.
                                    Intent intent = new Intent(NewsListA.this, NewsDetailA.class);
                                    intent.putExtra("id", newsid);
                                    Log.i("newslistA", "newsID = " + newsid);
                                    intent.putExtra("type", "jetliinfo");
                                    startActivity(intent);
                                }
                            });
                        }
                    }
                });
    }

}
