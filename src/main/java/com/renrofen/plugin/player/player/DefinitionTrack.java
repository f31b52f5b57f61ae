package com.renrofen.plugin.player.player;

/**
 * A definition a non-Tencent player offers: its code ("sd", "hd"...) and display name.
 */
public class DefinitionTrack {
    private final String defn;
    private final String defName;

    public DefinitionTrack(String defn, String defName) {
        this.defn = defn;
        this.defName = defName;
    }

    public String getDefn() {
        return defn;
    }

    public String getDefName() {
        return defName;
    }
}
