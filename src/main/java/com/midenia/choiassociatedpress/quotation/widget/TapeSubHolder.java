/*
 * Binds a MarketOverview card made of an embedded web view, a Shanghai index quote, and a news
 * block about a plate or its stocks. bind sets up the QuoWebView once per holder. On later binds
 * it reloads a skin-specific URL only when ThemeSettings.defaultSkin differs from the value stored
 * in lastSkinBlack at the previous bind. bindShIndex then colors the index figures by the sign of
 * the change. bindNews picks a headline by priority: plate name, then first stock, then title,
 * else hidden. It also shows a brief and up to two stock rows built by bindStockRow. Where the
 * rows start depends on whether the headline used the first stock. Tap handlers open the index
 * detail, the plate detail or a stock's scheme URL, most behind a fast-click guard.
 */
package com.midenia.choiassociatedpress.quotation.widget;

import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.net.NullableDouble;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.AppInfoUtils;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DateUtils2;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.common.util.SchemeRouter;
import com.midenia.choiassociatedpress.quotation.bean.MarketOverview;
import com.midenia.choiassociatedpress.quotation.bean.PlateInfo;
import com.midenia.choiassociatedpress.quotation.bean.ShIndexQuote;
import com.midenia.choiassociatedpress.quotation.bean.StockFundFlow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * 看盘 holder
 */
@ItemLayout(layoutRes = R.layout.widget_tape_sub_layout)
public class TapeSubHolder extends BaseViewHolder<MarketOverview> {
    /**
     * Stays null until the first bind, and that null state is what marks one-time setup as not yet
     * done.
     */
    private QuoWebView webView;
    /**
     * Holds ThemeSettings.defaultSkin as it was at the end of the previous bind. It is compared at
     * the next bind to detect a skin change.
     */
    private boolean lastSkinBlack;

    public TapeSubHolder(View parent) {
        super(parent);
    }

