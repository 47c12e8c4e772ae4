/*
 * Checks four screens against the stub server. These cover the video data-use reminder switch and
 * its effect on a video article, the feedback form's sending, failure and length rules, and the
 * policy and terms web pages with their loading animation and offline case. One feedback test
 * swaps a static address field by reflection and restores it in finally, so later tests send to
 * the usual address.
 */
package com.brareto.jetli.activity;

import static com.brareto.jetli.TestSupport.login;
import static com.brareto.jetli.TestSupport.start;
import static com.brareto.jetli.TestSupport.waitForToast;
import static com.brareto.jetli.activity.MyFavoriteATest.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brareto.jetli.R;
import com.brareto.jetli.TestSupport;
import com.brareto.jetli.config.ApiUrls;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;

/** Jobs 53, 55 and 56: the data-use reminder setting, feedback, the policy and terms pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFeedbackPolicyTest {
    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    @Test
    public void reminderSwitchIsStoredAndTheVideoThenPlaysWithoutAsking() {
        CompoundButton on = start(VideoSettingA.class, new Intent()).findViewById(R.id.switchBtn);
        // With no stored value, the switch shows as on.
        assertTrue(on.isChecked());
        // One click must write false under ischecked in the isnoticechecked preferences at once. A
        // newly started settings screen then reads it back as unchecked.
        on.performClick();
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("isnoticechecked", 0).getBoolean("ischecked", true));
        assertFalse(((CompoundButton) start(VideoSettingA.class, new Intent()).findViewById(R.id.switchBtn)).isChecked());

        NewsDetailA detail = start(NewsDetailA.class, new Intent().putExtra("id", "4").putExtra("type", "video").putExtra("title", ""));
        // The article's web view is the first child the screen puts into ll_detailWebView.
        WebView web = (WebView) ((ViewGroup) detail.findViewById(R.id.ll_detailWebView)).getChildAt(0);
        // Simulates the page asking the app about the network through the js2app scheme. With the
        // reminder off, the app must call the page's video handler directly and show no dialog.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "js2app://detectnetwork");
        assertEquals("javascript:handleVideoClick()", shadowOf(web).getLastLoadedUrl());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void feedbackIsSentAndStored() throws Exception {
        // register gives the pair used to log in; the server records u[0] as the feedback's uid.
        String[] u = register("feedback@w14.example");
        login(u[0], u[1]);
        FeedBackA screen = start(FeedBackA.class, new Intent());
        ((EditText) screen.findViewById(R.id.add_feedback)).setText("播放页希望加上倍速");
        // The counter shows typed characters out of 200, and this text has nine.
        assertEquals("9 / 200", ((TextView) screen.findViewById(R.id.num_feedback)).getText().toString());
        screen.findViewById(R.id.tv_feedback_put).performClick();
        // Success toasts and closes the screen, and the stub's feedback list gains the entry at
        // its end.
        waitForToast("提交成功");
        assertTrue(screen.isFinishing());
        Map<String, String> last = TestSupport.server.feedback().get(TestSupport.server.feedback().size() - 1);
        assertEquals(u[0], last.get("uid"));
        assertEquals("播放页希望加上倍速", last.get("content"));
    }

    @Test
    public void feedbackWithAReplyThatIsNoJsonLeavesTheScreenOpen() throws Exception {
        // feedbackUrl is static, so get and set take null as the instance; the old value is kept
        // for the finally block.
        Field url = FeedBackA.class.getDeclaredField("feedbackUrl");
        url.setAccessible(true);
        Object sent = url.get(null);
        // The news page address answers with an HTML page, as a server error page would.
        url.set(null, ApiUrls.BASE_URL + ApiUrls.NEWS_DETAIL);
        try {
            FeedBackA screen = start(FeedBackA.class, new Intent());
            ((EditText) screen.findViewById(R.id.add_feedback)).setText("好");
            screen.findViewById(R.id.tv_feedback_put).performClick();
            // The request's reply is not handled synchronously: the sleep gives it time and idle
            // runs what it posted to the main looper. A reply that is not JSON must leave the
            // screen open.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(screen.isFinishing());
        } finally {
            url.set(null, sent);
        }
    }

    @Test
    public void feedbackRefusesEmptyTextAndCutsAt200() {
        FeedBackA screen = start(FeedBackA.class, new Intent());
        // Sending an empty box only toasts and keeps the screen open.
        screen.findViewById(R.id.tv_feedback_put).performClick();
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        EditText edit = screen.findViewById(R.id.add_feedback);
        // A 201-character text makes the screen toast the limit and trim the box to 200, and the
        // counter follows.
        edit.setText(new String(new char[201]).replace('\0', '字'));
        assertEquals("字符不能超过200个", ShadowToast.getTextOfLatestToast());
        assertEquals(200, edit.length());
        assertEquals("200 / 200", ((TextView) screen.findViewById(R.id.num_feedback)).getText().toString());
    }

    @Test
    public void policyAndTermsLoadTheirPageUnderTheirTitleWhileTheGifShows() {
        // Each case holds the personstyle extra, the expected title, and the fragment appended to
        // the about page address.
        for (String[] c : new String[][]{{"policy", "隐私政策", "#privacy"}, {"service", "使用条款", "#terms"}}) {
            PersonPolicyA screen = start(PersonPolicyA.class, new Intent().putExtra("personstyle", c[0]));
            assertEquals(c[1], ((TextView) screen.findViewById(R.id.tv_title_policy)).getText().toString());
            WebView web = screen.findViewById(R.id.policyWebView);
            assertEquals("http://app.example/ApiIndex/about" + c[2], shadowOf(web).getLastLoadedUrl());
            ImageView gif = screen.findViewById(R.id.gif_view_loading);
            // The loading animation is a GIF drawable shown while the page loads.
            assertTrue(gif.getDrawable() instanceof GifDrawable);
            assertEquals(View.VISIBLE, gif.getVisibility());
            WebViewClient client = shadowOf(web).getWebViewClient();
            // Calls the client's callbacks directly: finishing hides the animation, and starting
            // another load shows it again.
            client.onPageFinished(web, shadowOf(web).getLastLoadedUrl());
            assertEquals(View.GONE, gif.getVisibility());
            client.onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
            assertEquals(View.VISIBLE, gif.getVisibility());
        }
    }

    @Test
    public void policyWithoutNetworkShowsTheNotice() {
        // With no active network the screen must show the notice, hide the web view and load no
        // page at all.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        PersonPolicyA screen = start(PersonPolicyA.class, new Intent().putExtra("personstyle", "policy"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_notice_no_wlan).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.policyWebView).getVisibility());
        assertNull(shadowOf((WebView) screen.findViewById(R.id.policyWebView)).getLastLoadedUrl());
    }
}
