/*
 * List adapter for the monitor's article rows. Each row shows only its item's title. The title is
 * drawn grey when the item's isRead flag is set and black otherwise.
 */
package com.midenia.choiassociatedpress.monitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.CompatArrayAdapter;
import com.midenia.choiassociatedpress.consult.model.ConsultItem;

import java.util.List;

/**
 * Rows of the monitor's articles list: the title, grey once the article was opened.
 */
public class InformationAdapter extends CompatArrayAdapter<ConsultItem> {

    public InformationAdapter(Context context, int layoutId, List<ConsultItem> items) {
        super(context, layoutId, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and inflated only when missing. Because of this, the color
        // below must be set on every bind.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layoutId, parent, false);
        ConsultItem item = getItem(position);
        TextView titleView = (TextView) view.findViewById(R.id.cell_consulttheme_textview_title);
        titleView.setText(item.title);
        // Both branches set a color, so a recycled grey row turns black again for an unread item.
        titleView.setTextColor(context.getResources().getColor(item.isRead ? R.color.text_gray_color : R.color.text_black));
        return view;
    }
}
