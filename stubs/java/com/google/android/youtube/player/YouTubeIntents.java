package com.google.android.youtube.player;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the YouTube Android player API (not served by any registry): asks the
 * PackageManager whether an app that plays YouTube videos is installed.
 */
public final class YouTubeIntents {

    public static boolean canResolvePlayVideoIntent(Context context) {
        Intent play = new Intent(Intent.ACTION_VIEW, Uri.parse(YouTubeStandalonePlayer.SCHEME));
        return !context.getPackageManager().queryIntentActivities(play, 0).isEmpty();
    }
}
