/*
 * Holds the parsed items of a list answer, starting as an empty list.
 */
package com.midenia.choiassociatedpress.common.net;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

/**
 * A list answer: the items of its "data".
 */
public class ResultList<T> {

    @JSONField(name = "data")
    public List<T> data = new ArrayList<>();

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        // A null list is replaced by a fresh empty one, so setData never leaves data null.
        this.data = data == null ? new ArrayList<T>() : data;
    }
}
