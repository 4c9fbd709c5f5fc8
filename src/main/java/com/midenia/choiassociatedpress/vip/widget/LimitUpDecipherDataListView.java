/*
 * Hosts a pull-to-refresh list of stock plates whose rows contain horizontal scroll views, and
 * keeps every scroll view of the same plate scrolled together. The adapter reports each scroll
 * view it binds through a listener, which registers it under its plate index in plateScrollViews.
 * The scroll view being touched then calls syncScroll, which moves the other registered views and
 * saves the offset in the adapter. setHeaderView must be called before the list shows anything,
 * because that is where the adapter is attached.
 */
package com.midenia.choiassociatedpress.vip.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.vip.adapter2.LimitUpDecipherAdapter;
import com.midenia.choiassociatedpress.vip.model.ScrollOffset;
import com.midenia.choiassociatedpress.vip.model.StockPlate;

import java.util.ArrayList;

import skin.support.widget.SkinCompatLinearLayout;

public class LimitUpDecipherDataListView extends SkinCompatLinearLayout {
    /**
     * The scroll view the user last touched. It alone drives syncing, and syncScroll skips it so
     * it is not moved against its own gesture.
     */
    public LimitUpDecipherScrollView currentScrollView;
    private ListView listView;
    private PullToRefreshListView pullListView;
    private LimitUpDecipherAdapter adapter;
    private View footerView;
    /**
     * Holds one inner list per plate, indexed by plate position. Each inner list collects every
     * scroll view bound for that plate, including recycled views that may since have been rebound
     * to another plate.
     */
    public ArrayList<ArrayList<LimitUpDecipherScrollView>> plateScrollViews
            = new ArrayList<ArrayList<LimitUpDecipherScrollView>>();

    public LimitUpDecipherDataListView(Context context) {
        super(context);
        initView();
    }

    public LimitUpDecipherDataListView(Context context, AttributeSet attrs,
                                       int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public LimitUpDecipherDataListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.limit_analysis_data_list_view, this);
        footerView = View.inflate(getContext(), R.layout.limit_decipher_data_list_footer_view, null);
        pullListView = (PullToRefreshListView) findViewById(R.id.list_view);
        // Pulling starts disabled, and setMode turns it on when the caller wants refresh.
        pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView = pullListView.getRefreshableView();
        adapter = new LimitUpDecipherAdapter(getContext());
        adapter.setOnScrollTitleBindListener(new LimitUpDecipherAdapter.OnScrollTitleBindListener() {
            @Override
            public void onBind(int plateIndex, LimitUpDecipherScrollView scrollView,
                                     ScrollOffset offset) {
                bindScrollView(plateIndex, scrollView, offset);
            }
        });
    }

    public void setHeaderView(View headerView) {
        // Header and footer are added before setAdapter, which is the order ListView needs on
        // older platform versions for them to appear.
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
    }

    public void clearData() {
        adapter.clear();
        plateScrollViews.clear();
    }

    /**
     * Appends rather than replaces. With 3 plates already loaded, a batch of 2 grows both the
     * adapter and plateScrollViews to 5, so call clearData first to start over.
     */
    public void setData(ArrayList<StockPlate> list) {
        adapter.addData(list);
        initPlateLists(list);
        // An empty batch hides the footer: the line becomes INVISIBLE and keeps its space, while
        // the hint becomes GONE. Only the incoming batch is checked, not data added earlier.
        if (list.size() <= 0){
            footerView.findViewById(R.id.line).setVisibility(View.INVISIBLE);
            footerView.findViewById(R.id.tv_hint).setVisibility(View.GONE);
        }else {
            footerView.findViewById(R.id.line).setVisibility(View.VISIBLE);
            footerView.findViewById(R.id.tv_hint).setVisibility(View.VISIBLE);
        }
    }

    private void initPlateLists(ArrayList<StockPlate> list) {
        for (int i = 0; i < list.size(); i++) {
            plateScrollViews.add(new ArrayList<LimitUpDecipherScrollView>());
        }
    }

    /**
     * Requires plateIndex below plateScrollViews.size(); otherwise get throws
     * IndexOutOfBoundsException.
     */
    public void syncScroll(int l, int t, int oldL,
                           int oldT, int plateIndex) {
        for (LimitUpDecipherScrollView scrollView : plateScrollViews.get(plateIndex)) {
            // A recycled view may still sit in this plate's list after being rebound to another
            // plate. Comparing its current plate index keeps it from being dragged along with a
            // plate it no longer shows.
            if (currentScrollView != scrollView)
                if (scrollView.getPlateIndex() == plateIndex) {
                    scrollView.smoothScrollTo(l, t);
                }
        }
        // Saved so that scroll views bound later for this plate can start at the same offset
        // through bindScrollView.
        adapter.saveScrollPosition(plateIndex, l, t);
    }

    private void bindScrollView(int plateIndex, final LimitUpDecipherScrollView scrollView,
                                final ScrollOffset offset) {
        // The size check ignores plates that setData has not added yet, and the contains check
        // stops the same recycled view from being registered twice.
        if (plateScrollViews.size() > plateIndex
                && !plateScrollViews.get(plateIndex).contains(scrollView)) {
            // Only a newcomer to a plate that already has views copies the saved offset; the first
            // view for a plate keeps its own position. The scroll is posted rather than run now,
            // so it happens after the current bind returns.
            if (!plateScrollViews.get(plateIndex).isEmpty()) {
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollTo(offset.getX(), offset.getY());
                    }
                });
            }
            plateScrollViews.get(plateIndex).add(scrollView);
            // Gives the scroll view the back-reference it uses to claim currentScrollView on touch
            // and to call syncScroll.
            scrollView.setDataListView(this);
        }
    }

    public void setAllowScroll(boolean allowScroll) {
        // The flag is handed to the adapter's setShowDate.
        adapter.setShowDate(allowScroll);
    }

    public LimitUpDecipherAdapter getAdapter() {
        return adapter;
    }

    public void setSelection(int index) {
        listView.setSelection(index);
    }

    public void setMode(PullToRefreshBase.Mode mode) {
        pullListView.setMode(mode);
    }

    public void setOnRefreshListener(PullToRefreshBase.OnRefreshListener2 listener) {
        pullListView.setOnRefreshListener(listener);
    }

    public void completeRefresh() {
        pullListView.onRefreshComplete();
    }

    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }
}
