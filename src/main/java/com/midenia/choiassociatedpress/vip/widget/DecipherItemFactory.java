/*
 * Builds list rows by view type and maps the negative error codes onto those types, so a position
 * that reports a header or footer code gets the matching row kind.
 */
package com.midenia.choiassociatedpress.vip.widget;

import android.content.Context;
import android.support.annotation.NonNull;

public class DecipherItemFactory {
    // 错误item类型
    public final static int ERROR_CODE_HEADER = -1001;
    public final static int ERROR_CODE_FOOTER = -1002;
    public final static int ERROR_CODE_NOT_FOUND = -404;
    
    /**
     * item类型
     */
    public final static int TYPE_HEADER = 0;
    public final static int TYPE_STOCK = 1;
    public final static int TYPE_FOOTER = 2;
    /**
     * Number of view types, one more than the highest TYPE_ value; raise it when a new type is
     * added to createItem.
     */
    public final static int TYPE_COUNT = 3;
    
    public static DecipherItem createItem(int type, Context context) {
        switch (type) {
            case TYPE_HEADER:
                return new DecipherHeaderItem(context);
            case TYPE_STOCK:
                return new DecipherStockItem(context);
            case TYPE_FOOTER:
                return new DecipherFooterItem(context);
        }
        // Any type other than the three above yields null.
        return null;
    }
    
    /**
     * 将error code 转换为Type
     * 
     * @return int
     */
    public static int toItemType(@NonNull int errorCode) {
        switch (errorCode) {
            case DecipherItemFactory.ERROR_CODE_HEADER:
                return DecipherItemFactory.TYPE_HEADER;
            case DecipherItemFactory.ERROR_CODE_FOOTER:
                return DecipherItemFactory.TYPE_FOOTER;
        }
        // Every other code falls back to a stock row, ERROR_CODE_NOT_FOUND included: -1002 gives
        // TYPE_FOOTER, -404 gives TYPE_STOCK.
        return DecipherItemFactory.TYPE_STOCK;
    }

}
