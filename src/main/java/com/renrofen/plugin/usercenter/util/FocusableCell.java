package com.renrofen.plugin.usercenter.util;

import android.text.Editable;

import org.xml.sax.Attributes;

/**
 * Html tag handling that also sees each tag's attributes (HtmlSpanHandler reads font size).
 */
public final class FocusableCell {
    private FocusableCell() {
    }

    public interface TagHandler {
        /** Returns whether the tag was handled. */
        boolean handleTag(boolean opening, String tag, Editable output, Attributes attributes);
    }

    /** The value of the named attribute, or null when the tag has none. */
    public static String getAttributeValue(Attributes attributes, String name) {
        if (attributes == null) {
            return null;
        }
        for (int i = 0; i < attributes.getLength(); i++) {
            if (name.equalsIgnoreCase(attributes.getLocalName(i))) {
                return attributes.getValue(i);
            }
        }
        return null;
    }
}
