/*
 * Reads and sets a boolean selected state on an object.
 */
package com.renrofen.plugin.details.views;

public interface Selectable {

    boolean isSelect();

    void setSelect(boolean select);
}
