/*
 * Shows the detail screen for one stock index. A quote snapshot fills an expanded header and a
 * compact header, and the compact one appears only once the app bar has scrolled far enough. A
 * shared web view, taken from QuoWebViewManager, is moved into this screen's container and given
 * data through a JavaScript call. Below the header, a ViewPager shows either four or two tabs,
 * depending on whether the index id is one of six listed codes, and a MagicIndicator tab bar reads
 * the same title list. Order matters in onCreateView: bindViews must come first, because every
 * later step uses the views and behavior it looks up.
 */
package com.midenia.choiassociatedpress.quotation.stockdetail;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.logical.AccountHelper;
import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.http.callback.ObjectCallback;
import com.midenia.choiassociatedpress.common.http.result.ObjectErrorResult;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.AppInfoUtils;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.main.base.BaseFragment;
import com.midenia.choiassociatedpress.quotation.QuotationApi;
import com.midenia.choiassociatedpress.quotation.bean.StockSnapshot;
import com.midenia.choiassociatedpress.quotation.event.IndexRefreshEvent;
import com.midenia.choiassociatedpress.quotation.stockdetail.refreshweight.IndexTopDetailLayout;
import com.midenia.choiassociatedpress.quotation.stockdetail.refreshweight.IndexTopSuspensionLayout;
import com.midenia.choiassociatedpress.quotation.widget.QuoWebView;
import com.midenia.choiassociatedpress.quotation.widget.QuoWebViewManager;
import com.midenia.choiassociatedpress.quotation.widget.StockBottomTotalLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * 指数详情
 */

public class IndexDetailFragment extends BaseFragment {
    /**
     * Set from getContext() in onCreateView and used later for dp conversion and the tab bar's
     * navigator.
     */
    private Context context;
    private IndexTopDetailLayout topDetailLayout;
    private RelativeLayout headLayout;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    /**
     * fragments and titles are parallel lists, where titles.get(i) labels fragments.get(i); the
     * adapter and the navigator's getCount read them by reference, so setupPages refills them in
     * place rather than replacing them.
     */
    private List<Fragment> fragments;
    private List<String> titles;
    /**
     * Reset to null for each new view so that setupPages builds an adapter and attaches it to the
     * freshly inflated ViewPager.
     */
    private StockStatePageAdapter pageAdapter;
    private View loadingFailedView;
    private String stockId;
    private IndexTopSuspensionLayout topSuspensionLayout;
    private StockSnapshot stockInfo;
    private FrameLayout webContainer;
    private QuoWebView webView;
    private String TAG = "IndexDetailFragment";
    /**
     * Starts true and is set false in onPause; onResume reattaches the shared web view whenever it
     * is false, and no code here sets it back to true, so every resume after the first pause
     * reattaches.
     */
    private boolean isActive = true;
    private StockBottomTotalLayout bottomTotalLayout;
    /**
     * Kept on the fragment instance: bindViews creates it only when null, so the same dialog
     * fragment is reused across view recreation.
     */
    private StockDialogFragment dialogFragment;
    private FragmentManager fragmentManager;
    /**
     * Read from the "index_totop" argument; when true, the header is collapsed on the first window
     * focus change.
     */
    private boolean scrollToTop;
    /**
     * Stays null unless the app bar's layout params carry an AppBarLayout.Behavior; scrollToTop
     * dereferences it.
     */
    private AppBarLayout.Behavior appBarBehavior;
    private AppBarLayout appBarLayout;
    /**
     * Stores the id and flag under the same keys that onCreate reads back.
     */
    public static IndexDetailFragment newInstance(String stockId,boolean totop) {
        Bundle bundle = new Bundle();
        bundle.putString("stock_id", stockId);
        bundle.putBoolean("index_totop",totop);

        IndexDetailFragment detailFragment = new IndexDetailFragment();
        detailFragment.setArguments(bundle);
        return detailFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments stockId stays null, and setupPages calls equalsIgnoreCase on it, so
        // the fragment must be created with a stock_id argument.
        if (bundle != null) {
            stockId = bundle.getString("stock_id");
            scrollToTop = bundle.getBoolean("index_totop");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The steps below run in order: look up views and attach the web view, fill the tab lists,
        // build the tab bar from those titles, then request the quote.
        View view = inflater.inflate(R.layout.fragment_index_detail, container, false);
        context = getContext();
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        // Forces setupPages to create a new adapter for this view instead of keeping one bound to
        // a destroyed ViewPager.
        pageAdapter = null;
        bindViews(view);
        setupPages();
        setupIndicator();
        loadQuotation();

            // headLayout has no real height until it has been laid out, so the collapse waits for
            // the first window focus change and then removes this listener, which makes it run
            // only once.
            headLayout.getViewTreeObserver().addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
                @Override
                public void onWindowFocusChanged(boolean hasFocus) {
                    if (scrollToTop){
                        scrollToTop();
                    }

                    headLayout.getViewTreeObserver().removeOnWindowFocusChangeListener(this);
                }
            });

