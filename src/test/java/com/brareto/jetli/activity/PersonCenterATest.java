/*
 * Robolectric tests of PersonCenterA covering the logged-out screen, the logged-in screen, logging
 * out and cache clearing, all run against a test server that is started once before the class. A
 * test that needs a session calls login() before starting the screen, or between a pause and a
 * resume to show that the screen picks up a login made while it was away. Clicks go through tap,
 * which drains the main looper so the work a click posts, such as starting an activity, has run
 * before the assertions. Navigation is checked through the class name of the next started
 * activity, and the avatar through the class of the head picture's drawable.
 */
package com.brareto.jetli.activity;

import static com.brareto.jetli.TestSupport.advance;
import static com.brareto.jetli.TestSupport.login;
import static com.brareto.jetli.TestSupport.nextStarted;
import static com.brareto.jetli.TestSupport.start;
import static com.brareto.jetli.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.brareto.jetli.R;
import com.brareto.jetli.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PersonCenterATest {
    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    /**
     * Finds the view by id and hands it to tap, so both entry points drain the looper the same
     * way.
     */
    static void click(Activity a, int id) {
        tap(a.findViewById(id));
    }

    static void tap(View v) {
        v.performClick();
        // Without this idle, the work posted by the click handler would still be queued, and
        // opened() or the view checks would see the state from before the click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String opened(Activity a) {
        // The short class name is relative to the app package, which is why assertions compare
        // against strings such as ".activity.LoginA".
        return nextStarted(a).getComponent().getShortClassName();
    }

    /** Moves the clock on for Picasso's batching delay, then tells whether the avatar came from the server. */
    static boolean avatarLoaded(Activity a) {
        advance(250);
        // A placeholder image or a cleared head picture has a drawable of some other class, so
        // this returns false for it.
        return ((ImageView) a.findViewById(R.id.headPic)).getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
    }

    /**
     * Fills the file with the given number of zero bytes and creates any missing parent
     * directories, so the cache holds contents of a known size.
     */
    private static File write(File f, int bytes) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
        return f;
    }

    @Test
    public void loggedOutOffersLoginAndItsRowsLeadToLoginA() {
        PersonCenterA p = start(PersonCenterA.class, null);
        assertEquals("点击登录", text(p, R.id.userName));
        assertEquals(View.INVISIBLE, p.findViewById(R.id.logOutBtn).getVisibility());
        // With no session, every one of these rows must send the user to LoginA, and each click is
        // checked on its own.
        for (int id : new int[]{R.id.headRl, R.id.headPic, R.id.rl_my_collection, R.id.ll_myinfo}) {
            click(p, id);
            assertEquals(".activity.LoginA", opened(p));
        }
    }

    @Test
    public void loggedInShowsNameAndAvatarAndRowsOpenTheirScreens() {
        login();
        PersonCenterA p = start(PersonCenterA.class, null);
        // The name and the avatar both arrive asynchronously from the server, so the wait lasts
        // until both have landed.
        waitFor(() -> "测试用户".equals(text(p, R.id.userName)) && avatarLoaded(p));
        assertEquals(View.VISIBLE, p.findViewById(R.id.logOutBtn).getVisibility());
        // rows and screens are parallel arrays, so rows[i] must open screens[i]; the header row
        // and the head picture both lead to AccountSettingA.
        int[] rows = {R.id.headRl, R.id.headPic, R.id.rl_my_collection, R.id.ll_myinfo, R.id.settingRl, R.id.feedbackRl};
        String[] screens = {"AccountSettingA", "AccountSettingA", "MyFavoriteA", "MyMessageA", "VideoSettingA", "FeedBackA"};
        for (int i = 0; i < rows.length; i++) {
            click(p, rows[i]);
            assertEquals(".activity." + screens[i], opened(p));
        }
        // The policy and terms rows open the same screen, which tells them apart only by the
        // personstyle extra, "policy" or "service".
        click(p, R.id.policyRl);
        assertEquals("policy", nextStarted(p).getStringExtra("personstyle"));
        click(p, R.id.linesRl);
        Intent terms = nextStarted(p);
        assertEquals(".activity.PersonPolicyA", terms.getComponent().getShortClassName());
        assertEquals("service", terms.getStringExtra("personstyle"));
    }

    @Test
    public void aLoginMadeFromTheHeaderRowShowsOnReturn() {
        PersonCenterA p = start(PersonCenterA.class, null);
        click(p, R.id.headRl);
        assertEquals(".activity.LoginA", opened(p));
        // No activity really replaces this one, so the login is made directly, and the pause and
        // resume below play the user's return to the screen.
        login();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(p);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(p);
        waitFor(() -> "测试用户".equals(text(p, R.id.userName)));
        click(p, R.id.logOutBtn);
        // Logging out must empty the uidkey preferences, where the session is kept.
        assertTrue(p.getSharedPreferences("uidkey", 0).getAll().isEmpty());
    }

    @Test
    public void logOutClearsTheLoginResetsTheHeadAndRowsThenAskToLogIn() throws Exception {
        login();
        PersonCenterA p = start(PersonCenterA.class, null);
        waitFor(() -> "测试用户".equals(text(p, R.id.userName)) && avatarLoaded(p));
        // The real-time sleep and the looper drain let any work still in flight after the avatar
        // shows finish before logout, so nothing lands late on top of the logged-out state checked
        // below.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        click(p, R.id.logOutBtn);
        assertTrue(p.getSharedPreferences("uidkey", 0).getAll().isEmpty());
        assertEquals("点击登录", text(p, R.id.userName));
        // avatarLoaded advances the clock 250 ms again, and false here means the head picture is
        // no longer the image loaded from the server.
        assertFalse(avatarLoaded(p));
        assertEquals(View.INVISIBLE, p.findViewById(R.id.logOutBtn).getVisibility());
        click(p, R.id.rl_my_collection);
        assertEquals(".activity.LoginA", opened(p));
        click(p, R.id.headPic);
        assertEquals(".activity.LoginA", opened(p));
    }

    @Test
    public void showsTheCacheSizeAndClearCacheEmptiesBothCaches() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Marking external storage as mounted makes getExternalCacheDir return a directory to
        // write into.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The cache holds a file in a nested subdirectory, a top-level file and a file in the
        // external cache, so clearing has to recurse and cover both cache roots; the two internal
        // files total 1024 + 2048 = 3072 bytes.
        File in = write(new File(app.getCacheDir(), "d/a"), 1024);
        write(new File(app.getCacheDir(), "b"), 2048);
        File out = write(new File(app.getExternalCacheDir(), "c"), 10);
        PersonCenterA p = start(PersonCenterA.class, null);
        assertEquals("3.00KB", text(p, R.id.cacheSize));
        click(p, R.id.clearCacheRl);
        assertFalse(in.exists() || out.exists());
        // The internal cache directory itself still exists but is empty, so the d subdirectory is
        // gone too.
        assertEquals(0, app.getCacheDir().list().length);
        // After clearing, the size label holds a single space, not "0".
        assertEquals(" ", text(p, R.id.cacheSize));
        View done = p.findViewById(R.id.iv_clear_complete);
        assertEquals(View.VISIBLE, done.getVisibility());
        // The completion marker stays visible until the clock has moved 1500 ms, then it is gone.
        advance(1500);
        assertEquals(View.GONE, done.getVisibility());
    }
}
