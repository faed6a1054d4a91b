/*
 * Carries one quiz result entry between components as a Parcelable. writeToParcel and CREATOR must
 * handle the five fields in the same order, the four strings first and then the int, because a
 * parcel is read back by position, not by name. The getters and setters only read and assign
 * fields.
 */
package com.brivivan.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a quiz result: an answer (title and content) or the prize (matter fields). The
 * fields an entry does not use stay null and go through the parcel as null.
 */
public class AnswerDaAnBean implements Parcelable {
    private String title;
    private String content;
    private String matter_Name;
    private String matter_Url;
    /**
     * For an answer entry that never sets it, this keeps the int default 0 and is written to the
     * parcel as 0.
     */
    private int matter_id;

    /**
     * The fields are read back in the exact order writeToParcel writes them; a field added to one
     * method must be added at the same place in the other.
     */
    public static final Parcelable.Creator<AnswerDaAnBean> CREATOR = new Parcelable.Creator<AnswerDaAnBean>() {
        @Override
        public AnswerDaAnBean createFromParcel(Parcel source) {
            AnswerDaAnBean bean = new AnswerDaAnBean();
            bean.title = source.readString();
            bean.content = source.readString();
            bean.matter_Name = source.readString();
            bean.matter_Url = source.readString();
            bean.matter_id = source.readInt();
            return bean;
        }

        @Override
        public AnswerDaAnBean[] newArray(int size) {
            return new AnswerDaAnBean[size];
        }
    };

    @Override
    public int describeContents() {
        // The entry holds no file descriptors, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are written as null and read back as null, so an unused answer or prize
        // field survives the round trip unchanged.
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(matter_Name);
        dest.writeString(matter_Url);
        dest.writeInt(matter_id);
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

    public String getMatter_Name() {
        return matter_Name;
    }

    public void setMatter_Name(String matter_Name) {
        this.matter_Name = matter_Name;
    }

    public String getMatter_Url() {
        return matter_Url;
    }

    public void setMatter_Url(String matter_Url) {
        this.matter_Url = matter_Url;
    }

    public int getMatter_id() {
        return matter_id;
    }

    public void setMatter_id(int matter_id) {
        this.matter_id = matter_id;
    }
}
