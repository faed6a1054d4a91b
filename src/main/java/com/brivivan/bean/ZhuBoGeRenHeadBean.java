/*
 * Bundles the two parts of a header in one object: the anchor's background, name, text, like count
 * and avatar, then the featured game's icon, name, id and description. Every field passes straight
 * through its accessors with no checks, so strings are null and ints 0 until set.
 */
package com.brivivan.bean;

/**
 * Header of an anchor's page: the anchor and the featured game.
 */
public class ZhuBoGeRenHeadBean {
    private String mainBackground;
    private String name;
    private String content;
    /**
     * zan is an int, unlike the text counts of the article beans, so it can take part in
     * arithmetic without parsing.
     */
    private int zan;
    private String icon;
    private String gameIcon;
    private String gameName;
    /**
     * The game id is an int, matching the gameId of HomePcitureBean.
     */
    private int gameId;
    private String gameContent;

    public String getMainBackground() {
        return mainBackground;
    }

    public void setMainBackground(String mainBackground) {
        this.mainBackground = mainBackground;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getZan() {
        return zan;
    }

    public void setZan(int zan) {
        this.zan = zan;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public void setGameIcon(String gameIcon) {
        this.gameIcon = gameIcon;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public String getGameContent() {
        return gameContent;
    }

    public void setGameContent(String gameContent) {
        this.gameContent = gameContent;
    }
}
