/*
 * Fragment version of BaseNavbarActivity. It inflates the same navbar layout, puts the layout from
 * getContentLayoutId into the content container and calls initViews before returning the root
 * view. The separator line can only be reached through setSeparatorVisible, and findViewInContent
 * searches within the content container.
 */
package com.midenia.choiassociatedpress.main.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.widget.NavbarView;

import com.midenia.choiassociatedpress.common.util.CommonUtils;

/**
 * 带顶部导航栏的fragment 基类
 */

public abstract class BaseNavbarFragment extends BaseFragment {
    protected NavbarView mNavBar;
    protected ViewGroup mContent;

    private View mSeparatorLine;

    /**
     * Only valid after onCreateView, since mSeparatorLine is assigned there.
     */
    protected void setSeparatorVisible(boolean visible) {
        if (visible) {
            mSeparatorLine.setVisibility(View.VISIBLE);
        } else {
            mSeparatorLine.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.content_with_navbar, container, false);
        mSeparatorLine = contentView.findViewById(R.id.navbar_sepearteline);
        mNavBar = (NavbarView) contentView.findViewById(R.id.navbar);
        mNavBar.setLeftDrawable(R.drawable.arrow_redbutton);
        // The listener does nothing, so the back arrow has no effect unless a subclass sets its
        // own.
        mNavBar.setLeftItemClickListerner(new NavbarView.ClickListener() {
            @Override
            public void onItemClick(View v) {
            }
        });
        mContent = (ViewGroup) contentView.findViewById(R.id.fragment_content);
        // Inflated with a null parent, so the content root's layout parameters are dropped when it
        // is added to mContent.
        View view = inflater.inflate(getContentLayoutId(), null);
        mContent.addView(view);
        mContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.hideKeyboard(getActivity());
            }
        });

        // initViews runs before the view is returned, so getView() is still null there; use
        // findViewInContent or mContent instead.
        initViews(savedInstanceState);
        return contentView;
    }

    public abstract int getContentLayoutId();

    public abstract void initViews(Bundle savedInstanceState);

    protected View findViewInContent(int id) {
        return mContent.findViewById(id);
    }

    @Override
    protected void handleHttpFailure(int returnCodeNetError, String msg){
        super.handleHttpFailure(returnCodeNetError, msg);
    }
}
