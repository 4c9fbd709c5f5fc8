/*
 * Shows limit-up stock rows as a table inside a pull-to-refresh list with pulling turned off,
 * under a sortable header whose horizontal column strip stays aligned with every row's strip. The
 * header's strip is registered at construction. Each row strip joins later, when the adapter's
 * scroll listener passes it to attachScrollView. Whichever strip the user last touched drives
 * onScrollChanged, which moves all the others and records the offset in the adapter. Rows appear
 * only after setHeaderView, because that is where header, footer and adapter are attached to the
 * list; setData then supplies the rows.
 */
package com.midenia.choiassociatedpress.consult.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.consult.adapter.LimitAnalysisAdapter;
import com.midenia.choiassociatedpress.consult.model.StockUpItem;

import java.util.ArrayList;

import skin.support.widget.SkinCompatLinearLayout;

public class LimitAnalysisDataListView extends SkinCompatLinearLayout {

    private ListView listView;
    private PullToRefreshListView refreshListView;

    private LimitAnalysisDataListHeaderView headerView;
    private LimitAnalysisAdapter adapter;
    private View footerView;

    /**
     * Set by LimitAnalysisScrollView.onTouchEvent to the strip being dragged. Only that strip
     * forwards its scroll changes here, and it is skipped when the others are moved, so the strips
     * being moved do not echo offsets back.
     */
    public LimitAnalysisScrollView currentScrollView;
    /**
     * Header strip first, then row strips in the order the adapter reports them; the contains
     * check in attachScrollView keeps each strip in the list once.
     */
    public ArrayList<LimitAnalysisScrollView> scrollViews = new ArrayList<>();

    /**
     * Last offset of the driving strip, kept so strips that join later can start at the same
     * place.
     */
    private int scrollX;
    private int scrollY;

    public LimitAnalysisDataListView(Context context) {
        super(context);
        initViews();
    }

    public LimitAnalysisDataListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LimitAnalysisDataListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews(){
        // Passing this as the root adds the layout's children directly to this view, which is why
        // findViewById on the next lines finds the list.
        LayoutInflater.from(getContext()).inflate(R.layout.limit_analysis_data_list_view,this);

        footerView = View.inflate(getContext(),R.layout.limit_analysis_data_list_footer_view,null);
        refreshListView = (PullToRefreshListView) findViewById(R.id.list_view);
        // DISABLED turns off pull gestures, so the widget serves only as a host for its inner
        // ListView.
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView = refreshListView.getRefreshableView();

        headerView = new LimitAnalysisDataListHeaderView(getContext());
        // The back-reference lets a touch on the header strip make it current. Adding it here
        // means scrollViews holds at least the header before any row strip attaches.
        headerView.getItemScrollTitle().setDataListView(this);
        scrollViews.add(headerView.getItemScrollTitle());

        adapter = new LimitAnalysisAdapter(getContext());

        // The adapter reports each row strip it binds, and that strip is routed into the shared
        // scroll list.
        adapter.setScrollListener(new LimitAnalysisAdapter.ScrollListener() {
            @Override
            public void onScrolled(LimitAnalysisScrollView scrollView) {
                attachScrollView(scrollView);
            }
        });
        // A sort tap in the header re-sorts the adapter's rows by the column index and sort string
        // the header passes.
        headerView.setSequenceOnClick(new LimitAnalysisDataListHeaderView.OnSequenceChangeListener() {
            @Override
            public void onSequenceChanged(int index, String sort) {
                adapter.sortBy(index, sort);
            }
        });

    }

    public void setHeaderView(View headerView){
        // A ListView header is a single view, so the caller's header and the sortable header are
        // stacked in one vertical wrapper. The wrapper uses AbsListView.LayoutParams because it
        // becomes a list child.
        LinearLayout recyclerheaderView = new LinearLayout(getContext());
        recyclerheaderView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        recyclerheaderView.setOrientation(LinearLayout.VERTICAL);
        recyclerheaderView.addView(headerView);
        recyclerheaderView.addView(this.headerView);

        listView.addHeaderView(recyclerheaderView);
        listView.addFooterView(footerView);

        // The adapter is set only after the header and footer are added.
        listView.setAdapter(adapter);
    }


    /**
     * Every load goes back to the default order, the one the adapter's setData sorts in, through
     * the header's 默认排序, so the header's key and arrow match the rows; a sort chosen earlier is
     * not kept. The list must not be null. When it is empty the footer line keeps its space but
     * the hint is removed.
     */
    public void setData(ArrayList<StockUpItem> stockUpItems){
        adapter.setData(stockUpItems);
        headerView.onClick(headerView.findViewById(R.id.tv_default_sequence));

        if (stockUpItems.size() > 0){
            footerView.findViewById(R.id.line).setVisibility(VISIBLE);
            footerView.findViewById(R.id.tv_hint).setVisibility(VISIBLE);
        } else {
            footerView.findViewById(R.id.line).setVisibility(INVISIBLE);
            footerView.findViewById(R.id.tv_hint).setVisibility(GONE);
        }
    }

    public void setSelection(int position){
        listView.setSelection(position);
    }

    // Keeps every registered horizontal scroll view in step with the one being touched.
    @Override
    public void onScrollChanged(final int l, int t, int oldl, int oldt) {
        this.scrollX = l;
        this.scrollY = t;
        for (LimitAnalysisScrollView scrollView : scrollViews) {
            if (currentScrollView != scrollView) {
                scrollView.smoothScrollTo(scrollX, scrollY);
            }
        }
        // The adapter keeps the offset so that rows bound afterwards can start at the same
        // horizontal position.
        adapter.setScrollOffset(scrollX,scrollY);
    }

    private void attachScrollView(final LimitAnalysisScrollView scrollView){
        if (!scrollViews.contains(scrollView)){
            // A strip that joins while the table is scrolled gets a scrollTo posted to run later
            // on its message queue, keeping the current x and resetting y to 0. For example, at
            // scrollX 120 a new row strip is moved to 120. At scrollX 0 nothing is posted, since
            // the new strip already sits at 0.
            if (!scrollViews.isEmpty()  && scrollX != 0){
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollTo(scrollX,0);
                    }
                });

            }
            scrollViews.add(scrollView);
            scrollView.setDataListView(this);
        }
    }

    public void setChartVisible(boolean isVisible){
        // One flag shows or hides the header's date column and sets the adapter's reverse flag at
        // the same time.
        headerView.setDateVisible(isVisible);
        adapter.setReverse(isVisible);
    }

    public LimitAnalysisAdapter getAdapter(){
        return this.adapter;
    }


    public LimitAnalysisDataListHeaderView getDataListHeaderView() {
        return headerView;
    }
}
