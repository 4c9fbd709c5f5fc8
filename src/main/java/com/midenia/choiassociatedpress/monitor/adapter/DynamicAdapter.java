/*
 * List adapter for the monitor's news rows. Each row shows its item's time as HH:mm, its text and
 * its comment count. Taps on the share button and on the text are forwarded to a
 * DynamicItemListener set by the owning screen. Without a listener, taps do nothing.
 */
package com.midenia.choiassociatedpress.monitor.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.CompatArrayAdapter;
import com.midenia.choiassociatedpress.consult.model.ConsultItem;

import java.util.List;

/**
 * Rows of the monitor's news list: time, text and comment count, with share and detail taps handed
 * to the DynamicItemListener.
 */
public class DynamicAdapter extends CompatArrayAdapter<ConsultItem> {

    /**
     * Implemented by the owning screen to receive row taps with the row's item.
     */
    public interface DynamicItemListener {
        void shareItem(ConsultItem item);

        void openDetail(ConsultItem item);
    }

    /**
     * Null until setItemListener is called. The click handlers check for null at tap time, so a
     * listener set later still takes effect.
     */
    private DynamicItemListener itemListener;

    public DynamicAdapter(Context context, int layoutId, List<ConsultItem> items) {
        super(context, layoutId, items);
    }

    public void setItemListener(DynamicItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and only missing rows are inflated, so every field below is set
        // again on each bind.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layoutId, parent, false);
        // Declared final so the anonymous click listeners can capture the item of this position.
        final ConsultItem item = getItem(position);
        ((TextView) view.findViewById(R.id.monitor_dynamic_time)).setText(DateFormat.format("HH:mm", item.getTimeInMillis()));
        ((TextView) view.findViewById(R.id.monitor_dynamic_content)).setText(item.content);
        ((TextView) view.findViewById(R.id.monitor_dynamic_comment)).setText(String.valueOf(item.getPinglun()));
        // New listeners are set on every bind. Otherwise a recycled row would keep sending the
        // item it showed before.
        view.findViewById(R.id.monitor_dynamic_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.shareItem(item);
                }
            }
        });
        // The text itself acts as the link to the detail.
        view.findViewById(R.id.monitor_dynamic_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.openDetail(item);
                }
            }
        });
        return view;
    }
}
