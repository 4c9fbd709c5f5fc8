/*
 * Holds one verification form as a Serializable model that fastjson fills and writes. Plain fields
 * map by their own names, while the annotated lists map to snake_case keys such as company_type
 * and invest_style. Each list holds selectable items with a checked flag. The identities form a
 * two-level tree of IdentityItem parents, each with IdentityChild entries.
 */
package com.midenia.choiassociatedpress.mavinverify.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class VerifyInfo implements Serializable {
    // The bee-net form that the verification screens fill, send and keep as a draft.
    public String realName;
    public String organization;
    public String department;
    public String position;
    public String industryId;
    public String industryName;
    public int categoryId;
    public String categoryName;
    public int workingYears;
    public String phone;
    public String email;
    public int statusId;
    public String statusName;
    public String domainName;
    public int price;
    public String resume;
    public String photoUrl;

    /**
     * The same JSON key identity means this list here, but means the name string inside
     * IdentityItem and IdentityChild.
     */
    @JSONField(name = "identity")
    public ArrayList<IdentityItem> identities;//身份
    @JSONField(name = "code_sign")
    public String codeSign;
    @JSONField(name = "company_type")
    public ArrayList<OptionItem> companyTypes;//所在公司类型
    @JSONField(name = "invest_style")
    public ArrayList<OptionItem> investStyles;//投资风格
    @JSONField(name = "fields")
    public ArrayList<OptionItem> fieldItems;//擅长领域
    @JSONField(name = "investment")
    public ArrayList<OptionItem> investments;//投资标的
    @JSONField(name = "plate")
    public ArrayList<OptionItem> plates;//投资板块

    public static class IdentityItem implements Serializable {
        @JSONField(name = "id")
        public int id;
        @JSONField(name = "pid")
        public int pid;
        @JSONField(name = "identity")
        public String identityName;
        /**
         * Starts false, so an item whose JSON lacks checked stays unselected.
         */
        @JSONField(name = "checked")
        public boolean checked = false;
        @JSONField(name = "son_num")
        public int sonNum;
        @JSONField(name = "son")
        public ArrayList<IdentityChild> sons;

        /**
         * Leaf option with the same keys as its parent except son and son_num. It must stay
         * Serializable, or Java serialization of a VerifyInfo that holds it fails.
         */
        public static class IdentityChild implements Serializable {
            @JSONField(name = "id")
            public int id;
            @JSONField(name = "pid")
            public int pid;
            @JSONField(name = "identity")
            public String identityName;
            @JSONField(name = "checked")
            public boolean checked = false;
        }
    }

    /**
     * Generic entry shared by the company type, invest style, fields, investment and plate lists.
     */
    public static class OptionItem implements Serializable {
        @JSONField(name = "id")
        public int id;
        @JSONField(name = "title")
        public String title;
        @JSONField(name = "checked")
        public boolean checked = false;
    }
}
