/*
 * Drives the Discover screen and its category list in Robolectric against the shared test server,
 * checking what each screen shows and which screen it starts with which extras. Tests that need a
 * reply delayed hold the TestSupport.server monitor while acting, and release it to let the reply
 * through. List tests read rows with Lists.titles and drag with Lists.pull, whose returned check
 * turns true once the adapter reports a change. Every category test uses category "2", whose first
 * page has ten rows and whose second page adds two more before the list runs out.
 */
package com.brareto.jetli.activity;

import static com.brareto.jetli.TestSupport.advance;
import static com.brareto.jetli.TestSupport.waitForToast;
import static com.brareto.jetli.TestSupport.nextStarted;
import static com.brareto.jetli.TestSupport.start;
import static com.brareto.jetli.TestSupport.waitFor;
import static com.brareto.jetli.activity.Lists.address;
import static com.brareto.jetli.activity.Lists.answered;
import static com.brareto.jetli.activity.Lists.missing;
import static com.brareto.jetli.activity.Lists.pull;
import static com.brareto.jetli.activity.Lists.titles;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.brareto.jetli.R;
import com.brareto.jetli.TestSupport;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Discover: the category tiles and a category's news list. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {
    /**
     * Runs once before any test, since every test below makes its screens send requests.
     */
    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    @Test
    public void labelsComeFromTheServerAndTilesOpenTheirScreens() {
        int[] labels = {R.id.text0, R.id.text1, R.id.text2, R.id.text3};
        int[] tiles = {R.id.FL0, R.id.FL1, R.id.FL2, R.id.FL3};
        String[] names = {"最新", "最热", "图文", "视频"};
        DiscoverA discover;
        // The layout shows the same names: blank them while the server is held, to see its reply fill them.
        synchronized (TestSupport.server) {
            discover = start(DiscoverA.class, null);
            for (int id : labels) {
                ((TextView) discover.findViewById(id)).setText("");
            }
        }
        TextView last = (TextView) discover.findViewById(R.id.text3);
        // Waits on the last label only; the loop below then checks all four, so a partial fill
        // fails instead of waiting.
        waitFor(() -> last.getText().length() > 0);
        for (int i = 0; i < 4; i++) {
            assertEquals(names[i], ((TextView) discover.findViewById(labels[i])).getText().toString());
            discover.findViewById(tiles[i]).performClick();
            // advance(0) runs posted main-thread work so the started intent is there to read.
            advance(0);
            Intent next = nextStarted(discover);
            assertEquals(DiscoverListA.class.getName(), next.getComponent().getClassName());
            // Tile i carries category i + 2 and its label's text as title: FL0 gives category "2"
            // with 最新, FL3 gives "5" with 视频.
            assertEquals("" + (i + 2), next.getStringExtra("category"));
            assertEquals(names[i], next.getStringExtra("title"));
        }
        discover.findViewById(R.id.jetliFL).performClick();
        advance(0);
        assertEquals(JetLiZoneA.class.getName(), nextStarted(discover).getComponent().getClassName());
        discover.findViewById(R.id.search).performClick();
        assertEquals(SearchA.class.getName(), nextStarted(discover).getComponent().getClassName());
    }

    @Test
    public void categoryListReloadsPageOneInPlaceAndOpensItsRows() {
        Intent intent = new Intent().putExtra("category", "2").putExtra("title", "最新");
        DiscoverListA screen = start(DiscoverListA.class, intent);
        PullToRefreshListView news = (PullToRefreshListView) screen.findViewById(R.id.ptr_discover_list);
        // The first page holds ten rows; its first row is issue 31, which is also the id "31"
        // opened further down.
        waitFor(() -> titles(news).size() == 10);
        List<String> first = titles(news);
        assertEquals("太极拳最新动态（第31期）", first.get(0));

        // Pull-up appends page 2, which has two rows, giving 12.
        waitFor(pull(news, false));
        assertEquals(12, titles(news).size());
        // Pull-down replaces the rows with page one instead of adding to them, so the list equals
        // the first ten again.
        waitFor(pull(news, true));
        assertEquals(first, titles(news));
        // After the reload, the first pull-up loads page 2 again and the second finds nothing
        // further; neither is waited for, as pull already advances the clock by a second.
        pull(news, false);
        pull(news, false);
        assertEquals("已无更多数据", ShadowToast.getTextOfLatestToast());

        ListView list = news.getRefreshableView();
        // Position 1 is the first news row, because the adapter wraps the rows behind the pull
        // header at position 0; it opens id 31 with the category title.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent next = nextStarted(screen);
        assertEquals(NewsDetailA.class.getName(), next.getComponent().getClassName());
        assertEquals("31", next.getStringExtra("id"));
        assertEquals("最新", next.getStringExtra("title"));
    }

    @Test
    public void aReloadKeepsItsRowsUntilPageOneArrivesAndShowsItOnce() {
        DiscoverListA screen = start(DiscoverListA.class, new Intent().putExtra("category", "2").putExtra("title", "最新"));
        PullToRefreshListView news = (PullToRefreshListView) screen.findViewById(R.id.ptr_discover_list);
        waitFor(() -> titles(news).size() == 10);
        List<String> first = titles(news);
        // While the server is held neither reload can be answered, so the rows shown are still
        // page one and a click on the first still opens id 31.
        synchronized (TestSupport.server) {
            pull(news, true);
            news.getRefreshableView().performItemClick(null, 1, 1);
            assertEquals("31", nextStarted(screen).getStringExtra("id"));
            // A second reload starts before the first one's reply.
            pull(news, true);
        }
        answered();
        // After both replies are handled, the list holds page one exactly once, not twenty rows.
        assertEquals(first, titles(news));
    }

    @Test
    public void aPullUpBeforeTheFirstPageOrAfterAFailedOneSkipsNoPage() throws Exception {
        DiscoverListA screen;
        PullToRefreshListView news;
        synchronized (TestSupport.server) {
            screen = start(DiscoverListA.class, new Intent().putExtra("category", "2").putExtra("title", "最新"));
            news = (PullToRefreshListView) screen.findViewById(R.id.ptr_discover_list);
            // A drag up before the first page arrives shows the end-of-list toast instead of
            // asking for page 2.
            ZoneTest.drag(news, -300);
            waitForToast("已无更多数据");
        }
        // The ten rows that then arrive show the early drag moved no page counter.
        waitFor(() -> titles(news).size() == 10);
        // Points the list request at a 404 address, keeping the real one to put back.
        String url = address(screen, "listUrl", missing());
        pull(news, false);
        // The pull-up above fails; answered() waits until that failed reply is handled.
        answered();
        address(screen, "listUrl", url);
        // With the address restored, the next pull-up still fetches page 2, giving 12 rows, so the
        // failed request did not count as a loaded page.
        waitFor(pull(news, false));
        assertEquals(12, titles(news).size());
    }
}
