/*
 * Shows the detail screen of one market block. A block id from the launching Intent is fetched
 * through QuotationApi. The collapsible header (name, change ratio, watchlist button, sort column
 * headers) is then filled, and one or two ViewPager tabs of QuotationDetailFragment lists are
 * built. quoInfo, blockId, blockName, hasCore, idNameItems and fragments are shared by the first
 * load, by a five-second refresh loop that messageHandler runs during trading time, and by the
 * click handlers. Sort taps and the core-stock checkbox reach the fragments only through EventBus
 * events, and sharing renders the current tab to a JPEG on a worker thread that reports back
 * through messageHandler.
 */
package com.midenia.choiassociatedpress.quotation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.midenia.choiassociatedpress.AppManager;
import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.click.DebouncedClickListener;
import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.net.callback.ListCallback;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.error.BaseResult;
import com.midenia.choiassociatedpress.common.error.ResultPayload;
import com.midenia.choiassociatedpress.common.share.HiddenShareActivity;
import com.midenia.choiassociatedpress.common.share.ShareUtils;
import com.midenia.choiassociatedpress.common.stock.StockNameDao;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.BitmapUtils;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DecimalMath;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.common.util.DeviceUtils;
import com.midenia.choiassociatedpress.common.util.DialogUtils;
import com.midenia.choiassociatedpress.common.util.ForegroundMonitor;
import com.midenia.choiassociatedpress.common.util.Logger2;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.common.util.ToastUtils;
import com.midenia.choiassociatedpress.common.util.SchemeRouter;
import com.midenia.choiassociatedpress.consult.widget.jdsjlzx.progressindicator.AVLoadingIndicatorView;
import com.midenia.choiassociatedpress.main.LaunchActivity;
import com.midenia.choiassociatedpress.main.base.BaseActivity;
import com.midenia.choiassociatedpress.more.widget.SmartImageView;
import com.midenia.choiassociatedpress.quotation.adapter.QuoStocksAdapter;
import com.midenia.choiassociatedpress.quotation.adapter.QuotationDetailPagerAdapter;
import com.midenia.choiassociatedpress.quotation.bean.IdNameItem;
import com.midenia.choiassociatedpress.quotation.bean.IndustryInfoBean;
import com.midenia.choiassociatedpress.quotation.bean.QuoStocks;
import com.midenia.choiassociatedpress.quotation.bean.SubjectInfo;
import com.midenia.choiassociatedpress.quotation.event.BlockChangeEvent;
import com.midenia.choiassociatedpress.quotation.event.FlagEvent;
import com.midenia.choiassociatedpress.quotation.event.StockSyncFinishedEvent;
import com.midenia.choiassociatedpress.quotation.widget.ChainLabelHelper;
import com.midenia.choiassociatedpress.quotation.widget.MasterTipsDialog;
import com.midenia.choiassociatedpress.quotation.widget.QuoDetatilPageTitle;
import com.midenia.choiassociatedpress.quotation.widget.QuotationDescWindow;
import com.midenia.choiassociatedpress.quotation.widget.QuotationPopupWindow;
import com.midenia.choiassociatedpress.quotation.widget.StickyHeaderDecoration;
import com.midenia.choiassociatedpress.search.event.ColumnSubscribeEvent;
import com.midenia.choiassociatedpress.talk.TalkApi;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import platform.util.NetworkUtil;
import platform.util.SharedPrefs;

/**
 * 板块详情页
 */
public class QuotationDetailActivity extends BaseActivity {

    /**
     * Intent extra key holding the block id read in parseIntent; a missing or blank value makes
     * loadQuotation stop with a toast instead of requesting data.
     */
    public static final String QUOTATION_DETAIL_BLOCKID = "quotation_detail_blockid";

    public static final String TAG = "QuotationDetailActivity";
    /**
     * Sort states stored as View tags on the four sort arrow images; postSortEvent reads the tag
     * to pick the next direction, so DESC turns into ASC while both DEFAULT and ASC turn into
     * DESC.
     */
    public static final int SORT_TYPE_DESC = -1;
    public static final int SORT_TYPE_DEFAULT = 0;
    public static final int SORT_TYPE_ASC = 1;
    public final static int TOP_STOCK_TYPE = 0;
    public final static int TOP_CHAIN_TYPE = 1;
    /**
     * Column keys passed to sortBy and carried in BlockChangeEvent; resetSortTags and
     * highlightSortColumn switch on these exact strings, so a new column needs a case in both.
     */
    public static final String SORT_CLICK_VALUE = "stock_value";
    public static final String SORT_CLICK_FLOW = "stock_flow";
    public static final String SORT_CLICK_RATIO = "stock_ratio";
    public static final String SORT_CLICK_PRICE = "stock_price";
    /**
     * Message codes handled by messageHandler: show and dismiss the share progress dialog, report
     * a failed JPEG save, and drive the periodic quote refresh.
     */
    private static final int MSG_SHOW_DIALOG = 1001;
    private static final int MSG_DISMISS_DIALOG = 1000;
    private static final int MSG_NO_PERMISSION = 1002;
    private static final int MSG_REFRESH = 0;
    /**
     * Delay in milliseconds between refresh requests while CommonUtils.isTradingTime holds.
     */
    public static final int REFRESHTIME = 5000;
    /**
     * Path of the share JPEG in the external cache dir; set by shareImage on the main thread
     * before the worker thread that writes to it starts.
     */
    private String sharePath;
    /**
     * Share progress dialog; created only when MSG_SHOW_DIALOG is handled, and dismissed by the
     * later dismiss or no-permission message and in onDestroy.
     */
    private Dialog dialog = null;
    /**
     * Starts as the Intent extra and is overwritten with the server symbol every time bindQuoInfo
     * runs, so later refreshes and watchlist changes use that symbol.
     */
    private String blockId;
    /**
     * Set only in bindQuoInfo; while it is blank, toggleWatchlist returns early, so the watchlist
     * cannot change before block data arrives.
     */
    private String blockName;

    /**
     * Character cap for the header name and the second tab title; longer strings are cut with
     * substring, not ellipsized.
     */
    private static final int NAME_MAX_LENGTH = 8;

    private LinearLayout titleLayout;
    private TextView titleText;
    private LinearLayout subTopLayout;
    private TextView subTopName;
    private ImageView descImage;
    private TextView subTopRatio;

    private ImageView stockAddImage;
    private RelativeLayout newsInfoLayout;
    private ImageView newsArrowImage;

    private RelativeLayout loadingLayout;
    private AVLoadingIndicatorView loadingIndicator;

    private LinearLayout errorLayout;
    private LinearLayout noDataLayout;
    private AppBarLayout appBar;
    private CommonNavigator navigator;
    private ViewPager viewPager;

    private LinearLayout kernelStockLayout;
    private CheckBox kernelCheckBox;

    private ImageView stockChooseImage;
    private TextView stockChooseText;

    private QuotationDescWindow popup;
    private QuotationPopupWindow chainPopup;

    /**
     * Tab titles read by the navigator adapter; buildTabs and refreshTabs update it before
     * resetNavigator so the title count matches the pages.
     */
    private List<IdNameItem> idNameItems = new ArrayList<>();

