/*
 * Carries the five strings that register a device for push: user, device id and type, the push
 * token and a certificate type. The class is write-only, with setters and no getters. It sets no
 * defaults, so any field a caller leaves unset stays null.
 */
package com.torderex.onapp.framework.registerforpush;

/**
 * Body of the web API call register_for_push: the user's device and its push token.
 */
public class RegisterforPushRequest {

    private String certificateType;
    private String deviceId;
    private String deviceToken;
    private String deviceType;
    private String userId;

    public void setCertificateType(String certificateType) {
        this.certificateType = certificateType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
