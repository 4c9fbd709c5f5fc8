/*
 * Shows one discussion subject, fetched by the id in the launching intent, as a collapsing header
 * over a pager of up to two tabbed fragments, and keeps follow, push and plate quote state in step
 * with EventBus events. onCreate registers for events and calls loadSubject. Its success callback
 * resets the shared fragments and tabTitles lists, binds the header, builds the tab views and
 * indicator, then installs the pager adapter; failures swap in an error or deleted view instead.
 * One Handler drives two delayed jobs: a 5-second plate quote refresh during trading time that
 * reschedules itself, and a 30-second prompt to follow a subject that is not yet followed.
 * onResume starts both timers and stamps the visit start, onPause cancels them and reports dwell
 * time, and onDestroy drops the handler.
 */
package com.midenia.choiassociatedpress.talk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.AppManager;
import com.midenia.choiassociatedpress.GlideHelper;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.UserLoginActivity;
import com.midenia.choiassociatedpress.account.common.IntHolder;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.click.DebouncedClickListener;
import com.midenia.choiassociatedpress.common.error.BaseResult;
import com.midenia.choiassociatedpress.common.error.ErrorResult;
import com.midenia.choiassociatedpress.common.net.callback.ListCallback;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.poller.IndexQuotePoller;
import com.midenia.choiassociatedpress.common.share.HiddenShareActivity;
import com.midenia.choiassociatedpress.common.share.ShareUtils;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DateUtils2;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.common.util.DeviceUtils;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.common.util.ToastUtils;
import com.midenia.choiassociatedpress.common.util.VibrateUtils;
import com.midenia.choiassociatedpress.common.widget.ErrorView;
import com.midenia.choiassociatedpress.consult.widget.jdsjlzx.progressindicator.AVLoadingIndicatorView;
import com.midenia.choiassociatedpress.main.MainTabActivity;
import com.midenia.choiassociatedpress.main.base.BaseActivity;
import com.midenia.choiassociatedpress.main.base.BaseFragment;
import com.midenia.choiassociatedpress.quotation.QuotationApi;
import com.midenia.choiassociatedpress.quotation.StockSyncUtil;
import com.midenia.choiassociatedpress.quotation.bean.TopMasterBean;
import com.midenia.choiassociatedpress.rolling.push.TopicUtils;
import com.midenia.choiassociatedpress.talk.adapter.SubjectDetailAdapter;
import com.midenia.choiassociatedpress.talk.fragments.SubjectBusinessCardFragment;
import com.midenia.choiassociatedpress.talk.fragments.SubjectLatestReportFragment;
import com.midenia.choiassociatedpress.talk.model.EmptyTalkBeanTwo;
import com.midenia.choiassociatedpress.talk.model.SubjectDetail;
import com.midenia.choiassociatedpress.talk.state.CountFlag;
import com.midenia.choiassociatedpress.talk.state.CountState;
import com.midenia.choiassociatedpress.talk.state.FlagState;
import com.midenia.choiassociatedpress.talk.widget.ConcernNormalView;
import com.midenia.choiassociatedpress.talk.widget.ConcernWhiteView;
import com.midenia.choiassociatedpress.talk.widget.SubjectDetailTabView;
import com.midenia.choiassociatedpress.talk.widget.SubjectFollowView;
import com.midenia.choiassociatedpress.talk.widget.SubjectQuoView;
import com.midenia.choiassociatedpress.talk.widget.spannableTextView.span.ImageSpannableTextView;

import de.greenrobot.event.EventBus;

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

/**
 * 话题页面
 */
@SuppressWarnings({"all"})
public class SubjectDetailActivity extends BaseActivity {

    private static final String LOG_TAG = "SubjectDetail";

    // Message codes for handler: MSG_LOAD_PLATE is requeued by scheduleRefresh after each run,
    // while MSG_SHOW_NOTICE fires once per scheduleNotice call.
    private static final int MSG_LOAD_PLATE = 0;
    private static final int MSG_SHOW_NOTICE = 1;

