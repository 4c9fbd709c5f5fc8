/*
 * Binds one purchased-column row from a PrivilegeColumn: cover image, title, slogan and either a
 * never-expires label or an expiry date. A tap on the row is routed through SchemeRouter using the
 * item's schema.
 */
package com.midenia.choiassociatedpress.talk.holder;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.midenia.choiassociatedpress.GlideHelper;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.SchemeRouter;
import com.midenia.choiassociatedpress.talk.model.PrivilegeColumnList;

/**
 * 已购专栏
 */
@ItemLayout(layoutRes = R.layout.item_purchased_column)
public class PurchasedColumnHolder extends BaseViewHolder<PrivilegeColumnList.PrivilegeColumn> {
    private ImageView cover;
    private TextView title, time, slogan;

    public PurchasedColumnHolder(View itemView) {
        super(itemView);
        cover = findView(R.id.iv_cover);
        title = findView(R.id.tv_title);
        slogan = findView(R.id.tv_slogan);
        time = findView(R.id.tv_time);


        // Set once in the constructor; getData() is read at tap time, so the listener always
        // follows the item currently bound.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Only a schema containing this marker gets the title and path extras; any other
                // schema is opened with an empty Bundle.
                if (getData().schema.contains("feature_colunm_detail")) {
                    bundle.putString("column_title", getData().title);
                    bundle.putString("path_key", "已购专栏");
                }
                SchemeRouter.openUrl(getData().schema, getContext(), bundle);
            }
        });
    }


    @Override
    public void bind(PrivilegeColumnList.PrivilegeColumn data, int position) {
        GlideHelper.requestManagerOf(getContext()).load(data.cover).centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(CommonUtils.selectByThemeInt(R.drawable.featured_placeholder,
                R.drawable.featured_placeholder_white)).into(cover);
        title.setText(data.title);
        slogan.setText(data.slogan);
        // endTime is cut at its first whitespace before isEverlasting is checked, so it must be
        // non-null for every item. A date followed by a space and a time keeps only the date.
        String start = data.endTime.replaceAll("[\\s].*+", "");
        if (data.isEverlasting){
            time.setText(R.string.purchased_never_expires);
        } else {
            time.setText(getContext().getString(R.string.purchased_expiry_date,start));
        }
    }
}
