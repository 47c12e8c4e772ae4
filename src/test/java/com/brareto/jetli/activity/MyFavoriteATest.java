/*
 * Drives the favourites screen MyFavoriteA under Robolectric against the local server that
 * TestSupport.server() starts. Each test registers its own user, logs in, and seeds favourites by
 * toggling collect on news ids. It then starts the screen and waits for the list to fill before it
 * pulls, taps or deletes. The helpers api, register and rows are static and package-visible, so
 * MyMessageATest reuses them for its own seeding and row counts.
 */
package com.brareto.jetli.activity;

import static com.brareto.jetli.TestSupport.login;
import static com.brareto.jetli.TestSupport.nextStarted;
import static com.brareto.jetli.TestSupport.start;
import static com.brareto.jetli.TestSupport.waitFor;
import static com.brareto.jetli.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brareto.jetli.R;
import com.brareto.jetli.TestSupport;
import com.brareto.jetli.adapter.CollectListAdapter;
import com.brareto.jetli.bean.CollectionBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Scanner;

/** Jobs 48 and 49: favourites with paging, opening one, deleting one in edit mode. */
@RunWith(RobolectricTestRunner.class)
public class MyFavoriteATest {
    /**
     * Runs once before any test, since every test reaches the server both through api and through
     * the screen's own requests.
     */
    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    /** Posts a form to the server stand-in, the way the app does, and returns the JSON reply. */
    static JsonObject api(String path, String... kv) throws Exception {
        // kv alternates names and values: even indexes are names and odd indexes are values, so an
        // odd-length array throws on kv[i + 1]. Only the values are URL-encoded. For example,
        // api(p, "uid", "7", "news_id", "3") sends uid=7&news_id=3.
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        // setDoOutput(true) makes the connection send the form as a request body, and opening the
        // output stream starts the request.
        HttpURLConnection c = (HttpURLConnection) new URL(TestSupport.server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        // The output stream is closed before the reply is read, which ends the request body.
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        // The \A delimiter matches only at the start of input, so next() returns the whole body as
        // one token. An empty body makes next() throw, and a body that is not a JSON object makes
        // getAsJsonObject throw.
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return JsonParser.parseString(in.useDelimiter("\\A").next()).getAsJsonObject();
        }
    }

    /** Registers a new user by mail; returns {uid, key}. */
    static String[] register(String mail) throws Exception {
        // Every user gets password 123456 and a name equal to the mail. The id and key from the
        // reply's data object become {uid, key}, which login and the uid/key fields of later calls
        // use.
        JsonObject d = api("/account/register", "mail", mail, "password", "123456", "name", mail).getAsJsonObject("data");
        return new String[]{d.get("id").getAsString(), d.get("key").getAsString()};
    }

    /**
     * The adapter count includes header and footer views, so both are subtracted to leave data
     * rows only. A list with no adapter yet counts as 0, so wait conditions can be checked before
     * the first page arrives.
     */
    static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * The inner ListView of the pull-to-refresh wrapper is the one whose adapter holds the rows.
     */
    static ListView list(View root, int id) {
        return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
    }

