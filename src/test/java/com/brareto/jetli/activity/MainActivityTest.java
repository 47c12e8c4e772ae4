/*
 * Tests the home feed against the test server: paging by scroll and pull-up, the pull-down reload,
 * opening a row, and the logged-in avatar. Each test starts from a fresh MainActivity whose first
 * page of ten rows has arrived. The feed has 25 rows, served in pages of 10, 10 and 5.
 */
package com.brareto.jetli.activity;

import static com.brareto.jetli.TestSupport.advance;
import static com.brareto.jetli.TestSupport.login;
import static com.brareto.jetli.TestSupport.nextStarted;
import static com.brareto.jetli.TestSupport.start;
import static com.brareto.jetli.TestSupport.waitFor;
import static com.brareto.jetli.activity.Lists.pull;
import static com.brareto.jetli.activity.Lists.titles;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.brareto.jetli.R;
import com.brareto.jetli.TestSupport;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Home: paging of the feed, the pull-down reload, a row's detail and the avatar. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Set by openHome before every test; loggedInShowsTheUsersAvatar replaces home with its own.
     */
    private PullToRefreshListView feed;
    private MainActivity home;

    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    @Before
    public void openHome() {
        home = start(MainActivity.class, null);
        feed = (PullToRefreshListView) home.findViewById(R.id.mainListView);
        waitFor(() -> titles(feed).size() == 10);
    }

    @Test
    public void lastRowAndPullUpLoadTheNextPagesThenNoMore() {
        ListView list = feed.getRefreshableView();
        // The list reports its last row on screen, then comes to rest.
        feed.onScroll(list, 5, 7, 12);
        feed.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> titles(feed).size() == 20);
        pull(feed, false);
        // Page 3 has five rows, the last being issue 1.
        waitFor(() -> titles(feed).size() == 25);
        assertEquals("太极拳最新动态（第1期）", titles(feed).get(24));

        // With all 25 rows shown, a pull-up only shows the end-of-list toast and leaves the count
        // unchanged.
        pull(feed, false);
        assertEquals("已无更多数据", ShadowToast.getTextOfLatestToast());
        assertEquals(25, titles(feed).size());

        // Another home starts again from page 1.
        PullToRefreshListView again = (PullToRefreshListView) start(MainActivity.class, null).findViewById(R.id.mainListView);
        waitFor(() -> titles(again).size() == 10);
    }

    @Test
    public void pullDownReloadsPageOneInPlace() {
        List<String> first = titles(feed);
        // Page 2 is appended to give 20; the pull-down then replaces them with the first ten
        // instead of adding.
        waitFor(pull(feed, false));
        assertEquals(20, titles(feed).size());

        waitFor(pull(feed, true));
        assertEquals(first, titles(feed));
    }

    @Test
    public void rowOpensItsDetail() {
        ListView list = feed.getRefreshableView();
        // Position 2 is the second feed row, with the pull header at 0; it opens id 24 as a video,
        // titled with the home label.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        Intent next = nextStarted(home);
        assertEquals(NewsDetailA.class.getName(), next.getComponent().getClassName());
        assertEquals("24", next.getStringExtra("id"));
        assertEquals("video", next.getStringExtra("type"));
        assertEquals("首页", next.getStringExtra("title"));
    }

    @Test
    public void loggedInShowsTheUsersAvatar() {
        login();
        home = start(MainActivity.class, null);
        ImageView avatar = (ImageView) home.findViewById(R.id.my);
        // The avatar loads off the main thread; each round advances the clock 200 ms and passes
        // only once a BitmapDrawable 64 pixels wide is shown.
        waitFor(() -> {
            advance(200);
            return avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 64;
        });
    }
}
