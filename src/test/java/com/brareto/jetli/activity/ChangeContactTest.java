/*
 * Drives each change screen the way a user does: wait for the captcha image, type the account and
 * image code, request a code, type the code the server recorded, and press next. change() starts
 * the screen from AccountSettingA's intent and hands the screen's result back to the settings
 * screen. expect() checks the toasts that input validation shows.
 */
package com.brareto.jetli.activity;

import static com.brareto.jetli.TestSupport.advance;
import static com.brareto.jetli.TestSupport.server;
import static com.brareto.jetli.TestSupport.start;
import static com.brareto.jetli.TestSupport.waitFor;
import static com.brareto.jetli.activity.AccountSettingATest.freshUser;
import static com.brareto.jetli.activity.AccountSettingATest.open;
import static com.brareto.jetli.activity.AccountSettingATest.post;
import static com.brareto.jetli.activity.PersonCenterATest.click;
import static com.brareto.jetli.activity.PersonCenterATest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ImageView;

import com.brareto.jetli.R;
import com.brareto.jetli.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** ChangePhoneA and ChangeMailA, opened from AccountSettingA for a result. */
@RunWith(RobolectricTestRunner.class)
public class ChangeContactTest {
    /**
     * The ids follow one fixed order that bind relies on: account field, captcha image, image-code
     * field, get-code button, code field and next button.
     */
    private static final int[] TEL = {R.id.et_input_phone, R.id.iv_change_phone_get_imgcode,
        R.id.et_change_phone_verify_imgcode, R.id.tv_change_phone_get_msgcode, R.id.et_change_phone_verify_msgcode,
        R.id.btn_next_change_phone};
    /**
     * Same order as TEL.
     */
    private static final int[] MAIL = {R.id.et_input_mail, R.id.iv_change_mail_get_imgcode,
        R.id.et_change_mail_verify_imgcode, R.id.tv_change_mail_get_msgcode, R.id.et_change_mail_verify_msgcode,
        R.id.btn_next_change_mail};

    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** The captcha view is empty until Picasso draws the server's image. Types the account and the drawn image code, asks for the code, types what the outbox got and goes on. */
    private static Activity bind(Class<? extends Activity> type, android.content.Intent intent, String account, int[] ids) {
        Activity c = start(type, intent);
        ImageView img = c.findViewById(ids[1]);
        waitFor(() -> {
            // Moving the clock 250 ms on each pass lets the delayed callbacks of the image load
            // run.
            advance(250);
            return img.getDrawable() != null;
        });
        type(c, ids[0], account);
        // Read only after the image is drawn, so the code belongs to the image on screen.
        type(c, ids[2], server.lastImageCode());
        click(c, ids[3]);
        // Polls until the server has recorded a code for this account.
        waitFor(() -> server.lastCode(account) != null);
        type(c, ids[4], server.lastCode(account));
        click(c, ids[5]);
        return c;
    }

