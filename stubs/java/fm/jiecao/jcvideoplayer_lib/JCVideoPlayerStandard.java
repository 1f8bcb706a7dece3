// Stand-in for the JieCaoVideoPlayer library (fm.jiecao.jcvideoplayer_lib), not served by any registry: only the members this app calls.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The player with a thumbnail (thumbImageView, filled by the caller), a title line and a start
 * button. Tapping the thumbnail or the button plays the video; a media controller then gives
 * pause and seek.
 */
public class JCVideoPlayerStandard extends JCVideoPlayer {

    public ImageView thumbImageView;
    private TextView titleTextView;
    public ImageView startButton;
    private ProgressBar loadingProgressBar;

    public JCVideoPlayerStandard(Context context) {
        super(context);
        initStandard(context);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStandard(context);
    }

    /**
     * Unlike the library's JCVideoPlayerStandard, which inflates its layout from XML with its own
     * seek bar and back and full-screen buttons, this stub builds just four views in code and
     * leaves pause and seek to Android's MediaController.
     */
    private void initStandard(Context context) {
        setBackgroundColor(Color.BLACK);

        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleTextView.setSingleLine(true);
        int padding = dp(8);
        titleTextView.setPadding(padding, padding, padding, padding);
        addView(titleTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        startButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        startButton.setBackgroundColor(0x66000000);
        addView(startButton, new LayoutParams(dp(48), dp(48), Gravity.CENTER));

        loadingProgressBar = new ProgressBar(context);
        addView(loadingProgressBar, new LayoutParams(dp(40), dp(40), Gravity.CENTER));

        View.OnClickListener startClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVideo();
            }
        };
        startButton.setOnClickListener(startClick);
        thumbImageView.setOnClickListener(startClick);

        // The VideoView anchors the controller to this frame.
        videoView.setMediaController(new MediaController(context));

        onStateNormal();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    public void setUp(String url, String title) {
        super.setUp(url, title);
        titleTextView.setText(title);
    }

    @Override
    protected void onStateNormal() {
        thumbImageView.setVisibility(VISIBLE);
        titleTextView.setVisibility(VISIBLE);
        startButton.setVisibility(VISIBLE);
        loadingProgressBar.setVisibility(GONE);
    }

    @Override
    protected void onStatePreparing() {
        startButton.setVisibility(GONE);
        loadingProgressBar.setVisibility(VISIBLE);
    }

    @Override
    protected void onStatePlaying() {
        thumbImageView.setVisibility(GONE);
        titleTextView.setVisibility(GONE);
        startButton.setVisibility(GONE);
        loadingProgressBar.setVisibility(GONE);
    }

    @Override
    protected void onStateError() {
        Toast.makeText(getContext(), "视频播放失败", Toast.LENGTH_SHORT).show();
    }
}
