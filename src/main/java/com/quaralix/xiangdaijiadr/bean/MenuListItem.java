/*
 * Immutable pair of a drawable resource id and a title. MyMenuGridAdapter binds them to one grid
 * cell's icon and text.
 */
package com.quaralix.xiangdaijiadr.bean;

/**
 * One entry of the function menu grid: an icon resource and its title.
 */
public class MenuListItem {
    private int iconResId;
    private String title;

    public MenuListItem(int iconResId, String title) {
        this.iconResId = iconResId;
        this.title = title;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getTitle() {
        return title;
    }
}
