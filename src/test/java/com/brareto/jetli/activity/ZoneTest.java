/*
 * Robolectric tests that drive the star zone screens through their real views against a local test
 * server, whose base URL is read once before any test runs. Each test starts an activity with
 * start, polls view or adapter state with waitFor, moves the clock with advance, and checks each
 * launch with opened, which takes the next started intent and asserts its target class. Gestures
 * come from drag, which reloads a list when pulled down and, through moreAtEnd, asks for the next
 * page at the end. openWall and openViewer build the photo wall and viewer states that several
 * tests start from.
 */
package com.brareto.jetli.activity;

import static com.brareto.jetli.TestSupport.advance;
import static com.brareto.jetli.TestSupport.nextStarted;
import static com.brareto.jetli.TestSupport.start;
import static com.brareto.jetli.TestSupport.waitFor;
import static com.brareto.jetli.TestSupport.waitForToast;
import static com.brareto.jetli.activity.Lists.address;
import static com.brareto.jetli.activity.Lists.answered;
import static com.brareto.jetli.activity.Lists.missing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.brareto.jetli.R;
import com.brareto.jetli.TestSupport;
import com.brareto.jetli.config.ApiUrls;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/** Star zone: overview, zone news, films, film page, photo wall and photo viewer (jobs 11 to 16). */
@RunWith(RobolectricTestRunner.class)
public class ZoneTest {
    /**
     * Set once by startServer; expected image and page addresses are built on it, as base +
     * "/img/photo3.png".
     */
    static String base;

    @BeforeClass
    public static void startServer() {
        base = TestSupport.server().baseUrl();
    }

    @Test
    public void zoneShowsNewsFilmsAndPhotosAndOpensEach() {
        JetLiZoneA zone = start(JetLiZoneA.class, new Intent().putExtra("category", "6"));
        ListView news = (ListView) zone.findViewById(R.id.newList);
        RecyclerView films = (RecyclerView) zone.findViewById(R.id.infoGrid);
        RecyclerView pics = (RecyclerView) zone.findViewById(R.id.picGrid);
        // Waits for six news rows, at least two film cells and at least three photo cells, so the
        // children clicked below at index 0, 1 and 2 exist.
        waitFor(() -> news.getChildCount() == 6 && films.getChildCount() > 1 && pics.getChildCount() > 2);

        news.performItemClick(news.getChildAt(0), 0, 0);
        Intent i = opened(zone, NewsDetailA.class);
        assertEquals("50", i.getStringExtra("id"));
        assertEquals("jetliinfo", i.getStringExtra("type"));
        films.getChildAt(1).performClick();
        assertEquals("2", opened(zone, NewsDetailClassicA.class).getStringExtra("id"));
        pics.getChildAt(2).performClick();
        i = opened(zone, PicInnerA.class);
        // Child 2 of the zone's photo grid is its third photo, so the viewer gets photo3 and
        // position 3 of 6; on the photo wall the same index is the second photo because of the
        // wall's header row.
        assertEquals(base + "/img/photo3.png", i.getStringExtra("imageurl"));
        assertEquals("3", i.getStringExtra("position"));
        assertEquals("6", i.getStringExtra("pagecount"));

        // Each section head must open its full screen in the order of screens; idleMainLooper runs
        // queued main-thread work before the next head is clicked.
        int[] heads = {R.id.newsRl, R.id.infoRl, R.id.picRl};
        Class<?>[] screens = {NewsListA.class, FilmGridA.class, PicsA.class};
        for (int h = 0; h < 3; h++) {
            zone.findViewById(heads[h]).performClick();
            opened(zone, screens[h]);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void zoneLeavesVolumeKeysToTheSystemAndClosesOnBack() {
        JetLiZoneA zone = start(JetLiZoneA.class, null);
        // Started with no intent, so with no category extra; a volume key must return false,
        // leaving it to the system, while back returns true and finishes.
        assertFalse(zone.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertTrue(zone.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(zone.isFinishing());
    }

    @Test
    public void zoneNewsReloadsPageOneInPlaceAndEndsAtItsLastPage() {
        NewsListA a = start(NewsListA.class, null);
        PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.newsAllList);
        ListView list = ptr.getRefreshableView();
        // rows leaves out the header and footer views, so 6 means six news items.
        waitFor(() -> rows(list) == 6);
        boolean[] changed = {false};
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changed[0] = true;
            }
        });
        drag(ptr, 300);
        // Once the adapter reports a change after the downward drag, the count must still be 6:
        // page one replaced the rows instead of being added to them.
        waitFor(() -> changed[0]);
        assertEquals(6, rows(list));
        advance(1500);

        // Selecting the last row puts the upward drag at the end of the list; this list has only
        // one page, so the no-more-data toast must appear.
        list.setSelection(6);
        advance(100);
        drag(ptr, -300);
        waitForToast("已无更多数据");

        // Position 1 is the first news item because position 0 is the list's header, so it must
        // open item 50.
        list.performItemClick(null, 1, 0);
        Intent i = opened(a, NewsDetailA.class);
        assertEquals("50", i.getStringExtra("id"));
        assertEquals("jetliinfo", i.getStringExtra("type"));
    }

