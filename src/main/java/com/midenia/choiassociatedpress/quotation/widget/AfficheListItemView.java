/*
 * Binds one announcement item into the item_affiche layout, showing its title without the
 * announcement tag and its publication day, and forwards taps on the row to a callback field.
 */
package com.midenia.choiassociatedpress.quotation.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.widget.BaseListItemView;
import com.midenia.choiassociatedpress.quotation.bean.NewsList;

import java.text.SimpleDateFormat;
import java.util.Locale;

import com.midenia.choiassociatedpress.common.util.DateUtils2;
import rx.functions.Action1;

/**
 * 资讯单条item
 */
public class AfficheListItemView extends BaseListItemView<NewsList.NewsItem> {
    TextView titleView;
    TextView timeView;
    View line;
    /**
     * Read at click time, so it can be assigned before or after set. While it is null a tap does
     * nothing.
     */
    public Action1<AfficheListItemView> clickListener;

    public AfficheListItemView(Context context) {
        super(context);
    }

    public AfficheListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AfficheListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_affiche;
    }

    @Override
    protected void onInflated() {
        titleView = (TextView) findViewById(R.id.tv_title);
        timeView = (TextView) findViewById(R.id.tv_time);
        line = findViewById(R.id.v_line);
    }

    @Override
    public void set(@NonNull NewsList.NewsItem item) {
        super.set(item);

        String title = item.title;
        // The leading "【公告】" tag is four characters, so substring(4) removes exactly that tag, and
        // other titles show unchanged. title must not be null.
        if (title.startsWith("【公告】")) {
            title = title.substring(4);
        }
        titleView.setText(title);
        // ptime is taken as seconds. The 1000L factor turns it into milliseconds in long
        // arithmetic, and the day is shown as yyyy-MM-dd in the default locale.
        String date = DateUtils2.format(item.ptime * 1000L, new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
        timeView.setText(date);

        // A fresh listener is installed on every set, replacing the previous one.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.call(AfficheListItemView.this);
                }
            }
        });
    }
}
