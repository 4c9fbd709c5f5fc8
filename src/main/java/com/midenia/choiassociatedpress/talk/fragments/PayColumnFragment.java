/*
 * Lists paid columns in a pull-to-refresh list, follows a column when its item is tapped, and
 * unfollows a column when a VipPairEvent arrives. onCreateView creates the columns list only if it
 * is missing, builds the views, loads the list and registers with EventBus; onDestroyView
 * unregisters, so events arrive only while the view exists. loadColumns replaces the list contents
 * with one full fetch, with no paging, and runs again after a pull-to-refresh or a successful
 * unfollow. Follow and unfollow successes are broadcast as VipFlagEvent(true) and
 * VipFlagEvent(false).
 */
package com.midenia.choiassociatedpress.talk.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.error.BaseResult;
import com.midenia.choiassociatedpress.common.net.callback.ActionCallback;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.util.LastUpdateHelper;
import com.midenia.choiassociatedpress.main.base.BaseFragment;
import com.midenia.choiassociatedpress.more.MoreApi;
import com.midenia.choiassociatedpress.more.bean.VipColumnList;
import com.midenia.choiassociatedpress.rolling.adapter.MultiTypeAdapter;
import com.midenia.choiassociatedpress.rolling.holder2.ViewTypeResolver;
import com.midenia.choiassociatedpress.rolling.widget.ptr.PtrDepthCustomHeader;
import com.midenia.choiassociatedpress.rolling.widget.ptr.PtrFrameLayout;
import com.midenia.choiassociatedpress.rolling.widget.ptr.PtrHandlerUtils;
import com.midenia.choiassociatedpress.rolling.widget.ptr.PtrRefreshHandler;
import com.midenia.choiassociatedpress.vip.VipApi;
import com.midenia.choiassociatedpress.vip.event.VipFlagEvent;
import com.midenia.choiassociatedpress.vip.event.VipPairEvent;
import com.midenia.choiassociatedpress.vip.model.RollColumnProduct;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import platform.util.DateFormatter;
import platform.util.SharedPrefs;

/**
 * 付费栏目fragment
 */

public class PayColumnFragment extends BaseFragment {


