/*
 * Holds one comment as five strings passed straight through accessors, with no checks and no
 * defaults other than null.
 */
package com.brivivan.bean;

/**
 * One comment on an article: user name, avatar URL, text, time and floor.
 */
public class ZhuBoPingLunBean {
    private String name;
    private String icon;
    private String content;
    private String time;
    /**
     * lou is a String, so it holds whatever text is set and, if compared as a String, orders as
     * text rather than as a number.
     */
    private String lou;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLou() {
        return lou;
    }

    public void setLou(String lou) {
        this.lou = lou;
    }
}
