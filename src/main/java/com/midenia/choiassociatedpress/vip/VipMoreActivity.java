/*
 * Shows a paged, pull-to-refresh list of VipMessage items, with a popup that filters the list by
 * product column. All loading runs through loadArticles: a refresh replaces the items and a
 * load-more appends them. lastTime carries the createTime of the last message received as the
 * paging cursor, and selectedType carries the chosen filter id. Whenever the list is empty, the
 * filter options are fetched again and the popup is rebuilt. A scroll listener sets the header
 * title to the day of the first visible item when that item starts a new day, and the isFollow
 * extra set by showActivity is passed to both VipApi calls.
 */
package com.midenia.choiassociatedpress.vip;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.SingleTypeAdapter;
import com.midenia.choiassociatedpress.common.net.callback.ListCallback;
import com.midenia.choiassociatedpress.common.error.FailureResult;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.common.util.SectionPrefs;
import com.midenia.choiassociatedpress.common.widget.RefreshLoadingLayout;
import com.midenia.choiassociatedpress.main.base.BaseFragmentActivity;
import com.midenia.choiassociatedpress.vip.adapter.VipMessageViewHolder;
import com.midenia.choiassociatedpress.vip.adapter2.PopupSubAdapter;
import com.midenia.choiassociatedpress.vip.model.ProductItem;
import com.midenia.choiassociatedpress.vip.model.VipMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 更多订阅
 */
public class VipMoreActivity extends BaseFragmentActivity{
    /**
     * Read from the isFollow extra in onCreate and passed as the last argument of getMyColumns and
     * getFollowList.
     */
    private boolean follow;
    private TextView typeTv;
    private TextView titleTv;
    private ImageView typeImage;
    private ListView listView;
    private PopupWindow popWindow;
    /**
     * Entries behind the popup: an entry with empty title and id comes first, then the server
     * list. Stays null until the first column fetch succeeds.
     */
    private List<ProductItem> subOptions;
    /**
     * selectedType is the id of the chosen filter, where empty means the initial unfiltered state;
     * lastTime is the createTime of the last message received and is sent as the paging cursor.
     */
    private String selectedType = "", lastTime = "";
    private ArrayList<VipMessage> items = new ArrayList<>();
    private SingleTypeAdapter<VipMessage> adapter;
    /**
     * Turns a time into a day string that includes the weekday name, so two messages on the same
     * day produce equal strings.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd EEEE", Locale.getDefault());
    private RefreshLoadingLayout refreshLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_featured_subscribed);
        // Must be set before initViews and the first load, since both read it.
        follow = getIntent().getBooleanExtra("isFollow", false) ;
        initViews();
        // Called only after the listeners and adapter are attached, so the refresh layout has
        // handlers to run.
        refreshLayout.retry();
    }

    private void initViews(){
        typeTv = (TextView) findViewById(R.id.type_tv);
        titleTv = (TextView) findViewById(R.id.title_tv);
        typeImage = (ImageView) findViewById(R.id.type_image);
        refreshLayout = (RefreshLoadingLayout) findViewById(R.id.refresh_layout);

        updateTitle();
        findViewById(R.id.left_back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.right_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int[] location = new int[2];
                typeImage.getLocationOnScreen(location);
                if (popWindow != null) {
                    // Shows nothing until loadSubOptions has built the popup. The x offset shifts
                    // the popup left by the distance from the icon to the screen's right edge: a
                    // width of 1080 with the icon at x 900 gives -180. The popup sits 30 px below
                    // the icon.
                    popWindow.showAsDropDown(typeImage, -(DensityUtils.getScreenWidth((Context) VipMoreActivity.this) - location[0]), 30);
                }
            }
        });
        //刷新
        refreshLayout.setOnRefreshListener(new RefreshLoadingLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadArticles(true);
            }
        });
        //加载更多
        refreshLayout.setOnLoadMoreListener(new RefreshLoadingLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadArticles(false);
            }
        });
        //滚动监听
        refreshLayout.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Compares the day of the first visible message with the day of the message just
                // above it.
                int index = refreshLayout.getManager().findFirstVisibleItemPosition();
                if (index >= 1) {
                    VipMessage item1 = items.get(index - 1);
                    VipMessage item2 = items.get(index);
                    // createTime is in seconds; multiplying by 1000L gives milliseconds as a long.
                    String time1 = dateFormat.format(new Date(item1.createTime * 1000L));
                    String time2 = dateFormat.format(new Date(item2.createTime * 1000L));
                    // The first visible message starts a new day, so the header shows that day.
                    if (!time1.equals(time2)) {
                        titleTv.setText(time2);
                    } else if (dy < 0) {
                        VipMessage item = items.get(0);
                        String time = dateFormat.format(new Date(item.createTime * 1000L));
                        if (time.equals(time2)) {
                            updateTitle();
                        }
                    }
                } else {
                    // At the top of the list, the default title is shown.
                    updateTitle();
                }
            }
        });

        adapter = new SingleTypeAdapter<>(VipMessageViewHolder.class);
        adapter.setLoadMoreEnabled(true);
        refreshLayout.setAdapter(adapter);
    }

    private void updateTitle(){
        if (follow) {
            titleTv.setText("");
        } else {
            titleTv.setText("");
        }
    }

    private void loadSubOptions() {
        VipApi.getMyColumns(new ListCallback<ProductItem>() {
            @Override
            public void onSuccess(@NonNull ArrayList<ProductItem> list) {
                // This blank entry is listed first; choosing it sets selectedType to "", which is
                // the same as the starting state.
                ProductItem option1 = new ProductItem();
                option1.setTitle("");
                option1.setId("");

                subOptions = new ArrayList<>();
                subOptions.add(option1);
                subOptions.addAll(list);

                // Each successful fetch replaces the popup with a new one.
                showSubPopup();
            }
        }, follow);
    }
    private void loadArticles(final boolean refresh){
        // An empty list, as on the first load or after a failed refresh, also fetches the filter
        // options alongside the messages.
        if (items.size() == 0) {
            loadSubOptions();
        }
        // "0" asks for a refresh and "1" for the next page after lastTime.
        VipApi.getFollowList(selectedType, lastTime, refresh ? "0" : "1", new ListCallback<VipMessage>() {
            @Override
            public void onSuccess(@NonNull ArrayList<VipMessage> list) {
                if (list.size()>0){
                    // The cursor is updated from refresh and load-more results alike, before the
                    // branch.
                    lastTime = list.get(list.size()- 1).createTime+"";
                }
                if (refresh) {
                    VipMoreActivity.this.formatTimes(list);
                    // Replaces the field's list, which the scroll listener indexes.
                    items = list;
                    refreshLayout.refreshSuccess();
                    // An empty refresh clears the filter and refetches the options, but it does
                    // not reload the messages.
                    if (list.size() == 0) {
                        selectedType = "";
                        loadSubOptions();
                    }
                } else {
                    if (list.size() > 0) {
                        VipMoreActivity.this.formatTimes(list);
                        items.addAll(list);
                        refreshLayout.finishLoadMore();
                    } else {
                        refreshLayout.finishLoadMoreNoMore();
                    }
                }
                // The adapter receives the current items in every success case, including when
                // there are no more pages.
                adapter.setItems(items);
            }

            @Override
            protected void onFailure(FailureResult failure) {
                super.onFailure(failure);
                if (refresh) {
                    // Emptying the items makes the next loadArticles fetch the options again.
                    items.clear();
                    refreshLayout.refreshFailed();
                } else {
                    refreshLayout.finishLoadMoreError();
                }
            }
        }, follow);
    }
    /**
     * Sets each message's read flag according to whether its id, as a string, is stored in the
     * Interaction section of SectionPrefs. No time formatting happens here.
     */
    private void formatTimes(ArrayList<VipMessage> list) {
        for (VipMessage item : list) {
            item.read = SectionPrefs.getInstance().containsInSection(item.id + "", SectionPrefs.Section.Interaction);
        }
    }

