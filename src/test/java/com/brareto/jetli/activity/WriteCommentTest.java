/*
 * Drives the comment screen through its RecyclerView against the stub server. open builds the
 * extras an article screen would pass and waits for the count label. Helpers then read rows, page
 * by scrolling to the end, refresh by a raw touch drag, and send a comment from the editor.
 * Comment i sits at adapter position i + 1, and two adapter items are not comments. Tests that
 * write comments, likes or reports check both the screen and the stub's records. The logged-out
 * test checks that every write action opens login carrying the article extras.
 */
package com.brareto.jetli.activity;

import static com.brareto.jetli.TestSupport.advance;
import static com.brareto.jetli.TestSupport.login;
import static com.brareto.jetli.TestSupport.nextStarted;
import static com.brareto.jetli.TestSupport.start;
import static com.brareto.jetli.TestSupport.waitFor;
import static com.brareto.jetli.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brareto.jetli.R;
import com.brareto.jetli.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** WriteCommentA: list, write, reply, like, copy and report comments (jobs 24 to 29). */
@RunWith(RobolectricTestRunner.class)
public class WriteCommentTest {
    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    /** Opens the screen with the extras NewsDetailA puts and waits for the first page. */
    private static WriteCommentA open(String id) {
        // These extras are what the login screen must receive back, as the logged-out test checks.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WriteCommentA.class).putExtra("type", "news")
                .putExtra("id", id).putExtra("title", "标题" + id).putExtra("listImg", "http://127.0.0.1:9/c.png");
        WriteCommentA a = start(WriteCommentA.class, i);
        // The count label stays empty until the first page has answered.
        waitFor(() -> text(a, R.id.tv_comment_sum).length() > 0);
        return a;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(WriteCommentA a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static RecyclerView list(WriteCommentA a) {
        return (RecyclerView) a.findViewById(R.id.xrv_top_comment);
    }

    private static int rows(WriteCommentA a) {
        // Two adapter items are not comments: the refresh header at position 0 and one other.
        return list(a).getAdapter().getItemCount() - 2;
    }

    private static int total(WriteCommentA a) {
        // Only valid while comments exist. With none, the label shows other text and parseInt
        // throws.
        return Integer.parseInt(text(a, R.id.tv_comment_sum).replace("条评论", ""));
    }

    /** The view of comment i (the list's position 0 is its refresh header). */
    private static View row(WriteCommentA a, int i) {
        // The short advance lets the list lay out first. findViewHolderForAdapterPosition returns
        // null for rows that are not laid out, so this works only for rows on screen.
        advance(20);
        return list(a).findViewHolderForAdapterPosition(i + 1).itemView;
    }

    private static void send(WriteCommentA a, String content) {
        EditText edit = (EditText) a.findViewById(R.id.et_write_comment);
        edit.setText(content);
        // Robolectric's getCurrentFocus reports only what a test sets; on a device the open editor has it.
        shadowOf(a).setCurrentFocus(edit);
        a.findViewById(R.id.btn_send_comment).performClick();
        // A new comment must become the top row, the success toast must show, and the editor must
        // close.
        waitFor(() -> rows(a) > 0 && content.equals(text(row(a, 0), R.id.tv_done_message)));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.rl_write_comment_edittext).getVisibility());
    }

