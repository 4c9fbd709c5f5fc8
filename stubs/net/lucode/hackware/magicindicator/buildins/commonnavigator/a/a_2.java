// Stand-in for MagicIndicator's CommonNavigatorAdapter under its obfuscated name
// commonnavigator.a.a_2: a() count, a(context, index) title view, a(context) indicator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.a;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public abstract class a_2 {
    private final DataSetObservable observable = new DataSetObservable();

    public abstract int a();

    public abstract IPagerTitleView a(Context context, int index);

    public abstract IPagerIndicator a(Context context);

    public final void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public final void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    public final void notifyDataSetChanged() {
        observable.notifyChanged();
    }
}
