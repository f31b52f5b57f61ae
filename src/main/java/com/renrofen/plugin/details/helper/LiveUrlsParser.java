package com.renrofen.plugin.details.helper;

import android.text.TextUtils;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.LiveUrls;
import com.renrofen.cms.bean.MatchBean;
import com.renrofen.cms.bean.RaceContent;
import com.renrofen.cms.bean.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the live streams of a content as the list of camera views ("multiple perspectives") the
 * live panel and the player's multi-view menu offer. A stream with no pay status of its own takes
 * the content's VIP flag. Null when the content has no stream.
 */
public class LiveUrlsParser {
    /** Hears the live info that a page's live urls resolve to. */
    public interface DetailsCallback {
        void onLiveInfoReady(LiveInfo info);
    }


    public List<LiveUrls> parse(Content content) {
        return content == null ? null : build(content.getLiveUrls(), content.getVipFlag());
    }

    public List<LiveUrls> parse(RaceContent content) {
        return content == null ? null : build(content.liveUrls, content.vipFlag);
    }

    public List<LiveUrls> parse(MatchBean.TxMatchContent content) {
        return content == null ? null : build(content.getLiveUrls(), content.getVipFlag());
    }

    public List<LiveUrls> parseLiveUrls(Video video, String vipFlag) {
        return video == null ? null : build(video.getLiveUrls(), vipFlag);
    }

    static List<LiveUrls> build(List<LiveUrls> streams, String vipFlag) {
        if (streams == null || streams.isEmpty()) {
            return null;
        }
        int pay = 0;
        if (!TextUtils.isEmpty(vipFlag) && TextUtils.isDigitsOnly(vipFlag)) {
            pay = Integer.parseInt(vipFlag);
        }
        List<LiveUrls> views = new ArrayList<>();
        for (LiveUrls stream : streams) {
            if (stream != null && !TextUtils.isEmpty(stream.url)) {
                if (stream.payStatus == 0) {
                    stream.payStatus = pay;
                }
                views.add(stream);
            }
        }
        return views.isEmpty() ? null : views;
    }
}
