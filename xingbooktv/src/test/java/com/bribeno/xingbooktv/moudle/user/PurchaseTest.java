/*
 * Drives the Me screen's VIP plan cards by key after signing in through LoginTest's helpers, and
 * checks what each payment path leaves behind: the latest toast, the order and order-query
 * requests counted on the stub server, and the account text on screen. One test takes the default
 * route, where the channel's billing answers cancelled; one shows that a signed-out user never
 * places an order; one switches XPay to the WeChat QR dialog and follows an order from unpaid to
 * paid. Each test starts from a reset server, and tearDown finishes the screens above home so that
 * their polling does not reach the next test.
 */
package com.bribeno.xingbooktv.moudle.user;

import static com.bribeno.xingbooktv.moudle.user.LoginTest.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.dorvetra.api.XPay;
import com.dorvetra.ui.WxPayDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;

import stubs.host.Screens;
import stubs.server.ContentServer;

/** VIP plans on the Me screen bought through XPay: the channel's billing and the default WeChat QR. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    private ContentServer server;
    private Screens s;

    @Before
    public void setUp() {
        server = ContentServer.start();
        // The count assertions below, such as zero requests containing "order?", hold only against
        // a request log that starts empty for this test.
        server.reset();
    }

    @After
    public void tearDown() {
        // close returns at once on null, so a test that failed before s was assigned still tears
        // down.
        LoginTest.close(s);
    }

    @Test
    public void channelBillingAnswersCancelledAndTheUserStaysUnpaid() {
        s = LoginTest.signIn(server, null, "乐乐爸爸");
        s.key("DPAD_CENTER"); // the first plan card has the focus: 月卡
        assertTrue(s.waitFor(() -> "用户取消支付".equals(ShadowToast.getTextOfLatestToast()), 30000));
        // goodsId=1 is the 月卡 card that had the focus; exactly one order request shows that one
        // key press placed one order.
        assertEquals(1, count(server, "/zxottpad/dangbeiPay/order?orderType=vip&goodsId=1"));
        assertTrue(s.top() instanceof UserActivity);
        s.idle(4000);
        // After 4 s of idling there is still no orderquery request, so a cancelled billing answer
        // never starts the order polling.
        assertEquals(0, count(server, "orderquery"));
        assertTrue(s.texts().contains("您还未开通VIP"));

        server.reset(); // the server forgot the session: the order is refused, and nothing opens
        s.key("DPAD_CENTER");
        assertTrue(s.waitFor(() -> "下单失败".equals(ShadowToast.getTextOfLatestToast()), 30000));
        assertTrue(s.top() instanceof UserActivity);
    }

    @Test
    public void loggedOutPlanAsksToSignInFirst() {
        s = LoginTest.openMe(server);
        s.key("DPAD_CENTER");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        s.idle(1000);
        // "order?" matches both the dangbeiPay and the wechat order endpoints, so no order of
        // either kind was placed.
        assertEquals(0, count(server, "order?"));
    }

    @Test
    public void weChatQrStaysUnpaidUntilTheOrderIsMarkedPaid() throws Exception {
        XPay.init(""); // any channel not listed takes the default route, WeChat's QR dialog
        s = LoginTest.signIn(server, null, "乐乐爸爸");
        s.key("DPAD_CENTER");
        assertTrue(s.waitFor(() -> s.dialog() instanceof WxPayDialog && count(server, "/zxottpad/wechat/orderquery") > 0, 30000));
        // The price is shown as two separate texts, "19" and ".90", so each is matched on its own.
        assertTrue(s.texts().containsAll(Arrays.asList("VIP月卡", "19", ".90")));
        s.key("BACK");
        assertEquals("用户取消支付", ShadowToast.getTextOfLatestToast());
        assertNull(s.dialog());
        long polls = count(server, "/zxottpad/wechat/orderquery");
        s.idle(4000);
        // An unchanged count across 4 s of idling shows that closing the dialog with BACK also
        // stopped its order polling.
        assertEquals(polls, count(server, "/zxottpad/wechat/orderquery"));

        s.key("DPAD_CENTER");
        assertTrue(s.waitFor(() -> s.dialog() instanceof WxPayDialog && count(server, "/zxottpad/wechat/orderquery") > polls, 30000));
        String order = server.lastOrderNo();
        // At least two queries for this order number mean the dialog polled again after an unpaid
        // answer and stayed open.
        assertTrue(s.waitFor(() -> count(server, "orderquery?outTradeNo=" + order) >= 2, 30000)); // unpaid: it stays open
        Dialog qr = s.dialog();
        assertTrue(qr instanceof WxPayDialog);
        assertTrue(s.texts().contains("您还未开通VIP"));

        // Taken before markPaid, so the final check counts only the account refresh that the
        // payment caused.
        long accountFetches = count(server, "/zxottpad/user/info");
        server.markPaid(order);
        Thread.sleep(7000); // the screen is busy while the poll's paid answers come in
        assertTrue(s.waitFor(() -> s.texts().contains("VIP会员购买成功！"), 30000));
        // The expected expiry is now plus 30 × 24 × 3600 × 1000 = 2,592,000,000 ms, formatted the
        // way the screen prints it and followed by 到期.
        String until = new SimpleDateFormat("yyyy年MM月dd日").format(System.currentTimeMillis() + 30L * 24 * 3600 * 1000) + "到期";
        assertTrue(s.waitFor(() -> s.texts().contains(until), 30000));
        assertFalse(s.texts().contains("您还未开通VIP"));
        assertTrue(s.waitFor(() -> !qr.isShowing(), 30000));
        assertEquals(accountFetches + 1, count(server, "/zxottpad/user/info")); // one payment, one refresh
    }
}
