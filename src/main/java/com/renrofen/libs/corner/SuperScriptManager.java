/*
 * Holds one process-wide SuperScriptHandler. getInstance() lazily creates this class, whose
 * methods do nothing and return null, unless registerInstance() installed another handler first.
 */
package com.renrofen.libs.corner;

import android.content.Context;
import android.view.ViewGroup;

import com.renrofen.SuperScriptHandler;
import com.renrofen.SuperScriptHandler.SuperScriptParams;
import com.renrofen.pub.bean.CornerItem;

public class SuperScriptManager implements SuperScriptHandler{

    private static SuperScriptHandler mCorner;

    private SuperScriptManager() {
    }

    public static synchronized SuperScriptHandler getInstance() {
        if (mCorner == null) {
            mCorner = new SuperScriptManager();
        }
        return mCorner;
    }

    /**
     * Replaces the shared handler; callers that already fetched the old one keep it. Passing null
     * makes the next getInstance() create a new no-op manager.
     */
    public static void registerInstance(SuperScriptHandler handler){
        mCorner = handler;
    }


    @Override
    public void processSuperScript(SuperScriptParams corner) {

    }

    @Override
    public void processAdCorner(ViewGroup group, int mCornerHeight) {

    }

    /**
     * Always null here, so callers must handle missing corner info.
     */
    @Override
    public CornerItem getSuperscriptInfoById(String id) {
        return null;
    }

    @Override
    public void processVipSuperScript(Context context, String id, String code, int labelType, ViewGroup group) {

    }

}
