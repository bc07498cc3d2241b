package com.bribeno.xingbooktv.moudle.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;

import com.bribeno.xingbooktv.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import stubs.host.Screens;
import stubs.server.ContentServer;

/** QR sign-in on the Me screen, the expired code (59) and logout, from the home screen's keys. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private ContentServer server;
    private Screens s;

    @Before
    public void setUp() {
        server = ContentServer.start();
        server.reset();
    }

    @After
    public void tearDown() {
        close(s);
    }

    /** Finishes the screens above home: UserManger outlives a test, and its observers would keep old screens polling. */
    public static void close(Screens s) {
        if (s == null) return;
        List<Activity> open = s.activities();
        for (int i = open.size() - 1; i > 0; i--) open.get(i).finish();
        s.idle(100);
    }

    /** From the launcher, focus on Me: opens it and waits until the app polls checkUser for the QR it shows last. */
    public static Screens openMe(ContentServer server) {
        Screens s = Screens.launcher();
        s.keys("DPAD_UP,DPAD_CENTER");
        assertTrue(s.top() instanceof UserActivity);
        assertTrue(s.waitFor(() -> qrToken(server) != null && count(server, "checkUser?token=" + qrToken(server)) > 0, 30000));
        return s;
    }

    /** Opens Me and plays the phone of suberId (null: the first catalogue user) confirming the QR; waits for the name. */
    public static Screens signIn(ContentServer server, String suberId, String nickName) {
        Screens s = openMe(server);
        server.confirmLogin(qrToken(server), suberId);
        assertTrue(s.waitFor(() -> s.texts().contains(nickName), 30000));
        return s;
    }

    /** The token of the latest login QR image the app asked for. */
    static String qrToken(ContentServer server) {
        String token = null;
        for (String r : server.requests())
            if (r.contains("/zxottpad/user/qrcode?token=")) token = r.replaceFirst(".*token=([^&]*).*", "$1");
        return token;
    }

    public static long count(ContentServer server, String part) {
        return server.requests().stream().filter(r -> r.contains(part)).count();
    }

    @Test
    public void qrLoginShowsTheUserAndKeepsTheSession() {
        s = openMe(server);
        assertTrue(s.texts().contains("微信扫描二维码登录"));
        server.confirmLogin(qrToken(server));
        assertTrue(s.waitFor(() -> s.texts().contains("乐乐爸爸"), 30000));
        assertTrue(s.texts().containsAll(Arrays.asList("您还未开通VIP", "我的订单", "退出登录", "月卡")));
        assertFalse(s.texts().contains("微信扫描二维码登录"));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());

        // home and Me again: user/info must find the session through the cookie the app stored
        s.key("BACK");
        long infos = count(server, "/zxottpad/user/info");
        s.key("DPAD_CENTER");
        assertTrue(s.top() instanceof UserActivity);
        assertTrue(s.waitFor(() -> count(server, "/zxottpad/user/info") > infos, 30000));
        s.idle(1000);
        assertTrue(s.texts().contains("乐乐爸爸"));
        assertFalse(s.texts().contains("微信扫描二维码登录"));
    }

    @Test
    public void expiredQrStopsPollingAndCenterLoadsANewOne() {
        s = openMe(server);
        String first = qrToken(server);
        server.expireToken(first);
        String overtime = s.top().getString(R.string.code_overtime);
        assertTrue(s.waitFor(() -> s.texts().contains(overtime), 30000));
        long polls = count(server, "checkUser?token=" + first);
        s.idle(4000);
        assertEquals(polls, count(server, "checkUser?token=" + first));

        // The window hands a key to the activity's dispatchKeyEvent before the focused view (a plan card here, which
        // would take it); Screens.key offers it to the views first, so the key goes in as the window sends it.
        s.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        s.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        assertTrue(s.waitFor(() -> !first.equals(qrToken(server)) && count(server, "checkUser?token=" + qrToken(server)) > 0, 30000));
        assertTrue(s.texts().contains("微信扫描二维码登录"));
        server.confirmLogin(qrToken(server));
        assertTrue(s.waitFor(() -> s.texts().contains("乐乐爸爸"), 30000));
    }

    @Test
    public void logoutAfterConfirmReturnsToTheQr() {
        s = signIn(server, null, "乐乐爸爸");
        String token = qrToken(server);
        s.keys("DPAD_LEFT,DPAD_DOWN,DPAD_CENTER"); // from the first plan card to 退出登录
        assertTrue(s.dialog() instanceof AlertDialog);
        assertTrue(s.texts().containsAll(Arrays.asList("确认退出吗？", "返回", "确定")));
        s.keys("DPAD_DOWN,DPAD_RIGHT,DPAD_CENTER");
        assertTrue(s.waitFor(() -> !token.equals(qrToken(server)) && s.texts().contains("微信扫描二维码登录"), 30000));
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertFalse(s.texts().contains("乐乐爸爸"));
        assertEquals(1, count(server, "/zxottpad/user/logout"));
    }
}
