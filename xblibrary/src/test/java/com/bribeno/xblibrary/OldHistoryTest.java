package com.bribeno.xblibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bribeno.xblibrary.activity.EgretReadActivity;
import com.bribeno.xblibrary.activity.HistoryActivity;
import com.bribeno.xblibrary.activity.HomeActivity;
import com.bribeno.xblibrary.activity.PayActivity;
import com.bribeno.xblibrary.activity.SubscriptionActivity;
import com.bribeno.xblibrary.http.OkHttpClientManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.host.Screens;
import stubs.server.ContentServer;

/** History (home album tile 1) and subscriptions (album tile 2). */
@RunWith(RobolectricTestRunner.class)
public class OldHistoryTest {
    private ContentServer server;

    @Before
    public void setUp() {
        server = OldStart.fresh();
    }

    /** Empty at first; after a book was opened from home, the history grid shows it. */
    @Test
    public void historyShowsTheBookOpened() {
        Screens s = Screens.launcher();
        s.idle(3000);
        s.keys("DPAD_DOWN,DPAD_CENTER");
        assertNotNull(s.top(HistoryActivity.class));
        s.idle(500);
        assertTrue(s.texts().toString(), s.texts().contains("你还没有观看任何节目！"));
        s.key("BACK");

        s.keys("DPAD_UP,DPAD_CENTER");
        assertNotNull(s.top(EgretReadActivity.class));
        s.idle(5500);
        s.keys("BACK,BACK");
        s.waitFor(() -> s.top() instanceof HomeActivity, 3000);
        s.keys("DPAD_DOWN,DPAD_CENTER");
        assertNotNull(s.top(HistoryActivity.class));
        s.idle(500);
        assertTrue(s.texts().toString(), s.texts().contains("小熊过河"));
        assertTrue(s.texts().toString(), !s.texts().contains("你还没有观看任何节目！"));
    }

    /** Signed out: asks nothing. After the pay page's login, getBuyList with the user's sid shows what the user bought. */
    @Test
    public void subscriptionsAfterLogin() throws Exception {
        Screens s = Screens.launcher();
        s.idle(3000);
        s.keys("DPAD_DOWN,DPAD_RIGHT,DPAD_CENTER");
        assertNotNull(s.top(SubscriptionActivity.class));
        s.idle(500);
        assertTrue(s.texts().contains("你还没有登录哦！"));
        assertTrue(OldStart.requests(server, "getBuyList").isEmpty());
        s.key("BACK");

        s.keys("DPAD_UP,DPAD_UP,DPAD_CENTER");
        PayActivity pay = s.top(PayActivity.class);
        assertNotNull(pay);
        String json = OldStart.userJson(server, "10000002");
        pay.login(json); // the pay page's tv.login(json) after the phone scanned
        String sid = OkHttpClientManager.getInstance(pay).user.sid;
        OldStart.get("http://books.example/zxott/dangbeiPay/book/order?orid=b05", sid);
        server.markPaid(server.lastOrderNo());
        s.key("BACK");
        if (s.top(PayActivity.class) != null) s.key("BACK");
        assertNotNull(s.top(HomeActivity.class));

        // focus is back on 我的: down to the tiles, left along the album row to 我的订购
        s.keys("DPAD_DOWN,DPAD_DOWN,DPAD_LEFT,DPAD_LEFT,DPAD_LEFT,DPAD_LEFT,DPAD_CENTER");
        assertNotNull(s.top(SubscriptionActivity.class));
        s.waitFor(() -> s.texts().contains("森林音乐会"), 3000);
        assertEquals("[我的订购, 森林音乐会]", s.texts().toString());
        assertEquals(1, OldStart.requests(server, "getBuyList").size());
    }
}
