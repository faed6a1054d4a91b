/*
 * Holds one past item through plain accessors; the id is an int while the like count is a String,
 * so the count carries any text as given and needs parsing before arithmetic.
 */
package com.brivivan.bean;

/**
 * One past featured goods item: name, id, like count and image URL.
 */
public class WangQiBean {
    private String name;
    private int id;
    private String number;
    private String icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
