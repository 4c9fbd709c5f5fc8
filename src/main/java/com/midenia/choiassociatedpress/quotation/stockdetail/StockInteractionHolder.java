/*
 * Binds one stock interaction entry from StockListBean: the question, the answer preceded by a
 * reply icon, and the reply time prefixed with the label "答复于 ".
 */
package com.midenia.choiassociatedpress.quotation.stockdetail;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.widget.CenterImageSpan;
import com.midenia.choiassociatedpress.quotation.bean.StockListBean;

@ItemLayout(layoutRes = R.layout.widget_stock_interaction)
public class StockInteractionHolder extends BaseViewHolder<StockListBean.StockListItem> {

    private final TextView questionView;
    private final TextView replyView;
    private final TextView replyTimeView;

    /**
     * Kept from the item view so bind can build the image span.
     */
    private final Context context;

    public StockInteractionHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        questionView = (TextView) itemView.findViewById(R.id.tv_interact_quostion);
        replyView = (TextView) itemView.findViewById(R.id.tv_interact_reply);
        replyTimeView = (TextView) itemView.findViewById(R.id.tv_interact_reply_time);
    }

    @Override
    public void bind(StockListBean.StockListItem stockListItem, int i) {


        // The question is trimmed of surrounding whitespace, while the answer is appended
        // unchanged.
        questionView.setText(stockListItem.q.trim());

        // leading blanks leave room for the reply icon span
        SpannableStringBuilder replySSB = new SpannableStringBuilder("     ");
        replySSB.append(stockListItem.a);

        // The span covers indices 0 to 2, so the icon replaces the first two of the five leading
        // spaces and the remaining three separate it from the answer; the drawable is one of two
        // resources picked by CommonUtils.selectByThemeInt.
        replySSB.setSpan(new CenterImageSpan(context, CommonUtils.selectByThemeInt(R.drawable.icon_stock_reply, R.drawable.icon_stock_reply_white), 1), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        this.replyView.setText(replySSB);
        this.replyTimeView.setText("答复于 " + stockListItem.atime);
    }
}
