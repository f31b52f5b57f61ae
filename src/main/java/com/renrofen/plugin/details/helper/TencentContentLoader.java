/*
 * Finds the first program in the list with a non-empty content id and requests that id's Tencent
 * series from the CMS. It passes the parsed series to the callback only when its subData holds at
 * least one episode. Each load call makes at most one request. A null list, a list with no usable
 * id, an answer without episodes or a CMS error all end without a callback.
 */
package com.renrofen.plugin.details.helper;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentPs;
import com.renrofen.util.JsonUtils;

import java.util.List;

/**
 * Loads the Tencent series a panel group points at (its first program with a content id), for
 * example a match's highlights, and hands it over once it has episodes.
 */
public class TencentContentLoader {

    public interface TencentContentCallback {
        void onLoaded(TencentContent content);
    }

    private final Context context;

    public TencentContentLoader(Context context) {
        this.context = context;
    }

    public void load(List<Program> programs, final TencentContentCallback callback) {
        if (programs == null) {
            return;
        }
        for (Program program : programs) {
            if (program != null && !TextUtils.isEmpty(program.getContentId())) {
                CmsRequests.getTencentPs(program.getContentId(), new CmsResultCallback() {
                    @Override
                    public void onCmsResult(@Nullable String result, long time) {
                        TencentPs ps = JsonUtils.fromJson(result, TencentPs.class);
                        // Each level is checked in turn because any of data, subData or the parsed
                        // object itself may be missing from the answer.
                        if (ps != null && ps.data != null && ps.data.subData != null && !ps.data.subData.isEmpty()) {
                            callback.onLoaded(ps.data);
                        }
                    }

                    @Override
                    public void onCmsError(long code, @Nullable String message, @Nullable String detail) {
                    }
                });
                // Returning here stops the loop after the first request, so later programs are
                // never asked for.
                return;
            }
        }
    }
}
