/*
 * Opens screens of the app that no other screen starts, building their Intents from the extras
 * each one reads, and checks them against the local server. The screens covered are the category
 * tabs of InnerListA (paging, recreation, early exit and a failed channel request), the single
 * list InnerListA2, NewsDetailA2's actions, FilmDetailA and the VideoA player, CommentInnerA,
 * VideoAndWebA, and a few screens that only need to open. Pulls go through the refresh listener
 * the screen registered, read by reflection. Row counts come from the adapter inside the list's
 * header wrapper.
 */
package com.brareto.jetli.activity;

import static com.brareto.jetli.TestSupport.login;
import static com.brareto.jetli.TestSupport.nextStarted;
import static com.brareto.jetli.TestSupport.start;
import static com.brareto.jetli.TestSupport.waitFor;
import static com.brareto.jetli.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brareto.jetli.MyViewPager;
import com.brareto.jetli.R;
import com.brareto.jetli.TestSupport;
import com.brareto.jetli.bean.InnerTitleBean;
import com.brareto.jetli.config.ApiUrls;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The screens nothing in the app starts, opened from the Intents their extras describe. */
@RunWith(RobolectricTestRunner.class)
public class OrphanScreensTest {
    /**
     * Runs once before any test, since the screens load their data from the server.
     */
    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    /**
     * extras are name/value pairs, so an odd count throws on extras[i + 1], and every value is put
     * as a String.
     */
    private static Intent intent(Class<?> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    private static ListView list(View pullToRefresh) {
        return ((PullToRefreshListView) pullToRefresh).getRefreshableView();
    }

    /** Rows of a pull-to-refresh list, without its header and footer. */
    private static int rows(View pullToRefresh) {
        // The cast assumes the list wraps its adapter for header or footer views. With no adapter
        // yet, the call throws NullPointerException, which is why the waits check the adapter
        // first.
        return ((HeaderViewListAdapter) list(pullToRefresh).getAdapter()).getWrappedAdapter().getCount();
    }

    /** What a finished pull does: the list hands it to the listener the screen registered. */
    private static PullToRefreshBase.OnRefreshListener2 pulled(PullToRefreshListView view) throws Exception {
        Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        field.setAccessible(true);
        // A screen that registered no listener gives null here, and calling a pull on it then
        // throws.
        return (PullToRefreshBase.OnRefreshListener2) field.get(view);
    }

    /**
     * Posts through OkHttp to ApiUrls.BASE_URL, the address the app itself uses, and returns the
     * reply body as a string.
     */
    private static String post(String path, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        Request request = new Request.Builder().url(ApiUrls.BASE_URL + path).post(body.build()).build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }

    @Test
    public void categoryTabsShowChannelsPageThemAndCloseOnASwipeRight() throws Exception {
        // cid chooses the category, and title becomes the second tab's label.
        InnerListA screen = start(InnerListA.class, intent(InnerListA.class, "cid", "1", "title", "功夫世界"));
        final TabLayout tabs = (TabLayout) screen.findViewById(R.id.innerTablayout);
        waitFor(() -> tabs.getTabCount() == 3);
        assertEquals("全部", tabs.getTabAt(0).getText());
        assertEquals("功夫世界", tabs.getTabAt(1).getText());

        // The rows are coloured by their category, which used to throw.
        MyViewPager pager = (MyViewPager) screen.findViewById(R.id.innerViewPager);
        final Fragment all = screen.pagerAdapter.getItem(0);
        // The wait checks the view and its adapter before counting, since rows needs both to
        // exist.
        waitFor(() -> all.getView() != null && list(all.getView()).getAdapter() != null && rows(all.getView()) == 10);
        ListView allList = list(all.getView());
        // Position 1 is the first row after the header, and its id and class name become the
        // detail's id and title.
        allList.performItemClick(allList.getChildAt(1), 1, 1);
        Intent detail = nextStarted(screen);
        assertEquals(NewsDetailA.class.getName(), detail.getComponent().getClassName());
        InnerTitleBean.DateEntity first = (InnerTitleBean.DateEntity) allList.getItemAtPosition(1);
        assertEquals(first.getId(), detail.getStringExtra("id"));
        assertEquals(first.getClassName(), detail.getStringExtra("title"));

        // A channel tab asks for its own class, page by page.
        final Fragment channel = screen.pagerAdapter.getItem(1);
        waitFor(() -> channel.getView() != null && list(channel.getView()).getAdapter() != null
                && rows(channel.getView()) == 10);
        // The one-page neighbouring tab leaves this tab's page count alone.
        pager.setCurrentItem(1);
        // Showing tab 1 creates tab 2, and tab 2's list must fill to its own 8 rows.
        final Fragment neighbour = screen.pagerAdapter.getItem(2);
        waitFor(() -> neighbour.getView() != null && list(neighbour.getView()).getAdapter() != null
                && rows(neighbour.getView()) == 8);
        PullToRefreshListView channelList = (PullToRefreshListView) channel.getView();
        // This pull up on the channel tab must bring the channel's next page, 2 rows, and not a
        // page shifted by the neighbour's load.
        pulled(channelList).onPullUpToRefresh(channelList);
        waitFor(() -> rows(channel.getView()) == 2);

        // The finger goes down at x 10 and up at x 300, a swipe 290 pixels right in 50 ms, which
        // must finish the screen.
        long now = SystemClock.uptimeMillis();
        pager.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 100, 0));
        pager.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 300, 100, 0));
        assertTrue(screen.isFinishing());
    }

    /** Opens the category's three tabs and waits for the first page of the second one. */
    private static ActivityController<InnerListA> openCategory() {
        // setup runs the screen through create, start and resume, and the controller is returned
        // so tests can recreate or destroy it.
        ActivityController<InnerListA> controller = Robolectric.buildActivity(InnerListA.class,
                intent(InnerListA.class, "cid", "1", "title", "功夫世界")).setup();
        final InnerListA screen = controller.get();
        waitFor(() -> rows(screen.pagerAdapter.getItem(1).getView()) == 10);
        return controller;
    }

    @Test
    public void categoryTabsComeBackWhenTheScreenIsRecreated() {
        ActivityController<InnerListA> controller = openCategory();
        // After recreation the tabs are found by their list ids, and both must refill to 10 rows.
        controller.recreate();
        final InnerListA screen = controller.get();
        waitFor(() -> rows(screen.findViewById(R.id.allList)) == 10 && rows(screen.findViewById(R.id.newsList)) == 10);
    }

    @Test
    public void leavingTheCategoryBeforeATabsListArrivesIsQuiet() {
        ActivityController<InnerListA> controller = openCategory();
        // Showing the second tab creates the third, whose list is still on its way.
        ((MyViewPager) controller.get().findViewById(R.id.innerViewPager)).setCurrentItem(1);
        // The screen is destroyed while the third tab's request is still out; the test then waits
        // 1.5 seconds for the late reply and passes if nothing throws.
        controller.pause().stop().destroy();
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void aPullUpBeforeATabsFirstPageLeavesPullDownOnPageOne() throws Exception {
        InnerListA screen = openCategory().get();
        ((MyViewPager) screen.findViewById(R.id.innerViewPager)).setCurrentItem(1);
        final PullToRefreshListView third = (PullToRefreshListView) screen.pagerAdapter.getItem(2).getView();
        // Pulling up before the third tab's first page arrived still leaves 8 rows.
        pulled(third).onPullUpToRefresh(third);
        waitFor(() -> rows(third) == 8);
        // firstPage keeps the current adapter so the wait can tell when pull down sets a new one,
        // and 8 rows again shows that pull down asked for page 1.
        final Object firstPage = list(third).getAdapter();
        pulled(third).onPullDownToRefresh(third);
        waitFor(() -> list(third).getAdapter() != firstPage);
        assertEquals(8, rows(third));
    }

    @Test
    public void categoryTabsSayWhenTheChannelsCannotLoad() throws Exception {
        ActivityController<InnerListA> controller = Robolectric.buildActivity(InnerListA.class, intent(InnerListA.class, "cid", "1", "title", "功夫世界"));
        // url is replaced before setup, so the channel request goes to the Lists.missing() address
        // and the screen shows its 无可用网络 toast.
        controller.get().url = Lists.missing();
        controller.setup();
        waitForToast("无可用网络");
    }

    @Test
    public void singleListShowsTheChannelAndEndsAPull() throws Exception {
        InnerListA2 screen = start(InnerListA2.class, intent(InnerListA2.class, "cid", "2"));
        final PullToRefreshListView view = (PullToRefreshListView) screen.findViewById(R.id.innerListView);
        waitFor(() -> view.getRefreshableView().getAdapter() != null && rows(view) == 6);
        // Each pull starts from a list that is not refreshing, and the list must still not be
        // refreshing right after the listener call.
        view.setRefreshing(false);
        pulled(view).onPullDownToRefresh(view);
        assertFalse(view.isRefreshing());
        view.setRefreshing(false);
        pulled(view).onPullUpToRefresh(view);
        assertFalse(view.isRefreshing());
        view.getRefreshableView().performItemClick(null, 1, 1);
        // Position 1 is the first row after the header, and the started detail must carry its id.
        InnerTitleBean.DateEntity first = (InnerTitleBean.DateEntity) view.getRefreshableView().getItemAtPosition(1);
        assertEquals(first.getId(), nextStarted(screen).getStringExtra("id"));
    }

    @Test
    public void secondDetailPageLikesDislikesCollectsAndComments() {
        login();
        NewsDetailA2 screen = start(NewsDetailA2.class, intent(NewsDetailA2.class, "type", "dessertation",
                "id", "37", "detailtype", "dessertation", "classname", "图文"));
        final TextView author = (TextView) screen.findViewById(R.id.tv_author_name);
        waitFor(() -> author.getText().length() > 0);
        assertEquals("图文", ((TextView) screen.findViewById(R.id.tv_newsdetail_title_total)).getText());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.selections_layout).getVisibility());

        screen.findViewById(R.id.iv_detail_good).performClick();
        waitForToast("点赞成功！！！");
        // A dislike after a like is refused; collect then toggles twice, and a second like click
        // cancels the like, so the account ends as it began.
        screen.findViewById(R.id.iv_detail_notlike).performClick();
        waitForToast("赞和踩只能点一个！！！");
        screen.findViewById(R.id.iv_detail_favorite).performClick();
        waitForToast("收藏成功！！！");
        screen.findViewById(R.id.iv_detail_favorite).performClick();
        waitForToast("取消收藏成功！！！");
        screen.findViewById(R.id.iv_detail_good).performClick();
        waitForToast("取消成功！！！");

        screen.findViewById(R.id.iv_detail_share).performClick();
        ArrayList<View> rows = new ArrayList<>();
        // The copy row in the share dialog is found by its text 复制链接.
        ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()
                .findViewsWithText(rows, "复制链接", View.FIND_VIEWS_WITH_TEXT);
        rows.get(0).performClick();
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is ApiUrls.BASE_URL followed by ApiUrls.NEWS_INFO.
        assertEquals(ApiUrls.BASE_URL + ApiUrls.NEWS_INFO, cm.getPrimaryClip().getItemAt(0).getText().toString());

        screen.findViewById(R.id.iv_detail_comment).performClick();
        Intent comment = nextStarted(screen);
        assertEquals(WriteCommentA.class.getName(), comment.getComponent().getClassName());
        assertEquals("37", comment.getStringExtra("id"));
    }

    @Test
    public void filmDetailShowsTheFilmAndItsPosterPlaysOnlyOnWifiWhenAsked() {
        FilmDetailA screen = start(FilmDetailA.class, intent(FilmDetailA.class, "videoID", "2"));
        final TextView name = (TextView) screen.findViewById(R.id.filmName);
        waitFor(() -> "太极宗师".equals(name.getText().toString()));
        assertEquals("1989", ((TextView) screen.findViewById(R.id.dFilmYear)).getText().toString());
        assertTrue(((ListView) screen.findViewById(R.id.filmList)).getCount() > 0);
        // The poster click starts the player with the film's videoUrl, which the later starts
        // reuse.
        screen.findViewById(R.id.videoImg).performClick();
        Intent video = nextStarted(screen);
        assertTrue(video.getStringExtra("videoUrl").endsWith("film2.mp4"));

        Context app = RuntimeEnvironment.getApplication();
        // With the reminder on and a mobile network, starting VideoA with the same Intent shows
        // the 请连接WiFi toast.
        app.getSharedPreferences("isnoticechecked", 0).edit().putBoolean("ischecked", true).commit();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        start(VideoA.class, video);
        waitForToast("您正在使用数据流量播放视频，请连接WiFi");

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The same Intent on wifi leaves the VideoView playing right after start.
        VideoA player = start(VideoA.class, video);
        assertTrue(((android.widget.VideoView) player.findViewById(R.id.videoFull)).isPlaying());
    }

    @Test
    public void leavingThePlayerUnregistersItsNetworkReceiver() {
        Robolectric.buildActivity(VideoA.class, intent(VideoA.class, "videoUrl", TestSupport.server.baseUrl() + "/v.mp4")).setup().destroy();
        // After destroy, the application has no receiver left for CONNECTIVITY_ACTION.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication())
                .hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
    }

    @Test
    public void simpleCommentPageSendsTheCommentOrAsksToLogIn() throws Exception {
        // Clearing uidkey logs the user out, so sending starts LoginA instead of posting.
        RuntimeEnvironment.getApplication().getSharedPreferences("uidkey", 0).edit().clear().commit();
        CommentInnerA screen = start(CommentInnerA.class, intent(CommentInnerA.class, "type", "news", "id", "3"));
        screen.findViewById(R.id.tv_send_comment).performClick();
        assertEquals(LoginA.class.getName(), nextStarted(screen).getComponent().getClassName());

        login();
        // A new screen after login posts the text; success shows 评论成功, finishes the screen, and
        // puts the comment on page 1 of news 3's comments.
        screen = start(CommentInnerA.class, intent(CommentInnerA.class, "type", "news", "id", "3"));
        ((EditText) screen.findViewById(R.id.et_write_comment)).setText("简单评论页的评论");
        screen.findViewById(R.id.tv_send_comment).performClick();
        waitForToast("评论成功");
        assertTrue(screen.isFinishing());
        assertTrue(post("/apiComment/getComment", "news_id", "3", "cur_page", "1").contains("简单评论页的评论"));
    }

    @Test
    public void webPageOpensOnItsFixedAddressAndLinksGoBackToIt() {
        // A null Intent is enough here, and the WebView loads the screen's fixed address.
        VideoAndWebA screen = start(VideoAndWebA.class, null);
        WebView web = (WebView) screen.findViewById(R.id.newsWebView);
        assertEquals("http://www.baidu.com", shadowOf(web).getLastLoadedUrl());
        // A followed link does not load itself; the fixed address is loaded again.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.baidu.com/s?wd=jetli");
        assertEquals("http://www.baidu.com", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theOtherScreensOpenWithTheirLayouts() {
        // Each screen only has to start and not be finishing.
        assertFalse(start(TopicInnerA.class, null).isFinishing());
        assertFalse(start(ClassicInnerA.class, null).isFinishing());
        assertFalse(start(VideoAndWebA.class, null).isFinishing());
    }
}
