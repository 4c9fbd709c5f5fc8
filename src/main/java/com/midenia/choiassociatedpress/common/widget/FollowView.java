/*
 * Image view that shows a follow or followed icon and chooses the drawable again whenever the skin
 * changes. applySkin picks by the follow flag. With onlyDay set it always takes the white variant;
 * otherwise CommonUtils.selectByThemeInt picks one of two drawables by the current theme. The
 * constructors call applySkin, so a new view shows the not-followed icon.
 */
package com.midenia.choiassociatedpress.common.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.midenia.choiassociatedpress.R;

import skin.support.widget.SkinCompatSupportable;

/**
 * Functional describe:
 * 关注
 */

public class FollowView extends AppCompatImageView implements SkinCompatSupportable {

    protected boolean follow;
    protected boolean onlyDay;

    public FollowView(Context context) {
        this(context, null);
    }

    public FollowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FollowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applySkin();
    }

    public void setFollow(boolean follow) {
        // The image reloads only on an actual change, so repeated calls with the same value do no
        // work.
        if (this.follow != follow) {
            this.follow = follow;
            applySkin();
        }
    }

    /**
     * Does not reload the image; it takes effect on the next applySkin() call.
     */
    public void setOnlyDay(boolean onlyDay) {
        this.onlyDay = onlyDay;
    }

    public boolean isFollow() {
        return follow;
    }

    @Override
    public void applySkin() {
        if (follow) {
            setImageResource(onlyDay ? R.drawable.talk_sort_follow_succ_white :
                com.midenia.choiassociatedpress.common.util.CommonUtils.selectByThemeInt(R.drawable.talk_sort_follow_succ, R.drawable.talk_sort_follow_succ_white));
        } else {
            setImageResource(onlyDay ? R.drawable.talk_sort_follow_white :
                com.midenia.choiassociatedpress.common.util.CommonUtils.selectByThemeInt(R.drawable.talk_sort_follow, R.drawable.talk_sort_follow_white));
        }
    }
}
