/*
 * Pull-to-refresh list that, on the first PULL_TO_REFRESH state of each gesture, replaces the
 * header's pull label with the text from LastUpdateHelper. The listener installed by every
 * constructor turns shouldUpdateLabel off after that first event and back on at RESET. The label
 * is therefore computed once per pull rather than on every state change.
 */
package com.midenia.choiassociatedpress.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.midenia.choiassociatedpress.common.util.LastUpdateHelper;

public class PullToRefreshSloganListView extends PullToRefreshListView {

    /**
     * Kept for the LastUpdateHelper lookup inside the pull listener.
     */
    private Context context;
    private boolean hasPulled = true;
    private boolean shouldUpdateLabel = true;

    public PullToRefreshSloganListView(Context context) {
        super(context);
        this.context = context;
        setupPullListener();
    }

    public PullToRefreshSloganListView(Context context,
                                       AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupPullListener();
    }

    public PullToRefreshSloganListView(Context context,
                                       Mode mode) {
        super(context, mode);
        this.context = context;
        setupPullListener();
    }

    public PullToRefreshSloganListView(Context context,
                                       Mode mode, AnimationStyle style) {
        super(context, mode, style);
        this.context = context;
        setupPullListener();
    }

    /**
     * Replaces any pull-event listener set on this view earlier.
     */
    public void setupPullListener() {
        setOnPullEventListener(new OnPullEventListener<ListView>() {

            @Override
            public void onPullEvent(PullToRefreshBase<ListView> base,
                                    State state, Mode mode) {
                switch (state) {
                    case PULL_TO_REFRESH:
                        if (shouldUpdateLabel) {
                            getLoadingLayoutProxy().setPullLabel(
                                    LastUpdateHelper.getLastUpdateLabel(context));
                        }
                        // Cleared after the first PULL_TO_REFRESH, so dragging back and forth past
                        // the threshold in the same gesture keeps the label instead of recomputing
                        // it.
                        shouldUpdateLabel = false;
                        hasPulled = true;
                        break;
                    case RESET:
                        // Re-arms the label update for the next pull once the header is back at
                        // rest.
                        shouldUpdateLabel = true;
                        break;
                    default:
                        break;
                }
            }
        });
    }

}
