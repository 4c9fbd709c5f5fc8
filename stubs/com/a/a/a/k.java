// Stand-in for Android-PullToRefresh's PullToRefreshBase under its obfuscated name com.a.a.a.k
// (the library is served by no registry). It holds the obfuscated listener types; the working
// view is com.handmark.pulltorefresh.library.PullToRefreshBase, which extends this class, so a
// view of either name is handed to listeners of either name.
package com.a.a.a;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public abstract class k<T extends View> extends LinearLayout {

    /** OnRefreshListener: one refresh callback for either end. */
    public interface e<V extends View> {
        void a(k<V> refreshView);
    }

    /** OnRefreshListener2: a pulled from the start, b pulled from the end. */
    public interface f<V extends View> {
        void a(k<V> refreshView);

        void b(k<V> refreshView);
    }

    protected k(Context context) {
        super(context);
    }

    protected k(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
