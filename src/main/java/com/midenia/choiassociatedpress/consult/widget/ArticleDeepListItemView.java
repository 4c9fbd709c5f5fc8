/*
 * Binds an ArticleDetail into an ordinary deep-reading list cell: a thumbnail, a title, a date
 * line and a read count, or an ad tag in place of the date and count. onInflated caches the child
 * views, and set must come after it because set uses every cached view without a null check. Each
 * set call rewrites text, colour, visibility and the click handler, so a reused cell carries
 * nothing over from a previous item. Root clicks go to the public clickListener with this view as
 * the argument.
 */
package com.midenia.choiassociatedpress.consult.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.AppConstants;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.widget.BaseListItemView;
import com.midenia.choiassociatedpress.consult.model.ArticleDetail;

import java.util.Locale;

import platform.util.DateFormatter2;
import platform.util.ImageLoader;

import rx.functions.Action1;

public class ArticleDeepListItemView extends BaseListItemView<ArticleDetail> {

    ImageView imageView;
    TextView titleView;
    TextView contentView;
    TextView timeView;
    TextView commentView;
    TextView shortTitleView;
    LinearLayout linkContainer;
    LinearLayout rootLayout;
    /**
     * Called with this view whenever the root layout is tapped. Left null, taps are ignored.
     */
    public Action1<ArticleDeepListItemView> clickListener;
    TextView monthView;
    TextView dayView;
    ImageView adTagView;

    public ArticleDeepListItemView(Context context) {
        super(context);
    }

    public ArticleDeepListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleDeepListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cell_consult_deepness;
    }

    @Override
    protected void onInflated() {
        imageView = (ImageView) findViewById(R.id.cell_consulttheme_imageview);
        titleView = (TextView) findViewById(R.id.cell_consulttheme_textview_title);
        contentView = (TextView) findViewById(R.id.cell_consulttheme_textview_content);
        timeView = (TextView) findViewById(R.id.cell_consulttheme_textview_time);
        commentView = (TextView) findViewById(R.id.cell_consulttheme_comment);
        linkContainer = (LinearLayout) findViewById(R.id.layout_schema_link);
        rootLayout = (LinearLayout) findViewById(R.id.layout_deep_root);
        monthView = (TextView) findViewById(R.id.monthView);
        dayView = (TextView) findViewById(R.id.dayView);
        shortTitleView = (TextView) findViewById(R.id.cell_deepness_shortTitle);
        adTagView = (ImageView) findViewById(R.id.ad_tag_img);
    }

    public TextView getTitle() {
        return titleView;
    }

    public TextView getContent() {
        return contentView;
    }

    @Override
    public void set(@NonNull final ArticleDetail data) {
        super.set(data);

        rootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.call(ArticleDeepListItemView.this);
                }
            }
        });
        // Read articles use the read colour pair for both title and content. Unread ones use
        // skin_common_title for both views.
        if (data.isRead) {
            titleView.setTextColor(CommonUtils.getThemeColor(getContext(), R.color.deepness_title_read, R.color.deepness_title_read_white));
            contentView.setTextColor(CommonUtils.getThemeColor(getContext(), R.color.deepness_conent_read, R.color.deepness_conent_read_white));
        } else {
            titleView.setTextColor(CommonUtils.getThemeColor(getContext(), R.color.skin_common_title, R.color.skin_common_title_white));
            contentView.setTextColor(CommonUtils.getThemeColor(getContext(), R.color.skin_common_title, R.color.skin_common_title_white));
        }
        shortTitleView.setText(data.short_title);
        titleView.setText(data.getTitle());
        contentView.setText(data.brief);
        // The check reads the title field directly, while the text comes from getTitle(). A null
        // or whitespace-only title hides titleView.
        if(data.title != null && !TextUtils.isEmpty(data.title.trim())) {
            titleView.setVisibility(VISIBLE);
        } else {
            titleView.setVisibility(GONE);
        }
        if(data.short_title != null && !TextUtils.isEmpty(data.short_title.trim())) {
            shortTitleView.setVisibility(VISIBLE);
            contentView.setVisibility(GONE);
        } else {
            shortTitleView.setVisibility(GONE);
            if(data.brief != null && !TextUtils.isEmpty(data.brief.trim())) {
                contentView.setVisibility(VISIBLE);
            } else {
                contentView.setVisibility(GONE);
            }
        }

        // Only items whose is_ad equals AppConstants.AdKeys.adTypeOne show the ad tag, and they
        // hide both the count and the date. Every other value hides the tag and shows the count
        // and date.
        if (data.is_ad == AppConstants.AdKeys.adTypeOne) {
            adTagView.setVisibility(View.VISIBLE);
            commentView.setVisibility(GONE);
            timeView.setVisibility(View.GONE);
        } else {
            adTagView.setVisibility(View.GONE);
            commentView.setVisibility(View.VISIBLE);
            timeView.setVisibility(View.VISIBLE);

        }

        // The timestamp is formatted as year, month and day joined by hyphens. The text is set
        // even when the ad branch has hidden timeView.
        DateFormatter2 date = new DateFormatter2(data.getTimeInMillis());
        date.setPattern("yyyy-MM-dd");
        timeView.setText(date.format(false));
        final String commentFormat = getResources().getString(R.string.home_comment_count);
        // The shown count is data.getNum() passed through CommonUtils.formatCount and put into the
        // home_read_count template using the default locale.
        String commentStr = String.format(Locale.getDefault(), getResources().getString(R.string.home_read_count), CommonUtils.formatCount(data.getNum()));

        commentView.setText(commentStr);

        final String url = data.getImg();
        // The thumbnail is always made visible. ImageLoader gets a placeholder that
        // CommonUtils.selectByThemeInt picks from the two default_news_small drawables.
        imageView.setVisibility(View.VISIBLE);
        ImageLoader.load(imageView, url, CommonUtils.selectByThemeInt(R.drawable.default_news_small, R.drawable.default_news_small_white));
        shortTitleView.setVisibility(GONE);
        contentView.setVisibility(GONE);
    }
}
