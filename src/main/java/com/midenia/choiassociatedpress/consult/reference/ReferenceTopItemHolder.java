/*
 * Binds one highlighted reference article: a theme-dependent image, the title, and a red dot
 * driven by the shared RedDotStore keyed on the article's column_id. A click is throttled, logged
 * to analytics and opens ConsultDeepnessActivity for the article. It then clears that column's dot
 * both in the store and on the row.
 */
package com.midenia.choiassociatedpress.consult.reference;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.GlideHelper;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.consult.ConsultDeepnessActivity;
import com.midenia.choiassociatedpress.consult.RedDotStore;
import com.midenia.choiassociatedpress.consult.model.ReferenceArticle;
import com.midenia.choiassociatedpress.rolling.holder2.BaseViewHolder;

import java.util.HashMap;
import java.util.Map;

import platform.util.SharedPrefs;

public class ReferenceTopItemHolder extends BaseViewHolder<ReferenceArticle> {
    private final Context context;
    private SharedPrefs detailsCache;

    public ReferenceTopItemHolder(View itemView) {
        super(itemView);

        context = itemView.getContext();
        if (detailsCache == null) {
            detailsCache = new SharedPrefs(context, "key_detailswebview");
        }
    }

    @Override
    public void bindData(final ReferenceArticle article, int position, RecyclerView.Adapter<BaseViewHolder> adapter) {
        LinearLayout root = (LinearLayout) this.getView(R.id.item_referen_top);
        ImageView imageView = (ImageView) this.getView(R.id.item_referen_top_iv);
        final View redDotView = this.getView(R.id.item_referen_top_red);
        TextView title = (TextView) this.getView(R.id.item_referen_top_tv);


        // When ThemeSettings.defaultSkin is true, night_image is loaded, otherwise image; the
        // placeholder also follows the theme.
        GlideHelper.requestManagerOf(context).load(ThemeSettings.defaultSkin ? article.night_image : article.image)
                .centerCrop().placeholder(CommonUtils.selectByThemeInt(R.drawable.featured_placeholder, R.drawable.featured_placeholder_white))
                .into(imageView);
        title.setText(article.title);

        // Visibility is recomputed on every bind because holders are recycled; otherwise a dot
        // left VISIBLE by an earlier article would stay on a row whose column has no dot.
        redDotView.setVisibility(RedDotStore.getInstance().hasRedDot(article.column_id) ? View.VISIBLE : View.GONE);

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When CommonUtils.isFastClick reports a fast click, the tap returns before any
                // tracking or navigation happens.
                if (CommonUtils.isFastClick()) {
                    return;
                }
                Map<String, Object> maps = new HashMap<>();
                // The event parameter named "position" carries the article title, not the adapter
                // position.
                maps.put("position", article.title);
                AnalyticsTracker.trackEventWithParams(context, "theme_internal_reference", maps);

                Bundle mBundle = new Bundle();
                // The numeric id becomes a string by concatenation, and params_type is always "2"
                // from this row.
                mBundle.putString("article_id", article.article_id + "");
                mBundle.putString("params_type", "2");
                Intent intent = new Intent(context, ConsultDeepnessActivity.class);
                intent.putExtras(mBundle);
                context.startActivity(intent);
                // The dot is cleared after startActivity, both in the store and on this row's
                // view, so the row hides it at once instead of waiting for a rebind.
                RedDotStore.getInstance().clearRedDot(article.column_id);
                redDotView.setVisibility(View.GONE);
            }
        });
    }

}
