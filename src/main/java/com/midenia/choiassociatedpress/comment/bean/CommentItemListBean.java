/*
 * Holds one page of CommentItemBean results parsed by fastjson, with the total and pinned counts
 * and commentary strings. comments stays null when the list key is missing.
 */
package com.midenia.choiassociatedpress.comment.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class CommentItemListBean {
    @JSONField(name = "comment_num")
    public int commentNum = 0; //总评论数
    @JSONField(name = "comment_top_num")
    public int commentTopNum = 0; //置顶评论数
    @JSONField(name = "list")
    public List<CommentItemBean> comments; //评论列表
    @JSONField(name = "commentary")
    public ArrayList<String> commentary;

}
