/*
 * Supplies fixed fallbacks for a ButtonGridLayout.ItemGenerator: an empty label for every index,
 * default position 0 and a null holder, whatever the arguments.
 */
package com.renrofen.cboxtv.plugin.search.view;

import android.view.ViewGroup;

public final class ItemGeneratorDefaultsKt {
  public static String getItemText(
      ButtonGridLayout.ItemGenerator generator, int index) {
    return "";
  }

  public static int getDefaultPosition(
      ButtonGridLayout.ItemGenerator generator) {
    return 0;
  }

  public static ButtonGridLayout.GridViewHolder onCreateHolder(
      ButtonGridLayout.ItemGenerator generator, int index, ViewGroup parent) {
    return null;
  }
}
