// Stand-in for Android-PullToRefresh's LoadingLayoutProxy: hands each label change on to every
// loading layout it holds.
package com.handmark.pulltorefresh.library;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The library's proxy also forwards refreshing and release labels, drawables and typefaces.
 */
public class LoadingLayoutProxy {
    private final Set<LoadingLayout> layouts = new LinkedHashSet<LoadingLayout>();

    public void addLayout(LoadingLayout layout) {
        if (layout != null) {
            layouts.add(layout);
        }
    }

    public void setPullLabel(CharSequence label) {
        for (LoadingLayout layout : layouts) {
            layout.setPullLabel(label);
        }
    }

    public void setLastUpdatedLabel(CharSequence label) {
        for (LoadingLayout layout : layouts) {
            layout.setLastUpdatedLabel(label);
        }
    }
}
