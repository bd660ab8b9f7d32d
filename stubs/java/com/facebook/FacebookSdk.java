// Stand-in for the Facebook SDK's FacebookSdk: sdkInitialize readies the SDK for login. The
// stand-in's sign-in service signs in the account described in a settings file,
// stubs/facebook-account.properties (relative to the working directory), or the file named by the
// system property facebook.account.file; no file means the user cancels the sign-in.
package com.facebook;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

/**
 * SDK set-up, and the sign-in service's account record.
 */
public final class FacebookSdk {

    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static synchronized boolean isInitialized() {
        return applicationContext != null;
    }

    static File accountFile() {
        return new File(System.getProperty("facebook.account.file", "stubs/facebook-account.properties"));
    }

    /**
     * The account that signs in (keys id, name, email, gender, first_name, last_name, birthday),
     * or null when the account file does not exist.
     */
    public static Properties readAccount() throws IOException {
        File file = accountFile();
        if (!file.isFile()) {
            return null;
        }
        Properties account = new Properties();
        try (Reader in = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            account.load(in);
        }
        return account;
    }
}
