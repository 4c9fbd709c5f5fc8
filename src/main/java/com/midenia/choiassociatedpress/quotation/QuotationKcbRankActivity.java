/*
 * Shows a pull-to-refresh list of ranked stocks from getLimitUpDownRanking, sorted by each row's
 * change value. loadRankList runs on create, on a pull and on each onTimerTick. Every non-empty
 * response replaces rankList and re-sorts it in the order sortOrder selects before passing it to
 * the adapter. The header button flips sortOrder, swaps the arrow icon and re-sorts the rows
 * already held.
 */
package com.midenia.choiassociatedpress.quotation;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.MultiTypeAdapter;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.widget.PullRefreshHeader;
import com.midenia.choiassociatedpress.main.base.BaseTimerNoNarActivity;
import com.midenia.choiassociatedpress.quotation.bean.RankBean;
import com.midenia.choiassociatedpress.quotation.bean.StockSection;
import com.midenia.choiassociatedpress.quotation.holder.QuoRankHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class QuotationKcbRankActivity extends BaseTimerNoNarActivity {

    private ImageView sortIcon;
    private MultiTypeAdapter<StockSection> adapter;
    private ArrayList<StockSection> rankList;
    private SmartRefreshLayout refreshLayout;
    /**
     * 0 means descending by change with the down arrow and 1 means ascending with the up arrow; it
     * persists across reloads, so a refresh keeps the user's chosen order.
     */
    private int sortOrder = 0;

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotation_kcb_rank);
        context = this;
        initTitleBar();
        initSortButton();
        initListViews();
        // Created after the views are wired but before the first load; the sort button's listener
        // reads it only on click, after onCreate has returned.
        rankList = new ArrayList<>();
        loadRankList();
    }

    private void initTitleBar() {
        ((ImageView) findViewById(R.id.common_withshare_back_image)).setImageResource
                (CommonUtils.selectByThemeInt(R.drawable.arrow_white,R.drawable.arrow_black));

        findViewById(R.id.common_withshare_top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.common_withshare_title)).setText("科创板个股");
        findViewById(R.id.common_withshare_right_layout).setVisibility(View.GONE);
    }

    private void initSortButton() {
        sortIcon = (ImageView)findViewById(R.id.quotation_option_increaseaccount_img);
        findViewById(R.id.quotation_option_increaseaccount_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!CommonUtils.isFastClick()) {
                    // 排序
                    if(sortOrder == 0){
                        sortIcon.setImageResource(R.drawable.content_button_sort_up);
                        sortAscending();
                        sortOrder = 1;
                    }else{
                        sortIcon.setImageResource(R.drawable.content_button_sort_down);
                        sortDescending();
                        sortOrder = 0;
                    }
                    // Collections.sort reorders rankList in place, so the same list is passed
                    // again to redraw.
                    adapter.setItems(rankList);
                }
            }
        });
    }

    private void initListViews() {

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.kcb_rank_root);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setRefreshHeader(new PullRefreshHeader(context));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                loadRankList();
            }
        });

        adapter = new MultiTypeAdapter<StockSection>() {
            @NonNull
            @Override
            public Class<? extends BaseViewHolder> getViewHolderClass(StockSection item, int type) {
                // Every row uses QuoRankHolder, so neither the item nor the type is consulted.
                return QuoRankHolder.class;
            }
        };
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.kcb_rank_recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(adapter);
    }



    private void loadRankList(){
        QuotationApi.getLimitUpDownRanking(new ResultCallback2<RankBean>() {
            @Override
            public void onSuccess(@NonNull RankBean data) {
                // An empty ranking leaves the current rows untouched rather than clearing the
                // screen.
                if(data.rankList.size() > 0){
                    rankList.clear();
                    rankList.addAll(data.rankList);
                    // Reapplies the remembered order to fresh data without flipping it, unlike the
                    // click handler, and resets the icon to match.
                    if(sortOrder == 0){
                        sortIcon.setImageResource(R.drawable.content_button_sort_down);
                        sortDescending();
                    }else{
                        sortIcon.setImageResource(R.drawable.content_button_sort_up);
                        sortAscending();
                    }
                    adapter.setItems(rankList);
                }
            }
            @Override
            public void onFinish() {
                super.onFinish();
                // Runs for timer-started loads as well as pulls.
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Ascending by change.value: changes 2.5, null and -1.0 become -1.0, 2.5, null.
     */
    private void sortAscending(){
        Collections.sort(rankList, new Comparator<StockSection>() {
            public int compare(StockSection left, StockSection right) {
                // A row whose change is null sorts after every row that has one. Collections.sort
                // is stable, so equal rows keep their relative order.
                if(left.change == null || right.change == null) {
                    // Left null and right set gives 1 - 0 = 1, so left goes after. Right null
                    // gives -1, and both null give 0.
                    return (left.change == null ? 1 : 0) - (right.change == null ? 1 : 0);
                }
                if(left.change != null && right.change != null && left.change.value > right.change.value) {
                    return 1;
                } else if(left.change != null && right.change != null && left.change.value < right.change.value) {
                    return - 1;
                } else {
                    return 0;
                }
            }
        });
    }

    /**
     * Descending by change.value with the same null rule as sortAscending, so nulls stay last here
     * too: 2.5, null and -1.0 become 2.5, -1.0, null.
     */
    private void sortDescending(){
        Collections.sort(rankList, new Comparator<StockSection>() {
            public int compare(StockSection left, StockSection right) {
                if(left.change == null || right.change == null) {
                    return (left.change == null ? 1 : 0) - (right.change == null ? 1 : 0);
                }
                if(left.change != null && right.change != null && left.change.value > right.change.value) {
                    return - 1;
                } else if(left.change != null && right.change != null && left.change.value < right.change.value) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
    }

    @Override
    protected void onTimerTick() {
        Log.d("KcbRank", "timerMethod ");
        loadRankList();
    }
}
