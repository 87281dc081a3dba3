/*
 * Image-loading listener that puts a fallback drawable resource into an ImageView when a load
 * fails; the other loading callbacks keep the library's empty defaults.
 */
package com.belrerel.lrw.master.utils;

import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 图片加载失败时显示默认图片
 */
public class MySimpleImageLoadingListener extends SimpleImageLoadingListener {
    private int failResId;
    private ImageView imageView;

    public MySimpleImageLoadingListener(int failResId, ImageView imageView) {
        this.failResId = failResId;
        this.imageView = imageView;
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // Writes to the ImageView given at construction, not to the callback's view argument, so
        // each target view needs its own listener.
        imageView.setImageResource(failResId);
    }
}
