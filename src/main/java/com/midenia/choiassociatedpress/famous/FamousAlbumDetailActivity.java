/*
 * Shows one paid video album. It reads the album id from the launching intent, builds three
 * fragment pages behind a tab strip, and fetches the album with loadAlbum, whose callbacks switch
 * between the loading, error and content views. On success, bindAlbum fills the header and hands
 * the album to the detail and comment pages. It shows a purchase bar only for an unpurchased,
 * priced album. Collapsing the app bar drives updateHeader, which fades in the title and swaps the
 * icons. While the activity is registered with EventBus (from onCreate until onDestroy), two
 * holder event types trigger a fresh load.
 */
package com.midenia.choiassociatedpress.famous;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.UserLoginActivity;
import com.midenia.choiassociatedpress.account.common.IntHolder;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import platform.push.util.ToastUtils;
import com.midenia.choiassociatedpress.common.error.BaseResult;
import com.midenia.choiassociatedpress.common.error.ResultPayload;
import com.midenia.choiassociatedpress.common.network.UrlBuilder;
import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.famous.adapters.FamousVideoAdapter;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.common.util.DeviceUtils;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.ImageLoader;
import com.midenia.choiassociatedpress.common.share.HiddenShareActivity;
import com.midenia.choiassociatedpress.common.share.ShareUtils;
import com.midenia.choiassociatedpress.common.widget.PagerTitleView;
import com.midenia.choiassociatedpress.common.widget.SkinPagerIndicator;
import com.midenia.choiassociatedpress.consult.ConsultApi;
import com.midenia.choiassociatedpress.consult.holder.IntValueHolder;
import com.midenia.choiassociatedpress.consult.model.FreeVideo;
import com.midenia.choiassociatedpress.famous.album.AlbumDetailResult;
import com.midenia.choiassociatedpress.famous.fragment.FamousAlbumDetailFragment;
import com.midenia.choiassociatedpress.famous.fragment.VideoCommentFragment;
import com.midenia.choiassociatedpress.famous.fragment.VideosListFragment;
import com.midenia.choiassociatedpress.main.MainTabActivity;
import com.midenia.choiassociatedpress.main.base.BaseActivity;
import com.midenia.choiassociatedpress.vip.VipWebShellPlusActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import platform.util.SharedPrefs;

public class FamousAlbumDetailActivity extends BaseActivity {

    private View mainBody;

    private TextView titleText;

    private ImageView backButton;

    private ImageView shareButton;

    private AppBarLayout appBarLayout;

    private ImageView coverImage;

    private MagicIndicator magicIndicator;

    private ViewPager viewPager;

    private View loadingView;

    private View errorView;

    /**
     * The whole response from the last successful load. shareAlbum reads its share image and URL,
     * and albumInfo holds its album part. Buying, free viewing and sharing all read these, so they
     * assume a load has already succeeded.
     */
    private AlbumDetailResult albumDetail;

    private AlbumDetailResult.AlbumInfo albumInfo;

    private View purchaseBody;

    private TextView priceText;

    private String albumId;

    private PagerTitleView[] titleViews;

    /**
     * Status bar height plus a 44dp toolbar, in pixels. Scroll offsets are divided by it, so the
     * header finishes changing once the content has moved this far.
     */
    private int headerHeight;

    private FamousAlbumDetailFragment detailFragment;

    private VideosListFragment videosFragment;

    private VideoCommentFragment commentFragment;

