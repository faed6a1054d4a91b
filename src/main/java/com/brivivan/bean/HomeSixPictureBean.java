package com.brivivan.bean;

/**
 * One of the home screen's six picture tiles: image URL and game id.
 */
public class HomeSixPictureBean {
    private String imageString;
    private int gameID;

    public String getImageString() {
        return imageString;
    }

    public void setImageString(String imageString) {
        this.imageString = imageString;
    }

    public int getGameID() {
        return gameID;
    }

    public void setGameID(int gameID) {
        this.gameID = gameID;
    }
}
