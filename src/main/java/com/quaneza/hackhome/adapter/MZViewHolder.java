/*
 * Holder contract: createView builds a View from a Context, and onBind fills it with data of type
 * T for a position.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.view.View;

public interface MZViewHolder<T> {
    View createView(Context context);
    void onBind(Context context, int position, T data);
}
