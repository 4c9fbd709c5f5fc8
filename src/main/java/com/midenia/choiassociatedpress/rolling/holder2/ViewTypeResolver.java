/*
 * Supplies a view type number derived from a given ViewHolderFactory.
 */
package com.midenia.choiassociatedpress.rolling.holder2;

public interface ViewTypeResolver {
    int type(ViewHolderFactory itemViewDelegateManager);
}
