package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android player API (not served by any registry): the outcome of an
 * initialize call. The stand-in only ever succeeds.
 */
public enum YouTubeInitializationResult {
    SUCCESS
}
