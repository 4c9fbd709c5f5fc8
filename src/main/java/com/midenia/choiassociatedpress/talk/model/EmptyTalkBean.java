/*
 * Fieldless type whose instances carry no data; only their class tells them apart.
 */
package com.midenia.choiassociatedpress.talk.model;

public class EmptyTalkBean {
    public EmptyTalkBean() {
    }

}
