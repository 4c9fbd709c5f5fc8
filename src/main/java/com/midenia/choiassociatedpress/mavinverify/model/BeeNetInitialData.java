package com.midenia.choiassociatedpress.mavinverify.model;

import java.util.ArrayList;

/**
 * Choice lists of the bee-net verification form (BeeNetVerifyLnitialData.json, read by fastjson).
 */
public class BeeNetInitialData {
    public ArrayList<BeeNetItem> companyCategories;
    public ArrayList<BeeNetItem> groups;

    public static class BeeNetItem {
        public int id;
        public String name;
    }
}
