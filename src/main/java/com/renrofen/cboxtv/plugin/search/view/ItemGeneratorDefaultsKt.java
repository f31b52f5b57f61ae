package com.renrofen.cboxtv.plugin.search.view;

import android.view.ViewGroup;

/**
 * Fallbacks for ItemGenerator: default position 0, a null holder, and the same text for every
 * index.
 */
public final class ItemGeneratorDefaultsKt {
  public static String $default$getItemText(
      ButtonGridLayout.ItemGenerator $this, int index) {
    return "";
  }

  public static int $default$getDefaultPosition(
      ButtonGridLayout.ItemGenerator $this) {
    return 0;
  }

  public static ButtonGridLayout.GridViewHolder $default$onCreateHolder(
      ButtonGridLayout.ItemGenerator $this, int index, ViewGroup parent) {
    return null;
  }
}
