/*
 * Plays the video in home's video row under Robolectric's ShadowMediaPlayer and checks seeking,
 * switching quality, the 30 s trial of a paid video and what follows it. setUp registers both
 * quality URLs as 60 s media and any asset opened by file descriptor as a 2 s clip, and keeps
 * every MediaPlayer created so that player() can find the one for a quality. Playback time moves
 * only when play() idles the main looper. tearDown finishes the kept activities so their timers
 * stop.
 */
package com.bribeno.xblibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import com.bribeno.xblibrary.activity.BuyActivity;
import com.bribeno.xblibrary.activity.HomeActivity;
import com.bribeno.xblibrary.activity.PayActivity;
import com.bribeno.xblibrary.activity.PlayEndActivity;
import com.bribeno.xblibrary.model.XBook;
import com.bribeno.xblibrary.video.VideoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.host.Screens;
import stubs.server.ContentServer;

/** The older app's video player, opened from home; Robolectric's MediaPlayer plays the stand-in's addresses. */
@RunWith(RobolectricTestRunner.class)
public class OldVideoTest {
    /**
     * setUp and player() both build the URLs as this prefix plus "low" or "normal" plus ".mp4", so
     * it must match the address the player is given.
     */
    static final String MEDIA = "https://content.example/media/v02-";
    /**
     * Filled by the create listener in creation order; player() searches it from the end.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private ContentServer server;

    @Before
    public void setUp() {
        server = OldStart.fresh();
        for (String q : new String[]{"low", "normal"})
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MEDIA + q + ".mp4"), new ShadowMediaPlayer.MediaInfo(60000, 200));
        // Every file-descriptor source maps to the one key "asset", so any sound from the assets
        // gets the 2000 ms info registered next.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("asset"), new ShadowMediaPlayer.MediaInfo(2000, 0));
        // Keeps each MediaPlayer the app creates, including the one made on a quality switch.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void tearDown() {
        // Finishes the kept activities, so a countdown cannot run on into the next test.
        OldStart.endProcess();
    }

    /** From the start: home, down to the video row, right to 恐龙世界 (v02, a paid video), OK; the first-run guide closes after 5 s. */
    private static Screens openVideo() {
        Screens s = Screens.launcher();
        s.idle(3000);
        s.keys("DPAD_DOWN,DPAD_DOWN,DPAD_DOWN,DPAD_DOWN,DPAD_DOWN,DPAD_RIGHT,DPAD_CENTER");
        assertNotNull(s.top(VideoPlayer.class));
        // 5500 ms covers the 5 s guide plus a margin before keys go to the player.
        s.idle(5500);
        return s;
    }

    /** The player of the video at this quality, the latest one opened. */
    private MediaPlayer player(String quality) {
        DataSource want = DataSource.toDataSource(MEDIA + quality + ".mp4");
        // Newest first, so after a switch back to a quality the latest player for that URL is
        // returned; null if none was made.
        for (int i = players.size() - 1; i >= 0; i--)
            if (want.equals(shadowOf(players.get(i)).getDataSource())) return players.get(i);
        return null;
    }

    private static void play(Screens s, int seconds) {
        // idleFor moves the main looper's clock forward, which is what advances the shadow
        // player's position; the short idle afterwards lets the screens settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        s.idle(300);
    }

    @Test
    public void homeKeysOpenVideoSeekAndSwitchToLow() {
        Screens s = openVideo();
        MediaPlayer normal = player("normal");
        assertNotNull(normal);
        assertTrue(shadowOf(normal).isPrepared());
        assertTrue(normal.isPlaying());
        int before = normal.getCurrentPosition();
        s.key("DPAD_RIGHT");
        int moved = normal.getCurrentPosition() - before;
        // One RIGHT seeks forward by between 5 and 6 seconds.
        assertTrue("moved " + moved, moved >= 5000 && moved < 6000);

        // MENU: the quality dialog; the low quality opens where the normal one was
        int at = normal.getCurrentPosition();
        s.key("MENU");
        assertTrue(s.texts().containsAll(List.of("标清", "高清")));
        // LEFT then CENTER picks the low quality from the dialog's two choices.
        s.keys("DPAD_LEFT,DPAD_CENTER");
        s.idle(1000);
        MediaPlayer low = player("low");
        assertNotNull(low);
        assertTrue(low.isPlaying());
        assertTrue(low.getCurrentPosition() >= at);
        // The normal player ends in END, the state ShadowMediaPlayer takes on release.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(normal).getState());

        // OK pauses; a seek while paused leaves it paused
        s.key("DPAD_CENTER");
        assertFalse(low.isPlaying());
        s.key("DPAD_RIGHT");
        s.idle(1500);
        // The 1.5 s idle gives a resume after the seek time to happen, and none does.
        assertFalse(low.isPlaying());
    }

    @Test
    public void paidVideoTrialEndsAtThirtySecondsInBuyScreen() throws Exception {
        // 10000002 signs in as a user whose vipFlag is 0.
        EgretReaderTest.signIn(server, "10000002");
        Screens s = openVideo();
        play(s, 20);
        assertNotNull(s.top(VideoPlayer.class));
        // With the 5.5 s from openVideo, 20 s leaves the video short of 30 s and 6 more pass it;
        // the buy screen then opens.
        play(s, 6);
        assertTrue(s.waitFor(() -> s.top(BuyActivity.class) != null, 2000));
        assertEquals("v02", ((XBook) s.top().getIntent().getSerializableExtra("book")).orid);
        MediaPlayer normal = player("normal");
        // Playback stopped between 30 s and 31.5 s, at the end of the trial.
        assertTrue(normal.getCurrentPosition() >= 30000 && normal.getCurrentPosition() < 31500);
        assertTrue(!normal.isPlaying());
        // Back on the buy screen cancels: the player closes
        s.key("BACK");
        s.idle(500);
        assertNotNull(s.top(HomeActivity.class));
    }

    @Test
    public void seekPastTrialIsRefusedAndSignedOutGetsPayPage() {
        Screens s = openVideo();
        play(s, 20);
        MediaPlayer normal = player("normal");
        int before = normal.getCurrentPosition();
        s.key("DPAD_RIGHT");
        // After about 25 s, a 5 s seek would pass 30 s, so it is refused: the position stays under
        // 30 s and moves less than 1 s.
        assertTrue(normal.getCurrentPosition() < 30000);
        assertTrue(normal.getCurrentPosition() - before < 1000);
        // Nobody is signed in, so the refusal opens the pay page.
        assertNotNull(s.top(PayActivity.class));
    }

    @Test
    public void vipPlaysPastTrialAndCompletionOpensPlayEnd() throws Exception {
        // 10000001 signs in as a VIP user, for whom the trial limit does not apply.
        EgretReaderTest.signIn(server, "10000001");
        Screens s = openVideo();
        play(s, 28);
        assertNotNull(s.top(VideoPlayer.class));
        MediaPlayer normal = player("normal");
        int before = normal.getCurrentPosition();
        s.key("DPAD_RIGHT");
        // Unlike the refused seek, this one passes 30 s and moves the full step.
        assertTrue(normal.getCurrentPosition() - before >= 5000);
        // 40 more seconds carry the 60 s clip to completion, which opens the play-end screen with
        // the same book under "xbook".
        play(s, 40);
        assertTrue(s.waitFor(() -> s.top(PlayEndActivity.class) != null, 2000));
        assertEquals("v02", ((XBook) s.top().getIntent().getSerializableExtra("xbook")).orid);
    }
}
