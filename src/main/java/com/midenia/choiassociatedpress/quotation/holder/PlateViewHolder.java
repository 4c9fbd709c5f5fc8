/*
 * Binds one SubjectInfo to a list row: the row shows subject_name, and a click either records an
 * analytics event and routes to the item's schema, or shows the plate_no_subject toast when schema
 * is empty.
 */
package com.midenia.choiassociatedpress.quotation.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.click.DebouncedClickListener;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.ToastUtils;
import com.midenia.choiassociatedpress.common.util.SchemeRouter;
import com.midenia.choiassociatedpress.quotation.bean.SubjectInfo;

@ItemLayout(layoutRes = R.layout.viewholder_quotation)
public class PlateViewHolder extends BaseViewHolder<SubjectInfo> {

    private TextView contentView;

    public PlateViewHolder(View itemView) {
        super(itemView);
        contentView = findView(R.id.content);
    }

    @Override
    public void bind(final SubjectInfo subjectInfo, int position) {
        contentView.setText(subjectInfo.subject_name);
        // A new listener is set on every bind, so a click always acts on the subjectInfo of the
        // current binding and not on one from an earlier use of this recycled holder.
        contentView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // TextUtils.isEmpty is true for both null and "", so either sends the click to the
                // toast branch.
                if (!TextUtils.isEmpty(subjectInfo.schema)) {
                    // Tracking runs before routing and only when a schema exists, so failed clicks
                    // are not counted.
                    AnalyticsTracker.openTopicDetail(getContext(), "板块详情页");
                    SchemeRouter.openUrl(subjectInfo.schema, getContext());
                } else {
                    ToastUtils.showToast(getContext(), R.string.plate_no_subject);
                }
            }
        });
    }
}
