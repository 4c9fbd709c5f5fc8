/*
 * Wrapper around a list of SubjectBrief items that starts empty rather than null.
 */
package com.midenia.choiassociatedpress.talk.model;

import java.util.ArrayList;
import java.util.List;

public class ConcernList {

    public List<SubjectBrief> concernHorizontalBeen = new ArrayList<>();

}
