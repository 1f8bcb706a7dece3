/*
 * Shows one image full screen for the URL given in its arguments. A URL containing "gif" is played
 * as an animation in a plain ImageView. Any other URL is decoded to a bitmap and placed in a
 * ZoomImageView. Tapping or touching the image finishes the host activity. Zoom is reset when the
 * page is hidden, and the Glide loads are cleared on destroy.
 */
package com.quaneza.hackhome.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.ui.OnImageTouchedListener;
import com.quaneza.hackhome.ui.ZoomImageView;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.StatusBarUtil;

public class topicimageFragment extends BaseFragment {
    private ZoomImageView iv_image_detales;
    private ImageView iv_gifimg;
    private String imageUrl;
    /**
     * Keeps the bitmap load's target so onDestroy can cancel it with Glide.clear; it is only set
     * on the non-GIF path.
     */
    private SimpleTarget<Bitmap> bitmapTarget;

    /**
     * The URL is stored in the arguments Bundle and read back in initView.
     */
    public static topicimageFragment newInstance(String imageUrl) {
        topicimageFragment newFragment = new topicimageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("imageUrl", imageUrl);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    /**
     * 重写该方法的主要目的是：fragment转为不可见时（切换到别的fragment时）重置原来那个图片的大小信息
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The null check covers calls made before initView has created the view; hiding the page
        // resets zoom so a returning user sees the image at normal size.
        if (!isVisibleToUser && iv_image_detales != null) {
            iv_image_detales.resetImage();
        }
    }

    @Override
    public View initView() {
        // Turns the status bar black to match the full-screen image.
        StatusBarUtil.setColor(getActivity(), CommonUtil.getColor(R.color.black_color));
        Bundle arguments = getArguments();
        if (arguments != null) {
            imageUrl = arguments.getString("imageUrl");
        }
        // Inflated with the application context from App rather than the activity.
        View view = View.inflate(App.context, R.layout.activity_image, null);
        iv_image_detales = (ZoomImageView) view.findViewById(R.id.iv_image_detales);
        iv_gifimg = (ImageView) view.findViewById(R.id.iv_gifimg);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the view made visible in initData was loaded, so visibility decides which view, and
        // for the zoom view which target, gets cleared.
        if (iv_image_detales != null && iv_image_detales.getVisibility() == View.VISIBLE) {
            releaseImageViewResouce(iv_image_detales);
            Glide.clear(bitmapTarget);
        }
        if (iv_gifimg != null && iv_gifimg.getVisibility() == View.VISIBLE) {
            releaseImageViewResouce(iv_gifimg);
        }

    }

    /**
     * 释放imageView资源，一般在onDestroy中调用
     *
     * @param imageView
     */
    public static void releaseImageViewResouce(ImageView imageView) {
        // Null-tolerant, so it can be called on views that were never found.
        if (imageView != null) {
            Glide.clear(imageView);
        }
    }

    @Override
    public void initData() {

        // The check matches "gif" anywhere in the URL, not just the extension. For example, both
        // ".../a.gif" and ".../gifs/b.jpg" take the GIF path.
        if (imageUrl.contains("gif")) {
            iv_image_detales.setVisibility(View.GONE);
            iv_gifimg.setVisibility(View.VISIBLE);
            // DiskCacheStrategy.SOURCE caches the downloaded original. The GIF path sets an error
            // drawable but no placeholder.
            Glide.with(App.context)
                    .load(imageUrl)
                    .asGif()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.drawable.aa_photo_empty)
                    .into(iv_gifimg);
            iv_gifimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on the GIF closes the whole host activity with the splash-style
                    // transition.
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.enteranim_splash, R.anim.exitanim_splash);
                }
            });
        } else {
            iv_image_detales.setVisibility(View.VISIBLE);
            iv_gifimg.setVisibility(View.GONE);
            // Loads into a SimpleTarget instead of the view, so the bitmap is handed to
            // ZoomImageView manually in onResourceReady. The assignment also records the target
            // for onDestroy.
            Glide.with(App.context)
                    .load(imageUrl)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.aa_photo_empty)
                    .error(R.drawable.aa_photo_empty)
                    .into(bitmapTarget = new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            iv_image_detales.setImageBitmap(resource);
                        }
                    });
            // The zoom view reports touches through its own listener, which closes the activity
            // the same way as the GIF tap.
            iv_image_detales.setOnImageTouchedListener(new OnImageTouchedListener() {
                @Override
                public void onImageTouched() {
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.enteranim_splash, R.anim.exitanim_splash);
                }
            });
        }
    }

}
