/*
 * Subject card returned by TalkApi.getSubjectInfo, with follow state and follower count, that lets
 * a ViewHolderFactory choose its layout.
 */
package com.midenia.choiassociatedpress.talk.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.midenia.choiassociatedpress.rolling.holder2.ViewHolderFactory;
import com.midenia.choiassociatedpress.rolling.holder2.ViewTypeResolver;

public class SubjectCard implements ViewTypeResolver {
    @JSONField(name = "id")
    public long id;
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "img")
    public String img;
    @JSONField(name = "is_attention")
    public boolean is_attention;
    @JSONField(name = "attention_num")
    public int attention_num;

    /**
     * Hands itself to the factory and returns its value unchanged, so the layout choice is made in
     * the factory, not here.
     */
    @Override
    public int type(ViewHolderFactory typeFactory) {
        return typeFactory.getLayoutRes(this);
    }
}
