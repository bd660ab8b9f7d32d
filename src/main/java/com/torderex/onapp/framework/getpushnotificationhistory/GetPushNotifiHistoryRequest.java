package com.torderex.onapp.framework.getpushnotificationhistory;

/**
 * Body of the web API call get_push_notification_history: the user and the page (limit, offset) of
 * notifications.
 */
public class GetPushNotifiHistoryRequest {

    private String limit;
    private String offset;
    private String userId;

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
