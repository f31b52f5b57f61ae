/*
 * Tag handler that adds text spans for font and del tags while markup is turned into an Editable.
 * Each opening tag pushes the current text length onto one shared stack of start indexes; a font
 * tag also pushes its size attribute. The matching closing tag pops a start and spans it to the
 * current end, so well-nested tags pair up last-in, first-out. Both stacks are created lazily on
 * the first opening tag.
 */
package com.renrofen.plugin.usercenter.util;

import android.text.Editable;
import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;

import com.renrofen.util.ActivityUtils;
import com.renrofen.util.RxBus;

import java.util.Stack;

import org.xml.sax.Attributes;

import tv.newtv.cboxtv.MainPageHelper;

public class HtmlSpanHandler implements FocusableCell.TagHandler {
    private Stack<Integer> startIndexes;
    private Stack<String> fontSizes;

    private boolean isDelTag(String tag) {
        return tag.equalsIgnoreCase("del");
    }

    /**
     * For "a<del>bc</del>", the start pushed is 1 and the length at the closing tag is 3, so
     * characters 1 to 3 are struck through.
     */
    private void applyStrikeSpan(Editable output) {
        output.setSpan(new StrikethroughSpan(), startIndexes.pop(), output.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void applyFontSpan(Editable output) {
        if (!RxBus.isEmpty(fontSizes)) {
            try {
                // Size and start are both popped before parsing, so a bad size still uses up its
                // start index and leaves the stacks aligned. A non-numeric size is logged and no
                // span is added. For size="20", the span uses dp2px of 20.
                String sizeStr = fontSizes.pop();
                int start = startIndexes.pop();
                int size = Integer.parseInt(sizeStr);

                output.setSpan(new AbsoluteSizeSpan((int) ActivityUtils.dp2px(MainPageHelper.getContext(),size)), start, output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void handleEndTag(String tag, Editable output, Attributes attributes) {
        if (tag.equalsIgnoreCase("font")) {
            applyFontSpan(output);
        } else if (tag.equalsIgnoreCase("del")) {
            applyStrikeSpan(output);
        }
    }

    private void pushStrikeStart(Editable output) {
        if (startIndexes == null) {
            startIndexes = new Stack<>();
        }
        startIndexes.push(output.length());
    }

    private void pushFontStart(Editable output, Attributes attributes) {
        if (startIndexes == null) {
            startIndexes = new Stack<>();
        }
        startIndexes.push(output.length());
        if (fontSizes == null) {
            fontSizes = new Stack<>();
        }
        String size = FocusableCell.getAttributeValue(attributes, "size");
        fontSizes.push(size);
    }

    private void handleStartTag(String tag, Editable output, Attributes attributes) {
        if (tag.equalsIgnoreCase("font")) {
            pushFontStart(output, attributes);
        } else if (tag.equalsIgnoreCase("del")) {
            pushStrikeStart(output);
        }
    }

    /**
     * Opening and closing calls both arrive here. The result is true only for del tags, whichever
     * direction the call is.
     */
    @Override
    public boolean handleTag(boolean opening, String tag, Editable output, Attributes attributes) {
        if (opening) {
            handleStartTag(tag, output, attributes);
        } else {
            handleEndTag(tag, output, attributes);
        }
        return isDelTag(tag);
    }
}
