/*
 * Shows a paged list of an album's videos, fetched through ConsultApi.getRecommendVideos and
 * rendered by a SingleTypeAdapter over the shared items list. The factory methods put the album
 * id, and optionally a video id, into the arguments, and onCreate reads them back. onCreateView
 * builds the refresh layout once and starts the first load when an album id is set. Refresh resets
 * page to 0 before loading, load-more loads the next page, and onAlbumChanged switches album and
 * reloads. The page counter is advanced before each request and stepped back on error, so every
 * listener and callback shares it.
 */
package com.midenia.choiassociatedpress.famous.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.SingleTypeAdapter;
import com.midenia.choiassociatedpress.common.error.BaseResult;
import com.midenia.choiassociatedpress.common.net.callback.ListCallback;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.common.widget.RefreshLoadingLayout;
import com.midenia.choiassociatedpress.consult.model.VideoPlayDetail;
import com.midenia.choiassociatedpress.consult.ConsultApi;
import com.midenia.choiassociatedpress.famous.album.Video;
import com.midenia.choiassociatedpress.famous.item.VideoViewHolder;
import com.midenia.choiassociatedpress.main.base.BaseFragment;

import java.util.ArrayList;

/**
 * 视频列表Fragment
 */
public class VideosListFragment extends BaseFragment {
    /**
     * Backing list shared by reference with the adapter, so changes here appear after
     * notifyDataSetChanged.
     */
    private ArrayList<Video> items = new ArrayList<>();
    private SingleTypeAdapter<Video> adapter = new SingleTypeAdapter<>(VideoViewHolder.class, items);
    private RefreshLoadingLayout refreshLayout;
    private String albumId;

    /**
     * Last page requested, counted from 1 once a request is sent; 0 means nothing is loaded yet,
     * so the next lazyLoad asks for page 1.
     */
    private int page;

    private String videoId;
    public static VideosListFragment newInstance(String albumId) {
        Bundle bundle = new Bundle();
        VideosListFragment fragment = new VideosListFragment();
        bundle.putString("albumId", albumId);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static VideosListFragment newInstanceWithVideo(String albumId, String videoId){
        Bundle bundle = new Bundle();
        VideosListFragment fragment = new VideosListFragment();
        bundle.putString("albumId", albumId);
        bundle.putString("video_id", videoId);
        // The video id is also put straight on the adapter as an extra, so item holders can read
        // it before any load.
        fragment.adapter.putExtra("video_id", videoId);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            albumId = arguments.getString("albumId");
            videoId = arguments.getString("video_id");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is built only on the first call; later calls return the same layout with its
        // listeners and items, without reloading.
        if (refreshLayout == null) {
            refreshLayout = new RefreshLoadingLayout(getActivity());
            refreshLayout.setEmptyView(inflater.inflate(R.layout.item_famous_video_empty, null));
            // Pull refresh is disabled, but the listener below still resets page to 0 before
            // loading if the layout fires a refresh.
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setOnRefreshListener(new RefreshLoadingLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    page = 0;
                    lazyLoad();
                }
            });

            refreshLayout.setOnLoadMoreListener(new RefreshLoadingLayout.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    lazyLoad();
                }
            });
            adapter.setLoadMoreEnabled(true);
            refreshLayout.setAdapter(adapter);
            // The first load is started through retry() only when an album id is present.
            if (!StringUtils2.isBlank(albumId)) {
                refreshLayout.retry();
            }
        }

        return refreshLayout;
    }

    /**
     * Switches to the played video's album and reloads from page 1. The video id extra stays on
     * the adapter only when the user is logged in, has purchased, and has a non-blank play auth;
     * otherwise it is removed.
     */
    public void onAlbumChanged(VideoPlayDetail videoPlayDetail){
        page = 0;
        // String concatenation turns albumID into text, for example 42 becomes "42".
        albumId = videoPlayDetail.albumID+"";
        if (videoPlayDetail.isLogin && videoPlayDetail.isPurchase && !StringUtils2.isBlank(videoPlayDetail.playAuth) ){
            adapter.putExtra("video_id", videoId);
        }else {
            adapter.removeExtra("video_id");
        }
        lazyLoad();
    }

    // 获取列表数据
    private void lazyLoad() {
        if (refreshLayout != null) {
            // An album id of "0" ends the refresh at once with no request, and page is left
            // untouched.
            if (!TextUtils.isEmpty(albumId) && "0".equals(albumId)) {
                refreshLayout.refreshSuccess();
                return;
            }

            // Incremented before the request so the callback can tell the first page from
            // load-more; after a refresh sets 0, this request is page 1.
            page++;
            ConsultApi.getRecommendVideos("" + albumId, "" + page, new ListCallback<Video>() {
                @Override
                public void onSuccess(@NonNull ArrayList<Video> datas) {
                    int size = datas.size();
                    // An empty first page clears items and ends the refresh. An empty later
                    // page falls through and ends load-more with no more data.
                    if (datas.size() == 0 && page == 1) {
                        items.clear();
                        adapter.notifyDataSetChanged();
                        refreshLayout.refreshSuccess();
                        refreshLayout.setState(2);
                    } else {
                        // Page 1 replaces the list, and later pages append to it.
                        if (page == 1) {
                            items.clear();
                        }
                        if (datas.size() > 0) {
                            items.addAll(datas);
                        }
                        adapter.notifyDataSetChanged();
                        if (page == 1) {
                            refreshLayout.refreshSuccess();
                        } else if (size > 0) {
                            refreshLayout.finishLoadMore();
                        } else {
                            refreshLayout.finishLoadMoreNoMore();
                        }
                    }
                }

                @Override
                protected void onError(BaseResult baseResult) {
                    super.onError(baseResult);
                    // With nothing shown, the whole refresh fails; otherwise only the load-more
                    // fails and the loaded items stay.
                    if (items.size() == 0) {
                        refreshLayout.refreshFailed();
                    } else {
                        refreshLayout.finishLoadMoreError();
                    }
                    // Undoes the increment so the next attempt asks for the same page, e.g. a
                    // failed page 3 leaves page at 2.
                    page--;
                }
            });
        }
    }
}
