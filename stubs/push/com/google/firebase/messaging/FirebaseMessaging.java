/*
 * Stand-in for the push messaging SDK (Firebase Cloud Messaging). The real one registers with
 * Google's servers, which no run here may reach, so this one only logs each topic that the app
 * subscribes to and completes the subscription at once. Nothing is ever pushed.
 */
package com.google.firebase.messaging;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        Log.d("FirebaseMessaging", "subscribed to " + topic);
        return Tasks.forResult(null);
    }
}
