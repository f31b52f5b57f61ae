/*
 * Builds coloured titles for the follow-update poster from two string resources and an episode
 * count. buildUpdateTitle wraps the count between the left and right resources and colours from
 * index 3 up to the last character. highlightUpdateTitle recolours an existing title. It uses one
 * scheme when the title contains the left resource and another otherwise.
 */
package com.renrofen.plugin.usercenter.util;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import tv.newtv.cboxtv.MainPageHelper;
import tv.newtv.plugin.mainpage.R;

public class TitleSpanUtil {

    /**
     *
     * @param title
     * @return 追更标题设置样式
     */

    public static SpannableStringBuilder highlightUpdateTitle(String title) {
        // title must be non-null. A one-character title in the else branch gets an empty orange
        // span and a white span over that character.
        SpannableStringBuilder spannableString = new SpannableStringBuilder(title);
        if (title.length() > 4 && title.contains(MainPageHelper.getContext().getResources().getString(R.string.user_poster_program_update_title_left_being))) {
            // Example: a 10-character title gets white over 0 to 3, orange over 3 to 8 and white
            // over 9. Character 3 falls inside both of the first two spans.
            spannableString.setSpan(new ForegroundColorSpan(MainPageHelper.getContext().getResources().getColor(R.color.colorWhite)), 0, 4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFF5A623")), 3, title.length() - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(MainPageHelper.getContext().getResources().getColor(R.color.colorWhite)), title.length() - 1, title.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFF5A623")), 0, title.length() - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);  //前 长度-1个字设置不同的颜色
            // Example: for a 6-character title the orange span covers 0 to 4 and the white span
            // covers 4 to 5, so character 4 sits in both.
            spannableString.setSpan(new ForegroundColorSpan(MainPageHelper.getContext().getResources().getColor(R.color.colorWhite)), Math.max(0, title.length() - 2), title.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE); //后 2个字设置不同的颜色
        }
        return spannableString;
    }


    /**
     * 追剧
     *
     * @param replayChannelStr
     * @return
     */

    public static SpannableStringBuilder buildUpdateTitle(String replayChannelStr) {

        SpannableStringBuilder builder;

        if (!TextUtils.isEmpty(replayChannelStr)) {
            builder = new SpannableStringBuilder(MainPageHelper.getContext().getResources().getString(R.string.user_poster_program_update_title_left_being)
                    + replayChannelStr
                    + MainPageHelper.getContext().getResources().getString(R.string.user_tag_poster_program_update_title_right));
            // Any count other than exactly 1 keeps the wrapped text and colours it from index 3 up
            // to, but not including, the final character.
            if (!TextUtils.equals(replayChannelStr, "1")) {
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFF5A623")), 3, builder.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                //  设置颜色
            } else if (TextUtils.equals(replayChannelStr, "1")) {
                // 当期数为1时 前面第一个标签不显示
                builder = new SpannableStringBuilder(replayChannelStr);
            }


        } else {
            // Reached only for null or empty input, so the result is the two resources joined with
            // nothing between them and no span.
            builder = new SpannableStringBuilder(MainPageHelper.getContext().getResources().getString(R.string.user_poster_program_update_title_left_being)
                    + (replayChannelStr == null ? "" : replayChannelStr)
                    + MainPageHelper.getContext().getResources().getString(R.string.user_tag_poster_program_update_title_right));
        }
        return builder;
    }

    /***
     *  String 转 CharSequence
     *
     * @param charSequence
     * @return
     */

    public static CharSequence toCharSequence(String charSequence) {
        // Returns the same reference, because a String is already a CharSequence.
        return charSequence;
    }


}
