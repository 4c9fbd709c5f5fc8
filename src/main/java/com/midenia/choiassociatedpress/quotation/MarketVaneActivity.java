/*
 * Shows a market screen with five tabs and can turn the visible tab's list into a shareable image.
 * onCreate reads the starting tab from the intent, builds one MarketVaneFragment per title and
 * binds a CommonNavigator title strip to the ViewPager, so swipes and title taps stay in step.
 * Tapping share asks the current fragment for its rows and fills a detached share layout with
 * those rows and the fragment's sort state. That layout is captured on a worker thread, saved as a
 * JPEG in the external cache and passed to ShareUtils. The worker reports back only through the
 * main-thread handler, which owns the loading dialog.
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
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.midenia.choiassociatedpress.AppManager;
import com.midenia.choiassociatedpress.AppConstants;
import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.share.ShareUtils;
import com.midenia.choiassociatedpress.common.util.BitmapUtils;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.common.util.DeviceUtils;
import com.midenia.choiassociatedpress.common.util.DialogUtils;
import com.midenia.choiassociatedpress.common.util.ForegroundMonitor;
import com.midenia.choiassociatedpress.common.share.HiddenShareActivity;
import com.midenia.choiassociatedpress.consult.widget.QuotationMarketPageTitleView;
import com.midenia.choiassociatedpress.main.LaunchActivity;
import com.midenia.choiassociatedpress.main.base.BaseActivity;
import com.midenia.choiassociatedpress.more.widget.SmartImageView;
import com.midenia.choiassociatedpress.quotation.adapter.QuotationPagerAdapter;
import com.midenia.choiassociatedpress.quotation.adapter.MarketVaneAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/** 市场风向标
 */
@SuppressLint("HandlerLeak")
public class MarketVaneActivity extends BaseActivity {
    private static final String LOG_TAG = "MarketVaneActivity";
    /**
     * Message codes for handler; the capture thread sends them so that dialog and toast work
     * happens on the main thread.
     */
    private static final int MSG_DISMISS_DIALOG = 1000;
    private static final int MSG_SHOW_DIALOG = 1001;
    private static final int MSG_PERMISSION_DENIED = 1002;

    /**
     * Intent extra key for the tab to open first; readIntentExtras reads it and
     * initIndicatorAndPager applies it once the adapter is set.
     */
    public static final String MARKET_FRAGMENT_INDEX = "market_fragment_index";
    /**
     * The order fixes each tab's index, which also indexes fragments and the AppConstants tip and
     * label arrays, so those arrays need at least five entries.
     */
    private static final String[] MARKET_TITLES = {"今日涨停", "打开涨停", "短线聚焦", "昨日涨停", "今日跌停"};

    public static final int MARKET_SORT_DEFAULT = 0;
    /* 排序方向 -1 降序 1 升序*/
    public static final int MARKET_SORT_DESC = -1;
    /**
     * setSortArrow checks only MARKET_SORT_DESC, so any other order value, including
     * MARKET_SORT_DEFAULT and MARKET_SORT_ASC, gets the up arrow.
     */
    public static final int MARKET_SORT_ASC = 1;

    // 排序列
    public static final int MARKET_SORT_BY_RADIO = 0;
    /**
     * Column codes come from the fragment's getSortColumn and are matched in highlightSortColumn;
     * a value outside 0 to 2 leaves every header plain.
     */
    public static final int MARKET_SORT_BY_LAST_BLANK = 1;
    public static final int MARKET_SORT_BY_BLANK_PERCENT = 2;

    private MagicIndicator indicator;
    private ViewPager viewPager;

    // 打开传进来的数据
    private int fragmentIndex = 0;

    // 分享图片路径
    private String shareImagePath;

    /**
     * The pager adapter gets this same list, so onShareClick can find the visible page's fragment
     * by pager position.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private QuotationPagerAdapter viewPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_vane_layout);

        // 初始化数据
        readIntentExtras();

        // init view
        initViews();
    }

    /**
     * A missing intent or extra leaves index 0, the first tab; the value is not range-checked here
     * before it reaches setCurrentItem.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            fragmentIndex = intent.getIntExtra(MARKET_FRAGMENT_INDEX, 0);
        }
    }

    /**
     * Order matters: initIndicatorAndPager builds the adapter from the fragments list, so
     * initFragments must fill it first.
     */
    private void initViews() {
        // 标题栏
        initTitleBar();

        initFragments();

        // 指示器与 ViewPager
        initIndicatorAndPager();
    }

