/*
 * Shows one stock announcement row: a theme-dependent icon followed by the title, and the publish
 * day. Tapping the row opens the link. Links whose text contains ".pdf" go to the in-app PDF
 * loader, and any other non-blank link opens in WebshellActivity. A blank link makes the tap do
 * nothing.
 */
package com.midenia.choiassociatedpress.quotation.stockdetail;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.artifex.mupdfdemo.LoadFileUtil;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.common.widget.CenterImageSpan;
import com.midenia.choiassociatedpress.consult.WebshellActivity;
import com.midenia.choiassociatedpress.quotation.bean.NewsList;

import java.text.SimpleDateFormat;
import java.util.Locale;

import com.midenia.choiassociatedpress.common.util.DateUtils2;

/**
 * The layout is given by annotation, so the adapter inflates it and passes the root view to the
 * constructor.
 */
@ItemLayout(layoutRes = R.layout.widget_stock_announcement)
public class AnnouncementViewHolder extends BaseViewHolder<NewsList.NewsItem> {

    private final TextView titleView;
    private final TextView timeView;
    private final Context context;
    private final View itemView;

    public AnnouncementViewHolder(View itemView) {
        super(itemView);
        context=itemView.getContext();
        this.itemView=itemView;
        titleView = itemView.findViewById(R.id.tv_announce_title);
        timeView = itemView.findViewById(R.id.tv_announce_time);
    }

    @Override
    public void bind(NewsList.NewsItem item, int position) {
        // The title is assumed non-null; startsWith would throw on null.
        String title = item.title;
        // drop the leading announcement tag, an icon is shown instead
        if(title.startsWith("【公告】")){
            // The tag is four characters long, so substring(4) removes exactly it and keeps the
            // rest of the title.
            title=title.substring(4);
        }
        // Three spaces are used: the icon span covers the first two, and the third keeps a gap
        // before the title text.
        SpannableStringBuilder ssb = new SpannableStringBuilder("   ");
        CenterImageSpan imageSpan = new CenterImageSpan(context, CommonUtils.selectByThemeInt(R.drawable.icon_stock_interact, R.drawable.icon_stock_interact_white), ImageSpan.ALIGN_BASELINE);
        // INCLUSIVE_EXCLUSIVE means text inserted at the span's start would take the image, but
        // the appended title after index 2 does not.
        ssb.setSpan(imageSpan, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.append(title);
        titleView.setText(ssb);

        // ptime is in seconds and is scaled to milliseconds, so 90 becomes 90000. The format is
        // built per bind because SimpleDateFormat is not thread-safe.
        String timeLine = DateUtils2.format(item.ptime * 1000L, new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
        timeView.setText(timeLine);

        // A new listener is set on every bind, so a recycled row always opens the link of the item
        // it now shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtils2.isBlank(item.url)) {
                    // The lowercase check matches ".PDF" as well, and it matches anywhere in the
                    // link, including the query string.
                    if(item.url.toLowerCase().contains(".pdf")){
                        try {
                            // The loader's failures are caught and printed, so a bad PDF link
                            // leaves the list usable.
                            LoadFileUtil.loadPDF(context, "公告",item.url);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        Bundle bundle = new Bundle();
                        // The target activity reads the address under the "url" key.
                        bundle.putString("url", item.url);
                        ActivityNavigator.startActivityWithBundle(context, WebshellActivity.class, bundle);
                    }
                }
            }
        });
    }
}
