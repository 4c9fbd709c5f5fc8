/*
 * Header row of a stock-change list. It shows a day taken from the item's time and a date picker
 * that rewrites the shown day. It also shows a focus icon that opens a subject page, and a web
 * view that reloads only when the item asks for it. The picker's result only changes the label;
 * the bound item and the list are left untouched.
 */
package com.midenia.choiassociatedpress.quotation.stockdetail;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DateUtils2;
import com.midenia.choiassociatedpress.common.util.Logger2;
import com.midenia.choiassociatedpress.quotation.bean.FocusableLink;
import com.midenia.choiassociatedpress.quotation.widget.QuoWebView;
import com.midenia.choiassociatedpress.quotation.widget.calendarView.DatePickerDialog2;
import com.midenia.choiassociatedpress.talk.SubjectDetailActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@ItemLayout(layoutRes = R.layout.widget_stock_change_head)
public class StockChangeHeadViewHolder extends BaseViewHolder<FocusableLink> {

    private TextView dateView;

    private ImageView focusIcon;

    private LinearLayout dataLayout;
    private QuoWebView webView;
    private Context context;

    public StockChangeHeadViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        dateView = itemView.findViewById(R.id.tv_date);
        focusIcon = itemView.findViewById(R.id.iv_focus);
        dataLayout = itemView.findViewById(R.id.layout_data);
        webView = itemView.findViewById(R.id.webview);
    }

    @Override
    public void bind(FocusableLink item, final int position) {
        // getcTime is passed straight to Date, so it is read as epoch milliseconds, not seconds.
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd", Locale.CHINA);
        Date date = new Date(item.getcTime());
        String time = sdf.format(date);
        dateView.setText(time);

        dataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A fresh dialog is created on each tap, and its listener only rewrites dateView.
                DatePickerDialog2 dialog = new DatePickerDialog2(getContext(), R.style.MyDialog);
                dialog.show();
                dialog.setOnDateSelectListener(new DatePickerDialog2.OnDateSelectListener() {

                    @Override
                    public void onDateSelected(long dateTime) {
                        String date1 = DateUtils2.formatDateFromMillis(dateTime);
                        dateView.setText(date1);
                    }
                });
            }
        });

        Logger2.logInfo("ivFocus" + item.isFocused());
        // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift once the
        // item is focused.
        focusIcon.setVisibility(item.isFocused() ? View.INVISIBLE : View.VISIBLE);
        focusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeated taps are dropped so the subject page is not opened twice.
                if (CommonUtils.isFastClick()) {
                    return;
                }

                SubjectDetailActivity.showActivity(context, "1103");
            }
        });
        // Setting the URL only when isRefresh is true keeps an already loaded page on rebinds that
        // do not request a reload.
        if (item.isRefresh) {
            webView.setUrl(item.url);
        }
    }
}
