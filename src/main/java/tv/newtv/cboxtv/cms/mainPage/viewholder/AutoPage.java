/*
 * Fetches the programs for an automatically filled page block and hands the rebuilt page back
 * through a callback. build reads the data URL of the first program, adds client parameters for
 * block type "8", and on AI pages copies scene details from the URL's sceneType parameter into the
 * sensor target. It then sends the URL through a presenter that it creates on first use. onResult
 * parses the reply according to the stored page's block type and AI flag, replaces that page's
 * programs, and passes the same page object to the callback.
 */
package tv.newtv.cboxtv.cms.mainPage.viewholder;

import com.renrofen.util.UrlParamParser;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrofen.cms.bean.AutoBlock;
import com.renrofen.cms.bean.AutoSuggest;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.Row;
import com.renrofen.cms.bean.SensorAutoData;
import com.renrofen.cms.contract.DefaultConstract;
import com.renrofen.cache.CacheManager;
import com.renrofen.core.log.Logger;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.Constant;
import com.renrofen.libs.Libs;
import com.renrofen.util.JsonUtils;
import com.renrofen.util.VersionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves as the view side of DefaultConstract, so presenter replies arrive in onResult and
 * onError.
 */
class AutoPage implements DefaultConstract.View {

    private static final String TAG = "AutoPage";

    /**
     * Page given to the constructor; its block type and AI flag choose the parser in onResult, and
     * every translate method overwrites its program list.
     */
    private Page mPage;
    private Context mContext;
    private Callback mCallback;
    /**
     * Created lazily by build and reused for later requests.
     */
    private DefaultConstract.Presenter mPresenter;

    public AutoPage(Page page, Context context, Callback callback) {
        this.mPage = page;
        mContext = context;
        this.mCallback = callback;
    }

    /**
     * Converts rows to programs in order; when rows is null the page keeps its previous programs
     * and is still returned.
     */
    private Page translateAutoBlockToPage(AutoBlock autoBlock) {
        List<Row> rows = autoBlock.getRows();
        if (rows != null) {
            Row row;
            List<Program> programs = new ArrayList<>();
            for (int i = 0, rowssize = rows.size(); i < rowssize; i++) {
                row = rows.get(i);
                programs.add(row.toProgram());
            }
            mPage.setPrograms(programs);
        }
        return mPage;
    }

    /**
     * An empty suggestion list leaves the page with an empty program list, while a null list keeps
     * the old one.
     */
    private Page translateAutoSuggestToPage(AutoSuggest autoSuggest) {
        List<AutoSuggest.DataBean> data = autoSuggest.getData();
        if (data != null) {
            List<Program> programs = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                AutoSuggest.DataBean bean = data.get(i);
                Program p = bean.toProgram();
                programs.add(p);
            }
            mPage.setPrograms(programs);
        }
        return mPage;
    }

    /**
     * Only block type "8" gets extra parameters, each appended with "&", so the URL must already
     * carry a query string. The AI case adds version, uuid (empty when none is cached) and
     * channelCode; the other case adds appKey and channelCode.
     */
    private String translateDataUrl(Page page, String url, boolean isAi) {
        if ("8".equals(page.getBlockType())) {
            StringBuilder newURL = new StringBuilder(url);
            if (isAi) {
                newURL.append("&version=")
                        .append(VersionUtil.getVersionName(mContext));
                newURL.append("&uuid=")
                        .append(CacheManager.getConfig().getString(Constant.UUID_KEY, ""));
                newURL.append("&channelCode=")
                        .append(Libs.get().getChannelId());
            } else {
                newURL.append("&appKey=")
                        .append(Libs.get().getAppKey());
                newURL.append("&channelCode=")
                        .append(Libs.get().getChannelId());
            }
            return newURL.toString();
        } else {
            return url;
        }
    }

    /**
     * Same conversion as the other translators, but for sensor-driven recommendation data.
     */
    private Page translateSensorAutoDataToPage(SensorAutoData sensorAutoData) {
        List<SensorAutoData.DataBean> data = sensorAutoData.getData();
        if (data != null) {
            List<Program> programs = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                SensorAutoData.DataBean bean = data.get(i);
                Program p = bean.toProgram();
                programs.add(p);
            }
            mPage.setPrograms(programs);
        }
        return mPage;
    }

    /**
     * Does nothing when the page has no programs; otherwise only the first program's data URL is
     * requested.
     */
    public void build(Page page, int pagePosition) {
        Logger.d(TAG, "page: = " + page.toString());
        List<Program> programs = page.getPrograms();
        String url = null;
        if (programs != null && programs.size() != 0) {

            // The AI flag is a string, and only the exact value "1" counts as AI.
            if (TextUtils.equals("1", page.isAI())) {
                url = translateDataUrl(page, programs.get(0).getDataUrl(), true);
                // query parameters of the data url
                Map<String, String> map = UrlParamParser.parse(url);
                Logger.d(TAG, "build: " + map.toString());
                Set<String> strings = map.keySet();
                for (String key : strings) {
                    // For example, sceneType "hot_search" contains "search", so section_id becomes
                    // "search_hot_search"; sceneType "home" yields "content_home". scene_id always
                    // holds the raw sceneType.
                    if (TextUtils.equals("sceneType", key)) {
                        String sceneType = map.get(key);
                        ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(mContext);
                        String currentPageType = "";
                        String section_id = "";
                        if (sceneType.contains("search")) {
                            currentPageType = "搜索";
                            section_id = "search_" + sceneType;
                        } else {
                            currentPageType = "推荐位";
                            section_id = "content_" + sceneType;
                        }
                        // Values are stored only when the SDK returns a sensor target.
                        if (sensorTarget != null) {
                            sensorTarget.putValue("currentPageType", currentPageType);
                            sensorTarget.putValue("section_id", section_id);
                            sensorTarget.putValue("scene_id", sceneType);
                        }
                    }
                }
            } else {
                url = translateDataUrl(page, programs.get(0).getDataUrl(), false);
            }

            if (mPresenter == null) {
                mPresenter = new DefaultConstract.DefaultPresenter(this);
            }
            // The index is always "0", and the URL is passed both directly and inside params.
            HashMap<String, String> params = new HashMap<>();
            params.put("url", url);
            params.put("index", Integer.toString(0));
            mPresenter.request(params.get("url"), params);
        }
    }

    @Override
    public void onResult(@NonNull String result, @Nullable HashMap<?, ?> params) {
        Page resultPage = null;
        // Uses the stored page rather than the page passed to build; block types other than "6"
        // and "8" leave resultPage null, so no callback follows.
        if ("6".equals(mPage.getBlockType())) {
            AutoBlock autoBlock = JsonUtils.fromJson(result, AutoBlock.class);
            resultPage = translateAutoBlockToPage(autoBlock);
        } else if ("8".equals(mPage.getBlockType())) {
            if (TextUtils.equals(mPage.isAI(), "1")) {
                SensorAutoData sensorAutoData = JsonUtils.fromJson(result, SensorAutoData.class);
                resultPage = translateSensorAutoDataToPage(sensorAutoData);
            } else {
                AutoSuggest autoSuggest = JsonUtils.fromJson(result, AutoSuggest.class);
                resultPage = translateAutoSuggestToPage(autoSuggest);
            }
        }

        if (resultPage != null) {
            mCallback.dataReady(resultPage);
        }
    }

    /**
     * Failures produce no callback, so the caller gets no page for that request.
     */
    @Override
    public void onError(String errorCode, String errorMessage) {

    }

    /**
     * Receives the same Page instance that this object keeps and modifies.
     */
    interface Callback {
        void dataReady(Page page);
    }
}
