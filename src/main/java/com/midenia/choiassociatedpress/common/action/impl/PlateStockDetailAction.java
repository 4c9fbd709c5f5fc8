/*
 * Opens StockDetailActivity for the plate_id link parameter through its newIntent factory, and
 * returns false when plate_id is missing. It reads the same parameter as PlateDetailAction but
 * opens the stock detail screen instead of QuotationDetailActivity.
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
 * 打开概念/行业/板块详情页
 */
public class PlateStockDetailAction implements ActionHandler {

    @Override
    public boolean execute(Context act, String url, String scheme, Map<String, String> params, Bundle bundle) {
        if (params != null && params.containsKey("plate_id")) {
            Intent intent = StockDetailActivity.newIntent(act, params.get("plate_id"));
            // Bundle extras are merged after newIntent, so matching keys override the values
            // newIntent set.
            intent.putExtras(bundle);

            if(act instanceof Activity){
                act.startActivity(intent);
            }else {
                // Outside an Activity, NEW_TASK is required to start the screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                act.startActivity(intent);
            }
            return true;
        }

        return false;
    }

}
