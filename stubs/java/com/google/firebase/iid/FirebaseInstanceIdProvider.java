// Stand-in for Firebase's start-up content provider: declared in the app's manifest, the system
// creates it when the app's process starts, and it hands FirebaseInstanceId the application
// context (FirebaseInstanceId.getInstance() takes none). It serves no data.
package com.google.firebase.iid;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Records the application context at start-up.
 */
public class FirebaseInstanceIdProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        FirebaseInstanceId.setApplicationContext(getContext().getApplicationContext());
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