    private MagicIndicator magicIndicator;
    private LinePagerIndicator linePagerIndicator;
    private ErrorView errorView;
    private AVLoadingIndicatorView loadingView;
    private View loadingRootView;
    private View gradientView;
    // One tab view per fragment, allocated in loadSubject to fragments.size() and filled by
    // initTabs before initMagicIndicator hands them out by index.
    private SubjectDetailTabView[] tabViews;
    // Kept as text: follow events are matched by comparing their numeric id as a string, and the
    // follow prompt parses it to an int.
    private String subjectId;   //页面详情的主题ID
    // Null until the first successful load and reset to null when the subject is reported deleted;
    // click and event handlers read and change its is_attention, is_push, attention_num and plate
    // fields in place.
    private SubjectDetail subjectInfo;
    // Header image address saved by bindSubject and reused as the avatar in the follow prompt.
    private String imageUrl;
    // Optional entry path from the intent, added to the dwell-time event only when non-empty.
    private String subjectPath;
    private Date startTime;//话题页面停留时间  埋点
    private Toolbar toolbar;
    private View subjectTabTop;
    private AppBarLayout appBarLayout;
    private TextView subjectNameView;
    private ConcernNormalView followView;
    private ImageView backButton;
    private ImageView shareButton;
    private ImageView backHeadButton;
    private ImageView shareHeadButton;
    private ViewPager viewPager;
    private View deleteView;
    /** 第一个展示的view**/
    private ImageView headBgView;
    private ImageView pushIconView;
    private ImageSpannableTextView descriptionView;
    private TextView attentionNumView;
    private ConcernWhiteView attentionWhiteView;
    private TextView titleNameView;

