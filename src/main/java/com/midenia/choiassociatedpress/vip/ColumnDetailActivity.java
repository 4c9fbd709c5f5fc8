/*
 * Drives the detail page of one VIP column. It reads the column id from the launching intent,
 * builds a RecyclerView whose single header holds the banner, description, free-article pager and
 * plate quote, and whose footer shows paging state. It then requests the column detail, and that
 * success callback starts the rest: it stores the ProductDetail and subscription type, queries
 * push topics, starts the plate-quote polling and binds the header, free items and first article
 * page. Scrolling to the bottom pages more articles using the last item's sortScore, and pulling
 * down reloads the detail. Follow, push and purchase actions call remote APIs or
 * BindColumnTopicTask, while EventBus login and payment events trigger a refresh; callbacks share
 * fields such as columnType, followStatus, pushEnabled and isPullToRefresh.
 */
package com.midenia.choiassociatedpress.vip;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.request.RequestOptions;
import com.midenia.choiassociatedpress.AppManager;
import com.midenia.choiassociatedpress.GlideHelper;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.UserLoginActivity;
import com.midenia.choiassociatedpress.account.common.IntHolder;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.net.callback.ActionCallback;
import com.midenia.choiassociatedpress.common.net.callback.ListCallback;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.error.FailureResult;
import com.midenia.choiassociatedpress.common.network.UrlBuilder;
import com.midenia.choiassociatedpress.common.recycle.BaseRecycleAdapter;
import com.midenia.choiassociatedpress.common.recycle.SingleItemAdapter;
import com.midenia.choiassociatedpress.common.recycle.base.RecycleViewHolder;
import com.midenia.choiassociatedpress.common.recycle.wrapper.HeaderFooterRecycleAdapter;
import com.midenia.choiassociatedpress.common.share.HiddenShareActivity;
import com.midenia.choiassociatedpress.common.share.ShareUtils;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DateUtils2;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.common.util.DeviceUtils;
import com.midenia.choiassociatedpress.common.util.LastUpdateHelper;
import com.midenia.choiassociatedpress.common.util.SectionPrefs;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.common.widget.circleImageView.CircleImageView;
import com.midenia.choiassociatedpress.consult.widget.jdsjlzx.progressindicator.AVLoadingIndicatorView;
import com.midenia.choiassociatedpress.main.MainTabActivity;
import com.midenia.choiassociatedpress.main.base.BaseActivity;
import com.midenia.choiassociatedpress.quotation.QuotationApi;
import com.midenia.choiassociatedpress.quotation.bean.TopMasterBean;
import com.midenia.choiassociatedpress.quotation.widget.charts.ChartFormatter;
import com.midenia.choiassociatedpress.rolling.data.IndexValue;
import com.midenia.choiassociatedpress.rolling.push.GetPushTopicLoader;
import com.midenia.choiassociatedpress.rolling.push.TopicUtils;
import com.midenia.choiassociatedpress.rolling.widget.NormalDialog;
import com.midenia.choiassociatedpress.rolling.widget.ptr.PtrDepthCustomHeader;
import com.midenia.choiassociatedpress.rolling.widget.ptr.PtrFrameLayout;
import com.midenia.choiassociatedpress.rolling.widget.ptr.PtrHandlerUtils;
import com.midenia.choiassociatedpress.rolling.widget.ptr.PtrRefreshHandler;
import com.midenia.choiassociatedpress.talk.widget.SubjectQuoView;
import com.midenia.choiassociatedpress.vip.event.VipFlagEvent;
import com.midenia.choiassociatedpress.vip.event.VipPairEvent;
import com.midenia.choiassociatedpress.vip.event.VipReadEvent;
import com.midenia.choiassociatedpress.vip.event.VipSignalEvent;
import com.midenia.choiassociatedpress.vip.event.VipTextEvent;
import com.midenia.choiassociatedpress.vip.model.FreeTopItem;
import com.midenia.choiassociatedpress.vip.model.ProductDetail;
import com.midenia.choiassociatedpress.vip.model.SubscribedArticle;
import com.midenia.choiassociatedpress.vip.vipchange.BindColumnTopicTask;
import com.midenia.choiassociatedpress.vip.vipchange.VipEllipsizingView;
import com.midenia.choiassociatedpress.vip.vipchange.VipTextSpans;
import com.midenia.choiassociatedpress.vip.widget.ControlSlipScrollView;
import com.midenia.choiassociatedpress.vip.widget.VipFreePagerView;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import platform.util.DateFormatter;
import platform.util.ImageLoader;
import platform.util.NetworkUtil;
import platform.util.SharedPrefs;

public class ColumnDetailActivity extends BaseActivity {
    /**
     * Values that columnType takes from detail.isSubscribe: 0 is an unbought column and 1 a bought
     * one. Only initBuyLayoutClick compares against this constant; the other checks use the
     * literals 0 and 1.
     */
    public static final int VIP_COLUMN_NO_BUY = 0;
    public static final int VIP_COLUMN_BUY = 1;
    /**
     * Intent extra keys read by readIntent; callers must put the column id under VIP_COLUMN_ID or
     * no detail request is ever made.
     */
    public static final String VIP_COLUMN_ID = "column_id";
    public static final String VIP_COLUMN_TITLE = "column_title";
    public static final String PATH_KEY = "path_key";
    private static final String TAG = "ColumnDetailActivity";
    /**
     * The only message code the handler acts on. scheduleQuoHide and cancelQuoHide use the literal
     * 0, which equals this value.
     */
    private static final int DEFAULT_CODE = 0;
    /**
     * Backing list shared with itemAdapter. bindSubscribedArticles replaces its contents and
     * paging appends to it. Adapter positions are one higher than indexes here because of the
     * header, hence the position - 1 lookups.
     */
    private ArrayList<SubscribedArticle> items = new ArrayList<SubscribedArticle>();
    /**
     * Replaced by reference in bindFreeTopItems and indexed by the pager's click position, so it
     * must stay the same list the pager was set up with.
     */
    private ArrayList<FreeTopItem> freeTopItems = new ArrayList<FreeTopItem>();
    private SingleItemAdapter<SubscribedArticle> itemAdapter;
    /**
     * Wraps itemAdapter with exactly one header (the column banner) and one footer (load-more
     * row); it must be notified alongside itemAdapter whenever items changes.
     */
    private HeaderFooterRecycleAdapter headerFooterAdapter;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private RelativeLayout loadingRoot;
    private View footerView;
    private AVLoadingIndicatorView loadingIndicator;
    /**
     * When non-empty, onPause sends it as the analytics source together with the time spent on the
     * page.
     */
    public String path_value;//从哪个位置进入到此页面
    /**
     * When true, exitPage clears every activity except MainTabActivity and opens that screen with
     * tab index 2 instead of just finishing.
     */
    public boolean backHomeVip;
    private String columnTitle = "";
    private CircleImageView headImage;
    private TextView buyNumView;
    private TextView followNumView;
    private TextView priceView;
    private TextView expiryDataView;
    private TextView titleView;
    private TextView headerTitleView;
    /**
     * Receives the full slogan only so that its measured height can be read after layout; that
     * height minus descView's two-line height decides how far the header expands.
     */
    private TextView descMeasureView;

