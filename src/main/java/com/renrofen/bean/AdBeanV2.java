/*
 * Maps the ad-space response through Gson and renders the countdown tip shown beside an ad.
 * Adspaces holds one list of AdspacesItem per ad position; each item carries its file details, its
 * click and exposure URL lists and its timed TmItem tracking points. setAdRightTipView is the
 * TextView entry point. It parses an item's tip JSON into Tip and renders html_code when that is
 * present. Otherwise it falls back to getRightTipText, which builds a coloured left + number +
 * right string.
 */
package com.renrofen.bean;

import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.google.gson.annotations.SerializedName;
import com.renrofen.core.log.Logger;
import com.renrofen.util.JsonUtils;

import java.util.List;

import java.util.Locale;

/**
 * 广告位数据
 */

public class AdBeanV2 {

    public String status;
    public Adspaces adspaces;

    /**
     * Each list holds the items for one ad position, keyed by the field name unless SerializedName
     * overrides it; a position absent from the response leaves its list null.
     */
    public static class Adspaces {
        public List<AdspacesItem> topic;
        public List<AdspacesItem> popup;
        public List<AdspacesItem> pause;
        public List<AdspacesItem> quit;
        public List<AdspacesItem> desk;
        public List<AdspacesItem> open;
        public List<AdspacesItem> buffer;
        public List<AdspacesItem> buygoods;
        public List<AdspacesItem> retention;

        /**
         * Filled from either the "float" or the "float_live" key; if both appear, Gson keeps the
         * one it reads last.
         */
        @SerializedName(value = "float", alternate = {"float_live"})
        public List<AdspacesItem> corner;

        @SerializedName("progress_bar")
        public List<AdspacesItem> progressBar;

        @SerializedName("carousel_change")
        public List<AdspacesItem> carouselChange;

        @SerializedName("before_live")
        public List<AdspacesItem> beforeLive;

        public List<AdspacesItem> before;
    }

    /**
     * One ad entry. Missing numeric keys leave fileSize, playTime and displayType at 0.
     */
    public static class AdspacesItem {

        public String ext;
        @SerializedName("file_path")
        public String filePath;
        @SerializedName("ad_type")
        public String adType;
        @SerializedName("file_inject")
        public String fileInject;
        @SerializedName("file_name")
        public String fileName;
        public String mid;
        @SerializedName("file_source")
        public String fileSource;
        @SerializedName("file_size")
        public long fileSize;
        public String type;
        public List<String> click;
        @SerializedName("play_time")
        public int playTime;
        @SerializedName("event_content")
        public String eventContent;
        @SerializedName("event_tip")
        public String eventTip;
        public String pos;
        @SerializedName("file_md5")
        public String fileMd5;
        public String name;
        @SerializedName("adspace_pos")
        public String adspacePos;
        public String id;
        public String aid;
        public List<String> exposure;

        public List<TmItem> tm;
        public String time;
        @SerializedName("tip")
        public String tip;
        //2: 全屏样式-动态暂停广告
        @SerializedName("display_type")
        public int displayType;

       public @SerializedName("event_type") String eventType;//点击处理方式

        @SerializedName("background_path")
        public String backgroundPath;//全屏样式-动态暂停广告，专用

        public static final int PAUSE_AD_TYPE_FOR_SCREEN_FULL = 2;

        /**
         * Compares against PAUSE_AD_TYPE_FOR_SCREEN_FULL; any other value, including the default
         * 0, gives false.
         */
        public boolean isFullScreenDynamicPauseAd() {
            return displayType == PAUSE_AD_TYPE_FOR_SCREEN_FULL;
        }

