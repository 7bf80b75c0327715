package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android player API (not served by any registry): loads a video's
 * thumbnail into a YouTubeThumbnailView until it is released.
 */
public interface YouTubeThumbnailLoader {

    /** Throws IllegalStateException once the loader is released. */
    void setVideo(String videoId);

    void release();
}
