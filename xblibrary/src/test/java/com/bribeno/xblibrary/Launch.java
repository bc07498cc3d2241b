package com.bribeno.xblibrary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubs.host.Screens;
import stubs.server.ContentServer;

/** The older app's start (README): the content stand-in, the launcher activity, the keys of -Dkeys, its texts and a PNG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void start() throws Exception {
        ContentServer.start();
        // the device's player: every stream and asset plays for a minute
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 200));
        Screens screens = Screens.launcher();
        screens.idle(4000);
        screens.keys(System.getProperty("keys"));
        screens.idle(3000);
        System.out.println("== " + screens.top().getClass().getSimpleName());
        for (String text : screens.texts()) System.out.println(text);
        screens.shot("target/launch.png");
        System.out.println("== screenshot target/launch.png");
    }
}
