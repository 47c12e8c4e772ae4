/*
 * Checks MyMessageA's two tabs, replies and likes to the user's comments and system notices,
 * together with their paging and replying from a message, all against the local server. setUp
 * seeds the data once for the whole class: one user writes a comment on news 20, and a second user
 * replies to it eleven times and likes it. Each test logs in and opens the screen, waits for a
 * list's first page, and then fires pulls through the listener the screen registered.
 */
package com.brareto.jetli.activity;

import static com.brareto.jetli.TestSupport.login;
import static com.brareto.jetli.TestSupport.start;
import static com.brareto.jetli.TestSupport.waitFor;
import static com.brareto.jetli.TestSupport.waitForToast;
import static com.brareto.jetli.activity.MyFavoriteATest.api;
import static com.brareto.jetli.activity.MyFavoriteATest.register;
import static com.brareto.jetli.activity.MyFavoriteATest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brareto.jetli.R;
import com.brareto.jetli.TestSupport;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** Jobs 50 to 52: the two message tabs, their paging, and replying from a message. */
@RunWith(RobolectricTestRunner.class)
public class MyMessageATest {
    /** {uid, key} of a user with one comment, and of the fan who replied to it 11 times and liked it. */
    static String[] me, fan;

    /**
     * Runs once for the class, so all tests share me, fan and the seeded comment, and the reply
     * test adds to that shared data.
     */
    @BeforeClass
    public static void setUp() throws Exception {
        TestSupport.server();
        me = register("msg@w14.example");
        fan = register("fan@w14.example");
        api("/apiComment/addComment", "uid", me[0], "key", me[1], "news_id", "20", "content", "我的评论");
        // The comment id is found by scanning news 20's comments for the one whose user_id is me.
        // If none matches, mine stays null and URLEncoder.encode in api throws on the first reply.
        String mine = null;
        for (JsonElement e : api("/apiComment/getComment", "news_id", "20").getAsJsonObject("data").getAsJsonArray("list")) {
            if (e.getAsJsonObject().get("user_id").getAsString().equals(me[0])) mine = e.getAsJsonObject().get("id").getAsString();
        }
        // Eleven replies plus one like give 12 entries: a first page of 10 rows, then 2 more.
        for (int i = 1; i <= 11; i++) {
            api("/apiComment/addComment", "uid", fan[0], "key", fan[1], "news_id", "20", "p_id", mine, "content", "回复" + i);
        }
        api("/apiComment/like", "uid", fan[0], "key", fan[1], "comment_id", mine);
    }

    /**
     * Logs in first, then starts the screen with an empty Intent, so its lists load for that
     * account.
     */
    static MyMessageA open(String uid, String key) {
        login(uid, key);
        return start(MyMessageA.class, new Intent());
    }

    /** The pull-to-refresh list has no public way to fire a pull: call the listener the screen set. */
    static void pull(PullToRefreshListView v, boolean up) throws Exception {
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        // If the screen registered no listener, l is null and the call below throws
        // NullPointerException.
        PullToRefreshBase.OnRefreshListener2 l = (PullToRefreshBase.OnRefreshListener2) f.get(v);
        if (up) {
            l.onPullUpToRefresh(v);
        } else {
            l.onPullDownToRefresh(v);
        }
    }

