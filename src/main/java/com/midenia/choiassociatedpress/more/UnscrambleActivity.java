/*
 * Shows a privilege page whose look depends on a boolean intent extra, and leads the user to
 * purchase or description web pages. onCreate builds the views and then registers with EventBus;
 * onDestroy unregisters, so OffsetValue events reach the page only during that span. Both tappable
 * views ignore rapid repeat taps, send guests to login, and otherwise open a URL in
 * VipWebShellPlusActivity. An incoming OffsetValue is passed through a Handler message, shown as a
 * tip, and then the page closes.
 */
package com.midenia.choiassociatedpress.more;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.UserLoginActivity;
import com.midenia.choiassociatedpress.account.logical.AccountManager;
import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.net.callback.TipHelper;
import com.midenia.choiassociatedpress.common.network.UrlBuilder;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.common.widget.NavbarView;
import com.midenia.choiassociatedpress.main.base.BaseActivity;
import com.midenia.choiassociatedpress.rolling.data.OffsetValue;
import com.midenia.choiassociatedpress.vip.VipWebShellPlusActivity;

import de.greenrobot.event.EventBus;

public class UnscrambleActivity extends BaseActivity {
    private final String logTag = "UnscrambleActivity";
    public static final String TELE_EXPLAIN_AUTH = "tele_explain_auth";
    private TextView obtainStateView;
    private ImageView detailImage;
    /**
     * Created with the activity on the main thread, so the no-argument Handler binds to the main
     * looper and handleMessage runs there.
     */
    private PaySuccessHandler sendHandler = new PaySuccessHandler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unscramble);
        setupViews();
        // Paired with the unregister in onDestroy; without it the bus would keep a reference to
        // the finished activity.
        EventBus.getDefault().register(this);
    }

    private void setupViews() {
        final NavbarView navbarView = (NavbarView) findViewById(R.id.navbar);
        View lineView = findViewById(R.id.navbar_sepearteline);
        navbarView.setTitle(R.string.my_privilege);
        // defaultSkin picks one bar colour and hides the separator line; any other skin uses the
        // white variant and shows the line.
        if (ThemeSettings.defaultSkin) {
            navbarView.getParentRelativeLayout().setBackgroundResource(R.color.skin_main_tab_bottom_bar);
            lineView.setVisibility(View.GONE);
        } else {
            navbarView.getParentRelativeLayout().setBackgroundResource(R.color.skin_main_tab_bottom_bar_white);
            lineView.setVisibility(View.VISIBLE);
        }
        navbarView.getTitleText().setTextColor(CommonUtils.getThemeColor(this, R.color.skin_common_title, R.color.skin_common_title_white));
        navbarView.setLeftDrawable(CommonUtils.selectByThemeInt(R.drawable.arrow_white, R.drawable.arrow_black));
        navbarView.setLeftItemClickListerner(new NavbarView.ClickListener() {
            @Override
            public void onItemClick(View view) {
                onBackPressed();
            }
        });

        obtainStateView = (TextView) findViewById(R.id.tv_obtain_state);
        obtainStateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that isFastClick flags are ignored, so a double tap does not open the page
                // twice.
                if (CommonUtils.isFastClick()) return;

                // Guests go to login and nothing else happens; after logging in they must tap
                // again.
                if (!AccountManager.isLoggedIn()) {
                    ActivityNavigator.startActivity(UnscrambleActivity.this, UserLoginActivity.class);
                    return;
                }

                String url = UrlBuilder.buildUrl(AppConfig.api3Domain, "/pay/prodcut/3");
                Intent intent = VipWebShellPlusActivity.newIntent(UnscrambleActivity.this, url, "3", 1001);
                // CLEAR_TOP lets an existing web shell instance be brought forward with the
                // activities above it closed, instead of stacking another copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

        });


        detailImage = (ImageView) findViewById(R.id.unbcramble_detail);
        detailImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isFastClick()) return;

                if (!AccountManager.isLoggedIn()) {
                    ActivityNavigator.startActivity(UnscrambleActivity.this, UserLoginActivity.class);
                    return;
                }

                String url = UrlBuilder.buildUrl(AppConfig.api3Domain, "/pay/telegraph_privilege_desc");
                Intent intent = VipWebShellPlusActivity.newIntent(UnscrambleActivity.this, url, "", 1003);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        // Must run after obtainStateView is assigned above, since it sets that view's text.
        updateAuthState();
    }


    private void updateAuthState() {
        //特权有权限的情况切换背景以及角色图
        boolean teleExplainAuth = getIntent() == null ? false : getIntent().getBooleanExtra(TELE_EXPLAIN_AUTH, false);
        RelativeLayout root_layout = (RelativeLayout) findViewById(R.id.privilege_author_top_root);
        LinearLayout bottom_layout = (LinearLayout) findViewById(R.id.privilege_author_bottom_root);
        ImageView roleImage = (ImageView) findViewById(R.id.privilege_author_top_image);
        TextView hasAuthTag = (TextView) findViewById(R.id.privilege_hasAuth_tag);
        TextView roleIntroduce = (TextView) findViewById(R.id.privilege_Auth_text);
        // Each branch sets all six views, so the page never relies on layout defaults for either
        // state.
        if (teleExplainAuth) {
            root_layout.setBackgroundResource(R.drawable.author_column_bg_night);
            bottom_layout.setBackgroundResource(R.drawable.author_clumn_introduce1);
            roleImage.setImageResource(R.drawable.unbcramble_head_active);
            hasAuthTag.setVisibility(View.VISIBLE);
            roleIntroduce.setTextColor(ContextCompat.getColor(this, R.color.text_white));
            roleIntroduce.setText(R.string.tele_explain_auth_has);
            obtainStateView.setText(R.string.renew_immediately);
        } else {
            root_layout.setBackgroundResource(R.drawable.author_column_bg_off);
            bottom_layout.setBackgroundResource(R.drawable.unscramble_foot);
            roleImage.setImageResource(R.drawable.unbcramble_head);
            hasAuthTag.setVisibility(View.GONE);
            roleIntroduce.setTextColor(ContextCompat.getColor(this, R.color.skin_privilege_font));
            roleIntroduce.setText(R.string.tele_explain_auth_no);
            obtainStateView.setText(R.string.pay_immediately);
        }
    }

    class PaySuccessHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 1, the value onEventMainThread sends, is handled; any other message is
            // ignored.
            if (msg.what == 1) {
                int offset = msg.arg1;
                String tip = "";
                // A positive offset is shown as its number, e.g. 3 shows "3"; zero or below shows
                // the tip with its initial value, and either way the page then closes.
                if (offset > 0) {
                    tip = offset + "";
                    TipHelper.show(tip);
                } else {
                    TipHelper.show(tip);
                }
                finish();
            }
        }
    }

    /**
     * EventBus calls methods of this name on the main thread for each posted OffsetValue while
     * this activity is registered.
     */
    public void onEventMainThread(OffsetValue offsetValue) {
        Log.d(logTag, "onEventMainThread 电报解读购买页面 TeleExplainPaySussEven 用户购买成功了 " + Thread.currentThread().getName());
        int offset = offsetValue.offset;
        // Message.obtain reuses a pooled message; the offset travels in arg1 to the handler, which
        // shows the tip and finishes the activity.
        Message msg = Message.obtain();
        msg.what = 1;
        msg.arg1 = offset;
        sendHandler.sendMessage(msg);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown, so no event is handled once destruction has
        // started.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
