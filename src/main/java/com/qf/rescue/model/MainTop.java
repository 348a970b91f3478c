/*
 * Plain holder for one top menu item on the home screen: a title string and an int resource id for
 * its local image.
 */
package com.qf.rescue.model;

/**
 * 首页顶部菜单项：标题和本地图片。
 */
public class MainTop {

    private String title;
    private int resId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
