/*
 * Drives the series screen through simulated remote keys against a ContentServer that is reset
 * before each test. The first test opens series s01 from the home, presses pay while logged out to
 * reach the user screen, and confirms a login on the server. It then presses pay again to create
 * an order and checks that the pay card stays until the server marks that order paid and the
 * series is opened anew. The second test launches the screen with an id the server doesn't know
 * and expects the error view instead of the card.
 */
package com.bribeno.xingbooktv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bribeno.xingbooktv.moudle.home.HomeActivity;
import com.bribeno.xingbooktv.moudle.serial.SerialActivity;
import com.bribeno.xingbooktv.moudle.user.UserActivity;
import com.bribeno.xingbooktv.utils.MoreLinkHelper;
import com.dorvetra.rxhttp.user.UserManger;
import com.dorvetra.rxhttp.user.useraction.constant.ExtraKeyConstant;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.host.Screens;
import stubs.server.ContentServer;

/** A book series: its items, and the pay card shown until the series is bought. */
@RunWith(RobolectricTestRunner.class)
public class SerialTest {
    private ContentServer server;
    private Screens screens;

    @Before
    public void setUp() {
        server = ContentServer.start();
        server.reset();
    }

    @Test
    public void payCardStaysUntilTheSeriesIsBought() {
        screens = Screens.launcher();
        // Gives the home feed time to load, because openSeries acts from whatever activity is on
        // top.
        screens.idle(3000);
        SerialActivity serial = openSeries();
        assertTrue(screens.texts().containsAll(List.of("小熊过河", "森林音乐会", "9", ".90")));
        assertTrue(payCard(serial).isShown());

        pay(serial);
        // Being logged out, the press leads to UserActivity; waiting for a checkUser request
        // ensures a login token exists before confirmLogin reads lastLoginToken.
        assertTrue(screens.waitFor(() -> screens.top() instanceof UserActivity
                && server.requests().stream().anyMatch(r -> r.contains("checkUser")), 8000));
        server.confirmLogin(server.lastLoginToken(), "10000002");
        assertTrue(screens.waitFor(() -> UserManger.getInstance().isLogin(), 8000));
        screens.key("BACK");
        assertTrue(screens.waitFor(() -> screens.top() == serial, 3000));
        // A login alone doesn't hide the card, because nothing has been bought yet.
        assertTrue(payCard(serial).isShown());

        pay(serial);
        // The second press, now logged in, makes the app place an order, which sets lastOrderNo on
        // the server.
        assertTrue(screens.waitFor(() -> server.lastOrderNo() != null, 5000));
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("dangbeiPay/order") && r.contains("s01")
                && r.contains("seri")));
        screens.idle(1000);
        // The order exists but is unpaid, so after a second the same screen still shows the card.
        assertTrue(screens.top() == serial && payCard(serial).isShown());
        server.markPaid(server.lastOrderNo());
        screens.key("BACK");
        assertTrue(screens.waitFor(() -> screens.top() instanceof HomeActivity, 3000));
        // A freshly opened SerialActivity loads the series again and so sees the paid order; the
        // earlier instance is not checked.
        SerialActivity again = openSeries();
        assertEquals(View.INVISIBLE, payCard(again).getVisibility());
    }

    @Test
    public void anUnknownSeriesShowsTheEmptyPage() {
        screens = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), SerialActivity.class)
                .putExtra(ExtraKeyConstant.EXTRA_SORID, "s99"));
        assertTrue(screens.waitFor(() -> screens.texts().contains("这里什么也没有!"), 5000));
        assertEquals(View.VISIBLE, screens.top().findViewById(R.id.view_error).getVisibility());
        assertEquals(View.INVISIBLE, payCard(screens.top()).getVisibility());
    }

    /** Opens s01 as a card of the home or the rank does. */
    private SerialActivity openSeries() {
        MoreLinkHelper.getInstance().excuteResource(screens.top(), "BOOK", "s01", true, "", "小熊成长绘本");
        assertTrue(screens.waitFor(() -> screens.top() instanceof SerialActivity && screens.texts().contains("小熊过河"), 5000));
        return (SerialActivity) screens.top();
    }

    private static View payCard(Activity serial) {
        return serial.findViewById(R.id.cv_pay);
    }

    /** Moves the remote's focus down to the pay button and presses OK. */
    private void pay(SerialActivity serial) {
        View button = serial.findViewById(R.id.txt_pay);
        // Presses DPAD_DOWN up to three times, stopping as soon as the button has focus; the
        // assert fails if three presses were not enough.
        for (int i = 0; i < 3 && !button.isFocused(); i++) screens.key("DPAD_DOWN");
        assertTrue(button.isFocused());
        screens.key("DPAD_CENTER");
    }
}
