package com.dorrevia.live.adapter;

import android.view.View;

import com.google.android.youtube.player.YouTubeThumbnailLoader;

import java.util.Map;

/**
 * Releases a row's YouTube thumbnail loader when the row's view leaves the window, which the list
 * does once it drops the view (or the screen goes), and takes it out of the adapter's map.
 */
class ThumbnailLoaderRelease implements View.OnAttachStateChangeListener {

    private final Map<View, YouTubeThumbnailLoader> loaders;
    private final YouTubeThumbnailLoader loader;

    ThumbnailLoaderRelease(Map<View, YouTubeThumbnailLoader> loaders, YouTubeThumbnailLoader loader) {
        this.loaders = loaders;
        this.loader = loader;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        view.removeOnAttachStateChangeListener(this);
        loaders.remove(view);
        loader.release();
    }
}
