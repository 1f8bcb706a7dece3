package com.quaneza.hackhome.listener;

import android.media.MediaPlayer;

/**
 * Every method must be implemented; there is no empty-default adapter for this interface.
 */
public interface PlayerCallback {
  void onPrepared(MediaPlayer mediaPlayer);

  /**
   * 回调视频播放结束
   *
   * @param mediaPlayer
   */
  void onCompletion(MediaPlayer mediaPlayer);

  /**
   * 当视频出错时调用
   *
   * @param what  出错的类型
   * @param extra 额外的参数
   */
  void onError(MediaPlayer mediaPlayer, int what, int extra);

  /**
   * 缓冲进度更新时调用
   *
   * @param mediaPlayer
   * @param percent     缓冲的百分比
   */
  void onBufferingUpdate(MediaPlayer mediaPlayer, int percent);

  /**
   * 缓冲状态变化时调用
   *
   * @param isBuffering
   */
  void onLoadingChanged(boolean isBuffering);

  /**
   * 视频尺寸变化时调用
   *
   * @param mediaPlayer
   * @param width
   * @param height
   */
  void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height);

  /**
   * playbackState is a plain int code whose values are chosen by the caller that fires it.
   */
  void onStateChanged(int playbackState);
}
