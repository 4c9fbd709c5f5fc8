/*
 * Hosts a two-page detail screen for one stock or index code passed in the launching intent. The
 * code is lowercased both in newIntent and when it is read back, and isIndexCode then chooses
 * between an index fragment pair and a stock fragment pair, with the detail page first and the
 * news page second. A radio group switches the pager between those pages and shows the refresh
 * button only on the detail page. The refresh button spins its icon and asks the detail fragment
 * to reload.
 */
package com.midenia.choiassociatedpress.quotation;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.click.DebouncedClickListener;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.widget.NoScrollViewPager;
import com.midenia.choiassociatedpress.main.base.BaseActivity;
import com.midenia.choiassociatedpress.main.base.BaseFragment;
import com.midenia.choiassociatedpress.quotation.stockdetail.IndexDetailFragment;
import com.midenia.choiassociatedpress.quotation.stockdetail.IndexNewsFragment;
import com.midenia.choiassociatedpress.quotation.stockdetail.StockDetailFragment;
import com.midenia.choiassociatedpress.quotation.stockdetail.StockDetailPageAdapter;
import com.midenia.choiassociatedpress.quotation.stockdetail.StockNewsFragment;
import com.midenia.choiassociatedpress.search.SearchMainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个股详情
 */
public class StockDetailActivity extends BaseActivity {
    /**
     * Intent extra key for the stock or index code.
     */
    public static final String BUNDLE_STOCK_ID = "bundle_stock_id";
    /**
     * Known index codes; each one starts with sh00 or sz39, so isIndexCode treats all of them as
     * indices.
     */
    public static final String ID_HUSHENG300 = "sz399300";
    public static final String ID_SHANGZHENG50 = "sh000016";
    public static final String ID_ZHONGXIAOBAN = "sz399005";
    public static final String ID_CUANGYEBAN = "sz399006";
    public static final String ID_SHANGZHENG = "sh000001";
    public static final String ID_SHENCHENG = "sz399001";

    private ImageView backImageView;
    private ImageView searchImageView;
    private ImageView refreshImageView;
    private ObjectAnimator refreshAnim;
    private RadioGroup radioGroup;
    private NoScrollViewPager viewPager;
    private StockDetailPageAdapter adapter;

    private List<Fragment> fragments;
    private FragmentManager fragmentManager;

    private String stockId = ""; // 股票ID
    public String stockName; // 股票名称
    private boolean isIndex; //是否是指数
    /**
     * Passed to IndexDetailFragment when it is created; cleared once the user picks the info tab.
     */
    private boolean isIndexToTop;

    // 从其他页面跳转到个股页面
    public static Intent newIntent(@NonNull Context context, String id) {
        return newIntent(context, id, false);
    }

    public static Intent newIntent(@NonNull Context context, String id, boolean indexToTop) {
        // A null id becomes an empty string and the code is lowercased, so "SH600000" is passed as
        // "sh600000"; indexToTop is stored under index_totop.
        Intent intent = new Intent();
        if (id == null) {
            id = "";
        }
        intent.setClass(context, StockDetailActivity.class);
        // 股票代码全小写
        intent.putExtra(BUNDLE_STOCK_ID, id.toLowerCase());
        intent.putExtra("index_totop", indexToTop);
        return intent;
    }

    // 读取传入的参数值
    private void readIntent() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        // Without extras, stockId stays empty, which isIndexCode reports as not an index, so the
        // stock fragments are shown.
        if (extras != null) {
            // 股票代码全小写
            stockId = extras.getString(BUNDLE_STOCK_ID, "").toLowerCase();
            isIndexToTop = extras.getBoolean("index_totop", false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_detail_info);
        fragmentManager = getSupportFragmentManager();
        fragments = new ArrayList<>();

        // readIntent must run before initViews, since initViews decides isIndex from stockId and
        // builds the fragments.
        readIntent(); // 读取传入的参数值
        initViews(); // 初始化view
        bindListeners(); //绑定事件
    }

    private void initViews() {
        refreshImageView = (ImageView) findViewById(R.id.iv_refresh);
        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        searchImageView = (ImageView) findViewById(R.id.iv_search);
        backImageView = (ImageView) findViewById(R.id.iv_back);

        searchImageView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Opens search with the quotes source marker after a network check, and logs a
                // Search event tagged Quotes.
                Bundle bundle = new Bundle();
                bundle.putInt("from", SearchMainActivity.FROM_HANGQING);
                ActivityNavigator.startActivityWithNetworkCheck(mActivity, SearchMainActivity.class, bundle);
                Map<String, Object> eventParams = new HashMap<>();
                eventParams.put("SearchSource", "Quotes");
                AnalyticsTracker.trackEventWithParams(mActivity, "Search", eventParams);
            }
        });

        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        isIndex = isIndexCode();
        viewPager = ((NoScrollViewPager) findViewById(R.id.viewpager));
        setupFragments();
    }

    private void setupFragments() {
        // Page 0 is the detail fragment and page 1 the news fragment, which the radio handler and
        // the refresh button depend on; the adapter is created only on the first call.
        fragments.clear();
        if (isIndex) {
            fragments.add(IndexDetailFragment.newInstance(stockId, isIndexToTop));
            fragments.add(IndexNewsFragment.newInstance(stockId));
        } else {
            fragments.add(StockDetailFragment.newInstance(stockId));
            fragments.add(StockNewsFragment.newInstance(stockId));
        }
        if (adapter == null) {
            adapter = new StockDetailPageAdapter(fragmentManager, fragments);
            viewPager.setAdapter(adapter);
        }
    }


    private void bindListeners() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // bt_info shows page 0 and the refresh button; bt_news shows page 1, hides
                // refresh, and logs under index_details_module or stock_details_module depending
                // on isIndex.
                switch (checkedId) {
                    case R.id.bt_info:
                        isIndexToTop = false;
                        viewPager.setCurrentItem(0);
                        refreshImageView.setVisibility(View.VISIBLE);
                        break;
                    case R.id.bt_news:
                        viewPager.setCurrentItem(1);
                        refreshImageView.setVisibility(View.GONE);
                        Map<String, Object> eventParams = new HashMap<>();
                        if (isIndex) {
                            eventParams.put("position", "上方-新闻");
                            AnalyticsTracker.trackEventWithParams(mActivity, "index_details_module", eventParams);
                        } else {
                            eventParams.put("position", "上方-新闻");
                            AnalyticsTracker.trackEventWithParams(mActivity, "stock_details_module", eventParams);
                        }
                        break;
                }
            }
        });
        refreshImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRefreshAnimation();
                // Reload goes to page 0 only, and the cast requires that fragment to extend
                // BaseFragment.
                if (fragments != null && fragments.size() > 0) {
                    ((BaseFragment) fragments.get(0)).onReload();
                }
            }
        });
    }

    private void startRefreshAnimation() {
        // The animator is built once and reused; each call spins the icon a full 360 degrees over
        // 1000 ms, starting again from 0.
        refreshImageView.clearAnimation();
        if (refreshAnim == null) {
            refreshAnim = ObjectAnimator.ofFloat(refreshImageView, "rotation", 0.0f, 360f);
        }
        refreshAnim.setDuration(1000);
        refreshAnim.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the fragment references once the activity is destroyed.
        fragmentManager = null;
        fragments = null;
    }

    private boolean isIndexCode() {
        // Classifies by prefix: "sh000001" and "sz399006" are indices, "sz000001" and "sh600000"
        // are not, and an empty id is not.
        return stockId.toLowerCase().startsWith("sh00") || stockId.toLowerCase().startsWith("sz39");
    }
}
