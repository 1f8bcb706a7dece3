package com.quaneza.hackhome.listener;

/**
 * 基础布局控制接口回调
 */
public interface OnVideoControlListener {
  /**
   * 回调返回事件
   */
  void onBack();

  /**
   * 回调全屏事件
   */
  void onFullScreen();

  /**
   * 回调重试事件
   */
  void onRetry(int errorStatus);
}
