/*
 * Wraps one SharedPreferences file named "onapp", private to the app, behind string get and put
 * calls. Every new LocalStorage(context) opens that same file, so an item put through one instance
 * can be read by another, as IRoidAppHelper and MyFirebaseInstanceIDService do with user_id and
 * token.
 */
package com.torderex.onapp.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value store of the signed-in user's data and app settings, kept in the app's
 * SharedPreferences. A missing key reads as "".
 */
public class LocalStorage {

    /**
     * The stored keys are these string values, not the constant names, so changing a value loses
     * whatever was saved under the old string.
     */
    public static final String user_id = "user_id";
    public static final String token = "token";
    public static final String isGusetLogin = "isGusetLogin";
    public static final String first_name = "first_name";
    public static final String last_name = "last_name";
    public static final String gender = "gender";
    public static final String birthdate = "birthdate";
    public static final String contact = "contact";
    public static final String email_id = "email_id";
    public static final String profile_pic = "profile_pic";
    public static final String origin = "origin";
    public static final String status = "status";
    public static final String created_at = "created_at";
    public static final String modified_at = "modified_at";
    public static final String code = "code";
    public static final String social_id = "social_id";
    public static final String social_type = "social_type";
    public static final String login_firsttime = "login_firsttime";
    public static final String near_latitute = "near_latitute";
    public static final String near_longitude = "near_longitude";

    private SharedPreferences preferences;

    public LocalStorage(Context context) {
        preferences = context.getSharedPreferences("onapp", Context.MODE_PRIVATE);
    }

    /**
     * Returns an empty string, not null, for an absent key, which is why checkIsRegisteredUser
     * compares the id with "".
     */
    public String GetItem(String key) {
        return preferences.getString(key, "");
    }

    /** Stores the value; a null value removes the key. */
    public void PutItem(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // GetItem right after this already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Removes every key, user_id and token included, so afterwards checkIsRegisteredUser treats
     * the user as a guest.
     */
    public void Clear() {
        preferences.edit().clear().apply();
    }
}
