/*
 * Checks that launching the app opens HomeActivity with the feed from ContentServer. It also
 * checks that a failing server shows an error at first, while a later failure falls back to the
 * feed saved by an earlier successful load.
 */
package com.bribeno.xingbooktv.moudle.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bribeno.xingbooktv.XTvApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.host.Screens;
import stubs.server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private ContentServer server;

    @Before
    public void setUp() {
        server = ContentServer.start();
        server.reset();
    }

    @Test
    public void launcherShowsTheFeedFromTheServer() {
        Screens screens = Screens.launcher();
        // Robolectric creates the app's own Application class, so the app's setup runs before the
        // launch.
        assertTrue(RuntimeEnvironment.getApplication() instanceof XTvApplication);
        assertEquals(HomeActivity.class, screens.top().getClass());
        assertTrue(screens.waitFor(() -> screens.texts().contains("彩虹桥"), 10000));
        assertTrue(screens.texts().containsAll(java.util.Arrays.asList("排行榜", "绘本专辑", "视频专辑", "星星的梦")));
    }

    @Test
    public void unreachableServerShowsTheErrorThenTheCachedFeed() {
        // Nothing is cached yet, so the first launch can show only the error.
        server.setFailing(true);
        Screens first = Screens.launcher();
        assertTrue(first.waitFor(() -> first.texts().contains("网络错误(500)"), 10000));
        assertFalse(first.texts().contains("彩虹桥"));
        // Finishing and idling closes this launch before the next one starts.
        first.top().finish();
        first.idle(200);

        server.setFailing(false);
        Screens second = Screens.launcher();
        assertTrue(second.waitFor(() -> second.texts().contains("彩虹桥"), 10000));
        second.top().finish();
        second.idle(200);

        // The feed from the second launch is cached now, so a failing server no longer shows the
        // error text.
        server.setFailing(true);
        Screens third = Screens.launcher();
        third.idle(2000);
        assertTrue(third.texts().contains("彩虹桥"));
        assertFalse(third.texts().contains("网络错误(500)"));
    }
}
