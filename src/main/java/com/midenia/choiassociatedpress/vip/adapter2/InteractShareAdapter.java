package com.midenia.choiassociatedpress.vip.adapter2;

import android.content.Context;
import android.text.TextUtils;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.share.ShareUtils;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.SchemeRouter;
import com.midenia.choiassociatedpress.vip.model.SubscribedArticle;

import platform.social.content.ShareInfo;

/**
 * The interactive platform list that handles its own taps: a reply opens its stock, the share
 * button shares the question and reply as a card.
 */
public class InteractShareAdapter extends InteractAdapter {

    public InteractShareAdapter(final Context context) {
        super(context);
        setListener(new OnInteractListener() {
            @Override
            public void onTextClick(String stockID) {
                if (!TextUtils.isEmpty(stockID)) {
                    SchemeRouter.openUrl("cailianshe://stock_detail?stock_id=" + stockID, context);
                }
            }

            @Override
            public void onItemClick(SubscribedArticle item) {
                if (item == null || CommonUtils.isFastClick()) {
                    return;
                }
                ShareInfo info = new ShareInfo();
                info.setTitle("share_type_interact");
                info.setAuthor(item.jumpUrl);
                info.setSummary(item.stockId);
                info.setTag(item.brief);
                info.setCategory(item.title);
                info.setImageUrl(item.reply);
                info.setTimestamp(item.ctime);
                ShareUtils.getInstance().createParams()
                        .setSlogan(context.getResources().getString(R.string.share_sina_slogen))
                        .setShareListener(new ShareUtils.ShareListener(0, context, ""))
                        .share(context, info, false);
            }
        });
    }
}
