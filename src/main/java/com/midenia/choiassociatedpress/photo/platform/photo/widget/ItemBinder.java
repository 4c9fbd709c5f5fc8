package com.midenia.choiassociatedpress.photo.platform.photo.widget;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * 绑定数据项的视图
 */

public interface ItemBinder<T> {
    /**
     * 获取最新项展示在视图。
     *
     * @return null表示该项不存在
     */
    @Nullable
    T get();

    /**
     * 设置项您需要展示的视图。
     *
     * @param item 项集
     */
    void set(@NonNull T item);

    /**
     * 获取视图。这样ItemView可以用作ListView中的项目,GridView和类似
     *
     * @return 相应的ItemView
     */
    @NonNull
    View getView();
}
