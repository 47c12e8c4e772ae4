/*
 * Covers app start in native graphics mode, so views really draw: the splash's first-run
 * preferences and its timed hand-off to home, home's feed, and the back-key guard. The first test
 * renders home's whole window into a PNG under target for a visual check. screenshot works on any
 * view that has already been laid out.
 */
package com.brareto.jetli.activity;

import static com.brareto.jetli.TestSupport.advance;
import static com.brareto.jetli.TestSupport.nextStarted;
import static com.brareto.jetli.TestSupport.start;
import static com.brareto.jetli.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.brareto.jetli.R;
import com.brareto.jetli.TestSupport;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The start: the splash, then home with its feed; a screenshot of home goes to target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    @Test
    public void splashOpensHomeAndTurnsTheReminderOnAtFirstRun() throws Exception {
        // Creating the splash alone turns the reminder on and clears the first-run flag, before
        // any time passes.
        AdActivity splash = start(AdActivity.class, null);
        Context app = splash.getApplicationContext();
        assertTrue(app.getSharedPreferences("isnoticechecked", 0).getBoolean("ischecked", false));
        assertFalse(app.getSharedPreferences("jetliapp", 0).getBoolean("isFirst", true));

        // Advancing 1800 ms of simulated time lets the splash start home and finish.
        advance(1800);
        Intent next = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity home = start(MainActivity.class, next);
        final ListView list = ((PullToRefreshListView) home.findViewById(R.id.mainListView)).getRefreshableView();
        // Waits for more than two adapter items, then gives delayed work another second before
        // drawing the window.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        advance(1000);
        screenshot(home.getWindow().getDecorView(), new File("target/start.png"));
    }

    @Test
    public void firstBackOnHomeAsksAgainAndIsConsumed() {
        MainActivity home = start(MainActivity.class, null);
        // onKeyDown returns true, so the first back press is consumed: it toasts and leaves home
        // open.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
    }

    static void screenshot(View view, File file) throws Exception {
        // The bitmap takes the view's current size, so the view must be laid out. A zero width or
        // height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect. Try-with-resources closes the
            // file even if compress throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
