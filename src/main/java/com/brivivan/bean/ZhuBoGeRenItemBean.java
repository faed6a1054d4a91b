/*
 * Carries one article row as plain data with no logic: strings default to null, the id to 0 and
 * the hot flag to false until their setters run.
 */
package com.brivivan.bean;

/**
 * One article on an anchor's page.
 */
public class ZhuBoGeRenItemBean {
    private String icon;
    private int id;
    private String time;
    private String title;
    private String content;
    /**
     * The read count, pinglun and zhuanfa are all Strings, so they hold display text exactly as
     * set and need parsing before any arithmetic.
     */
    private String readNumber;
    private String pinglun;
    private String zhuanfa;
    /**
     * showHot stays false unless a caller sets it, so only items marked explicitly report true.
     */
    private boolean showHot;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReadNumber() {
        return readNumber;
    }

    public void setReadNumber(String readNumber) {
        this.readNumber = readNumber;
    }

    public String getPinglun() {
        return pinglun;
    }

    public void setPinglun(String pinglun) {
        this.pinglun = pinglun;
    }

    public String getZhuanfa() {
        return zhuanfa;
    }

    public void setZhuanfa(String zhuanfa) {
        this.zhuanfa = zhuanfa;
    }

    public boolean isShowHot() {
        return showHot;
    }

    public void setShowHot(boolean showHot) {
        this.showHot = showHot;
    }
}
