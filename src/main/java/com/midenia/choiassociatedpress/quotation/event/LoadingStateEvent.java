/*
 * An event object that says whether loading is in progress.
 */
package com.midenia.choiassociatedpress.quotation.event;

public class LoadingStateEvent {

    public boolean loading = false;

    public LoadingStateEvent(boolean loading) {
        this.loading = loading;
    }
}
