/*
 * Carries one article block for a list row: title, text, timestamp and image URLs. Its strings and
 * list are preset, so a missing JSON key leaves an empty value rather than null.
 */
package com.midenia.choiassociatedpress.rolling.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.midenia.choiassociatedpress.rolling.holder2.ViewHolderFactory;
import com.midenia.choiassociatedpress.rolling.holder2.ViewTypeResolver;

import java.util.ArrayList;

public class ArticleContentBean implements ViewTypeResolver{

    @JSONField(name = "title")
    public String title = "";

    @JSONField(name = "content")
    public String content = "";

    public long arcticTime;
    public String articleContent;

    @JSONField(name = "ctime")
    public long ctime = 0;

    @JSONField(name = "imgs")
    public ArrayList<String> imgs = new ArrayList<>();

    public boolean is_explain = false;

    /**
     * Passes this bean to the factory's getLayoutRes and returns that value as the row's view
     * type.
     */
    @Override
    public int type(ViewHolderFactory factory) {
        return factory.getLayoutRes(this);
    }

}
