// Stand-in for play-services-gcm's GcmListenerService: a push service, so the app's listener (the
// service it declares for com.google.android.c2dm.intent.RECEIVE) gets each message that
// GoogleCloudMessaging.deliver starts it with, and stops after handing it on.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/** Base of the app's listener for pushed messages. */
public abstract class GcmListenerService extends Service {

    /** One pushed message: its sender and its data (string values). */
    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle data = intent != null && intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
        String from = data.getString(GoogleCloudMessaging.EXTRA_FROM);
        data.remove(GoogleCloudMessaging.EXTRA_FROM);
        onMessageReceived(from, data);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
