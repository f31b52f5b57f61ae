// Stand-in for the Tencent TV SDK (ktsdk): the preload part; it records the tasks it is asked for and answers their count.
package com.tencent.ktsdk.main.sdkinterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PreloadInterface {
    private final List<String> tasks = new ArrayList<>();

    public static class VideoInfo {
        public String vid;
        public String vidDef;
        public boolean isCharge;
        public int startPos;
        public int endPos;
        public Map<String, String> configMap;
    }

    public static class AccountInfo {
        public String ktLogin;
        public String vuserid;
        public String vuSession;
        public String openId;
        public String accessToken;
    }

    /** Positive: the number of distinct videos queued; 0 for a video without an id. */
    public synchronized int addPreloadTask(VideoInfo info, AccountInfo account) {
        if (info == null || info.vid == null || info.vid.isEmpty()) return 0;
        if (!tasks.contains(info.vid)) tasks.add(info.vid);
        return tasks.size();
    }
}
