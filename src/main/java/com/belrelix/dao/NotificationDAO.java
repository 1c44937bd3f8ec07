/*
 * Declares notification access: a full fetch, single-notification lookup by uri, an unread count
 * over a number of days, marking one notification viewed, and cancelling by tag. Results go to
 * listeners set through four setters, two of whose types are nested in HlApiNotificationDAO.
 * NotificationDAOListener has separate success and error callbacks for cached and uncached lists,
 * so a listener can handle the two differently.
 */
package com.belrelix.dao;

import com.belrelix.domain.Notification;

import java.util.List;

public interface NotificationDAO {

    public interface NotificationDAOListener {
        public void onGetNotificationResponseSuccess(List<Notification> notificationList);

        public void onGetNotificationResponseError();

        public void onGetCachedNotificationResponseSuccess(List<Notification> notificationList);

        public void onGetCachedNotificationResponseError();
    }

    public interface UnreadNotificationDAOListener {
        public void onGetUnreadNotificationCountResponseSuccess(int unreadNotificationCount);

        public void onGetUnreadNotificationCountResponseError();
    }

    public void setNotificationDAOListener(NotificationDAOListener notificationDAOListener);

    public void setUnreadNotificationDAOListener(UnreadNotificationDAOListener listener);

    public void setSingleNotificationDAOListener(HlApiNotificationDAO.GetSingleNotificationDAOListener listener);

    public void setPutNotificationViewListener(HlApiNotificationDAO.PutNotificationViewDAOListener listener);

    public void getNotifications(boolean override, String tag);

    public Notification getSingleNotification(String uri, String tag);

    public int getUnreadNotificationCount(int numOfDays, String tag);

    public void cancelRequest(String tag);

    public void markNotificationViewed(int notificationId);
}
