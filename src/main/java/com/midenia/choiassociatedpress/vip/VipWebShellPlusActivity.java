/*
 * Runs a payment web page for VIP products inside the shared web shell and reacts when a purchase
 * completes. One of the newIntent factories packs the URL, the product type and the related keys
 * into extras. loadUrlFromIntent reads those extras back into fields before the helper loads the
 * page. The page's JavaScript bridges and the EventBus callbacks registered in onCreate then
 * report payment results. For each product type, the IntPair handler chooses the analytics event,
 * the follow-up events posted to other screens and how the activity closes: a delayed finish, a
 * result dialog, topic binding requests or a status poller.
 */
package com.midenia.choiassociatedpress.vip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midenia.choiassociatedpress.AppManager;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.common.IntHolder;
import com.midenia.choiassociatedpress.more.b.StringHolder;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.model.IntPair;
import com.midenia.choiassociatedpress.common.model.IntValue;
import platform.push.util.ToastUtils;
import com.midenia.choiassociatedpress.common.share.HiddenShareActivity;
import com.midenia.choiassociatedpress.common.share.ShareUtils;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.DateUtils2;
import com.midenia.choiassociatedpress.common.util.DeviceUtils;
import com.midenia.choiassociatedpress.common.util.Logger2;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.common.web.TitleCallback;
import com.midenia.choiassociatedpress.common.web.WebShellPlusActivity;
import com.midenia.choiassociatedpress.common.web.WebViewHelper;
import com.midenia.choiassociatedpress.common.web.action.AlipayHandler;
import com.midenia.choiassociatedpress.common.web.action.ExternalLinkAction;
import com.midenia.choiassociatedpress.common.web.action.HuaweiPayAction;
import com.midenia.choiassociatedpress.common.web.action.RequireLoginAction;
import com.midenia.choiassociatedpress.common.web.action.StockDetailAction;
import com.midenia.choiassociatedpress.common.web.action.VipEntranceAction;
import com.midenia.choiassociatedpress.common.web.action.VipPaymentPoller;
import com.midenia.choiassociatedpress.common.web.action.WebShellAction;
import com.midenia.choiassociatedpress.common.web.action.WechatPayAction;
import com.midenia.choiassociatedpress.common.web.action.XiaomiPayHandler;
import com.midenia.choiassociatedpress.common.widget.BrowserActivity;
import com.midenia.choiassociatedpress.consult.holder.IntValueHolder;
import com.midenia.choiassociatedpress.main.MainTabActivity;
import com.midenia.choiassociatedpress.rolling.data.OffsetValue;
import com.midenia.choiassociatedpress.rolling.push.TopicUtils;
import com.midenia.choiassociatedpress.vip.event.VipPairEvent;
import com.midenia.choiassociatedpress.vip.event.VipSignalEvent;
import com.midenia.choiassociatedpress.vip.vipchange.BindColumnTopicTask;
import com.midenia.choiassociatedpress.vip.vipchange.ColumnDescDialog;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import platform.social.ShareCallback;
import rx.functions.Action0;

public class VipWebShellPlusActivity extends WebShellPlusActivity {
    /**
     * Extra keys shared by the newIntent factories and loadUrlFromIntent; each value written by a
     * factory is read back under the same key.
     */
    protected static final String SHOULD_SHOW_VIP_ACTIVE_EXTRA = "should_show_vip_active";
    protected static final String PAY_TYPE_EXTRA = "pay_type";
    protected static final String PRODUCT_TITLE_EXTRA = "product_title";
    protected static final String SINGLE_ARTICLE_ID_EXTRA = "single_articleId";
    protected static final String PRODUCT_ID_EXTRA = "product_id";
    protected static final String ROLLING_MAIN_EXTRA = "rollingMain";
    protected static final String FEATURED_ID_EXTRA = "featured_id";
    protected static final String DISTRIBUTION_EXTRA = "distribution";

    /**
     * Message code for a plain delayed finish; code 0 is reserved for the article-purchase dialog
     * timeout.
     */
    private static final int MSG_FINISH = 1001;

