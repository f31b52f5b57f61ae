package com.renrofen.cms.bean;

/**
 * A corner (superscript) target; Maiduidui items hand in their content.
 */
public interface CornerTarget {

    default MaiduiduiContent getMaiduiduiContent() {
        return CornerTargetDefaults.getMaiduiduiContent(this);
    }
}
