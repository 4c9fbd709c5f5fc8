/*
 * Lists news articles for one security, with items, code, context and adapter coming from
 * BaseContentProvider. refresh asks for the newest page with PULL_DOWN and replaces the items.
 * loadMore sends the operation_time of the last item as a cursor with PULL_UP_TO_LOAD_MORE and
 * appends what comes back. After either request succeeds the adapter is notified, and in onFinish
 * it is told to call refreshPullList. Rows are InfoListItemView instances: tapping the item or its
 * comment opens the article's scheme link, and the share action builds share parameters from the
 * article.
 */
package com.midenia.choiassociatedpress.quotation.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.midenia.choiassociatedpress.common.network.PullDirection;
import com.midenia.choiassociatedpress.common.net.callback.DataCallback;
import com.midenia.choiassociatedpress.common.share.HiddenShareActivity;
import com.midenia.choiassociatedpress.common.share.ShareUtils;
import com.midenia.choiassociatedpress.common.util.DeviceUtils;
import com.midenia.choiassociatedpress.common.util.SchemeRouter;
import com.midenia.choiassociatedpress.consult.model.ArticleDetail;
import com.midenia.choiassociatedpress.quotation.QuotationApi;
import com.midenia.choiassociatedpress.quotation.SecurityType;
import com.midenia.choiassociatedpress.quotation.bean.ConsultList;
import com.midenia.choiassociatedpress.quotation.widget.InfoListItemView;

import rx.functions.Action1;

public class InfoItemsProvider extends BaseContentProvider<ArticleDetail> {

    /**
     * Sent along with code on every list request.
     */
    private SecurityType quotation;

    public InfoItemsProvider(Context context, StockContentAdapter adapter, String code, SecurityType quotation) {
        super(context, adapter, code);
        this.quotation = quotation;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InfoListItemView infoListItemView;
        if (convertView == null || !(convertView instanceof InfoListItemView)) {
            infoListItemView = new InfoListItemView(context);
        } else {
            infoListItemView = (InfoListItemView) convertView;
        }
        // Binds the article at position, so position must index into items.
        infoListItemView.set(items.get(position));

        // The handlers are assigned again on every bind, so a recycled view always carries this
        // provider's actions. Item clicks and comment clicks run the same action.
        infoListItemView.onItemClick = schemaClickAction;
        infoListItemView.onCommentClick = schemaClickAction;
        infoListItemView.onShareClick = shareAction;

        return infoListItemView;
    }


    /**
     * Reads the article back from the view at click time, so a recycled row opens the article it
     * shows now. When the view holds no article, nothing happens.
     */
    Action1<InfoListItemView> schemaClickAction = new Action1<InfoListItemView>() {
        @Override
        public void call(InfoListItemView infoListItemView) {
            openSchema(infoListItemView);
        }

        public void openSchema(InfoListItemView infoListItemView) {
            ArticleDetail article = infoListItemView.get();
            if (article != null) {
                SchemeRouter.openUrl(article.schema,context);
            }
        }
    };

    Action1<InfoListItemView> shareAction = new Action1<InfoListItemView>() {
        @Override
        public void call(InfoListItemView infoListItemView) {
            share(infoListItemView);
        }

        public void share(InfoListItemView infoListItemView) {
            ArticleDetail article = infoListItemView.get();
            if (article != null) {
                // On Huawei devices with Android 9+ a hidden helper activity is started before sharing
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && "HUAWEI".equals(DeviceUtils.getManufacturer())){
                    // The helper activity is started and the share goes ahead at once, without
                    // waiting for that activity.
                    context.startActivity(new Intent(context, HiddenShareActivity.class));
                }

                // An empty or null brief falls back to the title. For example, brief "" and title
                // "A" give the description "A".
                String brief = TextUtils.isEmpty(article.brief) ? article.title : article.brief;
                ShareUtils.getInstance().createParams()
                        .setTitle(article.title)
                        .setImageUrl(article.shareImg)
                        .setDescription(brief)
                        .setUrl(article.shareurl)
                        .setListener(new ShareUtils.ShareListener(0,context))
                        .share(context);
            }
        }
    };

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public PullToRefreshBase.Mode getPullMode() {
        // Pulling is allowed only from the end of the list.
        return PullToRefreshBase.Mode.PULL_FROM_END;
    }

    @Override
    public void refresh() {
        // Cursor 0 with PULL_DOWN fetches the newest page, and on success it replaces whatever was
        // listed before.
        QuotationApi.getRefreshedList(code, quotation, 0, PullDirection.PULL_DOWN, new DataCallback<ConsultList>() {
            @Override
            public void onSuccess(@NonNull ConsultList consultList) {
                setItems(consultList.list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                // refreshPullList is called from onFinish rather than onSuccess, so it runs
                // whenever DataCallback calls onFinish, not only after data has arrived.
                super.onFinish();
                adapter.refreshPullList();
            }
        });
    }

    @Override
    public void loadMore() {
        // An empty list sends 1 as the cursor. Otherwise the last item's operation_time is sent;
        // for example, a last item with operation_time 1500 asks for the page after 1500.
        long modifyTime = items.size() == 0 ? 1 : items.get(items.size() - 1).operation_time;
        QuotationApi.getRefreshedList(code, quotation, modifyTime, PullDirection.PULL_UP_TO_LOAD_MORE, new DataCallback<ConsultList>() {
            @Override
            public void onSuccess(@NonNull ConsultList consultList) {
                // The new page is appended after the existing items, in the order the server
                // returned it.
                addItems(consultList.list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                adapter.refreshPullList();
            }
        });
    }
}
