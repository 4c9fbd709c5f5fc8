// Stand-in for MagicIndicator's CommonNavigatorAdapter under its plain member names; the
// navigator reads it through the obfuscated a_2 it extends.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.a.a_2;

public abstract class CommonNavigatorAdapter extends a_2 {
    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);

    @Override
    public final int a() {
        return getCount();
    }

    @Override
    public final IPagerTitleView a(Context context, int index) {
        return getTitleView(context, index);
    }

    @Override
    public final IPagerIndicator a(Context context) {
        return getIndicator(context);
    }
}
