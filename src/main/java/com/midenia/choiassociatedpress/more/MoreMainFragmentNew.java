/*
 * Drives the user-center screen of the more tab. It fills a header with avatar, name, title line
 * and coupon count, shows or hides a list of entry items by login state, and sends taps either to
 * login or to the matching screen. The lifecycle order matters: onAttach links to a
 * UserInfoActivity host and registers on the default EventBus, and onCreate starts the verify-data
 * check. onCreateView binds the views and then runs refreshUserInfo and loadBrokerInfo, and
 * onResume reruns lazyLoad, refreshUserInfo and the coupon request. Most posted events and the
 * host callbacks end in refreshUserInfo, while a StringHolder event starts the upload-then-save
 * avatar chain.
 */
package com.midenia.choiassociatedpress.more;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.AccountApi;
import com.midenia.choiassociatedpress.account.PersonalInfoActivity;
import com.midenia.choiassociatedpress.account.UserLoginActivity;
import com.midenia.choiassociatedpress.account.common.IntHolder;
import com.midenia.choiassociatedpress.account.common.KeyValue;
import com.midenia.choiassociatedpress.talk.state.Marker;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.account.model.CreditsInfo;
import com.midenia.choiassociatedpress.account.model.UrlInfo;
import com.midenia.choiassociatedpress.brokers.BrokerApi;
import com.midenia.choiassociatedpress.brokers.BrokerHomeActivity;
import com.midenia.choiassociatedpress.brokers.model.BrokerSwitchData;
import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.net.callback.DataCallback;
import com.midenia.choiassociatedpress.common.net.callback.IdsResponse;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import platform.push.util.ToastUtils;
import com.midenia.choiassociatedpress.common.error.BaseResult;
import com.midenia.choiassociatedpress.common.error.ResultPayload;
import com.midenia.choiassociatedpress.common.permission.PermissionUtils;
import com.midenia.choiassociatedpress.common.util.AnimationHelper;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.CustomerServiceLauncher;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.common.util.DrawableTextUtils;
import com.midenia.choiassociatedpress.common.util.FileUtils2;
import com.midenia.choiassociatedpress.common.util.JsonUtils;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.common.web.WebViewActivity;
import com.midenia.choiassociatedpress.common.widget.circleImageView.CircleImageView;
import com.midenia.choiassociatedpress.history.HistoryActivity;
import com.midenia.choiassociatedpress.main.base.BaseFragment;
import com.midenia.choiassociatedpress.main.bean.HomeConfig;
import com.midenia.choiassociatedpress.mavinverify.VerifyApi;
import com.midenia.choiassociatedpress.mavinverify.model.VerifyInfo;
import com.midenia.choiassociatedpress.more.a.MoreAdapter;
import com.midenia.choiassociatedpress.more.b.EmptyHolder;
import com.midenia.choiassociatedpress.more.b.PlainMarker;
import com.midenia.choiassociatedpress.more.b.StringHolder;
import com.midenia.choiassociatedpress.more.widget.UserInfoItemView;
import com.midenia.choiassociatedpress.photo.platform.photo.picker.AlbumConfig;
import com.midenia.choiassociatedpress.photo.platform.photo.picker.PhotoPicker;
import com.midenia.choiassociatedpress.rolling.UserCollectorActivity;
import com.midenia.choiassociatedpress.rolling.bean.CountBean;
import com.midenia.choiassociatedpress.talk.PurchasedActivity;
import com.midenia.choiassociatedpress.talk.SubjectTalkActivity;

import de.greenrobot.event.EventBus;

import java.io.File;

import platform.social.util.EaseOutBackEvaluator;
import platform.util.ImageLoader;
import platform.util.NullChecks;
import platform.util.SharedPrefs;

/**
 * 更多tab的用户中心
 */

