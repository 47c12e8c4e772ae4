/*
 * Hosts a two-page message screen: a tab strip over a swipeable pager whose pages are a comment
 * fragment and a system-notice fragment. onCreate styles the status bar, binds the views, builds
 * the fragment list, reads the stored uid and key, then attaches the adapter and links the tabs to
 * the pager. The inner adapter reads the activity's fragments list by position but takes its page
 * count and tab titles from its own two-entry title array, so the two must keep the same length
 * and order.
 */
package com.brareto.jetli.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brareto.jetli.R;
import com.brareto.jetli.config.ApiUrls;
import com.brareto.jetli.fragment.CommentFragment;
import com.brareto.jetli.fragment.SystemNoticeFragment;
import com.brareto.jetli.utils.SpUtils;

import java.util.ArrayList;

public class MyMessageA extends FragmentActivity{

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments;
    private MessagePagerAdapter pagerAdapter;

    private ImageView backButton;

    private static String systemNoticeUrl = ApiUrls.BASE_URL + ApiUrls.SYS_NOTIFY_LIST;
    private static String commentUrl = ApiUrls.BASE_URL + ApiUrls.GET_COMMENT;
    private String uid;
    private String userKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mymessage);

        MainActivity.setMiuiStatusBarDark(getWindow(), true);
        MainActivity.setMeizuStatusBarDark(getWindow(), true);

        // Layout-fullscreen lets content draw under the status bar, and the light-status-bar flag
        // asks for dark status icons; that flag exists only from API 23, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(option);
        }

        initViews();
        // Fragments must exist before setupAdapter, because the adapter's getItem indexes this
        // list; setupWithViewPager then runs after setAdapter so the tabs are created from the
        // adapter's page titles.
        initFragments();
        loadUidAndKey();
        setupAdapter();
        setTabColors();
        tabLayout.setupWithViewPager(viewPager);
        setBackListener();
    }

    private void loadUidAndKey() {
        // Both values come from the uidkey preferences file and fall back to an empty string when
        // nothing was stored, for example before login.
        uid = SpUtils.getString(this, "uidkey", "uid", "");
        userKey = SpUtils.getString(this, "uidkey", "key", "");
        Log.i("MyMessageA", "getUidAndKey运行了没");
        Log.i("MyMessageA", "uid = " + uid);
        Log.i("MyMessageA", "key = <hidden>");
    }

    private void setTabColors() {
        // The indicator and the selected tab text share one red; unselected tab text is black.
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#CF000F"));
        tabLayout.setTabTextColors(Color.BLACK, Color.parseColor("#CF000F"));
    }

    private void setBackListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyMessageA.this.finish();
            }
        });
    }

    private void setupAdapter() {
        Log.i("MyMessageA", "setAdapter运行了没??????");
        pagerAdapter = new MessagePagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        Log.i("MyMessageA", "setAdapter运行了!!!!!!!!!");
    }

    private void initViews() {
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        backButton = (ImageView) findViewById(R.id.iv_message_back);
        Log.i("MyMessageA", "initView运行了没");
    }

    private void initFragments() {
        fragments = new ArrayList<>();
        CommentFragment comFragment = new CommentFragment();
        SystemNoticeFragment sysFragment = new SystemNoticeFragment();
        fragments.add(comFragment);
        fragments.add(sysFragment);
        Log.i("MyMessageA", "init运行了没");
    }

    /**
     * FragmentPagerAdapter keeps created fragments in the fragment manager and calls getItem only
     * for a position it has not built yet, so the list entries are handed over as they are rather
     * than as new instances.
     */
    class MessagePagerAdapter extends FragmentPagerAdapter {

        /**
         * Position 0 is the comment-reply tab and position 1 the system-message tab, matching the
         * order in which initFragments adds the two fragments.
         */
        private String[] titles = new String[]{"评论回复", "系统消息"};

        public MessagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // The count comes from titles, not fragments; with two entries in each, positions 0
            // and 1 are valid in both.
            return titles.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
