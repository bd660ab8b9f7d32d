package com.torderex.onapp.helper;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Decodes the descriptions that the web API sends base64-encoded (UTF-8), so that accents and
 * emoji survive the trip.
 */
public class EmojiHandler {

    /** Returns the decoded text, or the value as given when it is not base64. */
    public static String base64Decode(String encoded) {
        try {
            return new String(Base64.decode(encoded, Base64.DEFAULT), Charset.forName("UTF-8"));
        } catch (IllegalArgumentException e) {
            return encoded;
        }
    }
}
