/*
 * Base for activities with a top navigation bar. onCreate sets the shared content_with_navbar
 * layout, themes the bar, inflates the subclass layout into the content container and then hands
 * over to initViews. BaseFragmentActivity places fragments into that same fragment_content
 * container, so fragments and the inflated layout share it. dealErrorView switches between the
 * built-in no-data and network-error views.
 */
package com.midenia.choiassociatedpress.main.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import platform.push.util.ToastUtils;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.Logger2;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.common.widget.NavbarView;


/**
 * 带顶部导航栏的activity基类
 */
public abstract class BaseNavbarActivity extends BaseFragmentActivity  {
    protected NavbarView mNavBar;
    protected View narBarLine;
    protected ViewGroup mContent;
    protected LinearLayout baseRootLayout;
    protected TextView noDataTextView;
    protected ImageView errorNetView;
    private final String TAG = "BaseNavbarActivity";
    /**
     * Typed reference to this activity, for use from inner classes.
     */
    protected BaseNavbarActivity mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first, so AppManager registration and the enter animation happen
        // before the layout is set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_with_navbar);
        baseRootLayout = (LinearLayout) findViewById(R.id.base_root);
        narBarLine = findViewById(R.id.navbar_sepearteline);
        initNavbarViews();
        errorNetView = (ImageView) findViewById(R.id.iv_error_net);
        noDataTextView = (TextView) findViewById(R.id.tv_noData_hint);
        mContent = (ViewGroup) findViewById(R.id.fragment_content);
        // A layout id of 0 leaves the container empty, for screens that only host fragments.
        if(getLayoutResId() != 0) {
            View view = View.inflate(this, getLayoutResId(), null);
            mContent.addView(view);
        }
        // Tapping empty space in the content area hides the soft keyboard.
        mContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.hideKeyboard(BaseNavbarActivity.this);
            }
        });

        // initViews runs last, so subclasses can use every view field assigned above.
        initViews(savedInstanceState);
    }

    private void initNavbarViews() {
        mNavBar = (NavbarView) findViewById(R.id.navbar);
        // The arrow, background and title colour are all chosen by the current theme, with the
        // background following ThemeSettings.defaultSkin.
        mNavBar.setLeftDrawable(CommonUtils.selectByThemeInt(R.drawable.arrow_white, R.drawable.arrow_black));
        if(ThemeSettings.defaultSkin){
            mNavBar.getParentRelativeLayout().setBackgroundResource(R.color.c_1A2026_FFFFFF);
        }else{
            mNavBar.getParentRelativeLayout().setBackgroundResource(R.color.c_1A2026_FFFFFF_white);
        }
        mNavBar.getTitleText().setTextColor(CommonUtils.getThemeColor(this,R.color.skin_common_title,R.color.skin_common_title_white));
        mNavBar.setLeftItemClickListerner(new NavbarView.ClickListener() {
            @Override
            public void onItemClick(View v) {
                // The back arrow behaves like the system Back key.
                onBackPressed();
            }
        });
    }


    public abstract int getLayoutResId();
    public abstract void initViews(Bundle savedInstanceState);
    protected void handleHttpFailure(int returnCodeNetError, String msg){
        Logger2.logDebug(msg);
        if(2 == returnCodeNetError ){
            ToastUtils.show(msg);
        }else {
            ToastUtils.show(R.string.msg_network_error);
        }
    }




    /**
     * Hides both views first, then shows one: 1 shows the no-data text and 2 the network-error
     * image. Any other value, such as 0, leaves both hidden.
     */
    protected void dealErrorView(final int i) {
        noDataTextView.setVisibility(View.GONE);
        errorNetView.setVisibility(View.GONE);

        if (i == 1) {
            noDataTextView.setVisibility(View.VISIBLE);
        } else if (i == 2) {
            errorNetView.setVisibility(View.VISIBLE);
        }

    }
}