    private static AccountSettingA change(String user, int row, Class<? extends Activity> type, String account, int[] ids)
            throws Exception {
        AccountSettingA s = open(user);
        click(s, row);
        // The settings row starts the change screen for a result, and that intent is reused to
        // start the screen here.
        IntentForResult f = shadowOf(s).getNextStartedActivityForResult();
        Activity c = bind(type, f.intent, account, ids);
        waitFor(c::isFinishing);
        // Robolectric does not link the two activities, so the finished screen's result code and
        // intent are passed back by hand.
        shadowOf(s).receiveResult(f.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        return s;
    }

    @Test
    public void bindsANewPhoneWithTheImageAndSmsCodes() throws Exception {
        freshUser("w13tel");
        AccountSettingA s = change("w13tel", R.id.mobileRl, ChangePhoneA.class, "13700130001", TEL);
        // The settings screen shows the new phone from the returned result; the wait below checks
        // that a freshly opened screen loads it from the server.
        assertEquals("13700130001", text(s, R.id.phoneNumTv));
        waitFor(() -> "13700130001".equals(text(open("w13tel"), R.id.phoneNumTv)));
    }

    @Test
    public void bindsANewMailWithTheImageAndMailCodes() throws Exception {
        String[] user = freshUser("w13mail");
        AccountSettingA s = change("w13mail", R.id.mailAddRl, ChangeMailA.class, "new13@w13.example", MAIL);
        assertEquals("new13@w13.example", text(s, R.id.mailaddTv));
        // The new mail is also checked directly on the server.
        assertEquals("new13@w13.example", post("/apiUser/getUserInfo", "uid", user[0], "key", user[1])
                .getAsJsonObject("data").get("mail").getAsString());
        waitFor(() -> "new13@w13.example".equals(text(open("w13mail"), R.id.mailaddTv)));
    }

    /** True while a worker thread of the screen is still alive. */
    @Test
    public void askingForACodeLeavesNoWorkerThreadBehind() throws Exception {
        freshUser("w26code");
        // Both screens run one after the other, as the same logged-in user.
        for (Object[] s : new Object[][]{{ChangePhoneA.class, "13700260001", TEL}, {ChangeMailA.class, "w26code@w26.example", MAIL}}) {
            Class<?> screen = (Class<?>) s[0];
            bind(screen.asSubclass(Activity.class), null, (String) s[1], (int[]) s[2]);
            Accounts.workersEnd(screen);
        }
    }

    private static void expect(Activity a, String[][] steps, int input, int button) {
        for (String[] s : steps) {
            // Each step types a value, clicks and compares the latest toast, so a step that shows
            // no toast would see the previous one.
            type(a, input, s[0]);
            click(a, button);
            assertEquals(s[1], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void phoneChecksComeBeforeTheRequestAndTheFieldStopsAtElevenDigits() {
        ChangePhoneA c = start(ChangePhoneA.class, null);
        // An empty field, ten digits, a number starting with 2, then a valid number with no image
        // code are each refused with a toast.
        expect(c, new String[][]{{"", "请输入手机号"}, {"1370013000", "请输入正确手机号"}, {"23700130000", "请输入正确手机号"},
            {"13700130009", "请输入完整手机号和图形验证码"}}, TEL[0], TEL[3]);
        // With twelve digits typed, the field keeps the first eleven and shows a toast.
        type(c, TEL[0], "137001300091");
        assertEquals("13700130009", text(c, TEL[0]));
        assertEquals("手机号不能超过11位", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mailChecksComeFirstAndAMailAnotherUserHoldsIsRefused() throws Exception {
        freshUser("w13held");
        // taker is logged in last, so the screens below act as taker.
        String[] taker = freshUser("w13taker");
        ChangeMailA c = start(ChangeMailA.class, null);
        String[][] steps = {{"", "请输入邮箱"}, {"a@b", "请输入正确邮箱地址"}};
        // The same mail checks run on the get-code button and again on the next button.
        expect(c, steps, MAIL[0], MAIL[3]);
        expect(c, steps, MAIL[0], MAIL[5]);
        expect(c, new String[][]{{"x@w13.example", "请输入完整手机号和图形验证码"}}, MAIL[0], MAIL[3]);
        // With a valid mail, get-code asks for the image code and next asks for the mail code.
        expect(c, new String[][]{{"x@w13.example", "请输入邮箱验证码"}}, MAIL[0], MAIL[5]);

        // w13held's address is already registered to another user, and binding it is the refused
        // case.
        Activity t = bind(ChangeMailA.class, null, "w13held@w13.example", MAIL);
        // Gives the server's reply time to arrive, then runs the main looper so the screen can
        // react.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A refused bind leaves the screen open and taker's mail at its registration address.
        assertFalse(t.isFinishing());
        assertEquals("w13taker@w13.example", post("/apiUser/getUserInfo", "uid", taker[0], "key", taker[1])
                .getAsJsonObject("data").get("mail").getAsString());
    }
}
