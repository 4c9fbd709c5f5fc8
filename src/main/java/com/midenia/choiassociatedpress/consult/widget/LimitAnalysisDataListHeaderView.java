/*
 * Header for a data list with five sort buttons (default, time, continuity, plate, strength), four
 * direction icons and a scrolling title area. Each tap updates sort_type and sort_order and
 * redraws the icons so only one shows a direction. It then reports the pair to an optional
 * OnSequenceChangeListener. The initial state is "time" with order 1, and the time icon shows the
 * rise image.
 */
package com.midenia.choiassociatedpress.consult.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;

public class LimitAnalysisDataListHeaderView extends LinearLayout implements View.OnClickListener {

    private LimitAnalysisScrollView titleScroll;
    private TextView defaultSequenceView;
    private TextView timeView;
    private TextView continuityView;
    private TextView plateView;
    private TextView strengthView;
    private ImageView timeIcon;
    private ImageView continuityIcon;
    private ImageView plateIcon;
    private ImageView strengthIcon;

    private TextView reasonView;

    private TextView dateView;
    private View dateLine;

    /**
     * Only 1 and 0 occur; setSequenceKey flips between them.
     */
    private int sort_order = 1;  //1为顺序，0为逆序
    /**
     * Current sort key as reported to the listener: "defaults", "time", "continuity", "plate" or
     * "strength".
     */
    private String sort_type = "time";

    public LimitAnalysisDataListHeaderView(Context context) {
        super(context);
        initViews();
    }

    public LimitAnalysisDataListHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LimitAnalysisDataListHeaderView(Context context, AttributeSet attrs,
                                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(
                R.layout.limit_analysis_data_list_header_view, this);
        titleScroll = (LimitAnalysisScrollView) findViewById(R.id.item_scroll_title);
        defaultSequenceView = (TextView) findViewById(R.id.tv_default_sequence);
        timeView = (TextView) findViewById(R.id.tv_time);
        dateView = (TextView) findViewById(R.id.tv_date);
        dateLine = findViewById(R.id.date_lint);
        continuityView = (TextView) findViewById(R.id.tv_continuity);
        plateView = (TextView) findViewById(R.id.tv_plate);
        strengthView = (TextView) findViewById(R.id.tv_strength);
        reasonView = (TextView) findViewById(R.id.tv_reason);
        timeIcon = (ImageView) findViewById(R.id.iv_time);
        continuityIcon = (ImageView) findViewById(R.id.iv_continuity);
        plateIcon = (ImageView) findViewById(R.id.iv_plate);
        strengthIcon = (ImageView) findViewById(R.id.iv_strength);
        defaultSequenceView.setOnClickListener(this);
        timeView.setOnClickListener(this);
        continuityView.setOnClickListener(this);
        plateView.setOnClickListener(this);
        strengthView.setOnClickListener(this);
        setSequenceImg(timeIcon);
    }

    public LimitAnalysisScrollView getItemScrollTitle() {
        return this.titleScroll;
    }

    public interface OnSequenceChangeListener {
        public void onSequenceChanged(int sequence, String sequenceMethod);
    }

    private OnSequenceChangeListener listener;

    public void setSequenceOnClick(OnSequenceChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_default_sequence:
                // The default button always resets to order 1 and lights the time icon, but
                // reports "defaults" as the key.
                sort_order = 1;
                sort_type = "defaults";
                setSequenceImg(timeIcon);
                if (listener != null) {
                    listener.onSequenceChanged(sort_order, sort_type);
                }
                break;
            case R.id.tv_time:
                // Coming from default, the key is first set to "time", so setSequenceKey treats
                // the tap as a repeat and flips the order: after default (order 1), a time tap
                // reports 0 with "time".
                if (TextUtils.equals(sort_type, "defaults")) {
                    sort_type = "time";
                }
                setSequenceKey("time");
                setSequenceImg(timeIcon);
                if (listener != null) {
                    listener.onSequenceChanged(sort_order, sort_type);
                }
                break;
            case R.id.tv_continuity:
                setSequenceKey("continuity");
                setSequenceImg(continuityIcon);
                if (listener != null) {
                    listener.onSequenceChanged(sort_order, sort_type);
                }
                break;
            case R.id.tv_plate:
                setSequenceKey("plate");
                setSequenceImg(plateIcon);
                if (listener != null) {
                    listener.onSequenceChanged(sort_order, sort_type);
                }
                break;
            case R.id.tv_strength:
                setSequenceKey("strength");
                setSequenceImg(strengthIcon);
                if (listener != null) {
                    listener.onSequenceChanged(sort_order, sort_type);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A tap on the active key flips the order, and a tap on another key starts at 1; e.g.
     * continuity, continuity, plate gives 1, then 0, then 1.
     */
    private void setSequenceKey(String sequenceKey) {
        if (TextUtils.equals(sort_type, sequenceKey)) {
            if (sort_order == 0) {
                sort_order = 1;
            } else if (sort_order == 1) {
                sort_order = 0;
            }
        } else {
            sort_order = 1;//默认顺序
        }
        sort_type = sequenceKey;
    }

    /**
     * Sets all four icons to the neutral image first, so only the given icon shows a direction:
     * the rise image for order 1 and the fall image for 0.
     */
    private void setSequenceImg(ImageView icon) {
        resetSequenceIcons();
        if (sort_order == 1) {
            icon.setImageResource(R.drawable.rise_sequence);
        } else {
            icon.setImageResource(R.drawable.fall_sequence);
        }
    }

    public void resetSequenceIcons() {
        continuityIcon.setImageResource(R.drawable.default_sequence);
        plateIcon.setImageResource(R.drawable.default_sequence);
        strengthIcon.setImageResource(R.drawable.default_sequence);
        timeIcon.setImageResource(R.drawable.default_sequence);
    }

    /**
     * GONE rather than INVISIBLE, so the date text and its divider take no space when hidden.
     */
    public void setDateVisible(boolean visible) {
        if (visible) {
            dateView.setVisibility(VISIBLE);
            dateLine.setVisibility(VISIBLE);
        } else {
            dateView.setVisibility(GONE);
            dateLine.setVisibility(GONE);
        }
    }
}
