package com.brivivan.bean;

/**
 * Network state: 0 no connection, 1 connected, plus a message for the log.
 */
public class MainNetIFBean {
    private int state;
    private String content;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