    private void initTitleBar() {
        // 返回
        findViewById(R.id.common_withshare_top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((ImageView) findViewById(R.id.common_withshare_back_image)).setImageResource(CommonUtils.selectByThemeInt(R.drawable.arrow_white, R.drawable.arrow_black));

        // 标题
        ((TextView) findViewById(R.id.common_withshare_title)).setText("市场风向标");

        // 分享
        ((ImageView) findViewById(R.id.common_withshare_right_image)).setImageResource(CommonUtils.selectByThemeInt(R.drawable.video_share, R.drawable.share_white));
        findViewById(R.id.common_withshare_right_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onShareClick runs only when isFastClick returns false, so a burst of taps does
                // not start several dialogs and capture threads.
                if (!CommonUtils.isFastClick()){
                    onShareClick();
                }
            }
        });
    }

    // 初始化各页签 fragment
    private void initFragments() {
        // Clearing first keeps exactly one fragment per title if this runs again.
        if (fragments.size() > 0) {
            fragments.clear();
        }

        for (int i = 0; i < MARKET_TITLES.length; i++) {
            // Each fragment gets its tab position, e.g. 2 for the third title, which must match
            // its pager position.
            fragments.add(MarketVaneFragment.newInstance(i));
        }
    }

    private void initIndicatorAndPager() {
        indicator = findViewById(R.id.market_vane_indicator);
        viewPager = findViewById(R.id.market_vane_viewPage);

        // Both the pager and onShareClick read the same list, so fragments.get(i) is the page
        // shown at position i.
        viewPagerAdapter = new QuotationPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(viewPagerAdapter);

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return MARKET_TITLES.length;
            }

            // 点击移动到该title
            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Colors come from the skin resources each time a title view is built, so the
                // titles follow the active skin.
                QuotationMarketPageTitleView titleView = new QuotationMarketPageTitleView(MarketVaneActivity.this);
                titleView.setTitle(MARKET_TITLES[index]);
                titleView.setNormalColor(skin.support.content.res.SkinCompatResources.getColor(MarketVaneActivity.this, R.color.talk_main_tab_title_normal));
                titleView.setSelectedColor(skin.support.content.res.SkinCompatResources.getColor(MarketVaneActivity.this, R.color.talk_main_tab_title_selected));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is final so the listener can capture it; tapping a title pages to
                        // the matching fragment.
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                // MODE_EXACTLY keeps the line at the set 15 dp width instead of the title's width,
                // with 2 dp height and corner radius; the accelerate and decelerate interpolators
                // move its two ends at different speeds while it slides.
                indicator.setLineHeight(DensityUtils.dpToPx(MarketVaneActivity.this, 2.0f));
                indicator.setLineWidth(DensityUtils.dpToPx(MarketVaneActivity.this, 15.0f));
                indicator.setRoundRadius(DensityUtils.dpToPx(MarketVaneActivity.this, 2.0f));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                // getThemeColor chooses one of the two colors by the current theme.
                int color = CommonUtils.getThemeColor(context, R.color.skin_consult_hoteven_banner_line, R.color.skin_consult_hoteven_banner_line_white);
                indicator.setColors(color);
                return indicator;
            }
        });

        indicator.setNavigator(commonNavigator);
        // Binding lets the strip follow page scrolls; the setCurrentItem that follows moves the
        // pager and, through this binding, the strip to the requested tab.
        ViewPagerHelper.bind(this.indicator, viewPager);
        viewPager.setCurrentItem(fragmentIndex);
    }

    // 分享的数据处理
    private void onShareClick() {
        Log.d(LOG_TAG, "onShareClickEven");

        // No pages means nothing to look up by the pager position below.
        if (fragments == null || fragments.size() == 0) {
               return;
        }

        // 有无数据的判断
        final int  currentItem = viewPager.getCurrentItem();
        // The cast holds because initFragments fills the list only with MarketVaneFragment
        // instances.
        final MarketVaneFragment fragment = (MarketVaneFragment) fragments.get(currentItem);
        if (fragment == null) {
            return;
        }

        // The returned list is reused directly as the share adapter's data.
        final List<Object> list = fragment.lazyLoad();

        // Nothing is shared for a null or empty list, or for a list whose only element is a
        // String, which is treated as having no rows.
        if (list == null || list.size() == 0 || (list.size() == 1 && list.get(0) instanceof String)) {
            return;
        }

        // Inflated with no parent, so this view is never attached to the window; it exists only to
        // be drawn into a bitmap.
        final View shareView = View.inflate(this.mActivity, R.layout.share_market_vane_scrollview, null);

        final ScrollView scrollView = shareView.findViewById(R.id.sv_share);

        ((SmartImageView) shareView.findViewById(R.id.iv_share_bottom)).setRatio(4.12f);

        ((TextView) shareView.findViewById(R.id.marketVane_top_text)).setText(AppConstants.dailyLimitUpTips[currentItem]);
        ((TextView) shareView.findViewById(R.id.share_type_name)).setText(" " + MARKET_TITLES[currentItem]);

        // 标出当前的排序列
        highlightSortColumn(shareView, fragment.getSortColumn(), fragment.getSortOrder(), currentItem);

        // 分享的数据
        RecyclerView recycleView = shareView.findViewById(R.id.share_recyclerview);
        recycleView.setLayoutManager(new LinearLayoutManager((this)));
        recycleView.setAdapter(new MarketVaneAdapter(this, list));

        // The file name is fixed, so each share overwrites the image from the one before.
        shareImagePath = new File(getExternalCacheDir(), "cailianpress_share_image_market.jpeg").getPath();

        // Sent before the worker starts, so the show message is queued ahead of any dismiss the
        // thread sends and cannot arrive after it.
        handler.sendEmptyMessage(MSG_SHOW_DIALOG);

        captureAndShare(scrollView);
    }

    /**
     * Runs render, save and share in that order on a new thread; rendering failure, a null bitmap,
     * a save failure and completion each end by sending a handler message that closes the dialog.
     */
    private void  captureAndShare(final ScrollView scrollView){
        new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    // The indicator's measured width is passed as the render width, so the
                    // detached layout is drawn as wide as the on-screen tab strip.
                    bitmap = BitmapUtils.viewGroupToBitmap(scrollView, indicator.getMeasuredWidth());
                } catch (Exception e) {
                    handler.sendEmptyMessage(MSG_DISMISS_DIALOG);//生成失败
                    Log.d(LOG_TAG, "bitmap生成失败");
                    return;
                }
                if (bitmap == null) {
                    handler.sendEmptyMessage(MSG_DISMISS_DIALOG);
                } else {
                    Log.d(LOG_TAG, "run: bitmap生成");
                    try {
                        // A save failure recycles the bitmap and is reported with the
                        // missing-permission toast.
                        BitmapUtils.saveJpeg(bitmap, shareImagePath);
                    } catch (Exception e) {
                        bitmap.recycle();
                        handler.sendEmptyMessage(MSG_PERMISSION_DENIED);
                        return;
                    }
                    Log.d(LOG_TAG, "run: bitmap存储成功");
                    // Sharing starts only while the app is in the foreground and the top activity
                    // is something other than LaunchActivity; otherwise the file stays saved and
                    // the dialog just closes.
                    if (ForegroundMonitor.isAppInForeground(MyApplication.getApp())) {
                        Activity topActivity = AppManager.getTopActivity();
                        if (topActivity != null && !(topActivity instanceof LaunchActivity)) {
                            // On API 28 and later, when the device manufacturer matches this
                            // string, HiddenShareActivity is started before the share call.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && "HUAWEI".equals(DeviceUtils.getManufacturer())) {
                                MarketVaneActivity.this.startActivity(new Intent(MarketVaneActivity.this, HiddenShareActivity.class));
                            }
                            // The share is launched from the current top activity, which need not
                            // be this one, with the listener labelled by this screen's title.
                            ShareUtils.getInstance().createParams()
                                    .setImagePath(shareImagePath)
                                    .setSinaSlogan(getResources().getString(R.string.share_sina_slogen))
                                    .setShareListener(new ShareUtils.ShareListener(0, mActivity, "市场风向标"))
                                    .shareImage(topActivity, shareImagePath);
                        }
                    }
                    // ShareUtils was given the file path, not the bitmap, so the bitmap is
                    // recycled after shareImage returns.
                    bitmap.recycle();
                    handler.sendEmptyMessage(MSG_DISMISS_DIALOG);
                }
            }
        }.start();
    }

    // 处理点击后状态
    private void highlightSortColumn(View view, int clickType, int sortType, int currentIndex) {
        // Sets the two tab-dependent column headers from AppConstants by tab index, then bolds the
        // header of the active sort column and sets its arrow; e.g. clickType 2 with sortType -1
        // bolds the percent header and shows the down arrow.
        Log.d(LOG_TAG, "onShareClickEven 有数据！处理顶部的悬浮 选中 clickType=" + clickType + ",sortType=" + sortType + ",currentIndex="+ currentIndex);

        final TextView radioText = view.findViewById(R.id.tv_market_radio);
        final TextView lastBlanKText = view.findViewById(R.id.tv_market_last);
        final TextView blankPercentText = view.findViewById(R.id.tv_market_percent);
        final ImageView radioImg = view.findViewById(R.id.iv_market_price);
        final ImageView lasBlanKImg = view.findViewById(R.id.iv_market_last);
        final ImageView blankPercentImg = view.findViewById(R.id.iv_market_percent);

        // 按页签设置列标题
        final String[] lastLimitUpLabels = AppConstants.lastLimitUpStatusLabels;
        lastBlanKText.setText(lastLimitUpLabels[currentIndex]);

        final String[] limitUpBoardRatioLabels = AppConstants.limitUpIndicatorLabels;
        blankPercentText.setText(limitUpBoardRatioLabels[currentIndex]);

        Typeface boldTypeFace = Typeface.defaultFromStyle(Typeface.BOLD);
        // Only the active column is changed; the share view is freshly inflated, so the other
        // headers keep their layout defaults.
        switch (clickType) {
            case MARKET_SORT_BY_RADIO:
                radioText.setTypeface(boldTypeFace);
                setSortArrow(sortType, radioImg);
                break;
            case MARKET_SORT_BY_LAST_BLANK:
                lastBlanKText.setTypeface(boldTypeFace);// 加粗
                setSortArrow(sortType, lasBlanKImg);
                break;
            case MARKET_SORT_BY_BLANK_PERCENT:
                blankPercentText.setTypeface(boldTypeFace);// 加粗
                setSortArrow(sortType, blankPercentImg);
                break;
        }
    }

    //判断升降序,排序
    private void setSortArrow(int order, ImageView view) {
        // Each arrow has a light and dark variant, chosen by selectByThemeInt.
        view.setImageResource(order == MARKET_SORT_DESC ? CommonUtils.selectByThemeInt(R.drawable.quo_sticky_sort_down, R.drawable.quo_sticky_sort_down_white) : CommonUtils.selectByThemeInt(R.drawable.quo_sticky_sort_up, R.drawable.quo_sticky_sort_up_white));
    }

    // 分享的加载效果
    private Dialog loadingDialog = null;
    //Handler处理
    Handler handler = new Handler() {
        // Created as a field on the main thread with no looper given, so it handles messages there
        // even when the capture thread sends them.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DISMISS_DIALOG:
                    dismissDialog();
                    break;
                case MSG_SHOW_DIALOG:
                    // The reference is kept so a later dismiss message can close this dialog.
                    loadingDialog = DialogUtils.showShareProgressDialog(mActivity);

                    break;
                case MSG_PERMISSION_DENIED:
                    // The toast is shown before the dialog is closed.
                    Toast.makeText(mActivity, "缺少系统权限", Toast.LENGTH_SHORT).show();
                    dismissDialog();
                    break;
            }
        }
    };

    private void dismissDialog() {
        // The null check covers a dismiss that arrives when no dialog has been shown.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
