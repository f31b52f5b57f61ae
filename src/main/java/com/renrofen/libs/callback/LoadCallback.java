package com.renrofen.libs.callback;

import androidx.annotation.Nullable;

/**
 * Callback for loading resources , such as ImageView, TextView and so on;
 *
 * @param <T>
 */
public interface LoadCallback<T> {
    /**
     * Load resource successful
     *
     * @param data 返回的是处理过之后的，可以直接进行装载的数据类型，
     *             在加载图片相关的时候类型是{@link android.graphics.drawable.Drawable}
     */
    void onSuccess(T data);

    /**
     * Load resource failed
     *
     * @param data 返回调用者传送过来的回调，在所有相关加载的情况下，有可能返回为空，请注意此处的判断
     */
    void onFailed(@Nullable T data);
}
