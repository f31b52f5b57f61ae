/*
 * Starts CMS requests for the programme-collection page and passes each parsed answer to its
 * ProgramCollectionView. Every request is registered through addRequest, so
 * BasePresenter.release() or onDestroy() cancels those still running. Content answers are
 * unwrapped from ModelResult by parseModel, while Tencent answers are parsed straight into their
 * own types. The four detail requests report null to the view on a CMS error, whereas the
 * recommendation request then leaves the view untouched.
 */
package com.renrofen.plugin.details.presenter;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.cms.bean.TencentPs;
import com.renrofen.plugin.details.view.ProgramCollectionView;
import com.renrofen.util.JsonUtils;

import java.util.ArrayList;

/**
 * Loads what the programme-collection page shows beside its player: the playing episode's
 * details, the content set (CP or Tencent) it belongs to, and a recommendation page configured
 * for the collection.
 */
public class ProgramCollectionPresenter extends BasePresenter {
    private final ProgramCollectionView view;

    public ProgramCollectionPresenter(ProgramCollectionView view) {
        this.view = view;
    }

    /**
     * Parses json as a ModelResult of the given generic type and returns its data only when
     * isOk(). An unparsable answer or a result that is not ok gives null, which the callers pass
     * on to the view as a missing result. The type has to be built with a TypeToken, as the
     * callers do, because generic arguments such as Content are not kept at run time.
     */
    private static <T> T parseModel(String json, java.lang.reflect.Type type) {
        ModelResult<T> result = JsonUtils.fromJsonType(json, type);
        return result != null && result.isOk() ? result.getData() : null;
    }

    /** Details of one CMS episode. */
    public void requestContent(String contentId) {
        addRequest(CmsRequests.getContent(contentId, false, new CmsResultCallback() {
            @Override
            public void onCmsResult(@Nullable String json, long time) {
                view.onContentInfo(parseModel(json, new TypeToken<ModelResult<Content>>() {
                }.getType()));
            }

            @Override
            public void onCmsError(long code, @Nullable String message, @Nullable String detail) {
                view.onContentInfo(null);
            }
        }));
    }

    /** Details of one Tencent episode, with the ids of the series it belongs to. */
    public void requestTencentProgram(String programId) {
        addRequest(CmsRequests.getTencentProgram(programId, new CmsResultCallback() {
            @Override
            public void onCmsResult(@Nullable String json, long time) {
                view.onTencentProgramResult(JsonUtils.fromJson(json, TencentProgram.class));
            }

            @Override
            public void onCmsError(long code, @Nullable String message, @Nullable String detail) {
                view.onTencentProgramResult(null);
            }
        }));
    }

    /** The CMS content set a CP episode belongs to. */
    public void requestCpRecommend(String csContentId) {
        addRequest(CmsRequests.getContent(csContentId, false, new CmsResultCallback() {
            @Override
            public void onCmsResult(@Nullable String json, long time) {
                // Uses the same request as requestContent, but the answer goes to setContent, so
                // the view can tell the episode apart from the set it belongs to.
                view.setContent(parseModel(json, new TypeToken<ModelResult<Content>>() {
                }.getType()));
            }

            @Override
            public void onCmsError(long code, @Nullable String message, @Nullable String detail) {
                view.setContent(null);
            }
        }));
    }

    /** The Tencent series a TX-CP episode belongs to. */
    public void requestTxRecommend(String csContentId) {
        addRequest(CmsRequests.getTencentPs(csContentId, new CmsResultCallback() {
            @Override
            public void onCmsResult(@Nullable String json, long time) {
                // The whole TencentPs envelope goes to the view unchecked, unlike
                // TencentContentLoader, which checks for episodes before passing a series on.
                view.setTencentContent(JsonUtils.fromJson(json, TencentPs.class));
            }

            @Override
            public void onCmsError(long code, @Nullable String message, @Nullable String detail) {
                view.setTencentContent(null);
            }
        }));
    }

    /** The recommendation page configured for this collection: its first page's programmes. */
    public void requestConfiguredRecommend(String pageId, Content content) {
        addRequest(CmsRequests.getPage(pageId, new CmsResultCallback() {
            @Override
            public void onCmsResult(@Nullable String json, long time) {
                ArrayList<Page> pages = parseModel(json, new TypeToken<ModelResult<ArrayList<Page>>>() {
                }.getType());
                // Only the first page is used. An empty page list, or a first page without
                // programmes, shows nothing, as does a CMS error.
                if (pages != null && !pages.isEmpty() && pages.get(0).getPrograms() != null
                        && !pages.get(0).getPrograms().isEmpty()) {
                    view.showRecommend(pages.get(0).getPrograms());
                }
            }

            @Override
            public void onCmsError(long code, @Nullable String message, @Nullable String detail) {
            }
        }));
    }
}
