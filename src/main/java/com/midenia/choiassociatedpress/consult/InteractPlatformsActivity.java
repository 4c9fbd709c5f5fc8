/*
 * Runs the interactive platform screen: a two-page ViewPager with a MagicIndicator tab strip, plus
 * a keyword-adding fragment that stays attached in an overlay container but hidden. The pages are
 * appended to the same list the pager adapter and the navigator read, so the head list page always
 * sits at index 1. Tapping the edit box shows the keyword panel to logged-in users and opens the
 * login screen otherwise. The back arrow and the back key first hide a visible panel and refresh
 * the head list, and only then leave the screen. The time between onResume and onPause is sent as
 * an analytics event.
 */
package com.midenia.choiassociatedpress.consult;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.UserLoginActivity;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DateUtils2;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.consult.adapter.InteractPageAdapter;
import com.midenia.choiassociatedpress.consult.fragment.AddKeyWordsFragment;
import com.midenia.choiassociatedpress.consult.widget.InteractPageTitleView;
import com.midenia.choiassociatedpress.main.base.BaseFragmentActivity;
import com.midenia.choiassociatedpress.rolling.specialtopic.BaseScrollFragment;
import com.midenia.choiassociatedpress.vip.model.ProductDetail;
import com.midenia.choiassociatedpress.vip.fragment.InteractHeadListFragment;
import com.midenia.choiassociatedpress.vip.fragment.InteractListViewFragment;

import java.util.ArrayList;
import java.util.Date;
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