    private RelativeLayout subTopLayout;
    private LinearLayout bottomLayout;
    private LinearLayout numberLayout;
    private LinearLayout expiryLayout;
    private LinearLayout footerLoadMoreLayout;
    private ImageView focusIcon;
    private ImageView descIcon;
    private ImageView topBgImage;
    private ImageView shareImage;
    private ImageView backImage;
    private TextView descView;
    private LinearLayout descIconLayout;
    private LinearLayout buyLayout;
    private TextView loadMoreView;
    private ProgressBar footerProgress;
    private RelativeLayout topLayout;
    private ValueAnimator headAnimator;
    private TextView bottomFontView;
    private PtrDepthCustomHeader ptrHeader;
    private PtrFrameLayout ptrFrame;
    private ImageView renewIcon;
    private ControlSlipScrollView scrollView;
    private VipFreePagerView freePagerView;
    /**
     * Local follower count shown in followNumView; raised or lowered by one after each successful
     * follow or unfollow without a new detail request.
     */
    private int followCount;
    private String columnId;
    private LinearLayout loadingFailedView;
    private ValueAnimator buyNumAnimator;
    private ValueAnimator followNumAnimator;
    /**
     * True while a pull or event-triggered refresh is in flight and cleared in the detail
     * request's onFinish; while set, the slogan is not re-measured and the blurred banner is not
     * reloaded.
     */
    private boolean isPullToRefresh = false;
    /**
     * Guards against overlapping page requests: cleared before a page request starts and set back
     * to true in that request's onFinish.
     */
    private boolean canLoadMore = true;
    private String columnName;
    /**
     * Collapsed header height in dp. Converted to pixels, it is also the scroll distance over
     * which the top bar fades in. The expanded height in animateHeadHeight is derived from it.
     */
    private int headerHeightDp = 180;
    private ImageView pushIcon;
    private ProductDetail productDetail;
    /**
     * 1 when the user follows the column; toggleFollow flips it before the server call returns.
     */
    private int followStatus;
    private String detailId;
    private int productId;
    private int columnType;
    /**
     * Id of the article whose single purchase is pending, or 0. Payment events reopen it, and
     * other clicks reset it so a stale id is not reopened.
     */
    private int singlePayArticleId;
    private SubjectQuoView quoView;
    /**
     * Block code from the detail; a blank value hides the quote view and stops the polling.
     */
    private String plateCode;
    /**
     * descMeasuredHeight is the full slogan height, descInitHeight the two-line height; both are
     * in pixels and only their difference is used by animateHeadHeight.
     */
    private int descMeasuredHeight;
    private int descInitHeight;
    // 定时刷新板块行情
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Message 0 reloads the plate quote only while the quote view is visible. A successful
            // reload schedules the next message, so this forms a 5-second refresh loop during
            // trading time.
            switch (msg.what) {
                case DEFAULT_CODE:
                    if (null != quoView && quoView.getVisibility() == View.VISIBLE) {
                        loadPlateQuotes(plateCode);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Named after this class; holds only the "updated_at" label that the pull header shows on the
     * next visit.
     */
    private SharedPrefs prefs;
    /**
     * Per-column flags keyed by column id; initViews writes false for the column being opened.
     */
    private SharedPrefs redDotPrefs;
    private boolean pushEnabled;
    /**
     * Night do-not-disturb setting from the push-topic response, passed unchanged to every
     * BindColumnTopicTask. It stays 0 until that response arrives.
     */
    private int doNotDisturb;
    /**
     * Set on every resume so that onPause can report how long this visit lasted.
     */
    private Date resumeTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_colum_detail_layout);

        prefs = new SharedPrefs(this, getClass().getName());
        EventBus.getDefault().register(this);
        redDotPrefs = new SharedPrefs(this, "vip_column_reddot");

        readIntent();
        initViews();

        if (StringUtils2.isNotBlank(columnId)) {
            loadColumnDetail(columnId);
        }
    }

    @Override
    protected void onResume() {
        // Push topics are re-read each time the page returns to the foreground. Before the detail
        // has loaded this call does nothing, and the detail callback issues it again.
        super.onResume();
        loadPushTopics();
        resumeTime = new Date();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports only when an entry source was given. The duration is whole seconds between
        // resume and pause, so a visit paused 45 seconds after resuming sends time "45".
        if (!TextUtils.isEmpty(path_value)) {
            long duration = DateUtils2.diffSeconds(resumeTime, new Date());
            Map referParams = new HashMap<String, String>();
            referParams.put("SearchSource", path_value);
            referParams.put("column", columnName);
            referParams.put("time", duration + "");
            referParams.put("title", columnName);
            AnalyticsTracker.trackEventObject(mActivity, "vip_column_homepage", referParams);
        }
    }

    private void loadPushTopics() {
        // Needs both a logged-in user and a loaded productDetail; handlePushTopics also needs
        // columnType, which the detail sets.
        if (UserSession.isLoggedIn() && productDetail != null) {
            new GetPushTopicLoader() {

                @Override
                protected void onPostExecute(String result) {
                    handleResult(result);
                }

                @Override
                protected void handleResult(String result) {
                    // errorMessage belongs to the loader. Only a non-blank result with no error
                    // reaches handlePushTopics, so a failed query leaves push state and the icon
                    // as they were.
                    if (StringUtils2.isNotBlank(result) && errorMessage == null) {
                        handlePushTopics(result);
                    }
                }
            }.execute();
        }
    }

    /**
     * Matches each returned topic against the bare column id and "focus_featured_" + id, and the
     * meaning depends on columnType. For an unbought column the bare id leads to
     * subscribePushTopic and the focus topic marks push on. For a bought column the bare id marks
     * push on and the focus topic leads to unsubscribePushTopic. Example: id "12", columnType 1,
     * topics ["12", "focus_featured_12"] sets pushEnabled and hands the focus topic on. The icon
     * is refreshed only when the list is non-empty.
     */
    private void handlePushTopics(String result) {
        JSONObject jsonObject = JSON.parseObject(result);
        doNotDisturb = jsonObject.getIntValue("doNotDisturbAtNight");
        JSONArray topics = jsonObject.getJSONArray("topics");
        if (topics != null && topics.size() > 0) {
            for (int i = 0; i < topics.size(); i++) {
                String topicStr = topics.getString(i);
                String topic1 = columnId + "";
                String topic2 = "focus_featured_" + columnId;
                if (columnType == 0) {
                    if (topic1.equals(topicStr)) {
                        subscribePushTopic();
                    } else if (topic2.equals(topicStr)) {
                        pushEnabled = true;
                    }
                } else {
                    if (topic1.equals(topicStr)) {
                        pushEnabled = true;
                    } else if (topic2.equals(topicStr)) {
                        unsubscribePushTopic();
                    }
                }
            }

            updatePushIcon(pushEnabled);
        }
    }

    private void updatePushIcon(boolean enabled) {
        if (enabled) {
            pushIcon.setImageResource(R.drawable.vip_column_push_icon);
        } else {
            pushIcon.setImageResource(R.drawable.vip_column_no_push_icon);
        }
    }

    private void subscribePushTopic() {
        // A uid of -1 skips the call, so without a push uid no topic change is sent.
        int uid = TopicUtils.getUid();
        if (uid != -1) {
            String topic = columnId + "";
            // The last argument is false, the same value setPushEnabled passes when turning push
            // off. If the task reports an error, pushEnabled is cleared, but the icon is not
            // redrawn here.
            new BindColumnTopicTask(uid, topic, doNotDisturb, false) {

                @Override
                protected void onPostExecute(String result) {
                    onBindResult(result);
                }

                @Override
                protected void onBindResult(String result) {
                    if (!isCancelled()) {
                        if (StringUtils2.isNotBlank(errorMessage)) {
                            pushEnabled = false;
                        }
                    }
                }
            }.execute();
        }
    }

    private void unsubscribePushTopic() {
        // Same uid guard as subscribePushTopic. It targets the "focus_featured_" topic with false
        // as the last argument and changes no local state on either outcome.
        int uid = TopicUtils.getUid();
        if (uid != -1) {
            String topic = "focus_featured_" + columnId;
            new BindColumnTopicTask(uid, topic, doNotDisturb, false) {

                @Override
                protected void onPostExecute(String result) {
                    onBindResult(result);
                }

                @Override
                protected void onBindResult(String result) {
                    if (!isCancelled()) {
                        if (StringUtils2.isNotBlank(errorMessage)) {
                        }
                    }
                }
            }.execute();
        }
    }

