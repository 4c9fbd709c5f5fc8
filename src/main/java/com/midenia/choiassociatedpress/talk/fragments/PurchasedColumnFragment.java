/*
 * Shows purchased columns grouped under titles, using one request with no paging. loadData fetches
 * PrivilegeColumnList groups and flattens them into one Object list, where each group object is
 * followed by its columnList entries. The adapter then uses PurchasedColumnTitleHolder for group
 * objects and PurchasedColumnHolder for every other item.
 */
package com.midenia.choiassociatedpress.talk.fragments;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.MultiTypeAdapter;
import com.midenia.choiassociatedpress.common.error.BaseResult;
import com.midenia.choiassociatedpress.common.net.callback.ListCallback;
import com.midenia.choiassociatedpress.common.widget.EmptyView;
import com.midenia.choiassociatedpress.common.widget.ErrorView;
import com.midenia.choiassociatedpress.main.MainTabActivity;
import com.midenia.choiassociatedpress.main.base.BasePullRefreshFragment;
import com.midenia.choiassociatedpress.talk.TalkApi;
import com.midenia.choiassociatedpress.talk.holder.PurchasedColumnHolder;
import com.midenia.choiassociatedpress.talk.holder.PurchasedColumnTitleHolder;
import com.midenia.choiassociatedpress.talk.model.PrivilegeColumnList;

import java.util.ArrayList;

public class PurchasedColumnFragment extends BasePullRefreshFragment<Object> {

    @Override
    protected void bindStateViews(RecyclerView recyclerView, ErrorView errorView, EmptyView emptyView) {
        // The empty-state text covers "no purchased columns", and its button opens main tab 2.
        emptyView.setHintText("暂无已购栏目");
        emptyView.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainTabActivity.showActivity(getActivity(), 2);
            }
        });
    }

    @NonNull
    @Override
    protected MultiTypeAdapter<Object> lazyLoad() {
        return new MultiTypeAdapter<Object>() {
            @NonNull
            @Override
            public Class<? extends BaseViewHolder> getViewHolderClass(Object data, int position) {
                // Group objects become section titles. For example, groups A with 2 columns and B
                // with 1 give [A, a1, a2, B, b1], so positions 0 and 3 use the title holder.
                if (data instanceof PrivilegeColumnList) {
                    return PurchasedColumnTitleHolder.class;
                }

                return PurchasedColumnHolder.class;
            }
        };
    }

    @Override
    protected void loadData() {
        TalkApi.getPrivilegeColumns(new ListCallback<PrivilegeColumnList>() {
            @Override
            public void onSuccess(@NonNull ArrayList<PrivilegeColumnList> t) {
                ArrayList<Object> temp = new ArrayList<>();
                for (PrivilegeColumnList column : t) {
                    temp.add(column);
                    // Each group's entries go directly after its title; a null columnList would
                    // make addAll throw.
                    temp.addAll(column.columnList);
                }
                // The flattened list is passed as a full refresh, because this fragment defines no
                // load-more step.
                onRefreshData(temp);
            }

            @Override
            protected void onError(BaseResult b_) {
                // Any request error is reported as a refresh error.
                onRefreshError();
            }
        });
    }
}
