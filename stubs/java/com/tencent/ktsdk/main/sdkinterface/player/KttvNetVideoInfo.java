// Stand-in for the Tencent TV SDK (ktsdk): what the player learned of an opened video: definitions, duration, title and pay state (always unpaid).
package com.tencent.ktsdk.main.sdkinterface.player;

import java.util.ArrayList;

public class KttvNetVideoInfo {
    private final ArrayList<DefnInfo> definitionList = new ArrayList<>();
    private DefnInfo curDefinition;
    private int duration;
    private String title = "";
    private int prePlayTime;

    public static class DefnInfo {
        private final String defn, defnName, defnRate;
        private final int defnId, vip;

        public DefnInfo(int defnId, String defn, String defnName, String defnRate, int vip) {
            this.defnId = defnId;
            this.defn = defn;
            this.defnName = defnName;
            this.defnRate = defnRate;
            this.vip = vip;
        }

        public String getDefn() { return defn; }

        public String getDefnName() { return defnName; }

        public String getDefnRate() { return defnRate; }

        public String getFnName() { return defn; }

        public long getFileSize() { return 0; }

        public int getDefnId() { return defnId; }

        /** 1 for a definition only VIP members may watch. */
        public int isVip() { return vip; }

        @Override
        public String toString() { return defn; }
    }

    public ArrayList<DefnInfo> getDefinitionList() { return definitionList; }

    public DefnInfo getCurDefinition() { return curDefinition; }

    void setCurDefinition(DefnInfo d) { curDefinition = d; }

    /** In seconds. */
    public int getDuration() { return duration; }

    void setDuration(int seconds) { duration = seconds; }

    public String getTitle() { return title; }

    void setTitle(String t) { title = t; }

    public int getNeedPay() { return prePlayTime > 0 ? 1 : 0; }

    public int getIsPay() { return 0; }

    public int getPayCh() { return 0; }

    /** Seconds a non-member may watch of a paid video; 0 for a free one. */
    public int getPrePlayTime() { return prePlayTime; }

    void setPrePlayTime(int seconds) { prePlayTime = seconds; }

    public int getSt() { return 2; }

    @Override
    public String toString() {
        return "KttvNetVideoInfo{" + title + ", " + duration + "s, " + curDefinition + " of " + definitionList + "}";
    }
}
