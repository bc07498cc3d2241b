/*
 * Opens the pay page from home's login tile and calls PayActivity through the JavaScript interface
 * registered as "tv", as the page's script would. It then checks the user, dialogs, toasts and the
 * order and poll requests that ContentServer logged. pageUser plays the phone's part of a login:
 * it confirms a token and reads the user JSON from the login page's pre block.
 * XBApplication.CHANNEL chooses the payment path; tests change it, and tearDown restores it
 * because it is static.
 */
package com.bribeno.xblibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.bribeno.xblibrary.activity.HomeActivity;
import com.bribeno.xblibrary.activity.PayActivity;
import com.bribeno.xblibrary.common.PayUtils;
import com.bribeno.xblibrary.http.OkHttpClientManager;
import com.bribeno.xblibrary.model.User;
import com.bribeno.xblibrary.view.ExitDialog;
import com.bribeno.xblibrary.view.QrcodeDialog;
import com.bribeno.xblibrary.view.WxDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import stubs.host.Screens;
import stubs.server.ContentServer;

/** The pay page from the home's login tile, its `tv` bridge and PayUtils' channel payments. */
@RunWith(RobolectricTestRunner.class)
public class PayPageTest {
    /**
     * The page URL is this prefix plus the channel, "&ver=2.0.0&sid=" and the user's sid, which is
     * empty before login.
     */
    private static final String PAGE = "http://pay.example/zxott/login/pay?platform=";
    private ContentServer server;
    /**
     * Set by openPayPage and read by user(), so user() only works after openPayPage.
     */
    private Screens s;

    @Before
    public void setUp() {
        server = OldStart.fresh();
    }

    @After
    public void tearDown() {
        // Puts back the default channel that the first payment checks expect.
        XBApplication.CHANNEL = "dangbei_tv_store";
    }

    /** The login page's answer once the phone has confirmed the QR of token: the user's JSON in its pre. */
    static String pageUser(ContentServer server, String token, String suberId) throws Exception {
        server.confirmLogin(token, suberId);
        HttpURLConnection c = (HttpURLConnection) new URL("http://ott.example/zxott/login/index?state=tv&code=" + token).openConnection();
        String html = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Skips the five characters of "<pre>" and returns only the JSON inside the block.
        return html.substring(html.indexOf("<pre>") + 5, html.indexOf("</pre>"));
    }

    private long count(String path) {
        // A substring match, so "orderquery" counts the polls of every channel together.
        return server.requests().stream().filter(r -> r.contains(path)).count();
    }

    private ShadowWebView openPayPage() {
        s = Screens.launcher();
        s.idle(4000);
        // After home has loaded, UP then CENTER selects the login tile.
        s.keys("DPAD_UP,DPAD_CENTER");
        PayActivity page = s.top(PayActivity.class);
        assertNotNull("the login tile opens the pay page", page);
        return shadowOf((WebView) page.findViewById(R.id.tv_pay_webview));
    }

    private User user() {
        // The user held by the OkHttpClientManager singleton; it becomes null once the app logs
        // out.
        return OkHttpClientManager.getInstance(s.top()).user;
    }

