package com.brivivan.bean;

/**
 * One moving comment row: comment text and avatar URL.
 */
public class DanMuBean {
    private String userContent;
    private String userIcon;

    public String getUserContent() {
        return userContent;
    }

    public String getUserIcon() {
        return userIcon;
    }
}
