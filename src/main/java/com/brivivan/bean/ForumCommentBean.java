/*
 * Holds one comment as three strings passed straight through accessors; the time is kept as text,
 * so any ordering or formatting of it happens outside this class.
 */
package com.brivivan.bean;

/**
 * One forum comment: user name, text and time.
 */
public class ForumCommentBean {
    private String userName;
    private String content;
    private String time;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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
}
