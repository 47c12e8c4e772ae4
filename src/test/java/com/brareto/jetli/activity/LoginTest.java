/*
 * Tests the login screen against the test server with one phone account created once for the
 * class. logIn fills phone and password, presses the button and returns the intent LoginA started,
 * and the tests check where fromact sends it and which extras carry over. Accounts.stored reads
 * what login saved, so a success can be compared with the user phoneUser returned.
 */
package com.brareto.jetli.activity;

import static com.brareto.jetli.TestSupport.nextStarted;
import static com.brareto.jetli.TestSupport.start;
import static com.brareto.jetli.TestSupport.waitForToast;
import static com.brareto.jetli.activity.Accounts.click;
import static com.brareto.jetli.activity.Accounts.name;
import static com.brareto.jetli.activity.Accounts.next;
import static com.brareto.jetli.activity.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.brareto.jetli.R;
import com.brareto.jetli.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 30: log in with phone and password, and go back to the screen that asked. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    static final String PHONE = "13710100001";
    /**
     * Set in setUp from phoneUser; Accounts.stored must equal it after a successful login.
     */
    static String user;

    @BeforeClass
    public static void setUp() throws Exception {
        TestSupport.server();
        user = Accounts.phoneUser(PHONE, "abc123");
    }

    /**
     * Also used by other tests; extras become LoginA's starting intent, so a fromact there picks
     * the screen opened after login.
     */
    static Intent logIn(Intent extras, String phone, String pwd) {
        LoginA login = start(LoginA.class, extras);
        type(login, R.id.mailEt, phone);
        type(login, R.id.passwordEt, pwd);
        click(login, R.id.loginBtn);
        return next(login);
    }

    @Test
    public void loginStoresUidAndKeyAndReturnsToTheArticle() {
        Intent asked = new Intent().putExtra("fromact", "newsdetaila").putExtra("type", "news")
                .putExtra("id", "3").putExtra("title", "标题").putExtra("listImg", "http://img/3.jpg");
        // fromact newsdetaila sends the user back to the article, with id, type, title and listImg
        // copied from the asking intent.
        Intent next = logIn(asked, PHONE, "abc123");
        assertEquals(NewsDetailA.class.getName(), name(next));
        assertEquals("3", next.getStringExtra("id"));
        assertEquals("news", next.getStringExtra("type"));
        assertEquals("标题", next.getStringExtra("title"));
        assertEquals("http://img/3.jpg", next.getStringExtra("listImg"));
        assertEquals(user, Accounts.stored());
    }

    @Test
    public void loginChecksTheFormAndShowsTheServersMessage() {
        LoginA login = start(LoginA.class, new Intent());
        // Checks run in order, phone then password, each before any request, so their toasts are
        // read at once; only the wrong password reaches the server and needs a wait.
        click(login, R.id.loginBtn);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.mailEt, PHONE);
        click(login, R.id.loginBtn);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.passwordEt, "abc124");
        click(login, R.id.loginBtn);
        waitForToast("账号或密码错误");
        assertNull(nextStarted(login));
        // "/" is what stored reads after the failed attempt, so nothing was saved.
        assertEquals("/", Accounts.stored());
    }

    @Test
    public void loginWithoutFromactOpensPersonCenterAndFromCommentsReturnsThere() {
        // Without fromact the screen opens PersonCenterA; fromact commenta returns to
        // WriteCommentA with id and type.
        assertEquals(PersonCenterA.class.getName(), name(logIn(new Intent(), PHONE, "abc123")));
        Intent next = logIn(new Intent().putExtra("fromact", "commenta").putExtra("type", "video").putExtra("id", "4"),
                PHONE, "abc123");
        assertEquals(WriteCommentA.class.getName(), name(next));
        assertEquals("4", next.getStringExtra("id"));
        assertEquals("video", next.getStringExtra("type"));
    }

    @Test
    public void backArrowClosesTheScreen() {
        LoginA login = start(LoginA.class, new Intent());
        login.findViewById(R.id.ib_back).performClick();
        assertTrue(login.isFinishing());
    }
}
