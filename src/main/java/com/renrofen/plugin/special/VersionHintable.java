/*
 * Implemented by SpecialActivity, which shows a countdown dialog and then closes.
 */
package com.renrofen.plugin.special;

public interface VersionHintable {

    void showVersionHint();
}
