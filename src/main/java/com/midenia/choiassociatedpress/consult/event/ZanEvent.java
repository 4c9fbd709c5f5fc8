package com.midenia.choiassociatedpress.consult.event;

import com.midenia.choiassociatedpress.consult.model.CreditsResponse;

/**
 * An article was liked or unliked: the server's like state, with the article id set on it.
 */
public class ZanEvent {

    public final CreditsResponse zanInfo;

    public ZanEvent(CreditsResponse zanInfo) {
        this.zanInfo = zanInfo;
    }
}
