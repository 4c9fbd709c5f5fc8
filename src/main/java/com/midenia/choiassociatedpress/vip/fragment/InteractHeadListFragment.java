/*
 * Shows a list of subscribed company Q&A articles under a strip of keyword chips that filter it.
 * `onCreateView` calls `initViews`, which binds the view fields that all later callbacks write to,
 * and then loads the first page. `loadData` with mode "0" fetches the first page through
 * `searchInteractiveFollow`, clears the list, and rebuilds the chip strip only while `needRefresh`
 * is set. `loadPage` appends later pages through `getInteractiveFollowList`, using `pageNumber` as
 * the page cursor. Chip taps set `selectedKeyword` and `selectedIndex`, which footer load-more
 * then reuses, while the visibility hint, `onResume` and the `jumpedOut` flag decide when the
 * first page is reloaded.
 */
package com.midenia.choiassociatedpress.vip.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.error.FailureResult;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.common.util.DeviceUtils;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.common.util.SchemeRouter;
import com.midenia.choiassociatedpress.common.share.HiddenShareActivity;
import com.midenia.choiassociatedpress.common.share.ShareUtils;
import com.midenia.choiassociatedpress.common.widget.PullToRefreshSloganListView;
import com.midenia.choiassociatedpress.consult.InteractPlatformsActivity;
import com.midenia.choiassociatedpress.consult.widget.jdsjlzx.progressindicator.AVLoadingIndicatorView;
import com.midenia.choiassociatedpress.rolling.specialtopic.BaseScrollFragment;
import com.midenia.choiassociatedpress.vip.VipApi;
import com.midenia.choiassociatedpress.vip.adapter2.InteractListAdapter;
import com.midenia.choiassociatedpress.vip.model.Keyword;
import com.midenia.choiassociatedpress.vip.model.SubscribedArticle;
import com.midenia.choiassociatedpress.vip.model.VipHomeData;
import com.midenia.choiassociatedpress.vip.widget.ControlSlipScrollView;
import com.midenia.choiassociatedpress.vip.widget.FlowLayout;
import com.midenia.choiassociatedpress.vip.widget.KeywordsTextView;
import com.midenia.choiassociatedpress.vip.widget.VipGuessPagerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import platform.social.content.ShareInfo;

/**
 * The interaction head list fragment.
 */

public class InteractHeadListFragment extends BaseScrollFragment implements View.OnClickListener {
    /**
     * Taken from `getContext()` in `onCreateView`; used to build keyword chips and to convert dp
     * margins.
     */
    private Context context;

    private HeadCallback listener;
    /**
     * Next page that load-more requests. A successful first-page load sets it to 2, and `loadPage`
     * adds one only when a page returned items. For example, after the first load it is 2; if
     * load-more returns 10 items it becomes 3; if it returns none it stays 2, so the next tap asks
     * for the same page again.
     */
    private int pageNumber = 1;
    private boolean keywordClicked = false;

    private String logTag = "";

    private ListView listView;
    private ArrayList<SubscribedArticle> listData = new ArrayList<>();


    private PullToRefreshSloganListView refreshListView;
    private InteractListAdapter adapter;

    private LinearLayout loadFailedLayout;
    private RelativeLayout loadingRootLayout;
    private AVLoadingIndicatorView loadingIndicator;
    private TextView tipTextOne;
    private TextView tipTextTwo;
    private RelativeLayout keywordsContainer;
    private FlowLayout keywordsFlow;
    private ImageView moreKeywordsButton;
    private ImageView moreKeywordsUpButton;
    private ControlSlipScrollView scrollView;
    private View headerView;
    private LinearLayout loadMoreLayout;
    private TextView loadMoreText;
    private LinearLayout noFollowLayout;
    private RelativeLayout placeholderRoot;
    private VipGuessPagerView guessPager;
    private View contentView;
    private View extraView;
    private List<Keyword> headList = new ArrayList<>();
    private InteractPlatformsActivity platformsActivity;
    /**
     * Keyword of the selected chip; an empty string means the unfiltered "all" chip.
     */
    private String selectedKeyword = "";
    private boolean needRefresh = true;// 点击关键字筛选时无需重新获取关键字


