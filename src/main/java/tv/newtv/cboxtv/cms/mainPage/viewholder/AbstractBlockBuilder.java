/*
 * Handles clicks on home-page recommendation blocks. processOpenCell first sends a local reset
 * broadcast, then records analytics for the clicked item, then optionally jumps through
 * ActivityJumper. uploadSensorContentClick routes by data type: plain Program, Row and AutoSuggest
 * items go to uploadSensorClick, which writes values to the shared sensor target and sends a
 * contentClick or searchResultClick event chosen by the host context. Smart-theme and
 * intelligent-recommendation items go to SensorIntelligentItemLog instead, with the position last
 * stored by setCurrentClickPosition plus one. processOpenCellAd and uploadOnPosterClick are
 * separate entry points for ad clicks and log lines.
 */
package tv.newtv.cboxtv.cms.mainPage.viewholder;

import com.renrofen.util.VersionUtil;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renrofen.bean.AdBeanV2;
import com.renrofen.cboxtv.plugin.search.SearchActivity;
import com.renrofen.cms.bean.AutoSuggest;
import com.renrofen.cms.bean.AutoThemeSuggest;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.Row;
import com.renrofen.cms.bean.SensorAutoData;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.core.log.Logger;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.plugin.details.util.ContentClickTracker;
import com.renrofen.plugin.details.util.SensorDetailViewLog;
import com.renrofen.plugin.details.util.SensorIntelligentItemLog;
import com.renrofen.plugin.details.util.SensorPageClick;
import com.renrofen.plugin.details.util.TrackerLauncher;
import com.renrofen.plugin.special.SpecialActivity;
import com.renrofen.plugin.usercenter.UserCenterActivity;
import com.renrofen.pub.uplog.UpLogProxy;
import com.renrofen.util.DeviceUtil;
import com.renrofen.util.JsonUtils;
import com.renrofen.util.UrlParamParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.cboxtv.MainActivity;
import tv.newtv.cboxtv.MainPageHelper;
import com.renrofen.action.ActionRouter;
import tv.newtv.cboxtv.jump.ActivityJumper;

/**
 * 首页推荐区域内容块构造器抽象类
 */
public abstract class AbstractBlockBuilder<H> implements IBlockBuilder<H> {

    /**
     * 当前点击的位置
     */
    private int curClickPosi;
    /**
     * The host context. Its activity type (SearchActivity, UserCenterActivity, SpecialActivity or
     * MainActivity) decides which event is sent and which fields are filled.
     */
    private Context mContext;

    public AbstractBlockBuilder(Context context) {
        mContext = context;
    }

