/*
 * Binds a paged list of column entries to a DeepnessPagerView and routes its clicks. Entries
 * flagged as ads report the click and open the ad URL, while other entries are recorded in the
 * Deepness section of SectionPrefs before the article page opens. Column tag clicks either ask the
 * bean's pagerCulomListener for that column or open a subject detail screen, depending on
 * bean.curColumnId. The listener is attached first, then the data and column id are set, and
 * refresh is called last.
 */
package com.midenia.choiassociatedpress.rolling.item;

import android.content.Context;
import android.view.View;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.ads.AdClickReporter;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.SectionPrefs;
import com.midenia.choiassociatedpress.rolling.bean.ColumnBarBean;
import com.midenia.choiassociatedpress.rolling.bean.ColumnListBean;
import com.midenia.choiassociatedpress.rolling.widget.DeepnessPagerView;
import com.midenia.choiassociatedpress.talk.SubjectDetailActivity;

@ItemLayout(layoutRes = R.layout.item_depth_column_pager)
public class ColumnPagerViewHolder extends BaseViewHolder<ColumnListBean> {

    private final Context context;

    public ColumnPagerViewHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
    }

    @Override
    public void bind(final ColumnListBean bean, int position) {
        DeepnessPagerView coPagerView = (DeepnessPagerView) findView(R.id.pager);
        coPagerView.setListener(new DeepnessPagerView.OnPagerItemListener() {
            @Override
            public void onItemClick(int position, ColumnBarBean itemData) {
                if (!CommonUtils.isFastClick()) {
                    if (bean.columnList == null || bean.columnList.get(position) == null) {
                        return;
                    }
                    // An is_ad value above zero marks an ad entry, and its ad field then supplies
                    // the id, the url and the fullScreen flag.
                    if (itemData.is_ad > 0) {
                        AnalyticsTracker.trackAdClick(context, "要闻推荐", "" + itemData.ad.id);
                        AdClickReporter.reportClick(itemData.ad.id + "");

                        if (!itemData.ad.url.isEmpty()) {
                            ActivityNavigator.openFullscreenUrl(context, itemData.ad.url, itemData.ad.fullScreen);
                        }
                    } else {
                        // The contains check keeps the article id from being added twice to the
                        // Deepness section, which RealTimeViewHolder also reads to dim titles of
                        // read articles.
                        if (!SectionPrefs.getInstance().containsInSection(itemData.article_id + "", SectionPrefs.Section.Deepness)) {
                            SectionPrefs.getInstance().addItem(SectionPrefs.Section.Deepness, itemData.article_id + "");
                        }
                        ActivityNavigator.openConsultDeepnessPage(context, String.valueOf(itemData.article_id));
                    }
                }
            }

            @Override
            public void onColumnTagClick(int position, int columnId, String columnName) {
                if (!CommonUtils.isFastClick()) {
                    // With curColumnId 1000, the tag click stays in the list and passes the tapped
                    // columnId to pagerCulomListener. Any other id opens SubjectDetailActivity for
                    // that column.
                    if (bean.curColumnId == 1000) {
                        bean.pagerCulomListener.requestPage(columnId);
                    } else {
                        SubjectDetailActivity.showActivity(context, columnId + "");
                    }
                }
            }
        });
        // Both the data and the column id are in place before refresh runs.
        coPagerView.setupData(bean.columnList);
        coPagerView.setColumnId(bean.curColumnId);
        coPagerView.refresh();
    }

}
