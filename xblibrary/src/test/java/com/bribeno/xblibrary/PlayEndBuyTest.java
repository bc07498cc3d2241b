package com.bribeno.xblibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bribeno.xblibrary.activity.BuyActivity;
import com.bribeno.xblibrary.activity.EgretReadActivity;
import com.bribeno.xblibrary.activity.HomeActivity;
import com.bribeno.xblibrary.activity.PlayEndActivity;
import com.bribeno.xblibrary.cache.Cache;
import com.bribeno.xblibrary.model.XBook;
import com.bribeno.xblibrary.view.AlohaDialog;

import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

import stubs.host.Screens;
import stubs.server.ContentServer;

/** The play-end screen after a book (countdown, rest reminder) and the buy screen. */
@RunWith(RobolectricTestRunner.class)
public class PlayEndBuyTest {
    private ContentServer server;

    @Before
    public void setUp() {
        server = OldStart.fresh();
        // the sounds of the end screen and of the rest reminder (assets, opened by file descriptor)
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("asset"), new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    @After
    public void tearDown() {
        OldStart.endProcess();
    }

    private static EgretGameEngine openBook(Screens s) {
        EgretGameEngine e = EgretReaderTest.openFirstBook(s);
        EgretReaderTest.loaded(s, e);
        return e;
    }

    /** The end screen with its picks, once the stand-in has answered. */
    private static boolean endScreen(Screens s) {
        return s.waitFor(() -> s.top(PlayEndActivity.class) != null && s.texts().contains("森林音乐会"), 5000);
    }

    private static String focused(Screens s) {
        View f = s.top().getWindow().getDecorView().findFocus();
        return f == null ? null : s.top().getResources().getResourceEntryName(f.getId());
    }

    @Test
    public void countdownSendsNextBookToReader() {
        Screens s = Screens.launcher();
        EgretGameEngine e = openBook(s);
        EgretReadActivity first = s.top(EgretReadActivity.class);
        e.fire("eventListener", "{\"type\":\"PLAY_END\"}");
        assertTrue(endScreen(s));
        assertTrue(s.texts().toString(), s.texts().containsAll(List.of("森林音乐会", "小兔种萝卜", "会飞的鲸鱼")));
        // after 10 s the first pick plays: the end screen and the reader close, the next book opens
        assertTrue(s.waitFor(() -> s.top(EgretReadActivity.class) != null && s.top() != first, 60000));
        assertEquals("b05", ((XBook) s.top().getIntent().getSerializableExtra("xbook")).orid);
        assertEquals(2, s.activities().size());
        assertTrue(first.isDestroyed());
    }

    @Test
    public void restReminderComesAfterThirtyReadMinutes() {
        Screens s = Screens.launcher();
        s.idle(3000);
        long start = System.currentTimeMillis();
        EgretGameEngine e = openBook(s);
        s.idle(20000);
        Cache cache = Cache.getInstance(s.top());
        e.fire("eventListener", "{\"type\":\"PLAY_END\"}");
        assertTrue(endScreen(s));
        assertTrue(s.waitFor(() -> cache.getReadTime() > 0, 3000));
        s.idle(300);
        // the time read is counted once, and under 30 minutes replay goes straight back to the book
        long read = cache.getReadTime(), spent = System.currentTimeMillis() - start;
        assertTrue(read + " > " + spent, read <= spent);
        assertEquals("tv_ok_button", focused(s));
        s.keys("DPAD_RIGHT,DPAD_CENTER");
        s.idle(500);
        assertNotNull(s.top(EgretReadActivity.class));
        assertTrue(EgretReaderTest.calls(e, "key").get(1).contains("REPLAY"));

        cache.setReadTime(31 * 60000);
        e.fire("eventListener", "{\"type\":\"PLAY_END\"}");
        assertTrue(endScreen(s));
        s.keys("DPAD_RIGHT,DPAD_CENTER");
        assertTrue(s.dialog() instanceof AlohaDialog);
        assertNotNull(s.top(PlayEndActivity.class));
        assertFalse(s.texts().contains("继续看"));
        // its buttons come when the reminder's voice ends; "continue" replays the book
        s.idle(2500);
        s.key("DPAD_RIGHT");
        assertEquals("tv_continue", s.top().getResources().getResourceEntryName(s.dialog().getCurrentFocus().getId()));
        s.key("DPAD_CENTER");
        s.idle(1000);
        assertNotNull(s.top(EgretReadActivity.class));
        List<String> keys = EgretReaderTest.calls(e, "key");
        assertTrue(keys.toString(), keys.size() == 6 && keys.get(4).contains("REPLAY"));
    }

    @Test
    public void buyScreenOrdersBookThenRepaysOrCancels() throws Exception {
        EgretReaderTest.signIn(server, "10000002");
        Screens s = Screens.launcher();
        EgretGameEngine e = openBook(s);
        // NEED_PAY for a user without VIP pauses the book and opens the buy screen, once however often it comes
        e.fire("eventListener", "{\"type\":\"NEED_PAY\"}");
        s.idle(500);
        e.fire("eventListener", "{\"type\":\"NEED_PAY\"}");
        s.idle(500);
        BuyActivity buy = s.top(BuyActivity.class);
        assertNotNull(buy);
        assertEquals(3, s.activities().size());
        assertTrue(EgretReaderTest.calls(e, "key").get(0).contains("PAUSE"));
        assertTrue(s.texts().toString(), s.texts().containsAll(List.of("5", "单本购买", "百本绘本免费看")));
        assertEquals("tv_pay_normal", focused(s));
        // OK orders the book on the channel's billing, which answers unpaid: the screen closes and comes back
        s.key("DPAD_CENTER");
        assertTrue(s.waitFor(() -> s.top(BuyActivity.class) != null && s.top() != buy, 3000));
        assertTrue(server.requests().toString(), server.requests().stream().anyMatch(r -> r.contains("dangbeiPay/book/order?orid=b01")));
        // Back cancels: the reader closes too
        s.key("BACK");
        s.idle(500);
        assertNotNull(s.top(HomeActivity.class));
        assertEquals(1, s.activities().size());
        assertTrue(EgretReaderTest.calls(e, "permit").isEmpty());
    }
}
