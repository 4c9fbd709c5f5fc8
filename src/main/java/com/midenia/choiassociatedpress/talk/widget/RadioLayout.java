/*
 * A two-tab selector built in code. The constructor reads stroke, colors, corner radius, labels
 * and text size from the RadioLayout attributes, draws a rounded outline as its own background,
 * and adds two equal-width TextViews. selectLeft and selectRight move a single shared rounded
 * highlight and the selected text color to one tab and reset the other. The shared click listener
 * selects the tapped tab and reports its index to the listener, with a flag for a tap on the tab
 * that was already selected. The left tab is selected when the view is built.
 */
package com.midenia.choiassociatedpress.talk.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.widget.RoundDrawable;

import skin.support.content.res.SkinCompatResources;

public class RadioLayout extends LinearLayout {
    /**
     * selectedTab is always either leftTab or rightTab after construction, and it starts as null
     * so the first selectLeft call paints.
     */
    private TextView leftTab,rightTab,selectedTab;//左边按钮，右边按钮，当前选中的
    private int cornerRadius;//圆角半径
    private ColorStateList selectedTextColor,normalTextColor;//已选中和未选中的文字颜色
    /**
     * A single drawable shared by both tabs and reshaped for whichever tab holds it.
     */
    private RoundDrawable selectedBackground;//已选中的背景
    private OnTabClickListener tabClickListener;

    public RadioLayout(Context context) {
        this(context,null);
    }

    public RadioLayout(Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }

    public RadioLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context,attrs,0,0);
    }

    public RadioLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(attrs,defStyleAttr,defStyleRes);
    }

    private void initAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes){
        // Styleable entries are read by raw index: 0 stroke width, 1 selected text color, 2 normal
        // text color, 3 highlight color, 4 corner radius, 5 stroke color, 6 left label, 7 right
        // label, 8 text size.
        TypedArray typedArray=getContext().obtainStyledAttributes(attrs,R.styleable.RadioLayout,defStyleAttr,defStyleRes);
        int strokeWidth=typedArray.getDimensionPixelSize(0,0);
        ColorStateList strokeColor;
        // When an attribute is set, its resource id goes through SkinCompatResources so the color
        // follows the active skin. TypedArray.getColorStateList returns null for an attribute that
        // is absent.
        if(typedArray.hasValue(5)){
            int resId=typedArray.getResourceId(5,0);
            strokeColor= SkinCompatResources.getColorStateList(getContext(),resId);
        } else{
            strokeColor=typedArray.getColorStateList(5);
        }

        ColorStateList solidColor;
        if(typedArray.hasValue(3)){
            int resId=typedArray.getResourceId(3,0);
            solidColor=SkinCompatResources.getColorStateList(getContext(),resId);
        }else{
            solidColor=typedArray.getColorStateList(5);
        }

        if(typedArray.hasValue(2)){
            int resId=typedArray.getResourceId(2,0);
            normalTextColor=SkinCompatResources.getColorStateList(getContext(),resId);
        }else{
            normalTextColor=typedArray.getColorStateList(5);
        }

        if(typedArray.hasValue(1)){
            int resId=typedArray.getResourceId(1,0);
            selectedTextColor=SkinCompatResources.getColorStateList(getContext(),resId);
        }else{
            selectedTextColor=typedArray.getColorStateList(1);
        }

        cornerRadius=typedArray.getDimensionPixelSize(4,0);
        String leftText=typedArray.getString(6);
        String rightText=typedArray.getString(7);
        // A text size of 0 means unset. The else branch then uses 14, which
        // TextView.setTextSize(float) treats as sp. A set value is applied as raw pixels.
        float textSize=typedArray.getDimensionPixelSize(8,0);
        typedArray.recycle();

        RoundDrawable background=new RoundDrawable();
        background.setStroke(strokeWidth,strokeColor);
        background.setCornerRadius(cornerRadius);
        setBackground(background);

        selectedBackground=new RoundDrawable();
        selectedBackground.applyColorStateList(solidColor);

        leftTab=new TextView(getContext());
        leftTab.setGravity(Gravity.CENTER);
        leftTab.setText(leftText);
        rightTab=new TextView(getContext());
        rightTab.setGravity(Gravity.CENTER);
        rightTab.setText(rightText);
        if(textSize!=0){
            leftTab.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
            rightTab.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        }else{
            leftTab.setTextSize(14);
            rightTab.setTextSize(14);
        }

        OnClickListener clickListener=new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Computed before selectLeft or selectRight changes selectedTab. Otherwise every
                // tap would look like a repeat.
                boolean isReClick = v == selectedTab;//是否重复点击
                if (v == leftTab) {
                    selectLeft();
                    if (tabClickListener != null) {
                        // The listener is called on every tap, even when the tab was already
                        // selected, and then gets isReClick true. Index 0 is the left tab and 1
                        // the right.
                        tabClickListener.onTabClick(0, isReClick);
                    }
                } else {
                    selectRight();
                    if (tabClickListener != null) {
                        tabClickListener.onTabClick(1, isReClick);
                    }
                }
            }
        };
        leftTab.setOnClickListener(clickListener);
        rightTab.setOnClickListener(clickListener);

        // Zero width with weight 1 for both tabs splits the width evenly, and the tabs fill the
        // height.
        LayoutParams params=new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight=1;
        addView(leftTab,params);
        addView(rightTab,params);

        selectLeft();
    }

    //选中左边
    public void selectLeft(){
        // Selecting the tab that is already selected changes nothing visually.
        if(leftTab!=selectedTab){
            selectedTab=leftTab;

            // The other tab's background is cleared first because the highlight drawable is shared
            // and has to move from one tab to the other.
            rightTab.setBackground(null);
            rightTab.setTextColor(normalTextColor);

            // Eight radius values, as four corner pairs. Here the first and last pairs are rounded
            // and the middle two are square. selectRight uses the mirrored pattern, so the
            // highlight lines up with the outer corners of the outline.
            float[] radii={cornerRadius,cornerRadius,0,0,0,0,
                    cornerRadius,cornerRadius};
            selectedBackground.setCornerRadii(radii);

            leftTab.setBackground(selectedBackground);
            leftTab.setTextColor(selectedTextColor);
        }
    }

    //选中右边
    public void selectRight(){
        if(rightTab!=selectedTab){
            selectedTab=rightTab;

            leftTab.setBackground(null);
            leftTab.setTextColor(normalTextColor);

            float[] radii={0,0,cornerRadius,cornerRadius,
                    cornerRadius,cornerRadius,0,0};
            selectedBackground.setCornerRadii(radii);

            rightTab.setBackground(selectedBackground);
            rightTab.setTextColor(selectedTextColor);
        }
    }

    public void setLeftText(String text){
        leftTab.setText(text);
    }

    public void setRightText(String text){
        rightTab.setText(text);
    }

    public void setOnTabClickListener(OnTabClickListener listener){
        this.tabClickListener=listener;
    }

    /**
     * index is 0 for left and 1 for right. isReClick is true when the tapped tab was already
     * selected.
     */
    public interface OnTabClickListener{
        void onTabClick(int index, boolean isReClick);
    }
}
