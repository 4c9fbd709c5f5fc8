// Stand-in for PinnedSectionListView (bundled with Android-PullToRefresh) under its plain name;
// the working list is com.a.a.a.f, whose adapter interface b_2 it inherits.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

public class PinnedSectionListView extends com.a.a.a.f {
    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
