/*
 * Exposes superscript (corner badge) support through the SuperScriptHandler interface as a lazily
 * created singleton. Lookups of corner data by source id go to SuperScriptManager. Each of the
 * three drawing operations passes its arguments unchanged to the matching CreateCornerUtil method,
 * so this class holds no state beyond its singleton instance.
 */
package com.renrofen.host;

import android.content.Context;
import android.view.ViewGroup;

import com.renrofen.SuperScriptHandler;
import com.renrofen.cms.SuperScriptManager;
import com.renrofen.host.utils.CreateCornerUtil;
import com.renrofen.pub.bean.CornerItem;

public class SuperScriptProviderImpl implements SuperScriptHandler {

    private static SuperScriptHandler instance;

    private SuperScriptProviderImpl() {
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized SuperScriptHandler getInstance() {
        if (instance == null) {
            instance = new SuperScriptProviderImpl();
        }
        return instance;
    }

    @Override
    public CornerItem getSuperscriptInfoById(String superscriptSources) {
        return SuperScriptManager.getInstance().getSuperscriptInfoById(superscriptSources);
    }

    @Override
    public void processAdCorner(ViewGroup parent, int iconSize) {
        CreateCornerUtil.processAdSuperScript(parent, iconSize);
    }

    @Override
    public void processSuperScript(SuperScriptHandler.SuperScriptParams holder) {
        CreateCornerUtil.processSuperScript(holder);
    }

    @Override
    public void processVipSuperScript(Context context, String vipFlags, String videoFlags, int iconSize, ViewGroup parent) {
        CreateCornerUtil.processVipSuperScript(context, vipFlags, videoFlags, iconSize, parent);
    }
}
