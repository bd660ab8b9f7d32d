// Stand-in for Firebase's FirebaseInstanceId: the token is a random id made once per install and
// kept in SharedPreferences. When it is made, the app's FirebaseInstanceIdService subclasses
// declared in the manifest are started so that their onTokenRefresh runs.
package com.google.firebase.iid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import java.util.UUID;

/**
 * The app install's identity for push messages.
 */
public class FirebaseInstanceId {

    private static final String PREFS = "firebase_instance_id";

    private static final String KEY_TOKEN = "token";

    private static Context applicationContext;

    private static FirebaseInstanceId instance;

    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context;
    }

    /** Called by FirebaseInstanceIdProvider when the app's process starts. */
    static synchronized void setApplicationContext(Context context) {
        applicationContext = context;
        instance = null;
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            if (applicationContext == null) {
                throw new IllegalStateException("FirebaseInstanceId is not initialized: the manifest's "
                        + FirebaseInstanceIdProvider.class.getName() + " has not been created");
            }
            instance = new FirebaseInstanceId(applicationContext);
        }
        return instance;
    }

    /** This install's token, made on first use and kept from then on. */
    public synchronized String getToken() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_TOKEN, token).apply();
            notifyServices();
        }
        return token;
    }

    private void notifyServices() {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            if (info.services == null) {
                return;
            }
            for (ServiceInfo service : info.services) {
                Class<?> type = Class.forName(service.name);
                if (FirebaseInstanceIdService.class.isAssignableFrom(type)) {
                    context.startService(new Intent().setClassName(context, service.name));
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