public class InteractPlatformsActivity extends BaseFragmentActivity
        implements ViewPager.OnPageChangeListener, View.OnClickListener {
    public static String TITLE = "title";
    public static String SUBSCRIBE_STATUS = "is_subscribe";

    private String logTag = "InteractPlatform";
    private final String shareArticleKey = "shareAritle";

    private LinearLayout tabLayout;
    private ViewPager viewPager;
    private EditText addFollowEditText;
    /**
     * Sized for two tabs; initTitleViews fills it by index from tabTitles, and the navigator's
     * getTitleView indexes it by page position, so tabTitles and the page count must both stay at
     * two.
     */
    private InteractPageTitleView[] titleViews = new InteractPageTitleView[2];
    private LinePagerIndicator linePagerIndicator;
    private String[] tabTitles = new String[]{"最新", "已关注"};

    public InteractPageAdapter interactPageAdapter;
    /**
     * This list is handed to InteractPageAdapter and read by the navigator's getCount; pages are
     * appended after the adapter is set, which is why notifyDataSetChanged follows.
     */
    private List<BaseScrollFragment> fragments = new ArrayList<>();
    private List<String> pageTitles = new ArrayList<>();

    private MagicIndicator magicIndicator;
    AddKeyWordsFragment addKeyWordsFragment;
    private FragmentManager fragmentManager;
    private Context hostContext;
    /**
     * Set in onResume and read in onPause to measure how long the screen was in front.
     */
    private Date lastResumeDate;
    private ListDataListener listDataListener;
    public String lastFragment;
    private InteractHeadListFragment headListFragment;
    private TextView titleTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostContext = this;
        setContentView(R.layout.activity_interact_platform);
        initViews();
    }

    /**
     * Casts fragments.get(1), so it must run after the head list fragment has been appended as the
     * second page, or the call fails with an index or cast exception. When that fragment reports
     * onDone, the tab row tells its parents not to intercept the touch events that follow.
     */
    private void bindHeadFragment() {
        InteractHeadListFragment fragment = (InteractHeadListFragment) fragments.get(1);
        fragment.setListener(new InteractHeadListFragment.HeadCallback() {
            @Override
            public void onDone() {
                tabLayout.requestDisallowInterceptTouchEvent(true);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(logTag, "onResume: act");
        lastResumeDate = new Date();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The DateUtils2.diffSeconds value is sent with an "s" suffix, so a result of 90 is
        // tracked as "90s".
        long duration = DateUtils2.diffSeconds(lastResumeDate, new Date());
        Map<String, Object> properties = new HashMap<>();
        properties.put("title", "互动平台");
        properties.put("time", duration + "s");
        AnalyticsTracker.trackEventObject(this, "interactive_platform", properties);
    }

    /**
     * The order matters: pages are added and bound before the navigator is built, and the title
     * views and indicator exist before setNavigator asks the adapter for them.
     */
    private void initViews() {
        addFollowEditText = (EditText) findViewById(R.id.addfollow_edittext);
        addFollowEditText.setOnClickListener(this);
        tabLayout = (LinearLayout) findViewById(R.id.rl_tab);
        titleTextView = (TextView) findViewById(R.id.common_withshare_title);
        titleTextView.setText("互动平台");
        ImageView leftBackImage = (ImageView) findViewById(R.id.common_withshare_back_image);
        if (ThemeSettings.defaultSkin) {
            leftBackImage.setImageResource(R.drawable.arrow_white);
        } else {
            leftBackImage.setImageResource(R.drawable.arrow_black);
        }

        LinearLayout leftLayout = (LinearLayout) findViewById(R.id.common_withshare_top_back);

        leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAddOrFinish();
            }
        });
        LinearLayout rightLayout = (LinearLayout) findViewById(R.id.common_withshare_right_layout);

        // INVISIBLE rather than GONE keeps the right-hand slot's space, so the title layout does
        // not shift.
        rightLayout.setVisibility(View.INVISIBLE);

        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        viewPager = (ViewPager) findViewById(R.id.vp_scroll);
        interactPageAdapter = new InteractPageAdapter(getSupportFragmentManager(), fragments, pageTitles);
        viewPager.setAdapter(interactPageAdapter);
        viewPager.addOnPageChangeListener(this);
        // Index 0 is the general list page; index 1 (below) is the head list that bindHeadFragment
        // and the refresh calls rely on.
        fragments.add(InteractListViewFragment.newInstance(null));
        if (headListFragment == null) {
            headListFragment = InteractHeadListFragment.newInstance("interact_has_head");
        }
        fragments.add(headListFragment);
        bindHeadFragment();
        interactPageAdapter.notifyDataSetChanged();
        // Both must run before setNavigator, because the navigator adapter returns the titleViews
        // and linePagerIndicator fields as they are at that time.
        initTitleViews();
        initIndicator();
        CommonNavigator commonNavigator = new CommonNavigator(hostContext);
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // With the two pages added above this returns 2, which matches the two entries in
                // titleViews.
                return fragments == null ? 0 : fragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                return titleViews[index];
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return linePagerIndicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Links pager scrolling and page changes to the indicator, so the tabs and the line follow
        // swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        fragmentManager = getSupportFragmentManager();
        // After recreation the FragmentManager may already hold the keyword fragment in
        // add_container; reusing it keeps a second copy from being added on top.
        if (addKeyWordsFragment == null) {
            addKeyWordsFragment = (AddKeyWordsFragment) fragmentManager.findFragmentById(R.id.add_container);
        }
        if (addKeyWordsFragment == null) {
            addKeyWordsFragment = AddKeyWordsFragment.newInstance();

            // the keyword fragment stays attached and is only shown when needed
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.add_container, addKeyWordsFragment);
            transaction.hide(addKeyWordsFragment);
            transaction.commit();
        }
    }

    private void initTitleViews() {
        for (int i = 0; i < tabTitles.length; i++) {
            titleViews[i] = new InteractPageTitleView(hostContext);
            titleViews[i].setTitle(tabTitles[i]);
            titleViews[i].setNormalColor(CommonUtils.getThemeColor(hostContext, R.color.skin_common_title,
                    R.color.skin_common_title_white));
            titleViews[i].setSelectedColor(CommonUtils.
                    getThemeColor(hostContext, R.color.skin_common_orange, R.color.skin_common_orange_white));
            // A final copy of the loop index lets each click listener jump to its own tab.
            final int index = i;

            titleViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPageTitleItemCheck(index);
                }
            });
        }
    }

    /**
     * MODE_EXACTLY draws the line at the fixed width set here (15dp wide, 3dp high) instead of the
     * tab width; the start and end interpolators shape how the line moves between tabs.
     */
    private void initIndicator() {
        linePagerIndicator = new LinePagerIndicator(hostContext);
        linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        linePagerIndicator.setLineHeight(DensityUtils.dip2px(hostContext, 3.0f));
        linePagerIndicator.setLineWidth(DensityUtils.dip2px(hostContext, 15.0f));
        linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
        linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
        linePagerIndicator.setColors(CommonUtils.
                getThemeColor(hostContext, R.color.skin_consult_hoteven_banner_line,
                        R.color.skin_consult_hoteven_banner_line_white));
    }

    /**
     * Index 1 selects the second page and any other value falls back to page 0, so 0 or an
     * out-of-range 5 both scroll to the first page.
     */
    public void onPageTitleItemCheck(int index) {
        int scrollIndex = 0;
        switch (index) {
            case 1:
                scrollIndex = 1;
                break;
        }

        viewPager.setCurrentItem(scrollIndex);
    }

    public void hideAddFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(addKeyWordsFragment);
        transaction.commit();

        // Reloads the head list page each time the keyword panel is hidden; the same three steps
        // appear in closeAddOrFinish and onKeyDown.
        headListFragment.refreshData();
        lastFragment = "addFragment";
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addfollow_edittext:
                Log.i(logTag, "onClick: addfollow_edittext");
                // Only logged-in users get the panel; otherwise the login screen opens and the
                // panel stays hidden.
                if (UserSession.isLoggedIn()) {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.show(addKeyWordsFragment);
                    transaction.commit();
                } else {
                    ActivityNavigator.startActivity(this, UserLoginActivity.class);
                }
                break;
        }
    }

    /**
     * Back arrow handler: a visible keyword panel is closed first, and the activity finishes only
     * when the panel is already hidden.
     */
    private void closeAddOrFinish() {
        if (addKeyWordsFragment != null && !addKeyWordsFragment.isHidden()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.hide(addKeyWordsFragment);
            transaction.commit();

            headListFragment.refreshData();
            lastFragment = "addFragment";
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key event is consumed (true) only when it closes the panel; otherwise the default
        // handling runs, which leaves the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (addKeyWordsFragment != null && !addKeyWordsFragment.isHidden()) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.hide(addKeyWordsFragment);
                transaction.commit();

                headListFragment.refreshData();
                lastFragment = "addFragment";

                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * The three page-change callbacks are empty; the activity registers as a listener but takes no
     * action on page changes.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    public void setListDataListener(ListDataListener listDataListener) {
        this.listDataListener = listDataListener;
    }

    public interface ListDataListener {
        void onDataReceived(ProductDetail productDetail);
    }
}
