/*
 * Contract for a source of TencentSubContent items: it supplies the list, the current position and
 * the owning content, and receives item clicks and visibility changes.
 */
package com.renrofen.plugin.player.player.tencent;

import android.view.View;

import com.renrofen.cms.bean.TencentSubContent;

import java.util.List;

/**
 * Description: Tencent item callback
 */
public interface TencentItemCallback {


    List<TencentSubContent> getData();

    int getPosition();

    Object getContent();

    void onItemClick(View view, int position);

    void onVisibilityChanged(boolean visible);
}
