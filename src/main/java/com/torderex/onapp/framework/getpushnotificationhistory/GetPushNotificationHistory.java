package com.torderex.onapp.framework.getpushnotificationhistory;

/**
 * One push notification the user received, as get_push_notification_history lists it.
 */
public class GetPushNotificationHistory {

    private String dateAdded;
    private String message;

    public String getDateAdded() {
        return dateAdded;
    }

    public String getMessage() {
        return message;
    }
}
