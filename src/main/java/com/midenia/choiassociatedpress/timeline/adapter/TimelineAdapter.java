/*
 * Binds timeline items to rows of an AdapterView, each row showing the brief, a tag whose
 * background depends on its name, and a date. getView reuses recycled rows through a ViewHolder
 * kept in the view's tag. It hides a row's date when the previous item formats to the same day, so
 * a run of events on one day shows the date only once. The adapter works on the caller's own list,
 * and clear and addAll change it in place.
 */
package com.midenia.choiassociatedpress.timeline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.timeline.model.TimelineItem;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import com.midenia.choiassociatedpress.common.util.DateUtils2;

public class TimelineAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    /**
     * This is the same list object that was passed to the constructor, not a copy, so changes made
     * to it elsewhere show up here too.
     */
    private List<TimelineItem> items;

    public TimelineAdapter(Context context, List<TimelineItem> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * Neither clear nor addAll notifies observers, so callers must call notifyDataSetChanged
     * afterwards for the list to redraw.
     */
    public void clear() {
        items.clear();
    }

    public void addAll(List<TimelineItem> more) {
        items.addAll(more);
    }

    public TimelineItem getItemAt(int pos) {
        return items.get(pos);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when no recycled view is given. The holder caches the three
        // TextViews so that later binds skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_timeline, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.content = convertView.findViewById(R.id.tv_content);
            viewHolder.tag = convertView.findViewById(R.id.tv_tag);
            viewHolder.date = convertView.findViewById(R.id.tv_date);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        TimelineItem item = getItemAt(position);

        viewHolder.content.setText(item.brief);
        viewHolder.tag.setText(item.tagName);
        viewHolder.tag.setBackgroundResource(getTagBackground(item.tagName));
        // time is in seconds and is scaled to milliseconds for formatting, and a value of zero or
        // less hides the date. Every branch sets the date's visibility, so a recycled row never
        // keeps the previous row's state.
        if (item.time > 0) {
            String timeStr = DateUtils2.format(item.time * 1000, new SimpleDateFormat("MM月dd日  EEEE", Locale.getDefault()));
            viewHolder.date.setText(timeStr);
            // 与上一条同一天时不重复显示日期
            if (position > 0) {
                TimelineItem preItem = getItemAt(position - 1);
                String preTimeStr = DateUtils2.format(preItem.time * 1000, new SimpleDateFormat("MM月dd日  EEEE", Locale.getDefault()));
                // Example: if rows 3 and 4 format to the same month, day and weekday, row 4's date
                // is GONE and only row 3 shows it.
                if (timeStr.equals(preTimeStr)) {
                    viewHolder.date.setVisibility(View.GONE);
                } else {
                    viewHolder.date.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.date.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.date.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Picks the background by exact tag name, and two names share the red shape. Any other name,
     * such as the model's default tag, falls through to blue.
     */
    private int getTagBackground(String tagName) {
        switch (tagName) {
            case "时间轴":
                return R.drawable.shape_timeline_tag_yellow;
            case "数据":
                return R.drawable.shape_timeline_tag_purple;
            case "提醒":
            case "会议":
                return R.drawable.shape_timeline_tag_red;
            default:
                return R.drawable.shape_timeline_tag_blue;
        }
    }

    private static class ViewHolder {
        TextView content;
        TextView tag;
        TextView date;
    }
}
