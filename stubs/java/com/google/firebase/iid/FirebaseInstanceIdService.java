// Stand-in for Firebase's FirebaseInstanceIdService: a Service that FirebaseInstanceId starts when
// the token is made; each start calls onTokenRefresh.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the app's service that hears of new tokens.
 */
public class FirebaseInstanceIdService extends Service {

    /** Called when the token has been made; read it with FirebaseInstanceId.getToken(). */
    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
