package com.brivivan.bean;

/**
 * One quiz round of a game: its name and id.
 */
public class AnswerDaTiTimeBean {
    private String timeString;
    private int timeID;

    public void setTimeString(String timeString) {
        this.timeString = timeString;
    }

    public int getTimeID() {
        return timeID;
    }

    public void setTimeID(int timeID) {
        this.timeID = timeID;
    }
}
