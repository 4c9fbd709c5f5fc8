/*
 * A list adapter that hands the real rows to a swappable ItemsProvider. It always adds one extra
 * row after the provider's items: a shared zero-height EmptyView with view type 0. Provider rows
 * use the provider's own type numbers, which must fall between 1 and 8 to fit the count of 9.
 * Whether a row is pinned is decided by provider.isEnabled. setProvider must be called before the
 * list asks for a count.
 */
package com.midenia.choiassociatedpress.quotation.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PinnedSectionListView;
import com.midenia.choiassociatedpress.quotation.StockDetailActivity;
import com.midenia.choiassociatedpress.quotation.StockOldDetailActivity;

import java.util.List;

public class StockContentAdapter extends BaseAdapter implements
        PinnedSectionListView.PinnedSectionListAdapter {
    protected Context context;
    protected ItemsProvider<?> provider;
    protected View emptyView;

    /**
     * Fills the width at zero height, so the trailing row takes no visible space.
     */
    public static class EmptyView extends View {
        public EmptyView(Context context) {
            super(context);

            setupLayoutParams();
        }

        public EmptyView(Context context, AttributeSet attrs) {
            super(context, attrs);

            setupLayoutParams();
        }

        public EmptyView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);

            setupLayoutParams();
        }

        /**
         * List rows need AbsListView.LayoutParams; the height is fixed at 0 here.
         */
        private void setupLayoutParams() {
            setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        }
    }

    public StockContentAdapter(@NonNull Context context) {
        this.context = context;
    }

    public int getCount() {
        // Adds one for the trailing empty row, so an empty provider still gives a count of 1.
        return provider.getItems().size() + 1;
    }

    public Object getItem(int position) {
        // The trailing empty row has no item and returns null.
        return position < provider.getItems().size() ? provider.getItems().get
                (position) : null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;

        int viewType = getItemViewType(position);
        Log.i("SSSS","getView: adapter ");
        Log.i("StockDetailActivity", "getView: " + viewType);
        switch (viewType) {
            case 0:
                // One EmptyView is created lazily and shared by all calls.
                if (emptyView == null) {
                    emptyView = new EmptyView(context);
                }
                view = emptyView;
                break;
            default:
                // convertView is passed on unchecked, so the provider must check that it is the
                // right type before reusing it.
                view = provider.getView(position, convertView, parent);
                break;
        }
        return view;
    }

    /**
     * A provider's types must be below this count; AfficheListProvider's 5 fits.
     */
    public int getViewTypeCount() {
        // 0 for empty item
        // 1~ ... for others
        return 9;
    }

    public int getItemViewType(int position) {
        List<?> items = provider.getItems();

        int viewType = 0;
        if (position == items.size()) {
            // position = items.size() here only for empty item
            // 0 for empty item
            viewType = 0;
        } else if (position < items.size()) {
            viewType = provider.getItemViewType(position);
        } else {
            // Any position past the trailing row is rejected with an exception.
            throw new RuntimeException("position(" + position + ") is large " +
                    "than items.size(" + items.size() + ")");
        }
        return viewType;
    }

    @Override
    public boolean isItemViewTypePinned(int position) {
        // BaseContentProvider returns false by default, so rows are pinned only where a provider
        // overrides isEnabled.
        return provider.isEnabled(position);
    }

    public void setProvider(ItemsProvider<?> provider) {
        this.provider = provider;
    }

    public ItemsProvider<?> getProvider() {
        return provider;
    }

    /**
     * The pull-to-refresh is ended only when the context is a StockDetailActivity; with any other
     * context nothing happens.
     */
    public void refreshPullList() {
        if (context instanceof StockDetailActivity) {
            ((StockOldDetailActivity) context).getPullRefreshListView().onRefreshComplete();
        }
    }
}
