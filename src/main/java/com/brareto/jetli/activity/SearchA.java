/*
 * Runs the search screen: a search box, a row of hot-search tags fetched once from the server, and
 * a pull-up list of results. A search starts from an intent "tag" extra, from tapping a hot tag,
 * or from pressing Enter in the box, and every path goes through search(). search() records its
 * type and query in searchType and searchQuery so that the pull listener can request later pages
 * with the same parameters. curPage and totalPage together limit paging: curPage is the page last
 * asked for, and totalPage comes from the last successful response. parseSearchResponse replaces
 * newsList on page 1, appends to it on later pages, and toggles the empty, hot-tag and
 * result-count layouts.
 */
package com.brareto.jetli.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brareto.jetli.R;
import com.brareto.jetli.adapter.HomeListAdapter;
import com.brareto.jetli.bean.HomeBean;
import com.brareto.jetli.bean.HotSearchTagBean;
import com.brareto.jetli.config.ApiUrls;
import com.brareto.jetli.utils.FlowLayout;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 搜索页面
 */
public class SearchA extends Activity {
	private EditText searchEditText; // 搜索框
	private ImageView searchIcon; // “搜索” 放大镜图标
	private TextView cancelBtn; // “取消”按钮
	private RelativeLayout noSearchLayout; // "无搜索" 提示
	private PullToRefreshListView searchList; // 搜索结果
	private LinearLayout hotSearchLayout; // "最热搜索标签" 提示

	/** 搜索结果数据 */
	private List<HomeBean.DataBean.ListBean> newsList = new ArrayList<>();
	/** 最热搜索标签数据 */
	private List<String> tagList;

	/** The text last searched with the Enter key. */
	private String keyword = "";
	private LayoutInflater inflater; // 最热搜索标签加载器
	private HomeListAdapter adapter; // 搜索结果列表适配器
	/**
	 * Tag and Enter-key searches reset it to 1.
	 */
	private int curPage = 1; // 当前加载页数
	/**
	 * Total page count from the last successful response; it stays 0 until one arrives, so an
	 * early pull-up moves curPage to 2, fails 2 <= 0, and drops back to 1.
	 */
	private int totalPage;

	private FlowLayout tagFlow; // 最热搜索标签
	// 搜索结果显示相关
	private LinearLayout resultNumLayout; // 搜索提示
	private TextView keywordTv; // 搜索提示关键字
	private TextView resultNumTv; // 搜索关键字相关结果数量显示

	/**
	 * Static, so the address is built once from ApiUrls for every instance of this screen.
	 */
	private static String hotSearchUrl = ApiUrls.BASE_URL + ApiUrls.GET_HOT_TAG; // 最热搜索标签 数据地址
	/** 搜索 数据地址 */
	private static String searchUrl = ApiUrls.BASE_URL + ApiUrls.NEWS_LIST;
	/** 热门搜索标签 对象 */
	private HotSearchTagBean hotSearchTag;
	private HomeBean homeBean; // 搜索结果 对象
	private String total; // 搜索数量
	/**
	 * Status code of the last search response; parseSearchResponse only goes on when it is 1.
	 */
	private int status; // 请求状态