    private static void touch(View v, int action, float y) {
        // Down time is 0 and x stays at 50; only y changes, so a sequence of calls reads as a
        // vertical drag.
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 50, y, 0));
    }

    private static void scrollToEnd(WriteCommentA a) {
        // rows + 1 is the last position: the header plus the comments. Scrolling alone does not
        // page, so the idle scroll state is reported by hand to trigger loading more.
        list(a).scrollToPosition(rows(a) + 1);
        advance(20);
        list(a).onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    @Test
    public void listPagesToTheEndAndRefreshReloadsPageOne() {
        login();
        WriteCommentA a = open("1");
        int total = total(a);
        assertEquals(10, rows(a));
        RecyclerView rv = list(a);
        // Pages until the end toast shows. Each round waits for either more rows or that toast,
        // then lets queued work settle.
        while (!"已无更多数据".equals(ShadowToast.getTextOfLatestToast())) {
            int before = rows(a);
            scrollToEnd(a);
            waitFor(() -> rows(a) > before || "已无更多数据".equals(ShadowToast.getTextOfLatestToast()));
            advance(1000);
        }
        // All pages together must match the total from the label.
        assertEquals(total, rows(a));

        rv.scrollToPosition(0);
        advance(20);
        // Dragging down from the top, with y going from 10 to 150 to 300, pulls the header and
        // refreshes. A refresh reloads only page one, back to ten rows.
        touch(rv, MotionEvent.ACTION_DOWN, 10);
        touch(rv, MotionEvent.ACTION_MOVE, 150);
        touch(rv, MotionEvent.ACTION_UP, 300);
        waitFor(() -> rows(a) == 10);
        advance(1000);
        assertEquals(10, rows(a));
        assertEquals(total + "条评论", text(a, R.id.tv_comment_sum));

        // After page 2, a sent comment brings back page 1 with the comment on top.
        scrollToEnd(a);
        waitFor(() -> rows(a) > 10);
        a.findViewById(R.id.tv_write_comment).performClick();
        send(a, "翻页后的评论");
        assertEquals(10, rows(a));
    }

    @Test
    public void firstCommentOnAnArticleIsStoredAndListed() {
        login();
        WriteCommentA a = open("39");
        // Article 39 has no comments in the stub, so the label shows its empty text and the
        // no-comment view is visible.
        assertEquals("暂无评论", text(a, R.id.tv_comment_sum));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_no_comment).getVisibility());

        a.findViewById(R.id.tv_write_comment).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_write_comment_edittext).getVisibility());
        send(a, "沙发");
        assertEquals("1条评论", text(a, R.id.tv_comment_sum));
        assertEquals(View.GONE, a.findViewById(R.id.rl_no_comment).getVisibility());
        // The top row carries the logged-in user's name, and a plain comment hides the reply line.
        assertEquals("测试用户", text(row(a, 0), R.id.tv_name_message));
        assertEquals(View.GONE, row(a, 0).findViewById(R.id.tv_huifu).getVisibility());
    }

    @Test
    public void loggedOutWriteReplyAndLikeOpenLoginWithTheArticle() {
        WriteCommentA a = open("1");
        // When logged out, tapping write, a row, or the like icon must each start LoginA with the
        // same article extras.
        for (View v : new View[]{a.findViewById(R.id.tv_write_comment), row(a, 0),
                row(a, 0).findViewById(R.id.iv_item_good_comment)}) {
            v.performClick();
            Intent next = nextStarted(a);
            assertEquals(LoginA.class.getName(), next.getComponent().getClassName());
            assertEquals("commenta", next.getStringExtra("fromact"));
            assertEquals("news", next.getStringExtra("type"));
            assertEquals("1", next.getStringExtra("id"));
            assertEquals("标题1", next.getStringExtra("title"));
            assertEquals("http://127.0.0.1:9/c.png", next.getStringExtra("listImg"));
        }
    }

    @Test
    public void replyIsStoredWithItsTargetAndALaterCommentIsPlain() {
        login();
        WriteCommentA a = open("38");
        a.findViewById(R.id.tv_write_comment).performClick();
        send(a, "楼主");

        // Tapping a row makes the next comment a reply to that row's author, and the hint names
        // the target.
        row(a, 0).performClick();
        EditText edit = (EditText) a.findViewById(R.id.et_write_comment);
        assertEquals("@测试用户:", edit.getHint().toString());
        send(a, "回复楼主");
        assertEquals(View.VISIBLE, row(a, 0).findViewById(R.id.tv_huifu).getVisibility());
        // The new reply is on top and shows its target's user name.
        assertEquals("测试用户", text(row(a, 0), R.id.tv_p_user_name));

        // Opening the editor from the write button clears the reply target, so the hint resets and
        // the next comment is plain.
        a.findViewById(R.id.tv_write_comment).performClick();
        assertEquals("写评论...", edit.getHint().toString());
        send(a, "不是回复");
        assertEquals(View.GONE, row(a, 0).findViewById(R.id.tv_huifu).getVisibility());
    }

    private static void checkLike(WriteCommentA a, int count, int icon) {
        assertEquals("" + count, text(row(a, 0), R.id.tv_item_num_good));
        ImageView good = (ImageView) row(a, 0).findViewById(R.id.iv_item_good_comment);
        assertEquals(icon, shadowOf(good.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void likeTogglesCountAndIconAndTheServerKeepsIt() {
        login();
        WriteCommentA a = open("1");
        // Starts from whatever like count the stub holds for the top comment, with the unliked
        // icon.
        int count = Integer.parseInt(text(row(a, 0), R.id.tv_item_num_good));
        checkLike(a, count, R.mipmap.ic_good);
        row(a, 0).findViewById(R.id.iv_item_good_comment).performClick();
        waitFor(() -> text(row(a, 0), R.id.tv_item_num_good).equals("" + (count + 1)));
        checkLike(a, count + 1, R.mipmap.ic_has_good);

        // A fresh screen shows the liked count and icon again, so the server kept the like. A
        // second tap undoes it.
        WriteCommentA again = open("1");
        checkLike(again, count + 1, R.mipmap.ic_has_good);
        row(again, 0).findViewById(R.id.iv_item_good_comment).performClick();
        waitFor(() -> text(row(again, 0), R.id.tv_item_num_good).equals("" + count));
        checkLike(again, count, R.mipmap.ic_good);
    }

    private static Dialog longPress(WriteCommentA a, int menuItem) {
        // The long press opens a menu dialog, and a menu item may open another dialog, so the
        // latest dialog is read again after the click.
        row(a, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(menuItem).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void longPressCopiesTheComment() {
        WriteCommentA a = open("1");
        String content = text(row(a, 0), R.id.tv_done_message);
        Dialog menu = longPress(a, R.id.action_copy);
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        // Copying closes the menu and puts the row's text on the clipboard.
        assertFalse(menu.isShowing());
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(content, cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void reportSendsTheReasonAndCancelSaysSo() throws Exception {
        WriteCommentA a = open("1");
        Dialog report = longPress(a, R.id.action_report);
        assertTrue(report.isShowing());
        // Cancel toasts and closes the dialog without sending a report.
        report.findViewById(R.id.report_cancel).performClick();
        assertEquals("取消", ShadowToast.getTextOfLatestToast());
        assertFalse(report.isShowing());

        // The stub's reports list is private, so it is read by reflection from the shared server.
        // Its earlier size locates the new entry.
        Field f = StubServer.class.getDeclaredField("reports");
        f.setAccessible(true);
        List<Map<String, String>> reports = (List<Map<String, String>>) f.get(TestSupport.server);
        int before = reports.size();
        report = longPress(a, R.id.action_report);
        report.findViewById(R.id.report_ad).performClick();
        waitForToast("提交成功");
        assertFalse(report.isShowing());
        assertEquals(before + 1, reports.size());
        // The ad button sends its reason as text, and a single record is added.
        assertEquals("广告", reports.get(before).get("reason"));
    }
}
