// Stand-in for the Tencent TV SDK (ktsdk): what to open: video id, cover id, programme id and play type (1 live, 2 on demand).
package com.tencent.ktsdk.main.sdkinterface.player;

public class KttvPlayerVideoInfo {
    private String vid, cid, pid;
    private int playType;

    public void setVid(String vid) { this.vid = vid; }

    public void setCid(String cid) { this.cid = cid; }

    public void setPid(String pid) { this.pid = pid; }

    public void setPlayType(int playType) { this.playType = playType; }

    public String getVid() { return vid; }

    public String getCid() { return cid; }

    public String getPid() { return pid; }

    public int getPlayType() { return playType; }
}