    /**
     * 创建筛选pop
     */
    private void showSubPopup() {
        View contentView = View.inflate(VipMoreActivity.this, R.layout.popwindow_sub, null);
        final ListView popListView = (ListView) contentView.findViewById(R.id.sub_popwindow_listview);
        popWindow = new PopupWindow(VipMoreActivity.this);
        popWindow.setOutsideTouchable(true);
        popWindow.setBackgroundDrawable(new ColorDrawable());
        popWindow.setContentView(contentView);
        // A fixed 209 dp is used for no options or for five or more. Otherwise the height is 40 dp
        // per row plus 9, so three options give 129 dp.
        if (subOptions == null || subOptions.size() == 0 || subOptions.size() >= 5) {
            popWindow.setHeight(DensityUtils.dpToPx(VipMoreActivity.this, 209.0F));
        } else {
            popWindow.setHeight(DensityUtils.dpToPx(VipMoreActivity.this, subOptions.size() * 40 + 9));
        }

        PopupSubAdapter subAdapter = new PopupSubAdapter(VipMoreActivity.this);
        subAdapter.setData(subOptions);
        popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped option's title is shown in the header and its id becomes the filter.
                typeTv.setText(subOptions.get(position).getTitle());
                selectedType = subOptions.get(position).getId();
                // Scrolling to the top before retry lets the reloaded list start at its first
                // item.
                refreshLayout.getRecyclerView().scrollToPosition(0);
                refreshLayout.retry();
                hideSubPopup();
            }
        });
        popListView.setAdapter(subAdapter);
    }

    /**
     * 隐藏pop
     */
    private void hideSubPopup() {
        if (popWindow != null) {
            popWindow.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Dismisses the popup so it does not stay open while the activity is paused.
        hideSubPopup();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back closes an open popup and consumes the key; otherwise normal back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && popWindow != null && popWindow.isShowing()) {
            hideSubPopup();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Starts this screen and passes the follow mode as the isFollow extra read in onCreate.
     */
    public static void showActivity(Context context, boolean isFollow) {
        context.startActivity(new Intent(context, VipMoreActivity.class)
                .putExtra("isFollow", isFollow));
    }
}