    private String mRollingMain;
    private boolean mShowVipActive;
    private String mProductId;
    /**
     * Read from PAY_TYPE_EXTRA, defaulting to 1002, and used by the IntPair handler to pick the
     * post-payment path.
     */
    private int mProductType;
    private String mFeaturedId;
    private String mProductTitle;
    private String mPayTypeKey;
    private String mProductTitleKey;
    private String mSinglePayArticleId;
    /**
     * Latest value delivered by an IntValue event; computeTotalNum and showArticlePayDialog divide
     * it by 10 when the payment kind is 1.
     */
    private int mPoints;
    private int mRequestType;
    private String mExtraParam;
    /**
     * Created only on the fallback payment path; onStop stops it so polling does not continue
     * while the activity is not visible.
     */
    private VipPaymentPoller mPaymentTask = null;
    /**
     * Static, so it is shared by every instance and overwritten each time an intent with extras is
     * parsed.
     */
    private static String distribution;

    public VipWebShellPlusActivity() {
    }

    private final String mTag = VipWebShellPlusActivity.class.getSimpleName();
    private Set<String> mSeenUrls = new HashSet<>();
    /**
     * Non-null only after showArticlePayDialog has run; the handler's code-0 branch checks it to
     * choose between dismissing the dialog and finishing directly.
     */
    private ColumnDescDialog mVipDialog;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Timeout of the article result dialog: dismissing it fires its dismiss listener,
                // which posts VipSignalEvent and finishes; with no dialog the same two steps run
                // here instead.
                case 0:
                    if (mVipDialog != null) {
                        mVipDialog.dismiss();
                    } else {
                        EventBus.getDefault().post(new VipSignalEvent());
                        finish();
                    }
                    break;
                case MSG_FINISH:
                    finish();
                    break;
            }
        }
    };

    @NonNull
    public static Intent newIntent(@NonNull Context context,
                                   @NonNull String url,
                                   boolean appendInfo) {
        // Delegates with showVipActive false, so the VipActiveActivity prompt is not launched on
        // resume.
        return newIntent(context, url, appendInfo, false);
    }

    @NonNull
    public static Intent newIntent(@NonNull Context context,
                                   @NonNull String url,
                                   @NonNull String productId,
                                   int productType) {
        // The URL always gets app info appended; the product id and type drive the post-payment
        // branch in the IntPair handler.
        Intent intent = new Intent(context, VipWebShellPlusActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("append_info_to_url", true);
        intent.putExtra(SHOULD_SHOW_VIP_ACTIVE_EXTRA, false);

        intent.putExtra(PRODUCT_ID_EXTRA, productId);
        intent.putExtra(PAY_TYPE_EXTRA, productType);

        return intent;
    }

    @NonNull
    public static Intent newIntent(@NonNull Context context,
                                   @NonNull String url,
                                   @NonNull String productId,
                                   int productType,
                                   String productTitle,
                                   String payType,
                                   String singlePayArticleId) {
        Intent intent = new Intent(context, VipWebShellPlusActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("append_info_to_url", true);
        intent.putExtra(SHOULD_SHOW_VIP_ACTIVE_EXTRA, false);

        intent.putExtra(PRODUCT_ID_EXTRA, productId);
        intent.putExtra(PAY_TYPE_EXTRA, productType);
        intent.putExtra(PRODUCT_TITLE_EXTRA, productTitle);
        // The pay type key selects which analytics events onPause and the title callback emit, for
        // example "column_pay" or "article_pay".
        intent.putExtra("pay_type_key", payType);
        // When this id is non-blank, loadUrlFromIntent copies it into a running BrowserActivity,
        // and a successful type-1005 purchase posts it in a StringHolder.
        intent.putExtra(SINGLE_ARTICLE_ID_EXTRA, singlePayArticleId);


        return intent;
    }


    public static Intent newIntent(@NonNull Context context,
                                   @NonNull String url,
                                   @NonNull String productId,
                                   int productType,
                                   String featuredId,
                                   String productTitle) {
        Intent intent = new Intent(context, VipWebShellPlusActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("append_info_to_url", true);
        intent.putExtra(SHOULD_SHOW_VIP_ACTIVE_EXTRA, false);

        intent.putExtra(PRODUCT_ID_EXTRA, productId);
        intent.putExtra(PAY_TYPE_EXTRA, productType);
        // The featured id lets a type-1004 success run submitFocusFeatured instead of only closing
        // the page.
        intent.putExtra(FEATURED_ID_EXTRA, featuredId);
        intent.putExtra(PRODUCT_TITLE_EXTRA, productTitle);

        return intent;
    }

    @NonNull
    public static Intent newIntent(@NonNull Context context,
                                   @NonNull String url,
                                   int telegraphID,
                                   @NonNull String rollingmain) {
        Intent intent = new Intent(context, VipWebShellPlusActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("append_info_to_url", true);
        intent.putExtra(SHOULD_SHOW_VIP_ACTIVE_EXTRA, false);

        // The int is stored under the product-type key and read back as mProductType, so it
        // decides the IntPair branch.
        intent.putExtra(PAY_TYPE_EXTRA, telegraphID);
        intent.putExtra(ROLLING_MAIN_EXTRA, rollingmain);
        // Fixed to "telegraph_pay" so onPause reports the telegraph confirm-order page event.
        intent.putExtra("pay_type_key", "telegraph_pay");

        return intent;
    }


    public static Intent newIntent(@NonNull Context context, @NonNull String url, int telegraphID, @NonNull String distribution, String artId) {
        Intent intent = new Intent(context, VipWebShellPlusActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("append_info_to_url", true);
        intent.putExtra(SHOULD_SHOW_VIP_ACTIVE_EXTRA, false);

        intent.putExtra(PAY_TYPE_EXTRA, telegraphID);
        // Stored in the static distribution field when the intent is parsed.
        intent.putExtra(DISTRIBUTION_EXTRA, distribution);

        return intent;
    }

    @NonNull
    public static Intent newIntent(@NonNull Context context,
                                   @NonNull String url,
                                   boolean appendInfo,
                                   boolean showVipActive) {
        // The generic factory sets no product extras, so loadUrlFromIntent falls back to type
        // 1002, which uses the polling branch on payment.
        Intent intent = new Intent(context, VipWebShellPlusActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("append_info_to_url", appendInfo);
        intent.putExtra(SHOULD_SHOW_VIP_ACTIVE_EXTRA, showVipActive);
        return intent;
    }

    @Override
    protected void loadUrlFromIntent() {
        // Defaults used when the intent has no extras: an empty URL is loaded without appended
        // info.
        String url = "";

        boolean appendInfo = false;

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            url = extras.getString("url", "");
            appendInfo = extras.getBoolean("append_info_to_url", false);
            mShowVipActive = extras.getBoolean(SHOULD_SHOW_VIP_ACTIVE_EXTRA, false);
            // Missing type defaults to 1002, which matches none of the explicit branches in the
            // IntPair handler and so starts a VipPaymentPoller.
            mProductType = extras.getInt(PAY_TYPE_EXTRA, 1002);
            mProductId = extras.getString(PRODUCT_ID_EXTRA, "");

            mRollingMain = extras.getString(ROLLING_MAIN_EXTRA);
            mFeaturedId = extras.getString(FEATURED_ID_EXTRA);
            mProductTitle = extras.getString(PRODUCT_TITLE_EXTRA);
            // 支付类型
            mPayTypeKey = extras.getString("pay_type_key");
            mProductTitleKey = extras.getString("product_title_key");

            mSinglePayArticleId = extras.getString(SINGLE_ARTICLE_ID_EXTRA);

            // Passes the article id to an already running BrowserActivity so that screen knows
            // which article the purchase is for; if none is running, nothing is passed.
            if (StringUtils2.isNotBlank(mSinglePayArticleId)) {
                BrowserActivity browserActivity = (BrowserActivity) AppManager.getActivityByClass(BrowserActivity.class);
                if (browserActivity != null) {
                    browserActivity.articleId = mSinglePayArticleId;
                }
            }
            Log.i(mTag, "parseIntent: " + "mFeaturedId" + mFeaturedId + ",mProductTitle=" + mProductTitle
                    + " productType=" + mProductType + "  payment_type=" + mPayTypeKey
                    + ",singlePayArticleId=" + mSinglePayArticleId
            );

            distribution = extras.getString(DISTRIBUTION_EXTRA);

        }

        WebViewHelper helper = getHelper();

        // The callback receives the URL the page moves to; the payment buttons are tracked by
        // matching that URL against the pay type.
        helper.setCallback(new TitleCallback() {
            @Override
            public void onTitleChanged(String url) {
                //有配置URL即支付的按钮支付点击才发埋点数据
                if (!TextUtils.isEmpty(url)) {
                    Uri uri = Uri.parse(url);
                    // Both values may be null when the URL lacks the parameter; trackPaymentEvent
                    // then records the coupon as used ("是"), since only the exact string "0" maps
                    // to "否".
                    String sum = uri.getQueryParameter("amount");
                    String couponId = uri.getQueryParameter("user_coupon_id");
                    Logger2.logError("confirmPaymentClick=" + url);
                    if ("column_pay".equals(mPayTypeKey)) {
                        //专栏
                        if (url.contains("wechatpay") || url.contains("alipay/pay")) {
                            trackPaymentEvent("column_payment", couponId, sum);
                        }
                    } else {
                        // Article purchases are tracked on every non-empty URL change, with no
                        // check on the URL contents.
                        if ("article_pay".equals(mPayTypeKey) || "article_detail_unlock".equals(mPayTypeKey)) {
                            //文章
                            trackPaymentEvent("crticle_payment", couponId, sum);
                        } else {
                            //电报解读
                            if (url.contains("pay/prodcut/3")) {
                                trackPaymentEvent("interpretation_payment", couponId, sum);
                            }
                        }
                    }
                }
            }
        });

        // Compares the extra's value with the key name itself; only callers that pass that exact
        // string get history cleared when the page finishes.
        if (ROLLING_MAIN_EXTRA.equals(mRollingMain)) {
            helper.setClearHistoryOnFinish(true);
        }

        // Chooses between loading the URL with app parameters appended and loading it as given.
        if (appendInfo) {
            helper.loadUrlWithParams(url);
        } else {
            helper.loadUrl(url);
        }
    }

    /**
     * 并不是真实的支付成功埋点
     */
    private void trackPaymentEvent(String eventId, String couponId, String sum) {

        // Coupon flag: a couponId of "0" gives "否", while any other value, including null, gives
        // "是"; for example amount=30 with user_coupon_id=0 records price "30" and coupon "否".
        Map<String, Object> params = new HashMap<>();
        params.put("coupon", "0".equals(couponId) ? "否" : "是");
        params.put("price", sum);
        params.put("log_in", UserSession.isLoggedIn() ? "已登录" : "未登录");
        // The column label comes from the "product_title_key" extra, which none of the shown
        // factories set, so it falls back to "未知" unless another caller supplies it.
        params.put("column", TextUtils.isEmpty(mProductTitleKey) ? "未知" : mProductTitleKey);
        AnalyticsTracker.trackEventWithParams(this, eventId, params);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration makes the onEventMainThread methods receive IntValue, IntPair and IntHolder
        // events; it is undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    private Date mResumeTime;

    @Override
    protected void onResume() {
        super.onResume();
        // Start time for the dwell time that onPause reports.
        mResumeTime = new Date();

        // The flag is cleared right after launching, so returning to this activity does not open
        // VipActiveActivity again.
        if (mShowVipActive) {
            startActivity(VipActiveActivity.newIntent(this, false));
            mShowVipActive = false;
        }
        // Routes the navigation bar's back arrow through onBackPressed, so it goes back in web
        // history before leaving.
        navigationView.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        Map<String, Object> params = new HashMap<>();
        // Time on the page is the whole seconds between the last resume and this pause, with "s"
        // appended, e.g. "42s".
        params.put("time", (DateUtils2.diffSeconds(mResumeTime, new Date()) + "s"));
        params.put("classification", "确认支付");
        // Exactly one confirm-order page event is sent, chosen by pay type; keys other than the
        // four matched here send nothing.
        if ("column_pay".equals(mPayTypeKey)) {
            params.put("title", "02购买专栏-确认订单页");
            params.put("column", mProductTitle);
            AnalyticsTracker.trackEventObject(this, "purchase_column_confirmorder_page", params);
        } else {
            if ("article_pay".equals(mPayTypeKey) || "article_detail_unlock".equals(mPayTypeKey)) {
                //购买文章-确认订单页
                params.put("title", "02购买文章-确认订单页");
                params.put("column", TextUtils.isEmpty(mProductTitleKey) ? "未知" : mProductTitleKey);
                AnalyticsTracker.trackEventObject(this, "purchase_article_confirmorderpage", params);
            } else {
                //购买电报解读确认订单页 "purchase_telegram_confirmorderpage",
                if ("telegraph_pay".equals(mPayTypeKey)) {
                    Logger2.logError("parseIntent: " + "mFeaturedId" + " mProductTitle=" + mProductTitle);
                    params.put("title", "02购买电报解读-确认订单页");
                    AnalyticsTracker.trackEventObject(this, "purchase_telegram_confirmorderpage", params);
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops polling when the activity leaves the screen; the poller is not restarted on
        // return.
        if (mPaymentTask != null) {
            mPaymentTask.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger2.logError("onDestroy");
        // Tears down the WebView before unregistering from EventBus.
        clearWebViewResource(getWebView());
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected WebViewHelper createHelper() {
        // Wires the WebView to the navigation bar, the error views and the JavaScript bridges for
        // payment, VIP entry, stock detail and external links.
        return new WebViewHelper.Builder(getWebView())
                .setNavigationBar(getNavigationView())
                .setErrorPageView(errorPageView)
                .setErrorHttpPageView(errorHttpPageView)
                .addLifecycleHandler(new RequireLoginAction(this, new RequireLoginAction.LoginCallback() {
                    @Override
                    public void onComplete() {
                        finish();
                    }
                }))
                .addJsHandler(new WebShellAction(this))
                .addJsHandler(new AlipayHandler())
                .addJsHandler(new WechatPayAction())
                .addJsHandler(new HuaweiPayAction())
                .addJsHandler(new XiaomiPayHandler())
                .addJsHandler(new VipEntranceAction())
                .addJsHandler(new StockDetailAction())
                .addJsHandler(new ExternalLinkAction())
                // 给相关页面的导航条添加分享按钮
                .setOnTitle(new Action0() {
                    @Override
                    public void call() {
                        // Runs after the page title is set, so the check in initViews sees the
                        // loaded title.
                        initViews();
                    }
                })
                .build();
    }

    private void initViews() {
        TextView titleTextView = navigationView.getTitleTextView();
        if (null != titleTextView) {
            String title = titleTextView.getText().toString();

            Log.d("VipServiceAction", "drawVipIcon titleTextView.getText=" + titleTextView.getText());
            // Only when the title text equals this exact literal does the page get the VIP theme
            // and a share button; any other title leaves the bar unchanged.
            if (title.equals("ExampleCo VIP")) {
                // 开启隐藏的分享界面
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && "HUAWEI".equals(DeviceUtils.getManufacturer())) {
                    Intent hiddenShareIntent = new Intent(this, HiddenShareActivity.class);
                    startActivity(hiddenShareIntent);
                }

                applyVipTheme();
                getNavigationView().getRightImageView().setVisibility(View.VISIBLE);
                getNavigationView().getRightImageView().setImageResource(R.drawable.shared_white);
                getNavigationView().getRightImageView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The share content comes from fixed string resources and the configured
                        // VIP description URL, not from the current page.
                        ShareUtils.getInstance()
                                .createParams()// 创建分享参数对象
                                .setTitle(VipWebShellPlusActivity.this.getString(R.string.share_vip_title))// 分享标题
                                .setText(VipWebShellPlusActivity.this.getString(R.string.share_vip_content)) //分享文字内容
                                .setUrl(AppConfig.vipDescUrl) //分享地址
                                .setCallback(new ShareCallback() {//分享回调接口
                                    @Override
                                    public void onResult(int code, String message) {
                                        // code == 0 表示分享成功
                                        if (0 == code) {
                                            ToastUtils.show("分享成功");
                                        }
                                    }
                                })
                                .share(VipWebShellPlusActivity.this, true);// 传入当前的context

                    }
                });
            }
        }
    }

    private void applyVipTheme() {
        // Switches the page background, the navigation bar background, the title color and the
        // back arrow to the VIP skin; each view is null-checked except the frame layout.
        getFrameLayout().setBackgroundResource(R.color.skin_vip_web_bg_sp);
        RelativeLayout rl = navigationView.getParentLayoutView();
        if (rl != null) {
            rl.setBackgroundResource(R.color.skin_main_tab_bottom_barSp);
        }
        TextView titletv = navigationView.getTitleTextView();
        if (titletv != null) {
            titletv.setTextColor(getResources().getColor(R.color.cailianshe_common_title));
        }
        navigationView.setLeftDrawable(getResources().getDrawable(R.drawable.arrow_white_sp));
    }

    /**
     * Keeps the latest value so a later payment of kind 1 can derive its count from it.
     */
    public void onEventMainThread(IntValue integral) {
        this.mPoints = integral.value;
    }

    /**
     * Payment result: first is an amount and second a payment kind; mProductType decides which
     * tracking, follow-up events and closing path run.
     */
    public void onEventMainThread(IntPair amount) {
        Log.d(mTag, "VipWeb onEventMainThread PaySucceedEvent productType=" + mProductType);
        // 会员付费成功后，是名家专辑
        if (mProductType == 1000) {
            int totalNum = computeTotalNum(amount);
            trackPurchaseCompleted("支付成功", "名家专辑");
            EventBus.getDefault().post(new IntValueHolder(totalNum));
            finishDelayed();
        } else if (mProductType == 1001) {
            int totalNum = computeTotalNum(amount);
            trackPurchaseCompleted("支付成功", "电报解读");
            EventBus.getDefault().post(new OffsetValue(totalNum));
            finishDelayed();
        }
        // 会员付费成功后，是VIP专栏
        else if (mProductType == 1004) {
            trackPurchaseCompleted("支付成功", "VIP专栏");
            // Example: with a kind of 2 and an amount of 350, totalNum is 35 and the toast shows
            // "支付成功 +35积分"; a kind outside 1 to 4 gives -1, so the plain toast is shown.
            int totalNum = computeTotalNum(amount);
            if (totalNum > 0) {
                Toast.makeText(mActivity, "支付成功 +" + totalNum + "积分", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT).show();
            }
            Log.d(mTag, "VipWeb VIP专栏 FeaturedPaymentEvent VipFeaturePaySussEven");
            EventBus.getDefault().post(new StringHolder(null));
            EventBus.getDefault().post(new VipPairEvent(totalNum, mFeaturedId));
            // With a featured id, closing is left to the topic-binding chain; without one the page
            // closes after 500 ms.
            if (!TextUtils.isEmpty(mFeaturedId)) {
                submitFocusFeatured(mFeaturedId);
            } else {
                finishDelayed();
            }

        } else if (mProductType == 1005) {
            //购买单篇文章成功埋点
            trackPurchaseCompleted("支付成功", "单篇VIP支付");

            //单篇文章购买成功
            showArticlePayDialog(amount);

            //刷新文章详情
            EventBus.getDefault().post(new StringHolder(mSinglePayArticleId));

            Log.d(mTag, "VipWeb 单篇文章购买成功 FeaturedPaymentEvent");

        } else {
            // Any other type, including the default 1002, does not close at once; it polls the
            // payment status and closes 500 ms after the poller reports success.
            mPaymentTask = new VipPaymentPoller(this);
            mPaymentTask.setCallback(new VipPaymentPoller.PaySuccessCallback() {

                @Override
                public void onSuccess() {
                    finishDelayed();
                }
            });
            mPaymentTask.start();
        }
    }

    private void finishDelayed() {
        // mHandler is null after the article dialog has been dismissed, so closing then happens at
        // once instead of after 500 ms.
        if (mHandler != null)
            mHandler.sendEmptyMessageDelayed(MSG_FINISH, 500);
        else finish();
    }

    private void trackPurchaseCompleted(String paymentStatus, String articleType) {

        Map<String, Object> params = new HashMap<>();
        params.put("payment_result", paymentStatus);
        params.put("commodity", articleType);
        params.put("classification", "购买");
        AnalyticsTracker.trackEventWithParams(this, "purchase_completed", params);

    }

    private void showArticlePayDialog(IntPair amount) {
        int totalNum = -1;
        // Same conversion as computeTotalNum: kind 1 uses the stored points, kinds 2 to 4 use the
        // event amount, each divided by 10; for example 95 stored points with kind 1 gives 9.
        switch (amount.second) {
            case 1:
                totalNum = mPoints / 10;
                break;
            case 2:
            case 3:
            case 4:
                totalNum = amount.first / 10;
                break;
        }
        Log.d(mTag, "单篇文章购买成功 showArticlePayDialog totalNum=" + totalNum + ",productTitle=" + mProductTitle);
        mVipDialog = new ColumnDescDialog(this, R.style.MyDialog);

        // The dialog is shown before its texts are set.
        mVipDialog.show();
        mVipDialog.setIntegralText(totalNum);
        mVipDialog.setTitleText(mProductTitle);
        // Dismissing by the user or by the timeout both post VipSignalEvent, cancel the pending
        // timeout, disable the handler and finish.
        mVipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                EventBus.getDefault().post(new VipSignalEvent());
                mHandler.removeMessages(0);
                mHandler = null;
                finish();
            }
        });
        // Auto-dismiss after 3 s through message code 0.
        if (mHandler != null)
            mHandler.sendEmptyMessageDelayed(0, 3000);
    }

    /**
     * Integer division truncates: an amount of 99 with kind 3 gives 9. Any kind other than 1 to 4
     * returns -1.
     */
    private int computeTotalNum(IntPair amount) {
        int totalNum = -1;

        switch (amount.second) {
            case 1:
                totalNum = mPoints / 10;
                break;
            case 2:
            case 3:
            case 4:
                totalNum = amount.first / 10;
                break;
        }
        return totalNum;
    }

    public void onEventMainThread(IntHolder item) {
        Log.d("VipServiceAction", "VipWebShellPlusActivity LoginSucceedEvent");
    }

    /**
     * Hides the progress dialog only when loading is flagged, then resets both fields so a second
     * call does nothing.
     */
    public void dismissLoading() {
        if (mIsLoading) {
            if (mProgressDialog != null)
                mProgressDialog.dismiss();
            mProgressDialog = null;
            mIsLoading = false;
        }
    }

    private void notifyMasterVideoData() {
        Log.d("VipServiceAction", "notifyMasterVideoData");
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first; with no history it either opens MainTabActivity
        // when this is the task's only activity, or finishes. With no WebView nothing happens.
        WebView webView = getWebView();
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                if (isTaskRoot()) {
                    // MainTabActivity is started without finishing this activity, so a user who
                    // arrived straight here still has a main screen to go to.
                    startActivity(new Intent(VipWebShellPlusActivity.this, MainTabActivity.class));
                } else {
                    finish();
                }
            }
        }
    }

    /**
     * 提交关注栏目和提交专栏
     */
    private void submitFocusFeatured(String fetureID) {
        //用户ID
        final int userID = TopicUtils.getUid();
        // A uid of -1 skips the binding, and this path never closes the page.
        if (userID != -1) {
            // Binds the focus topic first; only after it succeeds is the featured topic bound, so
            // the two requests run one after the other.
            final String topicID = "focus_featured_" + fetureID;
            new BindColumnTopicTask(userID, topicID, mRequestType, false) {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }


                @Override
                protected void onBindResult(String jsonResult) {
                    // The request failed, so the featured topic is not bound and the page just
                    // closes.
                    if (StringUtils2.isNotBlank(errorMessage)) {
                        finishDelayed();
                    } else {
                        submitFeatured(mFeaturedId);
                    }
                }
            }.execute();
        }
    }

    /**
     * 提交专栏
     */
    private void submitFeatured(String fetureID) {
        //用户ID
        final int userID = TopicUtils.getUid();
        if (userID != -1) {
            // This is the last step of the chain: the page closes after the result whether or not
            // an error was returned.
            final String topicID = "featured_" + fetureID;

            new BindColumnTopicTask(userID, topicID, mRequestType, true) {
                @Override
                protected void onBindResult(String jsonResult) {
                    if (StringUtils2.isNotBlank(errorMessage)) {
                    }


                    finishDelayed();
                }
            }.execute();
        }
    }

    /**
     * 清理webview相关的内存数据
     */
    public void clearWebViewResource(WebView webView) {
        if (webView != null) {
            // The WebView is detached from its parent before destroy(), since the platform expects
            // a WebView to be out of the view hierarchy when it is destroyed.
            webView.removeAllViews();
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.setTag(null);
            webView.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This handles back before onBackPressed: as the task's only activity it opens
        // MainTabActivity and then leaves the key to default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isTaskRoot()) {
                startActivity(new Intent(VipWebShellPlusActivity.this, MainTabActivity.class));
                return super.onKeyDown(keyCode, event);
            }
            WebView webView = getWebView();
            if (webView != null) {
                if (webView.canGoBack()) {
                    webView.goBack();// 返回前一个页面
                    // Returning true consumes the key so the activity stays open while the web
                    // page goes back.
                    return true;
                } else {
                    // With no history left, the WebView is torn down and the activity finished
                    // before the key is passed on to default handling.
                    clearWebViewResource(webView);
                    finish();
                }
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
