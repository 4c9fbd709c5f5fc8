/*
 * A pull-to-refresh header that shows a title, a subtitle and a spinner, and scales its text block
 * as the user pulls. The owning frame drives it through the handler callbacks. Prepare writes the
 * last-update text into the title, begin shows the spinner, complete hides it, and reset hides it
 * and restores full size. setUp installs a tension indicator on the frame, and each scaling step
 * reads positions from the indicator the frame passes back.
 */
package com.midenia.choiassociatedpress.rolling.widget.ptr;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.LastUpdateHelper;

public class PtrDepthCustomHeader extends FrameLayout implements PtrUiHandler {
    protected LinearLayout textLayout;
    protected ProgressBar progressBar;
    private TextView titleText;
    private TextView subTitleText;
    private PtrFrameLayout ptrFrame;
    private in.srain.cube.views.ptr.indicator.PtrTensionIndicator indicator;
    private Context context;

    public PtrDepthCustomHeader(Context context) {
        super(context);
        initView(context);
    }

    public PtrDepthCustomHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PtrDepthCustomHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflated without attaching, so this layout only supplies layout params; the view is
        // added explicitly below, and the spinner stays hidden until a refresh begins.
        View header = LayoutInflater.from(context).inflate(R.layout.ptr_custom_header, this,false);
        textLayout = (LinearLayout) header.findViewById(R.id.pull_to_refresh_text_layout);
        progressBar = (ProgressBar) header.findViewById(R.id.pull_to_refresh_progress);
        progressBar.setVisibility(GONE);
        titleText = (TextView) header.findViewById(R.id.pull_to_refresh_text);
        subTitleText = (TextView) header.findViewById(R.id.pull_to_refresh_sub_text);
        addView(header);
    }

    /**
     * The pull label does not last: onUIRefreshPrepare later replaces the title with the
     * last-update text.
     */
    public void setLabels(CharSequence pullLabel, CharSequence loadingLabel) {
        titleText.setText(pullLabel);
        subTitleText.setText(loadingLabel);
    }

    public void setSubPullLabel(CharSequence subTitle) {
        subTitleText.setText(subTitle);
    }

    /**
     * Must run before the user pulls, because it replaces the frame's indicator with a tension
     * indicator whose positions feed onUIPositionChange.
     */
    public void setUp(PtrFrameLayout ptrFrameLayout) {
        ptrFrame = ptrFrameLayout;
        indicator = new in.srain.cube.views.ptr.indicator.PtrTensionIndicator();
        this.ptrFrame.setPtrIndicator(indicator);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        progressBar.setVisibility(GONE);
        // Restores full size so a partly scaled text block from the previous pull does not remain.
        resetScale();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        titleText.setText(LastUpdateHelper.getLastUpdateText(context));
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        progressBar.setVisibility(VISIBLE);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        progressBar.setVisibility(GONE);
    }

    @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, in.srain.cube.views.ptr.indicator.PtrIndicator ptrIndicator) {
        final int mOffsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPosY();
        ptrIndicator.getLastPosY();

        // Scale the labels with the pull distance until the refresh offset is reached
        if (currentPos < mOffsetToRefresh) {
            // Scaling applies only when the status byte equals 2; other statuses keep the current
            // scale. The factor is the pulled fraction, so an offset of 200 and a position of 50
            // give 0.25.
            if (status == 2) {
                textLayout.setScaleX((float) currentPos / mOffsetToRefresh);
                textLayout.setScaleY((float) currentPos / mOffsetToRefresh);
            }
        } else {
            // At or past the refresh offset the text is held at full size, so the factor never
            // exceeds 1.
            resetScale();
        }
    }

    private void resetScale() {
        textLayout.setScaleX(1);
        textLayout.setScaleY(1);
    }
}
