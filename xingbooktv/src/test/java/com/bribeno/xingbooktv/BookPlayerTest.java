/*
 * Robolectric tests drive the picture-book player with remote keys and with the events a game
 * would fire, then read the messages the activity sent back to the game's named interfaces. The
 * first test follows one book from the home through loading, keys, pause, settings and its end.
 * The second checks what NEED_PAY does for three books and two login states. openBook and last
 * reduce each opening and each lookup to one call.
 */
package com.bribeno.xingbooktv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bribeno.xingbooktv.moudle.bookplayer.XEgretActivity;
import com.bribeno.xingbooktv.moudle.bookplayer.ui.BuyDialog;
import com.bribeno.xingbooktv.moudle.bookplayer.ui.LoadingDialog;
import com.bribeno.xingbooktv.moudle.bookplayer.ui.PauseDialog;
import com.bribeno.xingbooktv.moudle.bookplayer.ui.SettingDialog;
import com.bribeno.xingbooktv.moudle.bookplayer.ui.VipDialog;
import com.bribeno.xingbooktv.moudle.serial.SerialActivity;
import com.bribeno.xingbooktv.moudle.user.UserActivity;
import com.bribeno.xingbooktv.utils.MoreLinkHelper;
import com.dorvetra.rxhttp.user.UserManger;

import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.host.Screens;
import stubs.server.ContentServer;

