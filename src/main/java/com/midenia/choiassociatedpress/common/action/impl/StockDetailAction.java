/*
 * Opens StockDetailActivity for the stock_id link parameter through its newIntent factory and adds
 * the incoming bundle as extras. Without stock_id it returns false.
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
 * 打开个股详情页
 */
public class StockDetailAction implements ActionHandler {

    @Override
    public boolean execute(Context act, String url, String scheme, Map<String, String> params, Bundle bundle) {
        if (params != null && params.containsKey("stock_id")) {
            Intent intent = StockDetailActivity.newIntent(act, params.get("stock_id"));
            // Bundle extras go in after newIntent, so a clashing key overrides the value newIntent
            // set.
            intent.putExtras(bundle);

            if(act instanceof Activity){
                act.startActivity(intent);
            }else {
                // NEW_TASK is needed when the context is not an Activity; CLEAR_TOP reuses an
                // existing instance.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                act.startActivity(intent);
            }
            return true;
        }

        return false;
    }

}
