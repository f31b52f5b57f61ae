package com.renrofen.plugin.player.menu.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the player menu's tree: its child rows, and the programmes it plays, which a live
 * node loads on demand (request marks that they were asked for, requesting that the answer is
 * still due).
 */
public class Node {
    private String id;
    private String title;
    private String contentType;
    private boolean request;
    private boolean requesting;
    private final List<Node> child = new ArrayList<>();
    private final List<Program> programs = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContentType() {
        return contentType;
    }

    public List<Node> getChild() {
        return child;
    }

    public List<Program> getPrograms() {
        return programs;
    }

    public boolean isRequest() {
        return request;
    }

    public boolean isRequesting() {
        return requesting;
    }
}
