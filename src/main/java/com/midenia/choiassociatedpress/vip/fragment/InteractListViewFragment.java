/*
 * Shows a list of subscribed articles seeded from a `ProductDetail` passed as an argument, and
 * pages further with a cursor. The cursor `lastId` is the `sortScore` of the last item held.
 * `onCreateView` derives it from the seed, `initViews` puts the seed into the adapter, and
 * `loadData` fetches the next batch after the cursor and appends it. Each footer tap repeats that
 * fetch.
 */
package com.midenia.choiassociatedpress.vip.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.net.callback.ListCallback;
import com.midenia.choiassociatedpress.common.error.FailureResult;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.common.widget.PullToRefreshSloganListView;
import com.midenia.choiassociatedpress.consult.InteractPlatformsActivity;
import com.midenia.choiassociatedpress.consult.widget.jdsjlzx.progressindicator.AVLoadingIndicatorView;
import com.midenia.choiassociatedpress.rolling.specialtopic.BaseScrollFragment;
import com.midenia.choiassociatedpress.vip.VipApi;
import com.midenia.choiassociatedpress.vip.adapter2.InteractListAdapter;
import com.midenia.choiassociatedpress.vip.model.ProductDetail;
import com.midenia.choiassociatedpress.vip.model.SubscribedArticle;
import com.midenia.choiassociatedpress.vip.widget.VipGuessPagerView;

import java.util.ArrayList;

public class InteractListViewFragment extends BaseScrollFragment implements View.OnClickListener {

    private RelativeLayout loadingRootLayout;
    private AVLoadingIndicatorView loadingIndicator;
    private InteractPlatformsActivity platformsActivity;
    private final String logTag = "InteractViewFragment";
    private ListView listView;
    private TextView emptyText;
    private View rootView;
    private InteractListAdapter adapter;
    private ArrayList<SubscribedArticle> dataList = new ArrayList<>();
    private LinearLayout loadFailedLayout;
    private ProgressBar footerProgress;
    private TextView footerText;
    /**
     * Text form of the last item's `sortScore`, sent as the paging cursor. It stays null when no
     * seed items were passed.
     */
    private String lastId;

    private View extraView;

    private int pageSize = 2;

    private VipGuessPagerView guessPager;
    private ProductDetail sourceData;

    public InteractListViewFragment() {
    }

    /**
     * The `ProductDetail` is stored as a `Serializable` under the key that `onCreate` reads back.
     */
    public static InteractListViewFragment newInstance(ProductDetail productDetail) {
        Bundle args = new Bundle();
        args.putSerializable("interact_list_data", productDetail);
        InteractListViewFragment fragment = new InteractListViewFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be an `InteractPlatformsActivity`, otherwise this cast throws.
        platformsActivity = (InteractPlatformsActivity) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            sourceData = (ProductDetail) arguments.getSerializable("interact_list_data");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_lnteraction_listview, null);
        // Sets the cursor from the seed's last item so the first fetch continues after the seed
        // instead of repeating it.
        if (sourceData != null && sourceData.subscribedList != null && sourceData.subscribedList.size() > 0) {
            lastId = "" + sourceData.subscribedList.get(sourceData.subscribedList.size() - 1).sortScore;
        }
        initViews(rootView);
        loadData("0");
        return rootView;
    }

    /**
     * Requests the items after `lastId`. On success, a non-empty batch is appended and moves the
     * cursor; an empty batch leaves the cursor unchanged and shows the footer's end-of-list text.
     */
    private void loadData(final String mode) {
        VipApi.loadColumnDetail("", lastId, new ListCallback<SubscribedArticle>() {
            @Override
            public void onSuccess(@NonNull ArrayList<SubscribedArticle> items) {
                loadFailedLayout.setVisibility(View.GONE);
                processItems(items);
                if (items.size() > 0) {
                    // For example, if the last item has `sortScore` 1523, the next request sends
                    // "1523".
                    lastId = "" + items.get(items.size() - 1).sortScore;
                    dataList.addAll(items);
                    footerText.setText("");
                } else {
                    footerText.setText("暂时没有更多数据");
                }
                adapter.setData(dataList);
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void onFailure(FailureResult result) {
                super.onFailure(result);
                loadFailedLayout.setVisibility(View.VISIBLE);
                hideLoading();

            }

            @Override
            public void onComplete() {
                super.onComplete();
                hideLoading();
            }
        });
    }

    private void processItems(ArrayList<SubscribedArticle> items) {
        // 逐条取出，目前未做处理
        for (int i = 0; i < items.size(); i++) {
            SubscribedArticle article = items.get(i);
        }
    }



    /**
     * Copies the seed into `dataList` so that fetched batches are appended after the seed items.
     * The adapter initially holds the seed list itself, and `loadData` later hands it `dataList`.
     */
    private void initViews(View rootView) {
        loadFailedLayout = (LinearLayout) rootView.findViewById(R.id.layout_load_failed);
        loadFailedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores rapid repeat taps on the retry layout.
                if (!CommonUtils.isFastClick()) {
                    loadData("0");
                }
            }
        });

        loadingRootLayout = (RelativeLayout) rootView.findViewById(R.id.avi_loading_root);
        if (ThemeSettings.defaultSkin) {
            loadingRootLayout.setBackgroundResource(R.color.skin_common_loading_bg_color);
        } else {
            loadingRootLayout.setBackgroundResource(R.color.skin_common_loading_bg_color_white);
        }
        loadingIndicator = (AVLoadingIndicatorView) rootView.findViewById(R.id.avi_loading);

        PullToRefreshSloganListView refreshListView = (PullToRefreshSloganListView) rootView.findViewById(R.id.lv_scroll);
        // Pull-to-refresh is off, so new items arrive only through the initial fetch, retry and
        // footer taps.
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        refreshListView.getRefreshableView().setSelector(R.color.transparent);
        listView = refreshListView.getRefreshableView();
        listView.setVerticalScrollBarEnabled(false);
        listView.setScrollingCacheEnabled(false);
        listView.setAnimationCacheEnabled(false);
        listView.setFastScrollEnabled(false);

        View footerView = View.inflate(getContext(), R.layout.column_footer_view_layout, null);
        initFooter(footerView);
        listView.addFooterView(footerView);
        adapter = new InteractListAdapter(getContext());
        if (sourceData != null && sourceData.subscribedList != null && sourceData.subscribedList.size() > 0) {
            processItems(sourceData.subscribedList);
            dataList.clear();
            dataList.addAll(sourceData.subscribedList);
            adapter.setData(sourceData.subscribedList);
        }
        listView.setAdapter(adapter);
    }

    private void initFooter(View footerView) {
        LinearLayout loadMoreLayout = (LinearLayout) footerView.findViewById(R.id.column_footer_loadMore_layout);
        // 加载更多进度条
        footerProgress = (ProgressBar) footerView.findViewById(R.id.column_footer_loading);
        // 加载更多文本
        footerText = (TextView) footerView.findViewById(R.id.column_footer_loadMore);
        loadMoreLayout.setOnClickListener(this);
    }

    public void hideLoading() {
        loadingRootLayout.setVisibility(View.GONE);
        loadingIndicator.hide();
    }

    @Override
    public void onPageShow() {

    }

    @Override
    public void onPageHide() {

    }

    @Override
    public View getScrollableView() {
        return listView;
    }

    /**
     * A footer tap fetches the next batch after the current cursor.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.column_footer_loadMore_layout:
                loadData("1");
                break;
        }
    }
}
