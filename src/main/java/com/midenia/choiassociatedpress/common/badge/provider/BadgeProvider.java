package com.midenia.choiassociatedpress.common.badge.provider;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * 不同手机厂商，设置应用角标的API可能是不同的，这需要实现该接口
 *
 */
public interface BadgeProvider {

    /**
     * 设置Launcher中App上的Badge数字
     *
     * @param context 上下文
     * @param badgeCount Badge数字
     * @throws BadgeException e
     */
    void setBadge(Context context, ComponentName mComponentName, int badgeCount) throws BadgeException;

    /**
     * 获取Badge提供者应用程序包名列表
     *
     * @return Badge提供者应用程序包名列表
     */
    List<String> getPackageNames();
}
