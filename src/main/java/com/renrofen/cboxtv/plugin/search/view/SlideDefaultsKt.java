/*
 * Fallback slide tag for a SlidMenu.ISlide: the empty string, whatever the argument.
 */
package com.renrofen.cboxtv.plugin.search.view;

public final class SlideDefaultsKt {
  public static String getSlideTag(SlidMenu.ISlide slide) {
    return "";
  }
}
