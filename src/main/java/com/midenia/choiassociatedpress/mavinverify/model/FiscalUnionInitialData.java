package com.midenia.choiassociatedpress.mavinverify.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/**
 * Choice lists of the verification forms, read by fastjson from FiscalUnionVerifyLnitialData.json,
 * the catalog VerifyInfo also reads (same keys): the identity groups with their sub-identities,
 * and the flat option lists. selected is the screen's own state.
 */
public class FiscalUnionInitialData {
    @JSONField(name = "identity")
    public ArrayList<FiscalUnionPater> paters;
    @JSONField(name = "company_type")
    public ArrayList<FiscalUnionItem> companyTypes;
    @JSONField(name = "fields")
    public ArrayList<FiscalUnionItem> fields;
    @JSONField(name = "investment")
    public ArrayList<FiscalUnionItem> investments;
    @JSONField(name = "invest_style")
    public ArrayList<FiscalUnionItem> investStyles;
    @JSONField(name = "plate")
    public ArrayList<FiscalUnionItem> plates;

    public static class FiscalUnionItem {
        @JSONField(name = "id")
        public int id;
        @JSONField(name = "title")
        public String name;
        public boolean selected;
    }

    public static class FiscalUnionPater {
        @JSONField(name = "id")
        public int id;
        @JSONField(name = "identity")
        public String name;
        public boolean selected;
        @JSONField(name = "son")
        public ArrayList<FiscalUnionSon> sons = new ArrayList<>();

        public static class FiscalUnionSon {
            @JSONField(name = "id")
            public int id;
            @JSONField(name = "identity")
            public String name;
            public boolean selected;
        }
    }
}
