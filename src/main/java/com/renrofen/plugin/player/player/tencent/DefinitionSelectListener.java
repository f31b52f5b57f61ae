package com.renrofen.plugin.player.player.tencent;

/**
 * Receives a non-empty code; DefinitionAdapter calls it only when the code differs from the
 * current one.
 */
public interface DefinitionSelectListener {
    /**
     * 清晰度切换监听
     *
     * @param def 清晰度 code
     */
    void onDefinitionSelected(String def);
}
