package com.renrofen.plugin.special.Bean;

import com.renrofen.util.JsonUtils;

/**
 * How long a content has been played (ms, -1 once the page is shown again), as sent to the H5
 * page.
 */
public class VideoDurationBean {
    public final String contentId;
    public final long duration;

    public VideoDurationBean(String contentId, long duration) {
        this.contentId = contentId;
        this.duration = duration;
    }

    public String toJson() {
        return JsonUtils.toJson(this);
    }
}
