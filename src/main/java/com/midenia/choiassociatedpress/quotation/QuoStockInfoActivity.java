/*
 * A two-tab screen that hosts the new issue calendar fragment and the recent listings fragment in
 * a ViewPager, with RadioLayout acting as the tab bar. The two controls are kept in step in both
 * directions: a pager page change selects the matching side of RadioLayout, and a tap on an
 * unselected tab moves the pager to that page. Page 0 corresponds to the left tab and every other
 * page to the right one.
 */
package com.midenia.choiassociatedpress.quotation;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.main.base.BaseActivity;
import com.midenia.choiassociatedpress.main.base.BaseFragment;
import com.midenia.choiassociatedpress.talk.adapter.SubjectTalkAdapter;
import com.midenia.choiassociatedpress.talk.widget.RadioLayout;

import java.util.ArrayList;
import java.util.List;

public class QuoStockInfoActivity extends BaseActivity {

    private ViewPager viewPager;
    private RadioLayout radioLayout;
    private QuoStockCalendarFragment calendarFragment;
    private QuoSubStockFragment subNewFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchased);
        // The shared layout's tab line is hidden on this screen.
        findViewById(R.id.tab_line).setVisibility(View.GONE);
        radioLayout = (RadioLayout) findViewById(R.id.radioLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        radioLayout.setLeftText("新股日历");
        radioLayout.setRightText("次新股");

        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuoStockInfoActivity.this.finish();
            }
        });

        List<BaseFragment> tabFragments = new ArrayList<>();
        if (calendarFragment == null) {
            calendarFragment = new QuoStockCalendarFragment();
        }
        if (subNewFragment == null) {
            subNewFragment = new QuoSubStockFragment();
        }
        // Insertion order fixes the page indexes, 0 for the calendar and 1 for recent listings,
        // which the left and right tab mapping below depends on.
        tabFragments.add(calendarFragment);
        tabFragments.add(subNewFragment);

        SubjectTalkAdapter tabFragmentAdapter = new SubjectTalkAdapter(getSupportFragmentManager(), tabFragments);
        viewPager.setAdapter(tabFragmentAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                switch (i) {
                    case 0:
                        radioLayout.selectLeft();
                        break;
                    // With two pages, the default branch covers page 1.
                    default:
                        radioLayout.selectRight();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        radioLayout.setOnTabClickListener(new RadioLayout.OnTabClickListener() {
            @Override
            public void onTabClick(int position, boolean isSelect) {
                // A tap on the tab that is already selected is ignored; the tab position is used
                // directly as the page index.
                if (!isSelect) {
                    viewPager.setCurrentItem(position);
                }
            }
        });
    }
}
