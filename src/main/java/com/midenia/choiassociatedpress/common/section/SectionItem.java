/*
 * One entry in the list SectionBuilder produces, either a header or an item, carrying its data
 * object and, for items, its position inside the section.
 */
package com.midenia.choiassociatedpress.common.section;

import com.midenia.choiassociatedpress.quotation.bean.HotPlate;

import java.util.List;

public class SectionItem<T> {
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_SECTION = 1;
    public static final int TYPE_LIST = 2;

    private List<HotPlate> list;
    /**
     * SectionBuilder sets this from the TYPE_ constants, and it is fixed, together with data, at
     * construction.
     */
    final public int sectionType;
    final public T data;
    /**
     * SectionBuilder sets this to the item's 0-based position within its section; headers, built
     * without num, keep 0.
     */
    public int num;
    // 以下属性和分段有关
    public int sectionPosition;
    public int listPosition;

    public SectionItem(int type, T data) {
        this.sectionType = type;
        this.data = data;
    }

    public SectionItem(int type, T data, int num) {
        this.sectionType = type;
        this.data = data;
        this.num = num;
    }

    public int getSectionType() {
        return sectionType;
    }

    public T getData() {
        return data;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public List<HotPlate> getList() {
        return list;
    }

    public void setList(List<HotPlate> list) {
        this.list = list;
    }
}