    /**
     * Kept across view re-creation because it is only allocated when null; each new adapter wraps
     * this same list.
     */
    private List<ViewTypeResolver> columns;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    /**
     * Preferences file named after this class; it holds the "updated_at" header label.
     */
    private SharedPrefs cache;
    private PtrFrameLayout ptrLayout;
    private PtrDepthCustomHeader ptrHeader;
    private String logTag = PayColumnFragment.class.getSimpleName();


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_pay_column, container, false);
        if(columns == null){
            columns = new ArrayList<>();
        }
        cache = new SharedPrefs(getContext(),this.getClass().getName());
        initViews(mainView);
        loadColumns();
        // Registered after the views and adapter exist, because the event handler can trigger
        // loadColumns, which touches the adapter.
        EventBus.getDefault().register(this);
        return mainView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so a re-created view does not leave this
        // fragment registered twice.
        EventBus.getDefault().unregister(this);
    }

    private void initViews(View mainView) {
        ptrLayout = (PtrFrameLayout) mainView.findViewById(R.id.ptr);
        recyclerView = (RecyclerView) mainView.findViewById(R.id.pay_column_recyclerView);
        initPullRefresh();
        adapter = new MultiTypeAdapter(columns);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        //监听点击事件
        adapter.setItemClickListener(new MultiTypeAdapter.ItemClickListener<RollColumnProduct>() {
            @Override
            public void onItemClick(RollColumnProduct data, int position, int item) {
                // Clicks deliver the RollColumnProduct; its numeric id is passed as a string
                // together with its row position.
                purchaseColumn(""+data.id,position,data);
            }
        });

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastVisiblePosition;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Records the last visible row on each scroll.
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    private void loadColumns() {
        // A single request returns the whole list, so there is no cursor or page size here.
        MoreApi.fetchColumnList(new ResultCallback2<VipColumnList>() {
            @Override
            public void onSuccess(@NonNull VipColumnList o) {
                //没有关注,也没有支持的数据,不补刷新界面
                if (columns != null && o.columns!=null) {
                    if(columns != null ){
                        columns.clear();
                        columns.addAll(o.columns);
                        // An empty result sets the footer to "nomore", and the adapter is still
                        // notified so old rows disappear.
                        if(columns.size()==0){
                            adapter.stateHolder.setState("nomore");
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if(ptrLayout != null){
                    // Ends the pull-to-refresh header once the request finishes.
                    ptrLayout.refreshComplete();
                }
            }
        });
    }

    /**
     * 关注栏目
     * @param id 产品id
     * @param position 位置
     * @param data  产品
     */
    private void purchaseColumn(String id, final int position, final RollColumnProduct data) {

        // On success, the clicked product is marked as followed and only its row is rebound,
        // without reloading the list.
        VipApi.followColumn(id,new ActionCallback(){
            @Override
            public void onSuccess() {
                // 将我的RollColumnProduct中的isFollow 设置为1
                data.isFollow = 1;
                adapter.notifyItemChanged(position);
                // Other screens learn about the follow through VipFlagEvent(true).
                EventBus.getDefault().post(new VipFlagEvent(true));
            }
        });
    }

    /**
     * greenrobot EventBus delivers this to the main thread because of the onEventMainThread name;
     * the event's message is used as the column id to unfollow.
     */
    public void onEventMainThread(VipPairEvent event) {
        Log.d(logTag," VipFeaturePaySussEven 用户购买成功了 需要取消关注");
        cancelSubscribe(event.message);
    }

    private void cancelSubscribe(String columnId){
        // On failure the error result is marked checked and the list is left unchanged.
        VipApi.unfollowColumn(columnId, new ActionCallback(){
            @Override
            protected void onError(BaseResult b_) {
                b_.setChecked(true);
            }
            @Override
            public void onSuccess() {
                // Broadcasts VipFlagEvent(false), then refetches the full list, because this path
                // has no row position to update.
                EventBus.getDefault().post(new VipFlagEvent(false));
                //重新加载
                loadColumns();
            }
        });
    }

    /**
     * 下拉刷新
     */
    private void initPullRefresh() {
        ptrHeader = new PtrDepthCustomHeader(getContext());
        // The header starts with the shared last-update time and the label saved in cache, or an
        // empty label if none was stored.
        final String lastUpdateTime = LastUpdateHelper.getLastUpdateTime(getContext());
        final String updatedAt = cache.getString("updated_at", "");
        ptrHeader.setLabels(lastUpdateTime,updatedAt);
        ptrLayout.setEnabledNextPtrAtOnce(true);
        ptrLayout.disableWhenHorizontalMove(true);
        ptrLayout.setHeaderView(ptrHeader);
        ptrLayout.addPtrUIHandler(ptrHeader);
        ptrLayout.setKeepHeaderWhenRefresh(true);
        ptrLayout.setPtrHandler(new PtrRefreshHandler() {
            @Override
            public boolean canRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                // Whether a pull may start is decided against recyclerView, not the content view
                // passed in.
                return PtrHandlerUtils.canPullDown(ptrFrameLayout, recyclerView, header);
            }

            @Override
            public void onRefreshAction(PtrFrameLayout ptrFrameLayout) {
                // The current time, to the minute, is shown and saved before the list reloads.
                String time = DateFormatter.formatNow("yyyy-MM-dd HH:mm");
                String label = getString(R.string.common_updated_at, time);
                ptrHeader.setSubPullLabel(label);
                cache.putString("updated_at",label);
                loadColumns();
            }
        });
    }


    /**
     * Starts a refresh by code; it is ignored if called before onCreateView has set ptrLayout.
     */
    public void toFresh() {
        Log.i(logTag, "toFresh: ");
        if (ptrLayout != null) {
            ptrLayout.autoRefresh();
        }
    }
}