    static String text(ListView list, int row, int id) {
        // row counts data rows from 0, and adding the header count turns it into an adapter
        // position.
        View v = list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void repliesAndLikesOfMyCommentPageOnPullUp() throws Exception {
        MyMessageA screen = open(me[0], me[1]);
        PullToRefreshListView ptr = screen.findViewById(R.id.list_comment);
        ListView list = ptr.getRefreshableView();
        waitFor(() -> rows(list) == 10);
        assertEquals(View.GONE, screen.findViewById(R.id.comment_empty).getVisibility());
        // The like is row 0 and the last reply is row 1, so the newest entries come first.
        assertEquals("刚刚赞了你", text(list, 0, R.id.tv_done_message));
        assertEquals("刚刚评论了你", text(list, 1, R.id.tv_done_message));
        assertEquals("回复11", text(list, 1, R.id.tv_message_comment));
        assertEquals("我的评论", text(list, 1, R.id.tv_comment_content));

        // The second page adds the two remaining entries, 12 rows in all, with the first reply
        // last.
        pull(ptr, true);
        waitFor(() -> rows(list) == 12);
        assertEquals("回复1", text(list, 11, R.id.tv_message_comment));
        pull(ptr, true);
        waitForToast("已无更多数据");
    }

    @Test
    public void replyAfterTheSecondPageIsStoredUnderTheTappedComment() throws Exception {
        MyMessageA screen = open(me[0], me[1]);
        PullToRefreshListView ptr = screen.findViewById(R.id.list_comment);
        ListView list = ptr.getRefreshableView();
        waitFor(() -> rows(list) == 10);
        pull(ptr, true);
        waitFor(() -> rows(list) == 12);
        // Row 1 is the fan's eleventh reply, which sits on page 1, so tapping its reply button
        // after page 2 has loaded must still reply to it.
        View row = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        assertEquals("回复11", ((TextView) row.findViewById(R.id.tv_message_comment)).getText().toString());
        row.findViewById(R.id.tv_reply_message).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_write_comment_edittext).getVisibility());
        EditText input = screen.findViewById(R.id.et_write_comment);
        // The input is given focus through the shadow before text is entered and sent.
        shadowOf(screen).setCurrentFocus(input);
        input.setText("谢谢支持");
        screen.findViewById(R.id.btn_send_comment).performClick();
        waitForToast("评论成功");

        // The fan's newest reply notice must pair the sent text with reply 11 as the comment it
        // answers.
        JsonObject top = api("/apiUser/replyNotifyList", "uid", fan[0], "key", fan[1], "p", "1")
                .getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("谢谢支持", top.getAsJsonObject("replyComment").get("content").getAsString());
        assertEquals("回复11", top.getAsJsonObject("myComment").get("content").getAsString());

        // The send reloaded page 1, so the next pull up asks for page 2 again.
        waitFor(() -> rows(list) == 10);
        pull(ptr, true);
        waitFor(() -> rows(list) == 12);
    }

    @Test
    public void systemNoticesShowTheirTimePageOnPullUpAndReloadOnPullDown() throws Exception {
        MyMessageA screen = open(me[0], me[1]);
        PullToRefreshListView ptr = screen.findViewById(R.id.list_system_info);
        ListView list = ptr.getRefreshableView();
        waitFor(() -> rows(list) == 10);
        assertEquals(View.GONE, screen.findViewById(R.id.system_empty).getVisibility());
        // Row 0 shows the first notice's text and time as the server sends them.
        assertEquals("系统通知 1：应用已更新，欢迎体验新功能。", text(list, 0, R.id.tv_name_notice));
        assertEquals("2017-03-14 12:00", text(list, 0, R.id.tv_time_notice));

        // The second page brings 4 more notices, 14 in all; the next pull finds none, and pulling
        // down reloads page 1 back to 10 rows.
        pull(ptr, true);
        waitFor(() -> rows(list) == 14);
        pull(ptr, true);
        waitForToast("已无更多数据");
        pull(ptr, false);
        waitFor(() -> rows(list) == 10);
    }

    @Test
    public void refusedListsLeaveBothEmptyViewsShownOverListsThatCanBePulled() throws Exception {
        // A key the server does not accept makes both list requests come back refused.
        MyMessageA screen = open(me[0], "stale");
        // With no row count to wait on, the test waits a fixed 1.5 seconds for both replies.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.comment_empty).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.system_empty).getVisibility());
        // Both empty views show while both lists stay visible, so they can still be pulled, and
        // the system list has no rows.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_list_comment).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.list_system_info).getVisibility());
        assertEquals(0, rows(((PullToRefreshListView) screen.findViewById(R.id.list_system_info)).getRefreshableView()));
    }
}
