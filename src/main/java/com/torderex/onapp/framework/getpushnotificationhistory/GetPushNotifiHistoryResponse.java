package com.torderex.onapp.framework.getpushnotificationhistory;

import java.util.List;

/**
 * Answer of the web API call get_push_notification_history: flag "true"/"false", a message and the
 * notifications.
 */
public class GetPushNotifiHistoryResponse {

    private List<GetPushNotificationHistory> data;
    private String flag;
    private String msg;

    public List<GetPushNotificationHistory> getData() {
        return data;
    }

    public String getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }
}
