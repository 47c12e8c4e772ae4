/*
 * Walks the forgotten-password flows screen by screen against the test server: by phone, by mail,
 * and from a third-party sign-in, then checks that only the new password logs in. Each step starts
 * the next screen from the intent the previous one started, via next or nextStarted, so extras
 * travel the way the app passes them. Sent codes are read back with server().lastCode, and picture
 * codes with Accounts.imageCode from the shown image. Every reset account starts with old123 and
 * ends with new123.
 */
package com.brareto.jetli.activity;

import static com.brareto.jetli.TestSupport.nextStarted;
import static com.brareto.jetli.TestSupport.server;
import static com.brareto.jetli.TestSupport.start;
import static com.brareto.jetli.TestSupport.waitForToast;
import static com.brareto.jetli.activity.Accounts.click;
import static com.brareto.jetli.activity.Accounts.imageCode;
import static com.brareto.jetli.activity.Accounts.name;
import static com.brareto.jetli.activity.Accounts.next;
import static com.brareto.jetli.activity.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import com.brareto.jetli.R;
import com.brareto.jetli.TestSupport;
import com.brareto.jetli.config.ApiUrls;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 38 to 40: reset a forgotten password by phone, by mail, and inside the third-party flow. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {
    /**
     * Runs once before any test, since every flow below sends requests.
     */
    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    /**
     * The old password must fail with the server's message, and the new one, entered with no
     * fromact extra, must land on PersonCenterA.
     */
    static void onlyTheNewPasswordLogsIn(String account) {
        LoginA login = start(LoginA.class, new Intent());
        type(login, R.id.mailEt, account);
        type(login, R.id.passwordEt, "old123");
        click(login, R.id.loginBtn);
        waitForToast("账号或密码错误");
        assertEquals(PersonCenterA.class.getName(), name(LoginTest.logIn(new Intent(), account, "new123")));
    }

    /** Phone steps 2 and 3 (ForgetPassPhoneA2 and A3); returns what A3 opens. */
    static Intent smsCodeAndNewPassword(Intent toA2, String phone) {
        ForgetPassPhoneA2 a2 = start(ForgetPassPhoneA2.class, toA2);
        type(a2, R.id.verify_imgcode_Et, imageCode(a2, R.id.iv_get_imgcode));
        click(a2, R.id.tv_get_msgcode);
        waitForToast("验证码已发送");
        Accounts.workersEnd(ForgetPassPhoneA2.class);
        // lastCode gives the latest code the server sent to this phone, so it has to follow the
        // send above.
        type(a2, R.id.verify_msgcode_Et, server().lastCode(phone));
        click(a2, R.id.btn_next_register);
        return newPassword(next(a2));
    }

    /**
     * A3 needs the same password twice; returns whichever screen A3 starts, which differs by flow:
     * LoginA after a phone reset, WechatLoginA after a third-party one.
     */
    static Intent newPassword(Intent toA3) {
        ForgetPassPhoneA3 a3 = start(ForgetPassPhoneA3.class, toA3);
        type(a3, R.id.rPasswordEt, "new123");
        type(a3, R.id.rPassword2Et, "new123");
        click(a3, R.id.btn_done_edit);
        return next(a3);
    }

    @Test
    public void resetByPhoneThenOnlyTheNewPasswordLogsIn() throws Exception {
        String phone = "13710100021";
        Accounts.phoneUser(phone, "old123");
        LoginA login = start(LoginA.class, new Intent());
        click(login, R.id.forgetTv);
        ForgetPassPhoneA1 a1 = start(ForgetPassPhoneA1.class, nextStarted(login));
        type(a1, R.id.rPhoneEt, phone);
        click(a1, R.id.btn_forgetNext);
        // The phone flow ends back on LoginA.
        assertEquals(LoginA.class.getName(), name(smsCodeAndNewPassword(nextStarted(a1), phone)));
        onlyTheNewPasswordLogsIn(phone);
    }

    @Test
    public void resetByMailThenOnlyTheNewPasswordLogsIn() throws Exception {
        String mail = "reset@w10.example";
        Accounts.mailUser(mail, "old123");
        ForgetPassPhoneA1 a1 = start(ForgetPassPhoneA1.class, new Intent());
        click(a1, R.id.tv_use_mail);
        ForgetPassFirActivity fir = start(ForgetPassFirActivity.class, nextStarted(a1));
        type(fir, R.id.rMailEt, mail);
        click(fir, R.id.btn_forgetNext);
        ForgetPassSecActivity sec = start(ForgetPassSecActivity.class, next(fir));
        // 获取验证码 sends the mail again and stays on this step.
        type(sec, R.id.verify_imgcode_Et, imageCode(sec, R.id.iv_get_imgcode));
        click(sec, R.id.tv_get_msgcode);
        waitForToast("验证码已发送");
        assertNull(nextStarted(sec));
        type(sec, R.id.verify_msgcode_Et, server().lastCode(mail));
        click(sec, R.id.btn_forgetSec);
        ForgetPassThirActivity thir = start(ForgetPassThirActivity.class, next(sec));
        type(thir, R.id.et_code_input, "new123");
        type(thir, R.id.et_code_confirm, "new123");
        click(thir, R.id.btn_conplete);
        assertEquals(LoginA.class.getName(), name(next(thir)));
        onlyTheNewPasswordLogsIn(mail);
    }

    @Test
    public void mailStepShowsWhyNoMailWasSent() throws Exception {
        String mail = "limit@w10.example";
        Accounts.mailUser(mail, "old123");
        Accounts.phoneUser("13710100022", "old123");
        ForgetPassFirActivity fir = start(ForgetPassFirActivity.class, new Intent());
        // An unknown mail and then a phone number in the mail field are both sent; only the second
        // click is waited for, and it shows the failure toast.
        type(fir, R.id.rMailEt, "nobody@w10.example");
        click(fir, R.id.btn_forgetNext);
        type(fir, R.id.rMailEt, "13710100022");
        click(fir, R.id.btn_forgetNext);
        waitForToast("发送失败");
        // Ten direct requests for this mail use up its daily allowance, so the screen's own
        // request is refused with the limit message and no next step opens.
        for (int i = 0; i < 10; i++) Accounts.post("/App/retrievepwone", "account", mail);
        type(fir, R.id.rMailEt, mail);
        click(fir, R.id.btn_forgetNext);
        waitForToast("超过当日上限");
        assertNull(nextStarted(fir));
        // The news page address answers with an HTML page, as a server error page would.
        ReflectionHelpers.setField(fir, "apiUrl", ApiUrls.BASE_URL + ApiUrls.NEWS_DETAIL);
        click(fir, R.id.btn_forgetNext);
        // A reply that is not JSON shows the same failure toast as a refused send.
        waitForToast("发送失败");
        assertNull(nextStarted(fir));
    }

    @Test
    public void thirdPartyResetReturnsToTheBindScreen() throws Exception {
        String phone = "13710100023";
        Accounts.phoneUser(phone, "old123");
        // signIn returns the intent from the WeChat button, carrying typeStr, open_id and
        // access_token.
        Intent third = ThirdPartyLoginTest.signIn(R.id.iv_wechat_login);
        WechatForgetA1 f1 = start(WechatForgetA1.class, third);
        type(f1, R.id.et_phone_wechat_forget, phone);
        click(f1, R.id.btn_next_wechat_forget);
        WechatForgetA2 f2 = start(WechatForgetA2.class, nextStarted(f1));
        type(f2, R.id.et_verify_imgcode_wechat_forget2, imageCode(f2, R.id.iv_get_imgcode_wechat_forget2));
        click(f2, R.id.tv_get_msgcode_wechat_forget2);
        waitForToast("验证码已发送");
        Accounts.workersEnd(WechatForgetA2.class);
        type(f2, R.id.et_verify_msgcode_wechat_forget2, server().lastCode(phone));
        click(f2, R.id.btn_next_wechat_forget2);
        Intent back = newPassword(next(f2));
        assertEquals(WechatLoginA.class.getName(), name(back));
        // The three sign-in extras must survive every step so the bind screen can link the
        // account.
        for (String k : new String[] {"typeStr", "open_id", "access_token"}) {
            assertEquals(third.getStringExtra(k), back.getStringExtra(k));
        }
        WechatLoginA bind = start(WechatLoginA.class, back);
        type(bind, R.id.et_mail_wechat, phone);
        type(bind, R.id.et_password_wechat, "new123");
        // Binding with the phone and the new password opens PersonCenterA.
        click(bind, R.id.btn_login_wechat);
        assertEquals(PersonCenterA.class.getName(), name(next(bind)));
    }

    @Test
    public void thirdPartyResetChecksThePhoneAndTheCode() {
        WechatForgetA1 f1 = start(WechatForgetA1.class, new Intent());
        click(f1, R.id.btn_next_wechat_forget);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Ten digits is too short for a phone number, so the check fails before any request and no
        // step opens.
        type(f1, R.id.et_phone_wechat_forget, "1371010002");
        click(f1, R.id.btn_next_wechat_forget);
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(f1));
        // A2 only needs the account extra; an empty SMS code is refused locally.
        WechatForgetA2 f2 = start(WechatForgetA2.class, new Intent().putExtra("account", "13710100023"));
        click(f2, R.id.btn_next_wechat_forget2);
        assertEquals("请输入手机验证码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void typedMailOutlivesARotation() {
        ActivityController<ForgetPassFirActivity> fir = Robolectric.buildActivity(ForgetPassFirActivity.class, new Intent()).setup();
        type(fir.get(), R.id.rMailEt, "turn@w24.example");
        // recreate rebuilds the activity, and the field's text must come back from its saved
        // state.
        fir.recreate();
        assertEquals("turn@w24.example", ((EditText) fir.get().findViewById(R.id.rMailEt)).getText().toString());
    }

    @Test
    public void newPasswordStepGoesBackWithTheMailAndTellsOfAFailedRequest() {
        Intent extras = new Intent().putExtra("mailAddress", "back@w24.example").putExtra("code", "123456");
        ForgetPassThirActivity thir = start(ForgetPassThirActivity.class, extras);
        click(thir, R.id.ib_back);
        // Back starts the previous step with the mail address carried along.
        assertEquals("back@w24.example", nextStarted(thir).getStringExtra("mailAddress"));
        // Port 1 on localhost refuses the connection, so the request fails at once and the screen
        // shows its failure toast.
        ReflectionHelpers.setField(thir, "completeUrl", "http://127.0.0.1:1/app");
        type(thir, R.id.et_code_input, "new123");
        type(thir, R.id.et_code_confirm, "new123");
        click(thir, R.id.btn_conplete);
        waitForToast("发送失败");
    }
}
