/*
 * Builds the top bar of the main screens: a search box, an avatar or login logo that opens the
 * personal-info screen, and an icon shown when a broker feature is switched on. The constructor
 * chain reads one styleable attribute, inflates the layout, wires the click handlers and applies
 * the skin colours. Each attach refreshes the login state and the search hint, and registers with
 * EventBus, and each detach unregisters. Hosts call setVipScrollModel and
 * setTopViewBackgroundAlpha as content scrolls. These calls fade the bar's background and switch
 * to white icons and text once the bar is less than half opaque.
 */
package com.midenia.choiassociatedpress.main.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.AppConstants;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.common.IntHolder;
import com.midenia.choiassociatedpress.talk.state.Marker;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.brokers.BrokerApi;
import com.midenia.choiassociatedpress.brokers.model.BrokerSwitchData;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.common.widget.circleImageView.CircleImageView;
import com.midenia.choiassociatedpress.common.widget.RoundDrawable;
import com.midenia.choiassociatedpress.more.UserInfoActivity;
import com.midenia.choiassociatedpress.more.b.PlainMarker;
import com.midenia.choiassociatedpress.search.SearchMainActivity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import platform.util.ImageLoader;
import platform.util.SharedPrefs;

import skin.support.widget.SkinCompatSupportable;

public class MainTopView extends RelativeLayout implements SkinCompatSupportable {

    /**
     * 搜索关键词控件
     */
    private TextView searchView;

    private CircleImageView avatarView;

    private ImageView loginIcon;

    private ImageView brokerIcon;

    /**
     * Rounded background of the search box; its colour list is re-applied on each skin pass.
     */
    private RoundDrawable cornerDrawable;

    /**
     * While true, applySkin keeps the alpha-driven look instead of the plain skin resources.
     */
    private boolean vipScrollMode;

    /**
     * Last alpha given to the top bar, 0 to 255; 255 means fully opaque.
     */
    private int backgroundAlpha = 255;

    private View topBar;

    /**
     * Entry-point code sent to analytics and passed to the search screen as the "from" extra.
     */
    private int searchFrom;

    /**
     * Caches the last broker switch result so the icon can be shown before the network answers.
     */
    private SharedPrefs prefs;


    public MainTopView(Context context) {
        this(context, null);
    }