        // Binds the bottom bar right away with an empty name; a successful quote load binds it
        // again with the snapshot's name.
        bottomTotalLayout.bindDialog(dialogFragment,fragmentManager,stockId,"");
        return view;
    }

    /**
     * Retry path used by the failure view: it fetches the quote again, asks the web view for data
     * with no delay, refills the tab lists in the existing adapter, and posts an IndexRefreshEvent
     * for any subscribers.
     */
    private void reload() {
        loadQuotation();
        loadWebData(0);
        setupPages();
        EventBus.getDefault().post(new IndexRefreshEvent());
    }

    /**
     * Moves the app bar up by the header height minus 60dp, so a strip of header stays visible;
     * for example, a 600px header with 60dp converted to 180px gives an offset of -420.
     */
    private void scrollToTop() {
        int height = headLayout.getHeight();
        Log.i(TAG, "toTop: height = " + height);
        appBarBehavior.setTopAndBottomOffset(-height + DensityUtils.dp2px(context, 60.0F));
    }

    /**
     * Requests only the listed comma-separated fields. On success it hides the failure view, keeps
     * the snapshot, fills both headers and rebinds the bottom bar with the name; on failure it
     * shows the failure view after the base callback has run.
     */
    private void loadQuotation() {
        QuotationApi.getIndexBasic("name,last,diff,change,open,high,tr,low,amt,mc,status,num_up,num_down,num_flat,preclose", stockId, new ObjectCallback<StockSnapshot>() {
            @Override
            public void onSuccess(@NonNull StockSnapshot data) {
                loadingFailedView.setVisibility(View.GONE);
                stockInfo = data;
                bindQuotation(stockInfo);
                bottomTotalLayout.bindDialog(dialogFragment,fragmentManager,stockId,stockInfo.name);        }

            @Override
            protected void onFailure(ObjectErrorResult result) {
                super.onFailure(result);
                loadingFailedView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The same snapshot drives both the expanded header and the compact header that appears on
     * scroll.
     */
    private void bindQuotation(StockSnapshot stockInfo) {
        topDetailLayout.setStock(stockId, stockInfo);
        topSuspensionLayout.setStock(stockId, stockInfo);
    }

    /**
     * Builds two page URLs from a base URL followed by the app version with its dots removed
     * (version "3.2.1" becomes "321"), plus the account token and skinMode "black" or "white",
     * chosen by ThemeSettings.defaultSkin. The data URL also puts the stock id into the path.
     */
    private void setupPages() {
        String blockHost = String.format(Locale.CHINA, "%s/android?token=%s&skinMode=%s&androidMeasure=yes",
                AppConfig.blocksUrl + AppInfoUtils.getVersionName().replace(".", ""), AccountHelper.getToken(),
                ThemeSettings.defaultSkin ? "black" : "white");
        String dataHost = String.format(Locale.CHINA, "%s/%s/android?token=%s&skinMode=%s",
                AppConfig.marketInfoUrl + AppInfoUtils.getVersionName().replace(".", ""), stockId,
                AccountHelper.getToken(),
                ThemeSettings.defaultSkin ? "black" : "white");
        // Clearing first keeps repeated calls, such as from reload, from adding duplicate tabs.
        fragments.clear();
        titles.clear();
        // 几个主要指数额外显示异动和数据页
        if (stockId.equalsIgnoreCase("sh000001") || stockId.equalsIgnoreCase("sz399001") || stockId.equalsIgnoreCase("sz399006")
                || stockId.equalsIgnoreCase("sh000016") || stockId.equalsIgnoreCase("sz399300") || stockId.equalsIgnoreCase("sz399005")) {
            // The six listed codes are matched case-insensitively and get four tabs: 异动, 板块, 成份股涨跌
            // and 数据. Every other index gets only 板块 and 成份股涨跌.
            fragments.add(StockChangeFragment.newInstance(stockId));
            titles.add("异动");
            fragments.add(StockWebFragment.newInstance(blockHost));
            titles.add("板块");
            fragments.add(StockUpRankFragment.newInstance());
            titles.add("成份股涨跌");
            fragments.add(StockWebFragment.newInstance(dataHost));
            titles.add("数据");
        } else {
            fragments.add(StockWebFragment.newInstance(blockHost));
            titles.add("板块");
            fragments.add(StockUpRankFragment.newInstance());
            titles.add("成份股涨跌");
        }
        // The adapter is created and attached once per view. Later calls only refill the lists.
        if (pageAdapter == null) {
            pageAdapter = new StockStatePageAdapter(getChildFragmentManager(), fragments, titles);
            viewPager.setAdapter(pageAdapter);
        }
        // Logs the same "下方-异动" label that onPageSelected uses for position 0 when the pager is on
        // its first page, since onPageSelected is not triggered for the page shown at start.
        if (viewPager.getCurrentItem() == 0) {
            Map<String, Object> params = new HashMap<>();
            params.put("position", "下方-异动");
            AnalyticsTracker.trackEventWithParams(getActivity(), "index_details_module", params);
        }
    }


    /**
     * Looks up every view that the later setup steps use, and also attaches the web view, places
     * the hidden dialog and hooks up the app bar behavior.
     */
    private void bindViews(View view) {
        topDetailLayout = (IndexTopDetailLayout) view.findViewById(R.id.index_detail_top);
        topSuspensionLayout = (IndexTopSuspensionLayout) view.findViewById(R.id.index_sus_top);
        loadingFailedView = view.findViewById(R.id.loading_failed_error);
        // Tapping the failure view retries every load through reload().
        loadingFailedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reload();
            }
        });
        headLayout = (RelativeLayout) view.findViewById(R.id.rl_index_head);

        magicIndicator = (MagicIndicator) view.findViewById(R.id.magic_indicator);
        appBarLayout = (AppBarLayout) view.findViewById(R.id.appbar);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        webContainer = (FrameLayout) view.findViewById(R.id.tabWeb);

        // Must run after webContainer is found, because the shared web view is added to it.
        attachWebView();

        bottomTotalLayout = (StockBottomTotalLayout)view.findViewById(R.id.stock_bottom);

        if (dialogFragment==null){
            dialogFragment = new StockDialogFragment();
        }

        // The dialog is placed in dialog_container on the child fragment manager and hidden
        // straight away; the bottom bar gets this same manager and dialog so it can show the
        // dialog later.
        fragmentManager = getChildFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.dialog_container, dialogFragment);
        ft.hide(dialogFragment).commit();
        // Needs appBarLayout and topSuspensionLayout, which are both looked up above.
        setupOffsetListener();
        CoordinatorLayout.LayoutParams params =
                (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        // If the app bar's behavior is missing or of another type, appBarBehavior stays null and
        // no drag callback is set.
        if (behavior instanceof AppBarLayout.Behavior){
            Log.i(TAG, "toTop: ");
            appBarBehavior = (AppBarLayout.Behavior)behavior;
            // canDrag always returns true, so the app bar can be dragged by touching the app bar
            // itself.
            appBarBehavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                @Override
                public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                    return true;
                }
            });

        }
    }


    private void loadWebData(int delayTime) {
        if (webView != null) {
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    QuoWebViewManager.getInstance().evaluateIndexJs(String.format("getData('%s','https://%s','https://%s')", stockId
                            , AppConfig.currentKpbHost,AppConfig.kpb3Host));
                }
            }, delayTime);
        }
    }

    /**
     * When state is restored, web data is requested again after a 500ms delay.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            loadWebData(500);
        }
    }

    /**
     * Uses the web view shared through QuoWebViewManager, creating it first if none exists. A View
     * can have only one parent, so it is removed from its old parent before being added here;
     * otherwise addView throws IllegalStateException. Then the stock id is set and data is
     * requested at once.
     */
    private void attachWebView() {
        if (QuoWebViewManager.getInstance().getQuoWebView() == null) {
            QuoWebViewManager.getInstance().init();
        }
        QuoWebViewManager.getInstance().drawIndex();
        webView = QuoWebViewManager.getInstance().getQuoWebView();
        if (webView != null) {
            //从父亲里面移除
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            //附加到另一个容器中
            webView.setStockId(stockId);
            webContainer.addView(webView);
            loadWebData(0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isActive = false;
    }

    /**
     * After a pause, moves the shared web view back into this screen's container and requests its
     * data again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isActive) {
            attachWebView();
        }

    }

    /**
     * Styles the tab bar with theme colors, and adjust mode spreads the titles across its width.
     * getCount and getTitleView read titles live, and tapping a title switches the pager to that
     * index. ViewPagerHelper.bind then keeps the indicator in step with paging.
     */
    private void setupIndicator() {

        magicIndicator.setBackgroundColor(CommonUtils.getThemeColor(context, R.color.skin_1E222A_FFFFFF, R.color.skin_1E222A_FFFFFF_white));
        CommonNavigator commonNavigator = new CommonNavigator(context);

        //设置自动适配
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                StockDetailPagerTitle simplePagerTitleView = new StockDetailPagerTitle(context);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setTextSize(15);
                simplePagerTitleView.setSelectedColor(CommonUtils.getThemeColor(getActivity(), R.color.skin_FFCC33_FF9A02, R.color.skin_FFCC33_FF9A02_white));
                simplePagerTitleView.setNormalColor(CommonUtils.getThemeColor(getActivity(), R.color.skin_E5EAED_262626, R.color.skin_E5EAED_262626_white));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // The underline is an exact 20dp by 3dp line; it accelerates at the start and
                // decelerates at the end of a tab change.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3.0));
                indicator.setLineWidth(UIUtil.dip2px(context, 20.0));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(CommonUtils.getThemeColor(getActivity(), R.color.skin_FFCC33_FF9A02, R.color.skin_FFCC33_FF9A02_white));
                return indicator;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions 0 to 3 each log their own label under "index_details_module"; any
                // other position logs nothing.
                Map<String, Object> params = new HashMap<>();
                if (position == 0) {
                    params.put("position", "下方-异动");
                    AnalyticsTracker.trackEventWithParams(getActivity(), "index_details_module", params);
                } else if (position == 1) {
                    params.put("position", "下方-板块");
                    AnalyticsTracker.trackEventWithParams(getActivity(), "index_details_module", params);
                } else if (position == 2) {
                    params.put("position", "下方-成份股涨跌");
                    AnalyticsTracker.trackEventWithParams(getActivity(), "index_details_module", params);
                } else if (position == 3) {
                    params.put("position", "下方-数据");
                    AnalyticsTracker.trackEventWithParams(getActivity(), "index_details_module", params);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        magicIndicator.setNavigator(commonNavigator);

        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * The app bar offset is 0 when fully expanded and grows more negative as it collapses, and the
     * compact header shows once the offset passes -200px. For example, -250 shows it and -150
     * hides it.
     */
    private void setupOffsetListener() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                if (offset < -200) {
                    topSuspensionLayout.setVisibility(View.VISIBLE);
                } else {
                    topSuspensionLayout.setVisibility(View.GONE);
                }
            }
        });
    }


}
