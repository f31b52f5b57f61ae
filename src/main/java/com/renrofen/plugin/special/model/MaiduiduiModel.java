/*
 * Requests a content by id from the CMS, parses it as a ModelResult of MaiduiduiContent and
 * reports it with the index of the episode whose programId equals the programme's focus id.
 * Content is null when parsing fails, the result is not ok or the request errors, and the index is
 * 0 whenever nothing matches.
 */
package com.renrofen.plugin.special.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.MaiduiduiContent;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Program;
import com.renrofen.util.JsonUtils;

/**
 * Loads a partner (Maiduidui) series from the CMS and says which of its episodes to play: the
 * programme's focus episode, or the first one. A failed load reports null content.
 */
public class MaiduiduiModel {

    public interface MaiduiduiContentResultListener {
        void onItemMaiduiduiContentResult(String key, @Nullable MaiduiduiContent content, int index);
    }

    private final MaiduiduiContentResultListener listener;

    public MaiduiduiModel(MaiduiduiContentResultListener listener) {
        this.listener = listener;
    }

    public void getMaiduiduiPs(final String contentId, final Program item) {
        CmsRequests.getContent(contentId, false, new CmsResultCallback() {
            @Override
            public void onCmsResult(@Nullable String json, long time) {
                ModelResult<MaiduiduiContent> result = JsonUtils.fromJsonType(json,
                        new TypeToken<ModelResult<MaiduiduiContent>>() {
                        }.getType());
                // A null or not-ok result yields null content, yet the listener is still called,
                // with index 0.
                MaiduiduiContent content = result != null && result.isOk() ? result.getData() : null;
                listener.onItemMaiduiduiContentResult(contentId, content, indexOf(content, item));
            }

            @Override
            public void onCmsError(long code, @Nullable String errorCode, @Nullable String message) {
                // Errors report the same shape as a failed parse: null content and index 0.
                listener.onItemMaiduiduiContentResult(contentId, null, 0);
            }
        });
    }

    private static int indexOf(MaiduiduiContent content, Program item) {
        // Any missing piece, including an empty focus id, gives index 0, the first episode.
        if (content == null || content.subData == null || item == null || TextUtils.isEmpty(item.getL_focusId())) {
            return 0;
        }
        for (int i = 0; i < content.subData.size(); i++) {
            // The first match wins; a focus id equal to the third subData entry's programId
            // returns 2.
            if (TextUtils.equals(item.getL_focusId(), content.subData.get(i).programId)) {
                return i;
            }
        }
        return 0;
    }
}
