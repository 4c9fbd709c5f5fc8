/*
 * Describes a crediting user and decodes flags packed into authorization.
 */
package com.midenia.choiassociatedpress.consult.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 文章讨论中赞用户信息
 */
public class CreditsUser implements Serializable {

    @JSONField(name = "uid")            public int uid;
    @JSONField(name = "name")           public String name;
    @JSONField(name = "avatar")         public String avatar;
    @JSONField(name = "authorization")  public int authorization;
    
    public CreditsUser() {
        super();
        this.name = "";
        this.avatar = "";
    }
    
    public boolean getIsCailianAuth() {
        // Tests bit 0: authorization 5 (binary 101) gives true, and 4 gives false.
        return (authorization & 0x01) == 1;
    }
    
    public boolean getIsArticleArgue() {
        // Masks bit 2 and shifts it down: 5 (101) and 4 (100) give true, and 1 gives false.
        return (authorization & 0x04) >> 2 == 1;
    }
    
}
