package com.torderex.onapp.framework.registerforpush;

/**
 * Answer of the web API call register_for_push: flag "true"/"false".
 */
public class RegisterforPushResponse {

    private String flag;

    public String getFlag() {
        return flag;
    }
}
