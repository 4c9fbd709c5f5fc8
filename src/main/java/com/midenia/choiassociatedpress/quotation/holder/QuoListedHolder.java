/*
 * Shows today's new stocks open for subscription and newly listed stocks as lines in a scrolling
 * text view, next to a looping Lottie icon. bind turns each group into lines of up to two names,
 * with subscription lines first, and shows a single fallback line when both groups are empty.
 * Tapping the row or the icon opens QuoStockInfoActivity behind a fast-click guard. The animation
 * file is picked from the theme skin once, when the holder is created.
 */
package com.midenia.choiassociatedpress.quotation.holder;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.common.widget.ScrollTextView;
import com.midenia.choiassociatedpress.quotation.QuoStockInfoActivity;
import com.midenia.choiassociatedpress.quotation.bean.StockDetail;
import com.midenia.choiassociatedpress.quotation.bean.ListedPurchaseBean;

import java.util.ArrayList;
import java.util.List;

@ItemLayout(layoutRes = R.layout.widget_quotation_listed)
public class QuoListedHolder extends BaseViewHolder<ListedPurchaseBean> {

    private ScrollTextView scrollText;
    private LottieAnimationView animationView;
    private Context context;
    /**
     * Lottie asset names. updateAnimation loads the white file when defaultSkin is true and the
     * black file otherwise.
     */
    private final static String whiteAnimFile = "quo_enter_animal_white.json";
    private final static String blackAnimFile = "quo_enter_animal_black.json";

    public QuoListedHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        scrollText = (ScrollTextView) findView(R.id.quotation_top_stock);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStockInfo();
            }
        });
        animationView = (LottieAnimationView) findView(R.id.quotation_top_right_icon);
        animationView.loop(true);
        animationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStockInfo();
            }
        });
        // Runs only in the constructor, so a skin change reaches the icon only when a new holder
        // is created.
        updateAnimation();
    }

    @Override
    public void bind(ListedPurchaseBean data, int position) {
        bindStocks(data);
    }

    private void bindStocks(ListedPurchaseBean detail) {
        List<SpannableString> scrollList = new ArrayList<>();
        // Both stock lists are read for their size, so neither may be null.
        ArrayList<StockDetail> pStocks = detail.purchaseStocks;
        if (pStocks.size() > 0) {
            scrollList = buildStockLines(scrollList, pStocks, 0);
        }
        ArrayList<StockDetail> lStocks = detail.listStocks;
        if (lStocks.size() > 0) {
            scrollList = buildStockLines(scrollList, lStocks, 1);
        }
        // The fallback line appears only when neither group produced a line.
        if (scrollList.size() == 0)
            scrollList.add(new SpannableString("今日暂无新股可认购或上市"));

        // Scrolling is stopped before the list is replaced and restarted afterwards, so the view
        // never scrolls through a list that is being swapped.
        scrollText.stopScroll();
        scrollText.setList(scrollList);
        scrollText.startScroll();
    }

    // Two stock names per line; the names are coloured red
    private List<SpannableString> buildStockLines(List<SpannableString> source,
                                                  ArrayList<StockDetail> stocks,
                                                  int stockType) {
        final String type = stockType == 0 ? "可申购" : "上市";

        int i = 0;
        while (i < stocks.size()) {
            StringBuilder line = new StringBuilder();
            line.append("今日 ").append(stocks.get(i).stockName);
            // With an odd count, the last line carries a single name.
            if ((i + 1) < stocks.size())
                line.append(" | ").append(stocks.get(i + 1).stockName);
            line.append(" ").append(type);

            SpannableString lineSpan = new SpannableString(line);
            // The span starts after the three-character leading prefix and ends before the space
            // and the type label. For names A and B with a two-character label, the line has 11
            // characters and the span covers indices 3 to 7, "A | B", separator included.
            lineSpan.setSpan(new ForegroundColorSpan(
                    CommonUtils.getThemeColor(context, R.color.skin_common_red, R.color.skin_common_red_white)),
                    3, line.length() - type.length() - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            source.add(lineSpan);

            i += 2;
        }

        return source;
    }

    /**
     * Opens the stock info screen with no extras, and ignores taps that come too quickly after the
     * last one.
     */
    private void openStockInfo() {
        if (!CommonUtils.isFastClick()) {
            Intent intent = new Intent(context, QuoStockInfoActivity.class);
            context.startActivity(intent);
        }
    }

    private void updateAnimation() {
        if (animationView != null) {
            if (ThemeSettings.defaultSkin)
                animationView.setAnimation(whiteAnimFile);
            else
                animationView.setAnimation(blackAnimFile);
            // A running animation is cancelled before the new file is played, so playback restarts
            // from its beginning.
            if (animationView.isAnimating())
                animationView.cancelAnimation();
            animationView.playAnimation();
        }
    }
}