    @Test
    public void vipPayEndsUnpaidOnTheChannelAndTheWeChatPollEndsOnceTheOrderIsPaid() throws Exception {
        ShadowWebView web = openPayPage();
        assertEquals(PAGE + "dangbei_tv_store&ver=2.0.0&sid=", web.getLastLoadedUrl());
        PayActivity tv = (PayActivity) web.getJavascriptInterface("tv");
        tv.login(pageUser(server, "pay-t1", "10000002"));
        assertEquals(0, user().vipFlag);

        // Dangbei, this build's channel: its pay screen answers cancelled, so nothing is queried
        tv.pay(1, "payCallback");
        assertTrue(s.waitFor(() -> "用户取消支付".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // One book order of type 1 on the default channel, and no poll, because its billing
        // answered cancelled.
        assertEquals(1, count("/zxott/dangbeiPay/order?type=1"));
        assertEquals(0, count("orderquery"));

        // any other channel pays by WeChat: the QR of code_url with the price, polled while unpaid
        XBApplication.CHANNEL = "other_tv_store";
        tv.pay(1, "payCallback");
        // Waits for the QR dialog and for at least two orderquery requests, which proves the poll
        // repeats while the order is unpaid.
        assertTrue(s.waitFor(() -> s.dialog() instanceof WxDialog && count("weixin/orderquery") >= 2, 15000));
        assertTrue(s.texts().contains("价格:19.9元"));
        assertEquals(0, user().vipFlag);

        // Marks the last order paid, so the next poll gets the paid answer.
        server.markPaid(server.lastOrderNo());
        assertTrue("the paid answer ends the poll", s.waitFor(() -> s.dialog() == null, 5000));
        assertEquals(1, user().vipFlag);
        long polls = count("weixin/orderquery");
        s.idle(3000);
        // After 3 s more the poll count has not grown, so polling stopped once the dialog closed.
        assertEquals(polls, count("weixin/orderquery"));
        // The page is reloaded with the channel and the signed-in user's sid.
        assertEquals(PAGE + "other_tv_store&ver=2.0.0&sid=" + user().sid, web.getLastLoadedUrl());

        s.key("BACK");
        assertTrue(s.top() instanceof HomeActivity);
    }

    @Test
    public void freeVipShowsTheQrUntilTheGiftArrivesAndQuitLogsOut() throws Exception {
        ShadowWebView web = openPayPage();
        PayActivity tv = (PayActivity) web.getJavascriptInterface("tv");
        tv.login(pageUser(server, "pay-t2", "10000002"));

        tv.getFreeVip("freeCallback");
        // Waits for the QR dialog and for at least one userInfo request, the check that watches
        // for the gift.
        assertTrue(s.waitFor(() -> s.dialog() instanceof QrcodeDialog && count("/zxott/login/userInfo") >= 1, 15000));
        // the phone that scanned the QR takes the gift
        HttpURLConnection c = (HttpURLConnection) new URL("http://ott.example/zxott/ott/getFreeGift").openConnection();
        c.setRequestProperty("sid", user().sid);
        // The phone's own request, sent with the user's sid; the server must accept it for the
        // poll to see the gift.
        assertEquals(200, c.getResponseCode());
        assertTrue(s.waitFor(() -> s.dialog() == null, 20000));
        assertEquals(1, user().vipFlag);
        // The script callback gets 'true' as its first argument.
        assertTrue(web.getLastLoadedUrl().startsWith("javascript:freeCallback('true',"));

        tv.quit("quitCallback");
        assertTrue(s.dialog() instanceof ExitDialog);
        // Confirming in the exit dialog logs out, so user() becomes null and the callback's second
        // argument is 'null'.
        s.dialog().findViewById(R.id.tv_exit).performClick();
        s.idle(300);
        assertNull(user());
        assertEquals("javascript:quitCallback('true','null')", web.getLastLoadedUrl());
    }

    @Test
    public void payWithoutUserOrSessionOrOnXiaomiPlacesNoPaidOrder() throws Exception {
        ShadowWebView web = openPayPage();
        PayActivity tv = (PayActivity) web.getJavascriptInterface("tv");

        tv.pay(2, "payCallback");
        s.idle(500);
        assertEquals("请先登录，登录后再进行支付", ShadowToast.getTextOfLatestToast());
        // With no user the app shows a toast and sends no order request at all.
        assertEquals(0, count("/order"));

        // a session the server no longer knows: the order answers 2 and the app logs out
        tv.login(pageUser(server, "pay-t3", "10000002"));
        // reset() wipes the server's sessions, so the sid it issued is now unknown and the order
        // call leads to a logout.
        server.reset();
        tv.pay(2, "payCallback");
        assertTrue(s.waitFor(() -> user() == null, 5000));

        // Xiaomi: the SDK answers cancelled and the poll it started stops
        XBApplication.CHANNEL = "xiaomi_tv_store";
        // A new login, because the previous user was logged out.
        tv.login(pageUser(server, "pay-t4", "10000002"));
        tv.pay(2, "payCallback");
        assertTrue(s.waitFor(() -> "用户取消支付".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(1, count("/zxott/xiaomiPay/order?type=2"));
        s.idle(500);
        long polls = count("xiaomiPay/orderquery");
        s.idle(5000);
        // The poll count stays fixed over 5 s, so the poll started after the order stopped when
        // the billing answered cancelled.
        assertEquals(polls, count("xiaomiPay/orderquery"));
        assertEquals(0, user().vipFlag);
    }
}
