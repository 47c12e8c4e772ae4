/*
 * Robolectric tests of phone registration across RegisterPhoneA1, RegisterPhoneA2 and
 * RegisterPhoneA3, plus helpers that RegisterMailTest reuses. step1, step2 and step3 chain
 * together: each starts a screen with the intent from the step before, fills it in and returns the
 * intent of the next screen, so a test can begin at any step with a number newly registered on the
 * server. Each test uses its own phone number, so registrations never collide on the shared
 * server. Media is registered as the media content provider, so the camera and gallery flows
 * resolve their URIs to files the test writes.
 */
package com.brareto.jetli.activity;

import static com.brareto.jetli.TestSupport.nextStarted;
import static com.brareto.jetli.TestSupport.start;
import static com.brareto.jetli.TestSupport.advance;
import static com.brareto.jetli.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brareto.jetli.R;
import com.brareto.jetli.TestSupport;
import com.brareto.jetli.config.ApiUrls;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** Register by phone: SMS code, password, then nickname and avatar (jobs 34 to 36). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterPhoneTest {
    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    @Test
    public void step1SendsTheSmsCodeAndOpensStep2() {
        // The msgcode extra handed to step 2 must equal the code in the server's outbox line for
        // this number.
        Intent next = step1("13711000001");
        assertEquals(RegisterPhoneA2.class.getName(), next.getComponent().getClassName());
        assertTrue(TestSupport.server.outbox().contains("sms to 13711000001: " + next.getStringExtra("msgcode")));
        // After step 1 the phone number is kept in the uidkey preferences.
        assertEquals("13711000001", prefs().getString("phone", null));
    }

    @Test
    public void step1Refusals() {
        // The number is registered first, so the final attempt below meets the "already
        // registered" refusal.
        step3("13711000002");
        RegisterPhoneA1 a1 = start(RegisterPhoneA1.class, null);
        click(a1, R.id.tv_get_msgcode);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // The number has 11 digits but starts with 2, so the format check rejects it.
        type(a1, R.id.rPhoneEt, "23711000002");
        click(a1, R.id.tv_get_msgcode);
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        // A valid number with no image code is still refused.
        type(a1, R.id.rPhoneEt, "13711000002");
        click(a1, R.id.tv_get_msgcode);
        assertEquals("请输入完整手机号和图形验证码", ShadowToast.getTextOfLatestToast());
        click(a1, R.id.btn_next_register);
        assertEquals("请完整填写注册信息", ShadowToast.getTextOfLatestToast());
        sendAndCheck(a1, "13711000002");
        waitForToast("该手机号已注册");
    }

    @Test
    public void step2RegistersKeepsThePhoneAndOpensStep3() {
        Intent next = step2(step1("13711000003"));
        assertEquals(RegisterPhoneA3.class.getName(), next.getComponent().getClassName());
        SharedPreferences p = prefs();
        // The uid and key passed on to step 3 must be the same values saved in preferences.
        assertEquals(p.getString("uid", null), next.getStringExtra("uid"));
        assertEquals(p.getString("key", null), next.getStringExtra("key"));
        assertEquals("13711000003", p.getString("phone", null));
    }

    @Test
    public void passwordRules() {
        RegisterPhoneA2 a2 = start(RegisterPhoneA2.class, null);
        // 23 characters are typed one at a time; the field keeps only the first 20,
        // "abcdefghij0123456789", and shows the limit toast.
        type(a2, R.id.rPassword2Et, "abcdefghij0123456789xyz");
        assertEquals("abcdefghij0123456789", text(a2.getWindow().getDecorView(), R.id.rPassword2Et));
        assertEquals("密码不能超过20位", ShadowToast.getTextOfLatestToast());
        // The field drops the hyphen, leaving "abc1", which is 4 characters and below the minimum
        // of 6 checked on next.
        type(a2, R.id.rPasswordEt, "ab-c1");
        assertEquals("abc1", text(a2.getWindow().getDecorView(), R.id.rPasswordEt));
        click(a2, R.id.btn_next_to_register3);
        assertEquals("密码最少6位", ShadowToast.getTextOfLatestToast());
        type(a2, R.id.rPasswordEt, "abc123");
        type(a2, R.id.rPassword2Et, "abc124");
        click(a2, R.id.btn_next_to_register3);
        assertEquals("两次输入密码不同", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnreadableRegisterReplyLeavesStep2Open() {
        // The news page address answers with an HTML page, as a server error page would.
        ReflectionHelpers.setStaticField(RegisterPhoneA2.class, "registerUrl", ApiUrls.BASE_URL + ApiUrls.NEWS_DETAIL);
        // The static address is restored in finally, so later tests see the register address again
        // even if an assertion fails.
        try {
            RegisterPhoneA2 a2 = start(RegisterPhoneA2.class, null);
            type(a2, R.id.rPasswordEt, "abc123");
            type(a2, R.id.rPassword2Et, "abc123");
            click(a2, R.id.btn_next_to_register3);
            Lists.answered();
            // An HTML reply cannot be read as a register result, so no next screen is started.
            assertNull(nextStarted(a2));
        } finally {
            ReflectionHelpers.setStaticField(RegisterPhoneA2.class, "registerUrl", ApiUrls.BASE_URL + ApiUrls.REGISTER);
        }
    }

    @Test
    public void step3UploadsTheCroppedPhotoAndSavesTheNickname() throws Exception {
        RegisterPhoneA3 a3 = start(RegisterPhoneA3.class, step3("13711000004"));
        // An empty nickname is refused before anything is sent.
        click(a3, R.id.btn_complete_register_phone);
        assertEquals("请填写昵称", ShadowToast.getTextOfLatestToast());

        Media media = Robolectric.setupContentProvider(Media.class, "media");
        // With camera permission already granted, the camera choice in the sheet starts the
        // capture at once.
        shadowOf(a3.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(a3, R.id.takePicIv);
        ShadowDialog.getLatestDialog().findViewById(R.id.sheet_camera).performClick();
        Intent camera = nextStarted(a3);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The provider's first recorded file is the path the camera was asked to write; writing a
        // red PNG there plays the camera's part.
        File photo = media.files.get(0);
        png(photo, Color.RED);
        // The camera returns no data, so the result intent is null, and the activity then asks to
        // crop the file it pointed the camera at.
        Intent crop = answer(a3, camera, null);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(photo), crop.getData());
        // The crop returns a 1x1 green bitmap in the "data" extra, which is what gets uploaded.
        answer(a3, crop, new Intent().putExtra("data", bitmap(Color.GREEN)));
        waitForToast("头像上传成功");

        type(a3, R.id.nicknameEt, "新人04");
        // The welcome toast uses a custom view with no plain text, so the test waits for the toast
        // count to rise and then reads toast_tv.
        int toasts = ShadowToast.shownToastCount();
        click(a3, R.id.btn_complete_register_phone);
        until(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("欢迎加入街力", text(ShadowToast.getLatestToast().getView(), R.id.toast_tv));
        assertTrue(userInfo().contains("\"nickname\":\"新人04\""));

        // The home screen is started with the intent from step 3; a green pixel at (0, 0) shows
        // the cropped bitmap was uploaded, not the red photo.
        MainActivity home = start(MainActivity.class, nextStarted(a3));
        ImageView my = home.findViewById(R.id.my);
        until(() -> my.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
        assertEquals(Color.GREEN, ((BitmapDrawable) my.getDrawable()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void refusedNicknameStaysOnStep3() {
        // A stale key makes the server refuse the nickname, and the test waits for the progress
        // dialog to close before checking that no screen was started.
        RegisterPhoneA3 a3 = start(RegisterPhoneA3.class, new Intent().putExtra("uid", "1001").putExtra("key", "stale"));
        type(a3, R.id.nicknameEt, "新人05");
        click(a3, R.id.btn_complete_register_phone);
        Dialog progress = ShadowDialog.getLatestDialog();
        until(() -> !progress.isShowing());
        assertNull(nextStarted(a3));
    }

    @Test
    public void croppedPhotoThatCannotBeSavedIsNotUploaded() throws Exception {
        RegisterPhoneA3 a3 = start(RegisterPhoneA3.class, new Intent().putExtra("uid", "1001").putExtra("key", "stale"));
        // A plain file set as the external storage directory means nothing can be created under
        // it, so the cropped bitmap cannot be saved.
        File storage = new File(a3.getFilesDir(), "storage");
        assertTrue(storage.createNewFile());
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        // The crop result is delivered directly with request code 4 and a bitmap, and it must end
        // in the upload-failed toast.
        a3.onActivityResult(4, Activity.RESULT_OK, new Intent().putExtra("data", bitmap(Color.GREEN)));
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void galleryAsksForPermissionThenCropsThePickedPicture() throws Exception {
        RegisterPhoneA3 a3 = start(RegisterPhoneA3.class, null);
        click(a3, R.id.takePicIv);
        ShadowDialog.getLatestDialog().findViewById(R.id.sheet_gallery).performClick();
        // The gallery choice first asks for a permission with request code 110, and nothing opens
        // until that is answered.
        assertEquals(110, shadowOf(a3).getLastRequestedPermission().requestCode);
        String[] perm = {Manifest.permission.READ_EXTERNAL_STORAGE};
        // A denied answer gives a toast only; the granted answer that follows starts the
        // ACTION_PICK intent.
        a3.onRequestPermissionsResult(110, perm, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("未授权，不能浏览图库", ShadowToast.getTextOfLatestToast());
        a3.onRequestPermissionsResult(110, perm, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent pick = nextStarted(a3);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The crop intent must carry the URI that was picked.
        assertEquals(picked, answer(a3, pick, new Intent().setData(picked)).getData());
    }

    /** Waits as the clock moves on: Picasso's dispatcher batches its replies on a delay. */
    static void until(Callable<Boolean> condition) {
        // Each poll first advances the clock 50 ms and then checks, so delayed work gets a chance
        // to run between checks.
        TestSupport.waitFor(() -> {
            advance(50);
            return condition.call();
        });
    }

    static Intent step1(String phone) {
        RegisterPhoneA1 a1 = start(RegisterPhoneA1.class, null);
        sendAndCheck(a1, phone);
        // peekNextStartedActivity leaves the intent in place, so nextStarted can take it on the
        // next line.
        until(() -> shadowOf(a1).peekNextStartedActivity() != null);
        return nextStarted(a1);
    }

    static void sendAndCheck(RegisterPhoneA1 a1, String phone) {
        ImageView captcha = a1.findViewById(R.id.iv_get_imgcode);
        until(() -> captcha.getDrawable() != null);
        type(a1, R.id.rPhoneEt, phone);
        // lastImageCode gives the answer to the captcha the server last served.
        type(a1, R.id.verify_imgcode_Et, TestSupport.server.lastImageCode());
        click(a1, R.id.tv_get_msgcode);
        waitForToast("验证码已发送");
        Accounts.workersEnd(RegisterPhoneA1.class);
        // The SMS code is read from the server only after the send toast, once it exists.
        type(a1, R.id.verify_msgcode_Et, TestSupport.server.lastCode(phone));
        click(a1, R.id.btn_next_register);
    }

    static Intent step2(Intent intent) {
        RegisterPhoneA2 a2 = start(RegisterPhoneA2.class, intent);
        type(a2, R.id.rPasswordEt, "abc123");
        type(a2, R.id.rPassword2Et, "abc123");
        click(a2, R.id.btn_next_to_register3);
        until(() -> shadowOf(a2).peekNextStartedActivity() != null);
        return nextStarted(a2);
    }

    static Intent step3(String phone) {
        return step2(step1(phone));
    }

    static Intent answer(Activity a, Intent request, Intent result) {
        // Delivers a RESULT_OK result for the given request to onActivityResult, drains the
        // looper, and returns whatever that started next, such as the crop intent.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        return nextStarted(a);
    }

    /** Types like a keyboard, one character at a time, into a cleared field. */
    static void type(Activity a, int id, String s) {
        EditText e = a.findViewById(id);
        e.setText("");
        for (char c : s.toCharArray()) {
            e.append(String.valueOf(c));
        }
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static SharedPreferences prefs() {
        // Mode 0 is the private mode; this is the same uidkey file the activities and
        // PersonCenterATest use.
        return RuntimeEnvironment.getApplication().getSharedPreferences("uidkey", 0);
    }

    static void png(File file, int color) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect on the result.
            bitmap(color).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static Bitmap bitmap(int color) {
        // The bitmap is 1x1, so pixel (0, 0) is always the given color.
        return Bitmap.createBitmap(new int[]{color}, 1, 1, Bitmap.Config.ARGB_8888);
    }

    /** The server's profile of the user stored in uidkey. */
    static String userInfo() throws Exception {
        // A missing uid or key becomes an empty parameter rather than the text "null".
        URL url = new URL(TestSupport.server.baseUrl() + "/apiUser/getUserInfo?uid=" + prefs().getString("uid", "")
                + "&key=" + prefs().getString("key", ""));
        try (Scanner s = new Scanner(url.openStream(), "UTF-8")) {
            // The "\\A" delimiter matches only at the start of input, so next() returns the whole
            // reply as one token.
            return s.useDelimiter("\\A").next();
        }
    }

    /** The system's media store: it scans in the file a camera is asked to write (apps below SDK 30) and gives picked files' paths. */
    public static class Media extends ContentProvider {
        /**
         * A file's index in this list is the last path segment of its content URI.
         */
        final List<File> files = new ArrayList<>();

        Uri add(File file) {
            files.add(file);
            // The first file added gets ".../media/0" and the second ".../media/1".
            return Uri.parse("content://media/external/images/media/" + (files.size() - 1));
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // Records the path given as arg and returns its new URI under EXTRA_STREAM.
            out.putParcelable(Intent.EXTRA_STREAM, add(new File(arg)));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The single row holds one value, the file's path, so it fits a projection of exactly
            // one column; selection and order are ignored.
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[]{files.get(Integer.parseInt(uri.getLastPathSegment())).getPath()});
            return c;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
