/*
 * Link from an article to a subject with subject and category ids; subjectName starts as empty
 * text, so a missing key leaves it empty rather than null.
 */
package com.midenia.choiassociatedpress.talk.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class SubjectRef implements Serializable {

    @JSONField(name = "subject_id")
    public int subjectId;
    @JSONField(name = "subject_name")
    public String subjectName = "";
    @JSONField(name = "article_id")
    public int articleId;
    @JSONField(name = "category_id")
    public int category_id;

}
