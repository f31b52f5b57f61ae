package com.renrofen.plugin.details.recycleview;

import android.view.View;

import androidx.annotation.Nullable;

public interface FocusRecycleView {
    /**
     * These values pick the cases in XRecycleView.setLayoutManager. Any other value gives a plain
     * LinearLayoutManager with the given orientation.
     */
    int LAYOUT_CENTER = 1;
    int LAYOUT_LINEAR = 0;
    int LAYOUT_FIRST = 3;
    int LAYOUT_START = 2;
    int DEFAULT_LAYOUT = LAYOUT_CENTER;


    /**
     * 获取默认焦点的View
     *
     * @return 默认获取焦点的子View
     */
    @Nullable
    View getDefaultFocusView();

    /**
     * 请求默认的焦点
     *
     * @return 是否获取成功
     * @see #getDefaultFocusView()
     * @see View#requestFocus()
     */
    boolean requestDefaultFocus();

    /**
     * 设置布局管理器，用于适配不同的滚动效果
     *
     * @param localType 管理器的类型 {@link  #LAYOUT_FIRST}
     *                  {@link  #LAYOUT_START}
     *                  {@link  #LAYOUT_CENTER}
     *                  {@link  #LAYOUT_LINEAR}
     * @param orientation {@link  androidx.recyclerview.widget.RecyclerView#VERTICAL}
     *                    {@link  androidx.recyclerview.widget.RecyclerView#HORIZONTAL}
     */
    void setLayoutManager(int localType, int orientation);

}
