/*
 * Holds one topic as three strings through plain accessors; the id is a String, so any numeric use
 * of it needs parsing first.
 */
package com.brivivan.bean;

/**
 * One hot ranking topic: image URL, id and name.
 */
public class PaihangHotBean {
    private String imageurl;
    private String id;
    private String name;

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
