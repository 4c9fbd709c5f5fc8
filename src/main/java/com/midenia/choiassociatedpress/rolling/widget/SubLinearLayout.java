/*
 * A clickable subtitle row for a recommended article, showing its name and an author and time
 * line. setData must run before a click can open anything: onClick reports the view to analytics
 * when a source path has been set, then opens the article schema through SchemeRouter.
 */
package com.midenia.choiassociatedpress.rolling.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.common.util.SchemeRouter;
import com.midenia.choiassociatedpress.rolling.bean.ArticleRecBean;

import platform.util.DateFormatter2;

public class SubLinearLayout extends LinearLayout implements View.OnClickListener {
    private Context context;

    private TextView titleView;
    private TextView timeView;

    private ArticleRecBean article;

    /**
     * Created on first setData and reused for later items.
     */
    private DateFormatter2 timeFormatter;
    private String eguanSourcePath;

    public SubLinearLayout(Context context) {
        this(context, null);
    }

    public SubLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    public SubLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.item_depth_subtitle, this, true);
        this.context = context;

        titleView = findViewById(R.id.home_item_subTitle_text);
        timeView = findViewById(R.id.sub_form_time);
        setOnClickListener(this);
    }

    public void setData(ArticleRecBean article) {
        this.article = article;

        titleView.setText(article.name);
        if (timeFormatter == null) timeFormatter = new DateFormatter2();
        // ctime is in seconds and is multiplied by 1000 for milliseconds; for example,
        // 1,700,000,000 becomes 1,700,000,000,000.
        timeFormatter.setTime(article.ctime * 1000L);
        timeFormatter.setPattern("");
        // The two-space separator is added only when the author is not blank, so an empty author
        // leaves no leading gap.
        String articleInfo = String.format("", article.author,
                StringUtils2.isBlank(article.author) ? "" : "  ", timeFormatter.getFormattedTime(false));
        timeView.setText(articleInfo);
    }

    public void setEguanSourcePath(String sourcePath) {
        eguanSourcePath = sourcePath;
    }

    @Override
    public void onClick(View v) {
        // Repeat taps are dropped before tracking or navigation.
        if(CommonUtils.isFastClick()) return;
        if (!TextUtils.isEmpty(eguanSourcePath)) {
            AnalyticsTracker.trackNewsArticleView(context, eguanSourcePath);
        }
        // Nothing opens until setData has given an article with a non-empty schema.
        if (null != article && !TextUtils.isEmpty(article.schema)) {
            SchemeRouter.openUrl(article.schema, context);
        }
    }
}
