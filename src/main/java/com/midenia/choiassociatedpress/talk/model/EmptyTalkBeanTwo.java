/*
 * A second fieldless type, separate from EmptyTalkBean, so the two differ only by class.
 */
package com.midenia.choiassociatedpress.talk.model;

public class EmptyTalkBeanTwo {
    public EmptyTalkBeanTwo() {
    }

}
