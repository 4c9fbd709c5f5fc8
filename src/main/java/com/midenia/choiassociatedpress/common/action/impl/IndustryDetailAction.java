/*
 * Opens the stock detail screen for a concept or industry id. The industry_id parameter goes to
 * StockDetailActivity.newIntent, the same screen that stock_id and plate_id links use. When the id
 * is absent, nothing opens and the method returns false.
 */
package com.midenia.choiassociatedpress.common.action.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.midenia.choiassociatedpress.common.action.ActionHandler;
import com.midenia.choiassociatedpress.quotation.StockDetailActivity;

import java.util.Map;

/**
 * 打开概念/行业详情页
 */
public class IndustryDetailAction implements ActionHandler {

    @Override
    public boolean execute(Context act, String url, String scheme, Map<String, String> params, Bundle bundle) {
        if (params != null && params.containsKey("industry_id")) {
            Intent intent = StockDetailActivity.newIntent(act, params.get("industry_id"));
            // Extras are merged after newIntent, so a bundle key equal to one that newIntent set
            // replaces that value.
            intent.putExtras(bundle);

            if(act instanceof Activity){
                act.startActivity(intent);
            }else {
                // Outside an Activity the start needs NEW_TASK; CLEAR_TOP reuses an existing
                // instance.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                act.startActivity(intent);
            }
            return true;
        }

        return false;
    }
}
