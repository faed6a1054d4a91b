/*
 * Carries one ranking row as five strings and an int, set and read only through plain accessors
 * with no checks; strings start as null and the rank as 0 until set.
 */
package com.brivivan.bean;

/**
 * One ranking row: user name, avatar URL, up to three text lines and the rank.
 */
public class BangDanBean {
    private String name;
    private String icon;
    private String content1;
    private String content2;
    private String content3;
    /**
     * The rank is stored exactly as given; nothing here keeps it positive or unique across rows.
     */
    private int number;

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

    public String getContent1() {
        return content1;
    }

    public void setContent1(String content1) {
        this.content1 = content1;
    }

    public String getContent2() {
        return content2;
    }

    public void setContent2(String content2) {
        this.content2 = content2;
    }

    public String getContent3() {
        return content3;
    }

    public void setContent3(String content3) {
        this.content3 = content3;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
