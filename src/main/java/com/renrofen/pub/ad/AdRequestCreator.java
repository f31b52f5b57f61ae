/*
 * Collects the query parameters for one ad request in a map and sends it through the shared
 * AdDispatcher. Callers chain put and set methods: set methods take explicit values, while most
 * put methods read them either from a cached AdCacheEntry (mode 1, from the flag constructor) or
 * from current AdRemoteImpl and DefaultPlayerStub state (mode 0). execute fills in missing
 * appversion, uuid, model and terminalid, stores the listener and hands the request to the
 * dispatcher's scheduler, whose notifyResult or notifyError calls reach that listener; cancel asks
 * the same scheduler to drop it. A later write to a key replaces an earlier one, so call order
 * decides which value is sent.
 */
package com.renrofen.pub.ad;

import com.renrofen.util.VersionUtil;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.libs.Constant;
import com.renrofen.libs.Libs;
import com.renrofen.core.log.Logger;
import com.renrofen.playerproxy.DefaultPlayerStub;
import com.renrofen.util.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdRequestCreator {
    private static final String TERMINAL_ID_KEY = "terminalid";
    private static final String MODEL_KEY = "model";
    /**
     * 0 by default, meaning values come from live state; 1 when built from a cache flag, meaning
     * they come from adInfo.
     */
    int mode;
    /**
     * Null when the cache has no entry for the flag; in mode 1 the put methods then leave their
     * key out.
     */
    AdCacheEntry adInfo;
    Map<String, String> params = new HashMap<>();
    AdDispatcher dispatcher;
    /**
     * Set by execute; a result arriving with no listener is dropped.
     */
    AdListener2 callback;

    public AdRequestCreator(AdDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public AdRequestCreator(AdDispatcher dispatcher, Object flag) {
        this.dispatcher = dispatcher;
        this.mode = 1;
        // Looked up once, when the request is created.
        this.adInfo = AdCacheManager.Companion.getInstance().getAdInfo(flag);
    }

    /**
     * Called by execute only when terminalid is absent; the value comes from
     * SystemConfig.getDmlCenter().
     */
    private AdRequestCreator putTerminalId() {
        params.put(TERMINAL_ID_KEY, SystemConfig.getDmlCenter().getTerminalId());
        return this;
    }

    private AdRequestCreator putUuid() {
        params.put("uuid", Constant.UUID);
        return this;
    }

    private AdRequestCreator putModel() {
        params.put(MODEL_KEY, Build.MODEL);
        return this;
    }

    /**
     * Defaults are added only for keys not already present, so a value set earlier, for example
     * through putAll or putQueryParams, is kept. The listener is stored before send because the
     * scheduler reports back through notifyResult or notifyError.
     */
    public AdRequestCreator execute(AdListener2 callback) {
        if (!params.containsKey("appversion")) {
            putAppVersion();
        }
        if (!params.containsKey("uuid")) {
            putUuid();
        }
        if (!params.containsKey(MODEL_KEY)) {
            putModel();
        }
        if (!params.containsKey(TERMINAL_ID_KEY)) {
            putTerminalId();
        }
        this.callback = callback;
        this.dispatcher.send(this);
        return this;
    }

    void notifyError(String code, String msg) {
        if (callback != null) {
            callback.onAdError(code, msg);
        }
    }

    void notifyResult(String result) {
        if (callback != null) {
            callback.onAdResult(result);
        }
    }

    public AdRequestCreator putSecondColumn() {
        // In mode 1 the value comes from the cached entry, or is skipped when there is none;
        // otherwise it is read from AdRemoteImpl at call time. The put methods below follow the
        // same pattern.
        if (mode == 1) {
            if (adInfo != null)
                params.put("secondcolumn", adInfo.getSecondColumn());
        } else {
            params.put("secondcolumn", AdRemoteImpl.getInstance().getSecondColumnId());
        }
        return this;
    }

    public AdRequestCreator putAll(Map<String, String> add) {
        if (add != null)
            this.params.putAll(add);
        return this;
    }

    public AdRequestCreator putSecondPanel() {
        // Reads from DefaultPlayerStub in both modes, unlike the cache-backed put methods.
        params.put("secondpanel", DefaultPlayerStub.getInstance().getSecondPanel());
        return this;
    }

    public AdRequestCreator setSecondPanel(String key) {
        params.put("secondpanel", key);
        return this;
    }

    public AdRequestCreator putSecondType() {
        if (mode == 1) {
            if (adInfo != null)
                params.put("secondtype", adInfo.getSecondType());
        } else {
            params.put("secondtype", AdRemoteImpl.getInstance().getVideoClass());
        }
        return this;
    }


    public AdRequestCreator putProgramSet() {
        if (mode == 1) {
            if (adInfo != null)
                params.put("programset", adInfo.getProgramSet());
        } else {
            params.put("programset", AdRemoteImpl.getInstance().getSeriesID());
        }
        return this;
    }

    public AdRequestCreator setProgramSet(String programSet) {
        params.put("programset", programSet);
        return this;
    }


    /**
     * With AdHttpRequestImpl as scheduler this has effect only until the result or error arrives,
     * since its map entry is removed then.
     */
    public void cancel() {
        dispatcher.cancel(this);
    }

    public AdRequestCreator setCarousel(String carousel) {
        params.put("carousel", carousel);
        return this;
    }

    public AdRequestCreator setColumn(String column) {
        params.put("column", column);
        return this;
    }

    public AdRequestCreator setAt(String at) {
        params.put("at", at);
        return this;
    }

    public AdRequestCreator setVtt(String vtt) {
        params.put("vtt", vtt);
        return this;
    }

    public AdRequestCreator put(String key, String val) {
        params.put(key, val);
        return this;
    }

    public AdRequestCreator setApiVersion(String ver) {
        params.put("apiversion", ver);
        return this;
    }

    /**
     * Any apiversion key makes AdHttpRequestImpl call AdLibrary.getAd instead of getAd2to1.
     */
    public AdRequestCreator putDefaultApiVersion() {
        params.put("apiversion", "2.0");
        return this;
    }

    public AdRequestCreator putAppVersion() {
        params.put("appversion", VersionUtil.getVersionName(Libs.get().getContext()));
        return this;
    }

    public AdRequestCreator putCarousel() {
        if (mode == 1) {
            if (adInfo != null) {
                params.put("carousel", adInfo.getCarousel());
            }
        } else {
            params.put("carousel", AdRemoteImpl.getInstance().getCarousel());
        }
        return this;
    }

    /**
     * Unlike the other cache-backed put methods, mode 0 adds nothing here; setColumn gives a live
     * value.
     */
    public AdRequestCreator putColumn() {
        if (mode == 1) {
            if (adInfo != null)
                params.put("column", adInfo.getColumn());
        }
        return this;
    }

    public AdRequestCreator putVtt() {
        if (mode == 1) {
            if (adInfo != null)
                params.put("vtt", adInfo.getVtt());
        } else {
            // Played time goes out as a decimal string, for example 90 becomes "90".
            params.put("vtt", AdRemoteImpl.getInstance().getPlayedTime() + "");
        }
        return this;
    }

    public AdRequestCreator putSupportGif() {
        // Example: a device that is not low on memory and has animation enabled sends
        // supportgif=1; if either condition fails it sends 0.
        if (!DeviceUtil.isLowMemoryDevice() && (!SystemConfig.getDmlCenter().isAnimationDisabled())) {
            params.put("supportgif", "1");
        } else {
            params.put("supportgif", "0");
        }
        return this;
    }

    public AdRequestCreator putTags() {
        if (mode == 1) {
            if (adInfo != null)
                params.put("tags", adInfo.getTags());
        } else {
            params.put("tags", AdRemoteImpl.getInstance().getTag());
        }
        return this;
    }

    public AdRequestCreator putTopic() {
        if (mode == 1) {
            if (adInfo != null)
                params.put("topic", adInfo.getTopic());
        } else {
            params.put("topic", DefaultPlayerStub.getInstance().getTopic());
        }
        return this;
    }

    public AdRequestCreator putType() {
        if (mode == 1) {
            if (adInfo != null)
                params.put("type", adInfo.getType());
        } else {
            params.put("type", AdRemoteImpl.getInstance().getVideoType());
        }
        return this;
    }


    /**
     * Only mode 1 with a cache entry adds extjson, and a JSON failure leaves it unchanged. This
     * and putExtData write the same key, so the later call replaces the earlier one.
     */
    public AdRequestCreator putExtJson() {
        if (mode == 1 && (adInfo != null)) {
            try {
                JSONObject extObject = new JSONObject();
                extObject.put("contentdata", adInfo.getContentData());
                Logger.e("AdRequestCreator", "扩展参数extjson=" + extObject);
                params.put("extjson", extObject.toString());
            } catch (Exception e) {
            }
        }

        return this;
    }

    /**
     * Builds extjson as a contentdata array holding one object with the bundle's id and
     * content_type, plus an extdata object made from the whole bundle. Example: a bundle with id
     * "7" and content_type "v" gives contentdata [{"id":"7","content_type":"v"}] and extdata with
     * the same two pairs. A JSON error leaves extjson as it was.
     */
    public AdRequestCreator putExtData(Bundle bundle) {
        if (params != null && bundle != null) {
            try {
                JSONObject extObject = new JSONObject();//extjson参数
                JSONArray contentArray = new JSONArray();//contentdata参数
                JSONObject contentData = new JSONObject();
                contentData.put("id", bundle.get("id"));
                contentData.put("content_type", bundle.get("content_type"));
                contentArray.put(contentData);
                extObject.put("contentdata", contentArray);
                extObject.put("extdata", bundleToJson(bundle));//bundle用于存放其他数据
                Logger.e("AdRequestCreator", "扩展参数extjson=" + extObject);
                params.put("extjson", extObject.toString());
            } catch (Exception e) {
            }
        }
        return this;
    }

    /**
     * Copies only String, Integer, Boolean, JSONArray and JSONObject values; others, such as Long
     * or a nested Bundle, are skipped. Returns null for a null bundle or when any put throws.
     */
    private JSONObject bundleToJson(Bundle bundle) {
        JSONObject jsonObject = null;
        if (bundle != null) {
            try {
                jsonObject = new JSONObject();
                for (String key : bundle.keySet()) {
                    Object value = bundle.get(key);
                    if (value instanceof String) {
                        jsonObject.put(key, (String) value);
                    } else if (value instanceof Integer) {
                        jsonObject.put(key, (Integer) value);
                    } else if (value instanceof Boolean) {
                        jsonObject.put(key, (Boolean) value);
                    } else if (value instanceof JSONArray) {
                        jsonObject.put(key, (JSONArray) value);
                    } else if (value instanceof JSONObject) {
                        jsonObject.put(key, (JSONObject) value);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                jsonObject = null;
            }
        }
        return jsonObject;
    }

    public AdRequestCreator putPSource() {
        if (mode == 1) {
            if (adInfo != null)
                params.put("psource", adInfo.getPSource());
        } else {
            params.put("psource", AdRemoteImpl.getInstance().getSource());
        }
        return this;
    }

    public AdRequestCreator putPanel() {
        params.put("panel", DefaultPlayerStub.getInstance().getPanel());
        return this;
    }

    public AdRequestCreator setPanel(String panel) {
        params.put("panel", panel);
        return this;
    }

    public AdRequestCreator putPName() {
        if (mode == 1) {
            if (adInfo != null)
                params.put("pname", adInfo.getPName());
        } else {
            params.put("pname", AdRemoteImpl.getInstance().getPName());
        }
        return this;
    }

    public AdRequestCreator putProgram() {
        if (mode == 1) {
            if (adInfo != null)
                params.put("program", adInfo.getProgram());
        } else {
            params.put("program", AdRemoteImpl.getInstance().getProgramId());
        }
        return this;
    }

    public AdRequestCreator setPos(String pos) {
        params.put("pos", pos);
        return this;
    }

    /**
     * Parses a query string into params through put. Pieces without = are skipped, and a piece
     * with more than one = keeps only the text between the first two: "a=1&b&c=x=y" adds a=1 and
     * c=x. A piece such as "d=" splits into one part and is skipped too.
     */
    public AdRequestCreator putQueryParams(String params) {
        if (TextUtils.isEmpty(params)) {
            return this;
        }

        String[] query = params.split("&");
        for (int i = 0; i < query.length; i++) {
            if (TextUtils.isEmpty(query[i])) {
                continue;
            }

            String[] s = query[i].split("=");
            if (s.length > 1) {
                put(s[0], s[1]);
            }
        }

        return this;
    }

    @Override
    public String toString() {
        return "AdRequestCreator{" +
                ", map=" + params +
                '}';
    }
}
