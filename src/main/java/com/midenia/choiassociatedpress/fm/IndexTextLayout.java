/*
 * Compound view that shows a market index name and its last value with the percent change.
 * initViews inflates the layout and gives the number view the FontManager typeface. setIndexData
 * then fills both views and colors the number by the sign of the change.
 */
package com.midenia.choiassociatedpress.fm;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.FontManager;

import java.util.Locale;

public class IndexTextLayout extends LinearLayout {
    private TextView nameView;
    private TextView numView;

    public IndexTextLayout(Context context) {
        this(context, null);
    }

    public IndexTextLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(attrs, context);
    }

    private void initViews(AttributeSet attrs, Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_index_layout, this);
        nameView = findViewById(R.id.tv_name);
        numView = findViewById(R.id.tv_num);
        Typeface typeface = FontManager.getInstance(getContext()).getTypeface();
        numView.setTypeface(typeface);
    }

    public void setIndexData(IndexInfo indexInfo) {
        // A null info leaves the views unchanged.
        if (indexInfo == null) {
            return;
        }
        nameView.setText(indexInfo.indexName);
        // A zero or positive change gets the skin_EB1414 color and an explicit sign; last 3012.5
        // with change 1.234 shows "3012.50  +1.23%".
        if (indexInfo.change >= 0) {
            numView.setTextColor(CommonUtils.getThemeColor(getContext(), R.color.skin_EB1414, R.color.skin_EB1414));
            numView.setText(String.format(Locale.CHINA, "%.2f  %+.2f%%", indexInfo.last, indexInfo.change));
        } else if (indexInfo.change < 0) {
            numView.setTextColor(CommonUtils.getThemeColor(getContext(), R.color.skin_49A000, R.color.skin_49A000));
            numView.setText(String.format(Locale.CHINA, "%.2f  %.2f%%", indexInfo.last, indexInfo.change));
        }
    }
}
