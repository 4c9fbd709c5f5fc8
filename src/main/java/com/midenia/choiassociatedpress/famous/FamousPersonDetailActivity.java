/*
 * Shows one expert's page: a Topic header row followed by a paged list of Album rows, all held in
 * one mixed adapter list. The first loadExpert call fills the header, the share fields and the
 * first page. Later calls come from load-more and pass lastId, the sortScore of the last album
 * received, to get the next page. Scrolling the list drives updateHeader, which fades in the title
 * bar and swaps the icons. When the screen opens offline, a load-failed view lets the user retry
 * from the first page.
 */
package com.midenia.choiassociatedpress.famous;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.MultiTypeAdapter;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.common.util.DeviceUtils;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.share.HiddenShareActivity;
import com.midenia.choiassociatedpress.common.share.ShareUtils;
import com.midenia.choiassociatedpress.common.widget.RefreshLoadingLayout;
import com.midenia.choiassociatedpress.consult.ConsultApi;
import com.midenia.choiassociatedpress.famous.album.Album;
import com.midenia.choiassociatedpress.famous.album.Topic;
import com.midenia.choiassociatedpress.famous.item.AlbumViewHolder;
import com.midenia.choiassociatedpress.famous.item.PersonDetailViewHolder;
import com.midenia.choiassociatedpress.main.MainTabActivity;
import com.midenia.choiassociatedpress.main.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import platform.util.NetworkUtil;

