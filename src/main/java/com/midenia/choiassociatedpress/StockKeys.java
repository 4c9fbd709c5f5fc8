package com.midenia.choiassociatedpress;

/**
 * A stock's change list: the article id (stockTypeZero) and the row position (stockTypeOne) of the
 * row opened last.
 */
public class StockKeys {
    public static int stockTypeZero;
    public static int stockTypeOne;
}
