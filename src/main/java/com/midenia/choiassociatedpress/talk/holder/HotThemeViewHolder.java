/*
 * Binds a recommended hot-theme item from item_theme_recommend_hot: it shows the title and, on
 * tap, opens the serialized in-depth consult screen for the item's id. The title view is looked up
 * once in the constructor and reused on every bind.
 */
package com.midenia.choiassociatedpress.talk.holder;

import android.view.View;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.talk.model.ProspectArticle;

@ItemLayout(layoutRes = R.layout.item_theme_recommend_hot)
public class HotThemeViewHolder extends BaseViewHolder<ProspectArticle> {
    /** 文章标题 */
    private TextView titleText;

    public HotThemeViewHolder(View itemView) {
        super(itemView);
        titleText = (TextView) findView(R.id.hot_title);
    }

    @Override
    public void bind(final ProspectArticle data, int position) {
        titleText.setText(data.title);
        // This listener is replaced on every bind, so a click uses the current item's id.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openConsultDeepnessSerialized(itemView.getContext(), data.id + "");
            }
        });
    }
}
