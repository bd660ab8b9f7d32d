// Stand-in for the Facebook SDK's FacebookException: a failed sign-in, handed to
// FacebookCallback.onError.
package com.facebook;

/**
 * An error of the sign-in service.
 */
public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
