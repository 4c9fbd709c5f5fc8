/*
 * The same header behaviour as the cube-based one, but for the app's own ptr.PtrFrameLayout
 * through RefreshUIHandler, with each refresh stage logged. It can also toggle an external Lottie
 * view given to setLottieView: pulling past 50 px hides it, and returning to position 0 shows it
 * again. setUp must receive the frame, so that the PtrTensionIndicator is installed before
 * positions arrive.
 */
package com.midenia.choiassociatedpress.rolling.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.LastUpdateHelper;
import com.midenia.choiassociatedpress.rolling.widget.ptr.PtrFrameLayout;
import com.midenia.choiassociatedpress.rolling.widget.ptr.RefreshUIHandler;

import in.srain.cube.views.ptr.indicator.PtrIndicator;
import in.srain.cube.views.ptr.indicator.PtrTensionIndicator;

/**
 * 下拉刷新新样式
 */
public class PtrLocalCustomHeader extends FrameLayout implements RefreshUIHandler {

    private static final String TAG = "PtrCustomHeader";
    private Context context;
    protected LinearLayout textLayout;
    protected ProgressBar progressBar;
    private TextView titleText;
    private TextView subTitleText;
    private PtrFrameLayout ptrFrameLayout;
    private PtrTensionIndicator indicator;

    private boolean showLottie;
    private LottieAnimationView lottieView;

    public PtrLocalCustomHeader(Context context) {
        super(context);
        initView(context);
    }

    public PtrLocalCustomHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PtrLocalCustomHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflated without attaching, then added, so the inflated root becomes this FrameLayout's
        // child.
        View header = LayoutInflater.from(context).inflate(R.layout.ptr_custom_header, this, false);
        textLayout = (LinearLayout) header.findViewById(R.id.pull_to_refresh_text_layout);
        progressBar = (ProgressBar) header.findViewById(R.id.pull_to_refresh_progress);
        progressBar.setVisibility(View.GONE);
        titleText = (TextView) header.findViewById(R.id.pull_to_refresh_text);
        subTitleText = (TextView) header.findViewById(R.id.pull_to_refresh_sub_text);

        addView(header);
    }

    public void setPullLabels(CharSequence title, CharSequence subTitle) {
        titleText.setText(title);
        subTitleText.setText(subTitle);
    }

    public void setSubPullLabel(CharSequence subTitle) {
        subTitleText.setText(subTitle);
    }

    /**
     * Each call installs a new PtrTensionIndicator on the frame, replacing the previous indicator.
     */
    public void setUp(PtrFrameLayout ptrFrameLayout) {
        this.ptrFrameLayout = ptrFrameLayout;
        indicator = new PtrTensionIndicator();
        this.ptrFrameLayout.setPtrIndicator(indicator);
    }

    /**
     * The Lottie view is never added to this header; it is only shown or hidden. Both a non-null
     * view and show set to true are needed before onUIPositionChange touches it.
     */
    public void setLottieView(LottieAnimationView lottieView, boolean show) {
        this.lottieView = lottieView;
        this.showLottie = show;
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        // Hides progress and restores the text to scale 1, so the next pull starts from full size.
        progressBar.setVisibility(View.GONE);
        resetTextScale();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        titleText.setText(LastUpdateHelper.getLastUpdateText(context));
        Log.d(TAG, "onUIRefreshPrepare");
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        progressBar.setVisibility(View.VISIBLE);
        Log.d(TAG, "onUIRefreshBegin");
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        progressBar.setVisibility(View.GONE);
        Log.d(TAG, "onUIRefreshComplete");
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        final int mOffsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPosY();
        ptrIndicator.getLastPosY();

        // Below the offset the scale is currentPos / offset, so 30 px of 120 gives 0.25, applied
        // only when status equals 2. At or beyond the offset it resets to 1.
        if (currentPos < mOffsetToRefresh) {
            // 未达到刷新位置时按下拉距离缩放文字
            if (status == 2) {
                textLayout.setScaleX((float) currentPos / mOffsetToRefresh);
                textLayout.setScaleY((float) currentPos / mOffsetToRefresh);
            }
        } else {
            resetTextScale();
        }

        // Between 1 and 50 px visibility is left as it is, so once hidden the view stays hidden
        // until the header returns fully to 0.
        if (lottieView != null && showLottie) {
            if (currentPos > 50) {
                lottieView.setVisibility(GONE);
            } else if (currentPos == 0) {
                lottieView.setVisibility(VISIBLE);
            }
        }
    }

    private void resetTextScale() {
        textLayout.setScaleX(1.0f);
        textLayout.setScaleY(1.0f);
    }
}
