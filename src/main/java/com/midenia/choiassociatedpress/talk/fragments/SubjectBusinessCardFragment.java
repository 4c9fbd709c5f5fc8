/*
 * Shows a reporter's card for a subject, with a name, an optional description, a wei_xin value and
 * a QR-code thumbnail, all taken from the SubjectDetail passed in the arguments under
 * "subject_detail_latest_key". onCreateView reads that argument, binds the views and then fills
 * them, in that order, because lazyLoad reads both detail and the bound views. Clicking the QR
 * image opens the full-size code in PhotoViewPagerActivity, handed over through the shared
 * PhotoViewerState singleton. Clicking the copy text or the copy icon puts the wei_xin value on
 * the clipboard.
 */
package com.midenia.choiassociatedpress.talk.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.midenia.choiassociatedpress.GlideHelper;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.photoviewpager.PhotoViewPagerActivity;
import com.midenia.choiassociatedpress.common.photoviewpager.PhotoViewerState;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.ToastUtils;
import com.midenia.choiassociatedpress.main.base.BaseFragment;
import com.midenia.choiassociatedpress.talk.model.SubjectDetail;
import platform.util.ClipboardUtils;

public class SubjectBusinessCardFragment extends BaseFragment implements View.OnClickListener {

    private SubjectDetail detail;
    private TextView authorView;
    private TextView contentView;
    private TextView wechatNameView;
    private ImageView wechatIconView;
    private TextView copyView;
    private ImageView copyIconView;

    /**
     * Stores the caller's bundle as the fragment arguments; onCreateView expects a Serializable
     * SubjectDetail in it under "subject_detail_latest_key".
     */
    public static SubjectBusinessCardFragment newInstance(Bundle bundle) {
        SubjectBusinessCardFragment fragment = new SubjectBusinessCardFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_subject_business_card, container, false);

        Bundle args = getArguments();
        if (args != null) {
            // Set before bindViews and lazyLoad, since lazyLoad reads detail.reporterCard right
            // away.
            detail =  (SubjectDetail) args.getSerializable("subject_detail_latest_key");
        }
        bindViews(rootView);
        lazyLoad();

        return rootView;
    }

    /**
     * Looks up the six card views and sends clicks on the two copy views and the QR image to
     * onClick.
     */
    private void bindViews(View view) {
        authorView = (TextView) view.findViewById(R.id.author_tv);
        contentView = (TextView) view.findViewById(R.id.content_tv);
        wechatNameView = (TextView) view.findViewById(R.id.wechat_name);
        wechatIconView = (ImageView) view.findViewById(R.id.wechat_icon);
        copyView = (TextView) view.findViewById(R.id.copy_tv);
        copyIconView = (ImageView) view.findViewById(R.id.copy_iv);

        copyView.setOnClickListener(this);
        copyIconView.setOnClickListener(this);
        wechatIconView.setOnClickListener(this);
    }

    /**
     * Fills the views only when the detail has a reporterCard; without one, the views keep their
     * inflated defaults.
     */
    private void lazyLoad() {
        if (detail.reporterCard != null) {
            authorView.setText(detail.reporterCard.reporter_name);
            // A null or empty description hides the content line, so the format string is never
            // shown with nothing in it.
            if (TextUtils.isEmpty(detail.reporterCard.reporter_desc)) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(String.format(getString(R.string.subject_card_content), detail.reporterCard.reporter_desc));
            }
            wechatNameView.setText(detail.reporterCard.wei_xin);
            // Loads the QR thumbnail from the code URL with a fixed suffix appended, caches the
            // decoded resource on disk, skips the fade-in and picks a placeholder to match the
            // current theme.
            GlideHelper.requestManagerOf(getActivity())
                    .load(detail.reporterCard.wei_xin_qr_code + "@!thumb_flash")
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .dontAnimate()
                    .placeholder(CommonUtils.selectByThemeInt(R.drawable.featured_placeholder,
                            R.drawable.featured_placeholder_white))
                    .into(wechatIconView);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wechat_icon:
                if (detail.reporterCard == null) {
                    break;
                }
                // Reset comes before the add so the viewer holds only this one QR URL and no
                // images from an earlier session; index 0 then points at it.
                PhotoViewerState.getInstance().reset();
                PhotoViewerState.getInstance().urls.add(detail.reporterCard.wei_xin_qr_code);
                PhotoViewerState.getInstance().loadFromUrl = true;
                Intent intent = new Intent(getContext(), PhotoViewPagerActivity.class);
                intent.putExtra("bitmaps_index", 0);
                startActivity(intent);
                break;
            case R.id.copy_iv:
            case R.id.copy_tv:
                // Only a non-empty value is copied, so no toast appears when there is nothing to
                // copy.
                if (detail.reporterCard != null && !TextUtils.isEmpty(detail.reporterCard.wei_xin)) {
                    ClipboardUtils.copyToClipboard(getActivity(), detail.reporterCard.wei_xin);
                    ToastUtils.showToast(getActivity(), "复制成功");
                }
                break;
        }
    }
}
