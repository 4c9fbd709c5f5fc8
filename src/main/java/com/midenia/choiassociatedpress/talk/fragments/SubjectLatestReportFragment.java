/*
 * Lists a subject's latest articles from the SubjectDetail in the arguments, with an optional
 * pinned top article first, and pages in more through TalkApi when the user reaches the end.
 * onCreateView registers on the EventBus, marks the top article, binds the RecyclerView and
 * adapter, then fills the list. bindViews must run before lazyLoad, because lazyLoad uses
 * refreshLayout and adapter. The items list is shared by the adapter and both network callbacks.
 * An EmptyTalkBeanTwo event triggers a one-time fetch of interest topics, which are inserted as
 * the second row. A CountState with value 1 drops all loaded data.
 */
package com.midenia.choiassociatedpress.talk.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.MultiTypeAdapter;
import com.midenia.choiassociatedpress.common.net.callback.ListCallback;
import com.midenia.choiassociatedpress.common.error.BaseResult;
import com.midenia.choiassociatedpress.common.poller.IndexQuotePoller;
import com.midenia.choiassociatedpress.common.widget.RefreshLoadingLayout;
import com.midenia.choiassociatedpress.main.base.BaseFragment;
import com.midenia.choiassociatedpress.talk.TalkApi;
import com.midenia.choiassociatedpress.talk.holder.ArticleHolder;
import com.midenia.choiassociatedpress.talk.holder.DividerDecoration;
import com.midenia.choiassociatedpress.talk.holder.InterestHolder;
import com.midenia.choiassociatedpress.talk.holder.LoadMoreHolder;
import com.midenia.choiassociatedpress.talk.model.EmptyTalkBeanTwo;
import com.midenia.choiassociatedpress.talk.model.SubjectDetail;
import com.midenia.choiassociatedpress.talk.model.SubjectInterestItem;
import com.midenia.choiassociatedpress.talk.model.SubjectListHolder;
import com.midenia.choiassociatedpress.talk.state.CountState;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SubjectLatestReportFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private MultiTypeAdapter<Object> adapter;
    private RefreshLoadingLayout refreshLayout;
    private List<Object> items;
    private SubjectDetail detail;
    private SubjectListHolder hotTopics;
    /**
     * Article id of the pinned top article, or 0 when there is none; it is sent with every page
     * request.
     */
    private int topArticleId;
    /**
     * Lets loadTopics run only on the first EmptyTalkBeanTwo event.
     */
    private boolean firstLoad = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_subject_latest_report, container, false);

        EventBus.getDefault().register(this);

        Bundle args = getArguments();
        if (args != null) {
            detail =  (SubjectDetail) args.getSerializable("subject_detail_latest_key");
            if (detail != null) {
                SubjectDetail.DetailArticle article = detail.top_article;
                // An article_id of 0 counts as no top article.
                if (article != null && article.article_id != 0) {
                    article.isTop = true;
                    topArticleId = article.article_id;
                }
            }
        }

        bindViews(rootView);
        lazyLoad();

        return rootView;
    }

    public static SubjectLatestReportFragment newInstance(Bundle bundle) {
        SubjectLatestReportFragment fragment = new SubjectLatestReportFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds a fresh items list of the top article, if any, followed by detail.articles, gives it
     * to the adapter and ends the loading state. For example, a top article plus 10 articles gives
     * 11 rows.
     */
    private void lazyLoad() {
        if (detail != null) {
            refreshLayout.setVisibility(View.VISIBLE);
            items = new ArrayList<>();
            SubjectDetail.DetailArticle topArticle = detail.top_article;
            if (topArticle !=null && topArticle.article_id != 0) {
                topArticle.isTop = true;
                items.add(topArticle);
            }
            if (detail.articles != null) {
                items.addAll(detail.articles);
            }
            if (items != null) {
                adapter.setItems(items);
                refreshLayout.refreshSuccess();
            }
        }
    }

    private void bindViews(View rootView) {
        refreshLayout = (RefreshLoadingLayout) rootView.findViewById(R.id.refresh_loading_layout);
        // Pull-to-refresh is off; only load-more is used.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new RefreshLoadingLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        recyclerView = refreshLayout.getRecyclerView();
        recyclerView.addItemDecoration(new DividerDecoration(getActivity()));
        // Every DetailArticle is drawn with ArticleHolder. Any other item, here the
        // SubjectListHolder that loadTopics inserts, is drawn with InterestHolder.
        adapter = new MultiTypeAdapter<Object>() {
            @NonNull
            @Override
            public Class<? extends BaseViewHolder> getViewHolderClass(Object item, int viewType) {
                if (item instanceof SubjectDetail.DetailArticle) {
                    return ArticleHolder.class;
                } else {
                    return InterestHolder.class;
                }
            }
        };
        adapter.setLoadMoreEnabled(true);
        adapter.setLoadMoreHolderClass(LoadMoreHolder.class);
        refreshLayout.setAdapter(adapter);

        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * Pages from the last row, using its article_time as the cursor. If the last row is not an
     * article, load-more ends without a request. For example, one article plus topics makes the
     * topics row last, because loadTopics appends it when there is only one row.
     */
    private void loadMore() {
        if (detail == null) {
            return;
        }
        if (items == null || items.size() == 0) {
            return;
        }
        Object o = items.get(items.size() - 1);
        if (!(o instanceof SubjectDetail.DetailArticle)) {
            refreshLayout.finishLoadMore();
            return;
        }
        SubjectDetail.DetailArticle article = (SubjectDetail.DetailArticle) o;

        // Asks for the next page of this subject, starting from the last article's time and
        // passing topArticleId.
        TalkApi.getSubjectArticles(String.valueOf(detail.id),
                article.article_time + "",
                topArticleId,
                new ListCallback<SubjectDetail.DetailArticle>() {

                    @Override
                    public void onSuccess(@NonNull ArrayList<SubjectDetail.DetailArticle> data) {
                        // An empty page marks the end of the list and turns further load-more off;
                        // onError does the same.
                        if (data.size() > 0) {
                            items.addAll(data);
                            adapter.notifyDataSetChanged();
                            refreshLayout.finishLoadMore();
                        } else {
                            refreshLayout.finishLoadMoreNoMore();
                        }
                    }

                    @Override
                    protected void onError(BaseResult baseResult) {
                        refreshLayout.finishLoadMoreNoMore();
                    }
                });
    }

    /**
     * Fetches the subject's interest topics; a non-null hotTopics blocks repeat requests until a
     * CountState event clears it.
     */
    private void loadTopics() {
        if (hotTopics == null && detail != null) {
            TalkApi.getSubjectInterest(String.valueOf(detail.id), new ListCallback<SubjectInterestItem>() {
                @Override
                public void onSuccess(@NonNull ArrayList<SubjectInterestItem> data) {
                    if (data.size() > 0 && items != null) {
                        hotTopics = new SubjectListHolder();
                        hotTopics.list = data;
                        // Inserts the topics at index 1 so they follow the first row; with zero or
                        // one rows they are appended. For example, 5 rows become 6, with the
                        // topics at position 1.
                        if (items.size() > 1) {
                            items.add(1, hotTopics);
                        } else {
                            items.add(hotTopics);
                        }

                        adapter.setItems(items);
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the shared IndexQuotePoller interval to 10000 each time this fragment resumes.
        IndexQuotePoller.getInstance().setInterval(10000);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(EmptyTalkBeanTwo empty) {
        if (firstLoad) {
            loadTopics();
            firstLoad = false;
        }
    }

    /**
     * A value of 1 resets the fragment: with detail null, both loadMore and loadTopics return
     * without requesting, and the cleared hotTopics no longer blocks a topics fetch.
     */
    public void onEventMainThread(CountState countState) {
        if (countState.value == 1) {
            detail = null;
            hotTopics = null;
            if (items != null) {
                items.clear();
            }
        }
    }
}
