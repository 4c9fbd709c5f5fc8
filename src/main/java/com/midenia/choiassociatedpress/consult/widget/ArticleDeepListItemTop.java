/*
 * Binds an ArticleDetail into the top cell of the deep-reading list. The brief goes into titleView
 * as HTML framed by two inline images, the title goes into shortTitleView, and each ArticleLink
 * becomes a tappable row in linkContainer. onInflated must run before set, because set uses every
 * cached view field without a null check. Clicks on the root go to the public clickListener with
 * this view, while each link row opens its own schema through SchemeRouter. The imageGetter field
 * turns each numeric img src into a drawable resource for Html.fromHtml.
 */
package com.midenia.choiassociatedpress.consult.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.SchemeRouter;
import com.midenia.choiassociatedpress.common.widget.BaseListItemView;
import com.midenia.choiassociatedpress.consult.model.ArticleDetail;

import java.util.List;

import rx.functions.Action1;

public class ArticleDeepListItemTop extends BaseListItemView<ArticleDetail> {

    TextView titleView;
    TextView contentView;
    RelativeLayout rootLayout;
    TextView shortTitleView;
    LinearLayout linkContainer;

    /**
     * Receives this item on every root click. While it is null, root clicks do nothing. Callers
     * assign it directly.
     */
    public Action1<ArticleDeepListItemTop> clickListener;

    public ArticleDeepListItemTop(Context context) {
        super(context);
    }

    public ArticleDeepListItemTop(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleDeepListItemTop(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cell_consult_deepness_top;
    }

    @Override
    protected void onInflated() {
        titleView = (TextView) findViewById(R.id.cell_consulttheme_textview_title);
        contentView = (TextView) findViewById(R.id.cell_consulttheme_textview_content);
        rootLayout = (RelativeLayout) findViewById(R.id.layout_deep_root);
        shortTitleView = (TextView) findViewById(R.id.cell_deepness_shortTitle);
        linkContainer = (LinearLayout) findViewById(R.id.layout_schema_link);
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

        // Attached again on each set call, so a reused view always reports itself for the item it
        // now shows.
        rootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.call(ArticleDeepListItemTop.this);
                }
            }
        });
        // Read articles take the read colour pair for titleView and contentView.
        // CommonUtils.getThemeColor picks one resource from each pair.
        if (data.isRead) {
            titleView.setTextColor(CommonUtils.getThemeColor(getContext(), R.color.deepness_title_read, R.color.deepness_title_read_white));
            contentView.setTextColor(CommonUtils.getThemeColor(getContext(), R.color.deepness_conent_read, R.color.deepness_conent_read_white));
        } else {
            titleView.setTextColor(CommonUtils.getThemeColor(getContext(), R.color.skin_consult_deepness_top_title, R.color.skin_consult_deepness_top_title_white));
            contentView.setTextColor(CommonUtils.getThemeColor(getContext(), R.color.skin_consult_deepness_top_desc, R.color.skin_consult_deepness_top_desc_white));
        }
        // The brief sits between two img tags whose src values are resource ids. Html.fromHtml
        // asks imageGetter for every img tag in this string, including any inside data.brief, so
        // each one must carry a numeric src.
        String targetStr = "<img src=\"2130837874\"  />   " + data.brief + "<img src=\"2130837875\"  />";
        shortTitleView.setText(data.getTitle());
        titleView.setText(Html.fromHtml(targetStr, imageGetter, null));
        final List<ArticleDetail.ArticleLink> articleLink = data.articleLink;
        if (articleLink !=null && articleLink.size() > 0) {
            linkContainer.setVisibility(VISIBLE);
            // The container is cleared first because the view is reused across items; without
            // this, link rows from earlier bindings would pile up.
            linkContainer.removeAllViews();
            for (final ArticleDetail.ArticleLink link : articleLink) {
                // Each row is inflated without a parent and then added, so the layout_ attributes
                // on the row's XML root are not applied.
                View linkView = LayoutInflater.from(getContext()).inflate(R.layout.item_tele_subtitle, null);
                TextView subtitle = (TextView) linkView.findViewById(R.id.home_item_subTitle_text);
                subtitle.setText(link.name);
                linkView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A link with an empty or null schema still shows its name, but tapping it
                        // does nothing.
                        if (!TextUtils.isEmpty(link.schema)) {
                            SchemeRouter.openUrl(link.schema, getContext());
                        }
                    }
                });
                linkContainer.addView(linkView);
            }
        } else {
            linkContainer.setVisibility(GONE);
        }
        // Visibility is decided after the text is set. shortTitleView needs a title with
        // non-whitespace content, titleView needs a non-blank brief, and contentView needs a
        // non-blank schema.
        if (data.getTitle() != null && !TextUtils.isEmpty(data.getTitle().trim())) {
            shortTitleView.setVisibility(VISIBLE);
        } else {
            shortTitleView.setVisibility(GONE);
        }
        if(data.brief != null && !TextUtils.isEmpty(data.brief.trim())) {
            titleView.setVisibility(VISIBLE);
        } else {
            titleView.setVisibility(GONE);
        }
        if(data.schema != null && !TextUtils.isEmpty(data.schema.trim())) {
            contentView.setVisibility(VISIBLE);
        } else {
            contentView.setVisibility(GONE);
        }
    }

    /**
     * Parses the src attribute with Integer.parseInt, so a non-numeric src throws
     * NumberFormatException out of Html.fromHtml. The bounds are set to the intrinsic size so the
     * inline drawable is drawn at its natural dimensions.
     */
    final Html.ImageGetter imageGetter = new Html.ImageGetter() {
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            int id = Integer.parseInt(source);
            drawable = getResources().getDrawable(id);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        }
    };
}
