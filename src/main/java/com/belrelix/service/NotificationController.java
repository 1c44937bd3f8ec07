/*
 * Declares the notification contract: a listener setter, cancel by request tag and the unread
 * count request. Its listener receives the notification list with an op code, a list fetch error,
 * and the unread count result or failure; the last two pass back the controller that produced
 * them.
 */
package com.belrelix.service;

import com.belrelix.domain.Notification;

import java.util.List;

public interface NotificationController {

    void setMyNotificationListner( MyNotificationListner mListener);
    void cancelRequest(String requestTag);
    public void getUnreadNotificationCount(String requestTag);

    enum NotificationControllerOpCode
    {
        SUCCESS(0),
        SERVER_ERROR(1);

        private int value;

        private NotificationControllerOpCode(int value)
        {
            this.value = value;
        }

    }

    public interface MyNotificationListner {

        void onMyNotificationFetchCompleted(NotificationControllerOpCode opCode, List<Notification> notifications);
        void onMyNotificationFetchResponseError();
        void onUnreadNotificationsCountFetchCompleted(int numUnreadNotifications, NotificationController notifcationController);
        void onUnreadNotificationsCountFetchError(NotificationController notificationController);
    }
}
