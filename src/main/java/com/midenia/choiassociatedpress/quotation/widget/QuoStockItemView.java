/*
 * Binds one QuoStocks row into five inflated text views: name, price, change ratio, and two value
 * columns. Price and ratio share a colour chosen from the trading status and the sign of the
 * change. For block-data rows the two value columns are formatted by a dispatch on blockId through
 * the set*Text helpers; other rows show headNum and cmc. applyHighlight runs last and bolds the
 * one column named by highlightColumn.
 */
package com.midenia.choiassociatedpress.quotation.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.AppConstants;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DateUtils2;
import com.midenia.choiassociatedpress.common.util.DecimalMath;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.quotation.bean.QuoStocks;
import com.midenia.choiassociatedpress.quotation.widget.charts.ChartFormatter;

public class QuoStockItemView extends LinearLayout {

    private TextView nameView, priceView, ratioView, flowView, valueView;

    /**
     * Shown for blank input, unknown blockIds and any parse failure.
     */
    private final String emptyText = "--";

    private Context context;

    public QuoStockItemView(Context context) {
        this(context, null);
    }

    public QuoStockItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuoStockItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.widget_quo_detail_list_item, this, true);

        nameView = (TextView) findViewById(R.id.widget_quo_stock_name);
        priceView = (TextView) findViewById(R.id.widget_quo_stock_price);
        ratioView = (TextView) findViewById(R.id.widget_quo_stock_radio);
        flowView = (TextView) findViewById(R.id.widget_quo_master_counts);
        valueView = (TextView) findViewById(R.id.widget_quo_stock_marketValue);
    }

    public void bindStock(int position, String highlightColumn, QuoStocks stock) {
        nameView.setText(stock.name);
        priceView.setText(CommonUtils.formatPrice(stock.last));
        int tmpColor;
        String tmpStr;
        // Any status other than "L" greys both price and ratio and hides the change as "-.--",
        // whatever its value.
        if (!"L".equals(stock.status)) {
            tmpColor = CommonUtils.getThemeColor(context, R.color.skin_common_grey, R.color.skin_common_grey_white);
            ratioView.setText("-.--");
        } else if (stock.change > 0) {
            tmpStr = "+" + DecimalMath.formatTwoDecimals(stock.change) + "%";
            ratioView.setText(tmpStr);
            tmpColor = CommonUtils.getThemeColor(context, R.color.skin_common_red, R.color.skin_common_red_white);
        } else if (stock.change < 0) {
            tmpStr = DecimalMath.formatTwoDecimals(stock.change) + "%";
            tmpColor = CommonUtils.getThemeColor(context, R.color.skin_common_green, R.color.skin_common_green_white);
            ratioView.setText(tmpStr);
        } else {
            tmpStr = DecimalMath.formatTwoDecimals(stock.change) + "%";
            tmpColor = CommonUtils.getThemeColor(context, R.color.skin_common_red, R.color.skin_common_red_white);
            ratioView.setText(tmpStr);
        }
        ratioView.setTextColor(tmpColor);
        priceView.setTextColor(tmpColor);
        // Block rows take column text from col1/col2 keyed by blockId; others use headNum
        // truncated to int and cmc formatted as an amount.
        if (stock.isWindBlockData) {
            setCol1Text(flowView, stock.col1, stock.blockId);
            setCol2Text(valueView, stock.col2, stock.blockId);
        } else {
            flowView.setText(String.valueOf((int) stock.headNum));
            valueView.setText(ChartFormatter.formatAmount(Double.valueOf(stock.cmc)));
        }
        applyHighlight(highlightColumn);
    }


    private void setCol1Text(TextView textView, String col1, String blockId) {

        Log.d("AAAA", "setWindBlockDataCol1Text col1=" + col1 + ",blockId=" + blockId);

        // Both blockId and col1 must be non-blank before dispatching; otherwise the placeholder is
        // shown.
        if (StringUtils2.isNotBlank(blockId) && StringUtils2.isNotBlank(col1)) {
            // Catches parse errors thrown by the helpers, so a malformed col1 shows the
            // placeholder instead of crashing the bind.
            try {
                if (blockId.equals(AppConstants.umengSubjectCls80412) || blockId.equals(AppConstants.umengSubjectCls80417) ||
                        blockId.equals(AppConstants.umengSubjectCls80429)) {
                    setIntText(col1, textView);
                } else if (blockId.equals(AppConstants.umengSubjectCls80413)) {
                    setTenShareText(col1, textView);
                } else if (blockId.equals(AppConstants.umengSubjectCls80419)) {
                    setPercentText(col1, textView);
                } else if (blockId.equals(AppConstants.umengSubjectCls80420) ||
                        blockId.equals(AppConstants.umengSubjectCls80415)) {
                    setCapText(textView, col1);
                } else if (blockId.equals(AppConstants.umengSubjectCls80418) ||
                        blockId.equals(AppConstants.umengSubjectCls80421)) {
                    setProfitText(textView, col1);
                } else if (blockId.equals(AppConstants.umengSubjectCls80422) ||
                        blockId.equals(AppConstants.umengSubjectCls80423)) {
                    setNumberText(col1, textView);
                } else if (blockId.equals(AppConstants.umengSubjectCls80416)) {
                    setVolumeText(col1, textView);
                } else {
                    textView.setText(emptyText);
                }
            } catch (Exception e) {
                textView.setText(emptyText);
            }
        } else {
            textView.setText(emptyText);
        }
    }

    private void setCol2Text(TextView textView, String col2, String blockId) {
        // Same dispatch pattern as setCol1Text but with its own table, so one blockId can format
        // col1 and col2 differently.
        if (StringUtils2.isNotBlank(blockId) && StringUtils2.isNotBlank(col2)) {
            try {
                if (blockId.equals(AppConstants.umengSubjectCls80412) || blockId.equals(AppConstants.umengSubjectCls80429)) {
                    setPercentText(col2, textView);
                } else if (blockId.equals(AppConstants.umengSubjectCls80416)) {
                    setVolumeText(col2, textView);
                } else if (blockId.equals(AppConstants.umengSubjectCls80413)) {
                    setVolumeOrReserve(col2, textView);
                } else if (blockId.equals(AppConstants.umengSubjectCls80417)) {
                    setAmountText(col2, textView);
                } else if (blockId.equals(AppConstants.umengSubjectCls80419)) {
                    setCapText(textView, col2);
                } else if (blockId.equals(AppConstants.umengSubjectCls80420) || blockId.equals(AppConstants.umengSubjectCls80418)
                        || blockId.equals(AppConstants.umengSubjectCls80421) || blockId.equals(AppConstants.umengSubjectCls80422)
                        || blockId.equals(AppConstants.umengSubjectCls80423) || blockId.equals(AppConstants.umengSubjectCls80415)) {
                    setCapText(textView, col2);
                } else {
                    textView.setText(emptyText);
                }
            } catch (Exception e) {
                textView.setText(emptyText);
            }
        } else {
            // When col2 is blank, the 80413 blockId shows "预案" rather than the placeholder; the
            // null check is needed because blank includes null.
            if (blockId != null && blockId.equals(AppConstants.umengSubjectCls80413)) {
                textView.setText("预案");
            } else {
                textView.setText(emptyText);
            }
        }
    }

    // 10转 col1
    private void setTenShareText(String col1, TextView textView) {
        if (StringUtils2.isNotBlank(col1)) {
            int length = col1.length();
            // Length picks the parse: "3" gives 10转30, a three-char value such as "1.5" gives
            // 10转15 via the int cast, and anything else keeps a decimal, e.g. "12" gives 10转120.0.
            if (length == 1) {
                int col = Integer.parseInt(col1) * 10;
                textView.setText("10转" + col);
            } else if (length == 3) {
                float col = Float.parseFloat(col1) * 10f;
                textView.setText("10转" + (int) col);
            } else {
                double col = Double.parseDouble(col1) * 10;
                textView.setText("10转" + (float) col);
            }
            // Parse failures skip this line and propagate to setCol1Text's catch, which shows the
            // placeholder.
            setTextSize12(textView);
        } else {
            textView.setText(emptyText);
        }

    }

    private void setIntText(String col, TextView textView) {
        if (StringUtils2.isNotBlank(col)) {
            // Decimal text such as "1.5" throws here and the caller shows the placeholder.
            int number = Integer.parseInt(col);
            textView.setText(number + "");
        } else {
            textView.setText(emptyText);
        }
    }

    private void setVolumeText(String col, TextView textView) {
        if (StringUtils2.isNotBlank(col)) {
            // col is taken as a long passed to DateUtils2.formatDate; non-numeric text throws to
            // the caller.
            long number = Long.parseLong(col);
            String time = DateUtils2.formatDate(number);
            textView.setText(time);
            setTextSize12(textView);
        } else {
            textView.setText(emptyText);
        }
    }

    /**
     * Unlike setVolumeText, the smaller size is applied even when the "预案" fallback is shown.
     */
    private void setVolumeOrReserve(String col, TextView textView) {
        if (StringUtils2.isNotBlank(col)) {
            long number = Long.parseLong(col);
            String time = DateUtils2.formatDate(number);
            textView.setText(time);
        } else {
            textView.setText("预案");
        }
        setTextSize12(textView);
    }

    private void setAmountText(String col, TextView textView) {
        if (StringUtils2.isNotBlank(col)) {
            long number = Long.parseLong(col);
            // Same long parse as setVolumeText but formatted as hour and minute.
            String time = DateUtils2.formatHourMinute(number);
            textView.setText(time);
            setTextSize12(textView);
        } else {
            textView.setText(emptyText);
        }
    }

    /**
     * setTextSize(float) reads its argument as sp, and the converted value is scaled by density
     * first; nothing in this class resets the size, so it stays on the view for later binds.
     */
    private void setTextSize12(TextView textView) {
        textView.setTextSize(DensityUtils.convertTextSize(context, 12f)
                * getResources().getDisplayMetrics().density);
    }

    private void setPercentText(String col, TextView textView) {
        if (StringUtils2.isNotBlank(col)) {
            double number = Double.parseDouble(col);
            // formatMoney output gets a literal "%", so col is taken as already being a
            // percentage.
            textView.setText(DecimalMath.formatMoney(number) + "%");
        } else {
            textView.setText(emptyText);
        }
    }

    private void setNumberText(String col, TextView textView) {
        if (StringUtils2.isNotBlank(col)) {
            double number = Double.parseDouble(col);
            textView.setText(DecimalMath.formatMoney(number));
        } else {
            textView.setText(emptyText);
        }
    }

    private void setCapText(TextView textView, String col2) {
        if (StringUtils2.isNotBlank(col2)) {
            double capEarnings = Double.parseDouble(col2);
            // Negatives are formatted from their absolute value and prefixed with "-", e.g. -1500
            // shows "-" plus formatAmount(1500).
            if (capEarnings >= 0) {
                textView.setText(ChartFormatter.formatAmount(Double.valueOf(capEarnings)));
            } else {
                String cap = ChartFormatter.formatAmount(Double.valueOf(Math.abs(capEarnings)));
                textView.setText("-" + cap);
            }
        } else {
            textView.setText(emptyText);
        }
    }

    private void setProfitText(TextView textView, String col) {
        if (StringUtils2.isNotBlank(col)) {
            try {
                // This helper catches its own parse error, so bad text shows "--" without reaching
                // setCol1Text's catch.
                double number = Double.valueOf(col);
                // Negative values show "亏损" and an exact 0 shows "--" instead of a number.
                if (number < 0) {
                    textView.setText("亏损");
                } else if (number == 0) {
                    textView.setText("--");
                } else {
                    String s = CommonUtils.formatTwoDecimals(number);
                    textView.setText(s);
                }
            } catch (NumberFormatException e) {
                textView.setText("--");
            }
        } else {
            textView.setText(emptyText);
        }
    }

    /**
     * 重置所有字体
     */
    private void resetTypefaces() {
        // reset all text view typefaces
        priceView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        // nameView is not included, so it keeps whatever typeface it has.
        ratioView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        flowView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        valueView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    /**
     * 设置加粗字体
     */
    private void setTextStyleBold(TextView view) {
        // resetTypefaces runs first in applyHighlight, so the typeface here is the non-null normal
        // default.
        if (!view.getTypeface().isBold()) {
            view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
    }

    private void applyHighlight(String highlightColumn) {
        // A blank key skips the reset as well, so any bold from an earlier bind stays on the view.
        if (!StringUtils2.isBlank(highlightColumn)) {
            resetTypefaces();
            // Unknown keys fall through with all four columns already reset to normal.
            switch (highlightColumn) {
                case "stock_price":
                    setTextStyleBold(priceView);
                    break;
                case "stock_ratio":
                    setTextStyleBold(ratioView);
                    break;
                case "stock_flow":
                    setTextStyleBold(flowView);
                    break;
                case "stock_value":
                    setTextStyleBold(valueView);
                    break;
            }
        }
    }

}
