/*
 * Exercises WebViewActivity and the BaseJsFunction that its WebView registers under "kx", calling
 * the bridge methods directly as page script would. The first test reaches a page from a home card
 * and checks the header JSON. It then checks that a scheme-less link gives an error toast and
 * leaves the page in place, while a full link opens a second page. On that page, confirm shows a
 * dialog whose second button evaluates the named callback, and close returns to the first page and
 * destroys the second WebView. The second test logs in through the bridge and waits for the page's
 * callback.
 */
package com.bribeno.xingbooktv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.bribeno.xingbooktv.moudle.user.UserActivity;
import com.bribeno.xingbooktv.moudle.web.WebViewActivity;
import com.bribeno.xingbooktv.moudle.web.base.BaseJsFunction;
import com.dorvetra.rxhttp.user.useraction.constant.ExtraKeyConstant;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.host.Screens;
import stubs.server.ContentServer;

/** The web page screen and its kx bridge, played the way the page's script calls it. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    /**
     * Base URL of the series pages; each test appends a file name such as "s02.html".
     */
    private static final String PAGE = "https://content.example/web/series/";
    private ContentServer server;
    private Screens s;

    @Before
    public void setUp() {
        server = ContentServer.start();
        server.reset();
    }

    @After
    public void tearDown() {
        // the user session outlives a test: close what is open so that no screen keeps polling
        if (s == null) return;
        List<Activity> open = s.activities();
        // Finishes the activities from the newest down; the idle lets those finishes run before
        // the next test.
        for (int i = open.size() - 1; i >= 0; i--) open.get(i).finish();
        s.idle(100);
    }

    @Test
    public void homeLinkOpensThePageWhoseBridgeGivesHeadersOpensConfirmsAndCloses() throws Exception {
        // Uses RankFreeFlexTest's helpers to walk focus to the home card home_class_3, whose link
        // is the s02 page asserted below.
        s = RankFreeFlexTest.home();
        s.key("DPAD_DOWN");
        RankFreeFlexTest.moveTo(s, "DPAD_RIGHT", "home_class_1");
        RankFreeFlexTest.moveTo(s, "DPAD_DOWN", "home_class_3");
        s.key("DPAD_CENTER");
        WebViewActivity first = s.top(WebViewActivity.class);
        assertNotNull(first);
        assertEquals(PAGE + "s02.html", web(first).getUrl());
        BaseJsFunction kx = kx(first);

        JSONObject head = new JSONObject(kx.getHeadParams());
        assertEquals("dangbei_tv_store", head.getString("channelCode"));
        // The imei header must be the device id the app stored under "device_id" in the
        // "device_id.xml" preferences.
        String device = RuntimeEnvironment.getApplication().getSharedPreferences("device_id.xml", Context.MODE_PRIVATE).getString("device_id", null);
        assertNotNull(device);
        assertEquals(device, head.getString("imei"));
        assertEquals("2.0.1", head.getString("version"));
        assertEquals("6", head.getString("clientType"));

        // a link without a scheme: no app takes it, the page says so and stays; the next link still opens
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        kx.openUrlByClient("s01.html");
        assertTrue(s.waitFor(() -> "链接错误，请重试...".equals(ShadowToast.getTextOfLatestToast()), 5000));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        assertEquals(first, s.top());
        kx.openUrlByClient(PAGE + "s01.html");
        assertTrue(s.waitFor(() -> s.top() instanceof WebViewActivity && s.top() != first, 10000));
        WebViewActivity second = (WebViewActivity) s.top();
        assertEquals(PAGE + "s01.html", web(second).getUrl());
        // confirm takes JSON with a title, the content and the name of the page function to call
        // on the answer.
        kx(second).confirm("{\"title\":\"提示\",\"content\":\"去看看吗\",\"callback\":\"onConfirm\"}");
        s.idle(300);
        assertTrue(s.texts().containsAll(List.of("提示", "去看看吗", "取消", "确定")));
        // Moves focus right onto the second button and presses it; the page callback is then
        // evaluated with "1".
        s.keys("DPAD_RIGHT,DPAD_CENTER");
        assertEquals("onConfirm(\"1\")", shadowOf(web(second)).getLastEvaluatedJavascript());
        kx(second).close();
        assertTrue(s.waitFor(() -> s.top() == first, 10000));
        // close must destroy the second page's WebView, not only return to the first page.
        assertTrue(shadowOf(web(second)).wasDestroyCalled());
    }

    @Test
    public void loginThroughTheBridgeCallsThePageBack() {
        s = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(ExtraKeyConstant.EXTRA_VALUE, PAGE + "s03.html"));
        WebViewActivity page = s.top(WebViewActivity.class);
        BaseJsFunction kx = kx(page);
        // The server was just reset and no login has happened, so the bridge reports no session.
        assertFalse(kx.checkLoginState());

        kx.login("onLogin");
        s.idle(300);
        assertTrue(s.top() instanceof UserActivity);
        // The login screen asks the server for a token; confirming that token completes the login,
        // which the bridge then reports to "onLogin".
        assertTrue(s.waitFor(() -> server.lastLoginToken() != null, 20000));
        server.confirmLogin(server.lastLoginToken());
        assertTrue(s.waitFor(() -> "onLogin(\"true\")".equals(shadowOf(web(page)).getLastEvaluatedJavascript()), 20000));
        assertTrue(kx.checkLoginState());
    }

    private static WebView web(WebViewActivity a) {
        // Reaches the WebView through the activity's webViewFactory and its mAgentWeb.
        return a.webViewFactory.mAgentWeb.getWebView();
    }

    private static BaseJsFunction kx(WebViewActivity a) {
        // The Robolectric shadow keeps each object passed to addJavascriptInterface under its
        // name, here "kx".
        return (BaseJsFunction) shadowOf(web(a)).getJavascriptInterface("kx");
    }
}
