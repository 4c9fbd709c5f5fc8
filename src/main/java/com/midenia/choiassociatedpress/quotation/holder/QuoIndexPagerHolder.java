/*
 * Shows a list of index quotes as pages in a ViewPager, with a circle indicator kept in step with
 * the pager. The page list is shared with the pager adapter; bind rebuilds it in place and then
 * notifies the adapter. Each page receives the quote list starting at index 0, 3 or 6, and the
 * second and third pages exist only when the list holds more than 3 or more than 6 quotes. Tapping
 * a circle moves the pager to that page.
 */
package com.midenia.choiassociatedpress.quotation.holder;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.quotation.adapter.QuoTopPagerAdapter;
import com.midenia.choiassociatedpress.quotation.bean.ShIndexQuote;
import com.midenia.choiassociatedpress.quotation.widget.CircleDicator;
import com.midenia.choiassociatedpress.quotation.widget.QuoTopPageItem;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator;

@ItemLayout(layoutRes = R.layout.widget_quotation_index)
public class QuoIndexPagerHolder extends BaseViewHolder<ArrayList<ShIndexQuote>> {

    private ViewPager viewPager;
    /**
     * This same list instance is held by pagerAdapter, so clearing and refilling it here changes
     * what the adapter shows once it is notified.
     */
    private List<QuoTopPageItem> pageItems;
    private QuoTopPagerAdapter pagerAdapter;
    private Context context;
    private CircleDicator dicator;

    public QuoIndexPagerHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        viewPager = (ViewPager) findView(R.id.quotation_viewPage);
        MagicIndicator mIndicator = (MagicIndicator) findView(R.id.magic_indicator);
        pageItems = new ArrayList<>();
        pagerAdapter = new QuoTopPagerAdapter(pageItems);
        viewPager.setAdapter(pagerAdapter);

        dicator = new CircleDicator(context);
        // Two circles stand in until the first bind sets the count from the actual pages.
        dicator.setCircleCount(2);
        dicator.setCircleColors(CommonUtils.getThemeColor(context,
                R.color.skin_common_orange, R.color.skin_common_orange_white),
                CommonUtils.getThemeColor(context,
                R.color.skin_quo_circle_bg, R.color.skin_quo_circle_bg));
        dicator.setCircleClickListener(new CircleNavigator.OnCircleClickListener() {
            @Override
            public void onClick(int position) {
                viewPager.setCurrentItem(position);
            }
        });
        mIndicator.setNavigator(dicator);
        // Links pager scrolling to the indicator so the highlighted circle follows swipes.
        ViewPagerHelper.bind(mIndicator, viewPager);
    }

    @Override
    public void bind(ArrayList<ShIndexQuote> data, int position) {
        // An empty list leaves the previous pages and circle count in place.
        if (data.size() > 0) {
            pageItems.clear();

            QuoTopPageItem page1 = new QuoTopPageItem(context);
            page1.setupData(data);
            pageItems.add(page1);
            // For example, 5 quotes give two pages, the second receiving indices 3 and 4. 8 quotes
            // give three pages, with slices starting at 3 and at 6.
            if (data.size() > 3) {
                QuoTopPageItem page2 = new QuoTopPageItem(context);
                page2.setupData(sliceFrom(3, data));
                pageItems.add(page2);
            }
            if (data.size() > 6) {
                QuoTopPageItem page3 = new QuoTopPageItem(context);
                page3.setupData(sliceFrom(6, data));
                pageItems.add(page3);
            }

            pagerAdapter.notifyDataSetChanged();
            pagerAdapter.setLoop(false);
            // The circle count is set after the pages are rebuilt, so it always equals the page
            // count.
            dicator.setCircleCount(pageItems.size());
        }
    }

    /**
     * Copies the elements from start to the end of the list into a new list. A start at or past
     * the size gives an empty list.
     */
    private ArrayList<ShIndexQuote> sliceFrom(int start, ArrayList<ShIndexQuote> data) {
        ArrayList<ShIndexQuote> subList = new ArrayList<>();
        for (int i = start; i < data.size(); i++) {
            subList.add(data.get(i));
        }
        return subList;
    }

}
