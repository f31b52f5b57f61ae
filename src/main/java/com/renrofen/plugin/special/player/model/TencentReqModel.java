/*
 * Issues one of three CMS requests for a Tencent content id, parses the JSON into the bean for
 * that request, and hands the listener either a TencentContent with a start index or a
 * TencentProgram. Clip-set and PsCs results are converted into TencentContent through
 * ContentConverter, so the listener sees one shape. Every callback extends Callback, whose empty
 * onCmsError means errors, unparsable JSON and responses without data produce no listener call.
 */
package com.renrofen.plugin.special.player.model;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.renrofen.ContentConverter;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentCs;
import com.renrofen.cms.bean.TencentCsPs;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.cms.bean.TencentPs;
import com.renrofen.plugin.special.subplayer.PlayerFactory;
import com.renrofen.util.JsonUtils;

/**
 * Loads the Tencent content a floating player plays: a series (with the episode the request
 * focuses), a single programme, or a clip set. Failures report nothing.
 */
public class TencentReqModel {

    public interface TencentContentResultListener {
        void onItemTencentContentResult(String contentId, TencentContent content, int index);

        void onTencentProgramResult(String contentId, TencentProgram program);
    }

    private final TencentContentResultListener listener;

    public TencentReqModel(TencentContentResultListener listener) {
        this.listener = listener;
    }

    /**
     * Shared base that swallows errors, so a listener cannot tell a failure from a response still
     * pending.
     */
    private abstract static class Callback implements CmsResultCallback {
        @Override
        public void onCmsError(long code, @Nullable String errorCode, @Nullable String message) {
        }
    }

    public void getTencentPs(final String contentId, final PlayerFactory.Listener request) {
        CmsRequests.getTencentPs(contentId, new Callback() {
            @Override
            public void onCmsResult(@Nullable String json, long time) {
                TencentPs ps = JsonUtils.fromJson(json, TencentPs.class);
                // A null bean or null data is dropped silently; the listener only fires with
                // content present.
                if (ps != null && ps.data != null) {
                    listener.onItemTencentContentResult(contentId, ps.data, indexOf(ps.data, request));
                }
            }
        });
    }

    public void getTencentProgram(final String contentId) {
        CmsRequests.getTencentProgram(contentId, new Callback() {
            @Override
            public void onCmsResult(@Nullable String json, long time) {
                TencentProgram program = JsonUtils.fromJson(json, TencentProgram.class);
                // Only a parsed program with data reaches onTencentProgramResult, and the whole
                // bean is passed, not program.data.
                if (program != null && program.data != null) {
                    listener.onTencentProgramResult(contentId, program);
                }
            }
        });
    }

    public void getTencentCs(final String contentId, final PlayerFactory.Listener request, Context context) {
        CmsRequests.getTencentCs(contentId, new Callback() {
            @Override
            public void onCmsResult(@Nullable String json, long time) {
                TencentCs cs = JsonUtils.fromJson(json, TencentCs.class);
                if (cs != null && cs.data != null) {
                    // Clip-set data goes through two conversions before indexing, so the focus id
                    // is matched against the converted subData.
                    TencentContent content = ContentConverter.toTencentContent(ContentConverter.fromTencentCsContent(cs.data));
                    listener.onItemTencentContentResult(contentId, content, indexOf(content, request));
                }
            }
        });
    }

    public void getTencentPsCs(final String contentId, final PlayerFactory.Listener request) {
        CmsRequests.getTencentPs(contentId, new Callback() {
            @Override
            public void onCmsResult(@Nullable String json, long time) {
                // Same getTencentPs request as getTencentPs, but the body is parsed as
                // TencentCsPs, so the two differ only in bean and conversion.
                TencentCsPs ps = JsonUtils.fromJson(json, TencentCsPs.class);
                if (ps != null && ps.data != null) {
                    TencentContent content = ContentConverter.fromTencentCsPsData(ps.data);
                    listener.onItemTencentContentResult(contentId, content, indexOf(content, request));
                }
            }
        });
    }

    private static int indexOf(TencentContent content, PlayerFactory.Listener request) {
        // A missing request or an empty focus id selects episode 0.
        if (content == null || content.subData == null || request == null || TextUtils.isEmpty(request.focusId)) {
            return 0;
        }
        for (int i = 0; i < content.subData.size(); i++) {
            // The first programId equal to the focus id wins; no match also gives 0, so a listener
            // cannot tell it from a match on the first episode.
            if (TextUtils.equals(request.focusId, content.subData.get(i).programId)) {
                return i;
            }
        }
        return 0;
    }
}
