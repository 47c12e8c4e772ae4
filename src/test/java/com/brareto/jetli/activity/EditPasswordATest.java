/*
 * Tests the change-password screen: the order of its local checks, a real change confirmed through
 * the server's login API, the server's refusal message, the jump to LoginA when no login is
 * stored, and a reply that is not JSON. submit fills both fields and presses the button; login
 * posts straight to the API so the outcome is checked without the UI.
 */
package com.brareto.jetli.activity;

import static com.brareto.jetli.TestSupport.start;
import static com.brareto.jetli.TestSupport.waitForToast;
import static com.brareto.jetli.activity.AccountSettingATest.freshUser;
import static com.brareto.jetli.activity.AccountSettingATest.post;
import static com.brareto.jetli.activity.PersonCenterATest.click;
import static com.brareto.jetli.activity.PersonCenterATest.opened;
import static com.brareto.jetli.activity.PersonCenterATest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.brareto.jetli.R;
import com.brareto.jetli.TestSupport;
import com.brareto.jetli.config.ApiUrls;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditPasswordATest {
    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    private static void submit(EditPasswordA a, String oldPass, String newPass) {
        ((EditText) a.findViewById(R.id.ePasswordEt1)).setText(oldPass);
        ((EditText) a.findViewById(R.id.ePasswordEt2)).setText(newPass);
        click(a, R.id.editBtn);
    }

    /**
     * Returns the reply's status: the tests expect 1 for an accepted password and 0 for a refused
     * one.
     */
    private static int login(String pwd) throws Exception {
        return post("/apiUser/login", "account", "w13pwd@w13.example", "pwd", pwd).get("status").getAsInt();
    }

    @Test
    public void checksInOrderThenChangesThePassword() throws Exception {
        String[] user = freshUser("w13pwd");
        EditPasswordA a = start(EditPasswordA.class, null);
        assertEquals(user[0], text(a, R.id.eMailEt));
        // Each row is old, new and the expected toast; the old password is checked first even when
        // only the new one is filled, and an unchanged password is refused before any request, so
        // these toasts are read without waiting.
        String[][] steps = {{"", "", "请输入原密码"}, {"", "pw2222", "请输入原密码"}, {"pw1111", "", "请输入新密码"},
            {"pw1111", "pw1111", "密码和原密码相同"}};
        for (String[] s : steps) {
            submit(a, s[0], s[1]);
            assertEquals(s[2], ShadowToast.getTextOfLatestToast());
        }
        // pw1111 is the fresh account's password, as the accepted change shows.
        submit(a, "pw1111", "pw2222");
        waitForToast("密码修改成功");
        assertTrue(a.isFinishing());
        assertEquals(0, login("pw1111"));
        assertEquals(1, login("pw2222"));
    }

    @Test
    public void aWrongOldPasswordShowsTheServerMessageAndNoLoginOpensLoginA() throws Exception {
        TestSupport.login();
        EditPasswordA a = start(EditPasswordA.class, null);
        submit(a, "wrong1", "pw3333");
        waitForToast("原密码错误");
        assertFalse(a.isFinishing());
        // Clearing the uidkey preferences removes the stored login, so a valid form now opens
        // LoginA instead of sending the change.
        a.getSharedPreferences("uidkey", 0).edit().clear().commit();
        submit(a, "123456", "pw3333");
        assertEquals(".activity.LoginA", opened(a));
    }

    @Test
    public void aReplyThatIsNoJsonLeavesTheScreenOpen() throws Exception {
        TestSupport.login();
        EditPasswordA a = start(EditPasswordA.class, null);
        // The news page address answers with an HTML page, as a server error page would.
        a.changePasswordUrl = ApiUrls.BASE_URL + ApiUrls.NEWS_DETAIL;
        submit(a, "123456", "pw3333");
        // The request runs off the main thread; the pause lets its reply arrive, and idle() then
        // runs the callback posted to the main looper.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.isFinishing());
    }
}
