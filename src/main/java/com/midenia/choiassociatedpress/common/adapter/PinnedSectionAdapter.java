/*
 * ArrayAdapter of SectionItem rows for PinnedSectionListView that also acts as a SectionIndexer.
 * At construction, buildSections walks the rows once. For each header row it records the header's
 * index among headers and its list position, and keeps the row in sections. The indexer methods
 * then read those stored numbers, and header rows are the pinned view type. sections is built only
 * from the constructor's list, so rows added later through addAll are not indexed.
 */
package com.midenia.choiassociatedpress.common.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.LayoutRes;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;

import com.handmark.pulltorefresh.library.PinnedSectionListView;
import com.midenia.choiassociatedpress.common.section.SectionItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PinnedSectionAdapter<T> extends ArrayAdapter<SectionItem<T>> implements SectionIndexer,
        PinnedSectionListView.PinnedSectionListAdapter {

    protected final Context context;
    protected final int layoutId;
    /**
     * Header row layout kept for subclasses that render section rows.
     */
    protected final int sectionLayoutId;
    protected final List<SectionItem<T>> sections;

    public PinnedSectionAdapter(Context context, @LayoutRes int layoutId, @LayoutRes int sectionLayoutId,
                                List<SectionItem<T>> objects) {
        super(context, layoutId, objects);
        this.context = context;
        this.layoutId = layoutId;
        this.sectionLayoutId = sectionLayoutId;
        this.sections = new ArrayList<>();
        buildSections(objects);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void addAll(Collection<? extends SectionItem<T>> collection) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            super.addAll(collection);
        } else {
            for (SectionItem<T> item : collection) {
                super.add(item);
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        // Every getSectionType value must fall in 0..2, since ListView needs view types below this
        // count.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getSectionType();
    }

    // Section header rows (type 1) are pinned
    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == SectionItem.TYPE_SECTION;
    }

    @Override
    public int getPositionForSection(int section) {
        // Requests past the end are clamped to the last section; example: with 3 sections, a
        // request for 5 returns the position of section 2.
        if (section >= sections.size()) {
            section = sections.size() - 1;
        }
        return sections.get(section).listPosition;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Positions past the end are clamped to the last row. buildSections sets sectionPosition
        // only on header rows, so other rows return whatever their SectionItem holds.
        if (position >= getCount()) {
            position = getCount() - 1;
        }
        return getItem(position).sectionPosition;
    }

    @Override
    public Object[] getSections() {
        return sections.toArray();
    }

    protected void buildSections(List<SectionItem<T>> objects) {
        // Example: rows [H, a, b, H, c] give headers at list positions 0 and 3, with section
        // indexes 0 and 1.
        int sectionPosition = 0, listPosition = 0;
        for (SectionItem<T> item : objects) {
            if (item.sectionType == SectionItem.TYPE_SECTION) {
                item.sectionPosition = sectionPosition;
                item.listPosition = listPosition;
                sections.add(item);
                sectionPosition++;
            }
            // Every row advances the list position, so header positions count the item rows before
            // them.
            listPosition++;
        }
    }
}
