/*
 * Shared helpers for the Robolectric tests. They keep one lazily started StubServer, start
 * activities past ButterKnife's click gate, and poll the main looper until a condition or toast
 * appears. Tests call server() from @BeforeClass, seed the stored login with login(), start a
 * screen with start(), then drive it and wait with waitFor, waitForToast and advance.
 */
package com.brareto.jetli;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import butterknife.internal.DebouncingOnClickListener;

import stubserver.StubServer;

/** Starts the server stand-in once per JVM and drives screens the way their callers do. */
public final class TestSupport {
    /**
     * Null until the first server() call; after that, the same instance serves every test class
     * for the rest of the JVM.
     */
    public static StubServer server;

    private TestSupport() {
    }

    /** Starts the server stand-in and points ApiUrls.BASE_URL at it; call before any app class loads. */
    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = StubServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // The property is set once, on the first start, so it never changes between test
            // classes.
            System.setProperty("jetli.base_url", server.baseUrl());
        }
        return server;
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Called before every start so that the new activity's first click is not dropped.
        enableButterKnifeClicks();
        ActivityController<T> controller = intent == null ? Robolectric.buildActivity(type)
                : Robolectric.buildActivity(type, intent);
        // setup() takes the activity through create, start, post-create, resume and visible before
        // it is returned.
        return controller.setup().get();
    }

    /**
     * ButterKnife's click listener turns clicks off until a runnable it posts to the main looper
     * runs; one left pending when the last test ended went with that test's looper.
     */
    private static void enableButterKnifeClicks() {
        try {
            Field again = DebouncingOnClickListener.class.getDeclaredField("ENABLE_AGAIN");
            again.setAccessible(true);
            ((Runnable) again.get(null)).run();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper until the condition holds, as replies from the server arrive. A condition
     * that throws (views not yet laid out) is asked again; its last exception fails the wait.
     */
    public static void waitFor(Callable<Boolean> condition) {
        // The deadline is 15 seconds of wall-clock time. The looper is idled on every pass, so UI
        // work posted by background replies runs between checks.
        long end = System.currentTimeMillis() + 15000;
        Exception last = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.call()) {
                    return;
                }
            } catch (Exception e) {
                last = e;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met in time", last);
    }

    public static void waitForToast(final String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Advances the main looper's clock, for the screens' postDelayed steps. */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** Stores uid and key where the app keeps them after a log in (seed user 1001 by default). */
    public static void login(String uid, String key) {
        // Mode 0 is MODE_PRIVATE. commit() writes synchronously, so the app sees the values on its
        // next lookup.
        RuntimeEnvironment.getApplication().getSharedPreferences("uidkey", 0).edit()
                .putString("uid", uid).putString("key", key).commit();
    }

    public static void login() {
        login("1001", "0123456789abcdef0123456789ab1001");
    }

    public static Intent nextStarted(Activity activity) {
        // Each call consumes the intent it returns; the next call gives the following intent, or
        // null when there is none.
        return shadowOf(activity).getNextStartedActivity();
    }
}
