/*
 * Plays a video from a path with a MediaPlayer drawn on a SurfaceView, and lays an overlay on top:
 * a top bar, a bottom bar, a lock button, a loading spinner and an error panel, all built in code.
 * Every playback change goes through mPlayerCallback.onStateChanged. That call stores mState, sets
 * the spinner, error panel and play label, and starts or stops the 500 ms progress loop.
 * startPlayVideo opens the player at once if the surface exists; otherwise it marks PREPARING and
 * surfaceCreated opens it later. mIsStopped and mResumeOnStart carry playback across onStop and
 * onStart. The main-thread handler runs the progress and auto-hide tasks.
 */
package com.quaneza.hackhome.ui.videoPlayer;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quaneza.hackhome.bean.IVideoInfo;
import com.quaneza.hackhome.listener.OnVideoControlListener;
import com.quaneza.hackhome.listener.PlayerCallback;

import java.io.IOException;
import java.util.Locale;

/**
 * 视频播放控件：MediaPlayer播放网络视频，画面按比例居中，点击显示/隐藏控制栏
 * (返回、标题、播放暂停、进度、全屏、横屏时的锁定)，出错时显示重试。
 * 所在Activity在onPause/onResume/onDestroy里分别调用onStop/onStart/onDestroy。
 */
public class BDVideoView extends FrameLayout {

    /**
     * These are the values of mState. Only PLAYING keeps the progress loop running and arms the
     * auto-hide timer, and ERROR stops the controller from being shown at all.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_COMPLETED = 4;
    public static final int STATE_ERROR = 5;

    /** 控制栏自动隐藏的时间 */
    private static final long CONTROLLER_SHOW_TIME = 4000;
    /**
     * Milliseconds between seek bar and time text refreshes while playing.
     */
    private static final long PROGRESS_UPDATE_INTERVAL = 500;

    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private MediaPlayer mMediaPlayer;
    private int mState = STATE_IDLE;
    private IVideoInfo mVideoInfo;
    /**
     * Both stay 0 until the player reports a size, and fitSurfaceSize does nothing while either is
     * 0. releasePlayer sets them back to 0.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    /** onStop时正在播放，onStart时要继续 */
    private boolean mResumeOnStart;
    /** 处于onStop和onStart之间(页面不可见) */
    private boolean mIsStopped;
    /**
     * Has an effect only in landscape; onConfigurationChanged clears it on return to portrait.
     */
    private boolean mIsLock;
    /**
     * -3 means no height is saved. It is used because MATCH_PARENT (-1) and WRAP_CONTENT (-2) are
     * real layout heights that may need saving.
     */
    private int mPortraitHeight = -3;

    private OnVideoControlListener mOnVideoControlListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private ProgressBar mLoading;
    private LinearLayout mTopBar;
    private TextView mTitleText;
    private LinearLayout mBottomBar;
    private TextView mPlayBtn;
    private TextView mCurrentTimeText;
    private TextView mTotalTimeText;
    private SeekBar mSeekBar;
    private TextView mFullScreenBtn;
    private TextView mLockBtn;
    private LinearLayout mErrorLayout;
    /**
     * The MediaPlayer "what" code of the last error, or MEDIA_ERROR_UNKNOWN when opening failed;
     * handed to onRetry.
     */
    private int mErrorStatus;
    /**
     * True while the user holds the seek bar thumb. It stops updateProgress from moving the thumb
     * and stops showController from arming the auto-hide.
     */
    private boolean mIsDragging;

    /**
     * Posted by showController. Every show and hide removes it first, so at most one is pending.
     */
    private final Runnable mHideControllerTask = new Runnable() {
        @Override
        public void run() {
            hideController();
        }
    };

