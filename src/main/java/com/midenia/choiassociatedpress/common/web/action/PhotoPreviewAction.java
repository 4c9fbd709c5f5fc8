package com.midenia.choiassociatedpress.common.web.action;

import android.content.Context;
import android.content.Intent;

import com.midenia.choiassociatedpress.common.network.UrlParser;
import com.midenia.choiassociatedpress.common.photoviewpager.PhotoViewPagerActivity;
import com.midenia.choiassociatedpress.common.photoviewpager.PhotoViewerState;
import com.midenia.choiassociatedpress.common.web.WebViewHelper;

import java.util.Arrays;
import java.util.List;

import platform.util.NumberUtil;

public class PhotoPreviewAction extends WebAction {

    /**
     * Defaults to true; the one-argument constructor overrides it.
     */
    private boolean canSavePic = true;

    public PhotoPreviewAction() {
    }

    public PhotoPreviewAction(Boolean canSavePic) {
        this.canSavePic = canSavePic;
    }

    @Override
    public boolean accepts(UrlParser url) {
        return url.getScheme().equals("cailianshe") && url.getHost().equals("imgclick");
    }

    @Override
    public void execute(final WebViewHelper helper, UrlParser url) {
        // -1 is the fallback for a missing or unparsable index, and it aborts the preview.
        final int indexStart = NumberUtil.parseIntOrDefault(url.getQueryParamOrDefault("index", ""), -1);
        if (indexStart == -1) {
            return;
        }
        String picUrls = url.getQueryParamOrDefault("urls", "");
        // For example, urls=a.jpg,b.jpg gives two entries, while an empty parameter gives a single
        // empty entry.
        String[] picUrlList = picUrls.split(",");
        if (picUrlList.length == 0) {
            return;
        }
        List<String> list = Arrays.asList(picUrlList);
        // The URL list travels through this singleton, not the intent; clearing it first keeps an
        // earlier preview's photos out of the list.
        PhotoViewerState.getInstance().clear();
        PhotoViewerState.getInstance().urls.addAll(list);

        Context context = helper.getWebView().getContext();
        Intent intent = new Intent(context, PhotoViewPagerActivity.class);
        intent.putExtra("canSavePic", canSavePic);
        intent.putExtra("bitmaps_index", indexStart);
        context.startActivity(intent);
    }

    @Override
    public boolean acceptsUrl(String url) {
        return false;
    }

    @Override
    public void handleUrl(Context context, String url) {

    }
}
