package com.midenia.choiassociatedpress.rolling;

/**
 * A long press on an important info's text copies it.
 */
class LongClickListener extends ContentLongClickListener {

    LongClickListener(ImportantInfoDetailActivity activity) {
        super(activity);
    }
}
