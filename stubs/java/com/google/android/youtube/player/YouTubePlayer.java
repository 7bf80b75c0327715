package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android player API (not served by any registry): a player that takes a
 * video id. The stand-in renders nothing.
 */
public interface YouTubePlayer {

    void loadVideo(String videoId);

    void play();

    void pause();

    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
