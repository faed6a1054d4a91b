/*
 * Holds one gift or goods item as strings and ints passed through plain accessors with no checks;
 * int fields start at 0 and strings at null until set.
 */
package com.brivivan.bean;

/**
 * One gift or goods item: image URL, name, id, gold price, amount and gift name.
 */
public class PackageBean {
    private String imageUrl;
    private String name;
    /**
     * The id is an int here, while PaihangHotBean keeps its id as a String.
     */
    private int id;
    private int gold;
    private int how;
    private String packageName;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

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

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public int getHow() {
        return how;
    }

    public void setHow(int how) {
        this.how = how;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
