package com.midenia.choiassociatedpress.main.holder;

/**
 * 位置坐标纪录
 */
public class IndexPair {
    /**
     * -1 marks a position not yet set; both ends start unset.
     */
    public int begin = -1;//开始位置
    public int end = -1;//结束位置

}
