/*
 * Holds a fund's benchmark-return response: fund code, error fields, an extension string and a
 * list of per-type benchmark items. type() passes the bean to the factory to get its view type.
 * Each BenchmarkItem turns its fundtype code into a display label on demand.
 */
package com.midenia.choiassociatedpress.rolling.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.midenia.choiassociatedpress.rolling.holder2.ViewHolderFactory;
import com.midenia.choiassociatedpress.rolling.holder2.ViewTypeResolver;

import java.io.Serializable;
import java.util.ArrayList;

public class FundBenchmarkBean implements ViewTypeResolver, Serializable {

    @Override
    public int type(ViewHolderFactory factory) {
        return factory.getLayoutRes(this);
    }

    @JSONField(name = "instId")
    public String instId;//	基金代码

    @JSONField(name = "errorCode")
    public String errorCode;//	错误代码

    @JSONField(name = "errorMessage")
    public String errorMessage;//	错误信息

    @JSONField(name = "extension")
    public String extension;//	扩展字段

    @JSONField(name = "benchmarkList")
    public ArrayList<BenchmarkItem> benchmarkList;//	收益率详情数据

    public static class BenchmarkItem implements Serializable {
        @JSONField(name = "benchmark")
        public float benchmark;//	最新基金基准收益率

        /**
         * Cache for getTypeText; it is private and has no annotation or setter, so only
         * getTypeText fills it.
         */
        private String typeText;
        @JSONField(name = "fundtype")
        public String fundtype;//	值为基金类型代码

        /**
         * Maps fundtype to a label on first use and caches it. A null fundtype is treated as ""
         * and falls to the default. Only non-empty labels are kept: for "003" the bond-fund label
         * is stored and returned on later calls, even if fundtype changes later. An unmapped code
         * such as "004" yields "", so the lookup runs again on every call.
         */
        public String getTypeText() {
            if (TextUtils.isEmpty(typeText)) {
                switch (fundtype == null ? "" : fundtype) {
                    case "001":
                        typeText = "股票基金";
                        break;
                    case "002":
                        typeText = "混合基金";
                        break;
                    case "003":
                        typeText = "债券基金";
                        break;
                    case "005":
                        typeText = "货币基金";
                        break;
                    case "007":
                        typeText = "QDII";
                        break;
                    default:
                        typeText = "";
                }
            }
            return typeText;
        }
    }
}