/** The picture-book player: the engine's side is played through the Egret stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BookPlayerTest {
    /** The names a game reports through runEventListener; the permit's is not "updatePermit". */
    private static final String NAMES = "{\"egretInterfaceName\":\"gameKey\",\"permitInterfaceName\":\"gamePermit\","
            + "\"eventInterfaceName\":\"gameEvents\",\"settingInterfaceName\":\"gameSetting\"}";
    private ContentServer server;
    private Screens screens;

    @Before
    public void setUp() {
        server = ContentServer.start();
        // Each test starts from the server's initial state.
        server.reset();
    }

    @Test
    public void keysOpenABookThatPlaysPausesAndEnds() {
        screens = Screens.launcher();
        // The home is ready once this title shows; DOWN, CENTER opens a series, and the same keys
        // then open its book.
        assertTrue(screens.waitFor(() -> screens.texts().contains("彩虹桥"), 5000));
        screens.keys("DPAD_DOWN,DPAD_CENTER");
        assertTrue(screens.waitFor(() -> screens.top() instanceof SerialActivity && screens.texts().contains("月亮船"), 5000));
        assertFalse(screens.top().findViewById(R.id.cv_pay).isShown());
        screens.keys("DPAD_DOWN,DPAD_CENTER");
        assertTrue(screens.waitFor(() -> screens.top() instanceof XEgretActivity, 5000));
        EgretGameEngine engine = EgretGameEngine.last();
        // Options given to the engine; v must be an Integer 1, since assertEquals compares boxed
        // objects and a String or Long would fail.
        assertEquals("b02", engine.options().get("resid"));
        assertEquals("1002", engine.options().get("orid"));
        assertEquals(1, engine.options().get("v"));
        assertEquals("tv", engine.options().get("m"));
        assertTrue(screens.dialog() instanceof LoadingDialog);

        // The game reports its interface names, and replies must use them, which is why the permit
        // goes to gamePermit.
        engine.fire("runEventListener", NAMES);
        screens.idle(200);
        // The activity answers with the name of the listener it takes game events on.
        assertEquals("eventListener", last(engine, "gameEvents"));
        engine.fire("eventListener", "{\"type\":\"PLAYER_LOADED\",\"data\":{}}");
        screens.idle(200);
        // PLAYER_LOADED brings settings with voice on but leaves the loading dialog up.
        assertTrue(last(engine, "gameSetting").contains("\"voice\":true"));
        assertTrue(screens.dialog() instanceof LoadingDialog);
        // Only the page success ends loading: after 1.5 s the dialog is gone and the permit
        // granted.
        engine.fire("eventListener", "{\"type\":\"BOOK_PAGE_LOAD_SUCCESS\",\"data\":{}}");
        screens.idle(1500);
        assertNull(screens.dialog());
        assertEquals("{\"permit\":\"true\"}", last(engine, "gamePermit"));

        screens.key("DPAD_RIGHT");
        // Keys go to the game as key codes; 22 is KEYCODE_DPAD_RIGHT.
        assertTrue(last(engine, "gameKey").contains("\"code\":\"22\""));
        // CENTER pauses: the pause dialog opens, PAUSE goes to the game, and a recommendation
        // loads into the dialog; CENTER again resumes with PLAY.
        screens.key("DPAD_CENTER");
        assertTrue(screens.dialog() instanceof PauseDialog);
        assertTrue(last(engine, "gameKey").contains("PAUSE"));
        assertTrue(screens.waitFor(() -> screens.texts().contains("蚂蚁搬家"), 3000));
        screens.key("DPAD_CENTER");
        assertNull(screens.dialog());
        assertTrue(last(engine, "gameKey").contains("PLAY"));
        // MENU opens settings with voice on; CENTER turns it off on screen and in the message to
        // the game; MENU closes the dialog.
        screens.key("MENU");
        assertTrue(screens.dialog() instanceof SettingDialog);
        assertTrue(screens.texts().contains("绘本声音: 开"));
        screens.key("DPAD_CENTER");
        assertTrue(screens.texts().contains("绘本声音: 关"));
        assertTrue(last(engine, "gameSetting").contains("\"voice\":false"));
        screens.key("MENU");
        assertNull(screens.dialog());

        // At PLAY_END the pause dialog returns without the keep-reading option, and BACK goes back
        // to the series screen.
        engine.fire("eventListener", "{\"type\":\"PLAY_END\",\"data\":{}}");
        screens.idle(300);
        assertTrue(screens.dialog() instanceof PauseDialog);
        assertFalse(screens.texts().contains("继续阅读"));
        screens.key("BACK");
        assertTrue(screens.waitFor(() -> screens.top() instanceof SerialActivity, 3000));
    }

    /** The game's NEED_PAY: VIP dialog when logged out or without VIP, buy dialog for a series not bought, else the permit. */
    @Test
    public void needPayGates() {
        screens = Screens.launcher();
        screens.idle(3000);
        EgretGameEngine engine = openBook("b06");
        // Logged out, NEED_PAY shows the VIP dialog and grants nothing.
        engine.fire("eventListener", "{\"type\":\"NEED_PAY\",\"data\":{}}");
        screens.idle(300);
        assertTrue(screens.dialog() instanceof VipDialog);
        assertNull(last(engine, "gamePermit"));
        // CENTER leads to the user screen, which asks the server about the login (checkUser);
        // confirmLogin completes it for the last login token.
        screens.key("DPAD_CENTER");
        assertTrue(screens.waitFor(() -> screens.top() instanceof UserActivity
                && server.requests().stream().anyMatch(r -> r.contains("checkUser")), 8000));
        server.confirmLogin(server.lastLoginToken(), "10000002");
        assertTrue(screens.waitFor(() -> UserManger.getInstance().isLogin(), 8000));
        screens.key("BACK");
        assertTrue(screens.waitFor(() -> screens.top() instanceof XEgretActivity, 3000));
        // Logged in without VIP, the same event still shows the VIP dialog.
        engine.fire("eventListener", "{\"type\":\"NEED_PAY\",\"data\":{}}");
        screens.idle(300);
        assertTrue(screens.dialog() instanceof VipDialog);
        assertNull(last(engine, "gamePermit"));
        screens.key("BACK");
        screens.keys("BACK,BACK");

        // For b01 the buy dialog's CENTER sends an order request naming series s01, and no permit
        // follows while that order stays unpaid.
        engine = openBook("b01");
        engine.fire("eventListener", "{\"type\":\"NEED_PAY\",\"data\":{}}");
        assertTrue(screens.waitFor(() -> screens.dialog() instanceof BuyDialog, 3000));
        screens.key("DPAD_CENTER");
        assertTrue(screens.waitFor(() -> server.requests().stream().anyMatch(r -> r.contains("dangbeiPay/order") && r.contains("s01")
                && r.contains("seri")), 3000));
        screens.idle(1000);
        assertNull(last(engine, "gamePermit"));
        screens.keys("BACK,BACK");

        // b02 is granted at once, with no dialog.
        engine = openBook("b02");
        engine.fire("eventListener", "{\"type\":\"NEED_PAY\",\"data\":{}}");
        screens.idle(300);
        assertNull(screens.dialog());
        assertEquals("{\"permit\":\"true\"}", last(engine, "gamePermit"));
    }

    /** Opens a book the way a card of the home does, and reports the game's interface names. */
    private EgretGameEngine openBook(String id) {
        MoreLinkHelper.getInstance().excuteResource(screens.top(), "BOOK", id, false, "", id);
        // Waits for a player of this id, so an engine left by an earlier book is not taken for it.
        assertTrue(screens.waitFor(() -> screens.top() instanceof XEgretActivity
                && EgretGameEngine.last().options().get("resid").equals(id), 5000));
        EgretGameEngine engine = EgretGameEngine.last();
        engine.fire("runEventListener", NAMES);
        engine.fire("eventListener", "{\"type\":\"BOOK_PAGE_LOAD_SUCCESS\",\"data\":{}}");
        screens.idle(1500);
        // Clears recorded calls so last() sees only what follows; a permit sent on page load then
        // does not count against the later assertNull checks.
        engine.calls().clear();
        return engine;
    }

    /** The last message the activity sent to the game's interface, or null. */
    private static String last(EgretGameEngine engine, String name) {
        String out = null;
        // The final match wins; call[0] is the interface name, call[1] the message.
        for (String[] call : engine.calls()) if (call[0].equals(name)) out = call[1];
        return out;
    }
}
