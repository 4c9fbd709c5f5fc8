/*
 * Bundles the column list shown in a page, the id of the current column and the pager listener,
 * all set together by setColumnLData.
 */
package com.midenia.choiassociatedpress.rolling.bean;

import com.midenia.choiassociatedpress.rolling.RollingTabFragment;

import java.util.ArrayList;
import java.util.List;

public class ColumnListBean {
    public int curColumnId;
    public List<ColumnBarBean> columnList = new ArrayList<>();
    public RollingTabFragment.PageRequestListener pagerCulomListener;

    /**
     * Sets all three fields in one call and keeps the caller's list reference instead of copying
     * it.
     */
    public void setColumnLData(List<ColumnBarBean> columnList, int curColumnId, RollingTabFragment.PageRequestListener pagerCulomListener) {
        this.columnList = columnList;
        this.curColumnId = curColumnId;
        this.pagerCulomListener = pagerCulomListener;
    }
}
