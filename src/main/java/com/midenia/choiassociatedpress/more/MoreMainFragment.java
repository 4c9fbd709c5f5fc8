/*
 * Builds the account tab: a header with avatar, name, company and title line, verification icon,
 * message red dot and shortcut icons, above a menu list keyed by string ids. The fragment is
 * registered with EventBus from onAttach to onDetach. During that span it reacts to login, logout,
 * user update, message read or new, refresh and album events by redrawing the header, the dot or
 * the whole tab. onResume rebuilds the menu from login state and the cached menuBar config in
 * refreshMenu, then refreshes the header. A picked photo triggers saveAvatar, which uploads the
 * file and then writes the returned url to the user's avatar field.
 */
package com.midenia.choiassociatedpress.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.AccountApi;
import com.midenia.choiassociatedpress.account.LoginWithRegisterActivity;
import com.midenia.choiassociatedpress.account.PersonalInfoActivity;
import com.midenia.choiassociatedpress.account.event.CloseLoginEvent;
import com.midenia.choiassociatedpress.account.event.LogoutEvent;
import com.midenia.choiassociatedpress.account.event.UserInfoUpdateEvent;
import com.midenia.choiassociatedpress.account.logical.AccountManager;
import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.JsonUtils;
import com.midenia.choiassociatedpress.common.util.SchemeRouter;
import com.midenia.choiassociatedpress.common.util.ShareManager;
import com.midenia.choiassociatedpress.common.util.UpdateChecker;
import com.midenia.choiassociatedpress.common.widget.roundedimageview.RoundedImageView;
import com.midenia.choiassociatedpress.main.MainTabActivity;
import com.midenia.choiassociatedpress.main.base.BaseFragment;
import com.midenia.choiassociatedpress.main.bean.HomeConfig;
import com.midenia.choiassociatedpress.mavinverify.MavinVerifyMainActivity;
import com.midenia.choiassociatedpress.more.adapter.MoreMenuAdapter;
import com.midenia.choiassociatedpress.more.event.MessageReadEvent;
import com.midenia.choiassociatedpress.more.event.MoreRefreshEvent;
import com.midenia.choiassociatedpress.more.event.NewMessageEvent;
import com.midenia.core.init.CoreInitializer;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.core.util.TransitionUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import com.midenia.choiassociatedpress.common.net.callback.DataCallback;
import platform.photo.event.AlbumGetEvent;
import com.midenia.choiassociatedpress.photo.platform.photo.picker.PhotoPicker;
import platform.util.ImageLoader;
import platform.util.SharedPrefs;
import platform.util.Logger;

/**
 * 更多页
 */
