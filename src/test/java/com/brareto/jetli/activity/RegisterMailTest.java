/*
 * Robolectric tests of registration by mail: the home screen's dialog for an unverified mail,
 * which leads to RegisterA, and the two-screen flow from RegisterA to RegisterA2, run against the
 * shared test server. The helpers type, click, until, answer and png come from RegisterPhoneTest,
 * so both suites drive screens the same way. Native graphics mode lets the captcha and avatar
 * bitmaps be really encoded and decoded. Failure paths are forced by setting a URL field on the
 * activity to port 1 on localhost, so that the request fails.
 */
package com.brareto.jetli.activity;

import static com.brareto.jetli.TestSupport.nextStarted;
import static com.brareto.jetli.TestSupport.start;
import static com.brareto.jetli.TestSupport.waitForToast;
import static com.brareto.jetli.activity.RegisterPhoneTest.answer;
import static com.brareto.jetli.activity.RegisterPhoneTest.click;
import static com.brareto.jetli.activity.RegisterPhoneTest.png;
import static com.brareto.jetli.activity.RegisterPhoneTest.type;
import static com.brareto.jetli.activity.RegisterPhoneTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brareto.jetli.R;
import com.brareto.jetli.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Home's "verify your mail" prompt (job 5) and registration by mail (job 37). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterMailTest {
    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    @Test
    public void homeWithUnverifiedMailAsksAndOpensRegisterA() {
        // An isvalid extra of 0 makes the home screen open the verification dialog as soon as it
        // starts.
        MainActivity home = start(MainActivity.class, new Intent().putExtra("isvalid", 0));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("请先验证邮箱", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        // The dialog cannot be dismissed, so the positive button is the only way out, and pressing
        // it must start RegisterA.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RegisterA.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void registerByMail() throws Exception {
        String mail = "r11new@example.com";
        RegisterA a = start(RegisterA.class, null);
        ImageView captcha = a.findViewById(R.id.iv_get_code);
        // until advances the clock in 50 ms steps until the captcha image from the server has been
        // set.
        until(() -> captcha.getDrawable() != null);
        type(a, R.id.rMailEt, mail);
        type(a, R.id.rPasswordEt, "abc123");
        // The second password deliberately differs by one character, so the mismatch toast appears
        // before any request is made.
        type(a, R.id.rPassword2Et, "abc12");
        click(a, R.id.btn_next_to_register3);
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        type(a, R.id.rPassword2Et, "abc123");
        click(a, R.id.btn_next_to_register3);
        // With matching passwords the mail check goes to the server, and the test polls until
        // RegisterA starts its next screen.
        until(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = nextStarted(a);
        assertEquals(mail, next.getStringExtra("mail"));
        assertEquals("abc123", next.getStringExtra("password"));
        // The default of 0 would fail this check, so the extra must really be present and set to
        // 1.
        assertEquals(1, next.getIntExtra("isvalidate", 0));

        // The intent RegisterA built is used to start RegisterA2 directly, because Robolectric
        // does not launch started activities by itself.
        RegisterA2 a2 = start(RegisterA2.class, next);
        assertEquals(View.GONE, a2.findViewById(R.id.verifyLL).getVisibility());
        click(a2, R.id.rDoneBtn);
        // Pressing done without an avatar is refused first, before the mail code is looked at.
        assertEquals("请上传头像", ShadowToast.getTextOfLatestToast());
        click(a2, R.id.sendAgainTv);
        waitForToast("已经重新发送");
        // Exactly two mails must reach the address: the one sent from the first screen and the
        // resend.
        assertEquals(2, TestSupport.server.outbox().stream().filter(l -> l.startsWith("mail to " + mail)).count());

        File pic = new File(a2.getFilesDir(), "avatar.png");
        png(pic, Color.BLUE);
        // Registers Media under the "media" authority; add returns the content URI ending in 0,
        // which Media.query resolves back to pic's path.
        Uri uri = Robolectric.setupContentProvider(RegisterPhoneTest.Media.class, "media").add(pic);
        click(a2, R.id.takePicIv);
        answer(a2, nextStarted(a2), new Intent().setData(uri));
        type(a2, R.id.nicknameEt, "邮箱新人");
        // lastCode gives the most recent code sent to this address, which is the resent one.
        type(a2, R.id.mailCheckEt, TestSupport.server.lastCode(mail));
        click(a2, R.id.rDoneBtn);
        waitForToast("注册成功");
        assertEquals(MainActivity.class.getName(), nextStarted(a2).getComponent().getClassName());
        String info = RegisterPhoneTest.userInfo();
        // The profile JSON is passed as the assertion message, so a failure shows what the server
        // stored.
        assertTrue(info, info.contains("\"nickname\":\"邮箱新人\"") && info.contains("\"mail\":\"" + mail));
        // An "/upload/" path in the profile shows the avatar reached the server.
        assertTrue(info, info.contains("/upload/"));
    }

    @Test
    public void takenMailIsRefused() {
        RegisterA a = start(RegisterA.class, null);
        type(a, R.id.rMailEt, "test@example.com");
        click(a, R.id.btn_next_to_register3);
        waitForToast("注册失败");
    }

    @Test
    public void mailCheckTellsOfAFailedRequest() {
        RegisterA a = start(RegisterA.class, null);
        // Pointing the mail check at port 1 makes the request fail, which must give the same toast
        // as a refusal.
        a.sendMailUrl = "http://127.0.0.1:1/app";
        type(a, R.id.rMailEt, "down@example.com");
        click(a, R.id.btn_next_to_register3);
        waitForToast("注册失败");
    }

    @Test
    public void pictureWithoutAPathIsNotTakenAndAFailedRegisterIsTold() throws Exception {
        RegisterA2 a2 = start(RegisterA2.class, new Intent().putExtra("mail", "down@example.com").putExtra("password", "abc123"));
        // The cursor's moveToFirst returns false, so no file path can be read for this URI and the
        // picture must not be taken.
        Uri noRow = Uri.parse("content://gallery/1");
        shadowOf(a2.getContentResolver()).setCursor(noRow, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return false;
            }

            @Override
            public void close() {
            }
        });
        click(a2, R.id.takePicIv);
        answer(a2, nextStarted(a2), new Intent().setData(noRow));
        click(a2, R.id.rDoneBtn);
        assertEquals("请上传头像", ShadowToast.getTextOfLatestToast());

        // A real picture is supplied first, so the later failure comes from the register request
        // and not from the missing avatar.
        File pic = new File(a2.getFilesDir(), "avatar.png");
        png(pic, Color.BLUE);
        click(a2, R.id.takePicIv);
        answer(a2, nextStarted(a2), new Intent().setData(Robolectric.setupContentProvider(RegisterPhoneTest.Media.class, "media").add(pic)));
        // Only the register address is broken, after everything else is valid.
        a2.registerUrl = "http://127.0.0.1:1/app";
        click(a2, R.id.rDoneBtn);
        waitForToast("注册失败");
    }
}
