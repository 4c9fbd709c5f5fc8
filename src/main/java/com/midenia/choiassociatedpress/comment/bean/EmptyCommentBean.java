/*
 * A placeholder list row carrying the text shown when no comments exist. It asks the
 * ViewHolderFactory for its layout by itself alone, without the position that CommentDetailBean
 * passes.
 */
package com.midenia.choiassociatedpress.comment.bean;

import com.midenia.choiassociatedpress.rolling.holder2.ViewHolderFactory;
import com.midenia.choiassociatedpress.rolling.holder2.ViewTypeResolver;

public class EmptyCommentBean implements ViewTypeResolver {

    public String emptyText = "暂无评论";

    @Override
    public int type(ViewHolderFactory viewHolderFactory) {
        return viewHolderFactory.getLayoutRes(this);
    }

}
