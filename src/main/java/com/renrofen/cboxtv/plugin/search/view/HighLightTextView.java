/*
 * Renders search text in which matches are wrapped in <em>…</em> markers, turning each marked span
 * into a coloured HTML font span. When the highlighted text is empty or has no complete pair of
 * markers, it shows defaultText instead, or an empty string if that is empty too.
 */
package com.renrofen.cboxtv.plugin.search.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.renrofen.core.log.Logger;

/**
 * 描述：可以高亮文字的TextView
 */
public class HighLightTextView extends SelectLineTextView {

    private static final String TAG = HighLightTextView.class.getSimpleName();

    public HighLightTextView(Context context) {
        super(context);
    }

    public HighLightTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    public HighLightTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Example: "a<em>b</em>c" splits into "a<em>b" and "c"; the first part becomes "a<font
     * color='#66FF5959'>b</font>" and the second is added unchanged.
     */
    public void setHighLightText(String highlightText, String defaultText) {
        try {
            if (TextUtils.isEmpty(highlightText)) {
                if (!TextUtils.isEmpty(defaultText)) {
                    setText(defaultText);
                } else {
                    setText("");
                }
            } else if (highlightText.contains("<em>") && highlightText.contains("</em>")) {
                StringBuilder sb = new StringBuilder();

                // String.split drops trailing empty pieces, so text that ends with "</em>" leaves
                // no empty last piece.
                String[] splitArray = highlightText.split("</em>");
                if (splitArray.length > 0) {
                    sb.append("<font color=''>");
                }
                for (String atomStr : splitArray) {
                    if (atomStr.contains("<em>")) {
                        String replace = atomStr.replace("<em>", "<font color='#66FF5959'>");
                        sb.append(replace);
                        sb.append("</font>");
                    } else {
                        sb.append(atomStr);
                    }
                }
                if (!TextUtils.isEmpty(sb.toString())) {
                    setText(Html.fromHtml(sb.toString()));
                } else {
                    if (!TextUtils.isEmpty(defaultText)) {
                        setText(defaultText);
                    } else {
                        setText("");
                    }
                }
            } else {
                if (!TextUtils.isEmpty(defaultText)) {
                    setText(defaultText);
                } else {
                    setText("");
                }
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed, which leaves the previous text on screen.
            e.printStackTrace();
            Logger.e(TAG, "wqs setHighLightText Exception:" + e.toString());
        }

    }
}
