package com.renrofen.plugin.player.menu.model;

/**
 * One programme of a player-menu node: what it plays and how it is named. A "collect" entry has
 * the content UUID "collect".
 */
public class Program {
    private String contentUUID;
    private String contentID;
    private String title;
    private String contentType;

    public String getContentUUID() {
        return contentUUID;
    }

    public String getContentID() {
        return contentID;
    }

    public String getTitle() {
        return title;
    }

    public String getContentType() {
        return contentType;
    }
}
