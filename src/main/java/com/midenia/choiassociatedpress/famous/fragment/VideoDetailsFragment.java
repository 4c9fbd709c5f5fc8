/*
 * Shows one video's title, update time, play count, like count, author and description, and
 * handles taps on like, collect, share and the author's profile. Data arrives through bindVideo,
 * which may run before the view exists; the value is then held in pendingVideo and bound by
 * onCreateView. bindVideo also sets the isFavoured and isCollected flags. toggleZan and
 * toggleCollect read those flags to pick a request and flip them only after the server succeeds.
 * The share fields are copied from the same VideoPlayDetail for the share listener.
 */
package com.midenia.choiassociatedpress.famous.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.UserLoginActivity;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.error.ResultPayload;
import com.midenia.choiassociatedpress.common.net.callback.ActionCallback;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.share.HiddenShareActivity;
import com.midenia.choiassociatedpress.common.share.ShareUtils;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.DeviceUtils;
import com.midenia.choiassociatedpress.common.util.ImageLoader;
import com.midenia.choiassociatedpress.common.widget.circleImageView.CircleImageView;
import com.midenia.choiassociatedpress.consult.ConsultApi;
import com.midenia.choiassociatedpress.consult.model.VideoPlayDetail;
import com.midenia.choiassociatedpress.famous.FamousPersonDetailActivity;
import com.midenia.choiassociatedpress.main.base.BaseFragment;
import com.midenia.choiassociatedpress.rolling.bean.CreditsBean;

