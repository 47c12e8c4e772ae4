/*
 * Shows the news items of one category as a single pull-to-refresh list. onCreate reads the stored
 * uid and key and the intent extras, then starts a GET for cid. It then creates an
 * InnerListAdapter that starts with a null list, and wires the back button. When the response has
 * status 1, handleResponse passes the date entries to the adapter through updateList. It also
 * installs the row click handler, which opens NewsDetailA with the chosen item's id and type.
 * Pulling down or up only closes the refresh indicator; it loads nothing new.
 */
package com.brareto.jetli.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.brareto.jetli.R;
import com.brareto.jetli.adapter.InnerListAdapter;
import com.brareto.jetli.bean.InnerTitleBean;
import com.brareto.jetli.bean.InnerTitleBean.DateEntity;
import com.brareto.jetli.bean.InnerTitleBean.ListEntity;
import com.brareto.jetli.config.ApiUrls;
import com.brareto.jetli.utils.SpUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class InnerListA2 extends AppCompatActivity implements PullToRefreshBase.OnRefreshListener2{

	private ImageView backButton;
	private String cid;
	
	
	private PullToRefreshListView listView;
	
	private InnerListAdapter newsAdapter;

	
	
	
	String url=ApiUrls.BASE_URL+ApiUrls.NEWS_LIST_APP;
	InnerTitleBean titleBean;
	List<String> titles=new ArrayList<String>();
	List<String> classIds=new ArrayList<String>();
	private String title;
	private String type;

	private String uid;

	private String key;

	/**
	 * Page counter; it is not read or changed anywhere in this class.
	 */
	private int currentPage=0;

	List<DateEntity> dateEntries;

	List<ListEntity> listEntries;

	/**
	 * Holds -1 and is never changed in this class.
	 */
	private int selectedIndex = -1;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inner_list_a2);
		MainActivity.setMiuiStatusBarDark(getWindow(), true);
		MainActivity.setMeizuStatusBarDark(getWindow(), true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}

		loadUserCredentials();

		findViews();

		setupRefresh();

		readIntentExtras();

		// This only starts the request. handleResponse calls newsAdapter, which setupAdapter
		// creates just below, so the response must be delivered after onCreate has finished.
		loadNews(cid);

		setupAdapter();

		setupBackButton();
	}

	private void loadNews(final String cid) {

		// Failures are ignored: no message is shown, and the list stays as setupAdapter left it.
		OkHttpUtils.get().url(url).addParams("cid", cid).build().execute(new StringCallback() {

			@Override
			public void onError(Call call, Exception e) {

			}

			@Override
			public void onResponse(Object response) {
				handleResponse((String) response);
			}

			public void handleResponse(String response) {

				Log.i("InnerListA2", "response = "+response);
				titleBean=new Gson().fromJson(response, InnerTitleBean.class);
				// Only status 1 fills the list and enables row clicks. Before that, or on any
				// other status, tapping a row does nothing.
				if (titleBean.getStatus()==1) {
					listEntries=titleBean.getList();
					dateEntries =titleBean.getDate();
					Log.i("InnerListA2", "dateEntities = "+ dateEntries);
					Log.i("InnerListA2", "title =" + titles);
					Log.i("InnerListA2", "classIdList =" + classIds);

					// Hands the parsed list to the adapter that setupAdapter attached to the list
					// view.
					newsAdapter.updateList(dateEntries);

					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// Every lookup subtracts 1 because the pull-to-refresh list places its
							// header row at position 0. For example, the first news row arrives as
							// position 1 and maps to dateEntries index 0.
							String newsID=dateEntries.get(position-1).getId();
							String newsType=dateEntries.get(position-1).getType();
							Log.i("InnerListA2", "newsID = "+newsID);
							Log.i("InnerListA2", "newsType = "+newsType);
							Log.i("InnerListA2", "position = "+(position-1));
							Log.i("InnerListA2", "title = "+dateEntries.get(position-1).getTitle());
							// The item's own type and id are passed on, and the detail screen
							// slides in from the right.
							Intent intent=new Intent(InnerListA2.this, NewsDetailA.class);
							intent.putExtra("type", newsType);
							intent.putExtra("id",newsID);
							startActivity(intent);
							overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						}
					});
				}
			}
		});

	}

	private void loadUserCredentials() {
		uid = SpUtils.getString(this,"uidkey","uid","");
		key = SpUtils.getString(this,"uidkey","key","");
	}


	private void readIntentExtras() {
		Intent intent = getIntent();
		cid = intent.getStringExtra("cid");
		title=intent.getStringExtra("title");
		type=intent.getStringExtra("type");
	}



	private void setupAdapter() {
		Log.i("InnerListA2", "addAdatper是否运行1111111");
		// dateEntries is still null here. The real list is handed over later by updateList in
		// handleResponse.
		newsAdapter = new InnerListAdapter(this, dateEntries);
		Log.i("InnerListA2", "addAdatper是否运行22222222");
		listView.setAdapter(newsAdapter);
		Log.i("InnerListA2", "addAdatper是否运行333333333");
		newsAdapter.updateList(dateEntries);
		Log.i("InnerListA2", "addAdatper是否运行4444444444");
	}

	private void setupRefresh() {
		// BOTH enables pulling down at the top and pulling up at the bottom; each direction calls
		// the matching callback below.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);
		setupRefreshLabels();
	}

	private void setupRefreshLabels() {
		// Add Pull-To-Refresh Text Labels
		ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新");
		startLabels.setRefreshingLabel("正在载入...");
		startLabels.setReleaseLabel("松开立即刷新");

		ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉刷新");
		endLabels.setRefreshingLabel("正在载入...");
		endLabels.setReleaseLabel("松开立即刷新");

		// The time is taken once, during setup, with the date and time abbreviated. Nothing in
		// this class updates it afterwards.
		String label = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
				| DateUtils.FORMAT_ABBREV_ALL);

		listView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新：" + label);
	}

	/**
	 * Ends the refresh at once, without a new request, so the list keeps its current rows.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		listView.onRefreshComplete();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		listView.onRefreshComplete();
	}

	/**
	 * The back button finishes with the same slide-out transition used when opening details.
	 */
	private void setupBackButton() {
		this.backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
	}


	private void findViews(){
		backButton = ((ImageView) findViewById(R.id.iv_innerlist0_back));
		listView = (PullToRefreshListView) findViewById(R.id.innerListView);



	}
}
