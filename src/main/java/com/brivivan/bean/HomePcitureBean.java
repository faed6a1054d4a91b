/*
 * Makes a banner entry Parcelable so it can travel in an Intent or Bundle: writeToParcel writes
 * the URL and then the game id, and CREATOR reads them back in that same order into a new
 * instance.
 */
package com.brivivan.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One home banner picture: image URL and the game it opens.
 */
public class HomePcitureBean implements Parcelable {
    private String imageUrl;
    private int gameId;

    public static final Parcelable.Creator<HomePcitureBean> CREATOR = new Parcelable.Creator<HomePcitureBean>() {
        @Override
        public HomePcitureBean createFromParcel(Parcel source) {
            HomePcitureBean bean = new HomePcitureBean();
            // Reads must follow the write order in writeToParcel, string first and int second;
            // swapping either side would read the values from the wrong positions.
            bean.imageUrl = source.readString();
            bean.gameId = source.readInt();
            return bean;
        }

        @Override
        public HomePcitureBean[] newArray(int size) {
            return new HomePcitureBean[size];
        }
    };

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageUrl);
        dest.writeInt(gameId);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }
}
