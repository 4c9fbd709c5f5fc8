/*
 * Holds one page of comment results parsed by fastjson. It carries the total and pinned counts,
 * the regular and pinned CommentDetailBean lists, and commentary strings. Either list stays null
 * if its key is absent.
 */
package com.midenia.choiassociatedpress.comment.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class CommentDetailListBean {
    @JSONField(name = "comment_num")
    public int commentNum = 0; //总评论数
    @JSONField(name = "comment_top_num")
    public int commentTopNum = 0; //置顶评论数
    @JSONField(name = "list")
    public List<CommentDetailBean> comments; //评论列表
    @JSONField(name = "top")
    public List<CommentDetailBean> topComments; //置顶列表
    @JSONField(name = "commentary")
    public ArrayList<String> commentary;
}
