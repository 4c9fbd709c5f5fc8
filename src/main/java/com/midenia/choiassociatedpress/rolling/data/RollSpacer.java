/*
 * Subclass of ExplainLoadedEvent that adds no fields, only an empty no-argument constructor.
 */
package com.midenia.choiassociatedpress.rolling.data;

public class RollSpacer extends ExplainLoadedEvent {

    public RollSpacer() {
    }

}
