/*
 * Callback interface with a single no-argument method, onImageTouched, for implementers.
 */
package com.quaneza.hackhome.ui;

public interface OnImageTouchedListener {

    public void onImageTouched();
}