    /**
     * Child index inside `keywordsFlow` of the highlighted chip. Index 0 is the synthesized chip
     * with empty text, and `showKeywords` resets this to 0 whenever it rebuilds the chips.
     */
    private int selectedIndex = 0;

    /**
     * Height of the keyword scroll view, captured when the strip is expanded and restored when it
     * is collapsed.
     */
    private int collapsedHeight;

    /**
     * Set when the user leaves for a stock detail page or a share. `onResume` reloads only while
     * this is false.
     */
    private boolean jumpedOut;
    private boolean visibleToUser;
    /**
     * Argument value read in `onCreate`; `showKeywords` shows the chip strip only when it equals
     * "interact_has_head".
     */
    private String hasHeadArg;

    /**
     * Number of keywords from the last chip rebuild. `setUserVisibleHint` hides the no-follow
     * layout only when this is positive.
     */
    private int headCount;

    public InteractHeadListFragment() {
    }

    /**
     * Stores `hasHead` under the same key that `onCreate` reads back into `hasHeadArg`.
     */
    public static InteractHeadListFragment newInstance(String hasHead) {
        Bundle args = new Bundle();
        args.putString("interact_has_head", hasHead);
        InteractHeadListFragment fragment = new InteractHeadListFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be an `InteractPlatformsActivity`, otherwise this cast throws. Its
        // `lastFragment` field is read in `setUserVisibleHint`.
        platformsActivity = (InteractPlatformsActivity) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            hasHeadArg = arguments.getString("interact_has_head");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getContext();
        View view = inflater.inflate(R.layout.fragment_lnteraction_listview, container, false);
        // Must run before `loadData`, because the response callbacks write to the footer text, the
        // adapter and the layouts bound here.
        initViews(view);
        loadData("0", "");
        return view;
    }

