/*
 * Holds the content to play, read from Intent extras or given directly, with checks for readiness
 * and content-type prefix.
 */
package com.renrofen.plugin.player;

import android.content.Intent;
import android.text.TextUtils;

import com.renrofen.core.log.Logger;

public class PlayerInfo {

    private String contentId;

    private String focusId;

    private String contentType;

    /**
     * Only the Intent constructor sets it, from the "position" extra; the three-string constructor
     * leaves it at 0.
     */
    private int position = 0;

    public PlayerInfo(Intent intent) {
        this.focusId = intent.getStringExtra("content_child_uuid");
        this.contentId = intent.getStringExtra("content_uuid");
        this.contentType = intent.getStringExtra("content_type");
        this.position = intent.getIntExtra("position", 0);
        Logger.debug("PlayerInfo", toString());
    }

    public PlayerInfo(String contentId, String focusId, String contentType) {
        this.contentId = contentId;
        this.focusId = focusId;
        this.contentType = contentType;
        Logger.debug("PlayerInfo", toString());
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentType() {
        return contentType;
    }

    public String getFocusId() {
        return focusId;
    }

    public int getPosition() {
        return position;
    }

    /**
     * focusId is optional: readiness needs only a non-empty contentId and contentType.
     */
    public boolean isReady() {
        return !TextUtils.isEmpty(contentId) && !TextUtils.isEmpty(contentType);
    }

    public boolean isTencent() {
        // Case-insensitive prefix test; for example, "TX-123" gives true and a null type gives
        // false.
        return !TextUtils.isEmpty(contentType) && contentType.toLowerCase().startsWith("tx-");
    }

    @Override
    public String toString() {
        // position is left out of the logged text.
        return "PlayerInfo{" +
                "contentId='" + contentId + '\'' +
                ", focusId='" + focusId + '\'' +
                ", contentType='" + contentType + '\'' +
                '}';
    }
}
