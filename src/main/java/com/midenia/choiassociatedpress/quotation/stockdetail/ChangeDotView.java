/*
 * A small view whose background is one of four drawables, chosen by checked state and, through
 * selectByThemeInt, by theme. It refreshes at construction, on setchecked, and on applySkin, which
 * the skin support library calls on a skin change, so the drawable follows theme switches.
 */
package com.midenia.choiassociatedpress.quotation.stockdetail;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.CommonUtils;

import skin.support.widget.SkinCompatSupportable;

public class ChangeDotView extends View implements SkinCompatSupportable {
    private boolean checked;

    public ChangeDotView(Context context) {
        this(context, null);
    }

    public ChangeDotView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChangeDotView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // checked is still false here, so the unchecked drawable is shown first.
        updateBackground();
    }

    private void updateBackground() {
        setBackgroundResource(checked ? CommonUtils.selectByThemeInt(R.drawable.shape_change_dot_select, R.drawable.shape_change_dot_select_white) :
                CommonUtils.selectByThemeInt(R.drawable.shape_change_dot, R.drawable.shape_change_dot_white));
    }

    public void setchecked(boolean checked) {
        this.checked = checked;
        updateBackground();
    }

    @Override
    public void applySkin() {
        updateBackground();
    }
}