    /**
     * The same list instance is handed to QuotationDetailPagerAdapter, so buildFragments mutates
     * it in place and its callers follow with adapter.notifyDataSetChanged.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * News subjects for the block name, filled by loadPlates; its size decides whether the news
     * button shows a toast, opens one link, or opens a list popup.
     */
    private List<SubjectInfo> plates = new ArrayList<>();
    /**
     * Latest block detail from the first load or a refresh; null until a load succeeds, which
     * leaves the description popup closed and the share header name empty.
     */
    private IndustryInfoBean.IndustryDetail quoInfo;
    private MagicIndicator magicIndicator;

    private QuotationDetailPagerAdapter adapter;
    /**
     * Whether the block has core stocks, copied from quoInfo; controls the core-stock filter row,
     * which is shown only while the first tab is current.
     */
    private boolean hasCore;
    //认为title需要完全显示的滚动距离
    private int collapseDistance;
    /**
     * Preference store opened in onCreate; onDestroy writes an empty JSON array under the
     * expansion-symbol key.
     */
    private SharedPrefs cacheStore;
    private ImageView priceImage;
    private ImageView marketValueImage;
    private ImageView countersImage;
    private TextView priceText;
    private TextView marketValueText;
    private TextView countersText;
    private TextView changeRatioText;
    private ImageView changeRatioImage;

