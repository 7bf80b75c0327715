package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android player API (not served by any registry): loads a video's
 * thumbnail into a YouTubeThumbnailView.
 */
public interface YouTubeThumbnailLoader {

    void setVideo(String videoId);
}