        /**
         * Prints every field; tm entries print through the inherited Object.toString because
         * TmItem defines none.
         */
        @Override
        public String toString() {
            return "AdspacesItem{" +
                    "ext='" + ext + '\'' +
                    ", filePath='" + filePath + '\'' +
                    ", adType='" + adType + '\'' +
                    ", fileInject='" + fileInject + '\'' +
                    ", fileName='" + fileName + '\'' +
                    ", mid='" + mid + '\'' +
                    ", fileSource='" + fileSource + '\'' +
                    ", fileSize=" + fileSize +
                    ", type='" + type + '\'' +
                    ", click=" + click +
                    ", playTime=" + playTime +
                    ", eventContent='" + eventContent + '\'' +
                    ", eventTip='" + eventTip + '\'' +
                    ", eventType='" + eventType + '\'' +
                    ", exposure=" + exposure +
                    ", pos='" + pos + '\'' +
                    ", fileMd5='" + fileMd5 + '\'' +
                    ", name='" + name + '\'' +
                    ", adspacePos='" + adspacePos + '\'' +
                    ", tm=" + tm +
                    ", id='" + id + '\'' +
                    ", aid='" + aid + '\'' +
                    ", time='" + time + '\'' +
                    ", tip='" + tip + '\'' +
                    ", displayType=" + displayType +
                    ", backgroundPath='" + backgroundPath + '\'' +
                    '}';
        }
    }

    public static class TmItem {
        public String point;
        public List<String> url;
    }

    /**
     * Parsed from an item's tip JSON: html_code is a format string that receives the countdown
     * value, while left and right are plain text placed around the number.
     */
    public static class Tip {
        public String html_code;
        public String left;
        public String right;
    }

    /**
     * Colours the number orange and the text around it grey. For left "Skip in ", value 5 and
     * right "s", the text is "Skip in 05s", with grey over 0..8, orange over 8..10 and grey over
     * 10..11.
     */
    public static SpannableString getRightTipText(String json, int value) {

        try {
            // Pads to at least two digits: 5 becomes "05", while 12 and 123 stay as they are, so
            // numberText is never empty.
            String numberText = String.format(Locale.getDefault(), "%02d", value);
            String left = "";
            String right = "";
            String text = numberText;
            // Without tip JSON, or when the JSON parses to null, the text is just the padded
            // number and left stays "".
            if (!TextUtils.isEmpty(json)) {
                Tip tip = JsonUtils.fromJson(json, Tip.class);
                if (tip != null) {
                    // Missing or empty parts become "", so the concatenation never contains
                    // "null".
                    left = TextUtils.isEmpty(tip.left)?"":tip.left;
                    right = TextUtils.isEmpty(tip.right)?"":tip.right;
                    text = left + numberText + right;
                }
            }

            // The text always contains numberText, so this branch runs whenever formatting
            // succeeds; the empty result at the end is returned only after a caught exception.
            if(!TextUtils.isEmpty(text)){
                Logger.error("AdBeanV2","右上角提示语getRightTipText=" + text);
                SpannableString spanString = new SpannableString(text);
                ForegroundColorSpan grey = new ForegroundColorSpan(Color.parseColor("#E5E5E5"));
                ForegroundColorSpan salmon = new ForegroundColorSpan(Color.parseColor("#FFAB2B"));
                if(!TextUtils.isEmpty(left)){
                    spanString.setSpan(grey, 0, left.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                // The number starts right after left, or at 0 when there is no left text.
                int start = TextUtils.isEmpty(left) ? 0 : left.length();
                int end = start + numberText.length();

                spanString.setSpan(salmon, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // a span object can only cover one range, so the tail gets its own
                spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#E5E5E5")), end, text.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return spanString;
            }
        } catch (Exception e) {
            // A parse or span failure is logged and turned into an empty string instead of
            // propagating.
            e.printStackTrace();
            Logger.printException("AdBeanV2","exception", e);
        }
        return new SpannableString("");
    }


    /**
     * Returns without touching the view when it is null or json is empty, so any tip shown earlier
     * stays as it was.
     */
    public static void setAdRightTipView(String json, int value, TextView view) {
        if (view == null) return;
        if (TextUtils.isEmpty(json)) return;
        try {
            Tip tip = JsonUtils.fromJson(json, Tip.class);
            // html_code takes priority: it is formatted with the value, so a "%d" in it becomes
            // the number, then rendered as HTML, and the span path is skipped.
            if (tip != null && !TextUtils.isEmpty(tip.html_code)) {
                view.setText(Html.fromHtml(String.format(tip.html_code,value)));
                view.setVisibility(View.VISIBLE);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.printException("AdBeanV2","exception", e);
        }
        // Reached when html_code is missing or when parsing or formatting threw; an empty result
        // hides the view with GONE.
        SpannableString text = getRightTipText(json, value);
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

}
