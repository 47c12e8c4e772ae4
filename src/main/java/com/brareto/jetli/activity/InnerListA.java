/*
 * Shows one news category as swipeable tabs. onCreate reads the extras "cid", "title", "type" and
 * "detailtype", styles the tab strip from the title text and requests the channel list for cid.
 * When the response has status 1, handleResponse fills titles and classIds and builds a
 * TitlePagerAdapter. That adapter creates every page up front: page 0 is a NewsListFragment over
 * the date list, and each later page is a NewsListFragment2 for one channel. titles always has one
 * more entry than classIds, so page i uses class id i-1.
 */
package com.brareto.jetli.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brareto.jetli.MyViewPager;
import com.brareto.jetli.R;
import com.brareto.jetli.bean.InnerTitleBean;
import com.brareto.jetli.bean.InnerTitleBean.DateEntity;
import com.brareto.jetli.bean.InnerTitleBean.ListEntity;
import com.brareto.jetli.config.ApiUrls;
import com.brareto.jetli.fragment.NewsListFragment;
import com.brareto.jetli.fragment.NewsListFragment2;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class InnerListA extends FragmentActivity {
	private ImageView backButton;
	TextView titleView;
	String cid;
	
	TitlePagerAdapter pagerAdapter;
	private MyViewPager viewPager;
	
	private TabLayout tabLayout;
	
	/**
	 * GET endpoint for the channel list; loadChannels adds the cid query parameter.
	 */
	String url=ApiUrls.BASE_URL+ApiUrls.NEWS_LIST_APP;
	InnerTitleBean titleBean;
	/**
	 * Shared with the adapter by reference: once a load succeeds, titles holds the "all" entry
	 * plus one entry per channel, and classIds holds one entry per channel.
	 */
	List<String> titles=new ArrayList<String>();
	List<String> classIds=new ArrayList<String>();
	String title;
	private String type;
	private String detailType;
	List<ListEntity> channelList;
	List<DateEntity> dateList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_inner_list);
		// The status bar icons are made dark through the MainActivity helpers. On API 23+ the
		// light-status-bar flag does the same, and LAYOUT_FULLSCREEN lets the content draw under
		// the status bar.
		MainActivity.setMiuiStatusBarDark(getWindow(), true);
		MainActivity.setMeizuStatusBarDark(getWindow(), true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
		findViews();
		Intent intent = getIntent();
		
		cid = intent.getStringExtra("cid");
		title=intent.getStringExtra("title");
		type=intent.getStringExtra("type");
		detailType=intent.getStringExtra("detailtype");
		// This must run before applyTabStyle, because that method chooses the colours from this
		// text view's text, not from the extra.
		titleView.setText(title);
		
		applyTabStyle();
		
		
		Log.i("InnerListA", "cid = "+cid);
		
		// The request is asynchronous, so the view pager has no adapter and no tabs until a
		// successful response arrives.
		loadChannels(cid);
		
		bindBackListener();
		//设置侧滑关闭Activity
		viewPager.setFinishDistance(150);
	}
	
	/**
	 * Any close path that goes through finish(), the back button included, plays the
	 * slide-left/slide-right transition.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	private void bindBackListener() {
		this.backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
	}
	
	private void findViews(){
		titleView=(TextView) findViewById(R.id.innerTitleTv);
		tabLayout=(TabLayout) findViewById(R.id.innerTablayout);
		viewPager=(MyViewPager) findViewById(R.id.innerViewPager);
		backButton = ((ImageView) findViewById(R.id.iv_innerlist_back));
	}
	/**
	 * Matches the exact title text. Three titles set the indicator and selected-tab text colour,
	 * with unselected tabs white. One title hides the tab strip. Any other title keeps the
	 * layout's default style.
	 */
	void applyTabStyle(){
		switch (titleView.getText().toString()) {
		case "动作天地":
			tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#5C97BF"));
			tabLayout.setTabTextColors(Color.WHITE, Color.parseColor("#5C97BF"));
			break;
			case "生活方式":
				tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#049372"));
				tabLayout.setTabTextColors(Color.WHITE, Color.parseColor("#049372"));
				break;
			case "功夫世界":
				tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#F5AB35"));
				tabLayout.setTabTextColors(Color.WHITE, Color.parseColor("#F5AB35"));
				break;
			case "街力视角":
				tabLayout.setVisibility(android.view.View.GONE);
				break;
		default:
			break;
		}
	}
	
	/**
	 * Holds fragments built once in the constructor. getItem, getCount and getPageTitle all index
	 * parallel positions of fragments and titles.
	 */
	class TitlePagerAdapter extends FragmentPagerAdapter{
		String categoryId;
		private List<String> titles;
		List<DateEntity> dateList;
		private ArrayList<Fragment> fragments;
		List<String> classIds;
		private String title;
		public TitlePagerAdapter(FragmentManager fm,List<String> titles,List<DateEntity> dateList,String categoryId,List<String> classIds,String title) {
			super(fm);
			this.titles=titles;
			this.dateList=dateList;
			this.classIds=classIds;
			this.categoryId=categoryId;
			this.title=title;
			createFragments();
		}
		/**
		 * Example: channels A and B give titles [all, A, B] and classIds [idA, idB]. Then i=1 uses
		 * classIds.get(0)=idA and i=2 uses idB. detailType is read from the enclosing activity.
		 */
		private void createFragments() {
			fragments = new ArrayList<Fragment>();
			for (int i=0;i<titles.size();i++){
			
			if (i==0) {
				//如果是第一个，就用特殊的Fragment
				fragments.add(new NewsListFragment(dateList,title,detailType));
			} else {
				
				fragments.add(new NewsListFragment2(categoryId, classIds.get(i-1), InnerListA.this, title, detailType));
				Log.i("InnerListA", "i="+(i));
			}
			
		}
		notifyDataSetChanged();
		}
		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}
		
		@Override
		public int getCount() {
			// Counted from titles, which has the same length as fragments, so every position has a
			// page and a tab label.
			return titles.size();
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}
		
	}
	void loadChannels(final String cid){
	
			// Only the cid parameter is sent. The body arrives as a string, and handleResponse
			// parses it.
			OkHttpUtils.get().url(url).addParams("cid", cid).build().execute(new StringCallback() {

				@Override
				public void onError(Call call, Exception e) {
					// Any request failure only shows a toast, and the pager stays empty.
					Toast.makeText(InnerListA.this, "无可用网络", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onResponse(Object response) {
					handleResponse((String) response);
				}

				public void handleResponse(String response) {
					Log.i("InnerListA", "response = "+response);
					titleBean=new Gson().fromJson(response, InnerTitleBean.class);
					// Any status other than 1 leaves the screen without tabs and shows no message.
					if (titleBean.getStatus()==1) {
						channelList=titleBean.getList();
						dateList=titleBean.getDate();
						// Runs channelList.size()+1 times. Index 0 adds the fixed "all" tab with
						// no class id, and index i adds channel i-1. For example, 3 channels give
						// 4 titles and 3 class ids.
						for (int i = 0; i < channelList.size()+1; i++) {
							if (i==0) {
								titles.add("全部");
							} else {
								titles.add(channelList.get(i-1).getName());
								classIds.add(channelList.get(i-1).getClassid());
							}
						}
						Log.i("InnerListA", "title =" + titles);
						Log.i("InnerListA", "classIdList =" + classIds);
						// The adapter receives the activity's own titles and classIds lists, not
						// copies.
						pagerAdapter=new TitlePagerAdapter(getSupportFragmentManager(), titles,dateList,cid,classIds,title);
						viewPager.setAdapter(pagerAdapter);
						
						// Called after setAdapter so that the tabs are created from the adapter's
						// getPageTitle values.
						tabLayout.setupWithViewPager(viewPager);
					}
				}
			});
	
			
			
	}
}
