// Stand-in for ijkplayer: the media player interface, as far as its listeners are used.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }
}