    private void bindPushTopic(String topic) {
        int uid = TopicUtils.getUid();
        if (uid != -1) {
            String tp = "" + topic;
            new BindColumnTopicTask(uid, tp, doNotDisturb, true) {

                @Override
                protected void onPostExecute(String result) {
                    onBindResult(result);
                }

                @Override
                protected void onBindResult(String result) {
                    if (!isCancelled()) {
                        if (StringUtils2.isNotBlank(errorMessage)) {
                            pushEnabled = false;
                        } else {
                            pushEnabled = true;
                        }
                    }
                }
            }.execute();
        }
    }


    /**
     * Lets event-triggered reloads behave like a pull refresh: the slogan is not re-measured, the
     * banner is not reloaded and the description collapses back to two lines.
     */
    private void markRefreshing() {
        isPullToRefresh = true;
        collapseDesc();
    }

    /**
     * Any extra may be absent. Then columnId is null and nothing loads, columnTitle is null and
     * the title stays empty, and backHomeVip defaults to false.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            columnId = intent.getStringExtra(VIP_COLUMN_ID);
            columnTitle = intent.getStringExtra(VIP_COLUMN_TITLE);
            path_value = intent.getStringExtra(PATH_KEY);
            backHomeVip = intent.getBooleanExtra("backHomeVip", false);
        }
    }

    /**
     * Order matters: initTopBar must run before the scroll listener uses topLayout, and
     * initAdapter must run before initRecyclerHeaders wraps itemAdapter. The header height in
     * pixels is computed once and captured by the listener.
     */
    private void initViews() {
        initPtrHeader();
        initTopBar();//顶部
        initLoadingFailed();
        initBottomBar();//底部
        loadingRoot = (RelativeLayout) findViewById(R.id.avi_loading_root);
        loadingRoot.setVisibility(View.VISIBLE);
        descMeasureView = (TextView) findViewById(R.id.common_withImage_column_descMeasure);
        updateLoadingBackground();
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi_loading);
        layoutManager = new LinearLayoutManager(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(layoutManager);
        initAdapter();
        initRecyclerHeaders();
        recyclerView.setAdapter(headerFooterAdapter);
        final int headerHeight = DensityUtils.dp2px(this, headerHeightDp);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Once the header row (position 0) is off screen the bar is forced fully opaque.
                // Otherwise the header's scrolled distance drives the fade.
                int position = layoutManager.findFirstVisibleItemPosition();
                if (position > 0) {
                    updateTopBarAlpha(headerHeight, headerHeight);
                } else {
                    updateTopBarAlpha(getScollYDistance(position), headerHeight);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging fires only when scrolling has stopped and the list cannot scroll further
                // down, so a fling triggers at most one request per stop.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                    Log.d(TAG, canLoadMore + "");
                    if (canLoadMore) {
                        canLoadMore = false;
                        if (StringUtils2.isNotBlank(columnId) && items.size() > 0) {
                            // The cursor for the next page is the sortScore of the last loaded
                            // article, so items must stay in server order.
                            String sort_id = items.get(items.size() - 1).sortScore + "";
                            loadSubscribedArticles(columnId, sort_id);
                        }
                    }
                }
            }
        });

        // Announces with VipTextEvent that this column was opened and clears its red-dot flag so
        // it is not shown again.
        if (StringUtils2.isNotBlank(columnId)) {
            EventBus.getDefault().post(new VipTextEvent(columnId));
            redDotPrefs.putBoolean(columnId, false);
        }
    }

    private void initPtrHeader() {
        ptrFrame = (PtrFrameLayout) findViewById(R.id.ptr);
        ptrHeader = new PtrDepthCustomHeader(this);
        // Restores the last saved "updated_at" label so the header shows the previous refresh time
        // before any pull.
        ptrHeader.setLabels(LastUpdateHelper.getPullLabel(this), prefs.getString("updated_at", ""));
        ptrFrame.setEnabledNextPtrAtOnce(true);
        ptrFrame.disableWhenHorizontalMove(true);
        ptrFrame.setHeaderView(ptrHeader);
        ptrFrame.addPtrUIHandler(ptrHeader);
        ptrFrame.setKeepHeaderWhenRefresh(true);
        ptrFrame.setPtrHandler(new PtrRefreshHandler() {
            @Override
            public boolean canRefresh(PtrFrameLayout frame, View content, View header) {
                int position = layoutManager.findFirstVisibleItemPosition();
                if (getScollYDistance(position) == 0) {
                    return !PtrHandlerUtils.canChildScrollUp(scrollView);
                }
                return PtrHandlerUtils.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshAction(PtrFrameLayout frame) {
                Log.d(TAG, "onRefreshBegin 需要加载数据时触发");
                isPullToRefresh = true;
                String lastUpdateLabel = getString(R.string.common_updated_at, DateFormatter.formatNow("yyyy-MM-dd HH:mm"));
                ptrHeader.setSubPullLabel(lastUpdateLabel);
                prefs.putString("updated_at", lastUpdateLabel);
                loadColumnDetail(columnId);
                collapseDesc();
            }
        });
    }

    /**
     * The error view is made visible only here, when there is no network at startup. A tap retries
     * only with network and a column id, and debounces fast repeated taps.
     */
    private void initLoadingFailed() {
        loadingFailedView = (LinearLayout) findViewById(R.id.loading_failed_error);
        loadingFailedView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!CommonUtils.isFastClick()) {
                    boolean isNetwork = NetworkUtil.isNetworkAvailable(ColumnDetailActivity.this);
                    if (isNetwork && StringUtils2.isNotBlank(columnId)) {
                        loadColumnDetail(columnId);
                        loadingFailedView.setVisibility(View.GONE);
                    }
                }
            }
        });
        if (!NetworkUtil.isNetworkAvailable(this)) {
            loadingFailedView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shrinks subTopLayout to the base header height, shows the expand icon and passes false to
     * scrollView.setNeedDisallowParent; expandDesc mirrors this with the shrink icon and true.
     * descView's max lines, set by the animation listener, records which state is showing.
     */
    private void collapseDesc() {
        animateHeadHeight(subTopLayout, false);
        descIcon.setImageResource(R.drawable.column_desc_explan);
        scrollView.setNeedDisallowParent(false);
    }

    private void expandDesc() {
        animateHeadHeight(subTopLayout, true);
        descIcon.setImageResource(R.drawable.column_desc_shrink);
        scrollView.setNeedDisallowParent(true);
    }

    private void updateLoadingBackground() {
        // The loading overlay background follows the current skin: one color for the default skin,
        // the white variant otherwise.
        if (ThemeSettings.defaultSkin) {
            loadingRoot.setBackgroundResource(R.color.skin_common_loading_bg_color);
        } else {
            loadingRoot.setBackgroundResource(R.color.skin_common_loading_bg_color_white);
        }
    }

    private void initAdapter() {
        itemAdapter = new SingleItemAdapter<SubscribedArticle>(ColumnDetailActivity.this, R.layout.widget_vip_columnitem_layout, items) {
            @Override
            protected void convertItem(RecycleViewHolder holder, SubscribedArticle data, int position) {
                Log.d(TAG, "onItemClick position=" + position);
                ColumnDetailActivity.this.bindItem(holder, data, position);
            }
        };

        // The click position counts the header row, so article index is position - 1.
        // singlePayArticleId is reset so a later payment event does not reopen an earlier article.
        itemAdapter.setListener(new BaseRecycleAdapter.ItemEventListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position, long id) {
                singlePayArticleId = 0;
                openSingleArticle(items.get(position - 1).getId());
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position, long id) {
                return false;
            }
        });
    }

    private void hideLoading() {
        loadingRoot.setVisibility(View.GONE);
        loadingIndicator.hide();
    }

    /**
     * Shared by first load, pull refresh, retry and event refreshes. On success productDetail must
     * be stored before loadPushTopics, which returns early without it, and the subscription type
     * must be set before the header is bound. A failure only hides the loading overlay, so earlier
     * content stays on screen.
     */
    private void loadColumnDetail(String columnId) {
        ResultCallback2<ProductDetail> result2 = new ResultCallback2<ProductDetail>() {
            @Override
            public void onSuccess(@NonNull ProductDetail detail) {
                detailId = detail.id + "";
                hideLoading();
                productDetail = detail;
                columnType = detail.isSubscribe;
                loadPushTopics();
                productId = detail.productId;
                footerView.setVisibility(View.VISIBLE);
                plateCode = detail.plateCode;
                loadPlateQuotes(plateCode);
                bindColumnDetail(detail);
                bindFreeTopItems(detail.freeTop);
                bindSubscribedArticles(detail.subscribedList);
            }

            @Override
            protected void onFailure(FailureResult failureResult) {
                super.onFailure(failureResult);
                hideLoading();
            }

            // The pull animation is ended and isPullToRefresh cleared here rather than in
            // onSuccess, so refresh-sensitive steps in bindColumnDetail can still see the flag.
            @Override
            public void onFinish() {
                super.onFinish();
                if (ptrFrame != null) {
                    ptrFrame.refreshComplete();
                }
                isPullToRefresh = false;
            }
        };
        VipApi.getColumnDetail(columnId, result2);

    }

    /**
     * A blank plate hides the quote view and drops any pending refresh message. Otherwise only the
     * first returned entry is shown and the next refresh is scheduled. An empty list or a null
     * first entry hides the view; no failure handler is overridden.
     */
    private void loadPlateQuotes(String plate) {
        if (StringUtils2.isBlank(plate)) {
            quoView.setVisibility(View.GONE);
            cancelQuoHide();
        } else {
            QuotationApi.getBlockTopic(plate, new ListCallback<TopMasterBean>() {
                @Override
                public void onSuccess(@NonNull ArrayList<TopMasterBean> dataList) {
                    if (dataList.size() > 0) {
                        TopMasterBean data = dataList.get(0);
                        if (data != null) {
                            quoView.setVisibility(View.VISIBLE);
                            quoView.setplateData(data);
                            scheduleQuoHide();
                        } else {
                            quoView.setVisibility(View.GONE);
                        }
                    } else {
                        quoView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Only during trading time, posts message 0 after 5000 ms; the handler then calls
     * loadPlateQuotes again, which reschedules. The loop ends outside trading time, when the view
     * is hidden, or in onDestroy.
     */
    private void scheduleQuoHide() {
        if (CommonUtils.isTradingTime()) {
            handler.sendEmptyMessageDelayed(0, 5000);
        }
    }

    private void cancelQuoHide() {
        if (handler != null) {
            handler.removeMessages(0);
        }
    }

    /**
     * Appends one page after the given cursor. An empty page shows the end-of-list text, but
     * canLoadMore is still restored in onFinish, so the next bottom scroll asks again. A failure
     * shows the retry text and keeps existing items.
     */
    private void loadSubscribedArticles(String columnId, String sort_id) {
        VipApi.loadColumnDetail(columnId, sort_id, new ListCallback<SubscribedArticle>() {
            @Override
            public void onStart() {
                super.onStart();
                footerProgress.setVisibility(View.VISIBLE);
                loadMoreView.setText(R.string.load_ing);
            }

            @Override
            public void onSuccess(@NonNull ArrayList<SubscribedArticle> dataList) {
                footerProgress.setVisibility(View.GONE);
                if (dataList.size() > 0) {
                    loadMoreView.setText(R.string.load_more);
                    items.addAll(dataList);
                    itemAdapter.notifyDataSetChanged();
                    headerFooterAdapter.notifyDataSetChanged();
                } else {
                    loadMoreView.setText(R.string.load_more_bottom);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                canLoadMore = true;
            }

            @Override
            protected void onFailure(FailureResult failureResult) {
                super.onFailure(failureResult);
                footerProgress.setVisibility(View.GONE);
                loadMoreView.setText(R.string.load_more_fail);
            }
        });
    }

    /**
     * Fills the header from the detail. The push icon shows if the user follows or has bought the
     * column. An unbought column (columnType 0) gets the price bar, follow button and counters
     * animated up from zero. A bought one gets the expiry date in red and a renew button instead.
     * The follow icon is redrawn last from followStatus.
     */
    private void bindColumnDetail(ProductDetail detail) {
        ImageLoader.load(headImage, detail.img, CommonUtils.selectByThemeInt(R.drawable.default_news_small, R.drawable.default_news_small_white));
        loadHeadImage(detail.img, topBgImage);
        columnName = detail.title;
        titleView.setText(columnName);
        followNumView.setVisibility(View.VISIBLE);
        headerTitleView.setText(columnName);
        String slogan = detail.slogan;
        // A blank slogan hides the expand icon so the description cannot be toggled; descView
        // keeps whatever text it had.
        if (StringUtils2.isNotBlank(slogan)) {
            descView.setText(detail.slogan);
            descIconLayout.setVisibility(View.VISIBLE);
        } else {
            descIconLayout.setVisibility(View.GONE);
        }
        updateSlogan(slogan);
        followCount = detail.followNum;
        followStatus = detail.isFollow;
        columnType = detail.isSubscribe;
        if (followStatus == 1 || columnType == 1) {
            pushIcon.setVisibility(View.VISIBLE);
        } else {
            pushIcon.setVisibility(View.GONE);
        }
        if (columnType == 0) {//非订阅状态
            bottomLayout.setVisibility(View.VISIBLE);
            String column = detail.title + "";
            String price = detail.price;
            bottomFontView.setText(column);
            priceView.setText(price);
            numberLayout.setVisibility(View.VISIBLE);
            focusIcon.setVisibility(View.VISIBLE);
            expiryLayout.setVisibility(View.GONE);
            renewIcon.setVisibility(View.GONE);
            animateFollowCount(followCount);
            animateBuyCount(detail.buyNum);
        } else {
            bottomLayout.setVisibility(View.GONE);
            numberLayout.setVisibility(View.GONE);
            focusIcon.setVisibility(View.GONE);
            expiryLayout.setVisibility(View.VISIBLE);
            renewIcon.setVisibility(View.VISIBLE);
            String expirations = detail.expiryDate + "";
            SpannableString spannableString = new SpannableString(expirations);
            // The color span covers the whole expiry string, so the entire date is drawn in the
            // highlight color.
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.skin_EA4149)), 0,
                    expirations.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            expiryDataView.setText(TextUtils.concat("", spannableString, ""), TextView.BufferType.SPANNABLE);
        }
        updateFollowIcon();
    }

    /**
     * Runs only on a non-refresh load. It resets descView to two lines and records its current
     * height, then measures the full slogan in descMeasureView after the next layout pass via
     * post. A pull refresh therefore keeps the heights from the first load.
     */
    private void updateSlogan(String slogan) {
        Log.i(TAG, "dealSloganHeight isPulltoRefresh=" + isPullToRefresh);
        if (!isPullToRefresh) {
            descView.setMaxLines(2);
            descInitHeight = descView.getHeight();
            descMeasureView.setText(slogan);
            descMeasureView.post(new Runnable() {
                @Override
                public void run() {
                    descMeasuredHeight = descMeasureView.getMeasuredHeight();
                    Log.i(TAG, "getMeasuredHeight=" + descMeasuredHeight + ",descInitHegit=" + descInitHeight);
                }
            });
        }
    }

    private void updateFollowIcon() {
        if (followStatus == 1) {
            focusIcon.setImageResource(R.drawable.vip_delete_foucs_icon);
        } else {
            focusIcon.setImageResource(R.drawable.vip_add_foucs_icon);
        }
    }

    /**
     * Reloading is skipped during refresh because the banner image is assumed unchanged. The
     * isDestroyed guard matters because this runs from a network callback that may arrive after
     * the activity is gone, and Glide rejects loads for a destroyed activity. The image is
     * center-cropped and blurred with radius 25.
     */
    private void loadHeadImage(String headUrl, ImageView headView) {
        if (isPullToRefresh) {
            return;
        }
        if (isDestroyed()) {
            return;
        }
        // 进行毛玻璃处理
        GlideHelper.requestManagerOf(this).load(headUrl).centerCrop().apply(RequestOptions.bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(25))).into(headView);
    }

    /**
     * A null or empty list hides the pager. Otherwise the list is kept by reference so pager
     * clicks can look up article ids.
     */
    private void bindFreeTopItems(ArrayList<FreeTopItem> dataList) {
        if (dataList != null && dataList.size() > 0) {
            freePagerView.setVisibility(View.VISIBLE);
            freeTopItems = dataList;
            freePagerView.setupData(freeTopItems);
            freePagerView.notifyDataChanged();
        } else {
            freePagerView.setVisibility(View.GONE);
        }
    }

    /**
     * An empty first page hides the load-more footer but leaves earlier items in place. A
     * non-empty page replaces all items, so a refresh discards previously paged articles.
     */
    private void bindSubscribedArticles(ArrayList<SubscribedArticle> dataList) {
        if (dataList.size() == 0) {
            footerLoadMoreLayout.setVisibility(View.GONE);
        } else {
            footerLoadMoreLayout.setVisibility(View.VISIBLE);
            items.clear();
            items.addAll(dataList);
            itemAdapter.notifyDataSetChanged();
            headerFooterAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Estimates vertical scroll by assuming every row above has this view's height: height *
     * position - top. For the header (position 0) it is just -top, so a header whose top is at
     * -200 px gives 200. It returns 0 when the view is not laid out, for example an empty list.
     */
    public int getScollYDistance(int position) {
        View firstVisbView = layoutManager.findViewByPosition(position);
        if (null == firstVisbView) {
            return 0;
        }
        return firstVisbView.getHeight() * position - firstVisbView.getTop();
    }

    private void initTopBar() {
        titleView = (TextView) findViewById(R.id.common_withshare_title);
        titleView.setText(columnTitle);
        backImage = (ImageView) findViewById(R.id.common_withshare_back_image);
        shareImage = (ImageView) findViewById(R.id.common_withshare_right_image);
        topLayout = (RelativeLayout) findViewById(R.id.common_withshare_top_layout);
        // The listener does nothing; it only makes the bar consume taps.
        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {}
        });
        // The bar's background drawable gets its alpha changed by updateTopBarAlpha, so a color
        // drawable must be set here before any scroll.
        topLayout.setBackgroundColor(CommonUtils.getThemeColor(this, R.color.skin_main_tab_bottom_bar, R.color.skin_main_tab_bottom_bar_white));
        findViewById(R.id.common_withshare_top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage();
            }
        });

        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareColumn();
            }
        });

    }

    /**
     * Builds a fresh Toast with the centered custom layout for every call instead of reusing one.
     */
    public void showToast(String toast) {
        Toast tempToast = new Toast(this);
        View toastView = View.inflate(this, R.layout.toast_center, null);
        ((TextView) toastView.findViewById(R.id.tv_content)).setText(toast);
        tempToast.setView(toastView);
        tempToast.setGravity(Gravity.CENTER, 0, 0);
        tempToast.show();
    }


    /**
     * With backHomeVip set it clears every activity except MainTabActivity and opens tab 2. If
     * this is the task root it starts MainTabActivity without finishing. Otherwise it simply
     * finishes.
     */
    private void exitPage() {
        if (backHomeVip) {
            AppManager.finishAllExcept(MainTabActivity.class);
            IndexValue indexValue = new IndexValue(2);
            MainTabActivity.showActivity(this, indexValue);
        } else if (isTaskRoot()) {
            Intent intent = new Intent(this, MainTabActivity.class);
            startActivity(intent);
        } else {
            finish();
        }
    }

    private void initBottomBar() {
        bottomLayout = (LinearLayout) findViewById(R.id.column_bottom);
        priceView = (TextView) findViewById(R.id.common_bottom_price);
        bottomFontView = (TextView) findViewById(R.id.common_bottom_font);
        // Tapping the purchase bar clears any pending single-article purchase and, after the
        // fast-click check, goes to the column pay page as a new purchase.
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                singlePayArticleId = 0;
                if (!CommonUtils.isFastClick()) {
                    trackSubscribeClick(false);
                }
            }
        });
    }

    /**
     * Fades the top bar in over alphaDistance pixels. Example with alphaDistance 540: a distance
     * of 200 gives background alpha (200/540)*255 = 94 and title alpha 0.37, and because 200 is
     * under half (270) the white icons are used. At 270 or more the theme icons are used, and at
     * 540 or more everything is fully opaque. Math.abs keeps the alpha non-negative if the
     * distance is negative.
     */
    private void updateTopBarAlpha(int visibleDistance, int alphaDistance) {
        if (visibleDistance < alphaDistance) {
            int alpha = (int) ((Float.valueOf(visibleDistance) / Float.valueOf(alphaDistance)) * 255);
            alpha = Math.abs(alpha);
            topLayout.getBackground().setAlpha(alpha);
            titleView.setAlpha(Float.valueOf(visibleDistance) / Float.valueOf(alphaDistance));

            if (visibleDistance < alphaDistance / 2) {
                backImage.setImageResource(R.drawable.arrow_white_common);
                shareImage.setImageResource(R.drawable.hollow_share_icon);
            } else {
                backImage.setImageResource(R.drawable.arrow_white);
                shareImage.setImageResource(CommonUtils.selectByThemeInt(R.drawable.hollow_share_icon, R.drawable.hollow_share_grey_icon));
            }
        } else {
            topLayout.getBackground().setAlpha(255);
            titleView.setAlpha(1f);
            backImage.setImageResource(R.drawable.arrow_white);
            shareImage.setImageResource(CommonUtils.selectByThemeInt(R.drawable.hollow_share_icon, R.drawable.hollow_share_grey_icon));
        }
    }

    /**
     * The header and footer are inflated without a parent and added once. footerView is made
     * visible after the first successful detail load.
     */
    private void initRecyclerHeaders() {
        headerFooterAdapter = new HeaderFooterRecycleAdapter(itemAdapter);
        View headView = LayoutInflater.from(ColumnDetailActivity.this).inflate(R.layout.column_head_view_layout, null);
        initHeaderView(headView);
        headerFooterAdapter.addHeaderView(headView);
        footerView = LayoutInflater.from(ColumnDetailActivity.this).inflate(R.layout.column_footer_more_view_layout, null);
        initFooterView(footerView);
        headerFooterAdapter.addFooterView(footerView);
    }

    /**
     * Looks up all banner views and wires their listeners. The description starts collapsed at two
     * lines with no text and its toggle icon hidden until a slogan arrives. The quote view and
     * free pager start hidden until their data loads.
     */
    private void initHeaderView(View headerView) {
        subTopLayout = (RelativeLayout) headerView.findViewById(R.id.column_subtop_layout);
        headImage = (CircleImageView) headerView.findViewById(R.id.common_withImage_head);
        topBgImage = (ImageView) headerView.findViewById(R.id.common_withImage_top_bg);
        headerTitleView = (TextView) headerView.findViewById(R.id.common_withImage_title);
        numberLayout = (LinearLayout) headerView.findViewById(R.id.common_withImage_column_numberLayout);
        expiryLayout = (LinearLayout) headerView.findViewById(R.id.common_withImage_column_expiryLayout);
        expiryDataView = (TextView) headerView.findViewById(R.id.common_withImage_column_expiryData);
        buyNumView = (TextView) headerView.findViewById(R.id.tv_person_buyNums);
        followNumView = (TextView) headerView.findViewById(R.id.tv_person_nums);
        focusIcon = (ImageView) headerView.findViewById(R.id.column_add_focus_icon);
        pushIcon = (ImageView) headerView.findViewById(R.id.column_push_icon);
        renewIcon = (ImageView) headerView.findViewById(R.id.column_renewBtn_icon);
        renewIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastClick()) {
                    trackSubscribeClick(true);
                }
            }
        });
        scrollView = (ControlSlipScrollView) headerView.findViewById(R.id.common_withImage_column_scrollView);
        buyLayout = (LinearLayout) headerView.findViewById(R.id.common_withImage_buyLayout);
        initBuyLayoutClick();
        bindFollowIcon(focusIcon);
        descView = (TextView) headerView.findViewById(R.id.common_withImage_column_desc);
        descIconLayout = (LinearLayout) headerView.findViewById(R.id.common_withImage_column_descIconLayout);
        descIcon = (ImageView) headerView.findViewById(R.id.common_withImage_column_descIcon);
        descIcon.setImageResource(R.drawable.column_desc_explan);
        descView.setMaxLines(2);
        descView.setText("");
        descIconLayout.setVisibility(View.GONE);
        scrollView.setNeedDisallowParent(false);
        RelativeLayout descLayout = (RelativeLayout) headerView.findViewById(R.id.common_withImage_column_descLayout);
        descLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDesc();
            }
        });
        descView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleDesc();
            }
        });

        // Requests the opposite of the current pushEnabled. The icon and flag change only after
        // setPushEnabled's task reports success.
        pushIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommonUtils.isFastClick()) {
                    setPushEnabled(!pushEnabled);
                }
            }
        });

        quoView = (SubjectQuoView) headerView.findViewById(R.id.column_quo_float_view);
        // The quote view's background comes from the skin library's resources rather than plain
        // context resources.
        quoView.setBackgroundColor(skin.support.content.res.SkinCompatResources.getColor(this, R.color.skin_0C0D0F_F4F5F8));
        quoView.setVisibility(View.GONE);
        freePagerView = (VipFreePagerView) headerView.findViewById(R.id.column_free_pageView);
        freePagerView.setVisibility(View.GONE);
        freePagerView.setListener(new VipFreePagerView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (!CommonUtils.isFastClick()) {
                    // The pager position indexes freeTopItems directly, so the pager must hold the
                    // same list given in bindFreeTopItems.
                    ActivityNavigator.openBrowserForArticleColumn(ColumnDetailActivity.this, freeTopItems.get(position).id, columnName);
                }
            }
        });
    }

    /**
     * Counts the buyer number up from 0 to buyNum over 600 ms. A running animation is cancelled
     * first, so a refresh restarts the count instead of running two animations on one view.
     */
    private void animateBuyCount(int buyNum) {
        if (null != buyNumAnimator && buyNumAnimator.isRunning()) {
            buyNumAnimator.cancel();
        }
        buyNumAnimator = ObjectAnimator.ofInt(new int[]{0, buyNum});
        buyNumAnimator.setDuration(600);
        buyNumAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) buyNumAnimator.getAnimatedValue();
                buyNumView.setText(" " + ChartFormatter.formatNumber("", value) + "");
            }
        });
        buyNumAnimator.start();
    }

    /**
     * Same 600 ms count-up as animateBuyCount, for the follower number. The parameter shadows the
     * followCount field but holds the same value at the only call site.
     */
    private void animateFollowCount(int followCount) {
        if (null != followNumAnimator && followNumAnimator.isRunning()) {
            followNumAnimator.cancel();
        }
        followNumAnimator = ObjectAnimator.ofInt(new int[]{0, followCount});
        followNumAnimator.setDuration(600);
        followNumAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) followNumAnimator.getAnimatedValue();
                followNumView.setText(" " + ChartFormatter.formatNumber("", value) + "");
            }
        });
        followNumAnimator.start();
    }

    /**
     * Tapping the buy area leads to the pay page only while the column is unbought; on a bought
     * column the tap does nothing.
     */
    private void initBuyLayoutClick() {
        buyLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastClick()) {
                    if (columnType == VIP_COLUMN_NO_BUY) {//是否购买，1为购买，默认为0没有购买
                        trackSubscribeClick(false);
                    }
                }
            }
        });
    }

    /**
     * Logs the subscribe click, with isRenew choosing the classification value, then opens the pay
     * page with productId and detailId. Both ids come from the loaded detail, so before it loads
     * they are 0 and null.
     */
    private void trackSubscribeClick(boolean isRenew) {
        Map<String, Object> eventParams2 = new HashMap<String, Object>();
        eventParams2.put("column", columnName);
        eventParams2.put("log_in", UserSession.isLoggedIn() ? "" : "");
        eventParams2.put("classification", isRenew ? "" : "");
        AnalyticsTracker.trackEventWithParams(this, "cubscribe_now", eventParams2);
        ActivityNavigator.openColumnPayPage(mActivity, productId, detailId, columnName);
    }

    /**
     * A max of two lines means collapsed, so the tap expands; any other value, including the 100
     * set during expansion, collapses.
     */
    private void toggleDesc() {
        if (descView.getMaxLines() == 2) {
            expandDesc();
        } else {
            collapseDesc();
        }
    }

    /**
     * Logged-out users are sent to login instead; a later login event with value 1 reloads the
     * detail so followStatus is fresh.
     */
    private void bindFollowIcon(View focusIcon) {
        focusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastClick()) {
                    if (UserSession.isLoggedIn()) {
                        toggleFollow(true);
                    } else {
                        ActivityNavigator.startActivityFromContext(ColumnDetailActivity.this, UserLoginActivity.class);
                    }
                }
            }
        });
    }

    /**
     * Flips followStatus and the icons before the server answers. Unfollowing hides the push icon,
     * requests push off and then calls the unfollow API. Following shows the push icon and, if it
     * was hidden and showDialog is set, offers to enable push before calling the follow API.
     */
    private void toggleFollow(boolean showDialog) {
        Log.d(TAG, "checkUserIsFollow isFollow=" + followStatus);
        if (followStatus == 1) {
            followStatus = 0;//取消关注
            pushIcon.setVisibility(View.GONE);
            setPushEnabled(false);
            unfollowColumn(columnId);
        } else {
            followStatus = 1;//关注
            if (pushIcon.getVisibility() == View.GONE) {
                pushIcon.setVisibility(View.VISIBLE);
                if (showDialog) {
                    showPushDialog();
                }
            }
            followColumn(columnId);
        }
        updateFollowIcon();
    }

    /**
     * Set true after a successful unfollow and false after a successful follow. setPushEnabled
     * checks it to decide whether to toast after turning push off; the push-off and unfollow
     * requests run at the same time, so the value it sees depends on which finishes first.
     */
    private boolean isUnfollowed = false;

    /**
     * Extra height is descMeasuredHeight - descInitHeight. Above headerHeightDp (180) the open
     * target is 360 dp over 400 ms. Above 110 it is extra + 180 dp over 400 ms. Above 0 it is the
     * same target over 200 ms. Otherwise it is 180 dp with no animation. For example, 60 opens to
     * 240 dp over 200 ms. Collapse always returns to 180 dp.
     */
    private void animateHeadHeight(final View headView, final boolean isOpen) {
        int duration = 400;
        int value = (descMeasuredHeight - descInitHeight);
        int distance;
        if (value > headerHeightDp) {
            distance = DensityUtils.dp2px(this, headerHeightDp * 2);
        } else if (value > 110) {
            distance = DensityUtils.dp2px(this, (value + headerHeightDp));
        } else if (value > 0) {
            duration = 200;
            distance = DensityUtils.dp2px(this, (value + headerHeightDp));
        } else {
            duration = 0;
            distance = DensityUtils.dp2px(this, headerHeightDp);
        }
        Log.d(TAG, "setHeadTopAnimal value=" + value + ",distance=" + distance);
        // A request made while the animation is still running is ignored, so rapid taps cannot
        // start competing height animations.
        if (null != headAnimator) {
            if (headAnimator.isRunning()) {
                return;
            }
            headAnimator.cancel();
        }
        if (isOpen) {
            // Starts from the view's current pixel height, so a collapse requested after a partial
            // layout change still animates from where the view is.
            headAnimator = ObjectAnimator.ofInt(new int[]{headView.getHeight(), distance});
        } else {
            headAnimator = ObjectAnimator.ofInt(new int[]{headView.getHeight(), DensityUtils.dp2px(this, headerHeightDp)});
        }
        headAnimator.setDuration(duration);
        headAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = ((Integer) animation.getAnimatedValue()).intValue();
                headView.getLayoutParams().height = height;
                headView.requestLayout();
            }
        });
        headAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                // Lines are unlocked when the opening animation starts so the text is already laid
                // out as the header grows. On collapse they drop back to two only at the end, so
                // the text is not cut off while the header is still shrinking.
                if (isOpen) {
                    if (null != descView) {
                        descView.setMaxLines(100);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isOpen) {
                    if (null != descView) {
                        descView.setMaxLines(2);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        headAnimator.start();
    }

    /**
     * Shown only when following a column whose push icon was hidden. Either button dismisses the
     * dialog and sends the matching push request, so closing it with a button always sends a
     * request.
     */
    private void showPushDialog() {
        new NormalDialog.Builder(this).setTitle("").setMessage("" + columnName + "更新将通过推送及时提醒。马上开启推送吗?").setPositiveButton("", new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        dialog.dismiss();
                        setPushEnabled(true);
                    }
                }).setNegativeButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                setPushEnabled(false);
            }
        }).create().show();
    }

    /**
     * The topic depends on columnType: "featured_" + id for a bought column, "focus_featured_" +
     * id otherwise. On success the icon and pushEnabled take the requested value. On error a
     * failure toast appears and both stay as they were. Without a push uid (-1) nothing is sent
     * and nothing changes.
     */
    private void setPushEnabled(final boolean mIsChecked) {
        int uid = TopicUtils.getUid();
        if (uid != -1) {
            String topic1 = columnType == 1 ? "featured_" + columnId : "focus_featured_" + columnId;
            new BindColumnTopicTask(uid, topic1, doNotDisturb, mIsChecked) {

                @Override
                protected void onPostExecute(String result) {
                    onBindResult(result);
                }

                @Override
                protected void onBindResult(String result) {
                    if (StringUtils2.isNotBlank(errorMessage)) {
                        showPushFailToast(mIsChecked);
                    } else {
                        // bind is the task's own flag for the requested state. Turning push off
                        // shows its toast only when the column has not just been unfollowed.
                        if (bind) {
                            showToast("");
                        } else {
                            if (!isUnfollowed) {
                                showToast("");
                            }
                        }
                        updatePushIcon(mIsChecked);
                        pushEnabled = mIsChecked;
                    }
                    Log.d(TAG, "mIsChecked " + bind);
                }
            }.execute();
        }
    }

    /**
     * Picks the failure toast text by whether the failed request was turning push on or off.
     */
    private void showPushFailToast(boolean mIsChecked) {
        if (mIsChecked) {
            showToast(" 推送开启失败 ");
        } else {
            showToast("");
        }
    }

    private void initFooterView(View footerView) {
        footerLoadMoreLayout = (LinearLayout) footerView.findViewById(R.id.column_footer_loadMore_layout);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.column_footer_loading);
        loadMoreView = (TextView) footerView.findViewById(R.id.column_footer_loadMore);
        loadMoreView.setText("");
    }

    /**
     * Pinned items (isTop not 0) use the pinned title style and always the normal colors. Unpinned
     * items use the dimmer read colors once their id is in the Interaction section. ctime is in
     * seconds, so it is multiplied by 1000 before formatting, then reformatted to month, day, time
     * and weekday. The unlock count is truncated to a whole number before formatting.
     */
    private void bindItem(RecycleViewHolder holder, final SubscribedArticle item, final int position) {
        int top = item.isTop;
        final boolean isRead = SectionPrefs.getInstance().containsInSection(item.getId() + "", SectionPrefs.Section.Interaction);
        TextView paddingView = holder.getView(R.id.vip_message_item_title_padding);
        VipEllipsizingView titleView = holder.getView(R.id.vip_message_item_title);
        TextView contentView = holder.getView(R.id.vip_message_item_content);
        if (top == 0) {//是否置顶 1表示置顶，0不置顶
            VipTextSpans.setTagsTitleBoth(mActivity, item.label, item.title, titleView, paddingView);
        } else {
            VipTextSpans.setPinnedTagsTitleBoth(mActivity, item.label, item.title, titleView, paddingView);
        }
        int titleColor;
        int contentColor;
        if (top == 0) {
            if (isRead) {
                titleColor = CommonUtils.getThemeColor(mActivity, R.color.vip_column_title_read, R.color.vip_column_title_read_white);
                contentColor = CommonUtils.getThemeColor(mActivity, R.color.vip_column_content_read, R.color.vip_column_content_read_white);
            } else {
                titleColor = CommonUtils.getThemeColor(mActivity, R.color.skin_D6D6E0_000000, R.color.skin_D6D6E0_000000_white);
                contentColor = CommonUtils.getThemeColor(mActivity, R.color.skin_798398_333333, R.color.skin_798398_333333_white);
            }
        } else {
            titleColor = CommonUtils.getThemeColor(mActivity, R.color.skin_D6D6E0_000000, R.color.skin_D6D6E0_000000_white);
            contentColor = CommonUtils.getThemeColor(mActivity, R.color.vip_column_message_content, R.color.vip_column_message_content_white);
        }
        titleView.setTextColor(titleColor);
        contentView.setTextColor(contentColor);
        contentView.setText(item.brief);
        TextView unLockView = holder.getView(R.id.vip_message_item_clock);
        float num = item.unlockNum;
        int numCount = (int) num;
        unLockView.setText(ChartFormatter.formatNumber("", (float) numCount) + "");
        unLockView.setVisibility(View.VISIBLE);
        TextView freeView = holder.getView(R.id.vip_message_item_free);
        long timeStamp = item.ctime * 1000L;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        String dateStr = DateUtils2.format(timeStamp, format);
        dateStr = DateFormatter.convert(dateStr, "yyyy-MM-dd HH:mm", "MM-dd HH:mm EEEE");
        holder.setText(R.id.vip_message_item_time, dateStr);
        LinearLayout unLockLayout = (LinearLayout) holder.getView(R.id.vip_message_item_lockLayout);
        LinearLayout subLayout = (LinearLayout) holder.getView(R.id.vip_message_item_unlockLayout);
        int flag = item.unlockFlag;
        // unlockFlag 0 shows the lock layout only. 1 shows the free label and hides the unlock
        // count. Any other value hides both and shows the subscribe layout only on an unbought
        // column.
        if (flag == 0) {//解锁标记：0未解锁，1已解锁
            unLockLayout.setVisibility(View.VISIBLE);
            subLayout.setVisibility(View.GONE);
            freeView.setVisibility(View.GONE);
        } else {
            if (flag == 1) {
                unLockView.setVisibility(View.GONE);
                subLayout.setVisibility(View.GONE);
                freeView.setVisibility(View.VISIBLE);
            } else {
                if (columnType == 0) {
                    subLayout.setVisibility(View.VISIBLE);
                } else {
                    subLayout.setVisibility(View.GONE);
                }
                freeView.setVisibility(View.GONE);
            }
            unLockLayout.setVisibility(View.GONE);
        }
        // The listener is replaced on every bind, so it always carries the item and adapter
        // position of the latest bind. That position is what payForArticle uses to find the
        // article again.
        unLockLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!CommonUtils.isFastClick()) {
                    Log.d(TAG, "unLockLayout OnClickListener position=" + position);
                    payForArticle(item.productId, columnTitle, item.title, position, item.id + "");
                }
            }
        });
    }

    /**
     * Logged-out users go to login and any pending purchase is forgotten. Only items with a
     * positive productId start a purchase: the article id at position - 1 is remembered so a
     * payment event can open it, and the web pay page is started with NEW_TASK and CLEAR_TOP
     * flags.
     */
    private void payForArticle(int productId, String productName, String articleTitle, int position, String articleId) {
        if (UserSession.isLoggedIn()) {
            if (productId > 0) {
                Map<String, Object> eventParams2 = new HashMap<String, Object>();
                eventParams2.put("column", productName);
                eventParams2.put("classification", "");
                eventParams2.put("log_in", "");
                AnalyticsTracker.trackEventWithParams(this, "Single_purchase", eventParams2);
                singlePayArticleId = items.get(position - 1).getId();
                Intent intent = VipWebShellPlusActivity.newIntent(this,
                        UrlBuilder.buildUrl(AppConfig.api3Domain, "/pay/prodcut/" + productId),
                        productId + "", 1005, articleTitle,
                        "article_pay", articleId);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        } else {
            singlePayArticleId = 0;
            ActivityNavigator.startActivityFromContext(this, UserLoginActivity.class);
        }
    }

    /**
     * Opens the article, and on the first open records it in the Interaction section and posts a
     * VipReadEvent so other screens can mark it read. The whole list is then redrawn so the read
     * colors apply.
     */
    private void openSingleArticle(int id) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("path", "");
        params.put("column", columnName);
        AnalyticsTracker.trackEventWithParams(ColumnDetailActivity.this, "vip_article_details", params);
        ActivityNavigator.openBrowserForArticleColumn(ColumnDetailActivity.this, id, columnName);
        if (!SectionPrefs.getInstance().containsInSection(id + "", SectionPrefs.Section.Interaction)) {
            SectionPrefs.getInstance().addItem(SectionPrefs.Section.Interaction, id + "");
            VipReadEvent event = new VipReadEvent(id, true);
            EventBus.getDefault().post(event);
        }
        itemAdapter.notifyDataSetChanged();
        headerFooterAdapter.notifyDataSetChanged();
    }

    /**
     * Does nothing until the detail has loaded, since every share field comes from productDetail.
     * On Android 9 (P) and later, depending on DeviceUtils.getRomName(), it first starts
     * HiddenShareActivity. The share type is stored in its own prefs file before the share starts.
     */
    protected void shareColumn() {
        if (null != productDetail) {
            AnalyticsTracker.openVipColumnShare(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String romName = DeviceUtils.getRomName();
                if ("".equals(romName)) {
                    Intent intent = new Intent(ColumnDetailActivity.this, HiddenShareActivity.class);
                    startActivity(intent);
                }
            }
            new SharedPrefs(ColumnDetailActivity.this, "shareType").putString("shareType", "shareAritle");
            String title = productDetail.title;
            ShareUtils.getInstance().createParams().setTitle(title).setImageUrl(productDetail.shareImg).setDescription(productDetail.brief)
                    .setUrl(productDetail.shareUrl).setListener(new ShareUtils.ShareListener(0, ColumnDetailActivity.this, "")).share(ColumnDetailActivity.this);
        }
    }


    /**
     * On success it bumps the local follower count by one and redraws it without animation, clears
     * isUnfollowed and posts VipFlagEvent(true). No failure handler is overridden, so a failed
     * call leaves the count unchanged.
     */
    private void followColumn(String topicId) {
        VipApi.followColumn(topicId, new ActionCallback() {

            @Override
            public void onSuccess() {
                Log.d("ResponseHandler", "关注栏目成功");
                isUnfollowed = false;
                followCount++;
                followNumView.setText(" " + ChartFormatter.formatNumber("", (float) followCount) + "");
                EventBus.getDefault().post(new VipFlagEvent(true));
            }
        });
    }

    /**
     * Lowers the local count but never below zero; at zero the label is set to an empty string
     * instead. It sets isUnfollowed and posts VipFlagEvent(false). A column purchase also calls
     * this through the VipPairEvent handler.
     */
    private void unfollowColumn(String topicId) {
        VipApi.unfollowColumn(topicId, new ActionCallback() {

            @Override
            public void onSuccess() {
                Log.d("ResponseHandler", "取消关注成功");
                if (followCount > 0) {
                    followCount = followCount - 1;
                    followNumView.setText(" " + ChartFormatter.formatNumber("", (float) followCount) + "");
                } else {
                    followCount = 0;
                    followNumView.setText("");
                }
                isUnfollowed = true;
                EventBus.getDefault().post(new VipFlagEvent(false));
            }
        });
    }

    /**
     * Unregisters from EventBus and stops the count animators and pending quote messages, so no
     * delayed callback touches views of a finished activity.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        cancelAnimators();
        cancelQuoHide();
        super.onDestroy();
    }

    private void cancelAnimators() {
        if (null != buyNumAnimator) {
            buyNumAnimator.cancel();
            buyNumAnimator = null;
        }
        if (null != followNumAnimator) {
            followNumAnimator.cancel();
            followNumAnimator = null;
        }
    }

    /**
     * Runs exitPage on Back and then still returns the default handling's result, so the normal
     * back behavior follows.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * EventBus delivers onEventMainThread handlers on the main thread. After a column purchase it
     * reloads the detail as a refresh, calls the unfollow API, and reopens the article whose
     * single purchase was pending, if any.
     */
    public void onEventMainThread(VipPairEvent brandEvent) {
        Log.d(TAG, " VipFeaturePaySussEven 用户购买成功了 需要取消关注");
        markRefreshing();
        loadColumnDetail(columnId);
        unfollowColumn(columnId);
        if (singlePayArticleId > 0) {
            openSingleArticle(singlePayArticleId);
        }
    }

    /**
     * Only value 1 triggers a refresh, so the follow and subscription state reflects the logged-in
     * user.
     */
    public void onEventMainThread(IntHolder loginSucceedEvent) {
        Log.d(TAG, " LoginSucceedEvent loginSucceedEvent.type=" + loginSucceedEvent.value);
        if (loginSucceedEvent.value == 1) {
            markRefreshing();
            loadColumnDetail(columnId);
        }
    }

    /**
     * After a single-article purchase it reloads the detail so unlock flags update, then opens the
     * paid article if its id was recorded in payForArticle.
     */
    public void onEventMainThread(VipSignalEvent payEven) {
        Log.d(TAG, " ArticlePaymentEven 单篇购买成功了 singlePayArticleId=" + singlePayArticleId);
        markRefreshing();
        loadColumnDetail(columnId);
        if (singlePayArticleId > 0) {
            openSingleArticle(singlePayArticleId);
        }
    }

}
