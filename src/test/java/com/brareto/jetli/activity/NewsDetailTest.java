/*
 * Tests NewsDetailA against the local server. The areas covered are the article in its WebView,
 * the title and bottom bar for each type, the no-network notice, video play by network type and
 * the mobile-data reminder, like and collect toggles, sharing and copying the link, and the links
 * out of the page. open starts the screen with type, id and a title, then waits for the like count
 * to leave 0 before any check. Links are tested by calling the WebViewClient's
 * shouldOverrideUrlLoading directly with hrefs read from the served page, so the tests follow
 * whatever addresses the server writes.
 */
package com.brareto.jetli.activity;

import static com.brareto.jetli.TestSupport.login;
import static com.brareto.jetli.TestSupport.nextStarted;
import static com.brareto.jetli.TestSupport.start;
import static com.brareto.jetli.TestSupport.waitFor;
import static com.brareto.jetli.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brareto.jetli.R;
import com.brareto.jetli.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** NewsDetailA: read, play, like, collect, share, and the links out of the article (jobs 17 to 22). */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {
    /**
     * This is the script URL the screen loads into the WebView to start the video, and tests
     * compare the last loaded URL against it.
     */
    static final String PLAY = "javascript:handleVideoClick()";

    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Every open passes 首页 as the title. An article whose like count really is 0 would never
     * satisfy this wait.
     */
    static NewsDetailA open(String type, String id) {
        NewsDetailA a = start(NewsDetailA.class, new Intent(app(), NewsDetailA.class)
                .putExtra("type", type).putExtra("id", id).putExtra("title", "首页"));
        waitFor(() -> !text(a, R.id.tv_zan_num).equals("0"));
        return a;
    }

    static String text(NewsDetailA a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Icons are compared by the resource id Robolectric records for the drawable, so a check is on
     * which mipmap was set.
     */
    static int icon(NewsDetailA a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static WebView web(NewsDetailA a) {
        // The screen puts its WebView as the first child of ll_detailWebView.
        return (WebView) ((ViewGroup) a.findViewById(R.id.ll_detailWebView)).getChildAt(0);
    }

    static boolean follow(NewsDetailA a, String url) {
        // The result is true when the client handles the URL itself instead of letting the WebView
        // load it.
        return shadowOf(web(a)).getWebViewClient().shouldOverrideUrlLoading(web(a), url);
    }

    /**
     * A negative type clears the active network, so the screen sees no connection; any other value
     * sets a connected network of that ConnectivityManager type.
     */
    static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The page the WebView was pointed at, as the server serves it. */
    static String page(NewsDetailA a) throws Exception {
        // Fetches the last loaded URL again over a plain stream, so the text is what the server
        // returns for it.
        try (InputStream in = new URL(shadowOf(web(a)).getLastLoadedUrl()).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    static String link(String page, String start) {
        // The +6 skips the six characters of href=" so that i points at the link itself, which
        // runs to the next quote. If no such href exists, indexOf gives -1 and i becomes 5, so the
        // result is not a link.
        int i = page.indexOf("href=\"" + start) + 6;
        return page.substring(i, page.indexOf('"', i));
    }

    static Intent clickAndNext(NewsDetailA a, int id) {
        // Returns the Intent the click started, or null when it started none, as
        // aRefusedCollectShowsTheServersMessage expects.
        a.findViewById(id).performClick();
        return nextStarted(a);
    }

    @Test
    public void readsTheArticleInTheWebView() throws Exception {
        NewsDetailA a = open("news", "5");
        // The WebView loads the server's detail address for id 5.
        assertEquals(TestSupport.server.baseUrl() + "/apiNews/detail?id=5", shadowOf(web(a)).getLastLoadedUrl());
        assertTrue(page(a).contains("少林文化专题回顾（第5期）"));
        assertEquals("首页", text(a, R.id.tv_newsdetail_title_top));
        assertEquals(View.GONE, a.findViewById(R.id.tv_notice_no_wlan).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_bottom_detail).getVisibility());
    }

    @Test
    public void starfanTypesSetTheTitleAndHideTheBottomBar() {
        // starfan shows 经典 and starfaninfo shows 最新 in place of the 首页 extra, and both hide the
        // bottom bar.
        NewsDetailA a = open("starfan", "5");
        assertEquals("经典", text(a, R.id.tv_newsdetail_title_top));
        assertEquals(View.GONE, a.findViewById(R.id.rl_bottom_detail).getVisibility());
        a = open("starfaninfo", "5");
        assertEquals("最新", text(a, R.id.tv_newsdetail_title_top));
        assertEquals(View.GONE, a.findViewById(R.id.rl_bottom_detail).getVisibility());
    }

    @Test
    public void withoutNetworkTheNoticeShowsAndNoPageLoads() {
        network(-1);
        // The screen is started directly rather than through open, because open would wait for a
        // like count that never arrives without a network.
        NewsDetailA a = start(NewsDetailA.class, new Intent(app(), NewsDetailA.class)
                .putExtra("type", "news").putExtra("id", "5"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_notice_no_wlan).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.scrollView).getVisibility());
        assertNull(shadowOf(web(a)).getLastLoadedUrl());
    }

    @Test
    public void playOnWifiStartsTheVideoAtOnce() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        NewsDetailA a = open("video", "4");
        String page = page(a);
        assertTrue(page.contains("function handleVideoClick("));
        // On wifi the app takes the detectnetwork link itself and plays at once by loading PLAY.
        assertTrue(follow(a, link(page, "js2app://detectnetwork")));
        assertEquals(PLAY, shadowOf(web(a)).getLastLoadedUrl());
    }

    @Test
    public void fullScreenVideoTurnsTheScreenLandscapeAndLeavingItPortrait() {
        NewsDetailA a = open("video", "4");
        WebChromeClient chrome = shadowOf(web(a)).getWebChromeClient();
        // Full screen is entered and left by calling the chrome client's custom-view callbacks
        // directly.
        chrome.onShowCustomView(new View(a), null);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        chrome.onHideCustomView();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
    }

    @Test
    public void playOnMobileDataAsksFirstWhenTheReminderIsOn() {
        // On mobile data with the reminder preference not set to false, a 流量提醒 dialog asks first,
        // and the page stays on the article until the positive button is pressed.
        network(ConnectivityManager.TYPE_MOBILE);
        NewsDetailA a = open("video", "4");
        follow(a, "js2app://detectnetwork");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("流量提醒", shadowOf(dialog).getTitle());
        assertTrue(shadowOf(web(a)).getLastLoadedUrl().contains("detail?id=4"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> PLAY.equals(shadowOf(web(a)).getLastLoadedUrl()));
    }

    @Test
    public void playOnMobileDataWithTheReminderOffStartsAtOnce() {
        network(ConnectivityManager.TYPE_MOBILE);
        // Setting ischecked to false in isnoticechecked turns the reminder off, and commit writes
        // it before the screen starts.
        app().getSharedPreferences("isnoticechecked", 0).edit().putBoolean("ischecked", false).commit();
        NewsDetailA a = open("video", "4");
        follow(a, "js2app://detectnetwork");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(PLAY, shadowOf(web(a)).getLastLoadedUrl());
    }

    /** Toggles a like or collect twice; the count, the icon and a freshly opened screen follow the server. */
    static void toggleTwice(int row, int num, int button, int on, int off) {
        NewsDetailA a = open("news", "47");
        int count = Integer.parseInt(text(a, num));
        boolean was = icon(a, button) == on;
        a.findViewById(row).performClick();
        String toggled = "" + (count + (was ? -1 : 1));
        waitFor(() -> text(a, num).equals(toggled));
        assertEquals(was ? off : on, icon(a, button));
        // A second screen reads the count and icon from the server, which shows the toggle was
        // stored.
        NewsDetailA again = open("news", "47");
        assertEquals(toggled, text(again, num));
        assertEquals(was ? off : on, icon(again, button));
        // The second toggle returns the account to its starting state for article 47.
        again.findViewById(row).performClick();
        waitFor(() -> text(again, num).equals("" + count));
        assertEquals(was ? on : off, icon(again, button));
    }

    @Test
    public void likeAndUnlike() {
        login("1002", "0123456789abcdef0123456789ab1002");
        toggleTwice(R.id.rl_detail_zan, R.id.tv_zan_num, R.id.iv_detail_good, R.mipmap.ic_has_good, R.mipmap.ic_good);
    }

    @Test
    public void collectAndUncollect() {
        login("1002", "0123456789abcdef0123456789ab1002");
        toggleTwice(R.id.rl_detail_favorite, R.id.tv_collect_num, R.id.iv_detail_favorite,
                R.mipmap.ic_has_collect, R.mipmap.ic_collect);
    }

    @Test
    public void loggedOutLikeOrCollectAsksToLogInAndComesBack() {
        // When logged out, both icons start LoginA with fromact newsdetaila and the article's
        // type, id, title and list image.
        NewsDetailA a = open("video", "4");
        for (int id : new int[] {R.id.iv_detail_favorite, R.id.iv_detail_good}) {
            Intent login = clickAndNext(a, id);
            assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
            assertEquals(LoginA.class.getName(), login.getComponent().getClassName());
            assertEquals("newsdetaila", login.getStringExtra("fromact"));
            assertEquals("news", login.getStringExtra("type"));
            assertEquals("4", login.getStringExtra("id"));
            assertEquals("影视拍摄活动报道（第4期）", login.getStringExtra("title"));
            assertTrue(login.getStringExtra("listImg").endsWith("cover_video.png"));
        }
    }

    @Test
    public void aRefusedCollectShowsTheServersMessage() {
        // With a wrong key the collect is refused: no screen starts, the 请先登录 toast shows, and the
        // count stays as it was.
        login("1001", "wrongkey");
        NewsDetailA a = open("news", "47");
        String count = text(a, R.id.tv_collect_num);
        assertNull(clickAndNext(a, R.id.rl_detail_favorite));
        waitForToast("请先登录");
        assertEquals(count, text(a, R.id.tv_collect_num));
    }

    /**
     * Opens the share dialog from the given icon, checks that it is showing, taps one entry, and
     * returns the dialog so the caller can check whether that entry closed it.
     */
    static Dialog share(NewsDetailA a, int icon, int entry) {
        a.findViewById(icon).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(entry).performClick();
        return d;
    }

    @Test
    public void shareToEachPlatformAndCopyTheLink() {
        NewsDetailA a = open("news", "5");
        assertFalse(share(a, R.id.iv_detail_share_top, R.id.share_qq).isShowing());
        share(a, R.id.iv_detail_share_top, R.id.share_qzone);
        // Two toasts have been shown by now, one for each share so far, and 已成功分享 is the latest.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("已成功分享", ShadowToast.getTextOfLatestToast());
        int[] others = {R.id.share_wechat, R.id.share_moments, R.id.share_weibo};
        for (int entry : others) {
            assertFalse(share(a, R.id.iv_detail_share, entry).isShowing());
        }
        int shared = 0;
        // Each of the five platform shares must log one ShareSDK line holding the article's public
        // link and its title.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ShareSDK")) {
            if (item.msg.contains("http://cn.starfan.example/news/detail/id/5") && item.msg.contains("少林文化")) {
                shared++;
            }
        }
        assertEquals(5, shared);

        // Copy puts the server detail address for id 5 on the clipboard, not the public link that
        // the shares use.
        share(a, R.id.iv_detail_share, R.id.share_copy);
        waitForToast("复制成功");
        ClipboardManager cm = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(TestSupport.server.baseUrl() + "/apiNews/detail?id=5",
                cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void homeTagAndCommentLinksOpenTheirScreens() throws Exception {
        NewsDetailA a = open("news", "5");
        assertEquals(MainActivity.class.getName(), clickAndNext(a, R.id.iv_home_back).getComponent().getClassName());

        String page = page(a);
        // The tag link read from the page opens SearchA with its tag, and the comment link opens
        // WriteCommentA with the article's type, id and title.
        assertTrue(follow(a, link(page, "js2app://tag")));
        Intent search = nextStarted(a);
        assertEquals(SearchA.class.getName(), search.getComponent().getClassName());
        assertEquals("访谈", search.getStringExtra("tag"));

        assertTrue(follow(a, link(page, "js2app://comment")));
        Intent comment = nextStarted(a);
        assertEquals(WriteCommentA.class.getName(), comment.getComponent().getClassName());
        assertEquals("news", comment.getStringExtra("type"));
        assertEquals("5", comment.getStringExtra("id"));
        assertEquals("少林文化专题回顾（第5期）", comment.getStringExtra("title"));
    }

    @Test
    public void aTagLinkKeepsAStrayPercentAndOtherLinksStayInThePage() {
        NewsDetailA a = open("news", "5");
        // The escapes in the tag are decoded, and the trailing lone % is kept as it is, as the
        // expected tag shows.
        follow(a, "js2app://tag?t=100%25%E5%8A%9F%");
        assertEquals("100%功%", nextStarted(a).getStringExtra("tag"));
        String other = TestSupport.server.baseUrl() + "/apiNews/detail?id=6";
        // A plain server link is also handled by the client, but it starts no screen and loads in
        // place.
        assertTrue(follow(a, other));
        assertNull(nextStarted(a));
        assertEquals(other, shadowOf(web(a)).getLastLoadedUrl());
    }

    @Test
    public void aLinkNamingTagsWithoutAnEqualsSignLoadsInThePage() {
        NewsDetailA a = open("news", "5");
        // A path that names tags but has no = is not taken as a tag link and loads in the page.
        String tags = TestSupport.server.baseUrl() + "/tags";
        assertTrue(follow(a, tags));
        assertNull(nextStarted(a));
        assertEquals(tags, shadowOf(web(a)).getLastLoadedUrl());
    }
}
