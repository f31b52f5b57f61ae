/*
 * Key-listening holder of an externally set TencentItemCallback: store it with setData, read it
 * back, then call refresh().
 */
package com.renrofen.plugin.player.player.tencent;

import com.renrofen.libs.widget.KeyListener;

public interface DefinitionDataHolder extends KeyListener {

    /**
     * 设置外部数据
     */
    void setData(TencentItemCallback data);

    /**
     * 返回所持有的数据
     */
    TencentItemCallback getData();

    /**
     * 数据更新后执行刷新
     */
    void refresh();

}
