/*
 * Tracks a position within a CMS Content. Content typed "PG" or "CP" is treated as one playable
 * item, and any other content with sub content data is treated as a series. getCurrentItem and
 * hasNext read the index field, and setContent resets it to zero. The mode field is set only as a
 * side effect of building an item, so it reflects the content last read through getCurrentItem.
 */
package com.renrofen.plugin.player.player;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.renrofen.core.log.Logger;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.SubContent;

public class PlaylistState {

    public static final int TYPE_SINGLE = 0;
    public static final int TYPE_SERIES = 1;

    private int index = 0;
    private Content content;
    /**
     * Starts as TYPE_SINGLE (0), so hasNext reports false until getCurrentItem has built an item
     * from series content.
     */
    private int mode;
    private boolean pendingFlag = false;

    public static class PlayItem {
        public String title = "";
        public String uuid = "";
        public String contentId = "";
        public String cover = "";
        public int type;

        public boolean hasNoContentId() {
            return TextUtils.isEmpty(contentId);
        }
    }

    /**
     * Returns false in single mode; otherwise the index must be below the sub content count and
     * yield an item, e.g. with 3 entries index 2 gives true and index 3 gives false.
     */
    private boolean hasItemAt(int index) {
        if (this.mode == TYPE_SINGLE) {
            return false;
        } else {
            Content content = this.getContent();
            return content != null && content.getData() != null
                    && index < content.getData().size() && getItemAt(index) != null;
        }
    }

    /**
     * Builds a PlayItem from the content itself or from its sub content at index, and records the
     * resulting mode. Returns null for null content or for non-PG/CP content without data; an
     * exception is logged and whatever was built so far is returned.
     */
    private PlayItem getItemAt(int index) {
        Content content = this.getContent();
        PlayItem ret = null;

        if (content != null) {
            try {
                if ("PG".equals(content.getContentType()) || "CP".equals(content.getContentType())) {
                    ret = new PlayItem();
                    ret.title = content.getTitle();
                    ret.uuid = content.getContentUUID();
                    ret.cover = content.getHImage();
                    ret.type = TYPE_SINGLE;
                    mode = TYPE_SINGLE;
                } else if (content.getData() != null && content.getData().size() > 0) {
                    // Clamp to the last sub content
                    if (index >= content.getData().size()) {
                        // Only the local parameter is clamped; the index field keeps its value.
                        index = content.getData().size() - 1;
                    }
                    ret = new PlayItem();
                    SubContent item = content.getData().get(index);
                    ret.title = item.getTitle();
                    ret.uuid = item.getContentUUID();
                    ret.cover = item.getHImage();
                    ret.contentId = content.getContentID();
                    ret.type = TYPE_SERIES;
                    mode = TYPE_SERIES;
                }
            } catch (Exception e) {
                Logger.d(e.toString());
            }
        }


        return ret;
    }


    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    @Nullable
    public Content getContent() {
        return content;
    }

    public int getMode() {
        return mode;
    }

    public void setPendingFlag(boolean value) {
        pendingFlag = value;
    }

    public PlayItem getCurrentItem() {
        if (this.content == null) {
            return null;
        }

        // A negative index is raised to 0 and stored before the item is built.
        if (index < 0) {
            index = 0;
        }

        return this.getItemAt(index);
    }

    public boolean hasNext() {
        if (this.mode == TYPE_SINGLE) {
            return false;
        } else {
            return this.hasItemAt(index + 1);
        }
    }

    public boolean isPendingFlag() {
        return pendingFlag;
    }

    public boolean hasContent() {
        return this.content != null;
    }

    public void setContent(Content content) {
        // A null content is ignored, so the current content and position are kept.
        if (content == null) {
            return;
        }

        this.index = 0;
        this.content = content;
    }
}