    @Test
    public void favouritesPageOnPullUpAndARowOpensItsArticle() throws Exception {
        // Eleven favourites against a first page of 10 rows means the first pull up must add
        // exactly one row and the second must find nothing.
        String[] u = register("fav48@w14.example");
        login(u[0], u[1]);
        for (int id = 1; id <= 11; id++) {
            api("/apiNews/toggleCollect", "uid", u[0], "key", u[1], "news_id", "" + id);
        }
        MyFavoriteA screen = start(MyFavoriteA.class, new Intent());
        ListView list = list(screen.getWindow().getDecorView(), R.id.collectListView);
        waitFor(() -> rows(list) == 10);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_edit).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.no_message).getVisibility());

        // The pull is fired by calling the screen's listener method directly with a null view, not
        // through a gesture.
        screen.onPullUpToRefresh(null);
        waitFor(() -> rows(list) == 11);
        screen.onPullUpToRefresh(null);
        waitForToast("已无更多数据");

        // The header sits at position 0, so position 11 is the last of the 11 rows, and it is
        // expected to open news 1, the first one collected.
        list.performItemClick(null, 11, 0);
        Intent next = nextStarted(screen);
        assertEquals(NewsDetailA.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("id"));
        assertEquals("news", next.getStringExtra("type"));
        assertEquals("", next.getStringExtra("title"));
    }

    @Test
    public void aPullUpBeforeTheFirstPageOrAfterAFailedOneSkipsNoPage() throws Exception {
        String[] u = register("fav11@w27.example");
        login(u[0], u[1]);
        for (int id = 1; id <= 11; id++) {
            api("/apiNews/toggleCollect", "uid", u[0], "key", u[1], "news_id", "" + id);
        }
        MyFavoriteA screen;
        // Starting the screen, pulling up and checking the no-more-data toast all run in one block
        // synchronized on TestSupport.server, before the first page is awaited.
        synchronized (TestSupport.server) {
            screen = start(MyFavoriteA.class, new Intent());
            screen.onPullUpToRefresh(null);
            assertEquals("已无更多数据", ShadowToast.getTextOfLatestToast());
        }
        ListView list = list(screen.getWindow().getDecorView(), R.id.collectListView);
        // Even with the early pull, the first page shows 10 rows rather than jumping ahead.
        waitFor(() -> rows(list) == 10);
        // The screen's favoriteUrl is swapped for Lists.missing(), and the old value is kept in
        // url so it can be put back after the next pull.
        String url = Lists.address(screen, "favoriteUrl", Lists.missing());
        screen.onPullUpToRefresh(null);
        Lists.answered();
        Lists.address(screen, "favoriteUrl", url);
        // Once the address is restored, this pull must still bring the eleventh row, so the pull
        // before it did not advance the page.
        screen.onPullUpToRefresh(null);
        waitFor(() -> rows(list) == 11);
    }

    @Test
    public void deleteInEditModeAsksThenRemovesTheRowForGood() throws Exception {
        String[] u = register("fav49@w14.example");
        login(u[0], u[1]);
        api("/apiNews/toggleCollect", "uid", u[0], "key", u[1], "news_id", "3");
        MyFavoriteA screen = start(MyFavoriteA.class, new Intent());
        ListView list = list(screen.getWindow().getDecorView(), R.id.collectListView);
        waitFor(() -> rows(list) == 1);
        TextView edit = screen.findViewById(R.id.tv_edit);
        // Edit mode turns the button's label into 取消 and shows the delete icon on the rows.
        edit.performClick();
        assertEquals("取消", edit.getText().toString());
        // Position 1 skips the header, and getView builds a fresh row with edit mode applied.
        View row = list.getAdapter().getView(1, null, list);
        View delete = row.findViewById(R.id.iv_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());

        delete.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Delete becomes clickable again after the cancel, and the single row is still there.
        waitFor(delete::isClickable);
        assertEquals(1, rows(list));

        delete.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After confirming, the toast appears and the row leaves the list at once.
        waitForToast("取消收藏成功！！！");
        assertEquals(0, rows(list));

        // A new screen reloads from the server: with no favourites left, the empty message shows
        // and the edit button is hidden.
        MyFavoriteA again = start(MyFavoriteA.class, new Intent());
        View empty = again.findViewById(R.id.no_message);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, again.findViewById(R.id.tv_edit).getVisibility());
        // Page 1 of getCollection is empty, so the delete reached the server and was not only
        // removed from the local list.
        assertEquals(0, api("/apiUser/getCollection", "uid", u[0], "key", u[1], "cur_page", "1")
                .getAsJsonObject("data").getAsJsonArray("list").size());
    }

    @Test
    public void aSecondDeleteOpenedBeforeTheFirstReplyRemovesItsOwnRow() throws Exception {
        String[] u = register("fav78@w23.example");
        login(u[0], u[1]);
        for (String id : new String[]{"3", "4", "5"}) {
            api("/apiNews/toggleCollect", "uid", u[0], "key", u[1], "news_id", id);
        }
        MyFavoriteA screen = start(MyFavoriteA.class, new Intent());
        ListView list = list(screen.getWindow().getDecorView(), R.id.collectListView);
        waitFor(() -> rows(list) == 3);
        // With the header at 0, position 3 is the last of the three rows; that row is never
        // deleted and must be the one that survives.
        String kept = ((CollectionBean.DataBean.ListBean) list.getAdapter().getItem(3)).getNews_id();
        screen.findViewById(R.id.tv_edit).performClick();
        list.getAdapter().getView(1, null, list).findViewById(R.id.iv_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The second delete dialog opens before the first removal has shown in the list.
        list.getAdapter().getView(2, null, list).findViewById(R.id.iv_delete).performClick();
        waitFor(() -> rows(list) == 2);
        // The first removal has shifted the rows, yet confirming this dialog must remove the row
        // it was opened for, not the one now at that position.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows(list) == 1);
        assertEquals(kept, ((CollectionBean.DataBean.ListBean) list.getAdapter().getItem(1)).getNews_id());
        assertEquals(kept, api("/apiUser/getCollection", "uid", u[0], "key", u[1], "cur_page", "1")
                .getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject().get("news_id").getAsString());
    }

    @Test
    public void aRowCollapsedForAMissingItemShowsTheItemItIsReusedFor() {
        // Gson turns the JSON null into a null element, so the adapter holds a missing item at 0
        // and a real one at 1.
        List<CollectionBean.DataBean.ListBean> items = new Gson().fromJson(
                "[null,{\"news_id\":\"3\",\"title\":\"t\",\"tag_arr\":[]}]",
                new TypeToken<List<CollectionBean.DataBean.ListBean>>() {}.getType());
        CollectListAdapter adapter = new CollectListAdapter(RuntimeEnvironment.getApplication(), items);
        View row = adapter.getView(0, null, null);
        // A missing item collapses its row to height 0, and reusing that same view as convertView
        // for a real item must give it a non-zero height again.
        assertEquals(0, row.getLayoutParams().height);
        assertNotEquals(0, adapter.getView(1, row, null).getLayoutParams().height);
    }
}