    /**
     * List order is tab order. Index 0 to 2 must match the three titles built in setupTabs,
     * because each title click jumps the pager by index.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_famous_album_detail);

        // Read before the fragments are built, because the video list and comment pages are
        // created with it.
        albumId = getIntent().getStringExtra("albumId");
        // For example, a 72px status bar plus 44dp at density 3 (132px) gives 204px.
        headerHeight = DeviceUtils.getStatusBarHeight(this) + DensityUtils.dp2px(this, 44.0F);
        mainBody = findViewById(R.id.main_body);
        titleText = (TextView) findViewById(R.id.tv_title);
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        shareButton = (ImageView) findViewById(R.id.iv_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareAlbum();
            }
        });

        appBarLayout = (AppBarLayout) findViewById(R.id.appbar_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the app bar is fully expanded and grows negative as it
                // collapses. Its absolute value over headerHeight gives the progress, e.g. offset
                // -102 with headerHeight 204 gives 0.5.
                float progress = (float)Math.abs(verticalOffset) / (float)headerHeight;
                updateHeader(progress);
            }
        });

        coverImage = (ImageView) findViewById(R.id.iv_cover);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        purchaseBody = findViewById(R.id.purchase_body);
        priceText = (TextView) findViewById(R.id.tv_price);
        findViewById(R.id.tv_free_watch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick filters repeated taps, so one burst of taps does not start two
                // requests.
                if(!CommonUtils.isFastClick()) {
                    watchFreeVideo();
                }
            }
        });

        findViewById(R.id.click_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same tap filter, so a double tap does not open two payment pages.
                if(!CommonUtils.isFastClick()) {
                    buyAlbum();
                }
            }
        });

        loadingView = findViewById(R.id.loading_view);
        errorView = findViewById(R.id.error_view);
        // Tapping the error view reruns the whole load, and onStart hides the error view again.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAlbum();
            }
        });

        detailFragment = new FamousAlbumDetailFragment();
        videosFragment = VideosListFragment.newInstance(albumId);
        commentFragment = VideoCommentFragment.newInstance(albumId, "90", true);

        fragments.add(detailFragment);
        fragments.add(videosFragment);
        fragments.add(commentFragment);

        // Tabs and pages exist before the request starts. The album is bound into them when it
        // arrives.
        setupTabs();
        loadAlbum();

        // The matching unregister is in onDestroy. Both onEventMainThread handlers can only fire
        // between the two calls.
        EventBus.getDefault().register(this);
    }


    private void setupTabs() {
        // Builds one title view per title, each jumping the pager to its own index. The navigator
        // adapter reports titleViews.length as its count, so this array size must equal the number
        // of fragments.
        titleViews = new PagerTitleView[3];
        String[] titles = new String[]{"详情", "目录", "评论"};
        LayoutInflater inflater = LayoutInflater.from(this);
        for(int i = 0; i < titles.length; i++) {
            titleViews[i] = (PagerTitleView) inflater.inflate(R.layout.widget_pager_title_view_new_color, null, false);
            titleViews[i].setPaddingDpValue(30);
            titleViews[i].setText(titles[i]);
            // A final copy of the loop index, so each anonymous listener keeps its own page
            // number.
            final int index = i;
            titleViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
        }
        // This single indicator instance is returned for every getIndicator call.
        final SkinPagerIndicator indicator = (SkinPagerIndicator) LayoutInflater.from(this).inflate(R.layout.widget_pager_indicator, null, false);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titleViews.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                return titleViews[index];
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return indicator;
            }
        });
        viewPager.setAdapter(new FamousVideoAdapter(getSupportFragmentManager(), fragments));
        magicIndicator.setNavigator(commonNavigator);
        // Binding makes the tab strip follow swipes and page changes. The title click handlers
        // cover the other direction.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private void loadAlbum() {
        // Each outcome restores one view: success shows the content, error shows the retry view,
        // and onFinish hides the spinner. onStart hides content and error first, so a retry starts
        // from a blank state.
        ConsultApi.getAlbumVideos(albumId, "1", new ResultCallback2<AlbumDetailResult>() {
            @Override
            public void onStart() {
                mainBody.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(@NonNull AlbumDetailResult data) {
                albumDetail = data;
                albumInfo = data.albumInfo;
                bindAlbum();
                mainBody.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onError(BaseResult result) {
                errorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Requires albumInfo to be set by a successful load. The comment page gets the purchase flag,
     * and the detail page gets the whole album info.
     */
    private void bindAlbum() {
        titleText.setText(albumInfo.albumTitle);
        ImageLoader.loadImage(albumInfo.cover, coverImage);
        commentFragment.setPurchaseStatus(albumInfo.purchased);

        // The bar is shown only when all three hold: not purchased, a nonzero price, and status
        // equal to "show". Otherwise it is hidden, which also hides it after a reload that reports
        // the album as purchased.
        if(!albumInfo.purchased && albumInfo.price != 0 && "show".equals(albumInfo.status)) {
            String priceText = albumInfo.price + "";
            SpannableString ss = new SpannableString("立即购买  " + priceText + "  元/" + albumInfo.expire + "个月");
            // The fixed prefix is four characters plus two spaces, so the price starts at offset
            // 6. With price 199, the 20dp bold spans cover offsets 6 to 9.
            ss.setSpan(new AbsoluteSizeSpan(20, true), 6, 6 + priceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new StyleSpan(Typeface.BOLD), 6, 6 + priceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.priceText.setText(ss);
            purchaseBody.setVisibility(View.VISIBLE);
        } else {
            purchaseBody.setVisibility(View.GONE);
        }

        detailFragment.setAlbum(albumInfo);
    }

    /**
     * Progress below 0.5 keeps the plain arrow and share icons over the cover. From 0.5 up, the
     * themed icons are used. At 1 or more, meaning fully scrolled past the header, the title alpha
     * is held at 1. For example, 0.3 gives title alpha 0.3 with the plain icons.
     */
    private void updateHeader(float progress) {
        if(progress < 1) {
            titleText.setAlpha(progress);
            if(progress < 0.5f) {
                backButton.setImageResource(R.drawable.arrow_white_common);
                shareButton.setImageResource(R.drawable.hollow_share_icon);
            } else {
                backButton.setImageResource(R.drawable.arrow_white);
                shareButton.setImageResource(CommonUtils.selectByThemeInt(R.drawable.hollow_share_icon, R.drawable.hollow_share_grey_icon));
            }
        } else {
            titleText.setAlpha(1f);
            backButton.setImageResource(R.drawable.arrow_white);
            shareButton.setImageResource(CommonUtils.selectByThemeInt(R.drawable.hollow_share_icon, R.drawable.hollow_share_grey_icon));
        }
    }

    private void buyAlbum() {
        // A logged-out user is sent to login and nothing else happens. A logged-in user with
        // albumProductId -1 gets no reaction at all.
        if(!UserSession.isLoggedIn()) {
            UserLoginActivity.showActivity(this);
        } else if(albumInfo.albumProductId != -1) {
            AnalyticsTracker.openSpecialColumnOrder(this, "FamIntroduction");
            // The product id is used twice: once in the payment URL path and once as a separate
            // string argument.
            Intent intent = VipWebShellPlusActivity.newIntent(this,
                    UrlBuilder.buildUrl(AppConfig.api3Domain, "/pay/prodcut/" + albumInfo.albumProductId), "" + albumInfo.albumProductId, 1000);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    private void watchFreeVideo() {
        // Asks the server for this album's free preview video. A returned id of 0 opens nothing.
        ConsultApi.getFreeVideoId("" + albumInfo.albumId, new ResultCallback2<FreeVideo>() {
            @Override
            public void onSuccess(@NonNull FreeVideo freeVideo) {
                if(freeVideo.freeVideoId != 0) {
                    FamousVideoDetailActivity.showActivity(FamousAlbumDetailActivity.this, freeVideo.freeVideoId);
                }
            }

            @Override
            protected void onServerError(ResultPayload payload ) {
                // Only this one server code gets its own toast and is marked handled. Every other
                // code is marked unhandled.
                if(payload.code == 80002) {
                    Toast.makeText(FamousAlbumDetailActivity.this, "该专家没有免费试看视频！", Toast.LENGTH_SHORT).show();
                    payload.setHandled(true);
                } else {
                    payload.setHandled(false);
                }
            }
        });
    }

    private void shareAlbum() {
        if (!CommonUtils.isFastClick()) {
            Map<String, Object> shareMap = new HashMap<>();
            shareMap.put("ShareRoute", "FamSpecolumn");
            AnalyticsTracker.trackEventWithParams(this, "Share", shareMap);
            AnalyticsTracker.openShareRoute(this, "FamSpecolumn");

            // On Android P or newer, for one manufacturer only, a helper activity is started
            // before the share sheet.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P && "HUAWEI".equals(DeviceUtils.getManufacturer())){
                startActivity(new Intent(FamousAlbumDetailActivity.this, HiddenShareActivity.class));
            }

            SharedPrefs prefs = new SharedPrefs(mActivity, "shareType");
            prefs.putString("shareType", "shareAritle");
            // The title joins the expert name and album title with "|". The image and URL come
            // from the full response, and the content comes from the album brief.
            ShareUtils.getInstance().createParams()
                    .setTitle(albumInfo.expertName + "|" + albumInfo.albumTitle)
                    .setImage(albumDetail.shareImg)
                    .setContent(albumInfo.brief)
                    .setUrl(albumDetail.shareUrl)
                    .setListener(new ShareUtils.ShareListener(0, FamousAlbumDetailActivity.this, "专栏主页"))
                    .share(FamousAlbumDetailActivity.this);
        }
    }

    /**
     * Hides the purchase bar at once and shows a success toast. When the value is positive it
     * includes the points, e.g. value 20 adds "+20". It then reloads, so the purchased state comes
     * from the server.
     */
    public void onEventMainThread(IntValueHolder holder) {
        purchaseBody.setVisibility(View.GONE);
        if (holder.value > 0) {
            ToastUtils.show("支付成功 +" + holder.value + "积分");
        } else {
            ToastUtils.show("支付成功");
        }
        loadAlbum();

    }

    /**
     * Any IntHolder event just reloads the album.
     */
    public void onEventMainThread(IntHolder holder) {
        loadAlbum();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // When this is the only activity in its task, the main tab screen is started before
        // finishing. The user lands there rather than leaving the app.
        if (isTaskRoot()) {
            Intent intent = new Intent(this, MainTabActivity.class);
            startActivity(intent);
        }
        finish();
    }

    public static void showActivity(Context context, String albumId) {
        Intent intent = new Intent(context, FamousAlbumDetailActivity.class);
        intent.putExtra("albumId", albumId);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, so the
        // flags are added only in that case.
        if(!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

}
