/*
 * A two-slot carousel that shows benchmark items two at a time and slides to the next pair every
 * tick. setList splits the list into pages of two and fills whichever layout is currently shown.
 * It starts the timer only when there is more than one page. Each tick writes the next page into
 * the hidden layout and slides both layouts by itemWidth. The layout roles then swap through
 * showFirstPage.
 */
package com.midenia.choiassociatedpress.rolling.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.logical.TickCounter;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.rolling.bean.FundBenchmarkBean;

import java.util.ArrayList;
import java.util.List;

public class ScrollLinearLayout extends LinearLayout {
    private TextView textView1;
    private TextView textView2;
    private TextView textView3;
    private TextView textView4;

    private LinearLayout layoutA;
    private LinearLayout layoutB;

    /**
     * Slide distance. It starts as screen width minus 93dp and is replaced by the measured width
     * in onMeasure.
     */
    private int itemWidth;

    /**
     * Index into pages; it survives setList calls unless it is past the end of the new list.
     */
    private int currentIndex = 0;

    /**
     * Each entry holds two items; the second slot is null when the list has an odd length.
     */
    private ArrayList<FundBenchmarkBean.BenchmarkItem[]> pages = new ArrayList<>();

    private TickCounter autoScrollTimer = new TickCounter(3000L, Integer.MAX_VALUE) {
        @Override
        public void onTick(int tickCounter) {
            // Wraps round, so with 3 pages the index goes 0, 1, 2, 0 and so on.
            currentIndex++;
            if (currentIndex >= pages.size()) {
                currentIndex = 0;
            }
            FundBenchmarkBean.BenchmarkItem[] items = pages.get(currentIndex);




            // When true, layoutA is showing. The next pair goes into layoutB's views, layoutA
            // slides from 0 to -itemWidth and layoutB slides from itemWidth to 0. The false branch
            // is the mirror image.
            if (showFirstPage) {
                setItemText(textView3, items[0]);
                setItemText(textView4, items[1]);
                firstOffset = 0;
                secondOffset = -itemWidth;
                thirdOffset = itemWidth;
                fourthOffset = 0;
            } else {
                setItemText(textView1, items[0]);
                setItemText(textView2, items[1]);
                firstOffset = itemWidth;
                secondOffset = 0;
                thirdOffset = 0;
                fourthOffset = -itemWidth;
            }


            ObjectAnimator.ofFloat(layoutA, "translationX", firstOffset, secondOffset).setDuration(500).start();
            ObjectAnimator.ofFloat(layoutB, "translationX", thirdOffset, fourthOffset).setDuration(500).start();


            // Flipped after the animations start, so the layout just filled counts as shown for
            // the next tick and for setList.
            showFirstPage = !showFirstPage;
        }

        @Override
        public void onFinish() {
            // Restarting on finish keeps the carousel looping after the tick count runs out.
            autoScrollTimer.reset();
            autoScrollTimer.startDelayed();
        }
    };

    public ScrollLinearLayout(Context context) {
        this(context, null);
    }

    public ScrollLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(R.layout.item_fund_tab_scroll, this);
        textView1 = view.findViewById(R.id.tv1);
        textView2 = view.findViewById(R.id.tv2);
        textView3 = view.findViewById(R.id.tv3);
        textView4 = view.findViewById(R.id.tv4);

        layoutA = view.findViewById(R.id.linear1);
        layoutB = view.findViewById(R.id.linear2);

        itemWidth = DensityUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, 93.0F);
    }

    /**
     * A null item clears the text; an item with empty type text returns early and leaves the old
     * text in place. The colour span starts at the length of the type text, so only the part after
     * it is red for benchmark zero or more and green when it is negative.
     */
    private void setItemText(TextView textView, FundBenchmarkBean.BenchmarkItem item) {
        if (item == null) {
            textView.setText(null);
            return;
        }
        String cs = item.getTypeText();
        if (TextUtils.isEmpty(cs)) return;
        if (item.benchmark >= 0) {
            SpannableStringBuilder sp = new SpannableStringBuilder(String.format(positiveFormat, cs, item.benchmark));
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.quotation_red));
            sp.setSpan(colorSpan, cs.length(), sp.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            textView.setText(sp);
        } else {
            SpannableStringBuilder sp = new SpannableStringBuilder(String.format(negativeFormat, cs, item.benchmark));
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.quotation_green));
            sp.setSpan(colorSpan, cs.length(), sp.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            textView.setText(sp);
        }
    }

    /**
     * Starts false, so the first setList fills textView3 and textView4 in layoutB.
     */
    private boolean showFirstPage;

    private int firstOffset;
    private int secondOffset;
    private int thirdOffset;
    private int fourthOffset;

    /**
     * Both formats are static, so all instances share them; each receives the type text and the
     * benchmark value.
     */
    public static String positiveFormat = "";
    public static String negativeFormat = "";

    /**
     * The timer stops before pages is cleared so no tick reads a list being rebuilt. For example,
     * 5 items give pages [0,1], [2,3] and [4,null]. An empty or null list leaves pages empty, the
     * views unchanged and the timer stopped.
     */
    public void setList(List<FundBenchmarkBean.BenchmarkItem> list) {
        autoScrollTimer.stop();
        pages.clear();
        if (list == null || list.size() == 0) return;
        for (int i = 0; i < list.size(); i += 2) {
            FundBenchmarkBean.BenchmarkItem[] items = new FundBenchmarkBean.BenchmarkItem[2];
            items[0] = list.get(i);
            if (i + 1 < list.size()) {
                items[1] = list.get(i + 1);
            }
            pages.add(items);
        }
        if (currentIndex >= pages.size()) {
            currentIndex = 0;
        }
        FundBenchmarkBean.BenchmarkItem[] items = pages.get(currentIndex);
        if (showFirstPage) {
            setItemText(textView1, items[0]);
            setItemText(textView2, items[1]);
        } else {
            setItemText(textView3, items[0]);
            setItemText(textView4, items[1]);
        }
        // A single page never auto-scrolls.
        if (pages.size() > 1) {
            autoScrollTimer.startDelayed();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        itemWidth = getMeasuredWidth();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only setList starts the timer, so scrolling does not resume on reattach until setList is
        // called again.
        autoScrollTimer.stop();
    }
}
