/*
 * Drives the search screen under Robolectric against the stub server. Helpers open the screen,
 * read its labels, and type a keyword followed by Enter. Each test waits for the list to fill
 * before it checks counts, paging and toasts. The tests depend on fixed stub data: the keyword has
 * 18 hits, the tag extra 14 and the third hot tag 12, served ten per page. Fields search and
 * results always name the screen under test, so a test that opens a second screen must restore
 * them before it touches the first one again.
 */
package com.brareto.jetli.activity;

import static com.brareto.jetli.TestSupport.advance;
import static com.brareto.jetli.TestSupport.start;
import static com.brareto.jetli.TestSupport.waitFor;
import static com.brareto.jetli.TestSupport.waitForToast;
import static com.brareto.jetli.activity.Lists.address;
import static com.brareto.jetli.activity.Lists.answered;
import static com.brareto.jetli.activity.Lists.missing;
import static com.brareto.jetli.activity.Lists.pull;
import static com.brareto.jetli.activity.Lists.titles;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brareto.jetli.R;
import com.brareto.jetli.TestSupport;
import com.brareto.jetli.utils.FlowLayout;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Search by keyword and by tag, with paging. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Set by open; every helper below reads whichever screen these two fields hold.
     */
    private SearchA search;
    private PullToRefreshListView results;

    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    /**
     * A null intent opens an empty screen. An intent with a tag extra makes the screen search by
     * that tag at once.
     */
    private void open(Intent intent) {
        search = start(SearchA.class, intent);
        results = (PullToRefreshListView) search.findViewById(R.id.searchList);
    }

    private String text(int id) {
        return ((TextView) search.findViewById(id)).getText().toString();
    }

    /**
     * Focus is set through the shadow before Enter because Robolectric reports only a focus the
     * test sets, so the key event arrives with the box focused.
     */
    private void enter(String keyword) {
        EditText box = (EditText) search.findViewById(R.id.searchEt);
        box.performClick();
        box.setText(keyword);
        shadowOf(search).setCurrentFocus(box);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void keywordPagesAndANewSearchReplacesTheResults() {
        open(null);
        enter("太极");
        // The first page holds ten rows and the total label says 18, so one more pull should add
        // eight.
        waitFor(() -> titles(results).size() == 10);
        assertEquals("太极", text(R.id.tv_keyword_show));
        assertEquals("18", text(R.id.tv_keyword_result_num));
        // Paging a search on another screen leaves this one's pages alone.
        SearchA first = search;
        PullToRefreshListView firstResults = results;
        // Opening a second screen overwrites search and results, so the first screen's pair is
        // saved just above.
        open(new Intent().putExtra("tag", "功夫"));
        waitFor(() -> titles(results).size() == 10);
        // Page two of the tag search loads here, before the first screen pages.
        waitFor(pull(results, false));
        search = first;
        results = firstResults;
        // The restored first screen pulls its own page two. Ten plus eight gives 18, which shows
        // the tag screen's pull did not move this screen's page.
        waitFor(pull(results, false));
        assertEquals(18, titles(results).size());
        // A third pull finds no more data and only shows the end toast, so the test does not wait
        // on it.
        pull(results, false);
        assertEquals("已无更多数据", ShadowToast.getTextOfLatestToast());

        // A keyword with no hits empties the list and shows the empty-result view.
        enter("无此内容");
        waitFor(() -> titles(results).isEmpty());
        assertEquals(View.VISIBLE, search.findViewById(R.id.rl_no_search).getVisibility());
    }

    @Test
    public void anEnterSearchAfterPagingPagesFromItsFirstPage() {
        open(new Intent().putExtra("tag", "功夫"));
        waitFor(() -> titles(results).size() == 10);
        // The tag search is already on page two here.
        waitFor(pull(results, false));
        enter("太极");
        waitFor(() -> titles(results).size() == 10);
        // The keyword search must restart at page one, so this pull gives ten plus eight and not a
        // later page.
        waitFor(pull(results, false));
        assertEquals(18, titles(results).size());
    }

    @Test
    public void hotTagTapSearchesByThatTag() {
        open(null);
        FlowLayout tags = (FlowLayout) search.findViewById(R.id.fl_tags_hot_search);
        // Hot tags arrive asynchronously; six are expected, and the third is tapped.
        waitFor(() -> tags.getChildCount() == 6);
        TextView tag = (TextView) tags.getChildAt(2);
        assertEquals("公益", tag.getText().toString());
        tag.performClick();
        waitFor(() -> titles(results).size() == 10);
        // The tap copies the tag into the search box and runs a tag search with 12 hits.
        assertEquals("公益", text(R.id.searchEt));
        assertEquals("12", text(R.id.tv_keyword_result_num));
    }

    @Test
    public void tagExtraSearchesAtOnceAndPagesByTheTag() {
        open(new Intent().putExtra("tag", "功夫"));
        waitFor(() -> titles(results).size() == 10);
        assertEquals("功夫", text(R.id.searchEt));
        waitFor(pull(results, false));
        // Fourteen is ten on page one plus four on page two.
        assertEquals(14, titles(results).size());
    }

    @Test
    public void aPullUpBeforeTheResultsOrAfterAFailedOneSkipsNoPage() throws Exception {
        open(null);
        synchronized (TestSupport.server) {
            // Inside the block the keyword has been sent but no results are in yet. A pull at this
            // point must only show the end toast.
            enter("太极");
            advance(100);
            pull(results, false);
            assertEquals("已无更多数据", ShadowToast.getTextOfLatestToast());
        }
        waitFor(() -> titles(results).size() == 10);
        // Swaps the screen's searchUrl for missing() and keeps the real address, so the next pull
        // fails with the no-network toast.
        String url = address(search, "searchUrl", missing());
        pull(results, false);
        answered();
        // The real address goes back only after answered() has run for the failed pull.
        address(search, "searchUrl", url);
        assertEquals("无可用网络", ShadowToast.getTextOfLatestToast());
        // After both the early pull and the failed one, the next pull still brings page two,
        // giving 18 rows, so neither of them advanced the page.
        waitFor(pull(results, false));
        assertEquals(18, titles(results).size());
    }
}
