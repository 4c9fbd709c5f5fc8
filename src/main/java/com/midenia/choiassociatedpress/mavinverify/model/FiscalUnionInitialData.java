package com.midenia.choiassociatedpress.mavinverify.model;

import java.util.ArrayList;

/**
 * Choice lists of the fiscal-union verification form (FiscalUnionVerifyLnitialData.json, read by
 * fastjson): the identity groups with their sub-identities, and the flat option lists.
 */
public class FiscalUnionInitialData {
    public ArrayList<FiscalUnionPater> paters;
    public ArrayList<FiscalUnionItem> companyTypes;
    public ArrayList<FiscalUnionItem> fields;
    public ArrayList<FiscalUnionItem> investments;
    public ArrayList<FiscalUnionItem> investStyles;
    public ArrayList<FiscalUnionItem> plates;

    public static class FiscalUnionItem {
        public int id;
        public String name;
        public boolean selected;
    }

    public static class FiscalUnionPater {
        public int id;
        public String name;
        public boolean selected;
        public ArrayList<FiscalUnionSon> sons = new ArrayList<>();

        public static class FiscalUnionSon {
            public int id;
            public String name;
            public boolean selected;
        }
    }
}