	/**
	 * Holds the intent's "tag" extra, which is null when the screen was opened without one.
	 */
	String tag = "";
	/** 上一次检索的类别和内容，上拉加载下一页时沿用 */
	private String searchType = "keyword";
	/**
	 * Together with searchType, records the last search() arguments so that pull-to-refresh
	 * repeats the same request with only the page changed.
	 */
	private String searchQuery = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_search);
		// The two MainActivity helpers darken the status bar icons, and on API 23 and above the
		// light-status-bar flag does the same while the layout is drawn under the status bar.
		MainActivity.setMiuiStatusBarDark(this.getWindow(), true);
		MainActivity.setMeizuStatusBarDark(this.getWindow(), true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
		// Must run first, because every later step uses the view fields it assigns.
		bindViews();

		// This can start a request before setupAdapter runs; parseSearchResponse builds an adapter
		// itself if adapter is still null.
		readIntentTag();
		loadHotTags();
		searchList.setMode(PullToRefreshBase.Mode.PULL_FROM_END); // 设置只能上拉加载
		setupEditorListeners();
		setupCancel();
		setupSearchClear();
		setupAdapter();
		initRefreshListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 友盟统计API，基本接口
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // 友盟统计API，基本接口
	}

	/**
	 * 读取intent传递过来的内容
	 */
	private void readIntentTag() {
		// getStringExtra returns null when the extra is absent, and then no search is started.
		tag = getIntent().getStringExtra("tag");
		if (tag != null) {
			searchEditText.setText(tag); // 为editText赋值
			curPage = 1;
			search("tag", tag, curPage); // 根据传递来的tag检索

		}
	}

	/**
	 * 加载最热搜索标签，利用FlowLayout布局，自动来基于宽度高度自动换行，类似电影院浮动布局等
	 */
	private void loadHotTags() {
		// Fetched once per onCreate; onError does nothing, so on failure the tag area stays empty.
		OkHttpUtils.get().url(hotSearchUrl).build().execute(new StringCallback() {
			@Override
			public void onResponse(Object response) {
				parseHotTags((String) response);
			}

			@Override
			public void onError(Call call, Exception e) {

			}

			/**
			 * 解析最热搜索去处理
			 * 
			 * @param response
			 */
			public void parseHotTags(String response) {
				Log.i("SearchA---", "response = " + response);
				// Tags are added only when status is 1; any other status leaves tagFlow untouched.
				hotSearchTag = new Gson().fromJson(response, HotSearchTagBean.class);

				// 根据 status 的返回值来处理数据
				if (hotSearchTag.getStatus() == 1) {
					tagList = hotSearchTag.getData(); // 注意 data 格式

					for (int i = 0; i < tagList.size(); i++) {
						// Inflated with attachToRoot false and then added by addView below, so
						// each tag picks up layout params from tagFlow.
						TextView tagTv = (TextView) inflater.inflate(R.layout.tv_search_tag, tagFlow, false);
						tagTv.setText(tagList.get(i)); // 填充数据
						// Copied into a final local so that each click listener keeps its own tag
						// text.
						final String tagText = tagTv.getText().toString();

						tagTv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								searchEditText.setText(tagText); // 为搜索框添加最热搜索标签
								// Resetting to page 1 makes parseSearchResponse clear the earlier
								// results, not append to them.
								curPage = 1;
								search("tag", tagText, curPage); // 检索
							}
						});
						tagFlow.addView(tagTv);
					}

				}

			}
		});

	}

	private void initRefreshListener() {
		searchList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Repeats the last search at the current page; parseSearchResponse clears the list
				// only when that page is 1.
				search(searchType, searchQuery, curPage); // 检索

				// The spinner closes after a fixed 1000 ms, whether or not the response has
				// arrived.
				searchList.postDelayed(new Runnable() {
					@Override
					public void run() {
						searchList.onRefreshComplete();
					}
				}, 1000);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.i("SearchA", "---上拉加载---");
				// Incremented before the check. With totalPage 3, a pull on page 3 shows the toast
				// and leaves curPage at 3.
				curPage++;
				if (curPage <= totalPage) {
					search(searchType, searchQuery, curPage);

				} else {
					curPage--;
					Toast.makeText(SearchA.this, "已无更多数据", Toast.LENGTH_SHORT).show();
				}
				searchList.postDelayed(new Runnable() {
					@Override
					public void run() {
						searchList.onRefreshComplete();
					}
				}, 1000);
			}
		});
	}

	private void setupAdapter() {
		// The adapter and parseSearchResponse share the newsList instance; responses change it in
		// place and then call updateList.
		adapter = new HomeListAdapter(this, newsList);
		searchList.setAdapter(adapter);
	}

	private void bindViews() {
		searchEditText = (EditText) findViewById(R.id.searchEt);
		searchIcon = (ImageView) findViewById(R.id.iv_search);
		cancelBtn = (TextView) findViewById(R.id.cancelBtn);
		noSearchLayout = (RelativeLayout) findViewById(R.id.rl_no_search);
		searchList = (PullToRefreshListView) findViewById(R.id.searchList);
		hotSearchLayout = (LinearLayout) findViewById(R.id.rl_hot_search);
		inflater = LayoutInflater.from(this);
		tagFlow = (FlowLayout) findViewById(R.id.fl_tags_hot_search);
		resultNumLayout = (LinearLayout) findViewById(R.id.ll_search_result_num_show);
		keywordTv = (TextView) findViewById(R.id.tv_keyword_show);
		resultNumTv = (TextView) findViewById(R.id.tv_keyword_result_num);
	}

	/**
	 *  点击搜索框时清空搜索框
	 */
	private void setupSearchClear() {
		searchEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap on the box clears whatever text is in it, including a tag that was
				// filled in.
				searchEditText.setText("");
				searchEditText.setFocusable(true);
			}
		});
	}

	/**
	 * 监听"取消" 按钮 并且销毁该Activity
	 */
	private void setupCancel() {
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Called after finish() so that these slide animations replace the default exit
				// transition.
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
	}

	public void setupEditorListeners() {
		// 软键盘完成或回车时隐藏软键盘
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only hides the keyboard; the search itself is sent by the OnKeyListener below,
				// and returning true marks the action as handled.
				if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

					Log.i("watchsearch", "setOnEditorActionListener被执行！！！");
					InputMethodManager imm = (InputMethodManager) searchEditText.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

					return true;
				}
				return false;
			}
		});

		searchEditText.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Checking ACTION_DOWN sends one search per press
				// instead of one each for down and up.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					Log.i("watchsearch", "setOnKeyListener被执行！！！");

					// 隐藏最热搜索标签
					hotSearchLayout.setVisibility(View.GONE);
					// An empty box still searches: the else branch posts keyword with an empty
					// value on page 1.
					keyword = searchEditText.getText().toString();
					curPage = 1;
					if (keyword.length() > 0) {
						Log.i("watchsearch", "queryStr = " + keyword);
						search("keyword", keyword, 1);

					}else {
						search("keyword", "", 1);
						Log.i("watchsearch", "searchList被隐藏！！！");
					}
				}

				// The Back key closes the screen with the opposite slide animations to the cancel
				// button.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					finish();
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}

				// Returning false leaves the key to the EditText's default handling as well.
				return false;
			}
		});

	}

	/**
	 * 搜索 根据关键字或者热门标签请求并解析搜索结果
	 * 
	 * @param type
	 *            搜索类别
	 * @param query
	 *            搜索的内容
	 * @param page
	 *            请求的页数
	 */
	void search(final String type, final String query, int page) {
		Log.i("SearchA---", "type = " + type);
		Log.i("SearchA---", "query = " + query);
		// The type argument becomes the field name: search("keyword", "abc", 2) posts category=1,
		// keyword=abc, cur_page=2.
		searchType = type;
		// Saved before the request is sent, so a pull that happens during the request already uses
		// the new query.
		searchQuery = query;
		// category is always "1", and cur_page is sent as a decimal string.
		OkHttpUtils.post().url(searchUrl).addParams("category", "1").addParams(type, query)
				.addParams("cur_page", page + "").build().execute(new StringCallback() {
					@Override
					public void onResponse(Object response) {
						parseSearchResponse((String) response);
					}

					@Override
					public void onError(Call call, Exception e) {
						Log.e("MainActivity", "e = " + e);
						Toast.makeText(SearchA.this, "无可用网络", Toast.LENGTH_SHORT).show();
						// The next pull-up asks for the page that failed again.
						if (page == curPage) {
							// When page 1 fails, curPage drops to 0, so the next pull-up asks for
							// page 1.
							curPage--;
						}
					}

					/**
					 * 解析搜索的响应内容
					 */
					public void parseSearchResponse(String response) {
						Log.i("MainActivity", "response = " + response);

						// The whole body is parsed into HomeBean; only status 1 goes on to change
						// the list and views.
						homeBean = new Gson().fromJson(response, HomeBean.class);
						status = homeBean.getStatus(); // 获取状态码

						// 根据 status 的返回值来处理数据
						if (status == 1) {
							
							HomeBean.DataBean data = homeBean.getData();
						
							List<HomeBean.DataBean.ListBean> list = data.getList();
							// Page 1 marks a new search, so the old results are removed before the
							// new ones are added.
							if (page == 1) {
								newsList.clear(); // 新的检索替换原有结果
							}
							if (!newsList.contains(list)) {
								newsList.addAll(list);
							}
							// Overwritten on each successful response; the pull-up check compares
							// curPage against it.
							totalPage = data.getTotal_page();
							total = data.getTotal();
							
							
							// An empty result after the merge shows the no-results layout and
							// hides the count bar.
							if (newsList == null || newsList.size() == 0) {
								noSearchLayout.setVisibility(View.VISIBLE);
								hotSearchLayout.setVisibility(View.GONE);
								resultNumLayout.setVisibility(View.GONE);
							} else {
								hotSearchLayout.setVisibility(View.GONE);
								noSearchLayout.setVisibility(View.GONE);
								resultNumLayout.setVisibility(View.VISIBLE);
								

								// The count bar shows the query of this request and the server's
								// total as text.
								keywordTv.setText(query);
								resultNumTv.setText(total);
							}
							
							
							if (adapter == null) {
								adapter = new HomeListAdapter(SearchA.this, newsList);
								searchList.setAdapter(adapter); // 为ListView设置适配器
							} else {
								adapter.updateList(newsList); // 连续搜索的时候刷新数据
							}

							// Set again on every successful response; the listener reads newsList
							// when the click happens, so it sees the current results.
							searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									// The list positions here are one ahead of newsList, so
									// position 1 maps to index 0.
									int itemIndex = position - 1;
									String newsID = newsList.get(itemIndex).getId(); // 获取新闻ID
									String newsType = newsList.get(itemIndex).getType();
									Log.i("MainActivity", "newsID = " + newsID);
									Log.i("MainActivity", "newsType = " + newsType);
									Log.i("MainActivity", "position = " + itemIndex);
									Log.i("MainActivity", "title = " + newsList.get(itemIndex).getTitle());
									Intent searchToNewsDetail = new Intent(SearchA.this, NewsDetailA.class);
									searchToNewsDetail.putExtra("type", newsType);
									searchToNewsDetail.putExtra("id", newsID);
									startActivity(searchToNewsDetail);
									overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
								}
							});
						}
					}
				});
	}

	

}