public class MoreMainFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, MainTabActivity.TabFragmentCallback, MoreMenuAdapter.Callback {
    private ListView listView;
    private MoreMenuAdapter adapter;
    RoundedImageView avatarView;
    String avatarPath = "";
    /**
     * Set by refreshMenu and read right after it in onResume to show or hide the user info row; it
     * is only as current as the last refreshMenu call.
     */
    boolean loggedIn = false;
    /**
     * Stores, for each verification kind, the status value last recorded on an expert
     * certification tap. Logout resets both values to 0.
     */
    private final SharedPrefs descriptorPrefs = new SharedPrefs(MyApplication.getContext(),
            "shareprefs_descriptor");
    private final SharedPrefs noticePrefs = new SharedPrefs(MyApplication.getContext(),
            "NOTICE_SHAREPREFERENCE");
    /**
     * Menu keys in display order. refreshMenu removes and re-inserts entries by index, so the
     * positions of the keys are part of its logic.
     */
    private ArrayList<String> menuItems = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new MoreMenuAdapter(getActivity());
        // Starts from all six keys in this order; personal_data at 0 and activity at 4 are the
        // slots refreshMenu restores.
        menuItems.clear();
        menuItems.add("personal_data");
        menuItems.add("share_friend");
        menuItems.add("suggestion");
        menuItems.add("expert_certification");
        menuItems.add("activity");
        menuItems.add("version_update");
        adapter.setData(menuItems);
        // Registers this fragment to receive MoreMenuAdapter.Callback calls from the adapter.
        adapter.setCallback(this);
    }

    public void onEventMainThread(MessageReadEvent mess) {
        // A MessageReadEvent hides the unread dot; NewMessageEvent below shows it again.
        setRedDotVisibility(View.GONE);
    }

    // 新的未读消息
    public void onEventMainThread(NewMessageEvent event) {
        setRedDotVisibility(View.VISIBLE);
    }

    public void setRedDotVisibility(int visible) {
        // Events can arrive as soon as onAttach registers, before onCreateView has found
        // redDotView, so the null check skips them then.
        if (redDotView != null) {
            redDotView.setVisibility(visible);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Sets this fragment as the tab callback before attaching, so the TabFragmentCallback
        // methods (login state, user info, push id) reach this fragment.
        if (activity instanceof MainTabActivity) {
            ((MainTabActivity) activity).setTabFragmentCallback(this);
        }
        super.onAttach(activity);
        // This registration and the unregistration in onDetach bound the span in which the
        // onEventMainThread methods run.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        listView = (ListView) view.findViewById(R.id.listview);

        // Inflated against the list for its layout params but not attached. addHeaderView makes it
        // list position 0, which is why onItemClick subtracts one.
        View headview = inflater.inflate(R.layout.headview_more_main, listView, false);
        avatarView = (RoundedImageView) headview.findViewById(R.id.moremain_imageview_avatar);
        avatarView.setOnClickListener(this);
        usernameView = (TextView) headview.findViewById(R.id.moremain_textview_username);
        homepageView = (TextView) headview.findViewById(R.id.moremain_tv_homepage);
        favView = (TextView) headview.findViewById(R.id.moremain_tv_fav);
        homepageView.setOnClickListener(this);
        favView.setOnClickListener(this);
        identityIcon = (ImageView) headview.findViewById(R.id.iv_moremain_v);
        userInfoLayout = (LinearLayout) headview.findViewById(R.id.ll_moremain);
        infoView = (TextView) headview.findViewById(R.id.tv_moremain_info);
        redDotView = headview.findViewById(R.id.msg_reddot);
        View msgIcon = headview.findViewById(R.id.iv_message);
        msgIcon.setOnClickListener(this);
        View settingIcon = headview.findViewById(R.id.iv_setting);
        settingIcon.setOnClickListener(this);
        listView.addHeaderView(headview);
        MainTabActivity mainTabActivity = (MainTabActivity) getActivity();
        // Uses the dot state kept on MainTabActivity, since new or read message events may have
        // arrived while this view did not exist.
        setRedDotVisibility(MainTabActivity.redDotVisibility);
        listView.setDividerHeight(0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Fills the header once at creation; onResume and the login events refresh it again later.
        refreshUserInfo();
        return view;
    }

    /**
     * Trims or restores the menu from login state and the cached menuBar config. Logged out, it
     * drops personal_data and activity. Logged in, it puts personal_data back at 0 and, when
     * config entries exist and index 4 holds another key, puts activity back at 4. Example: the
     * logged-out list share_friend, suggestion, expert_certification, version_update gets
     * personal_data at 0. Index 4 is then version_update, so activity goes in before it, giving
     * the original six. With no config entries, activity is removed whatever the login state.
     */
    public void refreshMenu() {
        SharedPrefs refreshSp = new SharedPrefs(getActivity(), "refreshSlogan");
        // The menuBar JSON is read from the refreshSlogan prefs. The code below treats a null or
        // empty result as having no activity entry.
        List<HomeConfig.MenuItem> s = JsonUtils.parseArray(refreshSp.getString("menuBar", null), HomeConfig.MenuItem.class);
        loggedIn = AccountManager.isLogin();
        if (!loggedIn) {
            menuItems.remove("personal_data");
            menuItems.remove("activity");
        } else {
            if (!menuItems.get(0).equals("personal_data"))
                menuItems.add(0, "personal_data");
            // The size check keeps add(4, ...) in range; with four or fewer keys, activity is not
            // re-added on this call.
            if (s != null && s.size() != 0 && menuItems.size() > 4 && !menuItems.get(4).equals("activity")) {
                menuItems.add(4, "activity");
            }
        }
        if (s == null || s.size() == 0) {
            menuItems.remove("activity");
        }
        adapter.setData(menuItems);
    }

    @Override
    public void onResume() {
        super.onResume();
        // refreshMenu has to run first because it updates loggedIn, which the next lines read.
        refreshMenu();
        // For a logged-out user, refreshUserInfo below replaces this image with the default
        // avatar.
        ImageLoader.load(avatarView, AccountManager.getAvatarUrl());
        userInfoLayout.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        // Redraws the rows after refreshMenu handed the adapter the new key list.
        adapter.notifyDataSetChanged();
        refreshUserInfo();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    // 接受登录状态的广播
    public void onEventMainThread(CloseLoginEvent event) {
        refreshUserInfo();
    }

    public void onEventMainThread(LogoutEvent event) {
        // Resetting both markers to 0 means any positive status of the next account differs from
        // the stored value and is recorded on its next certification tap.
        descriptorPrefs.putInt("haveshowcailianrenzheng", 0);
        descriptorPrefs.putInt("haveshowfengwangrenzheng", 0);
        refreshUserInfo();
    }

    // 接受用户信息更新的广播
    public void onEventMainThread(UserInfoUpdateEvent event) {
        refreshUserInfo();
    }

    public void onEventMainThread(MoreRefreshEvent mess) {
        // Runs the full resume path: menu rebuild, avatar, info row visibility and header.
        onResume();
    }

    public void onEventMainThread(AlbumGetEvent event) {
        // The album pick hands over a file path, which starts the two-step avatar upload.
        saveAvatar(event.path);
    }

    private void refreshUserInfo() {
        // Logged in, the header shows avatar, name, company with the first title, and at most one
        // verification icon. Logged out, it shows the default avatar, the login/register prompt
        // and a blank info line.
        if (AccountManager.isLogin()) {
            String url = AccountManager.getAvatarUrl();
            ImageLoader.load(avatarView, url);
            String username = AccountManager.getUserName();
            usernameView.setText(username);
            String s = AccountManager.getUser().titles;
            if (!TextUtils.isEmpty(s)) {
                // titles is comma separated and only the first title is shown. For example, titles
                // "A,B" with company "C" gives "C  A".
                String[] strings = s.split(",");
                if (strings != null && strings.length > 0) {
                    s = strings[0];
                }
            }
            infoView.setText(AccountManager.getUser().company + "  " + s);
            // The cailian check comes first, so a user verified both ways shows only the cailian
            // icon.
            if (AccountManager.isCailianVerified(AccountManager.getVerifyType())) {
                identityIcon.setImageResource(R.drawable.icon_identity_cailian);
            } else if (AccountManager.isFengwangVerified(AccountManager.getVerifyType())) {
                identityIcon.setImageResource(R.drawable.icon_identity_fengwang);
            } else {
                identityIcon.setImageDrawable(null);
            }
            adapter.notifyDataSetChanged();
        } else {
            avatarView.setImageResource(R.drawable.more_top_avatar_default);
            usernameView.setText("登录／注册");
            identityIcon.setImageDrawable(null);
            infoView.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The message center needs login. When logged out, it opens the login screen directly,
            // without the result code and enter animation the other gated actions use.
            case R.id.iv_message:
                if (AccountManager.isLogin()) {
                    ActivityNavigator.startActivityFromContext(getActivity(), MessageActivity.class);
                    AnalyticsTracker.trackEvent(MyApplication.getApp(), "MyCenter_MsgCenter");
                } else {
                    Intent to_login = new Intent(getActivity(), LoginWithRegisterActivity.class);
                    startActivity(to_login);
                }
                break;
            case R.id.moremain_imageview_avatar:
                if (AccountManager.isLogin()) {
                    // Logged in, tapping the avatar starts the crop picker.
                    PhotoPicker.startCrop(getActivity());
                } else {
                    // Logged out, the login screen starts for a result with code 1013, followed by
                    // the enter animation. Every other gated action in this class except the
                    // message icon does the same.
                    ActivityNavigator.startActivityForResult2(getActivity(), LoginWithRegisterActivity.class, 1013);
                    TransitionUtil.playEnterAnim(getActivity());
                }
                break;
            case R.id.iv_setting:
                ActivityNavigator.startActivityFromContext(getActivity(), SettingsActivity.class);
                AnalyticsTracker.trackEvent(MyApplication.getApp(), "MyCenter_AppSet");
                break;
            case R.id.moremain_tv_homepage:
                if (AccountManager.isLogin()) {
                    Intent i = new Intent(getActivity(), UserHomeActivity.class);
                    // The user's own uid goes in the "uid" extra, so the home page opens for this
                    // account.
                    i.putExtra("uid", AccountManager.getUid());
                    startActivity(i);
                    AnalyticsTracker.trackEvent(MyApplication.getApp(), "MyCenter_CommList");
                } else {
                    ActivityNavigator.startActivityForResult2(getActivity(), LoginWithRegisterActivity.class, 1013);
                    TransitionUtil.playEnterAnim(getActivity());
                }
                break;
            case R.id.moremain_tv_fav:
                if (AccountManager.isLogin()) {
                    Intent i = new Intent(getActivity(), UserFavActivity.class);
                    startActivity(i);
                    AnalyticsTracker.trackEvent(MyApplication.getApp(), "MyCenter_CollectionList");
                } else {
                    ActivityNavigator.startActivityForResult2(getActivity(), LoginWithRegisterActivity.class, 1013);
                    TransitionUtil.playEnterAnim(getActivity());
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
        // Position 0 is the header, so the adapter index is the position minus one. For example,
        // position 3 reads key index 2.
        if (position <= 0) return;  //position 0 为 headerview
        String type = (String) adapter.getItem(position - 1);
        switch (type) {
            case "share_friend": // 推荐给好友
                // The share text and download link are fixed; only the image url comes from
                // AppConfig.
                ShareManager.getInstance().share(getActivity(), "示例社：专注中国证券市场", AppConfig.shareRollImageUrl, "点击此处下载示例社APP。示例社提供二十四小时滚动播报的财经要闻。", "http://news-app.example/download.html");
                AnalyticsTracker.trackEvent(MyApplication.getApp(), "MyCenter_RecomFriends");
                break;
            case "personal_data": // 个人资料
                ActivityNavigator.startActivityFromContext(getActivity(), PersonalInfoActivity.class);
                AnalyticsTracker.trackEvent(MyApplication.getApp(), "MyCenter_UserInfo");
                break;
            case "suggestion": // 意见反馈
                if (AccountManager.isLogin()) {
                    ActivityNavigator.startActivityFromContext(getActivity(), MoreFeedBackActivity.class);
                    AnalyticsTracker.trackEvent(MyApplication.getApp(), "MyCenter_Suggest");
                } else {
                    ActivityNavigator.startActivityForResult2(getActivity(), LoginWithRegisterActivity.class, 1013);
                    TransitionUtil.playEnterAnim(getActivity());
                }
                break;
            case "expert_certification": // 专家认证
                if (AccountManager.isLogin()) {
                    int cailianshehaveshow = descriptorPrefs.getInt("haveshowcailianrenzheng", 0);
                    int fengwanghaveshow = descriptorPrefs.getInt("haveshowfengwangrenzheng", 0);
                    // Records at most one status per tap, with cailian checked first. For example,
                    // a cailian status of 2 with 0 stored becomes 2, and a changed fengwang status
                    // waits for a later tap. The markers are written before the screen opens, and
                    // notifyDataSetChanged redraws the rows afterwards.
                    if (AccountManager.getCailianVerifyStatus() > 0 && cailianshehaveshow != AccountManager.getCailianVerifyStatus()) {
                        descriptorPrefs.putInt("haveshowcailianrenzheng", AccountManager.getCailianVerifyStatus());
                    } else if (AccountManager.getFengwangVerifyStatus() > 0 && fengwanghaveshow != AccountManager.getFengwangVerifyStatus()) {
                        descriptorPrefs.putInt("haveshowfengwangrenzheng", AccountManager.getFengwangVerifyStatus());
                    }

                    ActivityNavigator.startActivityFromContext(getActivity(), MavinVerifyMainActivity.class);
                    adapter.notifyDataSetChanged();
                    AnalyticsTracker.trackEvent(MyApplication.getApp(), "MyCenter_Identify");
                } else {
                    ActivityNavigator.startActivityForResult2(getActivity(), LoginWithRegisterActivity.class, 1013);
                    TransitionUtil.playEnterAnim(getActivity());
                }
                break;
            case "activity": // 活动专区
                if (AccountManager.isLogin()) {
                    SharedPrefs refreshSp = new SharedPrefs(getActivity(), "refreshSlogan");
                    // Reads the menuBar config again at tap time and opens the first entry's url.
                    // With no entries the tap does nothing.
                    List<HomeConfig.MenuItem> s = JsonUtils.parseArray(refreshSp.getString("menuBar", null), HomeConfig.MenuItem.class);
                    if (s != null && s.size() != 0) {
                        SchemeRouter.openUrl(s.get(0).url, getActivity());
                        TransitionUtil.playEnterAnim(getActivity());
                    }
                } else {
                    ActivityNavigator.startActivityForResult2(getActivity(), LoginWithRegisterActivity.class, 1013);
                    TransitionUtil.playEnterAnim(getActivity());
                }
                break;
            case "version_update": // 版本更新
                // The update check runs on every tap of this row.
                new UpdateChecker(getActivity(), 0).check();
                break;
        }
    }

    @Override
    public void onLoginStateChanged() {
        refreshUserInfo();
    }

    @Override
    public void onUserInfoUpdated() {
        refreshUserInfo();
    }

    @Override
    public void uploadPushId(final boolean b) {
        // Reads the current JPush registration id for this device and reports it through
        // AccountApi.
        String current_reg_id = JPushInterface.getRegistrationID(getActivity());
        AccountApi.reportPushId(current_reg_id);
    }

    /**
     * Two steps: upload the image, then set the avatar field to the url that the upload answers. A
     * null upload response stops the chain.
     */
    private void saveAvatar(@android.support.annotation.NonNull final String path) {
        Logger.log(path);
        AccountApi.uploadAvatar(path, new DataCallback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject json) {
                if (json == null) {
                    return;
                } else {
                    // The url found under data.url in the upload answer becomes the value written
                    // to the avatar field.
                    uploadAvatar(json.optJSONObject("data").optString("url"));
                }
            }
        });
    }

    private void uploadAvatar(@android.support.annotation.NonNull final String path) {
        String uid = AccountManager.getUid();
        // Without a uid nothing is sent. The callback receives the fragment and the uploaded image
        // url.
        if (!TextUtils.isEmpty(uid)) {
            AccountApi.modifyUserDetail(uid, "avatar", path, new AvatarUploadCallback(this, path));
        }
    }

    /**
     * Header views are assigned in onCreateView and are null before it; setRedDotVisibility guards
     * redDotView against this.
     */
    private ImageView identityIcon;

    private LinearLayout userInfoLayout;
    private TextView usernameView, homepageView, favView, infoView;
    private View redDotView;
}
