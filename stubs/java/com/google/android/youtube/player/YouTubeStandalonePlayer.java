package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the YouTube Android player API (not served by any registry): the intent that
 * plays one video in the installed YouTube player app.
 */
public final class YouTubeStandalonePlayer {

    static final String SCHEME = "vnd.youtube:";

    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(SCHEME + videoId));
    }
}
