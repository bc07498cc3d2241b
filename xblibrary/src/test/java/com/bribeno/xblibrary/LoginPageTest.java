/*
 * Checks the login screen that the web reader opens for a VIP book, and its copy started by the
 * host. It hands page users to the tv_login JavaScript interface and asserts the cached user and
 * the texts shown. It then follows the free gift and a paid order through the user's expiry, and a
 * logout reached by repeated MENU presses. The page's callbacks are called directly on the objects
 * registered with the WebView, read through Robolectric's ShadowWebView. Server request counts
 * confirm that the order status is polled before payment is marked.
 */
package com.bribeno.xblibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;

import com.bribeno.xblibrary.activity.AliPayActivity;
import com.bribeno.xblibrary.activity.LoginActivity;
import com.bribeno.xblibrary.activity.XBookReadActivity;
import com.bribeno.xblibrary.cache.Cache;
import com.bribeno.xblibrary.http.OkHttpClientManager;
import com.bribeno.xblibrary.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import stubs.host.Screens;
import stubs.server.ContentServer;

/** The WeChat login page that the web reader opens (504), and the Alipay copy the host starts. */
@RunWith(RobolectricTestRunner.class)
public class LoginPageTest {
    private ContentServer server;
    /**
     * Reassigned when a test launches another screen, so user() and the key helpers always act on
     * the current one.
     */
    private Screens s;

    @Before
    public void setUp() {
        server = OldStart.fresh();
    }

    private User user() {
        // Reads the user held by the OkHttpClientManager instance, separate from the copy in Cache
        // that other assertions check.
        return OkHttpClientManager.getInstance(s.top()).user;
    }

    private ShadowWebView web(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.webview));
    }

    private long count(String path) {
        // Counts every logged request whose URL contains the path, so repeated polls of one
        // endpoint each count.
        return server.requests().stream().filter(r -> r.contains(path)).count();
    }

    /** The reader on a VIP book asks the app whether to pay: with no user it opens the login page. */
    private LoginActivity loginFromReader() throws Exception {
        // Book b06 is opened straight in the web reader with no user cached.
        s = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), XBookReadActivity.class)
                .putExtra("xbook", WebReaderTest.book("b06")));
        s.idle(5500); // the first-run guide closes itself
        XBookReadActivity reader = s.top(XBookReadActivity.class);
        // Calls the page-facing tv interface directly; true means payment is wanted, and with no
        // user the login screen opens next.
        assertTrue(((XBookReadActivity) web(reader).getJavascriptInterface("tv")).needWXPay());
        s.idle(300);
        LoginActivity login = s.top(LoginActivity.class);
        // The login screen must have loaded the login index on the ott host.
        assertEquals("http://ott.example/zxott/login/index", web(login).getLastLoadedUrl());
        return login;
    }

    @Test
    public void loginPageStoresTheUserTakesTheGiftPaysByWeChatAndTheReaderGoesOn() throws Exception {
        LoginActivity login = loginFromReader();
        LoginActivity tvLogin = (LoginActivity) web(login).getJavascriptInterface("tv_login");
        // PayPageTest.pageUser supplies the page's user JSON for user 10000002; after it, the
        // cached user carries that suberId.
        tvLogin.getUserInfo(PayPageTest.pageUser(server, "login-t1", "10000002"));
        s.idle(1500);
        assertEquals("10000002", Cache.getInstance(login).getUser().suberId);
        assertTrue(s.texts().containsAll(java.util.List.of("乐乐爸爸", "您还不是VIP会员", "免费领取")));

        s.key("DPAD_CENTER"); // the free gift has the focus
        // The free gift makes the user a VIP (vipFlag 1); its expiry becomes the baseline for the
        // paid order.
        assertTrue(s.waitFor(() -> s.texts().contains("已领取"), 5000));
        assertEquals(1, user().vipFlag);
        long gift = user().expiresTime;

        login.findViewById(R.id.tv_pay_button).requestFocus();
        s.key("DPAD_CENTER");
        View code = login.findViewById(R.id.tv_pay_code);
        // Both must hold at once: the pay code is visible and at least one order-status poll has
        // been sent.
        assertTrue(s.waitFor(() -> code.getVisibility() == View.VISIBLE && count("weixin/orderquery") >= 1, 5000));
        s.idle(1000);
        // Polling alone must leave the expiry where the gift set it.
        assertEquals(gift, (long) user().expiresTime);
        // Marks the latest order as paid on the server so that a later poll sees it.
        server.markPaid(server.lastOrderNo());
        // The code hides once payment is seen, and only then does the expiry move past the gift's.
        assertTrue(s.waitFor(() -> code.getVisibility() != View.VISIBLE, 20000));
        assertTrue(user().expiresTime > gift);

        s.key("BACK"); // a VIP now: the reader takes the permit and plays on
        assertTrue(s.top() instanceof XBookReadActivity);
        // The reader's last loaded URL is the play call, and needWXPay now answers false for the
        // VIP.
        assertEquals("javascript:dorvetra.api.play()", web(s.top()).getLastLoadedUrl());
        assertFalse(((XBookReadActivity) web(s.top()).getJavascriptInterface("tv")).needWXPay());
    }

    @Test
    public void failedLoginThenRepeatedMenuLogsOutAndTheAlipayCopyStoresItsUser() throws Exception {
        LoginActivity login = loginFromReader();
        LoginActivity tvLogin = (LoginActivity) web(login).getJavascriptInterface("tv_login");
        // JSON with only a nickname is not accepted: a failure toast appears and nothing is
        // cached.
        tvLogin.getUserInfo("{\"nickName\":\"x\"}");
        s.idle(300);
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertNull(Cache.getInstance(login).getUser());

        tvLogin.getUserInfo(PayPageTest.pageUser(server, "login-t2", "10000001"));
        s.idle(1500);
        assertTrue(s.texts().stream().anyMatch(t -> t.startsWith("您已订购VIP包月")));
        // Seven MENU presses bring up the quit dialog; its positive button clears the user and
        // shows the logged-out view again.
        for (int i = 0; i < 7; i++) s.key("MENU");
        AlertDialog quit = (AlertDialog) s.dialog();
        quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        s.idle(300);
        assertNull(user());
        assertEquals(View.VISIBLE, login.findViewById(R.id.tv_before_login).getVisibility());

        // the host starts the Alipay copy of the page; its page's user is stored the same way
        s = Screens.launch(AliPayActivity.class);
        AliPayActivity ali = s.top(AliPayActivity.class);
        // The copy loads the login index from the demo host instead of the ott host.
        assertEquals("http://ott.demo.example/zxott/login/index", web(ali).getLastLoadedUrl());
        ((AliPayActivity) web(ali).getJavascriptInterface("tv_login")).getUserInfo(PayPageTest.pageUser(server, "ali-t1", "10000003"));
        s.idle(1500);
        // Its page user is cached the same way, and user 10000003 shows the 终身会员 label.
        assertEquals("10000003", Cache.getInstance(ali).getUser().suberId);
        assertTrue(s.texts().contains("终身会员"));
    }
}
