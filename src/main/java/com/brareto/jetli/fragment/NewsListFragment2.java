/*
 * Shows one category's items as a pull-to-refresh list, one server page at a time. onCreateView
 * reads the category values from the arguments, wires both pull gestures and requests page 1.
 * loadNews sends cid, classid and p as a GET. A status 1 reply replaces the whole adapter with
 * that page's items, records pageCount and rebinds the item click. currentPage is moved only by
 * the pull handlers and pageCount only by replies, so paging follows the last successful response,
 * and tapping a news, jetli, video or dessertation item opens NewsDetailA.
 */
package com.brareto.jetli.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.brareto.jetli.R;
import com.brareto.jetli.activity.NewsDetailA;
import com.brareto.jetli.adapter.InnerTitleAdapter2;
import com.brareto.jetli.bean.InnerTitleBean;
import com.brareto.jetli.config.ApiUrls;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * 此页面用于具体的新闻、拓张、视频、文章的列表页面
 */
@SuppressLint("ValidFragment")
public class NewsListFragment2 extends Fragment {
	String classId = null;
	private String sourceName = null;
	private String extraParam = null;
	Context context;
	int currentPage = 1;
	int pageCount = 0;

	PullToRefreshListView newsListView;
	InnerTitleAdapter2 newsAdapter;
	String categoryId = null;
	InnerTitleBean titleBean;
	List<InnerTitleBean.DateEntity> newsItems;
	String url = ApiUrls.BASE_URL + ApiUrls.NEWS_LIST_APP;

	/**
	 * The no-argument form sets no arguments, so onCreateView's getArguments() reads need the
	 * five-argument constructor or a caller-supplied Bundle with the same keys.
	 */
	public NewsListFragment2() {
	}

	/**
	 * The values are kept in the arguments, so a fragment the system recreates gets them back.
	 * categoryId and classId go out as the cid and classid request parameters; sourceName goes to
	 * the adapter.
	 */
	@SuppressLint("ValidFragment")
	public NewsListFragment2(String categoryId, String classId, Context context, String sourceName, String extraParam) {
		// The context parameter is not stored; onCreateView takes the context from getActivity()
		// instead.
		Bundle arguments = new Bundle();
		arguments.putString("cid", categoryId);
		arguments.putString("classid", classId);
		arguments.putString("sourcename", sourceName);
		arguments.putString("extraparam", extraParam);
		setArguments(arguments);
	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		categoryId = getArguments().getString("cid");
		classId = getArguments().getString("classid");
		sourceName = getArguments().getString("sourcename");
		extraParam = getArguments().getString("extraparam");
		context = getActivity();

		View view = inflater.inflate(R.layout.f_news, null);
		newsListView = (PullToRefreshListView) view.findViewById(R.id.newsList);
		Log.i("F_news","cid = " + categoryId);
		Log.i("F_news","classId = " + classId);

		newsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					// Pull down steps back one page before requesting, e.g. from page 3 it loads
					// page 2, while on page 1 it reloads page 1; the counter moves whether or not
					// the request succeeds.
					if (currentPage == 1){
						loadNews(currentPage);
					}else {
						loadNews(--currentPage);
					}

				// The indicator is closed after one second whatever the request is doing, since
				// neither callback closes it.
				newsListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						newsListView.onRefreshComplete();
					}
				}, 1000);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull up only advances while below pageCount. pageCount stays 0 until a
				// successful response arrives, so before that the counter stays at 1 and only the
				// toast shows.
				if (currentPage < pageCount){
					loadNews(++currentPage);
				}else {
					// Clamps the counter to the last page, e.g. pageCount 4 keeps page 4, and
					// pageCount 0 keeps page 1.
					currentPage = Math.max(pageCount, 1);
					Toast.makeText(getActivity(), "已无更多数据", Toast.LENGTH_SHORT).show();
				}
				newsListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						newsListView.onRefreshComplete();
					}
				}, 1000);
			}
		});
		// Always requests page 1 first.
		loadNews(1);

		return view;
	}

	void loadNews(int page) {
		Log.i("F_news","getnews cid = " + categoryId);
		Log.i("F_news","getnews classid = " + classId);
		OkHttpUtils.get().url(url).addParams("cid", categoryId).addParams("classid", classId)
				.addParams("p", page + "").build().execute(new StringCallback() {
			@Override
			public void onResponse(String response) {
				handleResponse(response);
			}

			@Override
			public void onError(Call call, Exception e) {
				// A failed request only logs; the list keeps the last successful page while
				// currentPage keeps the value the pull gave it.
				Log.e("F_news", "response error = " + e);
			}

			public void handleResponse(String response) {
				// A reply that arrives after the user left the screen has nothing left to show.
				if (getActivity() == null) return;
				Log.i("F_news", "getnews response = " + response);
				Gson gson = new Gson();
				titleBean = gson.fromJson(response, InnerTitleBean.class);
				// Only status 1 changes the list; any other status shows a toast and leaves the
				// list, the adapter and pageCount as they were.
				if (titleBean.getStatus() == 1) {
					newsItems = titleBean.getDate();
					// A fresh adapter per reply means the list shows just this page, not the pages
					// loaded before it.
					newsAdapter = new InnerTitleAdapter2(getActivity(), newsItems, sourceName);
					pageCount = titleBean.getPagecount();
					newsListView.setAdapter(newsAdapter);

					newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// position - 1 maps a list position to newsItems, whose first element
							// sits at position 1 here, e.g. position 3 reads index 2.
							String newsID = newsItems.get(position - 1).getId();
							String newsType = newsItems.get(position - 1).getType();
							String subclassname = newsItems.get(position - 1).getClassName();
							Log.i("F_NEWS", "newsID = " + newsID);
							Log.i("F_NEWS", "newsType = " + newsType);
							Log.i("F_NEWS", "title = " + newsItems.get(position - 1).getTitle());
							// Both branches send the same extras: type and classname carry the
							// item type, title its class name and id its id; any other type does
							// nothing on tap.
							if (newsType.equals("news") || newsType.equals("jetli")) {

								Intent intent = new Intent(context, NewsDetailA.class);
								intent.putExtra("type", newsType);
								intent.putExtra("id", newsID);
								intent.putExtra("title", subclassname);
								intent.putExtra("classname", newsType);
								context.startActivity(intent);

							} else if (newsType.equals("video") || newsType.equals("dessertation")) {
								Intent intent = new Intent(context, NewsDetailA.class);
								intent.putExtra("type", newsType);
								intent.putExtra("id", newsID);
								intent.putExtra("title", subclassname);
								intent.putExtra("classname", newsType);
								context.startActivity(intent);
							}
						}
					});

				} else {
					Toast.makeText(getActivity(), "暂无信息", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
