package com.midenia.choiassociatedpress.vip.adapter2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.midenia.choiassociatedpress.vip.model.ScrollOffset;
import com.midenia.choiassociatedpress.vip.model.StockPlate;
import com.midenia.choiassociatedpress.vip.widget.DecipherHeaderItem;
import com.midenia.choiassociatedpress.vip.widget.DecipherItem;
import com.midenia.choiassociatedpress.vip.widget.DecipherItemFactory;
import com.midenia.choiassociatedpress.vip.widget.LimitUpDecipherScrollView;

import java.util.ArrayList;

/**
 * The limit-up analysis list: each plate is a header row, one row per stock and a footer row.
 * getItem returns the plate and writes into it which row is asked for: level is the plate's
 * index, weight the stock's index or ERROR_CODE_HEADER / ERROR_CODE_FOOTER. Each plate keeps one
 * horizontal scroll offset, shared by its rows.
 */
public class DecipherAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<StockPlate> plates = new ArrayList<>();
    private final ArrayList<ScrollOffset> offsets = new ArrayList<>();
    private OnDecipherScrollListener scrollListener;
    private boolean showDate;
    private String selectedPlate;

    public DecipherAdapter(Context context) {
        this.context = context;
    }

    public void setScrollListener(OnDecipherScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setShowDate(boolean showDate) {
        this.showDate = showDate;
    }

    public void addItems(ArrayList<StockPlate> list) {
        for (int i = 0; i < list.size(); i++) {
            offsets.add(new ScrollOffset());
        }
        plates.addAll(list);
        notifyDataSetChanged();
    }

    /** The plate picked on the histogram: its header is drawn selected. */
    public void setSelectedPlate(String plateName) {
        this.selectedPlate = plateName;
        notifyDataSetChanged();
    }

    public void clear() {
        plates.clear();
        offsets.clear();
        notifyDataSetChanged();
    }

    public void updateScroll(int plateIndex, int x, int y) {
        if (plateIndex >= 0 && plateIndex < offsets.size()) {
            offsets.get(plateIndex).set(x, y);
        }
    }

    @Override
    public int getCount() {
        int count = 0;
        for (StockPlate plate : plates) {
            count += plate.stockList.size() + 2;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int start = 0;
        for (int index = 0; index < plates.size(); index++) {
            StockPlate plate = plates.get(index);
            int size = plate.stockList.size();
            if (position < start + size + 2) {
                plate.level = index;
                if (position == start) {
                    plate.weight = DecipherItemFactory.ERROR_CODE_HEADER;
                } else if (position == start + size + 1) {
                    plate.weight = DecipherItemFactory.ERROR_CODE_FOOTER;
                } else {
                    plate.weight = position - start - 1;
                }
                return plate;
            }
            start += size + 2;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return DecipherItemFactory.TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        StockPlate plate = (StockPlate) getItem(position);
        return plate == null ? DecipherItemFactory.TYPE_STOCK : DecipherItemFactory.toItemType(plate.weight);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        DecipherItem item = view instanceof DecipherItem ? (DecipherItem) view
                : DecipherItemFactory.createItem(getItemViewType(position), context);
        StockPlate plate = (StockPlate) getItem(position);
        if (plate != null) {
            item.setScrollable(showDate);
            item.setItemData(plate);
            if (item instanceof DecipherHeaderItem) {
                ((DecipherHeaderItem) item).setIsShowDate(showDate);
                ((View) item).setSelected(selectedPlate != null && selectedPlate.equals(plate.plateName));
            }
            LimitUpDecipherScrollView scrollView = item.getItemScrollTitle();
            if (scrollView != null && scrollListener != null && plate.level < offsets.size()) {
                scrollListener.onItemScroll(plate.level, scrollView, offsets.get(plate.level));
            }
        }
        return (View) item;
    }

    public interface OnDecipherScrollListener {
        void onItemScroll(int plateIndex, LimitUpDecipherScrollView scrollView, ScrollOffset offset);
    }
}
