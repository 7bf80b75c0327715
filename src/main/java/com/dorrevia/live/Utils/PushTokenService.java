package com.dorrevia.live.Utils;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;

/**
 * Told by the push service when this device's token arrives; sends the local
 * "registrationComplete" broadcast that MainActivity listens for.
 */
public class PushTokenService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("registrationComplete"));
    }
}
