/*
 * Talks to StubServer over HTTP to create accounts outside the app. It also reads back what the
 * app stored after log in, types into fields, and waits for a screen's captcha image, next
 * activity or background threads to end. All requests are form POSTs through one shared
 * OkHttpClient.
 */
package com.brareto.jetli.activity;

import static com.brareto.jetli.TestSupport.advance;
import static com.brareto.jetli.TestSupport.nextStarted;
import static com.brareto.jetli.TestSupport.server;
import static com.brareto.jetli.TestSupport.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Fresh accounts made on the server stand-in, and typing into screens. */
final class Accounts {
    private static final OkHttpClient HTTP = new OkHttpClient();

    private Accounts() {
    }

    private static Response call(String path, String cookie, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        Request.Builder r = new Request.Builder().url(server().baseUrl() + path).post(form.build());
        // The cookie, when given, ties this request to the session that the image-code call
        // opened.
        return HTTP.newCall(cookie == null ? r.build() : r.header("Cookie", cookie).build()).execute();
    }

    /** Registers the phone and returns "uid/key" as the server gave them. */
    static String phoneUser(String phone, String pwd) throws Exception {
        Response image = call("/account/imgcode", null);
        // Only the response headers are needed, so the body is closed at once.
        image.close();
        // Keeps the name=value pair before the first ';' and drops the cookie attributes after it.
        String sid = image.header("Set-Cookie").split(";")[0];
        // The code request must carry the same session as the image, with the image code the
        // server issued last.
        call("/account/getCaptcha", sid, "account", phone, "imgcode", server().lastImageCode(), "mode", "tel").close();
        // Registration uses the code the server recorded for this phone; body().string() reads the
        // reply and closes it.
        String reply = call("/account/register", null, "account", phone, "code", server().lastCode(phone),
                "pwd", pwd, "mode", "tel").body().string();
        JsonObject data = JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data");
        return data.get("id").getAsString() + "/" + data.get("key").getAsString();
    }

    /** The uid and key the app stored, as "uid/key". */
    static String stored() {
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("uidkey", 0);
        // Both values default to empty, so with nothing stored this returns "/".
        return sp.getString("uid", "") + "/" + sp.getString("key", "");
    }

    static String post(String path, String... kv) throws Exception {
        return call(path, null, kv).body().string();
    }

    static void mailUser(String mail, String pwd) throws Exception {
        // The assertion fails unless the reply contains "status":1, and its message is the whole
        // reply.
        String reply = post("/account/register", "mail", mail, "password", pwd, "name", "m", "isvalidate", "0");
        assertTrue(reply, reply.contains("\"status\":1"));
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Waits for the screen's captcha image (Picasso batches on the looper clock) and returns its code. */
    static String imageCode(Activity a, int id) {
        final ImageView image = (ImageView) a.findViewById(id);
        waitFor(() -> {
            advance(100);
            return image.getDrawable() != null;
        });
        // Returns the server's most recent image code, so another captcha fetched in between would
        // change the result.
        return server().lastImageCode();
    }

    /** Waits for the screen to start the next one and returns its Intent. */
    static Intent next(final Activity a) {
        // peek leaves the intent in place and nextStarted then takes it, so a later call sees the
        // following intent.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return nextStarted(a);
    }

    /** Waits until no thread runs the screen's code: a worker that showed the server's reply has ended. */
    static void workersEnd(Class<?> screen) {
        // Matches frames from nested or anonymous classes of the screen, whose names contain '$'.
        // Frames of the outer class alone do not keep the wait going, and the 15 s limit of
        // waitFor still applies.
        waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().startsWith(screen.getName() + "$"))));
    }

    static String name(Intent intent) {
        return intent.getComponent().getClassName();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // An always-true condition idles the main looper once and returns, so work posted by the
        // click has run.
        waitFor(() -> true);
    }
}