public class VideoDetailsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Inflated once and reused by later onCreateView calls; onDestroyView removes it from its
     * parent.
     */
    private View rootView;
    private TextView titleTv;
    private TextView updateTimeTv;
    private TextView playNumTv;
    private TextView zanNumTv;
    private ImageView zanImg;
    private ImageView shareImg;
    private ImageView collectorImg;
    private CircleImageView headImg;
    private TextView authorTv;
    private TextView contentTv;

    /**
     * Video id from the vid argument, sent with every like and collect request.
     */
    public String videoId;
    private String shareUrl;
    private String shareTitle;
    private String shareDesc;
    private String expertId;
    /**
     * Set by bindVideo and flipped by toggleZan only after the server succeeds; it chooses between
     * the like and unlike requests.
     */
    private boolean isFavoured; //是否点赞
    private boolean isCollected; //是否收藏

    private final String shareTag = "shareAritle";
    private String shareImgUrl;
    /**
     * Holds data given to bindVideo before the view was inflated; onCreateView passes it back in,
     * and if it is still null there, bindVideo returns without binding.
     */
    private VideoPlayDetail pendingVideo;

    public static VideoDetailsFragment newInstance(String vid) {
        VideoDetailsFragment fragment = new VideoDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("vid", vid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            videoId = bundle.getString("vid");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates and binds; later calls return the same view unchanged.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_video_detail, container, false);
            initViews(rootView);
            bindVideo(pendingVideo);
        }

        return rootView;
    }

    private void initViews(View rootView) {
        titleTv = (TextView) rootView.findViewById(R.id.title_tv);
        updateTimeTv = (TextView) rootView.findViewById(R.id.update_tv);
        playNumTv = (TextView) rootView.findViewById(R.id.play_num_tv);

        zanImg = (ImageView) rootView.findViewById(R.id.zan_img);
        zanNumTv = (TextView) rootView.findViewById(R.id.zan_num_tv);
        shareImg = (ImageView) rootView.findViewById(R.id.share_img);
        collectorImg = (ImageView) rootView.findViewById(R.id.collector_img);

        headImg = (CircleImageView) rootView.findViewById(R.id.head_img);
        authorTv = (TextView) rootView.findViewById(R.id.author_tv);
        contentTv = (TextView) rootView.findViewById(R.id.content_tv);
        RelativeLayout personLayout = (RelativeLayout) rootView.findViewById(R.id.person_layout);
        shareImg.setOnClickListener(this);
        collectorImg.setOnClickListener(this);
        zanNumTv.setOnClickListener(this);
        zanImg.setOnClickListener(this);
        personLayout.setOnClickListener(this);
    }

    /**
     * Data passed before the view exists is kept and bound in onCreateView. The like and collect
     * flags are taken from the server state here.
     */
    public void bindVideo(VideoPlayDetail mVideoPlayDetail) {
        // Without a view only a non-null value is stored, so a later call with null does not erase
        // data still waiting for onCreateView.
        if (mVideoPlayDetail != null && rootView == null) {
            pendingVideo = mVideoPlayDetail;
        }
        if (mVideoPlayDetail == null || rootView == null) {
            return;
        }
        titleTv.setText(mVideoPlayDetail.videoTitle);
        StringBuilder builder = new StringBuilder();
        builder.append("更新 ").append(mVideoPlayDetail.videoCtime);
        updateTimeTv.setText(builder);

        StringBuilder builder1 = new StringBuilder();
        builder1.append(mVideoPlayDetail.watchedNum).append("次播放");
        playNumTv.setText(builder1);

        // The count is written as plain digits because updateZanCount parses this text back into a
        // number.
        zanNumTv.setText(String.valueOf(mVideoPlayDetail.favouredNum));
        authorTv.setText(mVideoPlayDetail.expertName);
        contentTv.setText(mVideoPlayDetail.videoDesc);
        ImageLoader.loadImage(mVideoPlayDetail.expertHeadImg, headImg);

        isFavoured = mVideoPlayDetail.isFavoured;
        isCollected = mVideoPlayDetail.isCollection;
        updateCollectIcon(isCollected);
        shareImgUrl = mVideoPlayDetail.share_img;
        shareUrl = mVideoPlayDetail.shareurl;
        // For example, sort number 12 and title "X" give the share title "12期 X".
        shareTitle = mVideoPlayDetail.videoSortNum + "期 " + mVideoPlayDetail.videoTitle;
        shareDesc = mVideoPlayDetail.videoDesc;
        expertId = String.valueOf(mVideoPlayDetail.expertId);
        zanImg.setImageResource(isFavoured ? R.drawable.red_video_zan : R.drawable.video_detail_zan);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.zan_img:
            case R.id.zan_num_tv:
                if (UserSession.isLoggedIn()) {
                    toggleZan(videoId);
                } else {
                    UserLoginActivity.showActivity(view.getContext());
                }
                break;
            case R.id.share_img:
                // lazyLoad replaces this fragment's listener on the share icon, and performClick
                // runs the new listener at once, so the first tap shares. Later taps go straight
                // to that listener, so this case and the analytics call run only on the first tap.
                lazyLoad();
                shareImg.performClick();
                break;
            case R.id.collector_img:

                if (UserSession.isLoggedIn()) {
                    toggleCollect(videoId);
                } else {
                    UserLoginActivity.showActivity(view.getContext());
                }

                break;
            // expertId is set by bindVideo and is still null if no video has been bound.
            case R.id.person_layout:
                FamousPersonDetailActivity.showActivity(view.getContext(), expertId);
                break;
            default:
                break;
        }

    }

    /**
     * Installs a share listener that builds its params from the share fields when clicked, then
     * records the share route for analytics.
     */
    private void lazyLoad() {
        shareImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On Android 9 and later, when the manufacturer is reported as HUAWEI,
                // HiddenShareActivity is started before the share runs.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && "HUAWEI".equals(DeviceUtils.getManufacturer())) {
                    startActivity(new Intent(getActivity(), HiddenShareActivity.class));
                }
                ShareUtils.getInstance().createParams().setTitle(shareTitle).setDesc(shareDesc)
                        .setImageUrl(shareImgUrl).setUrl(shareUrl).
                        setListener(new ShareUtils.ShareListener(0, getActivity(), "名家视频"))
                        .share(getActivity());
            }
        });
        AnalyticsTracker.openShareRoute(getActivity(), "Famvideo");
    }

    /**
     * Reads the count back from the displayed text, so it needs the integer that bindVideo wrote.
     * Example: "5" becomes 4 on cancel and 6 on like, while "0" on cancel gives -1, which is shown
     * as 0.
     */
    private void updateZanCount(boolean isCancel) {
        int zanCount = Integer.valueOf(zanNumTv.getText().toString());
        if (isCancel) {
            zanCount--;
            zanNumTv.setText(String.valueOf(zanCount >= 0 ? zanCount : 0));
            zanImg.setImageResource(R.drawable.video_detail_zan);
        } else {
            zanCount++;
            zanNumTv.setText(String.valueOf(zanCount >= 0 ? zanCount : 0));
            zanImg.setImageResource(R.drawable.red_video_zan);
        }
    }

    private void updateCollectIcon(boolean collected) {
        collectorImg.setImageResource(collected ? R.drawable.video_collected : R.drawable.video_collect);
    }

    /**
     * isFavoured picks unlike or like. The flag, icon and count change only on success, so a
     * failed request leaves the display as it was and shows the server's error detail.
     */
    private void toggleZan(String vid) {
        if (isFavoured) {
            ConsultApi.unlikeVideo(vid, new ActionCallback() {
                @Override
                public void onSuccess() {
                    isFavoured = false;
                    updateZanCount(true);
                    Log.d("ResponseHandler", "masterVideoDisParse success");
                }

                @Override
                protected void onError(ResultPayload error) {
                    super.onError(error);
                    Toast.makeText(getActivity(), error.detail, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            ConsultApi.likeVideo(vid, new ResultCallback2<CreditsBean>() {
                @Override
                public void onSuccess(@NonNull CreditsBean result) {
                    isFavoured = true;
                    updateZanCount(false);
                    Log.d("ResponseHandler", "masterVideoParse success");
                    // Any positive credit count shows the same "+2积分" text, whatever the number.
                    if (result.creditsNum > 0)
                        Toast.makeText(getActivity(), "点赞" + " +2积分 ", Toast.LENGTH_SHORT).show();
                }

                @Override
                protected void onError(ResultPayload error) {
                    super.onError(error);
                    Toast.makeText(getActivity(), error.detail, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Follows the same pattern as toggleZan: isCollected picks removal or addition, and the flag
     * and icon change only after the server succeeds.
     */
    private void toggleCollect(String vid) {
        if (isCollected) {
            ConsultApi.removeVideoCollection(vid, new ActionCallback() {
                @Override
                public void onSuccess() {
                    isCollected = false;
                    updateCollectIcon(false);
                    Toast.makeText(getActivity(), "取消收藏", Toast.LENGTH_SHORT).show();
                }

                @Override
                protected void onError(ResultPayload error) {
                    super.onError(error);

                    Toast.makeText(getActivity(), error.detail, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            ConsultApi.addVideoCollection(vid, new ResultCallback2<CreditsBean>() {
                @Override
                public void onSuccess(@NonNull CreditsBean result) {
                    isCollected = true;
                    updateCollectIcon(true);
                    if (result.creditsNum > 0)
                        Toast.makeText(getActivity(), "已收藏" + "  +2积分", Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(getActivity(), "已收藏", Toast.LENGTH_SHORT).show();
                }
                @Override
                protected void onError(ResultPayload error) {
                    super.onError(error);
                    Toast.makeText(getActivity(), error.detail, Toast.LENGTH_LONG).show();
                }
            });
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached view from its old parent so onCreateView can return it into a new
        // container.
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

}
