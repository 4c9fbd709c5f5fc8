package com.midenia.choiassociatedpress.common.badge;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.midenia.choiassociatedpress.common.badge.provider.BadgeCounter;

/**
 * ClassName: BadgeManager
 */

public class BadgeManager {

    /**
     * Chosen once per process from Build.MANUFACTURER and shared by every BadgeManager instance.
     */
    private static BadgeImpl impl;
    private Context context;

    static {
        // Matching ignores case, so "HUAWEI" and "huawei" both select the Huawei implementation;
        // any maker not listed here gets DefaultBadgeImpl.
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer.equalsIgnoreCase(Manufacturers.MANUFACTURER_HUAWEI)) {
            impl = new HuaweiBadgeImpl();
        } else if (manufacturer.equalsIgnoreCase(Manufacturers.MANUFACTURER_XIAOMI)) {
            impl = new XiaomiBadgeImpl();
        } else if (manufacturer.equalsIgnoreCase(Manufacturers.MANUFACTURER_VIVO)) {
            impl = new VivoBadgeImpl();
        }else if (manufacturer.equalsIgnoreCase(Manufacturers.MANUFACTURER_OPPO)){
            impl = new OppoBadgeImpl();
        } else {
            impl = new DefaultBadgeImpl();
        }
    }

    private BadgeManager(Context context){
        this.context = context;
    }

    public static BadgeManager create(Context context) {
        return new BadgeManager(context);
    }

    /**
     * count is passed through unchanged; any range handling is left to the selected
     * implementation.
     */
    public void setBadgeCount(int count){
        impl.applyBadge(context,count);
    }

    interface BadgeImpl {
        void applyBadge(Context context, int number);
    }

    static class DefaultBadgeImpl implements BadgeImpl {

        @Override
        public void applyBadge(Context context, int number) {

            // The count is applied inside this log message, so removing the log call also removes
            // the badge update.
            Log.d("AAAA", "ImplBase "+ "manufacturer=" + Build.MANUFACTURER + ",number=" + number
                    +",applyCount result=" + BadgeCounter.applyCount(context, number));
        }
    }

    static class HuaweiBadgeImpl implements BadgeImpl {

        @Override
        public void applyBadge(Context context, int number) {
            HuaweiBadgeHelper.setBadgeCount(context, number);
        }
    }

    static class XiaomiBadgeImpl implements BadgeImpl {

        @Override
        public void applyBadge(Context context, int number) {
            ;
        }
    }

    static class VivoBadgeImpl implements BadgeImpl{

        @Override
        public void applyBadge(Context context, int number) {
            VivoBadgeHelper.setBadgeCount(context,number);
        }
    }

    static class OppoBadgeImpl implements BadgeImpl{

        @Override
        public void applyBadge(Context context, int number) {
            OppoBadgeHelper.setBadgeCount(context,number);
        }
    }
}
