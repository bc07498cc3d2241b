/*
 * Walks from the launcher by key to the first video series, opens its first episode, and checks
 * the IjkPlayerView held by VideoActivity. The tests cover the episode strip that DPAD_DOWN
 * reveals, the one-percent seek and the position that is resumed after leaving, and the VIP gate
 * past the trial, which the user page lifts. setUp gives each test a reset stub server and a fresh
 * launcher, and it leaves the focus on a series card before any test runs. Played paths are
 * compared with the MEDIA prefix followed by the episode file.
 */
package com.bribeno.xingbooktv.moudle.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bribeno.xingbooktv.R;
import com.bribeno.xingbooktv.moudle.bookplayer.ui.VipDialog;
import com.bribeno.xingbooktv.moudle.serial.FreeActvity;
import com.bribeno.xingbooktv.moudle.user.UserActivity;
import com.dl7.player.media.IjkPlayerView;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.host.Screens;
import stubs.server.ContentServer;

/** The video player, opened from the start: home → 视频专辑 → the first video series. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    private static final String MEDIA = "https://content.example/media/";
    private ContentServer server;
    private Screens screens;

    @Before
    public void setUp() throws Exception {
        // A port is chosen only while the "port" property is unset, so later tests in the same JVM
        // keep the first one.
        if (System.getProperty("port") == null) {
            // Port 0 lets the OS choose a free port; the try-with-resources closes the socket so
            // the port is free again before ContentServer.start.
            try (ServerSocket free = new ServerSocket(0)) {
                System.setProperty("port", String.valueOf(free.getLocalPort()));
            }
        }
        server = ContentServer.start();
        server.reset();
        screens = Screens.launcher();
        // Waits until the home content has loaded, so that the key path below acts on real items.
        assertTrue(screens.waitFor(() -> screens.texts().contains("彩虹桥"), 10000));
        screens.keys("DPAD_LEFT,DPAD_LEFT,DPAD_DOWN,DPAD_LEFT,DPAD_CENTER");
        // findFocus can return null while the list is still loading, hence the null check before
        // getId.
        assertTrue(screens.waitFor(() -> focused() != null && focused().getId() == R.id.item_book, 10000));
    }

    private View focused() {
        // Reads the focus from the top activity's decor view, so it follows whichever screen is
        // currently on top.
        return screens.top().getWindow().getDecorView().findFocus();
    }

    /** CENTER on the focused series of the list: the player of its first episode. */
    private IjkPlayerView play() {
        screens.key("DPAD_CENTER");
        assertTrue(screens.waitFor(() -> screens.top() instanceof VideoActivity, 10000));
        IjkPlayerView player = ((VideoActivity) screens.top()).mPlayerView;
        // The method reference is polled by waitFor; CENTER alone does not guarantee that playback
        // has started.
        assertTrue(screens.waitFor(player::isPlaying, 5000));
        return player;
    }

    @Test
    public void seriesPlaysItsFirstEpisodeAndTheStripSwitchesEpisodes() {
        IjkPlayerView player = play();
        assertEquals(MEDIA + "v01-720.mp4", player.getVideoPath());
        VideoActivity video = (VideoActivity) screens.top();
        // The strip stays hidden until DPAD_DOWN shows it.
        assertEquals(View.GONE, video.recomendRecyclerView.getVisibility());

        screens.key("DPAD_DOWN");
        assertEquals(View.VISIBLE, video.recomendRecyclerView.getVisibility());
        assertTrue(screens.texts().containsAll(java.util.Arrays.asList("数字儿歌", "英语字母歌", "正在播放")));
        assertTrue(screens.waitFor(() -> focused().getId() == R.id.item_book, 2000));
        screens.keys("DPAD_RIGHT,DPAD_CENTER");
        assertTrue(screens.waitFor(() -> (MEDIA + "v03-720.mp4").equals(player.getVideoPath()) && player.isPlaying(), 5000));
        // Both the path and mCurrentdata must move to v03, so the switch reaches the activity's
        // own state as well as the player.
        assertEquals("v03", video.mCurrentdata.getId());
    }

    @Test
    public void rightSeeksOnePercentAndLeavingStoresThePositionThatReopeningResumes() {
        IjkPlayerView player = play();
        int before = player.getCurPosition();
        screens.key("DPAD_RIGHT");
        int after = player.getCurPosition();
        // The jump must be one percent of the duration, within -600/+1000 ms; for example, a
        // 120,000 ms video steps 1,200 ms, and any gain from 600 to 2,200 ms passes.
        assertTrue(before + " -> " + after, after - before >= player.getDuration() / 100 - 600 && after - before <= player.getDuration() / 100 + 1000);

        screens.keys("BACK,BACK");
        assertTrue(screens.waitFor(() -> screens.top() instanceof FreeActvity, 5000));
        // Read after the player is left, so it is the position stored on leaving that the reopened
        // player must not fall behind.
        int left = player.getCurPosition();
        IjkPlayerView again = play();
        assertEquals(MEDIA + "v01-720.mp4", again.getVideoPath());
        assertTrue(left + " -> " + again.getCurPosition(), again.getCurPosition() >= left);
    }

    @Test
    public void vipEpisodePastTheTrialAsksForVipAndTheUserPageAnswersTheGate() {
        IjkPlayerView player = play();
        // Five right-key seeks carry the position past the trial point of this VIP episode.
        screens.keys("DPAD_RIGHT,DPAD_RIGHT,DPAD_RIGHT,DPAD_RIGHT,DPAD_RIGHT");
        assertTrue(screens.waitFor(() -> screens.dialog() instanceof VipDialog, 3000));
        assertFalse(player.isPlaying());

        // buying goes to the user page; coming back without VIP asks again
        screens.key("DPAD_CENTER");
        assertTrue(screens.waitFor(() -> screens.top() instanceof UserActivity, 5000));
        screens.key("BACK");
        assertTrue(screens.waitFor(() -> screens.top() instanceof VideoActivity && screens.dialog() instanceof VipDialog, 5000));
        assertFalse(player.isPlaying());

        // a VIP user signs in on the user page: back in the player, it plays on past the trial
        String firstToken = server.lastLoginToken();
        screens.key("DPAD_CENTER");
        assertTrue(screens.waitFor(() -> screens.top() instanceof UserActivity
                && server.lastLoginToken() != null && !server.lastLoginToken().equals(firstToken), 5000));
        // Signing in as suberId 10000001 shows 小明妈妈, the user whose VIP status lifts the gate.
        server.confirmLogin(server.lastLoginToken(), "10000001");
        assertTrue(screens.waitFor(() -> screens.texts().contains("小明妈妈"), 10000));
        screens.key("BACK");
        assertTrue(screens.waitFor(() -> screens.top() instanceof VideoActivity && player.isPlaying(), 5000));
        screens.idle(2000);
        assertNull(screens.dialog());
        // More than 30,000 ms in, with no dialog after 2 s of idling, shows that playback
        // continued past the gate.
        assertTrue(player.getCurPosition() > 30000);
    }
}
