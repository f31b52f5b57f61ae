/*
 * Builds analytics events and passes them to TencentManager.mtaReport. A lazily created singleton,
 * whose constructor loads the channel map once through TencentManager with the application
 * context. Each method fills a fresh MtaData with an event id, a type code and string parameters,
 * then reports it. Load-finished and focus events use type 2, click and search events type 3, and
 * tab focus is reported after a 500 ms delay on MainHandler.
 */
package com.renrofen;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.renrofen.tencent.MtaData;

/**
 * MTA上报工具类
 */

public class TencentLog {

    private static TencentLog tencentLog;

    private TencentLog() {
        TencentManager.getInstance().loadMtaChannelMap(AppContextHolder.getContext());
    }

    /**
     * synchronized makes the null check and creation atomic, so concurrent first calls still load
     * the channel map only once.
     */
    public static synchronized TencentLog get() {
        if (tencentLog == null) {
            tencentLog = new TencentLog();
        }
        return tencentLog;
    }

    /** 详情页-加载完成 */
    public void detailLoadFinished(String cid) {
        // Each call creates its own MtaData, so events never share parameters.
        MtaData event = new MtaData();
        event.event_id = "sdk_detail_load_finished";
        event.event_type = 2;
        event.put("cid", cid);
        TencentManager.getInstance().mtaReport(event);
    }

    /** 详情页-播放按钮点击 */
    public void detailPlayBtnClicked(String cid) {
        MtaData event = new MtaData();
        event.event_id = "sdk_detail_playstrt_btn_click";
        event.event_type = 3;
        event.put("cid", cid);
        TencentManager.getInstance().mtaReport(event);
    }

    /** 我的历史 */
    public void historyItemClicked(String cid) {
        MtaData event = new MtaData();
        event.event_id = "sdk_my_history_list_clicked";
        event.event_type = 3;
        event.put("cid", cid);
        TencentManager.getInstance().mtaReport(event);
    }

    /**
     * The only event here with nothing beyond its id and type.
     */
    public void historyLoadFinished() {
        MtaData event = new MtaData();
        event.event_id = "sdk_history_load_finished";
        event.event_type = 2;
        TencentManager.getInstance().mtaReport(event);
    }

    /** 首页 - 加载完成点击打点 */
    public void homeLoadFinished(String id) {
        MtaData event = new MtaData();
        event.event_id = "sdk_home_load_finished";
        event.event_type = 2;
        event.put("channel_id", id);
        TencentManager.getInstance().mtaReport(event);
    }

    /** 首页- 点击打点 */
    public void homeTabClicked(String name, String id) {
        MtaData event = new MtaData();
        event.event_id = "sdk_home_tab_clicked";
        event.event_type = 3;
        event.put("tab", name);
        event.put("channel_id", id);
        TencentManager.getInstance().mtaReport(event);
    }

    /** 首页Tab获得焦点 - 延迟打点 */
    public void homeTabFocused(String name, String id) {
        // Posted with what-code 2449 and a 500 ms delay; the event is built only when the runnable
        // fires, with name and id captured now.
        MainHandler.getInstance().postDelayedWithWhat(2449, () -> {
            MtaData event = new MtaData();
            event.event_id = "sdk_home_tab_focused";
            event.event_type = 2;
            event.put("tab", name);
            event.put("channel_id", id);
            TencentManager.getInstance().mtaReport(event);
        }, 500L);
    }

    /** 频道列表页- 加载完成点击打点 */
    public void listLoadFinished(String type, String id, String name) {
        MtaData event = new MtaData();
        event.event_id = "sdk_list_load_finished";
        event.event_type = 2;
        event.put("channel_type", type);
        event.put("channel_id", id);
        event.put("channel_name", name);
        TencentManager.getInstance().mtaReport(event);
    }

    /**
     * num is a String, so callers convert the count before calling.
     */
    public void searchClickAndResultNum(String keyword, String num) {
        MtaData event = new MtaData();
        event.event_id = "sdk_search_result_item_num";
        event.event_type = 3;
        event.put("keyword", keyword);
        event.put("num", num);
        TencentManager.getInstance().mtaReport(event);
    }

    public void searchClickResultItem(String keyword, @Nullable String cid, @Nullable String vid, @Nullable String name) {
        MtaData event = new MtaData();
        event.event_id = "sdk_search_result_item_click";
        event.event_type = 3;
        event.put("keyword", keyword);
        // TextUtils.isEmpty treats null and "" alike, so a null or empty cid, vid or name just
        // leaves that key out, while keyword is always put.
        if (!TextUtils.isEmpty(cid)) {
            event.put("cid", cid);
        }
        if (!TextUtils.isEmpty(vid)) {
            event.put("vid", vid);
        }
        if (!TextUtils.isEmpty(name)) {
            event.put("name", name);
        }
        TencentManager.getInstance().mtaReport(event);
    }
}
