/*
 * Turns an ad's click or default action into navigation. The ad's action is a JSON string in
 * programJson, which is parsed into a Program, and the click URLs in urlList are reported once a
 * click is handled. handleAdDefault passes the raw JSON and the URLs to ActionRouter.route.
 * handleAdClick sends one special action type to the player's purchase flow and otherwise jumps to
 * the target, adding sensor page data and bundle extras for VIP-type actions.
 * handleAdClickNoContext does the same without the sensor data or extras. Nothing here assigns the
 * protected fields, so they must be set before any handler runs.
 */
package com.renrofen.plugin.player.player.ad;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.renrofen.bean.AdBeanV2;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.MaiduiduiContent;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.RaceContent;
import com.renrofen.cms.bean.ShortData;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.pub.ad.AdReporter;
import com.renrofen.uc.service.common.UCUtils;
import com.renrofen.util.JsonUtils;

import java.util.List;

import kotlin.Unit;

import com.renrofen.action.ActionRouter;
import tv.newtv.cboxtv.jump.ActivityJumper;

public class AdActionHelper {
    protected String programJson;
    protected List<String> urlList;
    protected AdBeanV2 adBean;
    protected AdReporter.AdUploadCallback callback;

    /**
     * Four action types count as VIP actions. This check drives both the sensor page report and
     * the bundle extras, so a new VIP action type has to be added here to get both.
     */
    private boolean isVipAction(String actionType) {
        return TextUtils.equals(actionType, "OPEN_VIPCENTER")
                || TextUtils.equals(actionType, "OPEN_VIPPAY")
                || TextUtils.equals(actionType, "OPEN_POINT_MEMBERPURCHASE")
                || TextUtils.equals(actionType, "OPEN_PRODUCT_BUY");
    }

    /**
     * Callback for ActivityJumper.jumpWithBundle, shaped to fit a Kotlin function that returns
     * Unit. Only for VIP actions does it add the page type and the id and title of the content on
     * screen to the launch bundle; for other actions the bundle is left untouched.
     */
    private Unit fillAdBundle(Program program, String id, String contentTitle, Bundle bundle) {
        if (isVipAction(program.getL_actionType())) {
            bundle.putString("pageType", "广告页");
            bundle.putString("sensor_param_for_re_page_id", id);
            bundle.putString("sensor_param_for_re_page_name", contentTitle);
        }

        return null;
    }

    /**
     * Tests the concrete types in order and returns the id of the first match, so if one listed
     * type extends another, the earlier check wins. Null matches no instanceof test and yields an
     * empty string, like any unlisted type.
     */
    private String getContentId2(Object content) {
        if (content instanceof TencentContent) {
            return ((TencentContent)content).seriessubId;
        } else if (content instanceof TencentSubContent) {
            return ((TencentSubContent)content).programId;
        }else if (content instanceof MaiduiduiContent) {
            return ((MaiduiduiContent)content).seriessubId;
        } else if (content instanceof ShortData) {
            return ((ShortData)content).getContentId();
        } else if (content instanceof Program) {
            return ((Program)content).getContentId();
        } else if (content instanceof RaceContent) {
            return ((RaceContent)content).contentId;
        } else if (content instanceof Content) {
            return ((Content)content).getContentID();
        }
        return "";
    }

    /**
     * Uses the same type order as getContentId2, so the id and title passed on for an object
     * always come from the same branch.
     */
    private String getContentTitle(Object content) {
        if (content instanceof TencentContent) {
            return ((TencentContent)content).title;
        } else if (content instanceof TencentSubContent) {
            return ((TencentSubContent)content).title;
        }else if (content instanceof MaiduiduiContent) {
            return ((MaiduiduiContent) content).title;
        }  else if (content instanceof ShortData) {
            return ((ShortData)content).getTitle();
        } else if (content instanceof Program) {
            return ((Program)content).getTitle();
        } else if (content instanceof RaceContent) {
            return ((RaceContent)content).title;
        } else if (content instanceof Content) {
            return ((Content)content).getTitle();
        }
        return "";
    }

    /**
     * Sets shared sensor properties that describe the ad page before the jump. The category is
     * chosen from the login state at the moment of the call. Does nothing if the context has no
     * sensor target.
     */
    private void reportAdPage(Context context, String contentId2, String contentTitle) {
        ISensorTarget iSensorTarget = SensorDataSdk.getSensorTarget(context);
        if (iSensorTarget != null) {
            iSensorTarget.setPubValue(
                    new SensorDataSdk.PubData("codecategory", UCUtils.INSTANCE.isLogined() ? "付费" : "登录"),
                    new SensorDataSdk.PubData("codePageType", "播放器-广告"),
                    new SensorDataSdk.PubData("codePageName", contentTitle),
                    new SensorDataSdk.PubData("codePageID", contentId2)
            );
        }
    }

    /**
     * The JSON is passed on unparsed, so true only means that programJson was non-empty.
     */
    protected boolean handleAdDefault() {
        if (TextUtils.isEmpty(programJson)) {
            return false;
        }
        ActionRouter.route(programJson, urlList);

        return true;
    }

    protected boolean handleAdClick(Context context, Object content, NewTVLauncherPlayerView player) {
        if (TextUtils.isEmpty(programJson)) {
            return false;
        }

        // This local variable shadows the adBean field, and the field is not read here.
        Program adBean = JsonUtils.fromJson(programJson, Program.class);
        if (adBean == null) {
            return false;
        }

        // With a null player, this action type falls into the else branch and is handled as an
        // ordinary jump.
        if ("OPEN_VIPCENTER_DETAILS".equals(adBean.getL_actionType()) && player != null) {
            player.goToBuy(false);
        } else {
            String contentId2 = getContentId2(content);
            String contentTitle = getContentTitle(content);
            if (isVipAction(adBean.getL_actionType())) {
                reportAdPage(context, contentId2, contentTitle);
            }
            ActivityJumper.jumpWithBundle(adBean, bundle -> fillAdBundle(adBean, contentId2, contentTitle, bundle));
        }
        // Click URLs are reported on every path that gets past parsing, whether the player or the
        // jumper handled the action.
        ActionRouter.reportClick(urlList);

        return true;
    }

    protected boolean handleAdClickNoContext(NewTVLauncherPlayerView player) {
        if (TextUtils.isEmpty(programJson)) {
            return false;
        }

        Program adBean = JsonUtils.fromJson(programJson, Program.class);
        // Unlike handleAdClick, a failed parse here still reports the click and returns true. A
        // null player turns the special action into a no-op instead of a jump.
        if (adBean != null) {
            if ("OPEN_VIPCENTER_DETAILS".equals(adBean.getL_actionType())) {
                if (player != null) {
                    player.goToBuy(false);
                }
            } else {
                ActivityJumper.jump(adBean);
            }
        }
        ActionRouter.reportClick(urlList);

        return true;
    }
}
