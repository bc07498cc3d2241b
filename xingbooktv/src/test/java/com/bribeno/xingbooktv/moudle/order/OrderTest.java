/*
 * Covers the order list screen. After LoginTest.signIn logs in user 10000004, two keys from the
 * first plan card reach OrderActivity, which must list both purchased items with today's date.
 * Choosing the first order opens the series screen. Without a session the list shows its empty
 * page, and tearDown hands the screens to LoginTest.close.
 */
package com.bribeno.xingbooktv.moudle.order;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bribeno.xingbooktv.moudle.serial.SerialActivity;
import com.bribeno.xingbooktv.moudle.user.LoginTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;

import stubs.host.Screens;
import stubs.server.ContentServer;

/** Orders: Me → 我的订单 lists what the user bought and opens an item. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    private ContentServer server;
    private Screens s;

    @Before
    public void setUp() {
        server = ContentServer.start();
        server.reset();
    }

    @After
    public void tearDown() {
        LoginTest.close(s);
    }

    @Test
    public void ordersListThePurchasesAndOpenOne() {
        s = LoginTest.signIn(server, "10000004", "朵朵妈妈"); // the catalogue user who bought s01 and v02
        s.keys("DPAD_LEFT,DPAD_CENTER"); // from the first plan card to 我的订单
        assertTrue(s.top() instanceof OrderActivity);
        assertTrue(s.waitFor(() -> s.texts().containsAll(Arrays.asList("小熊成长绘本", "恐龙世界")), 30000));
        // The prefix uses the same pattern with the current time, so the assert holds when the
        // purchase date shown is today.
        String bought = new SimpleDateFormat("购买时间：yyyy年MM月dd日").format(System.currentTimeMillis());
        assertTrue(s.texts().stream().anyMatch(t -> t.startsWith(bought)));

        // Focus starts on the newest order, here series s01, so pressing OK opens SerialActivity.
        s.key("DPAD_CENTER"); // the latest purchase first: the book series s01
        assertTrue(s.top() instanceof SerialActivity);
        assertTrue(s.waitFor(() -> s.texts().contains("小熊过河"), 30000));
    }

    @Test
    public void ordersWithoutASessionShowTheEmptyPage() {
        // Launched directly with no signIn, so there is no session to load orders for.
        s = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class));
        assertTrue(s.waitFor(() -> s.texts().contains("这里什么也没有!"), 30000));
    }
}
