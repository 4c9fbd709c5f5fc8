/*
 * Fills the top header row of the theme recommendation list, where five tiles each open a
 * different screen and an update badge reflects a stored boolean flag. bind reads the flag to show
 * or hide the badge and wires the click handler of every tile. The theme tile clears the same flag
 * and asks the adapter to redraw item 0, so the next bind hides the badge before the theme screen
 * opens.
 */
package com.midenia.choiassociatedpress.talk.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.consult.InteractPlatformsActivity;
import com.midenia.choiassociatedpress.consult.reference.ReferenceActivity;
import com.midenia.choiassociatedpress.talk.ThemeActivity;
import com.midenia.choiassociatedpress.talk.TimeLineActivity;
import com.midenia.choiassociatedpress.talk.model.HeaderItem;
import com.midenia.choiassociatedpress.vip.LimitUpDecipherActivity;

import platform.util.SharedPrefs;

/**
 * 主题推荐最上部图标
 */
@ItemLayout(layoutRes = R.layout.item_theme_recommend_top)
public class ThemeRecommendTopHolder extends BaseViewHolder<HeaderItem> {

    private RelativeLayout internalLayout;
    private RelativeLayout themeLayout;
    private RelativeLayout dayLayout;
    private RelativeLayout interactivePlatformLayout;
    private RelativeLayout hardenLayout;
    private ImageView updateImage;
    /**
     * Opened once per holder on the application context; the flag key is read in bind and cleared
     * by the theme tile, so both sides depend on this store and key.
     */
    private SharedPrefs preferences = new SharedPrefs(MyApplication.getApp(), "NOTICE_SHAREPREFERENCE");
    /**
     * Taken from the item view and used by every click handler to start screens.
     */
    private Context context;

    public ThemeRecommendTopHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        internalLayout = findView(R.id.internal_layout);
        themeLayout = findView(R.id.theme_layout);
        dayLayout = findView(R.id.day_layout);
        interactivePlatformLayout = findView(R.id.interactive_platform_layout);
        hardenLayout = findView(R.id.harden_layout);
        updateImage = findView(R.id.update);
    }

    @Override
    public void bind(HeaderItem item, int position) {
        // An absent key reads as false, so the badge stays hidden until something stores true
        // under this key.
        if (preferences.getBoolean("key_consult_notice_theme_time", false)) {
            updateImage.setVisibility(View.VISIBLE);
        } else {
            updateImage.setVisibility(View.GONE);
        }
        // Handlers are set again on every bind; each call replaces the previous listener rather
        // than adding another.
        internalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, ReferenceActivity.class));
            }
        });

        interactivePlatformLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.startActivityFromContext(context, InteractPlatformsActivity.class);
            }
        });

        themeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared before the redraw so that the rebind triggered by
                // notifyItemChanged reads false and hides the badge; position 0 is fixed here, so
                // the badge refreshes at once only when this header is the adapter's first item.
                preferences.putBoolean("key_consult_notice_theme_time", false);
                getAdapter().notifyItemChanged(0);
                ActivityNavigator.startActivityFromContext(context, ThemeActivity.class);
            }
        });

        dayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.startActivityFromContext(context, TimeLineActivity.class);
            }
        });

        hardenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.startActivityFromContext(context, LimitUpDecipherActivity.class);
            }
        });
    }
}
