/*
 * Wrapper for a list of SubjectInterestItem entries; the list is null until set.
 */
package com.midenia.choiassociatedpress.talk.model;

import java.util.List;

public class SubjectListHolder {
    public List<SubjectInterestItem> list;
}
