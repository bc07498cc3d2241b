/*
 * Robolectric tests of the 30-minute reading limit, seeded through the stored values read-time
 * (time counted) and read-time-at (when the last reading ended). Opening a book through
 * MoreLinkHelper with the limit reached brings LimitDialog instead of the player. The tests check
 * both of its choices, the time counted while a player is open, and the rule itself through
 * LimitUtils.isLimit. openBook opens a player and replays the game's start-up events.
 */
package com.bribeno.xingbooktv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bribeno.xingbooktv.custom.LimitDialog;
import com.bribeno.xingbooktv.moudle.bookplayer.XEgretActivity;
import com.bribeno.xingbooktv.moudle.bookplayer.ui.PauseDialog;
import com.bribeno.xingbooktv.moudle.home.HomeActivity;
import com.bribeno.xingbooktv.utils.LimitUtils;
import com.bribeno.xingbooktv.utils.MoreLinkHelper;
import com.dorvetra.rxhttp.AppExecutors;
import com.dorvetra.rxhttp.utils.StorageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.host.Screens;
import stubs.server.ContentServer;

/** The reading limit (30 minutes) before a book opens, from the home and from the player's loading page. */
@RunWith(RobolectricTestRunner.class)
public class ReadingLimitTest {
    /**
     * 30 minutes in milliseconds, 1,800,000.
     */
    private static final long HALF_HOUR = 30 * 60 * 1000L;
    private Screens screens;

    @Before
    public void setUp() {
        ContentServer.start().reset();
    }

    @Test
    public void readingPastHalfAnHourBringsTheLimitDialogAndGoingOnResetsIt() {
        screens = Screens.launcher();
        screens.idle(3000);
        // One millisecond short of the limit, ended just now, so this opening is still allowed.
        storeReading(HALF_HOUR - 1, System.currentTimeMillis());
        EgretGameEngine engine = openBook("b02");
        engine.fire("eventListener", "{\"type\":\"PLAYER_LOADED\",\"data\":{}}");
        screens.keys("BACK,BACK");
        // Reading time in the player is added to the stored count, which has reached at least the
        // limit once the home is back.
        assertTrue(screens.waitFor(() -> screens.top() instanceof HomeActivity && stored("read-time") >= HALF_HOUR, 3000));

        MoreLinkHelper.getInstance().excuteResource(screens.top(), "BOOK", "b03", false, "", "蚂蚁搬家");
        assertTrue(screens.waitFor(() -> screens.dialog() instanceof LimitDialog, 5000));
        assertTrue(screens.texts().contains("休息一下吧"));
        // RIGHT then CENTER picks going on: the player opens b03 and the count restarts at 0.
        screens.keys("DPAD_RIGHT,DPAD_CENTER");
        assertTrue(screens.waitFor(() -> screens.top() instanceof XEgretActivity, 5000));
        assertEquals("b03", EgretGameEngine.last().options().get("resid"));
        assertTrue(screens.waitFor(() -> stored("read-time") == 0, 2000));
    }

    @Test
    public void sleepLeavesTheApp() {
        screens = Screens.launcher();
        screens.idle(3000);
        // Exactly the limit, ended now, so b02 is refused with the dialog.
        storeReading(HALF_HOUR, System.currentTimeMillis());
        MoreLinkHelper.getInstance().excuteResource(screens.top(), "BOOK", "b02", false, "", "月亮船");
        assertTrue(screens.waitFor(() -> screens.dialog() instanceof LimitDialog, 5000));
        // BACK leaves the dialog up; only CENTER on its focused choice answers it, here finishing
        // every activity.
        screens.key("BACK");
        assertTrue(screens.dialog() instanceof LimitDialog);
        screens.key("DPAD_CENTER");
        assertTrue(screens.waitFor(() -> screens.activities().isEmpty(), 3000));
    }

