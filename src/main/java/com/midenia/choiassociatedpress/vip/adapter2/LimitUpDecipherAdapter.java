/*
 * Flattens a list of stock plates into list rows, each plate giving a header row, one row per
 * stock and a footer row. getItem maps a position back to its plate and marks the row kind by
 * writing weight: -1001 for a header, -1002 for a footer, else the stock's index. It also writes
 * the plate's index into level. The same StockPlate object serves every row of its plate, so its
 * weight holds only for the most recent getItem call. getView restores each plate's saved
 * horizontal scroll from scrollPositions, kept one entry per plate in step with groups, and
 * reports the scroll view to an optional bind listener.
 */
package com.midenia.choiassociatedpress.vip.adapter2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.midenia.choiassociatedpress.consult.StockSorter;
import com.midenia.choiassociatedpress.vip.model.ScrollOffset;
import com.midenia.choiassociatedpress.vip.model.StockPlate;
import com.midenia.choiassociatedpress.vip.widget.DecipherHeaderItem;
import com.midenia.choiassociatedpress.vip.widget.DecipherItem;
import com.midenia.choiassociatedpress.vip.widget.DecipherItemFactory;
import com.midenia.choiassociatedpress.vip.widget.LimitUpDecipherScrollView;

import java.util.ArrayList;

public class LimitUpDecipherAdapter extends BaseAdapter {
    private OnScrollTitleBindListener listener;
    private ArrayList<StockPlate> groups = new ArrayList<>();
    /**
     * One ScrollOffset per plate, indexed like groups; addData and clear keep the two lists the
     * same length.
     */
    private ArrayList<ScrollOffset> scrollPositions = new ArrayList<>();
    /**
     * Picks date ordering in sortGroups and scrollable rows in getView; set it before addData,
     * since setShowDate does not refresh.
     */
    private boolean showDate = false;
    private String selectedPlate;
    private Context context;

    public LimitUpDecipherAdapter(Context context) {
        this.context = context;
    }

