/*
 * Contract for drawing corner badges: plain superscripts from a parameter object, an ad corner,
 * VIP badges for a flag, and a lookup of badge data by flag. SuperScriptParams is built with
 * create from a context, a source id and a payload object. It is then filled through chained
 * setters that each return the same instance. The context, source id and payload have no setters,
 * so they are fixed after construction.
 */
package com.renrofen;

import android.content.Context;
import android.view.ViewGroup;

import com.renrofen.pub.bean.CornerItem;

public interface SuperScriptHandler {

    void processSuperScript(SuperScriptParams superScriptParams);

    void processAdCorner(ViewGroup parent, int marginRight);

    void processVipSuperScript(Context context, String vipFlag, String fromType, int margins, ViewGroup container);

    /**
     * Returns badge data for a VIP flag, the same kind of flag processVipSuperScript takes.
     */
    CornerItem getSuperscriptInfoById(String vipFlag);


    class SuperScriptParams {

        private Context context;
        private String tip;
        private String sourceId;
        private String label;

        private ViewGroup container;

        private int position;

        private String type;

        private int margin;
        private boolean visible;

        /**
         * Caller-defined object that is only stored and handed back by getPayload; its type is not
         * checked here.
         */
        private Object payload;

        /**
         * Private so that construction goes through create. Fields that are never set keep the
         * Java defaults: null strings and container, zero position and margin, and false for
         * visible.
         */
        private SuperScriptParams(Context context, String sourceId, Object target) {
            this.context = context;
            this.sourceId = sourceId;
            this.payload = target;
        }

        public static SuperScriptParams  create(Context context, String sourceId, Object target) {
            return new SuperScriptParams(context, sourceId, target);
        }

        public ViewGroup getContainer() {
            return container;
        }

        public Context getContext() {
            return context;
        }

        public String getLabel() {
            return label;
        }

        public Object getPayload() {
            return payload;
        }

        public String getSourceId() {
            return sourceId;
        }

        public int getMargin() {
            return margin;
        }

        public int getPosition() {
            return this.position;
        }

        public String getType() {
            return this.type;
        }

        public String getTip() {
            return this.tip;
        }

        public boolean isVisible() {
            return visible;
        }

        /**
         * Each setter returns this, so calls can be chained after create.
         */
        public SuperScriptParams setContainer(ViewGroup container) {
            this.container = container;
            return this;
        }

        public SuperScriptParams setLabel(String label) {
            this.label = label;
            return this;
        }

        public SuperScriptParams setVisible(boolean visible) {
            this.visible = visible;
            return this;
        }

        public SuperScriptParams setMargin(int margin) {
            this.margin = margin;
            return this;
        }

        public SuperScriptParams setPosition(int position) {
            this.position = position;
            return this;
        }

        public SuperScriptParams setType(String type) {
            this.type = type;
            return this;
        }

        public SuperScriptParams setTip(String tip) {
            this.tip = tip;
            return this;
        }
    }

}
