/*
 * Static lookup of content for a corner target; every call returns null.
 */
package com.renrofen.cms.bean;

public final class CornerTargetDefaults {
    public static MaiduiduiContent getMaiduiduiContent(CornerTarget cornerTarget) {
        return null;
    }
}
