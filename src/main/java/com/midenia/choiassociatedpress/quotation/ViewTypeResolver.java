/*
 * Lets an item report its own view type through a QuoStockItemTypeProvider.
 */
package com.midenia.choiassociatedpress.quotation;

public interface ViewTypeResolver {
    int type(QuoStockItemTypeProvider typeFactory);
}
