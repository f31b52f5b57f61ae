/*
 * Sends EPG list analytics through SensorDataSdk. trackEpgOpen records the list opening and stores
 * the context. The three click helpers map a clicked sub-content, TencentSubContent or Program
 * onto the five fields of sendClickEvent. Click events are dropped while no context is stored, so
 * trackEpgOpen must run first, and clearContext stops click tracking again.
 */
package com.renrofen.plugin.player.sensor;

import android.content.Context;
import android.text.TextUtils;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.plugin.player.menu.model.Program;

public class EpgTracker {
    /**
     * Static and set only by trackEpgOpen, it holds whatever Context it was given until
     * clearContext.
     */
    private static Context appContext;

    private EpgTracker() {

    }

    public static void trackSubContentClick(Content data, int index) {
        // An index at or past the list size returns without sending an event.
        if (data == null || data.getData() == null || data.getData().size() <= index) {
            return;
        }

        SubContent subContent = data.getData().get(index);
        String typeName = "";
        String subType = "";
        if (subContent != null) {
            typeName = subContent.getTypeName();
            subType = subContent.getSubType();
        }

        // Falls back to the parent's video type and class only when both sub-item values are
        // empty; a sub-item with a type name but no sub type keeps its own pair.
        if (TextUtils.isEmpty(typeName) && TextUtils.isEmpty(subType)) {
            typeName = data.getVideoType();
            subType = data.getVideoClass();
        }

        // A null list entry still sends an event, with empty id, title and content type.
        EpgTracker.sendClickEvent(subContent == null ? "" : subContent.getContentID(),
                subContent == null ? "" : subContent.getTitle(),
                typeName,
                subType,
                subContent == null ? "" : subContent.getContentType());
    }

    public static void trackTencentClick(TencentSubContent data) {
        if (data == null) {
            return;
        }

        sendClickEvent(data.programId, data.title, data.typeName, data.subType, data.contentType);
    }

    public static void trackProgramClick(Program data) {
        if (data == null) {
            return;
        }

        // The collect entry is reported with the fixed title 收藏 and all other fields empty.
        if ("collect".equals(data.getContentUUID())) {
            sendClickEvent("", "收藏", "", "", "");
        } else {
            sendClickEvent(data.getContentID(), data.getTitle(), "", "", data.getContentType());
        }
    }

    /**
     * Only the two program-type values are changed from null to empty; the other three pass
     * through as given. Exceptions from the SDK are printed and swallowed.
     */
    public static void sendClickEvent(String substanceid, String substancename, String firstLevelProgramCode, String secondLevelProgramCode, String secondLevelENProgramName) {
        try {
            if (appContext == null) {
                return;
            }
            ISensorTarget target = SensorDataSdk.getSensorTarget(appContext);
            if (target != null) {
                target.putValue("substanceid", substanceid);
                target.putValue("substancename", substancename);
                if (firstLevelProgramCode==null){
                    firstLevelProgramCode="";
                }
                target.putValue("firstLevelProgramType", firstLevelProgramCode);
                if (secondLevelProgramCode==null){
                    secondLevelProgramCode="";
                }
                target.putValue("secondLevelProgramType", secondLevelProgramCode);
                target.putValue("contentType", secondLevelENProgramName);
                target.trackEvent("epgListClick");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearContext() {
        if (appContext != null) {
            appContext =null;
        }
    }

    public static void trackEpgOpen(Context context) {
        // The context is stored before the SDK call, so click tracking is enabled even if that
        // call throws.
        appContext = context;
        try {
            ISensorTarget target = SensorDataSdk.getSensorTarget(context);
            if (target != null) {
                target.trackEvent("epgList");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