    /**
     * Created on the main thread, so every case below runs on the UI thread, even when the message
     * was sent from the share worker thread.
     */
    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Each refresh schedules the next one only while trading time holds, so once
                // trading ends the loop stops until onResume starts it again; the null check skips
                // the work after onDestroy has cleared the field.
                case MSG_REFRESH:
                    if (messageHandler != null) {
                        //当前时间是交易时间
                        if (CommonUtils.isTradingTime()) {
                            refreshQuotation(blockId);
                            messageHandler.sendEmptyMessageDelayed(MSG_REFRESH, REFRESHTIME);
                        }
                    }
                    break;
                // MSG_SHOW_DIALOG is queued before the share thread starts, so it is handled
                // before any dismiss that thread sends and dialog is already set here.
                case MSG_DISMISS_DIALOG:
                    dialog.dismiss();
                    break;
                case MSG_SHOW_DIALOG:
                    dialog = DialogUtils.showShareProgressDialog(mActivity);
                    break;
                case MSG_NO_PERMISSION:
                    Toast.makeText(mActivity, "缺少系统权限", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    break;
            }
        }
    };
    //当前折叠的高度
    private int currentOffset;

    private boolean isInWatchlist;

    private LinearLayout titleBarLayout;
    private TextView titleRatioText;

    /**
     * Order matters: parseIntent sets blockId before initTopBar, whose price views check the
     * watchlist for it; initTopBar finds changeRatioText before initSortState styles it; all views
     * exist before loadQuotation's callbacks touch them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quotation_detail_layout);
        cacheStore = new SharedPrefs(this, "quo_stock_expansion");
        parseIntent();
        initLoadingViews();
        initErrorView();
        initTopBar();
        initViewPager();
        initSortState();
        loadQuotation(blockId); //加载界面详情
        EventBus.getDefault().register(this);
    }

    /**
     * Leaves blockId null when the Intent or the extra is missing, which loadQuotation then
     * reports with a toast.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            blockId = intent.getStringExtra(QUOTATION_DETAIL_BLOCKID);
            Log.e(TAG, "paresIntent mBlockId=" + blockId);
        }
    }

    /**
     * The loading overlay is visible from the start, so it shows before loadQuotation's onStart
     * fires.
     */
    private void initLoadingViews() {
        loadingLayout = (RelativeLayout) findViewById(R.id.quo_detail_loading);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi_loading);
    }

    private void showLoading5() {
        loadingLayout.setVisibility(View.VISIBLE);
        loadingIndicator.show();
    }

    /**
     * Hidden until a load fails; tapping it retries loadQuotation with the current blockId, and
     * isFastClick drops rapid repeat taps.
     */
    private void initErrorView() {
        errorLayout = (LinearLayout) findViewById(R.id.loading_failed_error);
        errorLayout.setVisibility(View.GONE);
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastClick()) {
                    loadQuotation(blockId);
                }
            }
        });
    }

    /**
     * Wires the collapsing header: collapseDistance is 70dp in pixels, and every AppBarLayout
     * offset change goes to updateTitleAlpha, which fades in the compact title bar.
     */
    private void initTopBar() {
        titleLayout = (LinearLayout) findViewById(R.id.ll_list_title);
        initTopButtons();
        initKernelViews();
        DensityUtils.dip2px(QuotationDetailActivity.this, (float) 110.0);
        collapseDistance = DensityUtils.dip2px(QuotationDetailActivity.this, (float) 70.0);
        appBar = (AppBarLayout) findViewById(R.id.quotation_top_rootView);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                updateTitleAlpha(offset);
            }
        });
        // Passing true installs a drag callback whose canDrag returns false, so the header itself
        // cannot be dragged and moves only through nested scrolling.
        setAppBarDrag(true);
        initPriceViews();
    }

    /**
     * Picks the back and share icons by ThemeSettings.defaultSkin, then hooks back to finish,
     * share to shareImage, and the small add icon to the same watchlist flow as the larger button.
     */
    private void initTopButtons() {
        ImageView backImage = (ImageView) findViewById(R.id.common_withshare_back_image);
        ImageView shareIcon = (ImageView) findViewById(R.id.common_withshare_right_image);
        if (ThemeSettings.defaultSkin) {
            backImage.setImageResource(R.drawable.arrow_white);
            shareIcon.setImageResource(R.drawable.video_share);
        } else {
            backImage.setImageResource(R.drawable.arrow_black);
            shareIcon.setImageResource(R.drawable.share_white);
        }
        findViewById(R.id.common_withshare_top_back).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        finish();
                    }
                });
        findViewById(R.id.common_withshare_right_layout).setOnClickListener(new View.OnClickListener
                () {

            @Override
            public void onClick(View v) {
                shareImage();
            }
        });
        titleText = (TextView) findViewById(R.id.common_withshare_title);
        titleRatioText = (TextView) findViewById(R.id.plate_radio);
        titleBarLayout = (LinearLayout) findViewById(R.id.common_stock_title_layout);

        // The compact title bar starts hidden and fully transparent; updateTitleAlpha reveals it
        // as the header collapses.
        titleBarLayout.setVisibility(View.GONE);
        titleBarLayout.setAlpha(0);

        stockAddImage = (ImageView) findViewById(R.id.stock_add_image);
        stockAddImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastClick()) {
                    onAddStockClick();
                }
            }
        });
    }

    /**
     * Sets up the header name, the description arrow and the core-stock filter row with its help
     * link and checkbox.
     */
    private void initKernelViews() {
        findViewById(R.id.quotation_subTop_left_layout).setOnClickListener(new
                                                                                   DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                Map<String, Object> map = new HashMap<>();
                map.put("position", "查看简况");
                AnalyticsTracker.trackEventWithParams(QuotationDetailActivity.this,
                        "section_details_module", map);
                // The arrow points down while the description popup is open; the popup's dismiss
                // listener in showDetailPopup turns it back to the left.
                setDescArrow(true);
                showDetailPopup();
            }
        });
        subTopName = (TextView) findViewById(R.id.quotation_subTop_name);
        // The length filter and setSingleLine keep the name on one line; setSubTopName also
        // truncates to the same limit before sizing the text.
        subTopName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(NAME_MAX_LENGTH)});
        subTopName.setSingleLine();
        subTopRatio = (TextView) findViewById(R.id.quotation_subTop_radio);
        descImage = (ImageView) findViewById(R.id.quotation_subTop_desc_image);
        setDescArrow(false);

        kernelStockLayout = (LinearLayout) findViewById(R.id.quotation_kernel_stock);
        findViewById(R.id.quotation_kernel_stock_tipsLayout).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                showWeightDesc();
            }
        });
        kernelCheckBox = (CheckBox) findViewById(R.id.quotation_kernel_stock_check);
        // Every checked change, including ones made in code by updateKernelTab, is posted as a
        // FlagEvent for the fragments to filter on.
        kernelCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                Log.d(TAG, "kernelCheckBox onCheckedChanged b=" + b);
                EventBus.getDefault().post(new FlagEvent(b));
            }
        });
        // The label toggles the checkbox instead of posting directly, so the listener above stays
        // the only place that emits FlagEvent.
        findViewById(R.id.quotation_kernel_stock_checkText).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastClick()) {
                    boolean checked = kernelCheckBox.isChecked();
                    kernelCheckBox.setChecked(!checked);
                }
            }
        });
    }

    /**
     * Shrinks the font as the name grows: up to four characters use level 24, and each character
     * past four takes one off, so six characters give 21 and the eight-character maximum gives 19.
     * The level goes through DensityUtils.px2dip and is multiplied by screen density, with an
     * extra 4/5 factor on density 4.0 screens.
     */
    private void setSubTopName(String name) {
        String topName = name.substring(0, name.length() > NAME_MAX_LENGTH ? NAME_MAX_LENGTH :
                name.length());
        float density = getResources().getDisplayMetrics().density;
        int size = topName.length();
        int level;
        if (size - 4 > 0) {
            level = 23 - (size - 4);
        } else {
            level = 24;
        }

        float textSize = DensityUtils.px2dip(this, level);

        if (density == 4.0) {
            subTopName.setTextSize(density * textSize * 4.0f / 5.0f);
        } else {
            subTopName.setTextSize(density * textSize);
        }
        subTopName.setText(topName);
    }

    /**
     * Binds the sort headers and the buttons under the header; isInWatchlist is read from
     * StockNameDao here, which is why blockId must be parsed before this runs.
     */
    private void initPriceViews() {
        subTopLayout = (LinearLayout) findViewById(R.id.quotation_subTop_view);
        priceText = (TextView) findViewById(R.id.tv_price);
        changeRatioText = (TextView) findViewById(R.id.tv_price_change_ratio);
        countersText = (TextView) findViewById(R.id.tv_top_counts);
        marketValueText = (TextView) findViewById(R.id.tv_market_value);
        findViewById(R.id.quotation_more_plate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastClick()) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("position", "更多板块");
                    AnalyticsTracker.trackEventWithParams(QuotationDetailActivity.this,
                            "section_details_module", map);
                    ActivityNavigator.openQuoWebPage(QuotationDetailActivity.this, AppConfig.MORE_PLATE_URL);
                }
            }
        });
        newsInfoLayout = (RelativeLayout) findViewById(R.id.quotation_news_info);
        // The arrow turns down while the news list is open; openNewsPlates restores it when the
        // popup is dismissed.
        newsInfoLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                Map<String, Object> map = new HashMap<>();
                map.put("position", "要闻");
                AnalyticsTracker.trackEventWithParams(QuotationDetailActivity.this,
                        "section_details_module", map);
                setArrowImage(false);
                openNewsPlates();
            }
        });
        isInWatchlist = StockNameDao.exists(blockId);
        findViewById(R.id.quotation_stock_choose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastClick()) {
                    onAddStockClick();
                }
            }
        });

        stockChooseImage = (ImageView) findViewById(R.id.quotation_stock_choose_image);
        stockChooseText = (TextView) findViewById(R.id.quotation_stock_choose_text);

        // isFirst is true, so the initial state shows no toast and trackPv is false, so no
        // analytics event is sent.
        refreshChooseStockImage(isInWatchlist, true, false);

        priceImage = (ImageView) findViewById(R.id.iv_price_image);
        changeRatioImage = (ImageView) findViewById(R.id.iv_price_change_ratioImage);
        marketValueImage = (ImageView) findViewById(R.id.iv_market_value_image);
        countersImage = (ImageView) findViewById(R.id.iv_fund_flow_image);

        // All four columns start with the DEFAULT tag; initSortState then marks the change-ratio
        // column as descending, so the screen opens with change ratio as the active sort.
        priceImage.setTag(SORT_TYPE_DEFAULT);
        changeRatioImage.setTag(SORT_TYPE_DEFAULT);
        marketValueImage.setTag(SORT_TYPE_DEFAULT);
        countersImage.setTag(SORT_TYPE_DEFAULT);

        // Each header passes its column key and its own arrow image; the lead-count header sends
        // the flow key and the market-value header the value key.
        findViewById(R.id.quotation_stock_price).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.openSectorInnerButton(QuotationDetailActivity.this, "现价");
                sortBy(SORT_CLICK_PRICE, priceImage);
            }
        });
        findViewById(R.id.quotation_stock_radio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.openSectorInnerButton(QuotationDetailActivity.this, "涨跌幅");
                sortBy(SORT_CLICK_RATIO, changeRatioImage);
            }
        });
        findViewById(R.id.quotation_stock_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.openSectorInnerButton(QuotationDetailActivity.this, "领涨次数");
                sortBy(SORT_CLICK_FLOW, countersImage);
            }
        });
        findViewById(R.id.quotation_stock_value).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.openSectorInnerButton(QuotationDetailActivity.this, "流通市值");
                sortBy(SORT_CLICK_VALUE, marketValueImage);
            }
        });
    }

    /**
     * Column captions come from quoWindStickyDesc; both must be non-blank, otherwise neither
     * caption is changed and the layout texts stay.
     */
    private void updateStickyDesc(IndustryInfoBean.IndustryDetail quoInfo) {
        if (quoInfo.quoWindStickyDesc != null) {
            String counters = quoInfo.quoWindStickyDesc.col1;
            String marketValue = quoInfo.quoWindStickyDesc.col2;

            if (StringUtils2.isNotBlank(counters) && StringUtils2.isNotBlank(marketValue)) {
                countersText.setText(counters);
                adjustTextSize(counters, countersText);
                marketValueText.setText(marketValue);
                adjustTextSize(marketValue, marketValueText);
            }
        }
    }

    /**
     * Size steps by length: four or fewer characters use 12, five use 10.4, longer strings use 10,
     * each passed through px2dip and scaled by density like setSubTopName, including the 4/5
     * factor on density 4.0 screens.
     */
    private float calcTextSize(String str) {
        float textSize;
        int len = str.length();
        if (len <= 4) {
            textSize = DensityUtils.px2dip(this, 12.0f);
        } else if (len == 5) {
            textSize = DensityUtils.px2dip(this, 10.4f);
        } else {
            textSize = DensityUtils.px2dip(this, 10.0f);
        }
        float density = getResources().getDisplayMetrics().density;
        if (density == 4.0) {
            return density * textSize * 4.0f / 5.0f;
        } else {
            return density * textSize;
        }
    }

    /**
     * Only strings of five or more characters are resized, so short captions keep the layout size;
     * a six-character caption gets the 10 step.
     */
    private void adjustTextSize(String counters, TextView textView) {
        if (StringUtils2.isNotBlank(counters) && counters.length() >= 5) {
            textView.setTextSize(calcTextSize(counters));
        }
    }

    /**
     * Zero subjects give a toast, one opens its schema link directly when it has one, and two or
     * more open a dropdown list. List height is 28dp per row capped at 158dp: three subjects give
     * 84dp, while six would need 168 and are capped. The popup window is created once and reused.
     */
    private void openNewsPlates() {
        if (plates.size() == 0) {
            ToastUtils.showToast(this, R.string.plate_no_subject);
        } else if (plates.size() == 1) {
            //直接跳转到新闻列表
            if (!TextUtils.isEmpty(plates.get(0).schema)) {
                SchemeRouter.openUrl(plates.get(0).schema, QuotationDetailActivity.this);
            }

        } else {
            if (chainPopup == null) {
                chainPopup = new QuotationPopupWindow(this);
            }
            int height = plates.size() * 28 > 158 ? DensityUtils.dip2px(this, 158f) : DensityUtils
                    .dip2px(this, 28f) *
                    plates.size();
            chainPopup.update(plates, height, DensityUtils.dip2px(this, 136f));
            chainPopup.showAsDropDown(newsInfoLayout, -80, 0);
            // The dismiss listener turns the news arrow back up, undoing setArrowImage(false) from
            // the click.
            chainPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setArrowImage(true);
                }
            });
        }
    }

    private void setArrowImage(boolean up) {
        if (up) {
            newsArrowImage.setImageResource(R.drawable.quotation_popup_up);
        } else {
            newsArrowImage.setImageResource(R.drawable.quotation_popup_down);
        }
    }

    /* 自选处理点击事件 */
    private void onAddStockClick() {
        // Logged-out users are sent to login; without network a toast is shown and the watchlist
        // state does not change.
        if (!UserSession.isLoggedIn()) {
            ActivityNavigator.openUserLogin(this);
        } else {
            if (NetworkUtil.isNetworkAvailable(this)) {
                toggleWatchlist();
            } else {
                ToastUtils.showToast(this, R.string.msg_notice_network_error);
            }
        }
    }

    /**
     * Needs both blockId and blockName, which bindQuoInfo fills, so a click before data loads is
     * ignored. The flag flips first, then the sync call, the button refresh with a toast, and a
     * ColumnSubscribeEvent carrying the new state for subscribers.
     */
    private void toggleWatchlist() {
        if (!StringUtils2.isNotBlank(blockId) || !StringUtils2.isNotBlank(blockName)) {
            return;
        }

        isInWatchlist = !isInWatchlist;
        StockSyncUtil.updateOptionalStock(isInWatchlist, blockName, blockId);
        refreshChooseStockImage(isInWatchlist, false, true);
        EventBus.getDefault().post(new ColumnSubscribeEvent(blockId, blockName, isInWatchlist));
    }

    /**
     * isOptional picks the delete or add look and hides the small add icon when the block is
     * already in the watchlist; isFirst suppresses the toast, and trackPv sends the analytics
     * event only when the block is being added.
     */
    private void refreshChooseStockImage(boolean isOptional, boolean isFirst, boolean trackPv) {
        if (isOptional) {
            if (trackPv) {
                AnalyticsTracker.openSectorFundSelect(this, "板块详情页");
            }
            stockChooseImage.setImageResource(CommonUtils.selectByThemeInt(R.drawable.quo_delete_plate_icon, R.drawable.quo_delete_plate_icon_white));
            stockChooseText.setText("删自选");
            stockAddImage.setVisibility(View.GONE);
            if (!isFirst) {
                ToastUtils.showToast(this, getString(R.string.add_stock_toast));
            }
        } else {
            stockChooseImage.setImageResource(CommonUtils.selectByThemeInt(R.drawable.quo_add_plate_icon, R.drawable.quo_add_plate_icon_white));
            stockChooseText.setText("加自选");
            stockAddImage.setVisibility(View.VISIBLE);
            if (!isFirst) {
                ToastUtils.showToast(this, getString(R.string.del_stock_toast));
            }
        }

    }

    /**
     * Initial look: change ratio is bold and tagged DESC, so the first tap on that header posts an
     * ascending sort.
     */
    private void initSortState() {
        int color = CommonUtils.getThemeColor(this, R.color.skin_quo_sub_font_bold, R.color
                .skin_quo_sub_font_bold_white);
        Typeface typeface = Typeface.defaultFromStyle(Typeface.BOLD);
        changeRatioText.setTextColor(color);
        changeRatioText.setTypeface(typeface);
        changeRatioImage.setTag(SORT_TYPE_DESC);
        changeRatioImage.setImageResource(CommonUtils.selectByThemeInt(R.drawable
                        .quo_sticky_sort_down, R.drawable.quo_sticky_sort_down_white)
        );
    }

    /**
     * true shows the downward arrow used while the description popup is open; false shows the left
     * arrow used otherwise.
     */
    private void setDescArrow(boolean b) {
        if (b) {
            descImage.setImageResource(CommonUtils.selectByThemeInt(R.drawable.quo_desc_enter_down, R.drawable.quo_desc_enter_down_white));
        } else {
            descImage.setImageResource(CommonUtils.selectByThemeInt(R.drawable.quo_desc_enter_left, R.drawable.quo_desc_enter_left_white));
        }

    }

    /**
     * Order matters: all captions are restyled and all arrows reset before postSortEvent sets the
     * tapped column's arrow, so that arrow is not overwritten. resetSortTags leaves the tapped
     * column's tag untouched, which is how a second tap knows to reverse direction.
     */
    private void sortBy(String text, ImageView image) {
        highlightSortColumn(text);
        resetSortIcons(text);
        postSortEvent(text, image);
    }

    /**
     * Builds a new window each time from the current quoInfo and collapse offset; nothing opens
     * before the first load succeeds. refreshQuotation pushes new data into it while it is
     * showing.
     */
    private void showDetailPopup() {
        if (quoInfo != null) {
            popup = new QuotationDescWindow(this, currentOffset, quoInfo);
            popup.showAsDropDown(subTopLayout, 0, 0);
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setDescArrow(false);
                }
            });
        }
    }

    /**
     * pagePosition is 0 for the first tab and 1 for any other, and stays 0 while the pager has no
     * children. Tag DESC posts ascending; DEFAULT or ASC posts descending. A fresh column
     * therefore sorts descending, a second tap ascending, a third descending again.
     */
    private void postSortEvent(String text, ImageView image) {
        //找到当前viewpager显示的页面
        int pagePosition = 0;
        int tag = (int) image.getTag();
        if (viewPager.getChildCount() != 0) {
            pagePosition = viewPager.getCurrentItem() == 0 ? 0 : 1;
        }

        if (tag == SORT_TYPE_DESC) {
            BlockChangeEvent blockChangeEvent = new BlockChangeEvent(text, pagePosition,
                    SORT_TYPE_ASC);
            EventBus.getDefault().post(blockChangeEvent);
            image.setTag(SORT_TYPE_ASC);
            image.setImageResource(CommonUtils.selectByThemeInt(R.drawable.quo_sticky_sort_up, R.drawable.quo_sticky_sort_up_white));
        } else {
            BlockChangeEvent blockChangeEvent = new BlockChangeEvent(text, pagePosition,
                    SORT_TYPE_DESC);
            EventBus.getDefault().post(blockChangeEvent);
            image.setTag(SORT_TYPE_DESC);
            image.setImageResource(CommonUtils.selectByThemeInt(R.drawable.quo_sticky_sort_down, R.drawable.quo_sticky_sort_down_white));
        }
    }

    /**
     * Sets every arrow to the neutral image, then clears the other columns' tags.
     */
    private void resetSortIcons(String text) {
        int defaultSortId = CommonUtils.selectByThemeInt(R.drawable.quo_sticky_sort_default, R.drawable.quo_sticky_sort_default_white);

        priceImage.setImageResource(defaultSortId);
        changeRatioImage.setImageResource(defaultSortId);
        marketValueImage.setImageResource(defaultSortId);
        countersImage.setImageResource(defaultSortId);

        resetSortTags(text);
    }

    /**
     * Tags of the three columns other than the tapped one go back to DEFAULT; an unknown key
     * changes none.
     */
    private void resetSortTags(String text) {
        switch (text) {
            case SORT_CLICK_PRICE:
                changeRatioImage.setTag(SORT_TYPE_DEFAULT);
                marketValueImage.setTag(SORT_TYPE_DEFAULT);
                countersImage.setTag(SORT_TYPE_DEFAULT);
                break;
            case SORT_CLICK_RATIO:
                priceImage.setTag(SORT_TYPE_DEFAULT);
                marketValueImage.setTag(SORT_TYPE_DEFAULT);
                countersImage.setTag(SORT_TYPE_DEFAULT);
                break;
            case SORT_CLICK_FLOW:
                priceImage.setTag(SORT_TYPE_DEFAULT);
                changeRatioImage.setTag(SORT_TYPE_DEFAULT);
                marketValueImage.setTag(SORT_TYPE_DEFAULT);
                break;
            case SORT_CLICK_VALUE:
                priceImage.setTag(SORT_TYPE_DEFAULT);
                changeRatioImage.setTag(SORT_TYPE_DEFAULT);
                countersImage.setTag(SORT_TYPE_DEFAULT);
                break;
        }
    }

    /**
     * Two passes: all four captions go to the plain colour and normal weight, then the matched
     * column gets the bold colour and bold weight. The key maps to a position (price 0, ratio 1,
     * lead count 2, market value 3), and an unknown key maps to -1, so nothing is highlighted.
     */
    private void highlightSortColumn(String text) {
        //1.字体灰色
        //2.设置为不加粗字体

        int color = CommonUtils.getThemeColor(this, R.color.skin_quo_sub_font, R.color
                .skin_quo_sub_font_white);
        Typeface typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
        setTextColors(color);
        setTypefaces(typeface);

        color = CommonUtils.getThemeColor(this, R.color.skin_quo_sub_font_bold, R.color
                .skin_quo_sub_font_bold_white);
        typeface = Typeface.defaultFromStyle(Typeface.BOLD);
        int postion;
        switch (text) {
            case SORT_CLICK_PRICE:
                postion = 0;
                break;
            case SORT_CLICK_RATIO:
                postion = 1;
                break;
            case SORT_CLICK_VALUE:
                postion = 3;
                break;

            case SORT_CLICK_FLOW:
                postion = 2;
                break;
            default:
                postion = -1;
        }
        switch (postion) {
            case 0:
                styleText(priceText, color, typeface);
                break;
            case 1:
                styleText(changeRatioText, color, typeface);
                break;
            case 2:
                styleText(countersText, color, typeface);
                break;
            case 3:
                styleText(marketValueText, color, typeface);
                break;
        }
    }

    private void styleText(TextView textview, int color, Typeface typeface) {
        textview.setTextColor(color);
        textview.setTypeface(typeface);
    }

    private void setTextColors(int color) {
        priceText.setTextColor(color);
        changeRatioText.setTextColor(color);
        marketValueText.setTextColor(color);
        countersText.setTextColor(color);
    }

    private void setTypefaces(Typeface typeface) {
        priceText.setTypeface(typeface);
        changeRatioText.setTypeface(typeface);
        marketValueText.setTypeface(typeface);
        countersText.setTypeface(typeface);
    }

    /**
     * scrollY is the AppBarLayout offset, zero or negative, so its absolute value is how far the
     * header has collapsed; it is also kept in currentOffset for the description popup. At or past
     * collapseDistance the bar is fully shown. Below that, alpha is the quotient from
     * divideRoundHalfUp with scale 1, so with collapseDistance 210 px an offset of -105 gives 0.5.
     * A quotient of 0 hides the bar.
     */
    private void updateTitleAlpha(int scrollY) {
        int scrollDistance = Math.abs(scrollY);
        currentOffset = scrollDistance;

        if (scrollDistance >= collapseDistance) {
            titleBarLayout.setAlpha(1.0f);
            titleBarLayout.setVisibility(View.VISIBLE);
        } else {
            // Guards the division when 70dp converts to zero pixels.
            if (collapseDistance == 0) {
                titleBarLayout.setAlpha(1.0f);
                titleBarLayout.setVisibility(View.VISIBLE);
            } else {
                double number = 0;
                try {
                    number = DecimalMath.divideRoundHalfUp((double) scrollDistance, collapseDistance, 1);
                    titleBarLayout.setVisibility(number == 0 ? View.GONE : View.VISIBLE);
                    titleBarLayout.setAlpha((float) (number));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Wires the pager, its tab indicator and the page-change logic; the adapter starts with the
     * empty fragments list, which fills when buildTabs runs.
     */
    private void initViewPager() {
        newsArrowImage = (ImageView) findViewById(R.id.quotation_newInfo_iv);
        noDataLayout = (LinearLayout) findViewById(R.id.quo_detail_no_dateView);
        noDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防止点击穿透
            }
        });
        viewPager = (ViewPager) findViewById(R.id.quotation_viewPage);
        magicIndicator = (MagicIndicator) findViewById(R.id.quotation_magic_indicator);
        initNavigator();

        adapter = new QuotationDetailPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // The core-stock row shows only on the first tab of a block with core stocks; moving
            // to another tab, or any selection when there are none, logs the industry-chain
            // analytics event.
            @Override
            public void onPageSelected(int position) {
                if (hasCore) {
                    if (position == 0) {
                        kernelStockLayout.setVisibility(View.VISIBLE);
                    } else {
                        kernelStockLayout.setVisibility(View.GONE);
                        AnalyticsTracker.openSectorInnerButton(QuotationDetailActivity.this, "产业链");
                    }
                } else {
                    AnalyticsTracker.openSectorInnerButton(QuotationDetailActivity.this, "产业链");
                    kernelStockLayout.setVisibility(View.GONE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Binding after the adapter is set keeps the indicator selection in step with swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private void initNavigator() {
        navigator = new CommonNavigator(this);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return idNameItems != null ? idNameItems.size() : 0;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                QuoDetatilPageTitle pageTitle = new QuoDetatilPageTitle(QuotationDetailActivity.this);
                pageTitle.setTitle(idNameItems.get(index).name);
                int normal = skin.support.content.res.SkinCompatResources.getColor(QuotationDetailActivity.this, R.color.talk_main_tab_title_normal);
                int selected = skin.support.content.res.SkinCompatResources.getColor(QuotationDetailActivity.this, R.color.talk_main_tab_title_selected);
                pageTitle.setNormalColor(normal);
                pageTitle.setSelectedColor(selected);
                pageTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return pageTitle;
            }


            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(DensityUtils.dip2px(QuotationDetailActivity.this, 2f));
                indicator.setLineWidth(DensityUtils.dip2px(QuotationDetailActivity.this, 30f));
                indicator.setRoundRadius(DensityUtils.dip2px(QuotationDetailActivity.this, 2f));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2f));
                int color = CommonUtils.getThemeColor(context, R.color.skin_consult_hoteven_banner_line, R.color.skin_consult_hoteven_banner_line_white);
                indicator.setColors(color);
                return indicator;
            }
        });
        magicIndicator.setNavigator(navigator);
    }

    /**
     * Replaces the contents of the shared fragments list: the first item becomes page 0 and the
     * second page 1, and any further items get no page. Callers must notify the pager adapter
     * afterwards.
     */
    private void buildFragments(ArrayList<IdNameItem> idNameItems, String symbol, int isStyleBlock) {
        if (fragments.size() > 0) {
            fragments.clear();
        }

        for (int i = 0; i < idNameItems.size(); i++) {
            if (i == 0) {
                fragments.add(QuotationDetailFragment.newInstance(0, symbol, isStyleBlock));
            } else if (i == 1) {
                fragments.add(QuotationDetailFragment.newInstance(1, symbol, isStyleBlock));
            }
        }
    }

    /**
     * Shares a long image of the current tab. It stops early when there are no fragments, the
     * no-data overlay is showing, the visible fragment is not found by its adapter tag, or its
     * stock list is empty.
     */
    private void shareImage() {
        if (fragments == null || fragments.size() == 0) {
            return;
        }

        if (noDataLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        final int currentItem = viewPager.getCurrentItem();
        FragmentManager fragmentManager = getSupportFragmentManager();
        QuotationDetailFragment fragment = null;
        // adapter.tags holds one fragment tag per page position; a missing entry leaves fragment
        // null and ends the share.
        if (adapter.tags != null && adapter.tags.size() > currentItem) {
            fragment = (QuotationDetailFragment) fragmentManager.findFragmentByTag(adapter.tags.get
                    (currentItem));
        }
        if (fragment == null) {
            return;
        }

        List<QuoStocks> stockList = fragment.lazyLoad();
        if (stockList == null || stockList.size() == 0) {
            return;
        }

        // The share list is a separate copy with its last entry removed, so the removal does not
        // touch the fragment's own list.
        final List<QuoStocks> shareStockList = new ArrayList<>();
        shareStockList.clear();
        shareStockList.addAll(stockList);
        shareStockList.remove(stockList.size() - 1);

        View scrollView = View.inflate(QuotationDetailActivity.this.mActivity, R.layout
                .share_scrollview, null);
        final ScrollView shareScrollView = (ScrollView) scrollView.findViewById(R.id.sv_share);
        final ImageView titleImage = (ImageView) scrollView.findViewById(R.id.iv_title);
        final SmartImageView bottomImage = (SmartImageView) scrollView.findViewById(R.id
                .iv_share_bottom);
        bottomImage.setRatio(4.12f);

        TextView nameText = (TextView) scrollView.findViewById(R.id.share_stock_name);
        final TextView changeText = (TextView) scrollView.findViewById(R.id.share_stock_change);

        RecyclerView recyclerView = (RecyclerView) scrollView.findViewById(R.id
                .share_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(QuotationDetailActivity.this.mActivity));
        QuoStocksAdapter adapter = new QuoStocksAdapter(shareStockList);
        // The second tab is drawn in chain mode with sticky headers labelled by each row's
        // topChainName; the provider checks the position and returns null outside the list.
        if (currentItem == 1) {
            adapter.setMode(1);
            recyclerView.addItemDecoration(StickyHeaderDecoration.Builder.create(new ChainLabelHelper.ChainLabelProvider() {
                @Override
                public String getChainName(int chainPositon) {
                    return shareStockList.size() > chainPositon && chainPositon > -1 ? shareStockList.get(chainPositon).topChainName : null;
                }

                @Override
                public View getChainView(int chainPositon) {
                    View result = null;
                    if (shareStockList.size() > chainPositon) {
                        LayoutInflater inflater = getLayoutInflater();
                        result = inflater.inflate(R.layout.quo_stock_top_item, null, false);
                        TextView labelView = (TextView) result.findViewById
                                (R.id.quotation_stock_lian_name);
                        labelView.setText(shareStockList.get(chainPositon).topChainName);
                    }
                    return result;
                }
            }).setColor(CommonUtils.getThemeColor(QuotationDetailActivity.this.mActivity, R.color.skin_quo_chain_topbg, R.color.skin_quo_chain_topbg_white))
                    .setHeaderHeight(DensityUtils.dip2px(QuotationDetailActivity.this.mActivity, 30f))
                    .build());

        }
        recyclerView.setAdapter(adapter);

        if (quoInfo != null) {
            nameText.setText(quoInfo.name);
            setChangeText(changeText, quoInfo.quoStatistics.now);
        }

        // The header is captured on the main thread, where it is already laid out, and becomes the
        // title image of the share view.
        final Bitmap bitmap = BitmapUtils.viewToBitmap(titleLayout);
        titleImage.setImageBitmap(bitmap);
        // The file name is fixed, so each share overwrites the previous image.
        sharePath = new File(getExternalCacheDir(), "app_share_image_97702.jpeg").getPath();
        // Queues the progress dialog before the worker starts, so any dismiss the worker sends is
        // handled after the dialog exists.
        messageHandler.sendEmptyMessage(MSG_SHOW_DIALOG);
        new Thread() {
            // Copies the handler reference when the thread is created, so the worker still has a
            // handler after onDestroy sets the field to null.
            private final Handler messageHandler = QuotationDetailActivity.this.messageHandler;
            @Override
            public void run() {
                Bitmap newBitmap = null;
                try {
                    // Renders the whole share scroll view at the header's measured width; any
                    // exception dismisses the dialog and ends the share.
                    newBitmap = BitmapUtils.viewGroupToBitmap(shareScrollView, titleLayout
                            .getMeasuredWidth());
                } catch (Exception e) {
                    messageHandler.sendEmptyMessage(MSG_DISMISS_DIALOG);
                    Logger2.logError("bitmap生成失败");
                    return;
                }

                // The header bitmap is recycled only after the view group that shows it has been
                // rendered.
                if (bitmap != null) {
                    bitmap.recycle();
                }

                if (newBitmap == null) {
                    messageHandler.sendEmptyMessage(MSG_DISMISS_DIALOG);
                } else {
                    Logger2.logInfo("run: bitmap生成");
                    // A failed save recycles the bitmap and sends MSG_NO_PERMISSION, which shows a
                    // toast and dismisses the dialog.
                    try {
                        BitmapUtils.saveJpeg(newBitmap, sharePath);
                    } catch (Exception e) {
                        newBitmap.recycle();
                        messageHandler.sendEmptyMessage(MSG_NO_PERMISSION);
                        return;
                    }
                    Logger2.logInfo("run: bitmap存储成功");
                    // Shares only while the app is in the foreground and the top activity is not
                    // the launch screen; on API 28 and later, when the system name matches,
                    // HiddenShareActivity is started first. The bitmap is recycled and the dialog
                    // dismissed whether or not the share ran.
                    if (ForegroundMonitor.isAppInForeground(MyApplication.getApp())) {
                        Activity activity = AppManager.getTopActivity();
                        if (activity != null && !(activity instanceof LaunchActivity)) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                final String systemName = DeviceUtils.getSystemName();
                                if ("HUAWEI".equals(systemName)) {
                                    startActivity(new Intent(QuotationDetailActivity.this, HiddenShareActivity.class));
                                }
                            }
                            ShareUtils shareUtils = ShareUtils.getInstance();
                            shareUtils.shareImageWithPath(activity, shareUtils.createParams()
                                    .setText(getResources().getString(R.string.share_sina_slogen))
                                    .setShareListener(new ShareUtils.ShareListener(0, mActivity, "板块主页")), sharePath);
                        }
                    }
                    newBitmap.recycle();
                    messageHandler.sendEmptyMessage(MSG_DISMISS_DIALOG);
                }
            }
        }.start();
    }

    /**
     * The explanation text comes from the refreshSlogan preferences; when it is blank, a
     * placeholder toast appears instead of the dialog. The message is set after show().
     */
    private void showWeightDesc() {
        String terms = new SharedPrefs(mActivity, "refreshSlogan").getString(
                "quotation_plate_weight_desc", "");

        if (StringUtils2.isNotBlank(terms)) {
            MasterTipsDialog dialog = new MasterTipsDialog(this, R.style.MyDialog);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            dialog.setMessage(terms);
        } else {
            Toast.makeText(this, "小编正在快速赶工制作", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Positive values get a plus sign and red, negative values keep the minus from formatting and
     * get green, and zero has no sign and uses red.
     */
    private void setChangeText(TextView changeText, double now) {
        if (now > 0) {
            changeText.setTextColor(CommonUtils.getThemeColor(this, R.color
                    .skin_common_red, R.color.skin_common_red_white));
            String str = "+" + DecimalMath.formatTwoDecimals(now) + "%";
            changeText.setText(str);
        } else if (now < 0) {
            changeText.setTextColor(CommonUtils.getThemeColor(this, R.color
                    .skin_common_green, R.color.skin_common_green_white));
            String str = DecimalMath.formatTwoDecimals(now) + "%";
            changeText.setText(str);
        } else {
            changeText.setTextColor(CommonUtils.getThemeColor(this, R.color
                    .skin_common_red, R.color.skin_common_red_white));
            String str = DecimalMath.formatTwoDecimals(now) + "%";
            changeText.setText(str);
        }
    }

    /**
     * Initial load and retry. It checks the blockId field rather than its argument; callers pass
     * the same value. The overlay shows on start and hides on finish and on success. Success
     * clears the error and no-data overlays and stores quoInfo; when present it loads news
     * subjects and binds the header and captions, then tabs are built. Errors show the retry
     * layout.
     */
    private void loadQuotation(final String pblockId) {
        if (StringUtils2.isBlank(blockId)) {
            hideLoading();
            Toast.makeText(this, "无板块代码或无效板块代码!", Toast.LENGTH_SHORT).show();
            return;
        }

        QuotationApi.getBlockInfo(pblockId, new ResultCallback2<IndustryInfoBean>() {
            @Override
            public void onStart() {
                showLoading5();
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onSuccess(@NonNull IndustryInfoBean industryInfoBean) {
                hideLoading();
                errorLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.GONE);

                // quoInfo must be assigned before applyQuoInfo, because bindQuoInfo reads
                // quoStatistics from this field.
                quoInfo = industryInfoBean.quoInfo;
                if (quoInfo != null) {
                    // plates keeps its previous value until this request succeeds, so an early tap
                    // on news sees the old list.
                    loadPlates(quoInfo.name);
                    applyQuoInfo(quoInfo);
                    updateStickyDesc(quoInfo);
                }
                buildTabs(industryInfoBean);
            }

            @Override
            protected void onError(BaseResult result) {
                errorLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Binds the header, then copies hasCore and applies it to the core-stock row.
     */
    private void applyQuoInfo(IndustryInfoBean.IndustryDetail quoInfo) {
        bindQuoInfo(quoInfo);
        hasCore = quoInfo.hasCore;
        setKernelVisible(hasCore);
    }

    private void setKernelVisible(boolean hasCore) {
        if (hasCore) {
            kernelStockLayout.setVisibility(View.VISIBLE);
        } else {
            kernelStockLayout.setVisibility(View.GONE);
        }
    }

    private void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Runs after each successful full load. Without quoInfo or without stocks only the no-data
     * overlay shows. Otherwise the first tab is always the stock pool, and a second is added when
     * the block has industry data, titled with industryAlias cut to eight characters or the
     * industry-chain default. Both the title list and the fragments are rebuilt and the navigator
     * goes back to page 0.
     */
    private void buildTabs(IndustryInfoBean industryInfoBean) {

        if (quoInfo == null) {
            noDataLayout.setVisibility(View.VISIBLE);
            return;
        }

        boolean hasSubjects = quoInfo.hasStocks;
        boolean hasImbs = quoInfo.hasIndustry;

        if (!hasSubjects) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            idNameItems.clear();
            ArrayList<IdNameItem> idNames = new ArrayList<>();

            IdNameItem item = new IdNameItem();
            item.name = "股票池";
            idNames.add(item);
            idNameItems.add(item);

            if (hasImbs) {
                IdNameItem item_2 = new IdNameItem();
                String industryAlias = quoInfo.industryAlias;
                if (StringUtils2.isNotBlank(industryAlias)) {

                    if (industryAlias.length() > NAME_MAX_LENGTH) {
                        industryAlias = industryAlias.substring(0, NAME_MAX_LENGTH);
                    }

                    item_2.name = industryAlias;
                } else {
                    item_2.name = "产业链";
                }

                idNames.add(item_2);
                idNameItems.add(item_2);
            }

            buildFragments(idNames, industryInfoBean.quoInfo.symbol, industryInfoBean.quoInfo
                    .isStyleBlock);
            adapter.notifyDataSetChanged();
            resetNavigator();

        }
    }

    /**
     * Starts the refresh loop after REFRESHTIME only during trading time; onPause removes pending
     * refreshes, so the loop does not run in the background or stack up on each resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (messageHandler != null) {
            if (CommonUtils.isTradingTime()) {
                messageHandler.sendEmptyMessageDelayed(MSG_REFRESH, REFRESHTIME);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (messageHandler != null) {
            messageHandler.removeMessages(MSG_REFRESH);
        }
    }

    /**
     * Silent refresh with no loading overlay or error handler. A non-null result rebinds the
     * header, refreshes an open description popup, rebuilds tabs only if their shape changed, and
     * adjusts the core row; a null result expands the header and shows the no-data overlay.
     */
    private void refreshQuotation(final String pblockId) {

        if (StringUtils2.isBlank(blockId) && isFinishing()) {
            return;
        }

        QuotationApi.getBlockInfo(pblockId, new ResultCallback2<IndustryInfoBean>() {
            @Override
            public void onSuccess(@NonNull IndustryInfoBean industryInfoBean) {
                quoInfo = industryInfoBean.quoInfo;
                if (quoInfo != null) {
                    hasCore = quoInfo.hasCore;
                    bindQuoInfo(quoInfo);
                    if (popup != null && popup.isShowing()) {
                        popup.refreshContent(quoInfo);
                    }
                    refreshTabs(industryInfoBean);
                    updateKernelTab(hasCore);
                } else {
                    resetAppBarOffset();
                    noDataLayout.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * Losing core stocks hides the row and, on the first tab, unchecks the box, which posts
     * FlagEvent(false) through its listener. Gaining them shows the row only while the first tab
     * is current.
     */
    private void updateKernelTab(boolean hasCore) {
        if (adapter != null) {
            int currentItem = viewPager.getCurrentItem();

            if (hasCore) {
                if (currentItem == 0) {
                    kernelStockLayout.setVisibility(View.VISIBLE);
                }
            } else {
                kernelStockLayout.setVisibility(View.GONE);
                if (currentItem == 0 && kernelCheckBox.isChecked()) {
                    kernelCheckBox.setChecked(false);
                }
            }
        }
    }

    /**
     * Recomputes tab titles the same way as buildTabs. Without stocks, the header expands, the
     * titles are cleared and the no-data overlay shows. With stocks, the existing fragments are
     * kept unless the layout of the tabs changed.
     */
    private void refreshTabs(IndustryInfoBean industryInfoBean) {

        boolean hasSubjects = quoInfo.hasStocks;
        boolean hasImbs = quoInfo.hasIndustry;

        if (!hasSubjects) {
            resetAppBarOffset();
            idNameItems.clear();
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            ArrayList<IdNameItem> idNames = new ArrayList<>();

            IdNameItem item = new IdNameItem();
            item.name = "股票池";
            idNames.add(item);

            if (hasImbs) {
                IdNameItem item_2 = new IdNameItem();
                String industryAlias = quoInfo.industryAlias;
                if (StringUtils2.isNotBlank(industryAlias)) {

                    if (industryAlias.length() > NAME_MAX_LENGTH) {
                        industryAlias = industryAlias.substring(0, NAME_MAX_LENGTH);
                    }

                    item_2.name = industryAlias;
                } else {
                    item_2.name = "产业链";
                }
                idNames.add(item_2);
            }

            // Rebuild rule: a count change, for example a block gaining industry data and going
            // from one tab to two, rebuilds everything and returns to page 0; with two tabs, a
            // changed second title does the same.
            int preTabSize = idNameItems.size();
            int currentTabSize = idNames.size();

            if (preTabSize != currentTabSize) {
                idNameItems.clear();
                idNameItems.addAll(idNames);
                buildFragments(idNames, industryInfoBean.quoInfo.symbol, industryInfoBean
                        .quoInfo.isStyleBlock);
                adapter.notifyDataSetChanged();
                viewPager.setCurrentItem(0);
                resetNavigator();
                return;
            } else {
                //刚好是两个tab,这个时候判断tab名字是否相同
                if (preTabSize == 2 && (!idNameItems.get(1).name.equals(idNames.get(1).name))) {
                    idNameItems.clear();
                    idNameItems.addAll(idNames);
                    buildFragments(idNames, industryInfoBean.quoInfo.symbol, industryInfoBean
                            .quoInfo.isStyleBlock);
                    adapter.notifyDataSetChanged();
                    viewPager.setCurrentItem(0);
                    resetNavigator();
                    return;
                }
            }
        }


    }


    /**
     * Selects position 0 on the navigator before asking it to rebuild its titles from idNameItems.
     */
    private void resetNavigator() {
        navigator.onPageSelected(0);
        navigator.notifyDataSetChanged();
    }


    /**
     * Reads quoStatistics from the quoInfo field, not the parameter, so callers must assign the
     * field first, and both callers do. It also overwrites blockId and blockName from the data.
     * Positive change is red with a plus, zero red without a sign, negative green, and the same
     * text and colour go to both the large header and the compact title bar.
     */
    private void bindQuoInfo(IndustryInfoBean.IndustryDetail quoInfo) {
        String name = quoInfo.name;
        setSubTopName(name);
        titleText.setText(name);
        blockId = quoInfo.symbol;
        blockName = quoInfo.name;
        double now = this.quoInfo.quoStatistics.now;
        String nowText = DecimalMath.formatTwoDecimals(now);
        int color;
        String shareNowText;
        if (now > 0) {
            color = CommonUtils.getThemeColor(this, R.color.skin_common_red, R.color
                    .skin_common_red_white);
            shareNowText = "+" + nowText + "%";
        } else if (now == 0) {
            color = CommonUtils.getThemeColor(this, R.color.skin_common_red, R.color
                    .skin_common_red_white);
            shareNowText = nowText + "%";
        } else {
            color = CommonUtils.getThemeColor(this, R.color.skin_common_green, R.color
                    .skin_common_green_white);
            shareNowText = nowText + "%";
        }
        subTopRatio.setText((shareNowText));
        subTopRatio.setTextColor(color);

        titleRatioText.setText((shareNowText));
        titleRatioText.setTextColor(color);
    }

    /**
     * Fetches news subjects by block name; a blank name skips the request. The news arrow shows
     * only when more than one subject comes back, and errors call setChecked(true) on the result
     * after the default handling.
     */
    private void loadPlates(String name) {
        if (StringUtils2.isBlank(name)) {
            return;
        }

        TalkApi.getSubjectSchema(name, new ListCallback<SubjectInfo>() {
            @Override
            public void onSuccess(@NonNull ArrayList<SubjectInfo> subjectInfos) {
                plates = subjectInfos;
                if (plates.size() > 1) {
                    newsArrowImage.setVisibility(View.VISIBLE);
                } else {
                    newsArrowImage.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onFailure(ResultPayload payload) {
                super.onFailure(payload);
            }

            @Override
            protected void onError(BaseResult result) {
                super.onError(result);
                result.setChecked(true);
            }
        });
    }


    /**
     * Clears the stored expansion symbols, stops the refresh loop and nulls messageHandler so a
     * late refresh message does nothing, dismisses any share dialog, stops the indicator, and
     * unregisters from EventBus.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cacheStore.putString("quo_stock_expan_symbol", new JSONArray().toJSONString());
        messageHandler.removeMessages(MSG_REFRESH);
        messageHandler = null;
        if (dialog != null) {
            dialog.dismiss();
        }
        if (loadingIndicator != null) {
            loadingIndicator.hide();
            loadingIndicator.clearAnimation();
        }
        EventBus.getDefault().unregister(this);
    }

    /*
     * 控制禁止设置AppBarLayout是否可拖拽
     */
    private void setAppBarDrag(boolean isCanDrag) {
        // The AppBarLayout behavior may not be ready before layout, so when the bar is not yet
        // laid out the change is applied in a one-shot global layout listener that removes itself.
        // true installs a callback that refuses drags; false removes it.
        if (isCanDrag) {
            if (ViewCompat.isLaidOut(appBar)) {
                setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                    @Override
                    public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                        return false;
                    }
                });
            } else {
                appBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                        .OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        appBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                            @Override
                            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                                return false;
                            }
                        });
                    }
                });
            }
        } else {
            if (ViewCompat.isLaidOut(appBar)) {
                setDragCallback((AppBarLayout.Behavior.DragCallback) null);
            } else {
                appBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                        .OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        appBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        setDragCallback((AppBarLayout.Behavior.DragCallback) null);
                    }
                });
            }
        }
    }

    /**
     * Does nothing when the layout params carry no behavior.
     */
    private void setDragCallback(AppBarLayout.Behavior.DragCallback callback) {
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();

        if (null != behavior) {
            behavior.setDragCallback(callback);
        }
    }

    /**
     * Setting the offset to zero moves the bar back to fully expanded; this runs when a refresh
     * finds no data or no stocks.
     */
    private void resetAppBarOffset() {
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        if (behavior instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
            int topAndBottomOffset = appBarLayoutBehavior.getTopAndBottomOffset();
            if (topAndBottomOffset != 0) {
                appBarLayoutBehavior.setTopAndBottomOffset(0);
            }
        }
    }

    /**
     * EventBus delivers this on the main thread after a watchlist sync; the state is re-read from
     * StockNameDao and shown without a toast or analytics event.
     */
    public void onEventMainThread(StockSyncFinishedEvent event) {
        isInWatchlist = StockNameDao.exists(blockId);
        refreshChooseStockImage(isInWatchlist, true, false);
    }

}
