package com.renrofen;

import com.renrofen.libs.callback.NavigationChange;

/**
 * 获取当前栏目信息
 */
public interface NavigationListener {

    /**
     * 检查当前的栏目是否是指定的栏目
     *
     * @param type 栏目标识符
     * @return 是, 则返回true
     */
    boolean isCurrentPage(String type);

    /**
     * 获取当前栏目的UUID
     *
     * @return 当前栏目的UUID
     */
    String getCurrentUUID();

    /**
     * Display title of the current column, kept alongside the UUID returned by getCurrentUUID.
     */
    String getCurrentNavTitle();

    /**
     * Counterpart of getCurrentUUID.
     */
    void setCurrentUUID(String id);

    void setCurrentNavTitle(String title);

    /**
     * 设置滚动状态
     *
     * @param state 滚动状态
     */
    void setScrollState(int state);

    /**
     * 添加栏目变化的监听
     *
     * @param listener 添加的listener
     */
    void attach(NavigationChange listener);

    /**
     * 移除监听
     *
     * @param listener 需要移除的listener
     */
    void detach(NavigationChange listener);
}