    @Test
    public void zoneNewsReloadKeepsItsRowsUntilPageOneArrivesAndShowsItOnce() {
        NewsListA a = start(NewsListA.class, null);
        PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.newsAllList);
        ListView list = ptr.getRefreshableView();
        waitFor(() -> rows(list) == 6);
        // Both reloads and a row click happen while this test holds the TestSupport.server
        // monitor; after releasing it, answered() is called and six rows must remain, so the list
        // kept its rows and showed page one once.
        synchronized (TestSupport.server) {
            drag(ptr, 300);
            advance(1500);
            list.performItemClick(null, 1, 0);
            assertEquals("50", opened(a, NewsDetailA.class).getStringExtra("id"));
            drag(ptr, 300);
            advance(1500);
        }
        answered();
        assertEquals(6, rows(list));
    }

    @Test
    public void filmsPageOnReloadPageOneInPlaceAndOpenTheFilmPage() {
        FilmGridA a = start(FilmGridA.class, null);
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.xrv_film_classic);
        // Page one gives 11 items; one load more brings 16, and a second one finds no more and
        // shows the toast.
        waitFor(() -> rv.getAdapter().getItemCount() == 11);
        moreAtEnd(rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 16);
        advance(1500);
        moreAtEnd(rv);
        waitForToast("无更多数据");
        advance(1500);

        rv.scrollToPosition(0);
        advance(100);
        drag(rv, 300);
        // After scrolling to the top, a downward drag must bring the count back to 11: page one
        // replaced both pages.
        waitFor(() -> rv.getAdapter().getItemCount() == 11);
        advance(100);
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("2", opened(a, NewsDetailClassicA.class).getStringExtra("id"));
    }

    @Test
    public void filmsReloadKeepsItsRowsUntilPageOneArrivesAndAFailedPageComesOnTheNextTry() throws Exception {
        FilmGridA a = start(FilmGridA.class, null);
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.xrv_film_classic);
        waitFor(() -> rv.getAdapter().getItemCount() == 11);
        synchronized (TestSupport.server) {
            drag(rv, 300);
            advance(1500);
            rv.findViewHolderForAdapterPosition(2).itemView.performClick();
            assertEquals("2", opened(a, NewsDetailClassicA.class).getStringExtra("id"));
            drag(rv, 300);
            advance(1500);
        }
        answered();
        assertEquals(11, rv.getAdapter().getItemCount());

        // apiUrl is swapped for missing() and the returned value kept; after the failing load more
        // and answered() it is put back, and the next load more must still reach 16.
        String url = address(a, "apiUrl", missing());
        moreAtEnd(rv);
        answered();
        advance(1500);
        address(a, "apiUrl", url);
        moreAtEnd(rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 16);
    }

    @Test
    public void filmPageLoadsItsUrlAndCopyLinkCopiesIt() throws Exception {
        NewsDetailClassicA a = start(NewsDetailClassicA.class, new Intent().putExtra("id", "1").putExtra("type", "jetli"));
        WebView web = (WebView) a.findViewById(R.id.detailClassicWebView);
        String url = base + "/apiJetli/movieDetail?id=1";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Besides checking what the WebView loaded, the test reads the same address itself and
        // expects the film's title in the reply.
        assertTrue(new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next().contains("山门少年"));

        a.findViewById(R.id.iv_detail_classic_share_top).performClick();
        AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
        ArrayList<View> rows = new ArrayList<>();
        panel.getWindow().getDecorView().findViewsWithText(rows, "复制链接", View.FIND_VIEWS_WITH_TEXT);
        rows.get(0).performClick();
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void filmPageSharesTheFilmsTitleTextAndImage() {
        NewsDetailClassicA a = start(NewsDetailClassicA.class, new Intent().putExtra("id", "1").putExtra("type", "jetli"));
        String[] shared = {""};
        // The share fields come from a reply of their own, so the share is tried until it carries them.
        waitFor(() -> {
            a.findViewById(R.id.iv_detail_classic_share_top).performClick();
            ArrayList<View> rows = new ArrayList<>();
            ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()
                    .findViewsWithText(rows, "微信好友", View.FIND_VIEWS_WITH_TEXT);
            rows.get(0).performClick();
            // Takes the newest message logged under the ShareSDK tag; the poll repeats the share
            // until that message names the film's title.
            List<ShadowLog.LogItem> shares = ShadowLog.getLogsForTag("ShareSDK");
            shared[0] = shares.get(shares.size() - 1).msg;
            return shared[0].contains("title=山门少年");
        });
        assertTrue(shared[0].contains("text=分享文本 《山门少年》讲述"));
        assertTrue(shared[0].contains("imageUrl=" + base + "/img/film1.png"));
    }

    @Test
    public void photoWallLoadsMoreOpensThePhotoAndReopensWithoutDuplicates() {
        PicsA wall = openWall();
        RecyclerView rv = (RecyclerView) wall.findViewById(R.id.picsRecycler);
        // Adapter position 2 is the wall's second photo, since position 0 is its header, so the
        // viewer gets photo2, position 2 and a page count of 30.
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent i = opened(wall, PicInnerA.class);
        assertEquals(base + "/img/photo2.png", i.getStringExtra("imageurl"));
        assertEquals("2", i.getStringExtra("position"));
        assertEquals("30", i.getStringExtra("pagecount"));
        assertTrue(i.getBooleanExtra("tag", false));

        moreAtEnd(rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 20);

        // Reopening runs openWall's wait for exactly 17 items again, which a wall with duplicated
        // photos would not reach.
        openWall();
    }

    @Test
    public void eachPhotoCardTakesItsOwnPhotosShape() {
        RecyclerView rv = (RecyclerView) openWall().findViewById(R.id.picsRecycler);
        View landscape = rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_img);
        View portrait = rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_img);
        // Card 1 holds a landscape photo and card 2 a portrait one, so the landscape image view
        // must be set shorter.
        assertTrue(landscape.getLayoutParams().height < portrait.getLayoutParams().height);
    }

    @Test
    public void aFailedLoadMoreEndsAndTheNextOneBringsThatPage() throws Exception {
        PicsA wall = openWall();
        RecyclerView rv = (RecyclerView) wall.findViewById(R.id.picsRecycler);
        // listUrl is set directly on the activity: a missing address for one load more, then the
        // real photo list address, after which load more must still reach 20.
        wall.listUrl = missing();
        moreAtEnd(rv);
        answered();
        wall.listUrl = base + ApiUrls.GET_PHOTO_LIST;
        moreAtEnd(rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 20);
    }

    @Test
    public void photoViewerSwipesAndSavesThePhoto() {
        PicInnerA a = openViewer();
        TextView label = (TextView) a.findViewById(R.id.tv_num_pic);
        assertEquals("2/30", label.getText().toString());
        ((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(2, false);
        // The label is the pager item plus one over the page count: opened on the second photo it
        // reads 2/30, and item 2 gives 3/30.
        assertEquals("3/30", label.getText().toString());

        a.findViewById(R.id.tv_save_picture).performClick();
        waitForToast("保存成功");
        assertTrue(new File(Environment.getExternalStorageDirectory(), "jielizhuanqu/mid_photo3.png").length() > 0);
    }

    @Test
    public void aSaveThatCannotWriteSaysSaveFailed() throws Exception {
        // A plain file named jielizhuanqu occupies the path the save folder needs, so the photo
        // cannot be written and the failure toast must appear.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "jielizhuanqu").createNewFile());
        PicInnerA a = openViewer();
        a.findViewById(R.id.tv_save_picture).performClick();
        waitForToast("保存失败");
    }

    static PicInnerA openViewer() {
        PicsA wall = openWall();
        ((RecyclerView) wall.findViewById(R.id.picsRecycler)).findViewHolderForAdapterPosition(2).itemView.performClick();
        // The viewer is started with the very intent the wall launched, so it gets the same extras
        // a tap gives.
        PicInnerA a = start(PicInnerA.class, nextStarted(wall));
        advance(100);
        return a;
    }

    /** Opens the wall and waits for exactly the first page: 15 photos between the header and footer rows. */
    static PicsA openWall() {
        PicsA wall = start(PicsA.class, null);
        RecyclerView rv = (RecyclerView) wall.findViewById(R.id.picsRecycler);
        // 17 is 15 photos plus the header and footer rows; more than two children means at least
        // one photo card is laid out.
        waitFor(() -> rv.getAdapter().getItemCount() == 17 && rv.getChildCount() > 2);
        // Every card on screen gets its photo's title.
        waitFor(() -> {
            advance(100);
            for (int c = 0; c < rv.getChildCount(); c++) {
                TextView title = (TextView) rv.getChildAt(c).findViewById(R.id.item_title);
                // Rows with no title view, such as the header and footer, are skipped; any card
                // whose title is still empty keeps the poll going.
                if (title != null && title.length() == 0) return false;
            }
            return true;
        });
        return wall;
    }

    static Intent opened(Activity from, Class<?> screen) {
        Intent i = nextStarted(from);
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    static int rows(ListView list) {
        // With no adapter yet the count is 0, so waitFor can poll before data arrives; an adapter
        // count of 8 with one header and one footer gives 6.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static void moreAtEnd(RecyclerView rv) {
        // Scrolls to the last adapter position and lets 100 ms pass for layout before dragging up
        // 100 pixels past the end.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        advance(100);
        drag(rv, -100);
    }

    /** A finger drag of dy pixels down (negative: up) and release. */
    static void drag(View v, int dy) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 350, 0));
        // The finger starts at (50, 350) and moves in ten steps; for dy 300 it passes y 380, 410
        // up to 650. s * dy is computed before dividing by 10, so the last move ends exactly at
        // 350 + dy.
        for (int s = 1; s <= 10; s++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 350 + s * dy / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 350 + dy, 0));
    }
}
