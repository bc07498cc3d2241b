// Stand-in for ijkplayer: there are no native libraries to load, so loading and profiling do
// nothing. IjkPlayerView's stand-in reports itself through an instance of it.
package tv.danmaku.ijk.media.player;

public class IjkMediaPlayer implements IMediaPlayer {

    public static void loadLibrariesOnce(Object libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }
}
