// Stand-in for the JieCaoVideoPlayer library (fm.jiecao.jcvideoplayer_lib), not served by any registry: only the members this app calls.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * A frame holding a VideoView. Only one player plays at a time: starting one releases the others,
 * and releaseAllVideos stops whichever is playing.
 */
public abstract class JCVideoPlayer extends FrameLayout {

    private static JCVideoPlayer sCurrentPlayer;

    protected VideoView videoView;
    protected String url;
    protected String title;

    public JCVideoPlayer(Context context) {
        super(context);
        initPlayer(context);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPlayer(context);
    }

    private void initPlayer(Context context) {
        videoView = new VideoView(context);
        videoView.setVisibility(GONE);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                onStatePlaying();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                release();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                release();
                onStateError();
                return true;
            }
        });
    }

    /**
     * Sets the source and the title. A player set up again with the source it is playing goes on
     * playing; one reused for another source stops first.
     */
    public void setUp(String url, String title) {
        if (sCurrentPlayer == this) {
            if (TextUtils.equals(this.url, url)) {
                this.title = title;
                return;
            }
            releaseAllVideos();
        }
        this.url = url;
        this.title = title;
        onStateNormal();
    }

    /** Starts this player's source, after stopping any other player. */
    protected void startVideo() {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        releaseAllVideos();
        sCurrentPlayer = this;
        videoView.setVisibility(VISIBLE);
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
        onStatePreparing();
    }

    /** Stops the player that is playing, if any. */
    public static void releaseAllVideos() {
        if (sCurrentPlayer != null) {
            JCVideoPlayer player = sCurrentPlayer;
            sCurrentPlayer = null;
            player.release();
        }
    }

    private void release() {
        if (sCurrentPlayer == this) {
            sCurrentPlayer = null;
        }
        videoView.stopPlayback();
        videoView.setVisibility(GONE);
        onStateNormal();
    }

    @Override
    protected void onDetachedFromWindow() {
        // A player scrolled out of a list or left with its page stops playing.
        if (sCurrentPlayer == this) {
            releaseAllVideos();
        }
        super.onDetachedFromWindow();
    }

    protected abstract void onStateNormal();

    protected abstract void onStatePreparing();

    protected abstract void onStatePlaying();

    protected abstract void onStateError();
}
