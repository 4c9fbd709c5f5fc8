/*
 * A horizontal row of ImageViews that shows a score as selected and unselected squares. The
 * two-argument constructor reads the settings from the RatingBarStyle attributes, including
 * starCount (default 5). setBarCount rebuilds every child and records each one in items with its
 * selected flag. applySkin later reloads the selected or normal drawable from the current skin for
 * each recorded item.
 */
package com.midenia.choiassociatedpress.talk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.talk.model.SelectableImage;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

public class RatingBarView extends LinearLayout implements SkinCompatSupportable {
	private final String tag="RatingBarView";
    private int starCount;
    private float starSpacing,emptyStarSize,fullStarSize,starWidth;
    private List<SelectableImage> items;

    private Drawable defaultIcon,selectedIcon,normalIcon,dividerIcon;
    private boolean editable;

    public RatingBarView(Context context) {
        this(context,null);
    }

    public RatingBarView(Context context, @Nullable AttributeSet attrs) {
        super(context,attrs);
        

        setOrientation(LinearLayout.HORIZONTAL);
        // Raw styleable indexes: 0 width, 1 empty size, 2 full size, 3 count, 4 spacing, 5 default
        // icon, 6 normal icon, 7 selected icon, 8 editable, 9 divider icon.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.RatingBarStyle, 0, 0);
        starWidth = typedArray.getDimension(0, 60);
        starCount = typedArray.getInteger(3,5);
        starSpacing = typedArray.getDimension(4, 30);
        emptyStarSize = typedArray.getDimension(1, 60);
        fullStarSize = typedArray.getDimension(2, 60);
        selectedIcon = typedArray.getDrawable(7);
        normalIcon = typedArray.getDrawable(6);
        defaultIcon = typedArray.getDrawable(5);
        editable = typedArray.getBoolean(8, false);
        dividerIcon = typedArray.getDrawable(9);
        typedArray.recycle();
    }

    public RatingBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
    }

    private ImageView createStarView(Context context) {
        return new ImageView(context);
    }

    /**
     * 设置选中的方片数量
     * @param count  选中的方片个数
     */
    public void setBarCount(int count) {
        // Each call starts from zero children and a fresh items list, so applySkin sees only the
        // latest set.
        removeAllViews();
        items=new ArrayList<SelectableImage>();
        for (int i = 0; i < starCount; i++) {
            SelectableImage selectableImage=new SelectableImage();
            // Because all children were just removed, this is true only for the first slot, which
            // gets default layout params from addView.
            if (getChildCount() == 0) {
                ImageView child = createStarView(getContext());
                // The first count slots are selected. With starCount 5 and count 3, slots 0 to 2
                // get score_seletor and slots 3 and 4 get score_normal. A count of 0 or less
                // selects none, and 5 or more selects all.
                if (i < count) {
                    selectableImage.setImageView(child);
                    selectableImage.setSelected(true);
                    items.add(selectableImage);
                    child.setImageDrawable(SkinCompatResources.getDrawable(getContext(), R.drawable.score_seletor));
                } else {
                    selectableImage.setImageView(child);
                    selectableImage.setSelected(false);
                    items.add(selectableImage);
                    child.setImageDrawable(SkinCompatResources.getDrawable(getContext(), R.drawable.score_normal));
                    // This applies only to the first slot, and only when count is below 1. The
                    // skin drawable set just above is replaced by the defaultIcon from the
                    // attributes.
                    child.setImageDrawable(defaultIcon);
                }
                addView(child);
            } else {
            	// The previous child's LayoutParams object is changed and passed on to the new
            	// child. The same object passes from child to child, so it ends up shared and each
            	// child gets the 8-pixel right margin.
            	LayoutParams layoutParams = (LayoutParams) ((ImageView) getChildAt(i - 1)).getLayoutParams();
                layoutParams.rightMargin = 8;
                ImageView sibling = createStarView(getContext());
                if (i < count) {
                    selectableImage.setImageView(sibling);
                    selectableImage.setSelected(true);
                    items.add(selectableImage);
                    sibling.setImageDrawable(SkinCompatResources.getDrawable(getContext(), R.drawable.score_seletor));
                } else {
                    selectableImage.setImageView(sibling);
                    selectableImage.setSelected(false);
                    items.add(selectableImage);
                    sibling.setImageDrawable(SkinCompatResources.getDrawable(getContext(), R.drawable.score_normal));
                }
                addView(sibling, layoutParams);
            }
        }
    }

    @Override
    public void applySkin() {
        for (int i = 0; i < starCount; i++) {
            // The null and size checks let applySkin run before setBarCount has ever been called.
            if (items != null && i < items.size()) {
                ImageView view = items.get(i).getImageView();
                if (items.get(i).isSelected())
                    view.setImageDrawable(SkinCompatResources.getDrawable(getContext(),R.drawable.score_seletor));
                else
                    view.setImageDrawable(SkinCompatResources.getDrawable(getContext(),R.drawable.score_normal));

            }
        }
    }
}
