/*
 * Hosts two pages, purchased columns and purchased articles, in a ViewPager kept in step with a
 * two-tab RadioLayout. A tab tap either moves the pager or, when the listener reports onlyMe as
 * true, refreshes the fragment for that tab without changing page. Swiping the pager calls
 * onPageSelected, which moves the tab highlight, so tab and page stay matched in both directions.
 * The page shown first comes from the "tabIndex" extra that showActivity puts on the launch
 * Intent.
 */
package com.midenia.choiassociatedpress.talk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.main.base.BaseActivity;
import com.midenia.choiassociatedpress.main.base.BaseFragment;
import com.midenia.choiassociatedpress.talk.adapter.SubjectTalkAdapter;
import com.midenia.choiassociatedpress.talk.fragments.PurchasedArticleFragment;
import com.midenia.choiassociatedpress.talk.fragments.PurchasedColumnFragment;
import com.midenia.choiassociatedpress.talk.widget.RadioLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 已购买专栏与文章
 */
public class PurchasedActivity extends BaseActivity {
    private RadioLayout radioLayout;
    private ViewPager viewPager;
    /**
     * Held as fields so the tab listener can call refresh on them; both are created later in
     * onCreate, before any tap can reach that listener.
     */
    private PurchasedColumnFragment columnFragment;
    private PurchasedArticleFragment articleFragment;


    @Override
    protected boolean isTransitionEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchased);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        radioLayout = (RadioLayout) findViewById(R.id.radioLayout);
        radioLayout.setOnTabClickListener(new RadioLayout.OnTabClickListener() {
            @Override
            public void onTabClick(int index, boolean onlyMe) {
                // With onlyMe false the tap just switches page, and onPageSelected then updates
                // the highlight; with it true, index 0 refreshes the column page and any other
                // index refreshes the article page.
                if (!onlyMe) {
                    viewPager.setCurrentItem(index);
                } else {
                    if (index == 0) {
                        columnFragment.refresh();
                    } else {
                        articleFragment.refresh();
                    }
                }
            }
        });

        columnFragment = new PurchasedColumnFragment();
        articleFragment = new PurchasedArticleFragment();
        // The order of adds fixes the page indices: 0 is columns and 1 is articles, matching the
        // left and right tabs and the index passed by onTabClick.
        List<BaseFragment> fragmentList = new ArrayList<>();
        fragmentList.add(columnFragment);
        fragmentList.add(articleFragment);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new SubjectTalkAdapter(getSupportFragmentManager(), fragmentList));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only two pages exist, so position 0 selects the left tab and every other
                // position selects the right one.
                switch (position) {
                    case 0:
                        radioLayout.selectLeft();
                        break;
                    default:
                        radioLayout.selectRight();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The page listener is already registered, so a "tabIndex" of 1 fires onPageSelected and
        // also highlights the right tab; a missing extra falls back to 0.
        viewPager.setCurrentItem(getIntent().getIntExtra("tabIndex", 0));
    }

    public static void showActivity(Context context) {
        // Opens on the first page, the columns list.
        showActivity(context, 0);
    }

    /**
     * tabIndex is read back in onCreate and passed to setCurrentItem, so 1 opens the articles
     * page.
     */
    public static void showActivity(Context context, int tabIndex) {
        Intent intent = new Intent(context, PurchasedActivity.class);
        intent.putExtra("tabIndex", tabIndex);
        context.startActivity(intent);
    }
}