    /**
     * Reposts itself only while PLAYING. onStateChanged removes it before it may post it again, so
     * only one loop runs.
     */
    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (mState == STATE_PLAYING) {
                mHandler.postDelayed(this, PROGRESS_UPDATE_INTERVAL);
            }
        }
    };

    /**
     * 播放器事件都经由这里更新界面
     */
    private final PlayerCallback mPlayerCallback = new PlayerCallback() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            // The seek bar max is the duration in milliseconds, so progress, seekTo and formatTime
            // all work in milliseconds.
            mTotalTimeText.setText(formatTime(mediaPlayer.getDuration()));
            mSeekBar.setMax(mediaPlayer.getDuration());
            // Preparing is asynchronous, so the page may have gone to the background before this
            // arrives.
            if (mIsStopped) {
                // 准备好时页面已不可见，等onStart再播放
                mResumeOnStart = true;
                onStateChanged(STATE_PAUSED);
                return;
            }
            mediaPlayer.start();
            onStateChanged(STATE_PLAYING);
            showController();
        }

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            onStateChanged(STATE_COMPLETED);
            // Jumps the thumb to the end, since the last periodic update can be up to 500 ms short
            // of it.
            mSeekBar.setProgress(mSeekBar.getMax());
            mCurrentTimeText.setText(mTotalTimeText.getText());
            showControllerForever();
        }

        @Override
        public void onError(MediaPlayer mediaPlayer, int what, int extra) {
            // The listener set in openVideo returns true after this, so MediaPlayer treats the
            // error as handled and does not follow it with onCompletion.
            mErrorStatus = what;
            onStateChanged(STATE_ERROR);
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
            // Scales the buffered percent onto the millisecond range; for example, max 120000 at
            // 25 percent gives 30000.
            mSeekBar.setSecondaryProgress(mSeekBar.getMax() * percent / 100);
        }

        @Override
        public void onLoadingChanged(boolean isBuffering) {
            mLoading.setVisibility(isBuffering ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
            mVideoWidth = width;
            mVideoHeight = height;
            // Uses the view's current size. If the view is not laid out yet, fitSurfaceSize
            // returns and onSizeChanged fits the surface later.
            fitSurfaceSize(getWidth(), getHeight());
        }

        @Override
        public void onStateChanged(int playbackState) {
            mState = playbackState;
            // Removing the task before a possible post keeps a single progress loop, and stops it
            // in every state but PLAYING.
            mHandler.removeCallbacks(mProgressTask);
            mLoading.setVisibility(playbackState == STATE_PREPARING ? View.VISIBLE : View.GONE);
            mErrorLayout.setVisibility(playbackState == STATE_ERROR ? View.VISIBLE : View.GONE);
            mPlayBtn.setText(playbackState == STATE_PLAYING ? "暂停" : "播放");
            if (playbackState == STATE_PLAYING) {
                mHandler.post(mProgressTask);
            }
            // Also covered by showControllerForever, which refuses to show anything in ERROR, so
            // the bars stay hidden until the state changes.
            if (playbackState == STATE_ERROR) {
                hideController();
            }
        }
    };

    public BDVideoView(Context context) {
        this(context, null);
    }

    public BDVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BDVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        // The surface is added first: a FrameLayout draws its children in the order they were
        // added, so the controller views drawn later sit above the video.
        initSurface(context);
        initController(context);
    }

    private void initSurface(Context context) {
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mSurfaceHolder = holder;
                // The surface is recreated after returning from the background while the player
                // still exists; the new holder only needs attaching.
                if (mMediaPlayer != null) {
                    mMediaPlayer.setDisplay(holder);
                } else if (mVideoInfo != null && mState == STATE_PREPARING) {
                    // startPlayVideo时surface还没创建好
                    openVideo();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Detaches the player so it does not draw to a destroyed surface. Until
                // surfaceCreated runs again, startPlayVideo takes its waiting branch.
                mSurfaceHolder = null;
                if (mMediaPlayer != null) {
                    mMediaPlayer.setDisplay(null);
                }
            }
        });
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // fitSurfaceSize later shrinks these params to the video's proportions; the centre gravity
        // keeps the black bars even on both sides.
        params.gravity = Gravity.CENTER;
        addView(mSurfaceView, params);
    }

    private void initController(Context context) {
        mLoading = new ProgressBar(context);
        mLoading.setVisibility(View.GONE);
        LayoutParams loadingParams = new LayoutParams(dp(40), dp(40));
        loadingParams.gravity = Gravity.CENTER;
        addView(mLoading, loadingParams);

        // 顶部：返回 + 标题
        mTopBar = new LinearLayout(context);
        mTopBar.setOrientation(LinearLayout.HORIZONTAL);
        mTopBar.setGravity(Gravity.CENTER_VERTICAL);
        mTopBar.setBackgroundColor(Color.parseColor("#66000000"));
        mTopBar.setPadding(dp(8), dp(6), dp(8), dp(6));
        TextView backBtn = createTextButton(context, "〈");
        backBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnVideoControlListener != null) {
                    mOnVideoControlListener.onBack();
                }
            }
        });
        mTopBar.addView(backBtn);
        mTitleText = new TextView(context);
        mTitleText.setTextColor(Color.WHITE);
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTitleText.setSingleLine(true);
        mTitleText.setEllipsize(TextUtils.TruncateAt.END);
        mTitleText.setPadding(dp(8), 0, 0, 0);
        mTopBar.addView(mTitleText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        LayoutParams topParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        topParams.gravity = Gravity.TOP;
        addView(mTopBar, topParams);

        // 底部：播放暂停、当前时间、进度条、总时长、全屏
        mBottomBar = new LinearLayout(context);
        mBottomBar.setOrientation(LinearLayout.HORIZONTAL);
        mBottomBar.setGravity(Gravity.CENTER_VERTICAL);
        mBottomBar.setBackgroundColor(Color.parseColor("#66000000"));
        mBottomBar.setPadding(dp(8), dp(4), dp(8), dp(4));
        mPlayBtn = createTextButton(context, "播放");
        mPlayBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
        mBottomBar.addView(mPlayBtn);
        mCurrentTimeText = createTimeText(context);
        mBottomBar.addView(mCurrentTimeText);
        mSeekBar = new SeekBar(context);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only a user drag sets the time text here; during playback updateProgress sets
                // it.
                if (fromUser) {
                    mCurrentTimeText.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mIsDragging = true;
                // The controller stays up for the whole drag; onStopTrackingTouch rearms the timer
                // through showController.
                showControllerForever();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mIsDragging = false;
                // Seeks only in states where the player has been prepared; in IDLE, PREPARING or
                // ERROR the drag does not seek.
                if (mMediaPlayer != null && (mState == STATE_PLAYING || mState == STATE_PAUSED
                        || mState == STATE_COMPLETED)) {
                    mMediaPlayer.seekTo(seekBar.getProgress());
                    // After completion the player stands at the end, so a seek must also start it
                    // again to play from the new position.
                    if (mState == STATE_COMPLETED) {
                        mMediaPlayer.start();
                        mPlayerCallback.onStateChanged(STATE_PLAYING);
                    }
                }
                // mIsDragging is already false here, so showController can arm the auto-hide if
                // playback is running.
                showController();
            }
        });
        mBottomBar.addView(mSeekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mTotalTimeText = createTimeText(context);
        mBottomBar.addView(mTotalTimeText);
        mFullScreenBtn = createTextButton(context, "全屏");
        mFullScreenBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnVideoControlListener != null) {
                    mOnVideoControlListener.onFullScreen();
                }
            }
        });
        mBottomBar.addView(mFullScreenBtn);
        LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bottomParams.gravity = Gravity.BOTTOM;
        addView(mBottomBar, bottomParams);

        // 横屏时左侧的锁定按钮，锁定后隐藏其他控制，返回键也不退出全屏
        mLockBtn = createTextButton(context, "锁定");
        mLockBtn.setBackgroundColor(Color.parseColor("#66000000"));
        mLockBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsLock = !mIsLock;
                mLockBtn.setText(mIsLock ? "解锁" : "锁定");
                // Redraws at once: locked landscape shows only the lock button, unlocked shows the
                // bars again.
                showController();
            }
        });
        LayoutParams lockParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lockParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        lockParams.leftMargin = dp(12);
        addView(mLockBtn, lockParams);

        // 出错提示
        mErrorLayout = new LinearLayout(context);
        mErrorLayout.setOrientation(LinearLayout.VERTICAL);
        mErrorLayout.setGravity(Gravity.CENTER);
        // A clickable panel takes taps itself, so taps on it do not reach this view's onTouchEvent
        // and do not bring up the controller over the error.
        mErrorLayout.setClickable(true);
        TextView errorText = new TextView(context);
        errorText.setTextColor(Color.WHITE);
        errorText.setText("视频加载失败");
        mErrorLayout.addView(errorText);
        TextView retryBtn = createTextButton(context, "重试");
        retryBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This view does not reopen the video itself; the listener receives the error code
                // and decides what to do.
                mErrorLayout.setVisibility(View.GONE);
                if (mOnVideoControlListener != null) {
                    mOnVideoControlListener.onRetry(mErrorStatus);
                }
            }
        });
        LinearLayout.LayoutParams retryParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        retryParams.topMargin = dp(10);
        mErrorLayout.addView(retryBtn, retryParams);
        mErrorLayout.setVisibility(View.GONE);
        addView(mErrorLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The controller starts hidden; the first tap or onPrepared shows it.
        hideController();
    }

    public void setOnVideoControlListener(OnVideoControlListener listener) {
        mOnVideoControlListener = listener;
    }

    /**
     * 播放视频：getVideoPath为地址，getVideoTitle显示在顶部
     */
    public void startPlayVideo(IVideoInfo info) {
        mVideoInfo = info;
        // A null info is allowed. It clears the title, and openVideo turns it into STATE_ERROR.
        mTitleText.setText(info == null ? null : info.getVideoTitle());
        mErrorLayout.setVisibility(View.GONE);
        if (mSurfaceHolder != null) {
            openVideo();
        } else {
            // 等surface创建后在surfaceCreated里开始
            releasePlayer();
            mPlayerCallback.onStateChanged(STATE_PREPARING);
        }
    }

    /**
     * 横屏锁定状态
     */
    public boolean isLock() {
        return mIsLock;
    }

    /**
     * 页面不可见时暂停
     */
    public void onStop() {
        // Set even when nothing is playing, so an onPrepared that arrives while hidden pauses
        // instead of starting.
        mIsStopped = true;
        if (mMediaPlayer != null && mState == STATE_PLAYING) {
            mMediaPlayer.pause();
            // Only a video that was playing resumes; one paused by the user stays paused after
            // onStart.
            mResumeOnStart = true;
            mPlayerCallback.onStateChanged(STATE_PAUSED);
        }
    }

    /**
     * 页面回到前台时继续之前的播放
     */
    public void onStart() {
        mIsStopped = false;
        // Resumes only if the player still exists and is still paused. The flag is cleared every
        // time, so a stale flag cannot restart playback later.
        if (mResumeOnStart && mMediaPlayer != null && mState == STATE_PAUSED) {
            mMediaPlayer.start();
            mPlayerCallback.onStateChanged(STATE_PLAYING);
        }
        mResumeOnStart = false;
    }

    public void onDestroy() {
        // Drops the pending progress and auto-hide tasks on mHandler before the player goes away.
        mHandler.removeCallbacksAndMessages(null);
        releasePlayer();
        // Later taps on the back, full screen or retry buttons then reach no listener.
        mOnVideoControlListener = null;
    }

    private void openVideo() {
        // Each open starts from IDLE with a fresh player and a zeroed seek bar and times.
        releasePlayer();
        if (mVideoInfo == null || TextUtils.isEmpty(mVideoInfo.getVideoPath())) {
            mErrorStatus = MediaPlayer.MEDIA_ERROR_UNKNOWN;
            mPlayerCallback.onStateChanged(STATE_ERROR);
            return;
        }
        // The spinner shows from here until onPrepared changes the state.
        mPlayerCallback.onStateChanged(STATE_PREPARING);
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Keeps the screen on during playback through the display holder set below.
        mMediaPlayer.setScreenOnWhilePlaying(true);
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPlayerCallback.onPrepared(mp);
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mPlayerCallback.onCompletion(mp);
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mPlayerCallback.onError(mp, what, extra);
                // Returning true marks the error as handled, which keeps MediaPlayer from calling
                // onCompletion afterwards.
                return true;
            }
        });
        mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                mPlayerCallback.onBufferingUpdate(mp, percent);
            }
        });
        mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Buffering in mid-playback shows and hides the spinner without changing mState.
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    mPlayerCallback.onLoadingChanged(true);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    mPlayerCallback.onLoadingChanged(false);
                }
                return false;
            }
        });
        mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                mPlayerCallback.onVideoSizeChanged(mp, width, height);
            }
        });
        try {
            mMediaPlayer.setDataSource(mVideoInfo.getVideoPath());
            // Both callers reach this point only with a non-null holder.
            mMediaPlayer.setDisplay(mSurfaceHolder);
            // Returns at once. The listeners above fire later on the main thread, which created
            // the player, so they may touch views directly.
            mMediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            e.printStackTrace();
            mErrorStatus = MediaPlayer.MEDIA_ERROR_UNKNOWN;
            mPlayerCallback.onStateChanged(STATE_ERROR);
        }
    }

    private void releasePlayer() {
        mHandler.removeCallbacks(mProgressTask);
        if (mMediaPlayer != null) {
            // Resets before releasing, and nulls the field so every other method sees there is no
            // player.
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mVideoWidth = 0;
        mVideoHeight = 0;
        // The state is set directly, so the label, spinner and error panel only update at the
        // caller's next onStateChanged; onDestroy makes none.
        mState = STATE_IDLE;
        mSeekBar.setProgress(0);
        mSeekBar.setSecondaryProgress(0);
        mCurrentTimeText.setText(formatTime(0));
        mTotalTimeText.setText(formatTime(0));
    }

    /**
     * Taps in IDLE, PREPARING and ERROR do nothing: either there is no player, or the state
     * matches neither branch.
     */
    private void togglePlay() {
        if (mMediaPlayer == null) {
            return;
        }
        if (mState == STATE_PLAYING) {
            mMediaPlayer.pause();
            mPlayerCallback.onStateChanged(STATE_PAUSED);
            // A paused video keeps its controller up with no timer.
            showControllerForever();
        } else if (mState == STATE_PAUSED || mState == STATE_COMPLETED) {
            mMediaPlayer.start();
            mPlayerCallback.onStateChanged(STATE_PLAYING);
            showController();
        }
    }

    private void updateProgress() {
        // Skipped while dragging, so the loop does not pull the thumb away from the user's finger.
        if (mMediaPlayer == null || mIsDragging) {
            return;
        }
        int position = mMediaPlayer.getCurrentPosition();
        mSeekBar.setProgress(position);
        mCurrentTimeText.setText(formatTime(position));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger lifting toggles the controller. Returning true for every action lets
        // this view receive the UP that follows its DOWN.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // Counting the lock button makes a tap in locked landscape, where only that button
            // shows, hide the controller.
            if (mBottomBar.getVisibility() == View.VISIBLE || mLockBtn.getVisibility() == View.VISIBLE) {
                hideController();
            } else {
                showController();
            }
        }
        return true;
    }

    /**
     * 显示控制栏，几秒后自动隐藏
     */
    private void showController() {
        showControllerForever();
        // For example, while playing the bars hide after 4000 ms; when paused or completed they
        // stay up.
        if (mState == STATE_PLAYING && !mIsDragging) {
            mHandler.postDelayed(mHideControllerTask, CONTROLLER_SHOW_TIME);
        }
    }

    private void showControllerForever() {
        mHandler.removeCallbacks(mHideControllerTask);
        // In ERROR nothing is shown; the error panel alone is visible.
        if (mState == STATE_ERROR) {
            return;
        }
        boolean landscape = isLandscape();
        mLockBtn.setVisibility(landscape ? View.VISIBLE : View.GONE);
        // The lock button shows only in landscape. In portrait the bars show whatever mIsLock
        // holds.
        int barsVisibility = (landscape && mIsLock) ? View.GONE : View.VISIBLE;
        mTopBar.setVisibility(barsVisibility);
        mBottomBar.setVisibility(barsVisibility);
        // The label follows the current orientation; the listener's onFullScreen does the
        // rotating.
        mFullScreenBtn.setText(landscape ? "退出全屏" : "全屏");
    }

    private void hideController() {
        mHandler.removeCallbacks(mHideControllerTask);
        mTopBar.setVisibility(View.GONE);
        mBottomBar.setVisibility(View.GONE);
        mLockBtn.setVisibility(View.GONE);
    }

    private boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            // 横屏时铺满，竖屏时恢复布局里的高度
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // The height is saved only when none is stored, so a second landscape change
                // cannot overwrite it with MATCH_PARENT.
                if (mPortraitHeight == -3) {
                    mPortraitHeight = params.height;
                }
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                // Puts back the saved height and clears the slot for the next rotation.
                if (mPortraitHeight != -3) {
                    params.height = mPortraitHeight;
                    mPortraitHeight = -3;
                }
                // Leaving landscape always unlocks, so portrait never starts with hidden bars.
                mIsLock = false;
                mLockBtn.setText("锁定");
            }
            // Applying the params requests a new layout; the size change then reaches
            // onSizeChanged and refits the surface.
            setLayoutParams(params);
        }
        // Redraws the controller for the new orientation and rearms the auto-hide if playing.
        showController();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs on every size change, including rotation, so the picture keeps the video's
        // proportions.
        fitSurfaceSize(w, h);
    }

    /**
     * 按视频宽高比把画面缩放到控件内居中
     */
    private void fitSurfaceSize(int width, int height) {
        if (mVideoWidth <= 0 || mVideoHeight <= 0 || width <= 0 || height <= 0) {
            return;
        }
        int surfaceWidth = width;
        // Fits the width first. For a 1080x608 view and a 1280x720 video, the height is
        // 1080*720/1280 = 607, so the surface is 1080x607. For a 1920x1080 view and a 720x1280
        // video, the height would be 3413, over 1080, so it becomes 1080x607 the other way.
        int surfaceHeight = width * mVideoHeight / mVideoWidth;
        if (surfaceHeight > height) {
            surfaceHeight = height;
            surfaceWidth = height * mVideoWidth / mVideoHeight;
        }
        final LayoutParams params = (LayoutParams) mSurfaceView.getLayoutParams();
        // Only a changed size is applied. Applying it requests another layout and another
        // onSizeChanged, and this check ends that cycle.
        if (params.width != surfaceWidth || params.height != surfaceHeight) {
            params.width = surfaceWidth;
            params.height = surfaceHeight;
            // onSizeChanged处于布局过程中，延后到下一帧再请求布局
            post(new Runnable() {
                @Override
                public void run() {
                    mSurfaceView.setLayoutParams(params);
                }
            });
        }
    }

    private TextView createTextButton(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        button.setGravity(Gravity.CENTER);
        button.setPadding(dp(8), dp(6), dp(8), dp(6));
        return button;
    }

    private TextView createTimeText(Context context) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setPadding(dp(4), 0, dp(4), 0);
        textView.setText(formatTime(0));
        return textView;
    }

    private static String formatTime(int millis) {
        // Negative input counts as 0. For example, 65000 ms gives "01:05" and 3725000 ms gives
        // "1:02:05"; hours show only when nonzero.
        int totalSeconds = Math.max(millis, 0) / 1000;
        int hours = totalSeconds / 3600;
        int minutes = totalSeconds % 3600 / 60;
        int seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    private int dp(float value) {
        // Adding 0.5 before truncating rounds to the nearest pixel; 3 dp at density 1.5 gives 4.5
        // + 0.5, so 5.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