    /** A recommendation of the pause dialog goes through BookLoadingPage, which opens the player and finishes. */
    @Test
    public void bookLoadingPageOpensTheRecommendedBook() {
        screens = Screens.launcher();
        screens.idle(3000);
        openBook("b02");
        // CENTER pauses, and the pause dialog loads a recommendation of b03.
        screens.key("DPAD_CENTER");
        assertTrue(screens.dialog() instanceof PauseDialog);
        assertTrue(screens.waitFor(() -> screens.texts().contains("蚂蚁搬家"), 3000));
        screens.keys("DPAD_DOWN,DPAD_LEFT,DPAD_CENTER");
        assertTrue(screens.waitFor(() -> screens.top() instanceof XEgretActivity
                && "b03".equals(EgretGameEngine.last().options().get("resid")), 5000));
        // The stack holds only the home and one player, so both the old player and the loading
        // page are gone.
        List<String> names = new ArrayList<>();
        for (Activity a : screens.activities()) names.add(a.getClass().getSimpleName());
        assertEquals(List.of("HomeActivity", "XEgretActivity"), names);
    }

    /** Limited only with 30 minutes counted and the last reading less than 30 minutes ago; an older one starts over. */
    @Test
    public void limitRule() throws Exception {
        long now = System.currentTimeMillis();
        // 29 min 59.999 s counted, ended now: not limited.
        storeReading(HALF_HOUR - 1, now);
        assertFalse(limited());
        // 30 minutes counted, last reading 29 minutes ago: limited.
        storeReading(HALF_HOUR, now - HALF_HOUR + 60_000);
        assertTrue(limited());
        // 150 minutes counted, last reading exactly 30 minutes ago: not limited, and the count is
        // reset to 0.
        storeReading(5 * HALF_HOUR, now - HALF_HOUR);
        assertFalse(limited());
        // A no-op task queued on the disk executor after the reset write; waiting up to 5 s for it
        // lets that write land before read-time is read back.
        FutureTask<Void> diskWrites = new FutureTask<>(() -> null);
        AppExecutors.getInstance().diskIO().execute(diskWrites);
        diskWrites.get(5, TimeUnit.SECONDS);
        assertEquals(0, stored("read-time"));
    }

    private EgretGameEngine openBook(String id) {
        MoreLinkHelper.getInstance().excuteResource(screens.top(), "BOOK", id, false, "", id);
        assertTrue(screens.waitFor(() -> screens.top() instanceof XEgretActivity, 5000));
        EgretGameEngine engine = EgretGameEngine.last();
        engine.fire("runEventListener", "{\"egretInterfaceName\":\"gameKey\",\"permitInterfaceName\":\"gamePermit\","
                + "\"eventInterfaceName\":\"gameEvents\",\"settingInterfaceName\":\"gameSetting\"}");
        engine.fire("eventListener", "{\"type\":\"BOOK_PAGE_LOAD_SUCCESS\",\"data\":{}}");
        screens.idle(1500);
        return engine;
    }

    private static boolean limited() {
        // An array lets the anonymous callback write the result; it is read right after isLimit
        // returns, so a callback delivered later would leave false.
        boolean[] out = new boolean[1];
        LimitUtils.isLimit(XTvApplication.getApplication(), new LimitUtils.OnLimitCallback() {
            @Override public void limit() { out[0] = true; }
            @Override public void unlimit() { out[0] = false; }
        });
        return out[0];
    }

    private static long stored(String key) {
        return StorageUtils.getConfig4long(XTvApplication.getApplication(), key);
    }

    /** What an earlier reading left: the minutes counted and when it ended. */
    private static void storeReading(long readTime, long at) {
        // Writes both values the limit tests rely on: the count under read-time and its end time
        // under read-time-at.
        StorageUtils.saveConfig4long(XTvApplication.getApplication(), "read-time", readTime);
        StorageUtils.saveConfig4long(XTvApplication.getApplication(), "read-time-at", at);
    }
}
