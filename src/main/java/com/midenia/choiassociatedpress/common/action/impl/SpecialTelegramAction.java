/*
 * Opens a web address carried inside a special telegram link in an external browser, using an
 * ACTION_VIEW intent. It returns true only after starting that intent for an http or https target,
 * and false otherwise.
 */
package com.midenia.choiassociatedpress.common.action.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.midenia.choiassociatedpress.common.action.ActionHandler;

import java.util.Map;

/**
 * 特快专用详情页
 */
public class SpecialTelegramAction implements ActionHandler {
    @Override
    public boolean execute(Context act, String url, String scheme, Map<String, String> params, Bundle bundle) {
        // browser_url only gates the call. The target is read again from the raw url, so
        // everything after the prefix, including any later & parameters, is kept as is without
        // decoding.
        if (params != null && params.containsKey("browser_url")) {
            // A url shorter than the prefix, a null url, or a failing startActivity throws, and
            // the catch turns that into false.
            try {
                // 去掉固定前缀，剩余部分即为要在浏览器中打开的地址
                String target = url.substring("newsportal://special_telegram_detail?browser_url=".length());
                Uri content_url = Uri.parse(target);
                String targetScheme = content_url.getScheme();
                // Other schemes, or no scheme at all, are rejected. The check ignores case, so
                // HTTPS passes while a file scheme returns false.
                if (!"http".equalsIgnoreCase(targetScheme) && !"https".equalsIgnoreCase(targetScheme)) {
                    return false;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(content_url);
                act.startActivity(intent);
                return true;
            } catch (Exception e) {

            }
        }

        return false;
    }
}