    // Each group takes a header row, one row per stock and a footer row
    @Override
    public int getCount() {
        int count = 0;
        if (groups != null) {
            int stockCount = 0;
            for (StockPlate group : groups) {
                stockCount = group.stockList.size() + stockCount;
            }
            // For example, plates with 3 and 0 stocks give 2 * 2 + 3 = 7 rows.
            count = groups.size() * 2 + stockCount;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        if (groups != null) {
            // groupStart is the header position of the current plate. With plates of 3 and 0
            // stocks, position 0 is plate 0's header, 1 to 3 its stocks with weight 0 to 2, and 4
            // its footer. groupStart then moves to 5, so 5 is plate 1's header and 6 its footer.
            int groupStart = 0;
            for (int index = 0; index < groups.size(); index++) {
                int size = groups.get(index).stockList.size();
                groups.get(index).level = index;
                if (position == groupStart) {
                    groups.get(index).weight = -1001;
                    return groups.get(index);
                }
                if (position == groupStart + size + 1) {
                    groups.get(index).weight = -1002;
                    return groups.get(index);
                }
                if (position > groupStart && position < groupStart + size + 1) {
                    StockPlate group = groups.get(index);
                    // Stock weight is the position minus the header position minus one, the
                    // stock's zero-based index; the return right after keeps this increment local.
                    groupStart++;
                    group.weight = position - groupStart;
                    return groups.get(index);
                }
                groupStart += size + 2;
            }
        }
        // Positions at or past getCount, or a null groups list, give null.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        StockPlate item = (StockPlate) getItem(position);
        // A position with no plate gets -404; otherwise the factory maps the weight just written
        // by getItem to one of the row types.
        return item == null ? -404 : DecipherItemFactory.toItemType(item.weight);
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    private int getGroupIndex(int position) {
        // Relies on getItem returning a plate for this position; level is written there.
        return ((StockPlate) getItem(position)).level;
    }

    @Override
    public View getView(int position, View view, ViewGroup group) {
        DecipherItem item;
        // A recycled view is reused only when it is a DecipherItem; otherwise the factory builds
        // one for this row's type.
        if (view != null && view instanceof DecipherItem) {
            item = (DecipherItem) view;
        } else {
            item = DecipherItemFactory.createItem(getItemViewType(position), this.context);
        }
        if (getItem(position) != null) {
            item.setScrollable(showDate);
            // This getItem call rewrites the weight for this position right before the item reads
            // the plate.
            item.setItemData((StockPlate) getItem(position));
            LimitUpDecipherScrollView itemScrollTitle = item.getItemScrollTitle();
            if (item instanceof DecipherHeaderItem) {
                ((DecipherHeaderItem) item).setIsShowDate(showDate);
                ((View) item).setSelected(selectedPlate != null && selectedPlate.equals(((StockPlate) getItem(position)).plateName));
            }
            if (itemScrollTitle != null) {
                DecipherItem decipherItem = item;
                final int boundGroup = getGroupIndex(position);
                // A group without a saved entry falls back to a new ScrollOffset.
                final ScrollOffset savedOffset = scrollPositions.size() > boundGroup ? scrollPositions.get(boundGroup) : new ScrollOffset();
                // Restore the saved horizontal scroll of this group
                item.getItemScrollTitle().post(new Runnable() {
                    @Override
                    public void run() {
                        decipherItem.getItemScrollTitle()
                                .scrollTo(savedOffset.x, savedOffset.y);
                    }
                });
                if (listener != null) {
                    int groupIndex = getGroupIndex(position);
                    ScrollOffset defaultPosition = new ScrollOffset();
                    // Uses a fresh ScrollOffset when no saved entry exists for the group.
                    ScrollOffset scrollPosition = scrollPositions.size() > getGroupIndex(position) ? scrollPositions.get(groupIndex) : defaultPosition;
                    // When an entry exists, the listener gets the stored ScrollOffset object
                    // itself, the same one saveScrollPosition updates.
                    listener.onBind(groupIndex, item.getItemScrollTitle(), scrollPosition);
                }
            }
        }
        return (View) item;
    }

    public void addData(ArrayList<StockPlate> list) {
        // Offsets are added before the plates so indexes stay aligned; only the new plates are
        // sorted, and sortGroups also notifies the list.
        addScrollPositions(list);
        groups.addAll(list);
        sortGroups(list);
    }

    public void clear() {
        groups.clear();
        scrollPositions.clear();
    }

    public void saveScrollPosition(int groupIndex, int x, int y) {
        // An index with no saved entry is ignored.
        if (scrollPositions.size() > groupIndex) {
            scrollPositions.get(groupIndex).setX(x);
            scrollPositions.get(groupIndex).setY(y);
        }
    }

    public void setOnScrollTitleBindListener(OnScrollTitleBindListener listener) {
        this.listener = listener;
    }

    /**
     * Sorts each group's stocks in place, by date when showDate is set, and sets sortIndex to 1.
     */
    public void sortGroups(ArrayList<StockPlate> list) {
        if (showDate) {
            for (StockPlate group : list) {
                group.sortIndex = 1;
                StockSorter.sortByDate(group.stockList, 1);
            }
        } else {
            for (StockPlate group : list) {
                group.sortIndex = 1;
                StockSorter.sortByUpTime(group.stockList, 1);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * The tag is not used; this only redraws the rows.
     */
    public void refresh(String tag) {
        notifyDataSetChanged();
    }

    /** The plate picked on the histogram: its header is drawn selected. */
    public void setSelectedPlate(String plateName) {
        this.selectedPlate = plateName;
        notifyDataSetChanged();
    }

    public void setShowDate(boolean showDate) {
        // Does not redraw; the next sortGroups or notify picks it up.
        this.showDate = showDate;
    }

    private void addScrollPositions(ArrayList<StockPlate> list) {
        for (int index = 0; index < list.size(); index++) {
            scrollPositions.add(new ScrollOffset());
        }
    }

    public interface OnScrollTitleBindListener {
        void onBind(int groupIndex, LimitUpDecipherScrollView scrollView, ScrollOffset scrollPosition);
    }
}
