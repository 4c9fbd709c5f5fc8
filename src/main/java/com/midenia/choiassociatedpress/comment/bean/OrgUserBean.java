/*
 * Identifies the user a reply answers, with uid, avatar and name taken from JSON.
 * CommentListAdapter turns these into the second clickable name span. toString labels the output
 * CommentReplyBeanOrgUser.
 */
package com.midenia.choiassociatedpress.comment.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class OrgUserBean {

    @JSONField(name = "uid")
    public String uid;
    @JSONField(name = "avatar")
    public String avatar;
    @JSONField(name = "name")
    public String userName;

    @Override
    public String toString() {
        return "CommentReplyBeanOrgUser{" +
                "uid='" + uid + '\'' +
                ", avatar='" + avatar + '\'' +
                ", name='" + userName + '\'' +
                '}';
    }
}
