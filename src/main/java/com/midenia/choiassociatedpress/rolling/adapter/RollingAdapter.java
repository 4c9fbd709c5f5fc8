/*
 * Draws each row of the sectioned telegraph list from a SectionItem. A header row shows its item's
 * time as a date plus weekday; any other row shows the time of day, the text, and the share and
 * collect buttons. Taps are only forwarded to the RollingItemListener given through
 * setItemListener, and do nothing while none is set. The collect button's selected state is looked
 * up in SectionPrefs on every bind, not taken from the item.
 */
package com.midenia.choiassociatedpress.rolling.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.PinnedSectionAdapter;
import com.midenia.choiassociatedpress.common.section.SectionItem;
import com.midenia.choiassociatedpress.common.util.SectionPrefs;
import com.midenia.choiassociatedpress.consult.model.ConsultItem;

import java.util.List;

import platform.util.DateFormatter;

/**
 * The rows of the older telegraph list (RollingMainFragment, a ListView with pinned day headers):
 * a day header, or a telegraph with its time, text, share and collect buttons. A tap on the text
 * opens the detail; the taps go to the RollingItemListener. A collected telegraph (its id kept in
 * the Rolling section) shows its collect button selected.
 */
public class RollingAdapter extends PinnedSectionAdapter<ConsultItem> {

    /**
     * getView wires onDetail, onShare and onCollect to taps; onItemChanged is never called from
     * this adapter.
     */
    public interface RollingItemListener {
        void onShare(ConsultItem item);

        void onItemChanged(ConsultItem item);

        void onDetail(ConsultItem item);

        void onCollect(ConsultItem item);
    }

    /**
     * This may stay null; every click handler checks it before calling.
     */
    private RollingItemListener itemListener;

    public RollingAdapter(Context context, List<SectionItem<ConsultItem>> sections) {
        super(context, R.layout.item_rolling_main, R.layout.item_rolling_main_section, sections);
    }

    public void setItemListener(RollingItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SectionItem<ConsultItem> row = getItem(position);
        final ConsultItem item = row.getData();
        // A header row's data is still a ConsultItem, and its time supplies the day shown in the
        // header.
        boolean header = row.getSectionType() == SectionItem.TYPE_SECTION;
        // convertView is reused as it is, which assumes the recycler only hands back a view of the
        // same kind (header or item) as the row being drawn.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(header ? sectionLayoutId : layoutId, parent, false);
        // Header rows return early, so no item views or listeners are looked up on the section
        // layout; the "yyyy-MM-dd HH:mm" time becomes its date followed by the weekday name.
        if (header) {
            ((TextView) view.findViewById(R.id.rolling_section_date)).setText(
                    DateFormatter.convert(item.getTime(), "yyyy-MM-dd HH:mm", "yyyy-MM-dd EEEE"));
            return view;
        }
        ((TextView) view.findViewById(R.id.rolling_item_time)).setText(item.getTime("HH:mm"));
        TextView content = (TextView) view.findViewById(R.id.rolling_item_content);
        content.setText(item.content);
        // Listeners are set again on every bind, so a recycled row's buttons act on the item it
        // now shows, captured through the final variable item.
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onDetail(item);
                }
            }
        });
        view.findViewById(R.id.rolling_item_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onShare(item);
                }
            }
        });
        View collect = view.findViewById(R.id.rolling_item_collect);
        // Selection is read from SectionPrefs by id each time the row binds, so after a collect
        // the button only shows the new state once the row is redrawn.
        collect.setSelected(SectionPrefs.getInstance().containsInSection(item.id, SectionPrefs.Section.Rolling));
        collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onCollect(item);
                }
            }
        });
        return view;
    }
}