public class FamousPersonDetailActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Read once from the launch intent and sent with every page request.
     */
    private String expertId;
    private RefreshLoadingLayout refreshLayout;
    private MultiTypeAdapter<Object> adapter;
    private List<Object> items;
    /**
     * Paging cursor. It is empty for the first page, then holds the sortScore of the last album
     * added, and is reset to empty before a fresh load.
     */
    private String lastId = "";
    private ImageView backButton;
    private ImageView shareButton;
    private TextView titleText;
    private RelativeLayout titleLayout;
    private ImageView shareIcon;
    private ImageView backIcon;
    /**
     * Status bar plus 44dp, in pixels. The list scroll offset is divided by it to get header
     * progress.
     */
    private int headerHeight;
    private RelativeLayout emptyLayout;
    /**
     * The four share fields are set only on a successful first load that is not closed with status
     * 2. The share button reads them.
     */
    private String shareUrl;
    private String shareImage;
    private String shareContent;
    private String shareTitle;


    @Override
    protected boolean isSingle() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_famous_person_detail);
        headerHeight = DeviceUtils.getStatusBarHeight(this) + DensityUtils.dp2px(this, 44.0F);
        // Order matters: views are bound before setupLoadFailed and setupList use them, and the
        // first load runs last, once the adapter and load-more listener exist.
        readExpertId();
        bindViews();
        setupLoadFailed();
        setupList();
        loadExpert(true);
    }

    private void readExpertId() {
        expertId = getIntent().getStringExtra("expertId");
    }

    private void loadExpert(final boolean refresh) {
        // refresh true means the first page with the header. false means the next page after
        // lastId.
        ConsultApi.getExpertAlbums(expertId, lastId, new ResultCallback2<Topic>() {
            @Override
            public void onSuccess(@NonNull Topic topic) {
                if (refresh) {
                    // status 2: the expert page is no longer available
                    if (topic.status == 2) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        shareIcon.setVisibility(View.GONE);
                        shareButton.setVisibility(View.GONE);
                        backButton.setImageResource(R.drawable.arrow_white);
                        backIcon.setImageResource(R.drawable.arrow_white);
                        refreshLayout.refreshSuccess();
                        return;
                    }
                    shareTitle = topic.name;
                    shareUrl = topic.shareUrl; shareImage = topic.shareImg; shareContent = topic.descr;
                    // The topic is added before its albums, so it becomes the header row ahead of
                    // them.
                    items.add(topic);
                    addItems(topic.albumList);
                    refreshLayout.refreshSuccess();
                    // Items are handed to the adapter only here. Later pages grow the same list
                    // and just notify.
                    adapter.setItems(items);
                } else {
                    // A missing or empty page ends paging with finishLoadMoreNoMore. The adapter
                    // is notified in both cases.
                    if (topic.albumList != null && topic.albumList.size() > 0) {
                        addItems(topic.albumList);
                        refreshLayout.finishLoadMore();
                    }else {
                        refreshLayout.finishLoadMoreNoMore();
                    }
                    adapter.notifyDataSetChanged();
                }
                // Skipped for a status 2 page because of the early return above.
                titleText.setText(topic.name);
            }
        });

    }

    /**
     * Same thresholds as the album screen, but it fades the whole title layout. Below 0.5, the
     * separate overlay back and share icons stay visible. From 0.5 up, and once fully scrolled,
     * they are hidden and only the title bar buttons remain.
     */
    private void updateHeader(float progress) {
        if (progress < 1) {
            titleLayout.setAlpha(progress);
            if (progress < 0.5f) {
                backButton.setImageResource(R.drawable.arrow_white_common);
                shareButton.setImageResource(R.drawable.hollow_share_icon);
                backIcon.setVisibility(View.VISIBLE);
                shareIcon.setVisibility(View.VISIBLE);
            } else {
                backButton.setImageResource(R.drawable.arrow_white);
                shareButton.setImageResource(CommonUtils.selectByThemeInt(R.drawable.hollow_share_icon, R.drawable.hollow_share_grey_icon));
                backIcon.setVisibility(View.GONE);
                shareIcon.setVisibility(View.GONE);
            }
        } else {
            titleLayout.setAlpha(1f);
            backButton.setImageResource(R.drawable.arrow_white);
            shareButton.setImageResource(CommonUtils.selectByThemeInt(R.drawable.hollow_share_icon, R.drawable.hollow_share_grey_icon));
            backIcon.setVisibility(View.GONE);
            shareIcon.setVisibility(View.GONE);
        }
    }

    private void addItems(List<Album> titleList) {
        // Every album shown here is marked not purchased before it is added. The cursor moves only
        // when the page has items, e.g. a page whose last album has sortScore "87" makes the next
        // request send "87".
        if (titleList != null && titleList.size() > 0) {
            for (int i = 0; i < titleList.size(); i++){
                titleList.get(i).purchased = false;
            }
            items.addAll(titleList);
            lastId = titleList.get(titleList.size() - 1).sortScore;
        }
    }

    private void setupList() {
        items = new ArrayList<>();
        adapter = new MultiTypeAdapter<Object>() {
            @NonNull
            @Override
            public Class<? extends BaseViewHolder> getViewHolderClass(Object item, int position) {
                // Only Topic and Album objects are ever added to items. Any other type returns
                // null.
                if (item instanceof Topic) {
                    return PersonDetailViewHolder.class;
                } else if (item instanceof Album) {
                    return AlbumViewHolder.class;
                }
                return null;
            }
        };
        // Pull-to-refresh is off. Loading beyond the first page happens only through load-more.
        refreshLayout.setEnableRefresh(false);
        adapter.setLoadMoreEnabled(true);
        refreshLayout.setAdapter(adapter);
        refreshLayout.setOnLoadMoreListener(new RefreshLoadingLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadExpert(false);
            }
        });
    }

    private void bindViews(){
        shareIcon = (ImageView) findViewById(R.id.share_tv);
        backIcon = (ImageView) findViewById(R.id.back_tv);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        refreshLayout = (RefreshLoadingLayout) findViewById(R.id.recycler_view);
        backButton = (ImageView) findViewById(R.id.iv_back);
        shareButton = (ImageView) findViewById(R.id.iv_share);
        emptyLayout = (RelativeLayout) findViewById(R.id.not_data_layout);
        backButton.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        refreshLayout.retry();
        refreshLayout.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Uses the list's own scroll offset instead of an app bar. For example, 102px
                // scrolled with headerHeight 204 gives progress 0.5.
                float progress = Math.abs(refreshLayout.getRecyclerView().computeVerticalScrollOffset()) / (float) headerHeight;
                updateHeader(progress);
            }
        });
    }

    private void setupLoadFailed() {
        final LinearLayout layoutLoadFailed = (LinearLayout) findViewById(R.id.layout_load_failed);
        // Network is checked once at creation. When offline, the failed layout is shown with white
        // arrows so the buttons stay visible.
        if (NetworkUtil.isNetworkAvailable(this)) {
            layoutLoadFailed.setVisibility(View.GONE);
        } else {
            backButton.setImageResource(R.drawable.arrow_white);
            backIcon.setImageResource(R.drawable.arrow_white);
            layoutLoadFailed.setVisibility(View.VISIBLE);
        }
        layoutLoadFailed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastClick()) {
                    // Retry acts only when a network is available. It clears the cursor, so the
                    // first page and header load again.
                    if (NetworkUtil.isNetworkAvailable(FamousPersonDetailActivity.this)) {
                        layoutLoadFailed.setVisibility(View.GONE);
                        lastId = "";
                        loadExpert(true);

                    }
                }
            }
        });
    }

    public static void showActivity(Context context, String expertId) {
        Intent intent = new Intent(context, FamousPersonDetailActivity.class);
        intent.putExtra("expertId", expertId);
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            // The title bar arrow and the overlay arrow share one handler.
            case R.id.back_tv:
                onBackPressed();
                break;
            case R.id.iv_share:
                // On Android P or newer, for one manufacturer only, a helper activity is started
                // before the share sheet.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P && "HUAWEI".equals(DeviceUtils.getManufacturer())){
                    startActivity(new Intent(FamousPersonDetailActivity.this, HiddenShareActivity.class));
                }
                ShareUtils.getInstance().createParams()
                        .setTitle(shareTitle)
                        .setContent(shareContent)
                        .setImage(shareImage)
                        .setUrl(shareUrl)
                        .setListener(new ShareUtils.ShareListener(0, FamousPersonDetailActivity.this, "名家视频"))
                        .share(FamousPersonDetailActivity.this);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the normal back handling, if this was the only activity in its task, the main tab
        // screen is started so the user stays in the app.
        if (isTaskRoot()) {
            Intent intent = new Intent(this, MainTabActivity.class);
            startActivity(intent);
        }
        finish();
    }
}