    @Override
    public void bind(MarketOverview data, int position) {
        // On the first bind the web view is found, typed and loaded with its index page. Later
        // binds skip this and only check for a skin change.
        if (webView == null) {
            Log.d("QuoReadTapeSubHolder", "setContent 初始化");
            webView = findView(R.id.quo_tape_web_root);
            webView.setEguanType("kanPan");
            webView.loadIndexPage();
        } else {
            // A reload happens only when the skin flag changed. For example, a stored false and a
            // current true reload with skinMode=black.
            if (lastSkinBlack != ThemeSettings.defaultSkin) {
                // The URL is eventUrl followed by the version name with dots removed, then
                // "/sh000001/android" and a query carrying the token and skin mode. A version name
                // of "1.2.3" contributes "123".
                String originWebUrl = String.format(Locale.CHINA, "%s/%s/android?token=%s&skinMode=%s",
                        AppConfig.eventUrl + AppInfoUtils.getVersionName().replace(".", ""), "sh000001", UserSession.getToken(), ThemeSettings.defaultSkin ? "black" : "white");
                Log.d("QuoReadTapeSubHolder", "setContent 换肤了");
                if (StringUtils2.isNotBlank(originWebUrl)) {
                    if (webView.getWebView() != null) {
                        webView.getWebView().loadUrl(originWebUrl);
                    }
                }
            }

        }
        // This is recorded after the comparison above, so the next bind compares against this
        // bind's skin.
        lastSkinBlack = ThemeSettings.defaultSkin;
        View shOverview = findView(R.id.quo_tape_sub_top_layout);
        shOverview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("position", "看盘-全部异动");
                // The event is logged before the fast-click check, so rapid taps each log an event
                // but open the index detail only once.
                AnalyticsTracker.trackEventWithParams(getContext(), "shanghai_index", params);
                if (CommonUtils.isFastClick()) {
                    return;
                }
                ActivityNavigator.openStockDetailIndex(getContext());
            }
        });
        // A null shIndexData makes bindShIndex do nothing, leaving the index views as the previous
        // bind set them.
        bindShIndex(data.shIndexData);
        bindNews(data.tapTransactionObject);
    }


    private void bindShIndex(ShIndexQuote shIndexQuote) {
        if (shIndexQuote != null) {
            TextView quoTapeSubShLast = findView(R.id.quo_tape_sub_shLast);
            TextView quoTapeSubShRadio = findView(R.id.quo_tape_sub_shRadio);
            TextView quoTapeSubStockLeft = findView(R.id.quo_tape_sub_stock_left);
            TextView quoTapeSubStockRight = findView(R.id.quo_tape_sub_stock_right);
            TextView quoTapeSubStockName = findView(R.id.quo_tape_sub_stockName);
            View quoTapeSubStockLine = findView(R.id.quo_tape_sub_stock_line);

            // The default text is the change with a percent sign. Only the non-negative case below
            // adds a "+".
            String content = shIndexQuote.change + "%";
            int color;
            // change must be a non-null object. Its isNull flag selects grey, and otherwise the
            // sign selects red or green.
            if (shIndexQuote.change.isNull) {
                //如果是空
                color = CommonUtils.getThemeColor(getContext(), R.color.skin_common_grey, R.color.skin_common_grey_white);
            } else if (shIndexQuote.change.getBoxedValue() >= 0) {
                // Zero counts as a rise and gets the "+" prefix and red.
                content = "+" + shIndexQuote.change + "%";
                color = CommonUtils.getThemeColor(getContext(), R.color.skin_common_red, R.color.skin_common_red_white);

            } else {
                color = CommonUtils.getThemeColor(getContext(), R.color.skin_common_green, R.color.skin_common_green_white);
            }

            // Concatenating with "" turns the last price into text.
            quoTapeSubShLast.setText(shIndexQuote.last + "");
            // One color is applied to every index view, including the background of the separator
            // line.
            quoTapeSubShLast.setTextColor(color);
            quoTapeSubShRadio.setTextColor(color);
            quoTapeSubShRadio.setText(content);
            quoTapeSubStockLeft.setTextColor(color);
            quoTapeSubStockRight.setTextColor(color);
            quoTapeSubStockName.setTextColor(color);
            quoTapeSubStockLine.setBackgroundColor(color);
        }
    }

    private void bindNews(PlateInfo plateInfo) {
        // A null plateInfo hides the whole news block and returns before any other view is
        // touched. The next non-null bind makes it visible again.
        LinearLayout newsRootLayout = findView(R.id.quo_tape_news_root_layout);
        if (plateInfo == null) {
            newsRootLayout.setVisibility(View.GONE);
            return;
        } else {
            newsRootLayout.setVisibility(View.VISIBLE);
        }
        //时间
        TextView quoTapeTime = findView(R.id.quo_tape_time);
        //标题
        TextView quoTapeName = findView(R.id.quo_tape_name);
        //涨跌幅
        TextView quoTapePlateRise = findView(R.id.quo_tape_plate_radio);
        //新闻点击的layout
        LinearLayout quoTapeNewsLayout = findView(R.id.quo_tape_news_top_layout);
        //板块或个股，一个新闻点击的layout
        quoTapeNewsLayout.setVisibility(View.VISIBLE);

        quoTapeTime.setText(DateUtils2.formatHourMinute(plateInfo.ctime));
        String plateName = plateInfo.plateName;
        String plateCode = plateInfo.plateCode;
        String title = plateInfo.title;
        NullableDouble riseRatio = plateInfo.plateChange;
        // This neutral color is kept for the plate headline when the plate has no change value. It
        // is applied at the end of the plate branch.
        int colorId = CommonUtils.getThemeColor(getContext(), R.color.skin_9BA1A6_747474, R.color.skin_9BA1A6_747474_white);

        // The 48-character filter, the single line and the title color are restored on every bind,
        // because the branches below change these views.
        quoTapeName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(48)});
        //重置最大行和字体颜色
        quoTapeName.setMaxLines(1);
        quoTapeName.setTextColor(CommonUtils.getThemeColor(getContext(), R.color.skin_common_title,R.color.skin_common_title_white));
        // stockList must not be null. It feeds both the headline choice and the stock rows further
        // down.
        ArrayList<StockFundFlow> stockFundFlowList = plateInfo.stockList;

        int type = plateInfo.type;
        // A non-blank plate name wins, and the first stock then appears in the rows instead of the
        // headline.
        if (StringUtils2.isNotBlank(plateName)) {
            //优先级一，有板块名称显示板块
            quoTapeName.setText(plateName);
            quoTapePlateRise.setVisibility(View.VISIBLE);
            quoTapeName.setVisibility(View.VISIBLE);
            quoTapeName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
            // A null or null-flagged change hides the change view, and the neutral color stays.
            if (riseRatio != null && !riseRatio.isNull) {
                // Zero counts as a rise. The value is printed as it is, unlike bindStockRow, which
                // goes through formatTwoDecimals.
                if (riseRatio.value >= 0) {
                    colorId = CommonUtils.getThemeColor(getContext(), R.color.skin_common_red, R.color.skin_common_red_white);
                    quoTapePlateRise.setText("+" + riseRatio.value + "%");
                } else {
                    colorId = CommonUtils.getThemeColor(getContext(), R.color.skin_common_green, R.color.skin_common_green_white);
                    quoTapePlateRise.setText(riseRatio.value + "%");
                }

            } else {
                quoTapePlateRise.setVisibility(View.GONE);
            }
            //标题也是超链接，点击则进入板块详情
            quoTapeNewsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isFastClick()) {
                        return;
                    }

                    // A blank plateCode makes the tap do nothing. The analytics event is sent only
                    // when navigation follows.
                    if (StringUtils2.isNotBlank(plateCode)) {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("path", "行情-看盘");
                        AnalyticsTracker.trackEventWithParams(getContext(), "section_details", params);
                        ActivityNavigator.openQuotationDetail(getContext(), plateCode);
                    }
                }
            });
            quoTapeName.setTextColor(colorId);
            quoTapePlateRise.setTextColor(colorId);
        } else if (stockFundFlowList.size() > 0) {
            //优先级二，显示个股
            quoTapeName.setVisibility(View.VISIBLE);
            quoTapePlateRise.setVisibility(View.VISIBLE);
            // The first stock becomes the headline, so the rows below start from the second stock.
            StockFundFlow firstStockFundFlow = stockFundFlowList.get(0);
            bindRiseRange(quoTapeName, quoTapePlateRise, firstStockFundFlow);
            final String schemeStock = firstStockFundFlow.schema;

            quoTapeNewsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A missing scheme returns before the fast-click check, so such taps do not
                    // count toward the click throttle.
                    if (TextUtils.isEmpty(schemeStock)) {
                        return;
                    }
                    if (CommonUtils.isFastClick()) {
                        return;
                    }
                    SchemeRouter.openUrl(schemeStock, getContext());
                }
            });
        } else if (StringUtils2.isNotBlank(title)) {
            //优先级三，显示title
            quoTapeName.setVisibility(View.VISIBLE);
            // Only the title is shown here. The change view is hidden because a title has no
            // change value.
            quoTapeName.setText(title);
            quoTapePlateRise.setVisibility(View.GONE);
            quoTapeNewsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isFastClick()) {
                        return;
                    }
                    // The title headline opens the index detail, the same screen as the top
                    // overview.
                    ActivityNavigator.openStockDetailIndex(getContext());
                }
            });
        } else {
            //以上3个板块都不显示
            quoTapeName.setVisibility(View.GONE);
            // Hiding the news layout here is undone at the start of the next bind, which sets it
            // visible again.
            quoTapePlateRise.setVisibility(View.GONE);
            quoTapeNewsLayout.setVisibility(View.GONE);
        }
        String brief = plateInfo.brief;
        TextView quoTapeContent = findView(R.id.quo_tape_content);
        // The brief is limited to three lines with a trailing ellipsis, and it is hidden when
        // blank.
        quoTapeContent.setMaxLines(3);
        quoTapeContent.setEllipsize(TextUtils.TruncateAt.END);
        if (StringUtils2.isNotBlank(brief)) {
            quoTapeContent.setText(brief);
            quoTapeContent.setVisibility(View.VISIBLE);
        } else {
            quoTapeContent.setVisibility(View.GONE);
        }

        // This tap has no fast-click guard, unlike the other handlers.
        quoTapeContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openStockDetailIndex(getContext());
            }
        });

        LinearLayout quoTapeStocksLayout = findView(R.id.quo_tape_stocks_layout);
        LinearLayout quoTapeStocksLeft = findView(R.id.quo_tape_stocks_left);
        TextView quoTapeStocksLeftName = findView(R.id.quo_tape_stocks_left_name);
        TextView quoTapeStocksLeftRadio = findView(R.id.quo_tape_stocks_left_radio);
        LinearLayout quoTapeStocksRight = findView(R.id.quo_tape_stocks_right);
        TextView quoTapeStocksRightName = findView(R.id.quo_tape_stocks_right_name);
        TextView quoTapeStocksRightRadio = findView(R.id.quo_tape_stocks_right_radio);
        //个股List不为空
        if (stockFundFlowList.size() > 0) {
            // Without a plate, the headline already used stock 0. For example, three stocks fill
            // the rows with stocks 1 and 2, two stocks show only the left row, and one stock hides
            // the rows.
            if (StringUtils2.isBlank(plateName)) {
                //没有板块时第一个个股已显示在标题行，从第二个个股开始排
                if (stockFundFlowList.size() == 1) {
                    quoTapeStocksLayout.setVisibility(View.GONE);
                } else {
                    quoTapeStocksLayout.setVisibility(View.VISIBLE);
                    bindStockRow(quoTapeStocksLeft, quoTapeStocksLeftName, quoTapeStocksLeftRadio, stockFundFlowList.get(1));
                    if (stockFundFlowList.size() == 2) {
                        quoTapeStocksRight.setVisibility(View.GONE);
                    } else {
                        quoTapeStocksRight.setVisibility(View.VISIBLE);
                        bindStockRow(quoTapeStocksRight, quoTapeStocksRightName, quoTapeStocksRightRadio, stockFundFlowList.get(2));
                    }
                }

            } else {
                //有板块时从第一个个股开始排
                quoTapeStocksLayout.setVisibility(View.VISIBLE);
                // With a plate, the rows start at stock 0. A single stock hides the right row, and
                // stocks past index 1 are not shown.
                bindStockRow(quoTapeStocksLeft, quoTapeStocksLeftName, quoTapeStocksLeftRadio, stockFundFlowList.get(0));
                if (stockFundFlowList.size() == 1) {
                    quoTapeStocksRight.setVisibility(View.GONE);
                } else {
                    quoTapeStocksRight.setVisibility(View.VISIBLE);
                    bindStockRow(quoTapeStocksRight, quoTapeStocksRightName, quoTapeStocksRightRadio, stockFundFlowList.get(1));
                }
            }

        } else {
            // An empty list hides both rows.
            quoTapeStocksLayout.setVisibility(View.GONE);
        }

    }

    /**
     * The headline stock's name and change share one color, red by default, so a stock with a null
     * change keeps its name red.
     */
    private void bindRiseRange(TextView quoTapeName, TextView quoTapePlateRise, StockFundFlow stockFundFlow) {
        quoTapeName.setText(stockFundFlow.name);
        NullableDouble riseRange = stockFundFlow.RiseRange;
        int colorId = CommonUtils.getThemeColor(getContext(), R.color.skin_common_red, R.color.skin_common_red_white);
        // A null change hides only the change view. The caller set it visible just before, so the
        // hiding lasts for this bind only.
        if (riseRange.isNull) {
            quoTapePlateRise.setVisibility(View.GONE);
        } else if (riseRange.value >= 0) {

            // The raw value is printed with a "+" and a percent sign, with no decimal formatting.
            quoTapePlateRise.setText("+" + riseRange.value + "%");

        } else {
            quoTapePlateRise.setText(riseRange.value + "%");
            colorId = CommonUtils.getThemeColor(getContext(), R.color.skin_common_green, R.color.skin_common_green_white);
        }
        quoTapeName.setTextColor(colorId);
        quoTapePlateRise.setTextColor(colorId);

    }

    private void bindStockRow(LinearLayout row, TextView name, TextView rise, StockFundFlow stockFundFlow) {
        int colorId;
        String riseText;
        // The status check ignores case, and a null status fails it, because
        // equalsIgnoreCase(null) returns false. Either way the row shows "-.--" in grey.
        if (!"L".equalsIgnoreCase(stockFundFlow.status)) {
            riseText = "-.--";
            colorId = CommonUtils.getThemeColor(getContext(), R.color.skin_common_grey, R.color.skin_common_grey_white);
        } else {
            NullableDouble riseRange = stockFundFlow.RiseRange;
            // A listed stock with a null change is also shown as "-.--" in grey.
            if (riseRange.isNull) {
                riseText = "-.--";
                colorId = CommonUtils.getThemeColor(getContext(), R.color.skin_common_grey, R.color.skin_common_grey_white);
            } else if (riseRange.getBoxedValue() >= 0) {
                riseText = "+" + CommonUtils.formatTwoDecimals(stockFundFlow.RiseRange.getValue()) + "%";
                colorId = CommonUtils.getThemeColor(getContext(), R.color.skin_common_red, R.color.skin_common_red_white);
            } else {
                riseText = CommonUtils.formatTwoDecimals(stockFundFlow.RiseRange.getValue()) + "%";
                colorId = CommonUtils.getThemeColor(getContext(), R.color.skin_common_green, R.color.skin_common_green_white);
            }
        }
        // The name and the change share the color picked above.
        name.setTextColor(colorId);
        name.setText(stockFundFlow.name);

        rise.setTextColor(colorId);
        rise.setText(riseText);

        // The scheme is captured per row, so each row's tap opens its own stock through
        // SchemeRouter.
        final String schema = stockFundFlow.schema;
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty scheme returns before the fast-click check, so such a tap neither
                // navigates nor counts toward the click throttle.
                if (TextUtils.isEmpty(schema)) {
                    return;
                }
                if (CommonUtils.isFastClick()) {
                    return;
                }
                SchemeRouter.openUrl(schema, getContext());
            }
        });
    }

}
