package com.renrofen.plugin.details;

/**
 * A part of a detail page that empties itself when the page is reused for another content.
 */
public interface DetailAdView {
    void onViewReset();
}
