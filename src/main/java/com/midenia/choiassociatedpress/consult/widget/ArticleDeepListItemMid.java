/*
 * Binds one article row in the deepness list: a title with a read-state color, a row of link chips
 * built from the article's links, a publication date, a read count and a cover image. onInflated
 * looks up the child views once after inflation. set runs on every bind and rebuilds everything
 * that depends on the item, including the link chips, which are cleared and inflated again each
 * time. A tap on the row goes to onItemClick with this view, and a tap on a chip opens its schema
 * through SchemeRouter.
 */
package com.midenia.choiassociatedpress.consult.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.SchemeRouter;
import com.midenia.choiassociatedpress.common.widget.BaseListItemView;
import com.midenia.choiassociatedpress.consult.model.ArticleDetail;

import java.util.Locale;

import platform.util.DateFormatter2;
import platform.util.ImageLoader;

import rx.functions.Action1;

public class ArticleDeepListItemMid extends BaseListItemView<ArticleDetail> {
    LinearLayout linkContainer;
    LinearLayout rootLayout;
    ImageView coverView;
    TextView titleView;
    TextView monthView;
    TextView dayView;
    TextView timeView, commentView;
    TextView tipView;
    /**
     * While this is null, row taps are ignored. The callback gets this view, from which callers
     * can reach getTitle and getPositionTextView.
     */
    public Action1<ArticleDeepListItemMid> onItemClick;

    public ArticleDeepListItemMid(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ArticleDeepListItemMid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleDeepListItemMid(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cell_consult_deepness_mid;
    }


    @Override
    protected void onInflated() {
        coverView = (ImageView) findViewById(R.id.cell_consulttheme_imageview);
        titleView = (TextView) findViewById(R.id.cell_consulttheme_textview_title);
        timeView = (TextView) findViewById(R.id.cell_consulttheme_textview_time);
        commentView = (TextView) findViewById(R.id.cell_consulttheme_comment);
        linkContainer = (LinearLayout) findViewById(R.id.layout_schema_link);
        rootLayout = (LinearLayout) findViewById(R.id.layout_deep_root);
        monthView = (TextView) findViewById(R.id.monthView);
        dayView = (TextView) findViewById(R.id.dayView);
        tipView = (TextView) findViewById(R.id.cell_consulttheme_tip);
    }

    public TextView getTitle() {
        return titleView;
    }

    public TextView getPositionTextView() {
        return tipView;
    }

    @Override
    public void set(@NonNull final ArticleDetail item) {
        super.set(item);
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClick != null) {
                    onItemClick.call(ArticleDeepListItemMid.this);
                }
            }
        });

        // Read articles use the read title color and others use the common title color, each with
        // a theme variant picked by CommonUtils.getThemeColor.
        if (item.isRead) {
            titleView.setTextColor(CommonUtils.getThemeColor(getContext(), R.color.deepness_title_read,
                    R.color.deepness_title_read_white));
        } else {
            titleView.setTextColor(CommonUtils.getThemeColor(getContext(), R.color.skin_common_title,
                    R.color.skin_common_title_white));
        }
        // The text comes from getTitle(), while the visibility test below reads the title field
        // directly.
        titleView.setText(item.getTitle());

        if (item.title == null || TextUtils.isEmpty(item.title.trim())) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
        }

        // A null or empty list hides the container. Otherwise old chips are removed first, because
        // the view is reused and chips from earlier articles would remain beside the new ones.
        if (item.articleLink == null || item.articleLink.size() <= 0) {
            linkContainer.setVisibility(View.GONE);
        } else {
            linkContainer.setVisibility(View.VISIBLE);
            linkContainer.removeAllViews();
            for (final ArticleDetail.ArticleLink link : item.articleLink) {
                // Each chip is inflated without a parent, so addView gives it the container's
                // default layout params.
                View subView = LayoutInflater.from(getContext()).inflate(
                        R.layout.item_tele_subtitle, null);
                TextView linkName = (TextView) subView.findViewById(R.id.home_item_subTitle_text);
                linkName.setText(link.name);
                subView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A chip with an empty schema ignores taps.
                        if (!TextUtils.isEmpty(link.schema)) {
                            SchemeRouter.openUrl(link.schema, getContext());
                        }
                    }
                });
                linkContainer.addView(subView);
            }
        }

        // The article time in milliseconds is shown as year-month-day, with no time of day.
        DateFormatter2 dateFormatter2=new DateFormatter2(item.getTimeInMillis());
        dateFormatter2.setPattern("yyyy-MM-dd");
        timeView.setText(dateFormatter2.format(false));
        getResources().getString(R.string.home_comment_count);
        // The read count from getNum is shortened by CommonUtils.formatCount and inserted into the
        // home_read_count template using the default locale, then shown in the comment view.
        String readCount = String.format(Locale.getDefault(), getResources().getString(R.string.home_read_count),
                CommonUtils.formatCount(item.getNum()));
        commentView.setText(readCount);

        String img = item.getImg();
        // The cover is always shown, even for an empty image URL, and is loaded with
        // default_news_small as the placeholder.
        coverView.setVisibility(View.VISIBLE);
        ImageLoader.load(coverView, img, R.drawable.default_news_small);
    }

}
