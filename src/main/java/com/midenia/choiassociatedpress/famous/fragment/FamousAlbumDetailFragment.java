/*
 * Shows one album's detail: title, brief, subscriber count, expert name and avatar, and
 * description. The root view is inflated once and kept across view recreation, while the album may
 * arrive before or after it exists. lazyLoad binds only when both are present, so whichever of
 * onCreateView or setAlbum runs second fills the views. Tapping the expert area opens that
 * expert's detail screen, but only once an album has been set.
 */
package com.midenia.choiassociatedpress.famous.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.midenia.choiassociatedpress.GlideHelper;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.famous.FamousPersonDetailActivity;
import com.midenia.choiassociatedpress.famous.album.AlbumDetailResult;
import com.midenia.choiassociatedpress.main.base.BaseFragment;

public class FamousAlbumDetailFragment extends BaseFragment {

    private View rootView;
    private TextView titleView;
    private TextView briefView;
    private TextView purchasedView;
    private ImageView avatarView;
    private TextView expertNameView;
    private TextView descView;
    private AlbumDetailResult.AlbumInfo album;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView outlives onDestroyView, so later calls return the cached hierarchy with its
        // views and click listener already in place instead of inflating again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_famous_album_detail, container, false);
            titleView = (TextView) rootView.findViewById(R.id.tv_album_title);
            briefView = (TextView) rootView.findViewById(R.id.tv_album_brief);
            purchasedView = (TextView) rootView.findViewById(R.id.tv_purchased_num);
            avatarView = (ImageView) rootView.findViewById(R.id.iv_expert_avatar);
            expertNameView = (TextView) rootView.findViewById(R.id.tv_expert_name);
            rootView.findViewById(R.id.expert_body).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps before setAlbum has been called do nothing.
                    if (album != null) {
                        FamousPersonDetailActivity.showActivity(v.getContext(), album.expertId);
                    }
                }
            });
            descView = (TextView) rootView.findViewById(R.id.tv_album_desc);
            lazyLoad();
        }
        return rootView;
    }

    public void setAlbum(AlbumDetailResult.AlbumInfo album) {
        this.album = album;
        // Rebinds immediately if the view already exists; otherwise binding waits for
        // onCreateView.
        lazyLoad();
    }

    private void lazyLoad() {
        // Both checks matter because setAlbum can be called before the view is created, and the
        // view can be created before any album is set.
        if (rootView != null && album != null) {
            titleView.setText(album.albumTitle);
            briefView.setText(album.brief);
            // purchasedNum is concatenated as is, so the count is followed directly by a fixed
            // text suffix.
            purchasedView.setText(album.purchasedNum + "人订阅");
            expertNameView.setText(album.expertName);
            descView.setText(album.descr);

            // The expert image URL passes through CommonUtils.appendThumbFlash first; the default
            // avatar shows while loading and on failure, and Glide caches the image on disk and
            // center-crops it into the avatar view.
            GlideHelper.requestManagerOf(getContext()).load(
                    CommonUtils.appendThumbFlash(album.expertImg)).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()
                    .placeholder(CommonUtils.getDefaultAvatarRes()).error(CommonUtils.getDefaultAvatarRes()).into(avatarView);
        }
    }

    @Override
    public void onDestroyView() {
        // rootView is set in onCreateView, so it exists whenever a view is destroyed here.
        super.onDestroyView();

        // Detach the cached root view from its old parent so it can be added again later.
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }
}