    public MainTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        final Context context = getContext();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MainTopView);
        // Reads the first attribute of the MainTopView styleable, defaulting to 0.
        searchFrom = typedArray.getInt(0, 0);
        typedArray.recycle();
        prefs = new SharedPrefs(context, "broker_SharePrefs_Name");
        // An empty listener still makes the root clickable, so taps on the bar's empty areas are
        // consumed here and do not reach views beneath it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        LayoutInflater.from(context).inflate(R.layout.widget_main_top, this);
        topBar = findViewById(R.id.main_top);
        brokerIcon = (ImageView) findViewById(R.id.iv_open_account);
        avatarView = (CircleImageView) findViewById(R.id.iv_user_head);
        loginIcon = (ImageView) findViewById(R.id.iv_not_login);
        searchView = (TextView) findViewById(R.id.tv_search_hint);

        // The avatar and the login logo share this handler, so logged-in and logged-out taps both
        // open the personal-info screen. Rapid repeat taps are dropped by the fast-click check.
        View.OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isFastClick()) return;
                Map<String, Object> trackProperties = new HashMap<String, Object>();
                trackProperties.put("path", getSearchSource(searchFrom));

                AnalyticsTracker.trackEventWithParams(context, "personal_center", trackProperties);

                ActivityNavigator.startActivityFromContext(getContext(), UserInfoActivity.class);
            }
        };
        avatarView.setOnClickListener(listener);
        loginIcon.setOnClickListener(listener);

        searchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reportSearch(getSearchSource(searchFrom));

                Bundle args = new Bundle();
                args.putInt("from", searchFrom);
                ActivityNavigator.startActivityWithBundle(getContext(), SearchMainActivity.class, args);
            }
        });

        // Created only after the child views are found and before applySkinResources, which reads
        // both the views and this drawable.
        cornerDrawable = new RoundDrawable();
        cornerDrawable.setCornerRadius(DensityUtils.dpToPx(getContext(), 16.0F));
        applySkinResources();
    }

    /**
     * Maps an entry-point code to the label sent to analytics. Unknown codes keep the home-page
     * default, for example 0 gives "首页" unless 0 matches one of the cases.
     */
    private String getSearchSource(int searchFrom) {
        String source = "首页";
        switch (searchFrom) {
            case SearchMainActivity.FROM_ROLL:
                source = "首页";
                break;
            case SearchMainActivity.FROM_HANGQING:
                source = "看盘";
                break;
            case SearchMainActivity.FROM_FEATURED:
                source = "vip";
                break;
            case SearchMainActivity.FROM_ZHUTI:
                source = "风口";
                break;
            case SearchMainActivity.FROM_ZHISHI:
                source = "FM";
                break;
        }
        return source;
    }

    private void reportSearch(String source) {
        Map<String, Object> trackProperties = new HashMap<String, Object>();
        trackProperties.put("SearchSource", source);
        AnalyticsTracker.trackEventWithParams(getContext(), "search", trackProperties);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Login and avatar state can change while the view is detached, so they are re-read on
        // every attach.
        refreshLoginState();
        // A null or empty default keyword shows the plain prompt. Otherwise the keyword is shown
        // after the "everyone is searching" prefix.
        if (TextUtils.isEmpty(AppConstants.defaultText)) {
            searchView.setText("请输入关键词");
        } else {
            searchView.setText("大家都在搜：" + AppConstants.defaultText);
        }
        // Paired with the unregister in onDetachedFromWindow, so events reach this view only while
        // it is on screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * When logged in, shows the avatar and sets the broker icon from the cached flag. It then asks
     * the server for the current switch, shows or hides the icon from the answer and stores that
     * answer for the next refresh. When logged out, it shows the logo and hides both the avatar
     * and the broker icon.
     */
    private void refreshLoginState() {
        if (UserSession.isLoggedIn()) {
            ImageLoader.loadAndShow(avatarView, UserSession.getAvatar(), CommonUtils.getDefaultAvatarRes());
            avatarView.setVisibility(View.VISIBLE);
            loginIcon.setVisibility(View.GONE);
            if (prefs.getBoolean("broker_switch", false)) {
                brokerIcon.setVisibility(View.VISIBLE);
            } else {
                brokerIcon.setVisibility(View.GONE);
            }
            BrokerApi.requestBrokerSwitches(new ResultCallback2<BrokerSwitchData>() {
                @Override
                public void onResult(@NonNull BrokerSwitchData data) {
                    if (data.isOn) {
                        brokerIcon.setVisibility(View.VISIBLE);
                    } else {
                        brokerIcon.setVisibility(View.GONE);
                    }
                    prefs.putBoolean("broker_switch", data.isOn);
                }
            });
        } else {
            avatarView.setVisibility(View.GONE);
            loginIcon.setVisibility(View.VISIBLE);
            brokerIcon.setVisibility(View.GONE);
        }
    }

    /**
     * EventBus delivers these on the main thread, so the views can be touched directly. Both this
     * event and Marker trigger a full login-state refresh.
     */
    public void onEventMainThread(IntHolder event) {
        refreshLoginState();
    }

    public void onEventMainThread(Marker event) {
        refreshLoginState();
    }

    /**
     * Reloads only the avatar image, leaving visibility and the broker icon as they are.
     */
    public void onEventMainThread(PlainMarker event) {
        ImageLoader.loadAndShow(avatarView, UserSession.getAvatar(), CommonUtils.getDefaultAvatarRes());
    }

    @Override
    public void applySkin() {
        // In scroll mode the alpha path runs again so a skin change does not override the white,
        // translucent look.
        if (vipScrollMode) {
            setTopViewBackgroundAlpha(backgroundAlpha);
        } else {
            applySkinResources();
        }
    }

    /**
     * Picks the logo and search icon for the default or the alternate skin. The search-box colour
     * also depends on vipScrollMode, so this must run after that flag is set.
     */
    private void applySkinResources() {
        final Resources resources = getResources();
        if (ThemeSettings.defaultSkin) {
            loginIcon.setImageResource(R.drawable.top_logo);
            if (vipScrollMode) {
                cornerDrawable.applyColorStateList(resources.getColorStateList(R.color.main_top));
            } else {
                cornerDrawable.applyColorStateList(resources.getColorStateList(R.color.c_080A0D_F2F3F6));
            }
            searchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.top_search, 0, 0, 0);
        } else {
            loginIcon.setImageResource(R.drawable.top_logo_white);
            if (vipScrollMode) {
                cornerDrawable.applyColorStateList(resources.getColorStateList(R.color.main_top));
            } else {
                cornerDrawable.applyColorStateList(resources.getColorStateList(R.color.c_080A0D_F2F3F6_white));
            }
            searchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.top_search_white, 0, 0, 0);
        }
        searchView.setTextColor(resources.getColor(R.color.skin_98A1B4));
        searchView.setBackground(cornerDrawable);
    }

    /**
     * Acts only when the mode changes. Leaving the mode resets alpha to 255. Because 255 is not
     * below 128, the normal skin resources come back. Entering the mode keeps the last alpha.
     */
    public void setVipScrollModel(boolean vipScrollMode) {
        if (this.vipScrollMode != vipScrollMode) {
            this.vipScrollMode = vipScrollMode;
            if (!vipScrollMode) {
                backgroundAlpha = 255;
            }
            setTopViewBackgroundAlpha(backgroundAlpha);
        }
    }

    /**
     * The alpha is stored first so that applySkin can replay it later. The default skin uses RGB
     * 26, 32, 38 and the other skin uses white. For example, alpha 100 is below 128, so the bar is
     * mostly transparent and gets the VIP search icon and white text. Alpha 200 falls through to
     * applySkinResources.
     */
    public void setTopViewBackgroundAlpha(int alpha) {
        backgroundAlpha = alpha;
        if (ThemeSettings.defaultSkin) {
            topBar.setBackgroundColor(Color.argb(alpha, 26, 32, 38));
        } else {
            topBar.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
        }

        if (alpha < 128) {
            loginIcon.setImageDrawable(getResources().getDrawable(R.drawable.top_logo));
            searchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.top_vip_search, 0, 0, 0);
            searchView.setTextColor(Color.WHITE);
        } else {
            applySkinResources();
        }
    }

    /**
     * Affects only later clicks, because the handlers read the field each time they run.
     */
    public void setSearchFrom(int searchFrom) {
        this.searchFrom = searchFrom;
    }

}
