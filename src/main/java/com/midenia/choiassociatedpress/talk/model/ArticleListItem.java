/*
 * List item for the free-subject feed, read by fastjson from the JSON keys, that reports its own
 * row type through ViewTypeResolver.
 */
package com.midenia.choiassociatedpress.talk.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.midenia.choiassociatedpress.rolling.holder2.ViewHolderFactory;
import com.midenia.choiassociatedpress.rolling.holder2.ViewTypeResolver;

public class ArticleListItem implements ViewTypeResolver {
    @JSONField(name = "id")
    public int id;
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "img")
    public String img;
    @JSONField(name = "is_push")
    public boolean isPush;
    @JSONField(name = "article_title")
    public String articleTitle;
    @JSONField(name = "article_time")
    public long articleTime;
    @JSONField(name = "article_id")
    public int articleId;

    /**
     * Passes this item to the factory and returns the factory's layout value unchanged, so the
     * layout choice lives in the factory, not here.
     */
    @Override
    public int type(ViewHolderFactory typeFactory) {
        return typeFactory.getLayoutRes(this);
    }
}
