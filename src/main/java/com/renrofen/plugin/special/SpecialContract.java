package com.renrofen.plugin.special;

import android.content.Context;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.Executor;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.contract.ICmsView;
import com.renrofen.util.JsonUtils;

import java.util.ArrayList;

/**
 * The special (topic) page and the presenter that loads its CMS page: the page's blocks and the
 * template (templateZT) that decides how they are shown.
 */
public interface SpecialContract {

    interface PageView extends ICmsView {
        void onPageContentLoaded(ModelResult<ArrayList<Page>> modelResult);

        /** Tells the user why the page cannot be shown, and leaves it. */
        void tip(Context context, String message);
    }

    interface Presenter {
        void destroy();
    }

    class PresenterImpl implements Presenter {
        private final Context context;
        private PageView view;
        private Executor request;

        public PresenterImpl(Context context, PageView view) {
            this.context = context;
            this.view = view;
        }

        /** The app key and channel identify this client; the CMS host adds them to every request. */
        public void loadPage(String appKey, String channelId, String uuid) {
            request = CmsRequests.getPage(uuid, new CmsResultCallback() {
                @Override
                public void onCmsResult(@Nullable String json, long time) {
                    if (view == null) {
                        return;
                    }
                    ModelResult<ArrayList<Page>> result = JsonUtils.fromJsonType(json,
                            new TypeToken<ModelResult<ArrayList<Page>>>() {
                            }.getType());
                    if (result == null || !result.isOk()) {
                        view.onError(context, result != null ? result.getErrorCode() : null,
                                result != null ? result.getErrorMessage() : null);
                    } else if (result.getData() == null || result.getData().isEmpty()) {
                        view.tip(context, "专题内容为空");
                    } else {
                        view.onPageContentLoaded(result);
                    }
                }

                @Override
                public void onCmsError(long code, @Nullable String errorCode, @Nullable String message) {
                    if (view != null) {
                        view.onError(context, errorCode, message);
                    }
                }
            });
        }

        @Override
        public void destroy() {
            view = null;
            if (request != null) {
                request.cancel();
                request = null;
            }
        }
    }
}
