package com.renrofen.plugin.player.player;

/**
 * Process-wide singleton for the current source tag, name and enabled flag. It starts disabled
 * with an empty tag and name, which stay non-null until a setter passes null.
 */
public class PlayerSourceState {
    private boolean enabled;
    private String sourceTag;
    private String sourceName;

    private static PlayerSourceState instance;

    public synchronized static PlayerSourceState getInstance() {
        if (instance == null) {
            instance = new PlayerSourceState();
        }
        return instance;
    }

    public String getSourceTag() {
        return sourceTag;
    }

    public String getSourceName() {
        return sourceName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    private PlayerSourceState() {
        enabled = false;
        sourceTag = "";
        sourceName = "";
    }
}
