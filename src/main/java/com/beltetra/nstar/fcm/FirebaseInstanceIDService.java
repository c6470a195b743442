package com.beltetra.nstar.fcm;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Reads the push token of this installation when it may have changed.
 */
public class FirebaseInstanceIDService {
    private static final String TAG = "FirebaseIIDService";

    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token: " + refreshedToken);
    }
}
