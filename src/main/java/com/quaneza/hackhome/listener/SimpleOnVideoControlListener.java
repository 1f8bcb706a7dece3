/*
 * No-op OnVideoControlListener, so subclasses override only the callbacks they need.
 */
package com.quaneza.hackhome.listener;

/**
 * 简单的基础布局回调
 */
public class SimpleOnVideoControlListener implements OnVideoControlListener {
  @Override public void onBack() {

  }

  @Override public void onFullScreen() {

  }

  @Override public void onRetry(int errorStatus) {

  }
}
