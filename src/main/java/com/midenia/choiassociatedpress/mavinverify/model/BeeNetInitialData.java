package com.midenia.choiassociatedpress.mavinverify.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/**
 * Choice lists of the bee-net verification form (BeeNetVerifyLnitialData.json, read by fastjson),
 * under the keys of the list types.
 */
public class BeeNetInitialData {
    @JSONField(name = "company_cat")
    public ArrayList<BeeNetItem> companyCategories;
    @JSONField(name = "group")
    public ArrayList<BeeNetItem> groups;

    public static class BeeNetItem {
        @JSONField(name = "id")
        public int id;
        @JSONField(name = "name")
        public String name;
    }
}
