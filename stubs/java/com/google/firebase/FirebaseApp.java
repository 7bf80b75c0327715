package com.google.firebase;

import android.content.Context;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Firebase (served only in builds that need Google Play services and the push
 * server): no Firebase app is ever configured here, so the list is empty.
 */
public class FirebaseApp {

    public static List<FirebaseApp> getApps(Context context) {
        return Collections.emptyList();
    }
}
