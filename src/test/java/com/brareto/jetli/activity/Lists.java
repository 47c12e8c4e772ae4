/*
 * Helpers shared by the list tests: reading the rows behind a pull-to-refresh list, dragging it
 * like a finger, swapping a screen's request address by reflection, and waiting until OkHttpUtils
 * has no running calls. The usual order is pull, then waitFor on its result or answered(), then
 * titles.
 */
package com.brareto.jetli.activity;

import static com.brareto.jetli.TestSupport.advance;
import static com.brareto.jetli.TestSupport.waitFor;

import android.database.DataSetObserver;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.brareto.jetli.TestSupport;
import com.brareto.jetli.bean.HomeBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.request.RequestCall;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;

/** Reads the news rows of a pull-to-refresh list and drags it the way a finger does. */
final class Lists {
    private Lists() {
    }

    static List<String> titles(PullToRefreshListView view) {
        List<String> titles = new ArrayList<>();
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) view.getRefreshableView().getAdapter();
        // Reads the wrapped adapter so header and footer rows are not counted; a list with no
        // adapter yet gives an empty list.
        for (int i = 0; adapter != null && i < adapter.getWrappedAdapter().getCount(); i++) {
            titles.add(((HomeBean.DataBean.ListBean) adapter.getWrappedAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    /** Drags down from the top, or up from the last row, and lets go; the result turns true when the rows change. */
    static Callable<Boolean> pull(PullToRefreshListView view, boolean down) {
        final boolean[] changed = {false};
        ListView list = view.getRefreshableView();
        // Registered before the drag so a change caused by this pull is caught; every call adds
        // one more observer.
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changed[0] = true;
            }
        });
        // Scrolling 400 pixels once per row brings the list to its top for a pull down or its end
        // for a pull up, so the drag starts from that edge.
        for (int i = 0; i < list.getCount(); i++) {
            list.scrollListBy(down ? -400 : 400);
        }
        // The finger travels 300 pixels in ten steps of 30: a pull down at x 50 goes 50, 80, ...,
        // 350; a pull up runs the same points backwards.
        float from = down ? 50 : 350, to = down ? 350 : 50;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, from + (to - from) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, to, 0));
        // The clock moves a second to let the release and the request start run; the returned
        // check only reads the flag, so waitFor(pull(...)) waits for the reply.
        advance(1000);
        return () -> changed[0];
    }

    /** Sets a screen's request address field (static or not); a path the server stand-in answers with 404 makes its requests fail. */
    static String address(Object screen, String field, String url) throws Exception {
        Field f = screen.getClass().getDeclaredField(field);
        f.setAccessible(true);
        // f.get and f.set ignore the object for a static field, so one method serves both kinds;
        // the old value is returned for restoring.
        String old = (String) f.get(screen);
        f.set(screen, url);
        return old;
    }

    static String missing() {
        return TestSupport.server.baseUrl() + "/img/missing";
    }

    /** Runs the main looper until every request sent through OkHttpUtils is answered and its reply handled. */
    static void answered() {
        waitFor(() -> {
            Field client = RequestCall.class.getDeclaredField("CLIENT");
            client.setAccessible(true);
            // Waits while any call is still running; only then idles the main looper, so callbacks
            // posted by finished calls run before the check returns true.
            if (((OkHttpClient) client.get(null)).dispatcher().runningCallsCount() > 0) {
                return false;
            }
            ShadowLooper.idleMainLooper();
            return true;
        });
    }
}