    private RelativeLayout headTopView;
    private SubjectQuoView quoFloatView;
    /** viewPager 的 fragment的数据 **/
    private List<BaseFragment> fragments = new ArrayList<BaseFragment>();
    // Titles stay index-aligned with fragments: both are cleared together by clearSubjectData and
    // appended in the same order in loadSubject.
    private List<String> tabTitles = new ArrayList<String>();
    // Set when the user dismisses the follow prompt or is sent to login from it; while true,
    // restartNoticeTimer no longer schedules the prompt on resume.
    private boolean userCancelledNotice = false;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_PLATE:
                    // The refresh only continues while a loaded subject has a plate; if this check
                    // fails, scheduleRefresh is not called and the loop stops until the next
                    // onResume starts it again.
                    if (subjectInfo != null && subjectInfo.plate != null) {
                        loadPlate(subjectInfo.plate.plateSymbol);
                        scheduleRefresh();
                    }
                    break;
                case MSG_SHOW_NOTICE:
                    Log.d(LOG_TAG, "mHandler HANDLER_SHOWNOTICE_MESSAGE");
                    showNoticeDialog();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_detail);
        EventBus.getDefault().register(this);
        // "subjectId" and "subject_path_key" are the extras the two showActivity helpers can
        // supply.
        subjectId = getIntent().getStringExtra("subjectId");
        subjectPath = getIntent().getStringExtra("subject_path_key");
        deleteView = findViewById(R.id.delete_view);
        // initViews must run before loadSubject because the load callbacks use the views it looks
        // up.
        initViews();
        loadSubject();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(LOG_TAG, "onResume");
        // Sets the shared index poller to 10 seconds (10 * 1000 ms) whenever this screen comes to
        // the front.
        IndexQuotePoller.getInstance().setInterval(10 * 1000);
        // If the subject has not loaded yet, the first plate tick finds no plate and ends, and
        // restartNoticeTimer does nothing; bindSubject queues the prompt itself once data arrives.
        scheduleRefresh();
        restartNoticeTimer();
        // startTime is restamped on every resume, with or without a subject_path_key.
        startTime = new Date();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping both timers here keeps the plate refresh and follow prompt from firing while
        // the screen is hidden; onResume restarts them.
        cancelRefresh();
        cancelNotice();
        Map<String, Object> trackParams = new HashMap<String, Object>();
        // The value from DateUtils2.diffSeconds between the last onResume and now gets an "s"
        // suffix, e.g. 75 becomes "75s".
        trackParams.put("time", DateUtils2.diffSeconds(startTime, new Date()) + "s");
        if (!TextUtils.isEmpty(subjectPath)) {
            trackParams.put("path", subjectPath);
        }
        trackParams.put("title", "话题主页");
        AnalyticsTracker.trackEventObject(this, "topic_homepage", trackParams);
    }


    /**
     * 初始化View
     **/
    private void initViews() {
        // 话题详情返回
        shareHeadButton = findViewById(R.id.iv_share_head);
        backHeadButton = findViewById(R.id.iv_back_head);
        //话题详情导航
        subjectTabTop = findViewById(R.id.subject_tab_top);
        //顶栏
        errorView = findViewById(R.id.error_view);
        toolbar = findViewById(R.id.toolbar);
        //未滚动的时候不显示
        toolbar.setAlpha(0);
        // 顶栏
        backHeadButton.setImageResource(R.drawable.arrow_white_common);
        backHeadButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                goBack();
            }
        });
        shareHeadButton.setImageResource(R.drawable.hollow_share_icon);
        //滚动底栏
        appBarLayout = findViewById(R.id.appBarLayout);
        titleNameView = findViewById(R.id.tv_subject_title_name);
        //第一个view
        headBgView = findViewById(R.id.iv_head_bg);
        pushIconView = findViewById(R.id.iv_push_icon);
        subjectNameView = findViewById(R.id.tv_subject_name);
        descriptionView = findViewById(R.id.tv_description);
        attentionNumView = findViewById(R.id.tv_attention_num);
        attentionWhiteView = findViewById(R.id.iv_attention);

        headTopView = findViewById(R.id.subject_head_topView);
        magicIndicator = findViewById(R.id.talk_magic_indicator);
        headTopView = findViewById(R.id.subject_head_topView);
        quoFloatView = findViewById(R.id.subject_quo_float_view);
        quoFloatView.setVisibility(View.GONE);
        viewPager = findViewById(R.id.viewpager);
        subjectNameView = findViewById(R.id.tv_subject_name);
        followView = findViewById(R.id.iv_follow);
        // The toolbar follow widget starts unclickable; updateHeaderAlpha enables it only once the
        // header has moved from fully expanded.
        followView.setClickable(false);
        backButton = findViewById(R.id.iv_back);
        shareButton = findViewById(R.id.iv_share);
        gradientView = findViewById(R.id.view_gradient);
        gradientView.setVisibility(View.GONE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs a loaded subject, so before a load finishes or after a deleted
                // result the button does nothing.
                if (subjectInfo != null) {
                    // On API 28 and newer with this one manufacturer, a helper activity is started
                    // first; the share below runs on every device.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && "HUAWEI".equals(DeviceUtils.getManufacturer())) {
                        startActivity(new Intent(SubjectDetailActivity.this, HiddenShareActivity.class));
                    }
                    ShareUtils.getInstance().createParams()
                            .setTitle(subjectInfo.name)
                            .setImageUrl(subjectInfo.share_img)
                            .setDescription(subjectInfo.description)
                            .setUrl(subjectInfo.share_url)
                            .setShareListener(new ShareUtils.ShareListener(0, SubjectDetailActivity.this, "话题主页") {
                            })
                            .share(SubjectDetailActivity.this);
                }
            }
        });
        // Both follow widgets report the same way: the flag is stored on subjectInfo, then
        // updateFollowState uses fromUser to decide whether counts and push UI change.
        followView.setOnFollowChangedListener(new SubjectFollowView.OnFollowChangedListener() {
            @Override
            public void onFollowChanged(int subjectId, boolean is_attention, boolean fromUser) {
                subjectInfo.is_attention = is_attention;
                updateFollowState(is_attention, fromUser);
            }
        });
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // 150 dp converted to pixels once, when the listener is created.
            int collapseDistance = DensityUtils.dpToPx(SubjectDetailActivity.this, 150);

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The offset is 0 when expanded and negative when scrolled; e.g. with 450 px for
                // 150 dp, an offset of -225 gives 0.5 and -600 gives about 1.33, which
                // updateHeaderAlpha treats as fully collapsed.
                float alpha = (float) Math.abs(verticalOffset) / collapseDistance;
                updateHeaderAlpha(alpha);
            }
        });
        errorView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Only onFailure shows errorView; tapping it repeats the whole subject load.
                loadSubject();
            }
        });
        loadingView = findViewById(R.id.avi_loading);
        loadingRootView = findViewById(R.id.avi_loading_root);
        // The loading overlay stays visible until loadSubject's onFinish hides it.
        loadingView.show();
        loadingRootView.setVisibility(View.VISIBLE);

        pushIconView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // togglePush reads subjectInfo, so it expects a loaded subject.
                togglePush();
            }
        });
    }

    /**
     * 设置定时通知
     */
    private void scheduleNotice(){
        Log.d(LOG_TAG,"setNoticeMessage");
        if (handler != null) {
            // The prompt appears 30 seconds (30 * 1000 ms) after scheduling unless cancelNotice
            // removes it first.
            handler.sendEmptyMessageDelayed(MSG_SHOW_NOTICE, 30 * 1000);
        }
    }

    private void cancelNotice(){
        Log.d(LOG_TAG,"clearNoticeHandler");
        if (handler != null) {
            // Removes every pending prompt message; it is called on pause, when a follow event
            // arrives for this subject and when the subject turns out to be deleted.
            handler.removeMessages(MSG_SHOW_NOTICE);
        }
    }


    private void restartNoticeTimer(){
        Log.d(LOG_TAG,"restartNoticeHandler userCancelNotice=" + userCancelledNotice);
        // Reschedules only when the subject is loaded, the user has not opted out and the subject
        // is not already followed.
        if(subjectInfo != null){
            if(!userCancelledNotice) {
                boolean isAttention = subjectInfo.is_attention;
                Log.d(LOG_TAG, "restartNoticeHandler isAttention="+isAttention);
                if(!isAttention){
                    scheduleNotice();
                }
            }
        }
    }

    private void togglePush() {
        int uid = TopicUtils.getUid();
        // A uid of -1 means no user id is available: nothing is sent and no message is shown.
        if (uid != -1) {
            // Asks for the opposite of the current push flag on the topic "subject_push_" plus the
            // id, e.g. "subject_push_42".
            PushBindTask task = new PushBindTask(uid, "subject_push_" + subjectInfo.id, !subjectInfo.is_push) {
                @SuppressWarnings("unchecked")
                @Override
                protected void onPostExecute(String o) {
                    onResult(o);
                }

                @Override
                protected void onResult(String error) {
                    // A non-blank error string means failure and leaves the flag untouched; a
                    // blank one flips it, updates the icon, and posts a CountFlag carrying the
                    // subject id and new state to EventBus subscribers.
                    if (StringUtils2.isNotBlank(error)) {
                        ToastUtils.showToast(SubjectDetailActivity.this, "绑定失败,请稍候重试");
                    } else {
                        subjectInfo.is_push = !subjectInfo.is_push;
                        updatePushIcon(subjectInfo.is_push);
                        ToastUtils.showToast(SubjectDetailActivity.this, subjectInfo.is_push ? "已开启推送" : "已关闭推送");
                        CountFlag countFlag = new CountFlag();
                        countFlag.count = subjectInfo.id;
                        countFlag.enabled = subjectInfo.is_push;
                        EventBus.getDefault().post(countFlag);
                    }
                }
            };
            task.execute();
        }
    }

    private void updateFollowState(boolean followed, boolean userAction) {
        // Only user-initiated changes touch analytics, the attention count and the push dialog;
        // changes reported from binding just show or hide the push icon.
        if (userAction) {
            if (followed) {
                Map<String, Object> trackParams = new HashMap<String, Object>();
                trackParams.put("path", "话题详情页");
                AnalyticsTracker.trackEventWithParams(this, "focuson_topics", trackParams);
                EventBus.getDefault().post(new EmptyTalkBeanTwo());
                pushIconView.setVisibility(View.VISIBLE);
                // After a new follow, push is shown as off until the dialog reports that it was
                // opened.
                pushIconView.setImageResource(R.drawable.vip_column_no_push_icon);
                final PushBindDialog pushBindDialog = new PushBindDialog(this, R.style.MyDialog);
                pushBindDialog.setTopicName(subjectInfo.name);
                pushBindDialog.setTopics("subject_push_" + subjectInfo.id);
                pushBindDialog.show();
                // Cancelling stores push off and opening stores push on; both paths dismiss the
                // dialog.
                pushBindDialog.setListener(new PushBindDialog.PushBindCallback() {
                    @Override
                    public void onCancelPush() {
                        pushBindDialog.dismiss();
                        subjectInfo.is_push = false;
                        updatePushIcon(false);
                    }

                    @Override
                    public void onPushOpened() {
                        pushIconView.setImageResource(R.drawable.vip_column_push_icon);
                        pushBindDialog.dismiss();
                        updatePushIcon(true);
                        subjectInfo.is_push = true;
                    }
                });
                // The local count moves by one per user follow or unfollow, e.g. 9999 becomes
                // 10000 and switches to the ten-thousands format; updateAttentionNum sets a result
                // below zero back to 0.
                subjectInfo.attention_num++;
            } else {
                pushIconView.setVisibility(View.GONE);
                subjectInfo.attention_num--;
            }
            updateAttentionNum(subjectInfo);
        } else {
            pushIconView.setVisibility(followed ? View.VISIBLE : View.GONE);
        }
    }

    private void updateHeaderAlpha(float percent) {
        // Clickable only when percent is non-zero, that is, once the header has moved from fully
        // expanded.
        followView.setClickable(percent == 0 ? false : true);
        // Three bands: below 0.5 the header's own back and share buttons stay visible; from 0.5 up
        // to 1 they are hidden and the toolbar icons switch; at 1 or more the toolbar is fully
        // opaque.
        if (percent < 1) {
            toolbar.setAlpha(percent);
            if (percent < 0.5) {
                backButton.setImageResource(R.drawable.arrow_white_common);
                shareButton.setImageResource(R.drawable.hollow_share_icon);
                backHeadButton.setVisibility(View.VISIBLE);
                shareHeadButton.setVisibility(View.VISIBLE);
            } else {
                backHeadButton.setVisibility(View.GONE);
                shareHeadButton.setVisibility(View.GONE);
                backButton.setImageResource(R.drawable.arrow_white);
                // The share icon drawable depends on the current theme through selectByThemeInt.
                shareButton.setImageResource(CommonUtils.selectByThemeInt(R.drawable.hollow_share_icon, R.drawable.hollow_share_grey_icon));
            }
        } else {
            toolbar.setAlpha(1);
            backButton.setImageResource(R.drawable.arrow_white);
            shareButton.setImageResource(CommonUtils.selectByThemeInt(R.drawable.hollow_share_icon, R.drawable.hollow_share_grey_icon));
        }
    }

    private void loadSubject() {
        // Four callbacks handle the result: onSuccess builds or clears the page, onFailure shows
        // the retry view, onError shows the deleted view, and onFinish hides the loading overlay.
        TalkApi.getSubjectDetail(subjectId, new ResultCallback2<SubjectDetail>() {
            @Override
            public void onSuccess(@NonNull SubjectDetail subjectDetail) {
                // An id of 0 or an empty name is treated as a deleted subject: content is hidden,
                // subject data and the prompt timer are cleared, and a CountState(1) is posted.
                if (subjectDetail.id == 0 || TextUtils.isEmpty(subjectDetail.name)) {
                    deleteView.setVisibility(View.VISIBLE);
                    backHeadButton.setVisibility(View.VISIBLE);
                    shareButton.setVisibility(View.GONE);
                    appBarLayout.setVisibility(View.GONE);
                    shareHeadButton.setVisibility(View.GONE);
                    if (subjectInfo != null) {
                        subjectInfo = null;
                    }
                    cancelNotice();
                    clearSubjectData();
                    // An adapter exists only after an earlier successful load; it is told the data
                    // changed and the pager is hidden.
                    if (viewPager.getAdapter() != null) {
                        viewPager.getAdapter().notifyDataSetChanged();
                        viewPager.setVisibility(View.GONE);
                    }
                    EventBus.getDefault().post(new CountState(1));
                    return;
                }
                viewPager.setVisibility(View.VISIBLE);
                appBarLayout.setVisibility(View.VISIBLE);
                deleteView.setVisibility(View.GONE);
                shareHeadButton.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                appBarLayout.setVisibility(View.VISIBLE); // 删除时会隐藏AppbarLayout
                // Clearing first makes a reload, from retry or an IntHolder event, rebuild the
                // tabs instead of appending to the previous ones.
                clearSubjectData();
                // Tabs are added in a fixed order, so the reports tab, when present, is index 0
                // and the card tab follows; if neither is present, zero tabs are built.
                if (subjectDetail.top_article != null || subjectDetail.articles != null) {
                    Bundle latestBundle = new Bundle();
                    latestBundle.putSerializable("subject_detail_latest_key", subjectDetail);
                    SubjectLatestReportFragment latestReportFragment = SubjectLatestReportFragment.newInstance(latestBundle);
                    fragments.add(latestReportFragment);
                    tabTitles.add("最新报道");
                }
                if (subjectDetail.reporterCard != null) {
                    Bundle latestBundle = new Bundle();
                    latestBundle.putSerializable("subject_detail_latest_key", subjectDetail);
                    SubjectBusinessCardFragment businessCardFragment = SubjectBusinessCardFragment.newInstance(latestBundle);
                    fragments.add(businessCardFragment);
                    tabTitles.add("名片");
                }
                shareButton.setVisibility(View.VISIBLE);
                // subjectInfo must be set before bindSubject, whose description line reads
                // subjectInfo rather than its argument.
                subjectInfo = subjectDetail;
                subjectNameView.setText(subjectDetail.name);
                followView.bind(subjectDetail.id, subjectDetail.is_attention);
                // 当tab小于2个时，设置Tab和分割线隐藏
                if (fragments.size() < 2) {
                    magicIndicator.setVisibility(View.GONE);
                    subjectTabTop.setVisibility(View.GONE);
                    gradientView.setVisibility(View.GONE);
                } else {
                    magicIndicator.setVisibility(View.VISIBLE);
                    subjectTabTop.setVisibility(View.VISIBLE);
                    gradientView.setVisibility(View.VISIBLE);
                }
                bindSubject(subjectDetail);
                // Sized here so initTabs can fill every index; initTabs must run before
                // initMagicIndicator, whose navigator returns these views.
                tabViews = new SubjectDetailTabView[fragments.size()];
                initTabs();
                initMagicIndicator();
                followView.bind(subjectDetail.id, subjectDetail.is_attention);
                SubjectDetailAdapter viewPageAdapter = new SubjectDetailAdapter(getSupportFragmentManager(), fragments);
                // The adapter is installed after ViewPagerHelper has bound the indicator to
                // viewPager.
                viewPager.setAdapter(viewPageAdapter);
                subjectInfo = subjectDetail;
            }

            @Override
            protected void onFailure(BaseResult resultValue) {
                super.onFailure(resultValue);
                // A failed request swaps in the tappable error view and hides the header.
                errorView.setVisibility(View.VISIBLE);
                appBarLayout.setVisibility(View.GONE);
            }

            @Override
            protected void onError(ErrorResult resultValue) {
                // Unlike onFailure, onError shows the deleted view rather than the retry view.
                deleteView.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                shareHeadButton.setVisibility(View.GONE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Hides the loading overlay once the request finishes.
                loadingRootView.setVisibility(View.GONE);
                loadingView.hide();
            }
        });
    }

    private void clearSubjectData() {
        if (tabTitles != null) {
            tabTitles.clear();
        }
        if (fragments != null) {
            fragments.clear();
        }
    }

    private void goBack() {
        // If AppManager tracks no MainTabActivity, one is started with both arguments 0 before
        // this screen finishes, so leaving lands on the main tab screen.
        if (AppManager.getActivityByClass(MainTabActivity.class) == null) {
            MainTabActivity.showActivity(this, 0, 0);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key also routes through goBack, and the default key handling still runs
            // afterwards.
            goBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate.
        EventBus.getDefault().unregister(this);
        if (handler != null) {
            handler.removeMessages(MSG_LOAD_PLATE);
            handler.removeMessages(MSG_SHOW_NOTICE);
            // With the handler null, later scheduleNotice, cancelNotice and cancelRefresh calls do
            // nothing.
            handler = null;
        }
    }

    public void onEventMainThread(IntHolder intHolder) {
        // Only a value of 1 triggers a full reload; other values are ignored.
        if (intHolder.value == 1) {
            loadSubject();
        }
    }


    public void onEventMainThread(FlagState flagState) {
        if (subjectInfo != null) {
            // A push change reported elsewhere updates the icon even when the subject has not
            // loaded.
            subjectInfo.is_push = flagState.checked;
        }
        updatePushIcon(flagState.checked);
    }

    public void onEventMainThread(SubjectFollowView.FollowEvent followEvent) {
        // Ids are compared as text, e.g. event id 42 matches subjectId "42", while "042" would
        // not.
        String id = "" + followEvent.subjectId;
        boolean followed = followEvent.followed;
        // Only a follow of this same subject cancels the pending prompt; unfollows and other
        // subjects leave it queued.
        if (StringUtils2.isNotBlank(subjectId) && subjectId.equals(id) && followed) {
            cancelNotice();
        }
    }

    /**
     * 进入话题详情
     */
    public static void showActivity(Context context, String id) {
        Intent intent = new Intent(context, SubjectDetailActivity.class);
        intent.putExtra("subjectId", id);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 进入话题详情
     */
    public static void showActivity(Context context, Bundle params) {
        Intent intent = new Intent(context, SubjectDetailActivity.class);
        if (params != null) {
            // The bundle can carry "subjectId" and "subject_path_key", the extras onCreate reads.
            intent.putExtras(params);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void loadPlate(String plateSymbol) {
        if (!StringUtils2.isBlank(plateSymbol) || !isFinishing()) {
            // Only the first element of the response is used; an empty list changes nothing.
            QuotationApi.getBlockTopic(plateSymbol,
                    new ListCallback<TopMasterBean>() {
                        @Override
                        public void onSuccess(@NonNull ArrayList<TopMasterBean> response) {
                            if (response.size() > 0) {
                                TopMasterBean beans = response.get(0);
                                SubjectDetail.PlateInfo plateInfo = new SubjectDetail.PlateInfo();
                                plateInfo.plateSymbol = beans.symbol;
                                plateInfo.plateName = beans.name;
                                plateInfo.plateChange = beans.change;
                                // The plate deep link is built from the block symbol.
                                plateInfo.schema = "cailianshe://plate_detail?plate_id=" + beans.symbol;
                                ArrayList<SubjectDetail.StockRef> stockList = new ArrayList<SubjectDetail.StockRef>();
                                for (int i = 0; i < beans.topMasterStocks.size(); i++) {
                                    SubjectDetail.StockRef stockRef = new SubjectDetail.StockRef();
                                    TopMasterBean.MasterStock stocks = beans.topMasterStocks.get(i);
                                    stockRef.name = stocks.name;
                                    stockRef.stockCode = stocks.symbol;
                                    // Both the stock code and the stock id take the symbol.
                                    stockRef.stockID = stocks.symbol;
                                    stockRef.change = stocks.change;
                                    stockRef.status = stocks.status;
                                    stockRef.schema = "cailianshe://stock_detail?stock_id=" + stocks.symbol;
                                    stockList.add(stockRef);
                                }
                                plateInfo.stocks = stockList;
                                // Replaces the whole plate on subjectInfo, then redraws the float
                                // view through bindPlate.
                                subjectInfo.plate = plateInfo;
                                bindPlate(subjectInfo);
                            }
                        }
                    });
        }
    }

    private void showNoticeDialog(){
        Log.d(LOG_TAG,"showSubAddNotice subjectNoticeDialog=");
        final SubjectNoticeDialog subjectNoticeDialog = new SubjectNoticeDialog(this, R.style.MyDialog);
        subjectNoticeDialog.setListener(new SubjectNoticeDialog.NoticeCallback() {
            @Override
            public void onConfirm() {
                // isFastClick guards against repeated confirm taps.
                if(!CommonUtils.isFastClick()) {
                    if (UserSession.isLoggedIn()) {
                        // Vibrates for 100 ms as feedback before the follow request.
                        VibrateUtils.vibrate(SubjectDetailActivity.this, 100L);
                        TalkApi.followSubject("" + subjectId, new ResultCallback2<String>() {
                            @Override
                            public void onSuccess(@NonNull String s) {
                                SubjectFollowView.FollowEvent event = new SubjectFollowView.FollowEvent();
                                event.followed = true;
                                try {
                                    // subjectId must parse as an int for the event, the user
                                    // subject update and the stock sync; if parsing fails those
                                    // are skipped, but the dialog still closes and the follow UI
                                    // still updates.
                                    event.subjectId = Integer.parseInt(subjectId);
                                    EventBus.getDefault().post(event);
                                    CommonUtils.updateUserSubjects(SubjectDetailActivity.this, "" + subjectId, true);
                                    StockSyncUtil.refreshOptionalStocks();
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                subjectNoticeDialog.dismiss();
                                // Passes fromUser as true, so the count goes up and the push
                                // dialog appears, as with a manual follow.
                                updateFollowState(true, true);
                            }
                        });
                    } else {
                        // When not logged in, login opens and the prompt is marked cancelled so
                        // onResume will not schedule it again.
                        startActivity(new Intent(SubjectDetailActivity.this, UserLoginActivity.class));
                        userCancelledNotice = true;
                        subjectNoticeDialog.dismiss();
                    }
                }
            }

            @Override
            public void onDismiss() {
                // A dismissal reported by the dialog counts as opting out of the prompt for the
                // rest of this activity's life.
                userCancelledNotice = true;
            }
        });
        subjectNoticeDialog.show();
        // Name and avatar are set after show(), from subjectInfo and the imageUrl saved by
        // bindSubject.
        subjectNoticeDialog.setPlateName(subjectInfo.name);
        subjectNoticeDialog.loadAvatar(imageUrl);
    }

    private void scheduleRefresh() {
        // Outside trading time nothing is queued, so the plate loop stops until a later onResume.
        if (CommonUtils.isTradingTime()) {
            handler.sendEmptyMessageDelayed(MSG_LOAD_PLATE, 5 * 1000);
        }
    }

    private void cancelRefresh() {
        if (handler != null) {
            handler.removeMessages(MSG_LOAD_PLATE);
        }
    }

    private void updateHeaderLayout(SubjectDetail subjectInfo) {
        // The header is 200 dp, or 230 dp with the floating quote view shown when the subject has
        // a plate.
        int height = DensityUtils.dpToPx(this, 200);
        if (subjectInfo != null && subjectInfo.plate != null) {
            height = DensityUtils.dpToPx(this, 230);
            quoFloatView.setVisibility(View.VISIBLE);
        } else {
            quoFloatView.setVisibility(View.GONE);
        }
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, height);
        headTopView.setLayoutParams(layout);
    }

    /**
     * init magic indicator
     */
    private void initMagicIndicator() {
        initIndicatorStyle();
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The count follows fragments, matching the tabViews length set in loadSubject.
                return null != fragments ? fragments.size() : 0;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                // Returns the prebuilt tab for the index, so tabViews must already be sized and
                // filled.
                return tabViews[index];
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return linePagerIndicator;
            }
        });

        magicIndicator.setNavigator(commonNavigator);
        // Marks page 0 as selected before ViewPagerHelper forwards later page changes.
        magicIndicator.onPageSelected(0);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * init indicator style
     */
    private void initIndicatorStyle() {
        linePagerIndicator = new LinePagerIndicator(this);
        linePagerIndicator.setMode(2);
        // The line is 2 dp tall and 28 dp wide; the x offset of 20 below is passed in raw pixels,
        // not converted from dp.
        linePagerIndicator.setLineHeight(DensityUtils.dpToPx(this, 2));
        linePagerIndicator.setLineWidth(DensityUtils.dpToPx(this, 28));
        linePagerIndicator.setXOffset(20);
        linePagerIndicator.setRoundRadius(DensityUtils.dpToPx(this, 0));
        linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
        linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
        // The indicator colour is chosen by skin.
        if (ThemeSettings.defaultSkin) {
            linePagerIndicator.setColors(ContextCompat.getColor(this, R.color.talk_main_tab_title_selected));
        } else {
            linePagerIndicator.setColors(ContextCompat.getColor(this, R.color.talk_main_tab_title_selected_white));
        }
    }

    /**
     * init tabs
     */
    private void initTabs() {
        for (int i = 0; i < fragments.size(); i++) {
            tabViews[i] = new SubjectDetailTabView(this);
            // tabTitles.get(i) relies on titles and fragments having the same length and order.
            tabViews[i].setTitle(tabTitles.get(i));
            tabViews[i].setNormalColor(CommonUtils.getThemeColor(this, R.color.talk_main_tab_title_normal, R.color.talk_main_tab_title_normal_white));
            tabViews[i].setSelectedColor(CommonUtils.getThemeColor(this, R.color.talk_main_tab_title_selected, R.color.talk_main_tab_title_selected_white));
            final int tabIndex = i;
            tabViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the current tab does nothing; any other tab switches the pager.
                    if (tabIndex != viewPager.getCurrentItem()) {
                        viewPager.setCurrentItem(tabIndex);
                    }
                }
            });
        }
    }

    private void bindPlate(SubjectDetail subjectDetail) {
        // Without a plate the float view keeps its previous data; updateHeaderLayout handles its
        // visibility.
        if (subjectDetail == null || subjectDetail.plate == null) {
            return;
        }
        quoFloatView.setPlatData(subjectDetail.plate);
        quoFloatView.setCountOnClickListener(new SubjectQuoView.OnCountClickListener() {
            @Override
            public void onClick2(View v) {
                // Each count tap logs a section_details event whose path is set to article.
                Map<String, Object> trackParams = new HashMap<String, Object>();
                trackParams.put("path", "文章");
                AnalyticsTracker.trackEventWithParams(mActivity, "section_details", trackParams);
            }
        });
    }

    private void bindSubject(SubjectDetail subjectDetail) {
        // Saved before the image loads so the follow prompt can reuse it.
        imageUrl = subjectDetail.img;
        // Skips the image request once the activity is destroyed.
        if (!isDestroyed()) {
            GlideHelper.requestManagerOf(this)
                    .load(subjectDetail.img)
                    .centerCrop()
                    .placeholder(CommonUtils.selectByThemeInt(R.drawable.featured_placeholder, R.drawable.featured_placeholder_white)).into(headBgView);
        }
        updateHeaderLayout(subjectDetail);
        subjectNameView.setText(subjectDetail.name);
        // Reads subjectInfo, which loadSubject assigned to this same object just before calling
        // here.
        descriptionView.setIconAndText(R.drawable.orange_vertical_line, getString(R.string.subject_description, subjectInfo.description));
        updateAttentionNum(subjectDetail);
        attentionWhiteView.bind(subjectDetail.id, subjectDetail.is_attention);
        attentionWhiteView.setOnFollowChangedListener(new SubjectFollowView.OnFollowChangedListener() {
            @Override
            public void onFollowChanged(int subjectId, boolean is_attention, boolean fromUser) {
                subjectInfo.is_attention = is_attention;
                updateFollowState(is_attention, fromUser);
            }
        });
        // Followed subjects show the push icon in their stored push state; others hide it and
        // queue the 30-second follow prompt.
        if (subjectDetail.is_attention) {
            pushIconView.setVisibility(View.VISIBLE);
            updatePushIcon(subjectDetail.is_push);
        } else {
            pushIconView.setVisibility(View.GONE);
            scheduleNotice();
        }
        bindPlate(subjectDetail);
        titleNameView.setText(subjectDetail.name);
    }

    private void updateAttentionNum(SubjectDetail subjectDetail) {
        // Negative counts are written back as 0; counts below 10000 are shown as they are; larger
        // ones are divided by 10000, e.g. 12345 becomes 1.2345 for attention_w_num.
        if (subjectDetail.attention_num < 0) {
            subjectDetail.attention_num = 0;
            attentionNumView.setText(getString(R.string.attention_num, 0));
        } else if (subjectDetail.attention_num < 10000) {
            attentionNumView.setText(getString(R.string.attention_num, subjectDetail.attention_num));
        } else {
            float wcount = (float) subjectDetail.attention_num / 10000;
            attentionNumView.setText(getString(R.string.attention_w_num, wcount));
        }
    }

    private void updatePushIcon(boolean is_push){
        // The push icon image switches between on and off drawables; callers handle its
        // visibility.
        if (is_push) {
            pushIconView.setImageResource(R.drawable.vip_column_push_icon);
        } else {
            pushIconView.setImageResource(R.drawable.vip_column_no_push_icon);
        }
    }
}
