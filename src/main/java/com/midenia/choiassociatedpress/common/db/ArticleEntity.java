/*
 * ActiveAndroid model mapped to the Articles table. Every column is stored as a String, including
 * the comment and read counts, the publish time and the recommend flag, so numeric use needs
 * parsing.
 */
package com.midenia.choiassociatedpress.common.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Articles")
public class ArticleEntity extends Model {
    @Column(name = "aid")
    //文章ID
    public String aid;
    @Column(name = "title")
    //文章标题
    public String title;
    @Column(name = "pingluncount")
    //评论个数
    public String pingluncount;
    @Column(name = "readcount")
    //阅读数
    public String readcount;
    @Column(name = "time")
    //发布时间
    public String time;
    @Column(name = "recommend")
    //是否推荐
    public String recommend;
    @Column(name = "type")
    //文章类型
    public String type;
}
