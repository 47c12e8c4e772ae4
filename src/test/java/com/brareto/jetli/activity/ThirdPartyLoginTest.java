/*
 * Exercises third-party sign-in through LoginA. Touching a social icon signs in against the stub
 * and opens either the bind screen or, once the identity is bound, the personal centre directly.
 * The tests bind an identity to an existing phone account, or register a new account for it in two
 * steps, and check each step's validation toasts. stored() reads back the saved account, which
 * stays "/" after an unbound sign-in. Before repeating a sign-in, tests call TestSupport.login
 * with empty strings and then check that the same account comes back.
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
import static com.brareto.jetli.activity.Accounts.stored;
import static com.brareto.jetli.activity.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;

import com.brareto.jetli.R;
import com.brareto.jetli.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 31 to 33: WeChat or Weibo sign-in; bind the identity to an account, or register one for it. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {
    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    /** Touches the WeChat or Weibo icon on LoginA and returns the screen it opens. */
    static Intent signIn(int icon) {
        LoginA login = start(LoginA.class, new Intent());
        // A lone ACTION_UP is dispatched instead of performClick, so the icon's touch handling is
        // what runs.
        login.findViewById(icon).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        return next(login);
    }

    @Test
    public void unboundWechatIdentityOpensTheBindScreen() {
        Intent bind = signIn(R.id.iv_wechat_login);
        assertEquals(WechatLoginA.class.getName(), name(bind));
        assertEquals("weixin", bind.getStringExtra("typeStr"));
        // Only the lengths of the stub's identity values are checked: 32 characters each.
        assertEquals(32, bind.getStringExtra("open_id").length());
        assertEquals(32, bind.getStringExtra("access_token").length());
        // Nothing is bound yet, so no account is saved.
        assertEquals("/", stored());
    }

    @Test
    public void weiboIdentityBoundToAnAccountThenLogsInByItself() throws Exception {
        // This phone account is the one the Weibo identity gets bound to.
        String user = Accounts.phoneUser("13710100011", "abc123");
        Intent intent = signIn(R.id.iv_weibo_login);
        assertEquals("sina", intent.getStringExtra("typeStr"));
        WechatLoginA bind = start(WechatLoginA.class, intent);
        // The bind form checks in this order: empty phone, empty password, then the server's
        // wrong-password reply.
        click(bind, R.id.btn_login_wechat);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.et_mail_wechat, "13710100011");
        click(bind, R.id.btn_login_wechat);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.et_password_wechat, "abc124");
        click(bind, R.id.btn_login_wechat);
        waitForToast("账号或密码错误");
        type(bind, R.id.et_password_wechat, "abc123");
        click(bind, R.id.btn_login_wechat);
        // The right password binds the identity and opens the personal centre as that account.
        assertEquals(PersonCenterA.class.getName(), name(next(bind)));
        assertEquals(user, stored());

        TestSupport.login("", "");
        // The bound identity now skips the bind screen and lands on the same account.
        assertEquals(PersonCenterA.class.getName(), name(signIn(R.id.iv_weibo_login)));
        assertEquals(user, stored());
    }

    @Test
    public void newAccountRegisteredForTheIdentityLogsIn() {
        String phone = "13710100012";
        WechatLoginA bind = start(WechatLoginA.class, signIn(R.id.iv_wechat_login));
        click(bind, R.id.tv_register_wechat);
        // The register link's intent is taken from the started activities and opened by hand.
        WechatRegisterA1 a1 = start(WechatRegisterA1.class, nextStarted(bind));
        type(a1, R.id.et_wechat_register1, phone);
        // imageCode reads the code shown in the image view, so the SMS request passes the image
        // check.
        type(a1, R.id.et_verify_imgcode_wechat_register1, imageCode(a1, R.id.iv_get_imgcode_wechat_register1));
        click(a1, R.id.tv_get_msgcode_wechat_register1);
        waitForToast("验证码已发送");
        // workersEnd runs before the test reads the code the stub last sent to this phone.
        Accounts.workersEnd(WechatRegisterA1.class);
        type(a1, R.id.et_verify_msgcode_wechat_register1, server().lastCode(phone));
        click(a1, R.id.btn_next_wechat_register1);
        Intent intent = next(a1);
        // The identity type travels on into the second step.
        assertEquals("weixin", intent.getStringExtra("typeStr"));
        WechatRegisterA2 a2 = start(WechatRegisterA2.class, intent);
        type(a2, R.id.et_password_wechat_register2, "pass12");
        type(a2, R.id.et_password2_wechat_register2, "pass12");
        click(a2, R.id.btn_next_to_wechat_register2);
        assertEquals(PersonCenterA.class.getName(), name(next(a2)));
        String user = stored();
        // A registered account's stored value is longer than 34 characters, unlike the "/" left by
        // an unbound sign-in.
        assertTrue(user.length() > 34);
        // The phone is also saved under the uidkey preferences.
        assertEquals(phone, a2.getSharedPreferences("uidkey", 0).getString("phone", ""));

        TestSupport.login("", "");
        assertEquals(PersonCenterA.class.getName(), name(signIn(R.id.iv_wechat_login)));
        assertEquals(user, stored());
        // The new account works both through the WeChat identity and through phone and password,
        // and both give the same user.
        assertEquals(PersonCenterA.class.getName(), name(LoginTest.logIn(new Intent(), phone, "pass12")));
        assertEquals(user, stored());
    }

    @Test
    public void registerChecksThePhoneImageCodeAndSmsCode() {
        WechatRegisterA1 a1 = start(WechatRegisterA1.class, signIn(R.id.iv_wechat_login));
        // Each case is the typed phone and the toast expected when asking for the SMS code. Ten
        // digits is too short, a leading 2 is not a mobile number, and a valid number still needs
        // the image code.
        String[][] cases = {{"", "请输入手机号"}, {"1371010001", "请输入正确手机号"}, {"23710100013", "请输入正确手机号"},
            {"13710100013", "请输入完整手机号和图形验证码"}};
        for (String[] c : cases) {
            type(a1, R.id.et_wechat_register1, c[0]);
            click(a1, R.id.tv_get_msgcode_wechat_register1);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        // The server refuses a wrong SMS code, and no next screen starts.
        type(a1, R.id.et_verify_msgcode_wechat_register1, "000000");
        click(a1, R.id.btn_next_wechat_register1);
        waitForToast("验证码错误");
        assertNull(nextStarted(a1));
    }

    @Test
    public void registerPasswordRules() {
        WechatRegisterA2 a2 = start(WechatRegisterA2.class, signIn(R.id.iv_wechat_login));
        EditText pwd = (EditText) a2.findViewById(R.id.et_password_wechat_register2);
        // Twenty-two characters are cut to the first 20, with a toast.
        pwd.setText("abc1234567890123456789");
        assertEquals("密码不能超过20位", ShadowToast.getTextOfLatestToast());
        assertEquals("abc12345678901234567", pwd.getText().toString());
        pwd.setText("");
        // Typed one character at a time, '_' and '!' are dropped, leaving ab1.
        for (char c : "ab_1!".toCharArray()) pwd.append("" + c);
        assertEquals("ab1", pwd.getText().toString());
        type(a2, R.id.et_password2_wechat_register2, "ab1");
        // Length under six is rejected before the two entries are compared.
        click(a2, R.id.btn_next_to_wechat_register2);
        assertEquals("密码最少6位", ShadowToast.getTextOfLatestToast());
        pwd.setText("abc123");
        type(a2, R.id.et_password2_wechat_register2, "abc124");
        // Two six-character entries that differ give the mismatch toast, and no screen starts at
        // any point.
        click(a2, R.id.btn_next_to_wechat_register2);
        assertEquals("两次输入密码不同", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(a2));
    }
}
