package com.belrelix.entity;

/**
 * One navigation drawer entry: its title, icon drawable (-1 for none), nesting level (0 for a
 * top-level entry) and count of unread items behind it.
 */
public class MenuItem {

    private String title;
    private int iconId;
    private int level;
    private int unreadCount;

    public MenuItem(String title, int iconId, int level, int unreadCount) {
        this.title = title;
        this.iconId = iconId;
        this.level = level;
        this.unreadCount = unreadCount;
    }

    public String getTitle() {
        return title;
    }

    public int getIconId() {
        return iconId;
    }

    public int getLevel() {
        return level;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
