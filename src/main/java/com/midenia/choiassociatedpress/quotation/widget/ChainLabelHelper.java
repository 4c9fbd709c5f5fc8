package com.midenia.choiassociatedpress.quotation.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

/**
 * Groups a list's rows by their chain label: the first row of each group gets room for a header
 * above it (headerHeight), and the subclass draws the headers.
 */
public abstract class ChainLabelHelper extends RecyclerView.ItemDecoration {

    /**
     * The label of each row and the header view of a group (given the group's first position).
     */
    public interface ChainLabelProvider {
        String getChainName(int position);

        View getChainView(int position);
    }

    int headerHeight;
    int color;
    int textColor;
    int offset;
    int topOffset;

    abstract String getHeaderText(int adapterPos);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        if (pos != RecyclerView.NO_POSITION && isHeaderPosition(pos)) {
            outRect.top = headerHeight;
        }
    }

    /** The first row of a group: the first row, or one whose label differs from the row above. */
    boolean isHeaderPosition(int adapterPos) {
        if (adapterPos < 0 || TextUtils.isEmpty(getHeaderText(adapterPos))) {
            return false;
        }
        return adapterPos == 0 || !TextUtils.equals(getHeaderText(adapterPos - 1), getHeaderText(adapterPos));
    }

    /** The top visible row shows its group's header, wherever the group started. */
    boolean isHeaderAt(int adapterPos, int layoutPos) {
        return layoutPos == 0 && adapterPos >= 0;
    }

    boolean isLastInGroup(RecyclerView parent, int adapterPos) {
        return !TextUtils.equals(getHeaderText(adapterPos), getHeaderText(adapterPos + 1));
    }

    /** The first position of the row's group. */
    int getCacheKey(int adapterPos) {
        int pos = adapterPos;
        while (pos > 0 && TextUtils.equals(getHeaderText(pos - 1), getHeaderText(adapterPos))) {
            pos--;
        }
        return pos;
    }
}