    /**
     * Builds one content-click event for a Program, Row or AutoSuggest.DataBean. Every field
     * starts as an empty string and clickType starts as "内容", so any other data type leaves them
     * that way. Nothing is sent when the context has no sensor target.
     */
    private void uploadSensorClick(Object data) {
        String contentType = "";
        String actionType = "";
        String tabName = "";
        String contentName = "";
        String recommendTitle = "";
        String contentId = "";
        String recommendPosition = "";
        String defaultPosition = "";
        String oneLevel = "";
        String twoLevel = "";
        String clickType = "内容";
        // The target's stored recommendPosition, or "0" if none, is the fallback position used
        // further down.
        ISensorTarget target = SensorDataSdk.getSensorTarget(mContext);
        if (target != null) {
            defaultPosition = target.getValue("recommendPosition", "0");
        }

        if (data instanceof Program) {
            Program item = ((Program) data);
            contentName = item.getSubstancename();
            contentId = item.getSubstanceid();
            contentType = item.getContentType();
            actionType = item.getL_actionType();
            tabName = item.getTabTitle();
            oneLevel = item.getFirstLevelProgramType();
            twoLevel = item.getSecondLevelProgramType();
            recommendPosition = item.getCellCode();
            recommendTitle = item.getTitle();
            if (data instanceof Program) {
                String groupId = ((Program) data).getGroupId();
                // A tab title stored in the target's data store under the item's group id replaces
                // the item's own tab title, but only when the stored value is a String.
                if (!TextUtils.isEmpty(groupId) && target != null) {
                    Object o = target.getDataStore().get(groupId);
                    if (o instanceof String) {
                        tabName = (String) o;
                    }
                }
            }
            // Switching on a null String throws NullPointerException, so a missing action type
            // becomes "" and simply matches no case.
            if (actionType == null) {
                actionType = "";
            }
            // User-center actions replace the content name with a fixed label and count as button
            // clicks rather than content clicks.
            switch (actionType) {
                case "OPEN_FOCUS":
                    contentName = "我的关注";
                    clickType = "按钮";
                    break;
                case "OPEN_COLLECTION":
                    contentName = "我的收藏";
                    clickType = "按钮";
                    break;
                case "OPEN_HISTORY":
                    contentName = "观看记录";
                    clickType = "按钮";
                    break;
                case "OPEN_SUBSCRIBE":
                    contentName = "我的订阅";
                    clickType = "按钮";
                    break;
                case "OPEN_SETTINGS":
                    contentName = "设置";
                    clickType = "按钮";
                    break;
                case "OPEN_ABOUTUS":
                    contentName = "关于我们";
                    clickType = "按钮";
                    break;
            }
        } else if (data instanceof Row) {
            contentId = ((Row) data).getContentId();
            contentName = ((Row) data).getTitle();
            contentType = ((Row) data).getContentType();
            recommendTitle = ((Row) data).getTitle();
        } else if (data instanceof AutoSuggest.DataBean) {
            AutoSuggest.DataBean databean = (AutoSuggest.DataBean) data;
            contentId = databean.getContentId();
            contentName = databean.getTitle();
            contentType = databean.getContentType();
            recommendTitle = databean.getTitle();
        }
        // Titles "换一批" and "更多" are buttons whatever the data type.
        if (TextUtils.equals(recommendTitle, "换一批") || TextUtils.equals(recommendTitle, "更多")) {
            clickType = "按钮";
        }
        // From here on everything needs the target. Shared click values are written to it before
        // the event is built.
        if (target != null) {
            target.putValue("substanceid", contentId);
            target.putValue("substancename", contentName);
            target.putValue("contentType", contentType);
            target.putValue("ClickType", clickType);
            target.putValue("actiontype", actionType);
            String blockType = target.getValue("blockType", "0");

            JSONObject pubObject = new JSONObject();

            try {
                // Position rules: "换一批" always gets an empty position. blockType "1" or an empty
                // cell code uses the fallback. Otherwise the cell code is kept. Example: cell code
                // "A3" with blockType "0" sends "A3"; the same item with blockType "1" and a
                // stored recommendPosition "5" sends "5".
                if (TextUtils.equals(recommendTitle, "换一批")) {
                    recommendPosition = "";
                } else if (TextUtils.equals(blockType, "1") || TextUtils.isEmpty(recommendPosition)) {
                    recommendPosition = defaultPosition;
                }

                pubObject.put("recommendPosition", recommendPosition);
                pubObject.put("tabTitle", tabName);

            } catch (Exception e) {
                e.printStackTrace();
            }

            String packageName = target.getValue("special_package_name", "");

            // 会员中心
            if ("OPEN_VIPCENTER".equals(actionType) && mContext instanceof SpecialActivity) {
                // VIP-center clicks made from a special page tag the public pageType as the
                // special page.
                target.setPubValue(new SensorDataSdk.PubData("pageType", "专题页"));
            }

            // On the search page a Program click is reported as searchResultClick. The panel
            // fields are blanked and the source is marked as manual recommendation, and
            // contentClick is not sent.
            if (mContext instanceof SearchActivity && data instanceof Program) {
                try {
                    pubObject.put("firstLevelPanelID", "");
                    pubObject.put("firstLevelPanelName", "搜索");
                    pubObject.put("secondLevelPanelID", "");
                    pubObject.put("secondLevelPanelName", "");
                    pubObject.put("module_sort", "");
                    pubObject.put("searchSource", "人工推荐");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                target.trackEvent("searchResultClick", pubObject);
            } else {
                // User-center clicks carry empty panel fields so no panel values go with them.
                if (mContext instanceof UserCenterActivity) {
                    try {
                        pubObject.put("firstLevelPanelID", "");
                        pubObject.put("firstLevelPanelName", "");
                        pubObject.put("secondLevelPanelID", "");
                        pubObject.put("secondLevelPanelName", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Special pages skip contentClick and the tracker. Only Program data is logged
                // there, through SensorDetailViewLog with the resolved position.
                if (!(mContext instanceof SpecialActivity)) {
                    target.trackEvent("contentClick", pubObject);

                    // The lambda below can capture only effectively final locals, and the
                    // originals are reassigned above, so these are frozen copies. For "换一批" the
                    // substance name becomes "换一批" and the recommend title becomes empty.
                    String ctentName = TextUtils.equals(recommendTitle, "换一批") ? recommendTitle : contentName;
                    String recTitle = TextUtils.equals(recommendTitle, "换一批") ? "" : recommendTitle;
                    String ctentId = contentId;
                    String ctentType = contentType;
                    String ctType = clickType;
                    String action = actionType;
                    String one = oneLevel;
                    String two = twoLevel;

                    // TrackerLauncher is given the event object and a supplier. The supplier
                    // builds a ContentClickTracker from the frozen values.
                    TrackerLauncher.trackWithData(mContext, pubObject, () -> {
                        SensorPageClick pageClick = new ContentClickTracker();
                        pageClick.setSubstanceId(ctentId);
                        pageClick.setSubstanceName(ctentName);
                        pageClick.setContentType(ctentType);
                        pageClick.setClickType(ctType);
                        pageClick.setActionType(action);
                        pageClick.setFirstLevelProgramType(one);
                        pageClick.setSecondLevelProgramType(two);
                        pageClick.setRecommendTitle(recTitle);
                        return pageClick;
                    });
                } else {
                    if (data instanceof Program) {
                        SensorDetailViewLog.uploadSpecialSubjectClickWithPosition(mContext, data, recommendPosition);
                    }
                }

            }
        }
    }

    /**
     * Chooses the analytics path for a clicked item. Afterwards, on MainActivity, it sets the play
     * source for the next sensor event. actionType and contentType are filled only for Program
     * data, so any other type leaves the play source as "其他".
     */
    private void uploadSensorContentClick(Object data) {
        String contentType = "";
        String actionType = "";
        ISensorTarget target = SensorDataSdk.getSensorTarget(mContext);
        if (data instanceof Program) {
            Program item = ((Program) data);
            Bundle bundle = new Bundle();

            bundle.putString("content_type", item.getL_contentType());
            bundle.putString("content_uuid", item.getL_id());
            bundle.putString("page_uuid", item.getL_id());

            bundle.putString("action_type", item.getL_actionType());
            bundle.putString("action_uri", item.getL_actionUri());

            bundle.putString("default_uuid", item.getL_uuid());
            bundle.putString("focusParam", item.getL_focusParam());
            bundle.putString("content_child_uuid", item.getL_focusId());
            bundle.putString("title", item.getTitle());

            bundle.putBoolean("action_from", false);
            bundle.putBoolean("action_ad_entry", false);

            bundle.putString("apkParam", item.getApkParam());

            bundle.putString("productId", item.getProductId());

            bundle.putString("weexUri", item.getWeexUri());

            // Writes the clicked Program's string form to the log under the "zsySensorData" tag.
            Logger.log("zsySensorData", "processOpenCell: " + item.toString());

            actionType = item.getL_actionType();
            contentType = item.getContentType();

            // Smart-theme programs are logged as intelligent items using the converted auto-theme
            // bean. The position sent is one-based: a stored position of 0 is sent as "1".
            if (item.isSmartTheme()) {
                String pageTag = "";
                String hitTag = "";
                String section_id = "";
                if (target != null) {
                    pageTag = target.getValue("currentPageType", "");
                    section_id = target.getValue("section_id", "");
                    hitTag = target.getValue("scene_id", "");
                }
                // Here the section id and the scene id are passed directly as the two tag
                // arguments. The suggest branches below instead pass a derived tag and then the
                // scene id.
                SensorIntelligentItemLog.logPanelItemClick(mContext, item.convertAutoTheme(), pageTag, section_id, hitTag, String.valueOf(curClickPosi + 1));
            } else {
                uploadSensorClick(item);
            }
        } else if (data instanceof Row) {
            uploadSensorClick(data);
        } else if (data instanceof AutoSuggest.DataBean) {
            uploadSensorClick(data);
        } else if (data instanceof AutoThemeSuggest.DataBean) {
            // The tag depends on the page. On the search page it is "search_" plus the scene id
            // (scene "7" gives "search_7"); elsewhere it is the section id. All values stay empty
            // without a target.
            String pageTag = "";
            String hitTag = "";
            String hitId = "";
            String section_id = "";
            if (target != null) {
                pageTag = target.getValue("currentPageType", "");
                section_id = target.getValue("section_id", "");
                hitId = target.getValue("scene_id", "");
                if (mContext instanceof SearchActivity) {
                    hitTag = "search_" + hitId;
                } else {
                    hitTag = section_id;
                }
            }
            // Passes the click position the same way as the branches above: the stored value plus
            // one, as text.
            SensorIntelligentItemLog.logPanelItemClick(mContext, (AutoThemeSuggest.DataBean) data, pageTag, hitTag, hitId, String.valueOf(curClickPosi + 1));
        } else if (data instanceof SensorAutoData.DataBean) {
            // Same tag rules as the theme-suggest branch, applied to sensor auto-data items.
            String pageTag = "";
            String hitTag = "";
            String hitId = "";
            String section_id = "";
            if (target != null) {
                pageTag = target.getValue("currentPageType", "");
                section_id = target.getValue("section_id", "");
                hitId = target.getValue("scene_id", "");
                if (mContext instanceof SearchActivity) {
                    hitTag = "search_" + hitId;
                } else {
                    hitTag = section_id;
                }
            }
            SensorIntelligentItemLog.logPanelItemClick(mContext, (SensorAutoData.DataBean) data, pageTag, hitTag, hitId, String.valueOf(curClickPosi + 1));
        } else if (data instanceof TencentSubContent) {
            // Tencent sub-content passes the section id as the tag with no search prefix.
            String pageTag = "";
            String hitId = "";
            String section_id = "";
            if (target != null) {
                pageTag = target.getValue("currentPageType", "");
                section_id = target.getValue("section_id", "");
                hitId = target.getValue("scene_id", "");
            }
            SensorIntelligentItemLog.logPanelItemClick(mContext, (TencentSubContent) data, pageTag, section_id, hitId, String.valueOf(curClickPosi + 1));
        }
        // Only MainActivity sets the next sensor data. OPEN_VIDEO actions and PG or TX-PG content
        // count as playback from the recommendation player; everything else counts as "其他".
        if (mContext instanceof MainActivity) {
            if (target != null) {
                try {
                    JSONObject object = new JSONObject();

                    if (TextUtils.equals(actionType, "OPEN_VIDEO") || TextUtils.equals(contentType,
                            "PG") || TextUtils.equals(
                            contentType, "TX-PG")) {
                        object.put("playSource", "推荐位播放器");
                    } else {
                        object.put("playSource", "其他");
                    }
                    SensorDataSdk.setNextSensorData(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Default entry point: it always jumps after the broadcast and analytics.
     */
    @Override
    public void processOpenCell(String actionType, Object data) {
        processOpenCell(actionType, data, true);
    }

    /**
     * Only the first desk ad space is used. Its eventContent JSON is parsed as a Program and
     * turned into a jump bundle. The method returns true only after the click is reported and the
     * jump is made. It returns false for a missing ad, empty eventContent, or any exception while
     * parsing or jumping.
     */
    @Override
    public boolean processOpenCellAd(AdBeanV2 bean) {
        if (bean != null && bean.adspaces != null && bean.adspaces.desk != null && bean
                .adspaces.desk.size() > 0) {
            AdBeanV2.AdspacesItem item = bean.adspaces.desk.get(0);
            if (!TextUtils.isEmpty(item.eventContent)) {
                try {
                    Program program = JsonUtils.fromJson(item.eventContent, Program.class);

                    Bundle bundle = new Bundle();
                    bundle.putString("action_type", program.getL_actionType());
                    bundle.putString("content_type", program.getContentType());
                    bundle.putString("action_uri", program.getL_actionUri());
                    bundle.putString("content_uuid", program.getL_id());
                    // The ad's play time travels with the jump as play_time.
                    bundle.putInt("play_time", item.playTime);
                    bundle.putString("productId", program.getProductId());

                    if (TextUtils.isEmpty(program.getL_id())) {
                        bundle.putString("content_uuid", "aaa");
                    }

                    bundle.putString("default_uuid", program.getL_uuid());

                    // The ad's id, mid and aid, plus an "appversion=<name>" extension, are encoded
                    // into jump_detail. extend is null when the version name is empty.
                    Map<String, String> adParams = new HashMap<>();
                    adParams.put("id", item.id);
                    adParams.put("mid", item.mid);
                    adParams.put("aid", item.aid);

                    String appVersionCode = VersionUtil.getVersionName(MainPageHelper.getContext());

                    adParams.put("extend", !TextUtils.isEmpty(appVersionCode) ? "appversion=" + appVersionCode : null);

                    bundle.putString("jump_detail", UrlParamParser.toParamString(adParams));

                    // The ad click is reported before the jump is attempted. A failure in the jump
                    // still returns false even though the click was reported.
                    ActionRouter.reportClick(item.click);
                    ActivityJumper.jump(bundle);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Stores a zero-based position. Later intelligent-item clicks report it plus one.
     */
    @Override
    public void setCurrentClickPosition(int position) {
        curClickPosi = position;
    }

    /**
     * Uploads a log line with code 18. For a Program the line is
     * "0,pos+column+cell,id,contentType,actionType,actionUri". For example, pos "2", column "C1"
     * and cell "A3" start it with "0,2+C1+A3,". A Row uses single spaces in place of the cell,
     * action type and URI. Any other data uploads an empty string.
     */
    @Override
    public void uploadOnPosterClick(Object data, String pos, String columnCode, Context context) {
        StringBuilder builder = new StringBuilder(16);
        if (data instanceof Program) {
            builder.append(0)
                    .append(",")
                    .append(pos)
                    .append("+")
                    .append(columnCode)
                    .append("+")
                    .append(((Program) data).getCellCode())
                    .append(",")
                    .append(((Program) data).getSubstanceid())
                    .append(",")
                    .append(((Program) data).getL_contentType())
                    .append(",")
                    .append(((Program) data).getL_actionType())
                    .append(",")
                    .append(((Program) data).getL_actionUri());
            builder.trimToSize();

        }
        if (data instanceof Row) {
            builder.append(0)
                    .append(",")
                    .append(pos)
                    .append("+")
                    .append(columnCode)
                    .append("+")
                    .append(" ")
                    .append(",")
                    .append(((Row) data).getContentId())
                    .append(",")
                    .append(((Row) data).getContentType())
                    .append(",")
                    .append(" ")
                    .append(",")
                    .append(" ");
            builder.trimToSize();
        }
        UpLogProxy.getInstance().uploadLog(18, builder.toString());
    }

    /**
     * The reset broadcast goes out through LocalBroadcastManager on MainPageHelper's context
     * before anything else. Analytics are recorded next, so target values and next sensor data are
     * already set when the jump is called.
     */
    public void processOpenCell(String actionType, Object data, boolean needIntercept) {
        Intent intent = new Intent("com.renrofen.reset.outer");
        LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(MainPageHelper.getContext());
        mLocalBroadcastManager.sendBroadcast(intent);

        uploadSensorContentClick(data);

        // With needIntercept false, only the broadcast and analytics happen and no jump is made
        // here.
        if (needIntercept)
            ActivityJumper.jump(data);
    }
}
