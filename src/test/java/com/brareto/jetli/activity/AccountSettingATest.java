/*
 * Drives AccountSettingA against StubServer with a freshly registered, logged-in user per test. It
 * covers editing and saving profile fields, changing the avatar through camera and crop results, a
 * crop that cannot be saved, and the storage and camera permission paths. Other test classes reuse
 * post for form calls, freshUser for new accounts and open for a loaded settings screen.
 */
package com.brareto.jetli.activity;

import static com.brareto.jetli.TestSupport.login;
import static com.brareto.jetli.TestSupport.start;
import static com.brareto.jetli.TestSupport.waitFor;
import static com.brareto.jetli.TestSupport.waitForToast;
import static com.brareto.jetli.activity.PersonCenterATest.click;
import static com.brareto.jetli.activity.PersonCenterATest.opened;
import static com.brareto.jetli.activity.PersonCenterATest.tap;
import static com.brareto.jetli.activity.PersonCenterATest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brareto.jetli.R;
import com.brareto.jetli.TestSupport;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountSettingATest {
    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    static byte[] http(Request q) throws Exception {
        // try-with-resources closes the response once the body is read. Each call builds its own
        // OkHttpClient.
        try (Response r = new OkHttpClient().newCall(q).execute()) {
            return r.body().bytes();
        }
    }

    static JsonObject post(String path, String... kv) throws Exception {
        FormBody.Builder f = new FormBody.Builder();
        // kv alternates keys and values; an odd count throws ArrayIndexOutOfBoundsException on the
        // last key.
        for (int i = 0; i < kv.length; i += 2) {
            f.add(kv[i], kv[i + 1]);
        }
        Request q = new Request.Builder().url(TestSupport.server.baseUrl() + path).post(f.build()).build();
        // The reply is read as UTF-8 JSON and must be an object, or getAsJsonObject throws.
        return JsonParser.parseString(new String(http(q), "UTF-8")).getAsJsonObject();
    }

    /** Registers a new user (by mail, password pw1111, nickname = name) and logs it in; returns uid and key. */
    static String[] freshUser(String name) throws Exception {
        JsonObject d = post("/account/register", "mail", name + "@w13.example", "password", "pw1111", "name", name)
                .getAsJsonObject("data");
        // data carries the new user's id and key, and login() stores them so the app acts as this
        // user.
        String[] user = {d.get("id").getAsString(), d.get("key").getAsString()};
        login(user[0], user[1]);
        return user;
    }

    static AccountSettingA open(String name) {
        AccountSettingA a = start(AccountSettingA.class, null);
        // The nickname shows only after the screen's user-info request has returned, so this waits
        // for the loaded profile.
        waitFor(() -> name.equals(text(a, R.id.nicknameTv)));
        return a;
    }

    /** The next activity started for a result, past the permission prompts. */
    static Intent launched(AccountSettingA a) {
        IntentForResult r;
        do {
            // Permission prompts are also started for a result. Skipping intents whose action ends
            // in REQUEST_PERMISSIONS leaves the camera, crop or pick intent.
            r = shadowOf(a).getNextStartedActivityForResult();
        } while (r.intent.getAction().endsWith("REQUEST_PERMISSIONS"));
        return r.intent;
    }

    @Test
    public void editsNicknameGenderBirthdayAndAreaAndSavesThem() throws Exception {
        freshUser("w13edit");
        AccountSettingA a = open("w13edit");
        // A fresh user starts with 女 as gender, so the later 男 proves that the edit was saved.
        assertEquals("女", text(a, R.id.genderTv));
        click(a, R.id.nicknameRl);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) d.findViewById(R.id.custom)).getChildAt(0)).setText("新名字");
        tap(d.getButton(DialogInterface.BUTTON_POSITIVE));
        click(a, R.id.genderRl);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        click(a, R.id.ageRl);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 2 is March: the toast reads 1990年3月5日 and the
        // saved value reads 1990-3-5.
        date.updateDate(1990, 2, 5);
        tap(date.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("1990年3月5日", ShadowToast.getTextOfLatestToast());
        click(a, R.id.areaRl);
        // The area popup is confirmed with its initial choice, 北京-北京-朝阳区.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.area_confirm));
        assertEquals("北京-北京-朝阳区", ShadowToast.getTextOfLatestToast());

        click(a, R.id.confirmBtn);
        waitForToast("修改信息成功");
        assertEquals(".activity.PersonCenterA", opened(a));
        // A new screen reads the profile back from the server, so the checks below prove the
        // values were stored, not only shown.
        AccountSettingA again = open("新名字");
        assertEquals("男", text(again, R.id.genderTv));
        assertEquals("1990-3-5", text(again, R.id.ageTv));
        // When read back, the area shows as 北京朝阳区, not the dashed form from the toast.
        assertEquals("北京朝阳区", text(again, R.id.areaTv));
    }

    @Test
    public void changesTheAvatarFromTheCameraAfterThePermissionPromptAndUploadsIt() throws Exception {
        String[] user = freshUser("w13face");
        // Below API 30 targets the system turns the camera's file:// output into a media URI; Robolectric has no media provider.
        RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 30;
        AccountSettingA a = open("w13face");
        click(a, R.id.headPic);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.sheet_camera));
        // Choosing the camera first asks for CAMERA alone.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric does not answer permission prompts, so the grant is made on the application
        // and the result is handed to the activity directly under 119.
        a.onRequestPermissionsResult(119, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent camera = launched(a);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // -1 is RESULT_OK. The camera returns no data intent because its image went to
        // EXTRA_OUTPUT.
        shadowOf(a).receiveResult(camera, -1, null);
        Intent crop = launched(a);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop works on the same URI the camera was told to write.
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
        Bitmap face = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        face.eraseColor(0xFF3366CC);
        // The crop result carries its bitmap in the "data" extra; a 300x300 single-colour image is
        // enough.
        shadowOf(a).receiveResult(crop, -1, new Intent().putExtra("data", face));
        waitForToast("头像上传成功");

        // After the upload, the server's user info holds the avatar URL.
        String head = post("/apiUser/getUserInfo", "uid", user[0], "key", user[1])
                .getAsJsonObject("data").get("head_img").getAsString();
        byte[] saved = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "crop_save_name").toPath());
        // The bytes served at that URL must equal the crop file the screen saved in external
        // storage, which shows the upload sent exactly the saved image.
        assertArrayEquals(saved, http(new Request.Builder().url(head).build()));
    }

    @Test
    public void aCropThatCannotBeSavedIsNotUploaded() throws Exception {
        freshUser("w26crop");
        AccountSettingA a = open("w26crop");
        // A folder in the place of the saved crop makes saving fail.
        File blocker = new File(Environment.getExternalStorageDirectory(), "crop_save_name");
        blocker.mkdirs();
        Bitmap face = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // A crop-style result, with a bitmap under "data", is delivered directly under request
        // code 4 with result -1.
        shadowOf(a).callOnActivityResult(4, -1, new Intent().putExtra("data", face));
        // Removed once the result is handled, so the folder does not stay in external storage.
        blocker.delete();
        // The test takes a latest dialog that is not a ProgressDialog as the sign that no upload
        // began.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    @Test
    public void galleryAsksForStorageAndDenialOrARationaleOnlyExplains() throws Exception {
        freshUser("w13perm");
        AccountSettingA a = open("w13perm");
        String storage = Manifest.permission.READ_EXTERNAL_STORAGE;
        click(a, R.id.headPic);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.sheet_gallery));
        // The gallery entry asks for storage under request code 110.
        assertEquals(110, shadowOf(a).getLastRequestedPermission().requestCode);
        // Denials are delivered by hand under each request code, and each one gives its own toast.
        a.onRequestPermissionsResult(110, new String[]{storage}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("未授权，不能浏览图库", ShadowToast.getTextOfLatestToast());
        a.onRequestPermissionsResult(119, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("未授权，相机不可用", ShadowToast.getTextOfLatestToast());

        // With a rationale due for CAMERA, the camera entry only shows a toast and requests
        // nothing, so the last request is still the 110 one.
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        click(a, R.id.headPic);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.sheet_camera));
        assertEquals("您已禁止该权限，请手动开启", ShadowToast.getTextOfLatestToast());
        assertEquals(110, shadowOf(a).getLastRequestedPermission().requestCode);

        // Once storage is granted, the gallery entry skips the prompt and starts ACTION_PICK.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        click(a, R.id.headPic);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.sheet_gallery));
        Intent pick = launched(a);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // The picked image's URI becomes the data of the next intent started for a result.
        shadowOf(a).receiveResult(pick, -1, new Intent().setData(photo));
        assertEquals(photo, launched(a).getData());
    }
}
