/*
 * Robolectric tests of the home screen against the stub content server. The section titles come
 * from the server, and a failed request keeps a home already cached on disk. With no cache, a
 * failure shows the error text with the loading bar hidden.
 */
package com.bribeno.xblibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bribeno.xblibrary.XBApplication;
import com.bribeno.xblibrary.common.Constant;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.host.Screens;
import stubs.server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Section titles the stub server's home data carries; a screen showing all of them has loaded
     * the home.
     */
    private static final List<String> SECTIONS = Arrays.asList("精选", "绘本", "视频", "免费", "小熊过河", "森林音乐会");
    private ContentServer server;

    @Before
    public void setUp() {
        server = ContentServer.start();
        // Reset so state a previous test left on the shared server does not carry into this one.
        server.reset();
    }

    @Test
    public void launcherShowsTheMenuAndSectionsFromTheServer() {
        Screens screens = Screens.launcher();
        assertTrue(RuntimeEnvironment.getApplication() instanceof XBApplication);
        assertEquals(HomeActivity.class, screens.top().getClass());
        assertTrue(screens.waitFor(() -> screens.texts().containsAll(SECTIONS), 10000));
    }

    @Test
    public void failedRequestLeavesTheCachedHomeOnScreen() {
        Screens first = Screens.launcher();
        assertTrue(first.waitFor(() -> first.texts().containsAll(SECTIONS), 10000));
        // The first home is closed and the looper run briefly so it is gone before the second
        // launch.
        first.top().finish();
        first.idle(200);

        server.setFailing(true);
        Screens second = Screens.launcher();
        // With every request failing, the sections still on screen after 3000 ms can only come
        // from the cache.
        second.idle(3000);
        assertTrue(second.texts().containsAll(SECTIONS));
    }

    @Test
    public void failedRequestWithoutACacheShowsTheErrorWithoutTheSpinner() {
        new File(Constant.DOWNLOAD_CACHE + "home_data.txt").delete(); // the home an earlier test cached
        server.setFailing(true);
        Screens s = Screens.launcher();
        assertTrue(s.waitFor(() -> s.texts().contains("网络异常，按OK键刷新！"), 10000));
        assertFalse(((HomeActivity) s.top()).loadingBar.isShow());
    }
}
