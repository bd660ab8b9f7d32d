// Stand-in for the Facebook SDK's CallbackManager: the host's onActivityResult hands it every
// activity result, and it passes the ones it knows (the sign-in screen's, registered by
// LoginManager.registerCallback) to their handler.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes activity results to the SDK parts waiting for them.
 */
public final class CallbackManager {

    /** Handles the result of one request code. */
    public interface Callback {
        void onActivityResult(int resultCode, Intent data);
    }

    /** Makes CallbackManagers. */
    public static class Factory {

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private final Map<Integer, Callback> callbacks = new HashMap<>();

    private CallbackManager() {
    }

    public void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    /** True when the result belonged to a registered request code and was handled. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        callback.onActivityResult(resultCode, data);
        return true;
    }
}
