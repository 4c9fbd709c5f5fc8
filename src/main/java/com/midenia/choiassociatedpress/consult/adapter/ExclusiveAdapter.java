/*
 * Fills each grid cell from a Column2: its picture through ImageLoader, its title, and its newest
 * article's line. It asks ExclusiveNoticeCache whether the column still has unread news, to choose
 * between the unread and the front-page picture.
 */
package com.midenia.choiassociatedpress.consult.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.CompatArrayAdapter;
import com.midenia.choiassociatedpress.consult.helper.ExclusiveNoticeCache;
import com.midenia.choiassociatedpress.consult.model.ColumnListResponse.Column2;

import java.util.List;

import platform.util.ImageLoader;

/**
 * The exclusive columns as grid cells: the column's picture (its unread picture while the column
 * has news not yet opened), its title and its newest article's line.
 */
public class ExclusiveAdapter extends CompatArrayAdapter<Column2> {

    public ExclusiveAdapter(Context context, int resource, List<Column2> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        Column2 column = getItem(position);
        ImageView image = (ImageView) convertView.findViewById(R.id.exclusive_item_image);
        TextView title = (TextView) convertView.findViewById(R.id.exclusive_item_subTitle);
        TextView content = (TextView) convertView.findViewById(R.id.exclusive_item_content);
        // Columns marked noData are never shown as unread, and for them the cache is not asked.
        // Otherwise column.id must be numeric text, or parseLong throws while the cell binds.
        boolean unread = !column.noData
                && ExclusiveNoticeCache.getInstance().isExclusive(Long.parseLong(column.id));
        // The default drawable is shown while the picture loads or if it cannot be loaded.
        ImageLoader.load(image, unread ? column.unread_pic : column.frontpage_pic, R.drawable.default_news_small);
        title.setText(column.title);
        // articleRec must not be null, since its columnInfo is read for every cell.
        content.setText(column.articleRec.columnInfo);
        return convertView;
    }
}
