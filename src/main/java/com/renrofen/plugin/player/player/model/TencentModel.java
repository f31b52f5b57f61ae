/*
 * Loads CMS content for the player and hands each result to one of the listener interfaces
 * declared at the bottom. getContentByType routes by content-type string to a program request, a
 * series request, or a presenter-based content request. A series is built in steps: getTencentPs
 * parses the series, then getTencentPsLong fills its subData. getPsShort and getPsHighlight take
 * that finished series and fill or read its tidbits or highlight lists. dealPsPlayIndex turns an
 * id into a position in one of those lists; every request answers asynchronously.
 */
package com.renrofen.plugin.player.player.model;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.renrofen.AppContext;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.cms.bean.TencentPs;
import com.renrofen.cms.bean.TencentPsLong;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.cms.contract.ContentContract;
import com.renrofen.cms.util.ExchangeUtil;
import com.renrofen.cms.bean.TencentPsShort;
import com.renrofen.core.log.Logger;
import com.renrofen.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class TencentModel {

    private static final String TAG = "TencentModel";
    /**
     * Set only by the two-argument constructor and read only by the two-argument callBack; that
     * constructor does not store its contentId argument.
     */
    private TencentContentResultListener listener;
    private ContentContract.Presenter mPresenter;
    /**
     * Read when the presenter answers rather than captured per call, so with two requests in
     * flight both answers carry the later id and listener.
     */
    private String mContentId;
    private TencentListener mContentListener;

    public TencentModel(long contentId, TencentContentResultListener listener) {
        this.listener = listener;
    }

    public TencentModel() {
    }

    /**
     * Forwards only when a listener was passed; unlike the two-argument callBack below, it uses
     * the per-call listener rather than the field.
     */
    private void callBack(String contentId, TencentProgram tencentProgram, TencentContentResultListener
            resultListener) {
        if (resultListener != null) {
            resultListener.onTencentProgramResult(contentId, tencentProgram);
        }
    }

    private void callBackPsHighlight(String contentId, int playIndex, TencentContent tencentContent,
                                     TencentHighlightResultListener resultListener) {
        if (resultListener != null) {
            resultListener.onTencentHighlightResult(contentId, playIndex, tencentContent);
        }
    }

    private void callBackPsShort(String contentId, int playIndex, TencentContent tencentContent,
                                 TencentPsShotResultListener resultListener) {
        if (resultListener != null) {
            resultListener.onTencentPsShortResult(contentId, playIndex, tencentContent);
        }
    }

    /**
     * 连续剧，综艺处理播放位置
     *
     * @param playId   节目ID
     * @param dataType 0:短剧正片 1：短剧花絮 2：综艺高光时刻
     * @return 节目在列表中的位置，未找到时为0
     */
    private int dealPsPlayIndex(TencentContent tencentContent, String playId, int dataType) {
        if (tencentContent == null) {
            return 0;
        }
        if (TextUtils.isEmpty(playId)) {
            return 0;
        }
        // Any dataType other than 0, 1 or 2 leaves data null and falls through to 0.
        List<TencentSubContent> data = null;
        if (dataType == 0) {
            data = tencentContent.subData;
        } else if (dataType == 1) {
            data = tencentContent.tidbits;
        } else if (dataType == 2) {
            data = tencentContent.highlight;
        }
        if (data != null && data.size() > 0) {
            for (TencentSubContent tencentSubContent : data) {
                if (tencentSubContent == null) {
                    continue;
                }
                // The first entry whose programId equals playId wins; e.g. programIds [a, b, c]
                // with playId b gives 1. Skipped null entries still count toward positions because
                // indexOf searches the whole list.
                if (TextUtils.equals(playId, tencentSubContent.programId)) {
                    return data.indexOf(tencentSubContent);
                }
            }
        }
        // Not found also yields 0, which looks the same as a match on the first entry.
        return 0;
    }

    /**
     * The presenter is built only once and reused; its view reports to the id and listener of
     * the latest call.
     */
    private void getContent(String contentId, String contentType, TencentListener listener) {
        // Both fields are written before the request so the shared view below reads them when the
        // answer arrives.
        mContentId = contentId;
        mContentListener = listener;
        if (mPresenter == null) {
            mPresenter = new ContentContract.ContentPresenter(AppContext.getContext(), new ContentContract.View() {
                @Override
                public void onContentResult(String resultId, Content content) {
                    TencentContent tencentContent = ExchangeUtil.contentExchangeToTencentContent(content);
                    // The id reported is the stored mContentId, not resultId, and the index is
                    // fixed at 0 because this path has no play id to match.
                    mContentListener.onTencentPsResult(mContentId, tencentContent, 0);
                }

                @Override
                public void onSubContentResult(String s, ArrayList<SubContent> arrayList) {
                }

                @Override
                public void onError(Context arg0, String arg1, String arg2) {
                    if (mContentListener != null) {
                        mContentListener.onCmsError(arg1, arg2);
                    }
                }
            });
        }

        mPresenter.getContent(contentId, true, contentType);
    }

    /**
     * 按内容类型获取内容
     */
    public void getContentByType(String contentId, String contentType, TencentListener listener) {
        Logger.debug(TAG, "getContentByType contentId=" + contentId + " contentType=" + contentType);
        // An empty id or type returns without any callback, so the listener never hears back.
        if (TextUtils.isEmpty(contentId) || TextUtils.isEmpty(contentType)) {
            return;
        }

        // Type strings outside the listed cases reach default and also produce no callback.
        switch (contentType) {
            case "TX-CP":
            case "TX-PG":
                getTencentProgram(contentId, listener);
                break;
            // The empty playId makes dealPsPlayIndex return 0, so a series opened here points at
            // the first long-video entry.
            case "TX-PS":
                // 连续剧
                getTencentPs(contentId, "", listener);
                break;
            case "TX-CG":
            case "TX-TV":
                // Only these two types use the presenter, the one place mContentId and
                // mContentListener are read.
                getContent(contentId, contentType, listener);
                break;
            default:
                break;
        }
    }


    /**
     * 获取腾讯连续剧
     */

    public void getTencentPs(final String contentId, final String playId, final TencentPsResultListener listener) {
        // Stage one of the series: the listener hears nothing until getTencentPsLong has completed
        // the parsed series, and every failure here reports null content with index 0.
        CmsRequests.getTencentPs(contentId, new CmsResultCallback() {

            @Override
            public void onCmsResult(String json, long seq) {
                TencentPs tencentPs = JsonUtils.fromJson(json, TencentPs.class);
                Logger.debug(TAG, "tencentProgram Result=" + (tencentPs != null ? tencentPs.toString() : "null"));
                if (tencentPs != null && tencentPs.data != null) {
                    getTencentPsLong(tencentPs.data, playId, contentId, listener);
                } else if (listener != null) {
                    listener.onTencentPsResult(contentId, null, 0);
                }
            }

            @Override
            public void onCmsError(long seq, String code, String error) {
                if (listener != null) {
                    listener.onTencentPsResult(contentId, null, 0);
                }
            }
        });
    }


    public void getPsShort(final String contentID, final String tidType,
                           TencentPsShotResultListener listener) {
        // The null playId makes the series index 0; it is not used, since the index is recomputed
        // against tidbits.
        getTencentPs(contentID, null, new TencentPsResultListener() {

            @Override
            public void onTencentPsResult(String contentId, @Nullable TencentContent tencentContent, int playIndex) {
                // Only non-null series content moves on to the short-video request. A null series
                // produces a null short-result callback.
                if (tencentContent != null) {
                    // A third request keyed by the outer contentID; it runs only after both series
                    // stages succeeded, as a long-stage error already yields null content.
                    CmsRequests.getTencentPsShort(contentID, new CmsResultCallback() {

                        @Override
                        public void onCmsResult(String json, long seq) {
                            TencentPsShort tencentPsShort = JsonUtils.fromJson(json, TencentPsShort.class);
                            Logger.error(TAG, "getPsShort result=" + tencentPsShort);
                            if (tencentPsShort != null && tencentPsShort.data != null && tencentPsShort.data.size() > 0) {
                                // The short list replaces whatever tidbits the series carried, and
                                // tidType is matched against it as dataType 1; e.g. tidbits
                                // programIds [t1, t2] with tidType t2 gives index 1.
                                tencentContent.tidbits = tencentPsShort.data;
                                callBackPsShort(contentID, dealPsPlayIndex(tencentContent, tidType, 1), tencentContent,
                                        listener);
                            } else {
                                // A parsed but empty list is treated like a failure: null content
                                // with index 0.
                                callBackPsShort(contentID, 0, null, listener);
                            }
                        }

                        @Override
                        public void onCmsError(long seq, String code, String error) {
                            Logger.error(TAG, "onCmsError: " + code);
                            callBackPsShort(contentID, 0, null, listener);
                        }
                    });
                } else {
                    callBackPsShort(contentID, 0, null, listener);
                }
            }
        });
    }

    /**
     * The series with its highlights; playId is matched against the highlight list (dataType 2).
     * A series without highlights answers null content.
     */
    public void getPsHighlight(final String contentID, final String playId,
                               TencentHighlightResultListener listener) {
        // No extra request is made: the highlight list comes from the series response itself, and
        // the lambda's playIndex is ignored. E.g. highlight programIds [h1, h2, h3] with playId h3
        // gives 2.
        getTencentPs(contentID, null, (contentId, tencentContent, playIndex) -> {
            if (tencentContent != null && tencentContent.highlight != null && tencentContent.highlight.size() > 0) {
                callBackPsHighlight(contentID, dealPsPlayIndex(tencentContent, playId, 2), tencentContent, listener);
            } else {
                callBackPsHighlight(contentID, 0, null, listener);
            }
        });
    }

    /**
     * 获取腾讯长视频连续剧
     *
     * @param focusId        焦点所在的ID
     * @param contentId      内容ID
     */
    private void getTencentPsLong(final TencentContent tencentContent, final String focusId,
                                  final String contentId, final TencentPsResultListener listener) {

        CmsRequests.getTencentPsLong(contentId, new CmsResultCallback() {

            @Override
            public void onCmsResult(String json, long seq) {
                TencentPsLong psLong = JsonUtils.fromJson(json, TencentPsLong.class);

                Logger.debug(TAG, "tencentProgram Result=" + (psLong != null ? psLong.toString() : "null"));
                if (psLong != null) {
                    // subData is replaced only when the response parsed; otherwise the series
                    // keeps the subData the first response carried and is still reported.
                    tencentContent.subData = psLong.getData();
                }
                if (listener != null) {
                    // The position is looked up in subData as dataType 0; e.g. subData programIds
                    // [e1, e2, e3] with focusId e3 gives 2.
                    listener.onTencentPsResult(contentId, tencentContent, dealPsPlayIndex(tencentContent, focusId, 0));
                }
            }

            @Override
            public void onCmsError(long seq, String code, String error) {
                if (listener != null) {
                    // A failure here discards the series fetched in stage one and reports null
                    // content.
                    listener.onTencentPsResult(contentId, null, 0);
                }
            }
        });
    }

    /**
     * 获取腾讯节目信息
     */
    public void getTencentProgram(final String contentId, final TencentContentResultListener listener) {
        CmsRequests.getTencentProgram(contentId, new CmsResultCallback() {

            @Override
            public void onCmsResult(String json, long seq) {
                TencentProgram tencentProgram = JsonUtils.fromJson(json, TencentProgram.class);

                Logger.debug(TAG, "tencentProgram Result=" + (tencentProgram != null ? tencentProgram.toString() :
                        "null"));
                // Any errorCode other than the string "0", including a missing one, goes to
                // onCmsError with the program's own code and message, and no program result
                // follows.
                if (tencentProgram != null && !TextUtils.equals(tencentProgram.errorCode, "0")) {
                    if (listener != null) {
                        listener.onCmsError(tencentProgram.errorCode, tencentProgram.errorMessage);
                    }
                    return;
                }

                // A response that did not parse reaches this line with tencentProgram null and is
                // reported as a null program, not as an error.
                callBack(contentId, tencentProgram, listener);
            }

            @Override
            public void onCmsError(long seq, String code, String error) {
                if (listener != null) {
                    listener.onCmsError(code, error);
                }
            }
        });
    }

    /**
     * Reports to the listener given to the constructor rather than to a per-call listener.
     */
    private void callBack(String contentId, TencentProgram tencentProgram) {
        if (listener != null) {
            listener.onTencentProgramResult(contentId, tencentProgram);
        }
    }

    /**
     * Clearing the presenter makes the next getContent build a new one.
     */
    public void destroy() {
        if (mPresenter != null) {
            // mContentId and mContentListener are left as they are; the next getContent overwrites
            // them.
            mPresenter.destroy();
            mPresenter = null;
        }
    }

    /**
     * onCmsError carries either the request's error or the program's own errorCode and
     * errorMessage.
     */
    public interface TencentContentResultListener {

        void onTencentProgramResult(String contentId, @Nullable TencentProgram tencentProgram);

        void onCmsError(String errorCode, String errorMsg);
    }

    public interface TencentHighlightResultListener {

        void onTencentHighlightResult(String contentId, int contentIndex,
                                      @Nullable TencentContent tencentContent);
    }

    public interface TencentPsShotResultListener {

        void onTencentPsShortResult(String contentId, int contentIndex, @Nullable TencentContent
                tencentContent);
    }

    /**
     * contentIndex is 0 whenever tencentContent is null.
     */
    public interface TencentPsResultListener {

        void onTencentPsResult(String contentId, @Nullable TencentContent tencentContent, int contentIndex);
    }

    /**
     * Joins the program and series callbacks so getContentByType can pass one listener to
     * whichever request the type selects; the presenter path calls both onTencentPsResult and
     * onCmsError on it.
     */
    public interface TencentListener extends TencentContentResultListener, TencentPsResultListener {

    }

}