    /**
     * Mode "0" replaces the list with the first page; the keyword is sent as the filter, and an
     * empty keyword means unfiltered. Success sets `pageNumber` to 2 so footer load-more continues
     * from page 2.
     */
    private void loadData(final String mode, String keyword) {
        VipApi.searchInteractiveFollow(keyword, new ResultCallback2<VipHomeData>() {
            @Override
            public void onSuccess(@NonNull VipHomeData home) {
                loadFailedLayout.setVisibility(View.GONE);
                pageNumber = 2;
                boolean hasData = home.subscribedList != null && home.subscribedList.size() > 0;
                if ("0".equals(mode)) {
                    listData.clear();
                    if (needRefresh) {
                        // Because this branch runs only when the flag is true, this sets it to
                        // false. Later first-page reloads, such as chip taps, therefore keep the
                        // current strip until `refreshData` or `onResume` sets the flag again.
                        needRefresh = needRefresh ? false : true;
                        headList.clear();
                        headList.addAll(home.keywords);
                        showKeywords(home.keywords);
                        // `headCount` tracks only the rebuilt keywords, not the synthesized "all"
                        // chip.
                        headCount = home.keywords.size();
                    }
                }
                // In mode "0" the list was already cleared, so an empty response leaves the
                // adapter empty and the footer shows its end-of-list text.
                if (hasData) {
                    listData.addAll(home.subscribedList);
                    loadMoreText.setText("");
                } else {
                    loadMoreText.setText("暂时没有更多数据");
                }
                adapter.setData(listData);
                adapter.notifyDataSetChanged();

            }

            @Override
            protected void onFailure(FailureResult result) {
                super.onFailure(result);
                // Shows the retry layout, whose tap handler in `initViews` reloads the first page
                // with `selectedKeyword`.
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

    /**
     * Hides the full-screen loading overlay; it is called from both the failure and the completion
     * callbacks.
     */
    public void hideLoading() {
        loadingRootLayout.setVisibility(View.GONE);
        loadingIndicator.hide();
    }

    /**
     * Appends one page to `listData`; only the success callback is overridden here.
     */
    private void loadPage(final int page, String keyword) {
        VipApi.getInteractiveFollowList(page, keyword, new ResultCallback2<VipHomeData>() {
            @Override
            public void onSuccess(@NonNull VipHomeData home) {
                boolean hasData = home.subscribedList != null && home.subscribedList.size() > 0;
                if (hasData) {
                    pageNumber++;
                    listData.addAll(home.subscribedList);
                    loadMoreText.setText("");
                } else {
                    loadMoreText.setText("暂时没有更多数据");
                }
                adapter.setData(listData);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * When shown and logged out, displays the no-follow prompt with login text. When logged in, it
     * hides the prompt only if keywords exist. If the host's `lastFragment` is "addFragment", it
     * reloads the first page and clears the marker so the reload happens once.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        visibleToUser = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
        Log.i(logTag, "setUserVisibleHint:isVisibleToUser=" + isVisibleToUser);
        if (isVisibleToUser) {
            if (!UserSession.isLoggedIn()) {
                noFollowLayout.setVisibility(View.VISIBLE); // 显示未关注页面
                tipTextOne.setText("");
                tipTextTwo.setText("登录后可关注上市公司问答");

            } else {
                if (headCount > 0) {
                    noFollowLayout.setVisibility(View.GONE); // 隐藏未关注页面
                }

                Log.i(logTag, "setUserVisibleHint: " + platformsActivity.lastFragment);
                if ("addFragment".equals(platformsActivity.lastFragment)) {
                    loadData("0", "");
                    // Resets the filter to match the unfiltered load just issued.
                    selectedKeyword = "";
                    platformsActivity.lastFragment = "";
                }
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.i("Interact", "onResume: " + jumpedOut);
        // Reloads only when the page is visible, the user is logged in and the user has not left
        // for a stock or share screen. `needRefresh` is set so the chip strip is rebuilt too.
        if (visibleToUser && UserSession.isLoggedIn() && !jumpedOut) {
            jumpedOut = false;
            needRefresh = true;
            loadData("0", "");
        }
    }

    /**
     * Forces both a chip rebuild and an unfiltered first-page reload.
     */
    public void refreshData() {
        needRefresh = true;
        loadData("0", "");
    }

    /**
     * Adds a synthesized empty "all" chip at index 0, then each keyword at its position plus one.
     * For example, keywords [A, B] give children "", A, B at indices 0, 1 and 2, matching
     * `selectedIndex`. Without the head argument or with no keywords, it hides the strip and shows
     * the add-follow prompt instead.
     */
    private void showKeywords(List<Keyword> keywords) {
        selectedIndex = 0;
        keywordsFlow.removeAllViews();
        if ("interact_has_head".equals(hasHeadArg) && !keywords.isEmpty() && keywords.size() > 0) {
            keywordsContainer.setVisibility(View.VISIBLE);
            noFollowLayout.setVisibility(View.GONE);
            for (int i = 0; i < keywords.size(); i++) {
                if (i == 0) {
                    Keyword keyword = new Keyword();
                    keyword.keyword = "";
                    keywordsFlow.addView(createKeywordView(keyword, i));
                }
                keywordsFlow.addView(createKeywordView(keywords.get(i), i + 1));
            }
        } else {
            noFollowLayout.setVisibility(View.VISIBLE); // 显示未关注页面
            tipTextOne.setText("");
            tipTextTwo.setText("添加关注上市公司可实时查阅相关问答哦");
            keywordsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Chip index 0 gets the orange highlight colour and the others get the normal word colour, in
     * the day or alternate skin per `ThemeSettings.defaultSkin`. Styling is skipped when the
     * fragment is not added, because `getResources` needs an attached fragment.
     */
    private View createKeywordView(final Keyword keyword, final int index) {
        final KeywordsTextView keywordView = new KeywordsTextView(context);
        keywordView.setText(keyword.keyword);
        Log.i(logTag, "createNewFlowItemTextView: " + keywordView);
        if (isAdded()) {
            if (ThemeSettings.defaultSkin) {
                keywordView.setTextColor(getResources().getColor(index == 0 ? R.color.skin_common_orange : R.color.skin_interact_word));
                keywordView.setTextBackgroud(getResources().getDrawable(R.drawable.shape_keyword_bg));
            } else {
                keywordView.setTextColor(getResources().getColor(index == 0 ? R.color.skin_common_orange_white : R.color.skin_interact_word_white));
                keywordView.setTextBackgroud(getResources().getDrawable(R.drawable.shape_keyword_bg_white));
            }
        }
        // Recolours the previously selected chip, then the tapped one. It then reloads the first
        // page with `needRefresh` false, so only the list changes and the chip strip stays.
        keywordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keywordClicked = true;
                needRefresh = false;
                selectedKeyword = keyword.keyword;
                // Looked up by position, which is valid because chip children are added in index
                // order.
                KeywordsTextView lastKeywordView = (KeywordsTextView) keywordsFlow.getChildAt(selectedIndex);
                if (selectedIndex != index) {
                    lastKeywordView.setTextColor(CommonUtils.getThemeColor(getActivity(), R.color.skin_interact_word, R.color.skin_interact_word_white));
                }
                keywordView.setTextColor(CommonUtils.getThemeColor(getActivity(), R.color.skin_common_orange, R.color.skin_common_orange_white));
                if (index == 0) {
                    loadData("0", "");
                } else {
                    loadData("0", selectedKeyword);
                }
                // Updated after the reload is requested; footer load-more reads it to choose
                // between an unfiltered request and `selectedKeyword`.
                selectedIndex = index;
                Log.i(logTag, "onClick: " + selectedKeyword + " " + index);
            }
        });



        // 外层叠加的ViewGroup的LayoutParams
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        // Left, top and bottom margins are converted from dp; the right margin is a raw 10 pixels.
        params.leftMargin = DensityUtils.dip2px(context, 15.0F);
        params.rightMargin = 10;
        params.topMargin = DensityUtils.dip2px(context, 5.0F);
        params.bottomMargin = DensityUtils.dip2px(context, 5.0F);
        keywordView.setLayoutParams(params);

        return keywordView;
    }

    /**
     * Binds all view fields and wires the retry, footer and adapter listeners. The header and
     * footer are added before `setAdapter`, which older `ListView` versions require.
     */
    private void initViews(View rootView) {
        tipTextOne = (TextView) rootView.findViewById(R.id.tv_tip1);
        tipTextTwo = (TextView) rootView.findViewById(R.id.tv_tip2);
        loadFailedLayout = (LinearLayout) rootView.findViewById(R.id.layout_load_failed);
        loadFailedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommonUtils.isFastClick()) {
                    loadData("0", selectedKeyword);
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

        noFollowLayout = (LinearLayout) rootView.findViewById(R.id.ll_no_follow);

        refreshListView = (PullToRefreshSloganListView) rootView.findViewById(R.id.lv_scroll);
        // Pull-to-refresh is off, so loading happens only through the lifecycle, chip taps, retry
        // and footer taps.
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        refreshListView.getRefreshableView().setSelector(R.color.transparent);
        listView = refreshListView.getRefreshableView();
        listView.setVerticalScrollBarEnabled(false);
        listView.setScrollingCacheEnabled(false);
        listView.setAnimationCacheEnabled(false);
        listView.setFastScrollEnabled(false);

        headerView = View.inflate(getContext(), R.layout.layout_interact_flow, null);
        initHeader();
        listView.addHeaderView(headerView);

        View footerView = View.inflate(getContext(), R.layout.column_footer_view_layout, null);
        initFooter(footerView);
        listView.addFooterView(footerView);
        adapter = new InteractListAdapter(getContext());
        listView.setAdapter(adapter);
        // Both callbacks set `jumpedOut`, so returning from the opened screen does not trigger the
        // `onResume` reload.
        adapter.setListener(new InteractListAdapter.OnInteractListener() {
            // 股票点击事件
            @Override
            public void onTextClick(String stockID) {
                if (!TextUtils.isEmpty(stockID)) {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("path", "");
                    AnalyticsTracker.trackEventWithParams(getContext(), "stock_details", params);
                    jumpedOut = true;
                    SchemeRouter.openUrl("cailianshe://stock_detail?stock_id=" + stockID, getContext());
                }
            }

            @Override
            public void onItemClick(SubscribedArticle item) {
                jumpedOut = true;
                shareItem(item);
            }
        });
    }


    /**
     * Ignores rapid repeat taps and null items. The article's fields are carried in unrelated
     * `ShareInfo` slots, such as `jumpUrl` as author and `stockId` as summary, so the share
     * handling must read them from these same slots.
     */
    private void shareItem(SubscribedArticle item) {
        if (!CommonUtils.isFastClick()) {
            if (item == null) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String deviceBrand = DeviceUtils.getDeviceBrand();
                if ("".equals(deviceBrand)) {
                    Intent intent = new Intent(getContext(), HiddenShareActivity.class);
                    startActivity(intent);
                }
            }
            ShareInfo info = new ShareInfo();
            info.setTitle("share_type_interact");
            info.setAuthor(item.jumpUrl);
            info.setSummary(item.stockId);
            info.setTag(item.brief);
            info.setCategory(item.title);
            info.setImageUrl(item.reply);
            info.setTimestamp(item.ctime);
            ShareUtils.getInstance().createParams()
                    .setSlogan(getResources().getString(R.string.share_sina_slogen))
                    .setShareListener(new ShareUtils.ShareListener(0, getContext(), ""))
                    .share(getContext(), info, false);
        }
    }

    /**
     * A footer tap is routed to this fragment's `onClick`, which loads the next page.
     */
    private void initFooter(View footerView) {
        loadMoreLayout = (LinearLayout) footerView.findViewById(R.id.column_footer_loadMore_layout);
        // 加载更多进度条
        ProgressBar footerProgress = (ProgressBar) footerView.findViewById(R.id.column_footer_loading);
        // 加载更多文本
        loadMoreText = (TextView) footerView.findViewById(R.id.column_footer_loadMore);
        loadMoreLayout.setOnClickListener(this);
    }

    /**
     * The chip strip starts collapsed to a single line. The scroll view keeps its parent from
     * intercepting its touch scrolling.
     */
    private void initHeader() {
        keywordsFlow = (FlowLayout) headerView.findViewById(R.id.interact_flowLayout);
        keywordsFlow.setSingleLine(true);
        moreKeywordsButton = (ImageView) headerView.findViewById(R.id.more_keywords);
        moreKeywordsUpButton = (ImageView) headerView.findViewById(R.id.more_keywords_up);
        moreKeywordsButton.setOnClickListener(this);
        moreKeywordsUpButton.setOnClickListener(this);
        keywordsContainer = (RelativeLayout) headerView.findViewById(R.id.interact_rl_keywords);
        scrollView = (ControlSlipScrollView) headerView.findViewById(R.id.scrollview);
        scrollView.setNeedDisallowParent(true);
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
     * Load-more sends an empty keyword when the "all" chip is selected, otherwise
     * `selectedKeyword`. The expand button makes the strip multi-line at three times its current
     * height, for example 40 px to 120 px. The collapse button restores the saved height and swaps
     * the two buttons back.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.column_footer_loadMore_layout:
                if (selectedIndex == 0) {
                    loadPage(pageNumber, "");
                } else {
                    loadPage(pageNumber, selectedKeyword);
                }
                break;
            case R.id.more_keywords:
                keywordsFlow.setSingleLine(false);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
                // Saved before resizing; the collapse branch restores exactly this value, and the
                // collapse button only becomes visible after an expand.
                collapsedHeight = scrollView.getHeight();
                layoutParams.height = collapsedHeight * 3;
                Log.i(logTag, "onClick: " + collapsedHeight);
                scrollView.setLayoutParams(layoutParams);
                moreKeywordsButton.setVisibility(View.GONE);
                moreKeywordsUpButton.setVisibility(View.VISIBLE);
                break;
            case R.id.more_keywords_up:
                keywordsFlow.setSingleLine(true);
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
                layoutParams2.height = collapsedHeight;
                Log.i("TAG", "onClick: " + collapsedHeight);
                scrollView.setLayoutParams(layoutParams2);
                moreKeywordsButton.setVisibility(View.VISIBLE);
                moreKeywordsUpButton.setVisibility(View.GONE);
                break;
        }
    }

    public void setListener(HeadCallback listener) {
        this.listener = listener;
    }

    public interface HeadCallback {
        void onDone();
    }


}
