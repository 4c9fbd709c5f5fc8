/*
 * Shows two pages, free talk and paid columns, in a NoScrollViewPager under a two-tab RadioLayout.
 * The starting page comes from the "pay_column_index" extra. There is no page-change listener, so
 * the tab highlight changes only at startup and on tab taps, which set the highlight themselves
 * and then move the pager. onResume records the time, and onPause sends an analytics event with
 * how many seconds the screen was shown.
 */
package com.midenia.choiassociatedpress.talk;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.DateUtils2;
import com.midenia.choiassociatedpress.main.base.BaseActivity;
import com.midenia.choiassociatedpress.main.base.BaseFragment;
import com.midenia.choiassociatedpress.quotation.widget.NoScrollViewPager;
import com.midenia.choiassociatedpress.talk.adapter.SubjectTalkAdapter;
import com.midenia.choiassociatedpress.talk.fragments.FreeTalkFragment;
import com.midenia.choiassociatedpress.talk.fragments.PayColumnFragment;
import com.midenia.choiassociatedpress.talk.widget.RadioLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 关注 话题
 */

public class SubjectTalkActivity extends BaseActivity {
    private RadioLayout tabLayout;
    private NoScrollViewPager viewPager;
    private FreeTalkFragment freeTalkFragment;
    private PayColumnFragment payColumnFragment;
    /**
     * Defaults to 0, the free talk page; 1 opens the paid column page.
     */
    int payColumnIndex;
    private Date resumeTime;

    @Override
    protected boolean isTransitionEnabled() {
        return false;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sujectoftalk);
        tabLayout = (RadioLayout) findViewById(R.id.subject_tabLayout);
        viewPager = (NoScrollViewPager) findViewById(R.id.allTalk_viewPager);
        ImageView backImg = (ImageView) findViewById(R.id.iv_back);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        payColumnIndex =  getIntent().getIntExtra("pay_column_index", 0);
        List<BaseFragment> fragmentList = new ArrayList<>();
        // The fields are still null on a fresh instance's onCreate, so new fragments are created
        // here.
        if(freeTalkFragment==null)
            freeTalkFragment = new FreeTalkFragment();
        if(payColumnFragment==null)
            payColumnFragment = new PayColumnFragment();
        // Adding order fixes indices 0 for free talk and 1 for paid columns, matching the left and
        // right tabs.
        fragmentList.add(freeTalkFragment);
        fragmentList.add(payColumnFragment);
        SubjectTalkAdapter subjectTalkAdapter = new SubjectTalkAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(subjectTalkAdapter);
        viewPager.setCurrentItem(payColumnIndex);
        // Only an index of 1 moves the highlight; any other value leaves the tab bar's initial
        // selection as it is, even when the pager was sent to that index.
        if(payColumnIndex == 1) {
            tabLayout.selectRight();
        }
        tabLayout.setOnTabClickListener(new RadioLayout.OnTabClickListener() {
            @Override
            public void onTabClick(int position, boolean isReClick) {
                // Position 0 selects the left tab and any other position selects the right tab, so
                // exactly one tab is highlighted.
                if(position == 0) {
                    tabLayout.selectLeft();
                    // isReClick means the current tab was tapped again. toFresh reloads that
                    // page; the setCurrentItem below then has no effect.
                    if(isReClick){
                        freeTalkFragment.toFresh();
                    }
                }else{
                    tabLayout.selectRight();
                    if(isReClick){
                        payColumnFragment.toFresh();
                    }
                }
                viewPager.setCurrentItem(position);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on every resume, so each visible stretch between resume and pause is measured on
        // its own.
        resumeTime = new Date();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The difference from resume to now is sent with an "s" suffix, so a value of 65 is
        // tracked as "65s".
        long   diff   =   DateUtils2.diffSeconds(resumeTime, new Date());
        Map<String, Object> params = new HashMap<>();
        params.put("time", diff + "s");
        params.put("title", "我的关注");
        // Sent under the event name "myconcer" with a fixed title and the visible time.
        AnalyticsTracker.trackEventObject(this, "myconcer", params);
    }
}
