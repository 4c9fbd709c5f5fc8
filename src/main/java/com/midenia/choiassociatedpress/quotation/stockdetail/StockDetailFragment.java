/*
 * Builds a stock detail screen. After inflating the layout it looks up the views and attaches a
 * shared quote web view. It then requests the stock's basic snapshot and its labels and blocks
 * through QuotationApi. The snapshot callback fills the name header, the top info and suspension
 * layouts and the bottom bar, then builds the lower tabs; the set of tabs and their URLs depend on
 * whether stock_type is 2. The labels callback shows or hides the block strip and the market
 * badges in both the expanded and the collapsed header. The callbacks, the tab indicator and the
 * click handlers all share stockInfo, fragments and titles, so bindViews must run before loadData.
 */
package com.midenia.choiassociatedpress.quotation.stockdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.error.FailureResult;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.AppInfoUtils;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DeviceUtils;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.main.base.BaseFragment;
import com.midenia.choiassociatedpress.quotation.QuotationApi;
import com.midenia.choiassociatedpress.quotation.StockTagActivity;
import com.midenia.choiassociatedpress.quotation.bean.BlockStockInfo;
import com.midenia.choiassociatedpress.quotation.bean.StockLabelsBlocks;
import com.midenia.choiassociatedpress.quotation.bean.StockSnapshot;
import com.midenia.choiassociatedpress.quotation.widget.QuoWebViewManager;
import com.midenia.choiassociatedpress.quotation.widget.StockBottomTotalLayout;
import com.midenia.choiassociatedpress.quotation.widget.StockQuoWebView;
import com.midenia.choiassociatedpress.quotation.widget.StockSuspensionLayout;
import com.midenia.choiassociatedpress.quotation.widget.StockTopInfoLayout;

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
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 股票详情页
 */

public class StockDetailFragment extends BaseFragment implements View.OnClickListener {

    private StockTopInfoLayout topInfoLayout;
    private ViewPager viewPager;
    private AppBarLayout appBarLayout;
    private ImageView shenIcon;
    private ImageView gangIcon;
    private ImageView longIcon;
    private ImageView rongIcon;
    private ImageView huIcon;
    private FrameLayout webChangeRoot;
    private RecyclerView plateRecyclerView;
    private ImageView inHuIcon;
    private ImageView inShenIcon;
    private ImageView inGangIcon;
    private ImageView inLongIcon;
    private ImageView inRongIcon;
    private TextView stockName;
    private LinearLayout inStockTagLayout;
    private RelativeLayout stockTopLayout;
    private StockBottomTotalLayout bottomTotalLayout;
    private LinearLayout stockTagLayout;
    private FrameLayout plateContainer;
    private View plateBottomLine;
    private StockSuspensionLayout suspensionLayout;
    private MagicIndicator magicIndicator;
    private TextView inStockNameView;
    private View loadingFailedView;

    private PlateAdapter plateAdapter;

    private StockStatePageAdapter pageAdapter;
    private List<BlockStockInfo> blockList;

    private List<Fragment> fragments;
    private List<String> titles;

    private StockDialogFragment dialogFragment;

    private StockDescWindow quotationPopup;

    private FragmentManager fragmentManager;
    private Context context;
    /**
     * Starts as an empty snapshot made in onCreateView and is replaced by each successful snapshot
     * request; showPopup and onClick read it, so it is non-null before the first response arrives.
     */
    private StockSnapshot stockInfo;
    private String stockId;
    /**
     * Comma-separated snapshot fields that loadData and refreshData ask for; it is assigned in
     * onCreateView, so neither request may run before the view exists.
     */
    private String fieldList;
    private StockQuoWebView quoWebView;
    /**
     * Starts true and is set false on the first pause; nothing shown sets it back, so every
     * onResume after the first pause reattaches the shared web view.
     */
    private boolean active = true;
    /**
     * Assigned only when the app bar's layout behavior is an AppBarLayout.Behavior; otherwise it
     * stays null.
     */
    private AppBarLayout.Behavior appBarBehavior;

