package com.midenia.choiassociatedpress.consult.event;

import com.midenia.choiassociatedpress.consult.model.Comment;

/**
 * A comment's author was chosen to be replied to (posted on the EventBus).
 */
public class UserSelectedEvent {

    public final Comment comment;

    public UserSelectedEvent(Comment comment) {
        this.comment = comment;
    }
}
