package com.lantavo.intlapp.dpviews.floattabs;

/**
 * One tab of a CustomTabLayout: icon, title and the id its view carries as tag.
 */
public class TabItem {
    private final int iconRes;
    private final String title;
    private final int id;

    public TabItem(int iconRes, String title, int id) {
        this.iconRes = iconRes;
        this.title = title;
        this.id = id;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }
}