public class MoreMainFragmentNew extends BaseFragment
        implements View.OnClickListener,UserInfoActivity.UserInfoCallback,
                MoreAdapter.ChangeListener{
    /**
     * Start offset in pixels of the body slide-in: animateBodyIn moves bodyView's translationY
     * from 300 to 0 and also passes this value to the evaluator's setProgress.
     */
    private static final int ANIMATION_OFFSET = 300;
    /**
     * Length of that slide in milliseconds; the slide itself only begins 250 ms after
     * animateBodyIn is called.
     */
    private static final int ANIMATION_DURATION = 300;

    private CircleImageView avatarView;// 用户头像
    private TextView userNameView;// 用户名
    private TextView couponNumView;
    /**
     * Container of the entry items; animateBodyIn hides it at once and later slides it into place.
     */
    private View bodyView;
    /**
     * Shows the company and the first comma-separated title when logged in, and is cleared when
     * logged out.
     */
    private TextView infoView;
    private RelativeLayout settingLayout;               // 设置

    private UserInfoItemView historyItem;               // 历史记录
    private UserInfoItemView privilegeItem;             // 特权
    private UserInfoItemView personalItem;              // 个人资料
    private UserInfoItemView commentItem;               // 我的评论
    private UserInfoItemView favorItem;                 // 我的收藏
    private UserInfoItemView customServiceItem;         // 客服
    /**
     * Broker account-opening entry; its visibility is first guessed from the cached switch, then
     * set from the server reply in loadBrokerInfo.
     */
    private UserInfoItemView brokerItem;

    /**
     * Set only when the host is a UserInfoActivity, which then calls onFirstAction and
     * onSecondAction; under any other host it stays null.
     */
    private UserInfoActivity mActivity;
    /**
     * Last broker switch value from the server; false until the first loadBrokerInfo reply
     * arrives.
     */
    private boolean brokerEnabled;
    /**
     * Login state as captured by the latest lazyLoad call.
     */
    private boolean loggedIn = false;

    /**
     * App-wide preference store; the Marker event resets two flags in it to 0.
     */
    private final SharedPrefs sharePrefs = new SharedPrefs(MyApplication.getApp(), "shareprefs_descriptor");
    /**
     * Created in onCreateView before loadBrokerInfo reads it; caches the broker switch under
     * broker_switch so the item can appear before the request returns.
     */
    private SharedPrefs brokerPrefs;

    /**
     * Registers this fragment as the host's UserInfoCallback when the host is a UserInfoActivity,
     * then subscribes to EventBus; onDetach holds the matching unregister.
     */
    @Override
    public void onAttach(Activity activity) {
        if (activity instanceof UserInfoActivity) {
            mActivity = (UserInfoActivity) activity;
            mActivity.setUserInfoInterface(this);
        }
        super.onAttach(activity);
        EventBus.getDefault().register(this);
    }

    /**
     * Bound to the looper of the thread that creates the fragment; animateBodyIn uses it only to
     * delay the slide-in.
     */
    private Handler handler = new Handler();

    /**
     * Runs before any view exists, so loadVerifyData's file work and authenticate request happen
     * once per fragment creation, not once per view.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.initHBAccount(getActivity());
        loadVerifyData();
        AlbumConfig.getInstance().registerDefaults();
    }
    /**
     * The fields must be bound and brokerPrefs created before initItems, refreshUserInfo and
     * loadBrokerInfo run, because all three dereference them.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more_new, container, false);
        bodyView = view.findViewById(R.id.item_body);
        brokerPrefs = new SharedPrefs(getActivity(), "broker_SharePrefs_Name");
        avatarView = (CircleImageView) view.findViewById(R.id.moremain_imageview_avatar);
        avatarView.setOnClickListener(this);
        userNameView = (TextView) view.findViewById(R.id.moremain_textview_username);
        userNameView.setOnClickListener(this);
        couponNumView = (TextView) view.findViewById(R.id.coupon_num);
        infoView = (TextView) view.findViewById(R.id.tv_moremain_info);
        settingLayout = (RelativeLayout) view.findViewById(R.id.userInfo_item_setting);
        view.findViewById(R.id.layout_coupon).setOnClickListener(this);
        view.findViewById(R.id.layout_close).setOnClickListener(this);
        view.findViewById(R.id.layout_privilege).setOnClickListener(this);
        view.findViewById(R.id.layout_my_concern).setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        View headBg = view.findViewById(R.id.userInfo_head_view);
        AnimationHelper.translateView(headBg, 0, 0, -500, 0);
        initItems(view);
        // refreshUserInfo and loadBrokerInfo must follow initItems, since they touch the item
        // views it assigns.
        refreshUserInfo();
        loadBrokerInfo();
        return view;
    }

    /**
     * 获取券商开户信息
     */
    private void loadBrokerInfo() {
        // Before the reply, the item shows if either the in-memory flag or the cached switch is
        // on; on a fresh fragment brokerEnabled is false, so the cached value alone decides.
        boolean switchOn = brokerPrefs.getBoolean("broker_switch", false);
        brokerItem.setVisibility(!brokerEnabled && !switchOn ? View.GONE : View.VISIBLE);
        BrokerApi.requestBrokerSwitches(new ResultCallback2<BrokerSwitchData>() {
            @Override
            public void onSuccess(@NonNull BrokerSwitchData accountData) {
                // Caches the new switch for the next view creation and updates the in-memory flag.
                brokerPrefs.put("broker_switch", accountData.isOn);
                brokerEnabled = accountData.isOn;
                // The label is a fixed four-character prefix, one space, then brief. For a brief
                // of length 6 the string has length 11: the prefix covers 0..4, the space sits at
                // 4, and the brief covers 5..11, which the span ranges below rely on.
                SpannableString text = new SpannableString("低佣开户 " + accountData.brief);
                if (getContext() != null) {
                    // Sets the prefix to 16sp and the brief to 12sp; without a context the size
                    // spans are skipped and the text keeps its default size.
                    text.setSpan(new AbsoluteSizeSpan(DensityUtils.spToPx(getContext(), 16)),0 ,4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    text.setSpan(new AbsoluteSizeSpan(DensityUtils.spToPx(getContext(), 12)),5 ,5 + accountData.brief.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                if (getActivity() != null) {
                    // Colors only the brief, using the same 5 to 5 + length range as the size
                    // span.
                    text.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.userinfo_broker)),5 ,5 + accountData.brief.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                brokerItem.setItemName(text);
                // After the reply only the server value decides visibility, replacing the guess
                // made from the cache above.
                brokerItem.setVisibility(brokerEnabled ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * 初始化各个item
     */
    private void initItems(View view) {
        // 历史记录
        historyItem = (UserInfoItemView) view.findViewById(R.id.userInfo_item_history);
        historyItem.setItemName("推送/阅读历史");
        historyItem.setImageResource(R.drawable.user_info_history);
        historyItem.setOnClickListener(this);
        // 特权
        privilegeItem = (UserInfoItemView) view.findViewById(R.id.userInfo_item_privilege);
        privilegeItem.setItemName("积分商城");
        privilegeItem.setImageResource(R.drawable.privilage_icon);
        privilegeItem.setOnClickListener(this);
        // 我的评论
        commentItem = (UserInfoItemView) view.findViewById(R.id.userInfo_item_myComment);
        commentItem.setItemName("我的评论");
        commentItem.setImageResource(R.drawable.user_comment_icon);
        commentItem.setOnClickListener(this);
        // 我的收藏
        favorItem = (UserInfoItemView) view.findViewById(R.id.userInfo_item_myFavor);
        favorItem.setItemName("我的收藏");
        favorItem.setImageResource(R.drawable.user_collection_icon);
        favorItem.setOnClickListener(this);
        // 个人资料
        personalItem = (UserInfoItemView) view.findViewById(R.id.userInfo_item_personal);
        personalItem.setItemName("个人资料");
        personalItem.setImageResource(R.drawable.more_personal_info);
        personalItem.setOnClickListener(this);
        // 客服
        customServiceItem = (UserInfoItemView) view.findViewById(R.id.userInfo_item_custom_service);
        customServiceItem.setItemName("联系小财");
        customServiceItem.setImageResource(R.drawable.user_setting_customservice);
        customServiceItem.setOnClickListener(this);
        // 券商
        brokerItem = (UserInfoItemView) view.findViewById(R.id.broker);
        brokerItem.setItemName("低佣开户");
        brokerItem.setImageResource(R.drawable.trading_icon);
        brokerItem.setOnClickListener(this);
        // Starts the delayed body slide-in once every item is bound and has its listener.
        showBody(UserSession.isLoggedIn());
    }

    /**
     * Called from onResume. It toggles history, personal, comment and favorites by login state.
     * Since refreshUserInfo runs right after it in onResume, setItemsVisible then rewrites the
     * three shared items and customer service, while history keeps the state set here.
     */
    public void lazyLoad() {
        final SharedPrefs sharePrefs = new SharedPrefs(getActivity(), "refreshSlogan");
        JsonUtils.parseArray(sharePrefs.getString("menuBar", (String) null), HomeConfig.MenuItem.class);
        loggedIn = UserSession.isLoggedIn();
        if (!loggedIn) {
            historyItem.setVisibility(View.GONE);
            personalItem.setVisibility(View.GONE);
            commentItem.setVisibility(View.GONE);
            favorItem.setVisibility(View.GONE);
        } else {
            historyItem.setVisibility(View.VISIBLE);
            personalItem.setVisibility(View.VISIBLE);
            commentItem.setVisibility(View.VISIBLE);
            favorItem.setVisibility(View.VISIBLE);
        }
    }

    private void showBody(boolean animate) {
        animateBodyIn();
    }

    /**
     * lazyLoad runs first, then refreshUserInfo overrides the shared items. The coupon count is
     * requested only when logged in.
     */
    @Override
    public void onResume() {
        super.onResume();
        lazyLoad();
        ImageLoader.loadAndShow(avatarView, UserSession.getAvatar(), CommonUtils.getDefaultAvatarRes());
        refreshUserInfo();
        if(UserSession.isLoggedIn()){
            refreshCouponCount();
        } else if(getContext() != null){
            // When logged out, restores the bare coupon label so no earlier count stays visible.
            couponNumView.setText(getContext().getResources().getString(R.string.coupon));
        }
    }

    /**
     * Unsubscribes from EventBus, pairing with the register in onAttach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 刷新用户信息
     */
    public void onEventMainThread(IntHolder holder) {
        // EventBus calls each onEventMainThread overload on the main thread, chosen by the class
        // of the posted event; an IntHolder only redraws the header.
        refreshUserInfo();
    }

    public void onEventMainThread(Marker holder) {
        // A Marker event resets both stored flags to 0, redraws the header and clears the stored
        // subjects through CommonUtils.
        sharePrefs.put("haveshowcailianrenzheng", 0);
        sharePrefs.put("haveshowfengwangrenzheng", 0);
        refreshUserInfo();
        CommonUtils.clearUserSubjects(getActivity());
    }

    public void onEventMainThread(KeyValue holder) {
        refreshUserInfo();
    }

    public void onEventMainThread(EmptyHolder holder) {
        // An EmptyHolder reruns the whole onResume path, including the coupon request when logged
        // in.
        onResume();
    }
    /**
     * 上传头像
     */
    public void onEventMainThread(StringHolder holder) {
        // The holder's value is a local image path that starts the upload-then-save avatar chain.
        uploadAvatar(holder.value);
    }

    /**
     * Rebuilds the header from UserSession. width grows by 15 dp per badge icon appended to the
     * name and becomes the name's left padding: both badges give 30 dp, one gives 15, and logged
     * out it stays 0.
     */
    private void refreshUserInfo() {
        int width = 0;
        if (UserSession.isLoggedIn()) {
            String avatar = UserSession.getAvatar();
            ImageLoader.loadAndShow(avatarView, avatar, CommonUtils.getDefaultAvatarRes());
            // The trailing space separates the name from any badge icons that appendDrawableIcon
            // adds after it.
            userNameView.setText(UserSession.getUsername() + " ");
            String info = UserSession.getUserInfo().titles;
            if (!TextUtils.isEmpty(info)){
                // Keeps only the first comma-separated title, so "a,b" becomes "a".
                String tmpInfo[] = info.split(",");
                if(tmpInfo.length > 0) {
                    info = tmpInfo[0];
                }
            }
            infoView.setText(UserSession.getUserInfo().company + "  " + info);
            if (UserSession.hasCommentBadge(UserSession.getIdentity())) {
                DrawableTextUtils.appendDrawableIcon(getActivity(), userNameView, R.drawable.icon_comment_v, 12, 12);
                width += 15;
            }
            if (UserSession.hasArgueBadge(UserSession.getIdentity())) {
                DrawableTextUtils.appendDrawableIcon(getActivity(), userNameView, R.drawable.icon_article_argue, 12, 12);
                width += 15;
            }
            // 显示个人项
            setItemsVisible(true);
        } else {
            avatarView.setImageResource(CommonUtils.getDefaultAvatarRes());
            userNameView.setText("登录／注册");
            infoView.setText("");
            // 隐藏个人项
            setItemsVisible(false);
        }

        // Applied on every refresh, so logging out also clears padding left by earlier badges.
        userNameView.setPadding(DensityUtils.dpToPx(getActivity(), width), 0, 0, 0);
    }

    /**
     * Toggles personal, comment, favorites and customer service together; history and broker are
     * not touched here.
     */
    private void setItemsVisible(boolean visible) {
        if (visible) {
            personalItem.setVisibility(View.VISIBLE);
            commentItem.setVisibility(View.VISIBLE);
            favorItem.setVisibility(View.VISIBLE);
            customServiceItem.setVisibility(View.VISIBLE);
        } else {
            personalItem.setVisibility(View.GONE);
            commentItem.setVisibility(View.GONE);
            favorItem.setVisibility(View.GONE);
            customServiceItem.setVisibility(View.GONE);
        }
    }

    /**
     * 更换头像
     */
    private void chooseAvatar() {
        // If hasCameraOrStoragePermission returns true, the crop picker opens only after
        // requestCameraAndStoragePermission reports a grant, and a refusal shows a toast. If it
        // returns false, the picker opens directly.
        if (PermissionUtils.hasCameraOrStoragePermission(getActivity())) {
            PermissionUtils.requestCameraAndStoragePermission(getActivity(), new PermissionUtils.PermissionCallback() {
                @Override
                public void onResult(boolean granted) {
                    if (granted) {
                        PhotoPicker.startCrop(getActivity());
                    } else {
                        Toast.makeText(getContext(), R.string.no_camera_permission_string, Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            });
        } else {
            PhotoPicker.startCrop(getActivity());
        }
    }

    /**
     * Drops taps that CommonUtils.isFastClick flags, then routes by view id. Login-gated entries
     * open UserLoginActivity in one of two ways: for a result with request code 1013 plus a
     * push-down transition, or through a plain startActivity, depending on the entry.
     */
    @Override
    public void onClick(View v) {
        if (CommonUtils.isFastClick())
            return;
        switch (v.getId()) {
            case R.id.layout_close:
                getActivity().finish();
                break;
            case R.id.userInfo_item_setting:
                ActivityNavigator.startActivity(getActivity(), SettingsActivity.class);
                break;
            case R.id.moremain_imageview_avatar:
            case R.id.moremain_textview_username:
                // Avatar and name share one branch: when logged in they start the avatar change,
                // otherwise they open login.
                if (UserSession.isLoggedIn()) {
                    // 修改头像
                    chooseAvatar();
                } else {
                    if (getActivity() != null) {
                        ActivityNavigator.startActivityForResult2(getActivity(), UserLoginActivity.class, 1013);
                        AnimationHelper.transitionPushDown(getActivity());
                    }
                }
                break;
            case R.id.layout_my_concern:
                if (UserSession.isLoggedIn()) {
                    Intent intent = new Intent(getActivity(), SubjectTalkActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), UserLoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.layout_privilege:
                // 特权
                if (UserSession.isLoggedIn()) {
                    PurchasedActivity.showActivity(getActivity());
                } else {
                    ActivityNavigator.startActivityForResult2(getActivity(), UserLoginActivity.class, 1013);
                    AnimationHelper.transitionPushDown(getActivity());
                }
                break;
            case R.id.layout_coupon:
                if(UserSession.isLoggedIn()) {
                    // The coupon list opens in WebViewActivity with AppConfig.couponListUrl passed
                    // under the url extra.
                    Intent couponIntent = new Intent(getContext(), WebViewActivity.class);
                    couponIntent.putExtra("url", AppConfig.couponListUrl);
                    startActivity(couponIntent);
                } else {

                    Intent intent = new Intent(getActivity(), UserLoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.userInfo_item_history:
                // 历史记录
                if (getActivity() != null) {
                    HistoryActivity.showActivity(getActivity());
                }
                break;
            case R.id.userInfo_item_privilege:
                // 积分商城
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("url", AppConfig.pointsIndexUrl);
                startActivity(intent);
                break;
            case R.id.userInfo_item_myComment:
                // 我的评论
                if (UserSession.isLoggedIn()) {
                    Intent commentIntent = new Intent(getActivity(), CommentListActivity.class);
                    // Passes the current user id under the uid extra.
                    commentIntent.putExtra("uid", UserSession.getUserId());
                    startActivity(commentIntent);
                } else {
                    ActivityNavigator.startActivityForResult2(getActivity(), UserLoginActivity.class, 1013);
                    AnimationHelper.transitionPushDown(getActivity());
                }
                break;
            case R.id.userInfo_item_myFavor:
                // 我的收藏
                if (UserSession.isLoggedIn()) {
                    startActivity(new Intent(getActivity(), UserCollectorActivity.class));
                } else {
                    ActivityNavigator.startActivityForResult2(getActivity(), UserLoginActivity.class, 1013);
                    AnimationHelper.transitionPushDown(getActivity());
                }
                break;
            case R.id.userInfo_item_personal:
                // Opens without a login check; when logged out, setItemsVisible keeps this item
                // hidden.
                ActivityNavigator.startActivity(getActivity(), PersonalInfoActivity.class);
                break;
            case R.id.userInfo_item_custom_service:
                CustomerServiceLauncher.openCustomerService(getActivity());
                break;
            case R.id.broker:
                Bundle extra = new Bundle();
                // Records the entry point under eguan_path_key in the extras passed to the broker
                // home screen.
                extra.putString("eguan_path_key", "个人中心");
                BrokerHomeActivity.showBrokerHomeActvity(getActivity(), false, extra);
                break;
            default:
                break;
        }
    }

    /**
     * Both UserInfoActivity callbacks only redraw the header.
     */
    @Override
    public void onFirstAction() {
        refreshUserInfo();
    }

    @Override
    public void onSecondAction() {
        refreshUserInfo();
    }

    /**
     * MoreAdapter's toggle callback reports the current push token through AccountApi whatever
     * isChecked is.
     */
    @Override
    public void onChanged(boolean isChecked) {
        AccountApi.reportPushId(CommonUtils.getPushToken(getActivity()));
    }

    /**
     * First step of the avatar chain: a present, non-empty file is uploaded and the returned URL
     * goes to saveAvatar, while a missing or zero-length file only shows an error toast.
     */
    private void uploadAvatar(@NonNull String file) {
        NullChecks.requireNonNull(file);
        File f = new File(file);
        Log.i("GGG", "postPhoto: " + f.length());
        if(f.exists() && f.length()!=0) {
            AccountApi.uploadAvatar(file, new ResultCallback2<UrlInfo>() {
                @Override
                public void onSuccess(@NonNull UrlInfo urlInfo) {
                    saveAvatar(urlInfo.url);
                }
            });
        } else {
            Toast.makeText(getActivity(),R.string.modefy_user_head_error,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Second step: stores the uploaded URL as the user's avatar field, and does nothing when there
     * is no user id.
     */
    private void saveAvatar(@NonNull final String url) {
        String uid = UserSession.getUserId();
        if (!TextUtils.isEmpty(uid)) {
            AccountApi.modifyUserDetail(uid, "avatar", url, new ResultCallback2<CreditsInfo>() {

                @Override
                public void onSuccess(@NonNull CreditsInfo creditsInfo) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        // Shows an extra credits toast only when the reply reports creditsNum
                        // above 0.
                        if (creditsInfo.creditsNum > 0) {
                            Toast.makeText(activity, "完善个人信息 +20积分", Toast.LENGTH_SHORT).show();
                        }
                        Toast.makeText(activity, "修改头像成功", Toast.LENGTH_SHORT).show();
                    }
                    // The header image and session avatar update even if the fragment has
                    // detached, then a PlainMarker is posted to other subscribers.
                    ImageLoader.loadAndShow(avatarView, url, CommonUtils.getDefaultAvatarRes());
                    UserSession.setAvatar(url);
                    EventBus.getDefault().post(new PlainMarker());
                }

                @Override
                protected void onFailure(BaseResult result) {
                    result.setChecked(true);
                }

                @Override
                protected void onError(ResultPayload payload) {
                    super.onError(payload);
                    // After the default error handling, shows the payload detail as a toast.
                    ToastUtils.show(payload.detail);
                }
            });
        }
    }

    /**
     * Hides the body at once, then after 250 ms shows it and slides it from 300 px below to its
     * place over 300 ms, using EaseOutBackEvaluator for the easing.
     */
    private void animateBodyIn() {
        bodyView.setVisibility(View.INVISIBLE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bodyView.setVisibility(View.VISIBLE);
                ValueAnimator anim = ObjectAnimator.ofFloat(bodyView, "translationY", ANIMATION_OFFSET, 0);
                anim.setDuration(ANIMATION_DURATION);
                EaseOutBackEvaluator evaluator = new EaseOutBackEvaluator();
                evaluator.setProgress(ANIMATION_OFFSET);
                anim.setEvaluator(evaluator);
                anim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        bodyView.clearAnimation();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                anim.start();
            }
        }, 250);
    }

    /**
     * Shows the count, the character 张 and the coupon label, so 3 gives "3张" followed by the
     * label, while 0 shows the bare label. The text is set only while an activity is attached.
     */
    private void refreshCouponCount() {
        AccountApi.getCouponNum(new DataCallback<CountBean>(){
            @Override
            public void onSuccess(@NonNull CountBean couponNum) {
                Activity activity = getActivity();
                if(activity != null){
                    if(couponNum.data == 0){
                        couponNumView.setText(activity.getResources().getString(R.string.coupon));

                    } else {
                        couponNumView.setText(String.format("%d%s", couponNum.data, ("张" + getContext().getResources().getString(R.string.coupon))));
                    }
                }
            }
        });
    }

    /**
     * Reads the cached verify info, rewrites the bee-net file from its raw resource, then
     * authenticates with the cached codeSign. The reply may replace the cached fiscal-union file.
     */
    private void loadVerifyData() {
        final VerifyInfo verifyinfo = JsonUtils.parseObject(FileUtils2.readFile(FileUtils2.getFilesDirPath(getActivity()) + "FiscalUnionVerifyLnitialData.json"), VerifyInfo.class);
        final String path=FileUtils2.getFilesDirPath(getActivity()) + "FiscalUnionVerifyLnitialData.json";
        // Overwrites the bee-net file from the bundled raw resource on every call, whatever it
        // held before.
        FileUtils2.writeFile(FileUtils2.getFilesDirPath(getActivity()) + "BeeNetVerifyLnitialData.json", FileUtils2.readRawResource(getActivity(), R.raw.bee_net_verify_lnitial_data));
        final File file = new File(path);
        // codeSign stays empty when parsing yields null or the stored codeSign is blank.
        String codeSign = "";
        if(verifyinfo !=null) {
            codeSign = StringUtils2.isBlank(verifyinfo.codeSign) ? "" : verifyinfo.codeSign;
        }
        VerifyApi.authenticate(codeSign, new DataCallback<IdsResponse>() {
            @Override
            public void onFailure(BaseResult result) {
                Activity activity = getActivity();
                if (activity != null) {
                    // On failure, the bundled data overwrites the cache whatever its current
                    // state, but only while an activity is attached.
                    FileUtils2.writeFile(path, FileUtils2.readRawResource(activity, R.raw.fiscal_union_verify_lnitial_data));
                    result.setChecked(true);
                }
            }

            @Override
            public void onSuccess(@NonNull IdsResponse o) {
                // 本地文件缺失或内容过短时，写入返回的数据，解析失败则写入内置数据
                if(!file.exists()||file.length()<3){
                    // A blank reply content writes nothing, leaving the short or missing cache as
                    // it is.
                    if(StringUtils2.isNotBlank(o.content)) {
                        VerifyInfo dataVerify = JsonUtils.parseObject(o.content, VerifyInfo.class);
                        if(dataVerify!=null) {
                            FileUtils2.writeFile(path, o.content);
                        }else {
                            Activity activity = getActivity();
                            if (activity != null) {
                                FileUtils2.writeFile(path, FileUtils2.readRawResource(activity, R.raw.fiscal_union_verify_lnitial_data));
                            }
                        }
                    }
                }
            }
        });
    }
}
