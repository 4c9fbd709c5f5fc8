/*
 * Opens QuotationDetailActivity for the plate_id link parameter, passing it as the
 * quotation_detail_blockid extra together with the incoming bundle. Without plate_id it returns
 * false.
 */
package com.midenia.choiassociatedpress.common.action.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.midenia.choiassociatedpress.common.action.ActionHandler;
import com.midenia.choiassociatedpress.quotation.QuotationDetailActivity;

import java.util.Map;

/**
 * 打开板块详情页
 */
public class PlateDetailAction implements ActionHandler {

    @Override
    public boolean execute(Context act, String url, String scheme, Map<String, String> params, Bundle bundle) {
        if (params != null && params.containsKey("plate_id")) {
            String plate_id = params.get("plate_id");
            Intent intent = new Intent(act, QuotationDetailActivity.class);
            intent.putExtra("quotation_detail_blockid", plate_id);
            // Bundle extras are copied after the block id, so a bundle entry named
            // quotation_detail_blockid would replace plate_id.
            intent.putExtras(bundle);
            
            if(act instanceof Activity){
                act.startActivity(intent);
            }else {
                // Non-Activity contexts need NEW_TASK to start a screen; CLEAR_TOP reuses an
                // existing instance.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                act.startActivity(intent);
            }
            return true;
        }

        return false;
    }

}