    /**
     * Stores the id under "stock_id", which onCreate reads back. Fragment arguments are restored
     * when the system re-creates the fragment, so the id survives that.
     */
    public static StockDetailFragment newInstance(String stockId) {
        Bundle args = new Bundle();
        args.putString("stock_id", stockId);
        StockDetailFragment fragment = new StockDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A bundle without the key gives an empty string; with no arguments at all stockId
            // stays null, which bindStockInfo tolerates.
            stockId = bundle.getString("stock_id", "");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_stock_detail, container, false);
        context = getContext();
        fragments = new ArrayList<>();
        // Reset for every new view, so setupTabs builds an adapter for the new ViewPager instead
        // of keeping one bound to a destroyed view.
        pageAdapter = null;
        fieldList =
                "name,last,diff,change,open,high,tr,low,change_3,up_px,down_px,entrust_rate,qrr,ttm_pe,change_5,av_px,amp,shares,mc,pe,bps,vol,amt,tso,cmc,pb,status,preclose,symbol,pe_rate";
        titles = new ArrayList<>();
        // Placeholder so that showPopup and the tag click have a non-null snapshot before the
        // first response.
        stockInfo = new StockSnapshot();

        // bindViews must come first: the request callbacks touch the views and plateAdapter, and
        // it creates dialogFragment and fragmentManager, which the next lines use.
        bindViews(rootView);
        loadData();
        // Bound with an empty name at first; the snapshot callback binds again with the real name.
        bottomTotalLayout.bindDialog(dialogFragment, fragmentManager, stockId, "");
        bottomTotalLayout.setEguanPath("stock_detail");
        return rootView;
    }

    /**
     * Retry path for the failure view: both requests run again and the shared web view is
     * reattached.
     */
    private void lazyLoad() {
        loadData();
        attachWebView();
    }

    /**
     * Sends two independent requests whose completion order is not fixed. Each callback touches
     * only its own part of the screen, so either may finish first.
     */
    private void loadData() {
        QuotationApi.getStockBasic(fieldList, stockId, new
                ResultCallback2<StockSnapshot>() {
                    @Override
                    public void onSuccess(@NonNull StockSnapshot stockInfo) {
                        loadingFailedView.setVisibility(View.GONE);
                        StockDetailFragment.this.stockInfo = stockInfo;
                        bindStockInfo(StockDetailFragment.this.stockInfo);
                        bottomTotalLayout.bindDialog(dialogFragment, fragmentManager, stockId, StockDetailFragment.this.stockInfo.name);
                        // stock_type 2 is treated as isHk, which adds a finance tab and changes
                        // where the F10 page comes from.
                        boolean isHk = stockInfo.stock_type == 2;
                        setupTabs(isHk);
                    }

                    @Override
                    protected void onFailure(FailureResult f) {
                        super.onFailure(f);
                        // Only the snapshot request shows the failure view. The blocks request has
                        // no failure handler here, so if it fails the strip and badges stay as
                        // they were.
                        loadingFailedView.setVisibility(View.VISIBLE);
                    }
                });
        QuotationApi.getStockDetailWithBlocks(stockId, new ResultCallback2<StockLabelsBlocks>() {
            @Override
            public void onSuccess(@NonNull StockLabelsBlocks stockDetailWithBlocks) {
                // A null or empty block list hides the strip and its divider; otherwise the
                // adapter gets the new items.
                if (stockDetailWithBlocks.stockBlockInfoObject == null || stockDetailWithBlocks.stockBlockInfoObject.size() == 0) {
                    plateBottomLine.setVisibility(View.GONE);
                    plateContainer.setVisibility(View.GONE);
                } else {
                    plateBottomLine.setVisibility(View.VISIBLE);
                    plateContainer.setVisibility(View.VISIBLE);
                    plateAdapter.replaceItems(stockDetailWithBlocks.stockBlockInfoObject);
                }
                // Runs in both branches, so the list refreshes even when the strip is hidden.
                plateAdapter.notifyDataSetChanged();

                // Without a labels object the badges keep their layout defaults.
                if (stockDetailWithBlocks.stockLabelsObject == null) {
                    return;
                }
                // whichMarket 1 and 2 pick mutually exclusive badges, and any other value hides
                // both. For example, whichMarket 2 shows shenIcon and hides huIcon. The other
                // three badges each need their flag to equal exactly 1.
                huIcon.setVisibility(stockDetailWithBlocks.stockLabelsObject.whichMarket == 1 ? View.VISIBLE : View.GONE);
                shenIcon.setVisibility(stockDetailWithBlocks.stockLabelsObject.whichMarket == 2 ? View.VISIBLE : View.GONE);
                gangIcon.setVisibility(stockDetailWithBlocks.stockLabelsObject.cnHkFlag == 1 ? View.VISIBLE : View.GONE);
                longIcon.setVisibility(stockDetailWithBlocks.stockLabelsObject.winner == 1 ? View.VISIBLE : View.GONE);
                rongIcon.setVisibility(stockDetailWithBlocks.stockLabelsObject.margin == 1 ? View.VISIBLE : View.GONE);

                // Same rules for the collapsed-header copies, so both headers always show the same
                // badges.
                inHuIcon.setVisibility(stockDetailWithBlocks.stockLabelsObject.whichMarket == 1 ? View.VISIBLE : View.GONE);
                inShenIcon.setVisibility(stockDetailWithBlocks.stockLabelsObject.whichMarket == 2 ? View.VISIBLE : View.GONE);
                inGangIcon.setVisibility(stockDetailWithBlocks.stockLabelsObject.cnHkFlag == 1 ? View.VISIBLE : View.GONE);
                inLongIcon.setVisibility(stockDetailWithBlocks.stockLabelsObject.winner == 1 ? View.VISIBLE : View.GONE);
                inRongIcon.setVisibility(stockDetailWithBlocks.stockLabelsObject.margin == 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Lighter than loadData: it fetches only the snapshot and leaves the failure view, the block
     * strip and the tabs alone, so a reload keeps the current tab page. A failed request leaves
     * the old data on screen.
     */
    private void refreshData() {
        QuotationApi.getStockBasic(fieldList, stockId, new
                ResultCallback2<StockSnapshot>() {
                    @Override
                    public void onSuccess(@NonNull StockSnapshot stockInfo) {
                        Log.i("refreshData", "success: fsf");
                        StockDetailFragment.this.stockInfo = stockInfo;
                        bindStockInfo(StockDetailFragment.this.stockInfo);
                        bottomTotalLayout.bindDialog(dialogFragment, fragmentManager, stockId, StockDetailFragment.this.stockInfo.name);
                    }
                });
    }

    private void bindStockInfo(StockSnapshot stockInfo) {
        // Keeps the last six characters of the id before the name. For example, id "sh600000" and
        // name "X" give "600000 X". A null id or one shorter than six characters gives an empty
        // first part, so the text is " X".
        String stockNamec = String.format("%s %s", (stockId != null && stockId.length() >= 6) ? stockId.substring(stockId.length() - 6) : "", stockInfo.name);
        inStockNameView.setText(stockNamec);
        stockName.setText(stockNamec);
        topInfoLayout.setStock(stockInfo, stockId);
        suspensionLayout.setStock(stockInfo, stockId);
    }

    private void setupTabs(boolean isHk) {
        // The app version name loses its dots and is appended to the base URL, so "3.2.1" becomes
        // "321". The skin parameter is "black" when ThemeSettings.defaultSkin is true and "white"
        // otherwise.
        String url = String.format(Locale.CHINA, "%s/%s/android?token=%s&skinMode=%s", AppConfig.fundFlowUrl + AppInfoUtils.getVersionName().replace(".", ""), stockId, UserSession.getToken(), ThemeSettings.defaultSkin ? "black" : "white");
        String url2;
        String url3 = "";
        // For isHk, the F10 and finance pages come from one external host and carry the device id
        // and skin. Otherwise F10 uses AppConfig.f10Url with the same pattern as the fund-flow
        // URL, and url3 stays empty and unused.
        if (isHk) {
            url2 = String.format(Locale.CHINA, "https://your-app-id.lightyy.com/index.html?s=%s&p=HSJY_1149&section=f10&column=profile&u=%s&t=%s", stockId, DeviceUtils.getDeviceId(context), ThemeSettings.defaultSkin ? "black" : "white");
            url3 = String.format(Locale.CHINA, "https://your-app-id.lightyy.com/index.html?s=%s&p=HSJY_1149&section=f10&column=finance&u=%s&t=%s", stockId, DeviceUtils.getDeviceId(context), ThemeSettings.defaultSkin ? "black" : "white");
        } else {
            url2 = String.format(Locale.CHINA, "%s/%s/android?token=%s&skinMode=%s", AppConfig.f10Url + AppInfoUtils.getVersionName().replace(".", ""), stockId, UserSession.getToken(), ThemeSettings.defaultSkin ? "black" : "white");
        }
        // The lists are cleared and refilled in place rather than replaced, so the list objects
        // given to the adapter on the first build are the same ones refilled on later calls.
        fragments.clear();
        titles.clear();

        // Tab order is fund flow, F10, finance only for isHk, announcements, then interaction:
        // four tabs normally and five for isHk. titles and fragments stay index-aligned.
        titles.add("资金流向");
        fragments.add(StockWebFragment.newInstance(url));
        titles.add("简况F10");
        fragments.add(StockWebFragment.newInstance(url2));
        if (isHk) {
            titles.add("财务");
            fragments.add(StockWebFragment.newInstance(url3));
        }
        titles.add("公告");
        fragments.add(AnnouncementFragment.newInstance(stockId));
        titles.add("互动平台");
        fragments.add(StockInteractionFragment.newInstance(stockId));

        // Reports the page already on screen, since onPageSelected fires only when the page
        // changes.
        int currentItem = viewPager.getCurrentItem();
        reportTabPosition(currentItem);


        // The adapter is created once per view and only while the fragment is attached. Later calls keep
        // the existing adapter, and a callback arriving after detach creates none.
        if (pageAdapter == null && fragmentManager != null && isAdded()) {
            pageAdapter = new StockStatePageAdapter(fragmentManager, fragments, titles);
            viewPager.setAdapter(pageAdapter);
        }
        // Rebuilt on each call, so the indicator's title count follows the titles refilled above.
        setupIndicator();
    }

    /**
     * Maps positions 0 to 3 to fixed labels under the "stock_details_module" event; for example,
     * position 2 sends "下方-公告". Any other position sends nothing.
     */
    private void reportTabPosition(int currentItem) {
        Map<String, Object> builder = new HashMap<>();
        switch (currentItem) {
            case 0:
                builder.put("position", "下方-资金流向");
                AnalyticsTracker.trackEventWithParams(getActivity(), "stock_details_module", builder);
                break;
            case 1:
                builder.put("position", "下方-简况F10");
                AnalyticsTracker.trackEventWithParams(getActivity(), "stock_details_module", builder);
                break;
            case 2:
                builder.put("position", "下方-公告");
                AnalyticsTracker.trackEventWithParams(getActivity(), "stock_details_module", builder);
                break;
            case 3:
                builder.put("position", "下方-互动平台");
                AnalyticsTracker.trackEventWithParams(getActivity(), "stock_details_module", builder);
                break;
        }
    }

    private void bindViews(View rootView) {
        webChangeRoot = (FrameLayout) rootView.findViewById(R.id.web_change_root);
        // Clears any earlier child so the shared web view is the only content when attachWebView
        // adds it on the next line.
        webChangeRoot.removeAllViews();
        // Needs webChangeRoot, assigned just above, and stockId, set in onCreate.
        attachWebView();
        loadingFailedView = rootView.findViewById(R.id.loading_failed_error);
        loadingFailedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lazyLoad();
            }
        });
        suspensionLayout = (StockSuspensionLayout) rootView
                .findViewById(R.id.stocksuspensionlayout);
        TextView tv_look_all = (TextView) rootView
                .findViewById(R.id.tv_look_all);
        inStockNameView = (TextView) rootView
                .findViewById(R.id.in_stock_name);
        tv_look_all.setOnClickListener(this);
        inStockTagLayout = (LinearLayout) rootView.findViewById(R.id.in_ll_stock_tag);
        stockTagLayout = (LinearLayout) rootView.findViewById(R.id.ll_stock_tag);
        magicIndicator = (MagicIndicator) rootView.findViewById(R.id.magic_indicator);
        stockTopLayout = (RelativeLayout) rootView.findViewById(R.id.stock_top);
        // An empty listener still makes the collapsed bar clickable, so taps on it are consumed
        // instead of reaching the views beneath.
        stockTopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        stockName = (TextView) rootView.findViewById(R.id.stock_name);
        appBarLayout = (AppBarLayout) rootView.findViewById(R.id.appbar);
        topInfoLayout = (StockTopInfoLayout) rootView.findViewById(R.id.layout_stock_top);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        plateRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_plate);
        plateContainer = (FrameLayout) rootView.findViewById(R.id.fl_rv_plate);
        plateBottomLine = rootView.findViewById(R.id.stock_line_plate_bottom);

        shenIcon = (ImageView) rootView.findViewById(R.id.icon_shen);
        gangIcon = (ImageView) rootView.findViewById(R.id.icon_gang);
        longIcon = (ImageView) rootView.findViewById(R.id.icon_long);
        rongIcon = (ImageView) rootView.findViewById(R.id.icon_rong);
        huIcon = (ImageView) rootView.findViewById(R.id.icon_hu);

        inHuIcon = (ImageView) rootView.findViewById(R.id.in_icon_hu);
        inShenIcon = (ImageView) rootView.findViewById(R.id.in_icon_shen);
        inGangIcon = (ImageView) rootView.findViewById(R.id.in_icon_gang);
        inLongIcon = (ImageView) rootView.findViewById(R.id.in_icon_long);
        inRongIcon = (ImageView) rootView.findViewById(R.id.in_icon_rong);

        bottomTotalLayout = (StockBottomTotalLayout) rootView.findViewById(R.id.stock_bottom);
        // Added hidden to dialog_container through the child fragment manager; bottomTotalLayout
        // later receives both the dialog and that manager.
        dialogFragment = new StockDialogFragment();
        dialogFragment.setStockCode("stockDetail_shangzhengIndex");

        // The same child manager later backs the tab pager adapter in setupTabs.
        fragmentManager = getChildFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(R.id.dialog_container, dialogFragment);
        ft.hide(dialogFragment).commit();

        bindListeners();

        initPlateList();

        // The cast assumes the app bar sits directly in a CoordinatorLayout. A drag callback that
        // always returns true lets the app bar be dragged by touches on it.
        CoordinatorLayout.LayoutParams params =
                (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        if (behavior instanceof AppBarLayout.Behavior) {
            appBarBehavior = (AppBarLayout.Behavior) behavior;
            appBarBehavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                @Override
                public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                    return true;
                }
            });
        }
    }

    /**
     * QuoWebViewManager holds one web view shared by whoever attaches it. It is created only when
     * absent, drawStock runs every time, and then the view is moved into this screen and told
     * which stock to load.
     */
    private void attachWebView() {
        Log.i("GGGG", "setWebUrl: " + QuoWebViewManager.getInstance().getStockWebView());
        if (QuoWebViewManager.getInstance().getStockWebView() == null) {
            QuoWebViewManager.getInstance().init();
        }
        QuoWebViewManager.getInstance().drawStock();
        quoWebView = QuoWebViewManager.getInstance().getStockWebView();
        if (quoWebView != null) {
            quoWebView.setEguanTypeKey("明细点击");
            // A view can have only one parent, and addView throws IllegalStateException otherwise,
            // so the view is detached from wherever it was before.
            ViewGroup viewGroupParent = (ViewGroup) quoWebView.getParent();
            if (viewGroupParent != null) {
                viewGroupParent.removeView(quoWebView);
            }
            quoWebView.setStockId(stockId);
            webChangeRoot.addView(quoWebView);
            // Delay 0 still posts the script, so it runs after the current message rather than
            // during attachment.
            loadWebDataDelayed(0);
        }
    }

    private void setupIndicator() {
        magicIndicator.setBackgroundColor(CommonUtils.getThemeColor(context, R.color.skin_1E222A_FFFFFF, R.color.skin_1E222A_FFFFFF_white));
        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Guards against a null list so the navigator sees zero tabs.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                titleView.setText(titles.get(index));
                // More than four titles (the five-tab isHk set) use 13 for the text size; four or
                // fewer use 15.
                titleView.setTextSize(titles.size() > 4 ? 13f : 15f);
                titleView.setSelectedColor(CommonUtils.getThemeColor(StockDetailFragment.this.context, R.color.skin_FFCC33_FF9A02, R.color.skin_FFCC33_FF9A02_white));
                titleView.setNormalColor(CommonUtils.getThemeColor(StockDetailFragment.this.context, R.color.skin_E5EAED_262626, R.color.skin_E5EAED_262626_white));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is captured per title view, so each title switches the pager to
                        // its own page.
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3.0));
                indicator.setLineWidth(UIUtil.dip2px(context, 20.0));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(CommonUtils.getThemeColor(context, R.color.skin_FFCC33_FF9A02, R.color.skin_FFCC33_FF9A02_white));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Keeps the indicator in step with pager scrolling and selection.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // The single-listener setter replaces any listener set earlier, so repeated setupTabs
        // calls do not stack tab reports.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                reportTabPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void bindListeners() {
        topInfoLayout.setStockTopClickLinsener(new StockTopInfoLayout.TopInfoClickListener() {
            @Override
            public void onTopInfoClick() {
                Map<String, Object> builder = new HashMap<>();
                builder.put("position", "上方-详细数据");
                AnalyticsTracker.trackEventWithParams(context, "stock_details_module", builder);
                showPopup();
            }
        });

        inStockTagLayout.setOnClickListener(this);
        stockTagLayout.setOnClickListener(this);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The compact top bar appears once the header has scrolled up more than 200
                // pixels; for example, an offset of -250 shows it and 0 (fully expanded) hides it.
                if (verticalOffset < -200) {
                    stockTopLayout.setVisibility(View.VISIBLE);
                } else {
                    stockTopLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The popup is created once with the snapshot of that moment. Later opens reuse it, and
     * refreshQuotation fetches fresh data and pushes it into the popup.
     */
    private void showPopup() {
        if (stockInfo != null) {
            if (quotationPopup == null) {
                quotationPopup = new StockDescWindow(context, 0, stockInfo);
            }
            quotationPopup.show(topInfoLayout, 0, 0);
            refreshQuotation();
        }
    }

    /**
     * Asks for the same fields as fieldList without symbol and stores the result as the current
     * snapshot before handing it to the popup.
     */
    private void refreshQuotation() {
        QuotationApi
                .getStockBasic(
                        "name,last,diff,change,open,high,tr,low,change_3,up_px,down_px,entrust_rate,qrr,ttm_pe,change_5,av_px,amp,shares,mc,pe,bps,vol,amt,tso,cmc,pb,status,preclose,pe_rate",
                        stockId, new ResultCallback2<StockSnapshot>() {

                            @Override
                            public void onSuccess(@NonNull StockSnapshot info) {
                                StockDetailFragment.this.stockInfo = info;
                                if (quotationPopup != null) {
                                    quotationPopup.setData(stockInfo);
                                }
                            }
                        });
    }

    /**
     * Runs the script on the web view's message queue after the given delay. The script passes the
     * stock id and two hosts, each prefixed with https. Nothing is posted when no web view is
     * attached.
     */
    private void loadWebDataDelayed(int time) {
        if (quoWebView != null) {
            quoWebView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String script = String.format("getData('%s','https://%s','https://%s')", stockId, AppConfig.currentKpbHost, AppConfig.kpb3Host);
                    QuoWebViewManager.getInstance().evaluateStockJs(script);
                }
            }, time);
        }
    }

    /**
     * After a state restore the chart data is pushed again, 500 ms later.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Log.i("GGGG", "onViewStateRestored: " + savedInstanceState);
        if (savedInstanceState != null) {
            loadWebDataDelayed(500);
        }
    }

    /**
     * The list starts empty and is filled by replaceItems when the blocks arrive; items scroll
     * horizontally.
     */
    private void initPlateList() {
        blockList = new ArrayList<BlockStockInfo>();
        plateAdapter = new PlateAdapter(context, blockList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        plateRecyclerView.setLayoutManager(layoutManager);
        plateRecyclerView.setAdapter(plateAdapter);
        plateAdapter.notifyDataSetChanged();
    }

    /**
     * The "view all" text and both tag rows share one handler. It logs the click, then opens
     * StockTagActivity with the id and the name from the current snapshot.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_look_all:
            case R.id.in_ll_stock_tag:
            case R.id.ll_stock_tag:
                Map<String, Object> builder = new HashMap<>();
                builder.put("position", "上方-标签和中部查看全部");
                AnalyticsTracker.trackEventWithParams(context, "stock_details_module", builder);
                Intent intent = new Intent(getActivity(), StockTagActivity.class);
                intent.putExtra("stock_tag_symbol", stockId);
                intent.putExtra("stock_tag_name", stockInfo.name);
                startActivity(intent);
                break;
        }
    }

    /**
     * Skips the first resume, since bindViews has just attached the web view; after any pause the
     * view is reattached because another screen may have taken it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!active) {
            attachWebView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        active = false;
    }

    /**
     * The base-class reload hook runs only refreshData, so tabs and blocks are not rebuilt.
     */
    @Override
    public void onReload() {
        Log.i("stockDetail", "reFresh: " + stockId);
        refreshData();
    }
}
