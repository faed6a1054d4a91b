/*
 * Holds one list row as plain data with two ways to give each image, a URL string and an int id,
 * for the background and for the avatar. Nothing here decides which of each pair is used; all
 * fields pass straight through their accessors.
 */
package com.brivivan.bean;

/**
 * One article of the anchors' list.
 */
public class ZhuBoMainBean {
    private String imageBackgournd;
    private String userIcon;
    private int backgroundID;
    private int iconID;
    private String title;
    /**
     * The read count is a String, so it carries display text as given.
     */
    private String readNum;
    private String name;

    public String getImageBackgournd() {
        return imageBackgournd;
    }

    public void setImageBackgournd(String imageBackgournd) {
        this.imageBackgournd = imageBackgournd;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public int getBackgroundID() {
        return backgroundID;
    }

    public void setBackgroundID(int backgroundID) {
        this.backgroundID = backgroundID;
    }

    public int getIconID() {
        return iconID;
    }

    public void setIconID(int iconID) {
        this.iconID = iconID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReadNum() {
        return readNum;
    }

    public void setReadNum(String readNum) {
        this.readNum = readNum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
