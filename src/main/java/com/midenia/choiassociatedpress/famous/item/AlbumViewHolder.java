/*
 * Binds an Album into a list row showing its cover, title, expert avatar and name, and brief, plus
 * either a price panel or a validity or "free" label. Tapping the row opens the album detail page,
 * ignoring taps that come too soon after the last one. Tapping the expert area opens the expert's
 * page, but only when the adapter holds a "canClickExpert" extra. Both listeners are set once in
 * the constructor and read getData() at click time, so a recycled holder acts on whichever album
 * it last bound.
 */
package com.midenia.choiassociatedpress.famous.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.midenia.choiassociatedpress.GlideHelper;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.famous.FamousAlbumDetailActivity;
import com.midenia.choiassociatedpress.famous.FamousPersonDetailActivity;
import com.midenia.choiassociatedpress.famous.album.Album;

@ItemLayout(layoutRes = R.layout.item_famous_main_album)
public class AlbumViewHolder extends BaseViewHolder<Album> {

    private ImageView albumImage;
    private TextView albumTitle;
    private ImageView expertAvatar;
    private TextView expertName;
    private TextView briefText;
    private View pricePanel;
    private TextView priceText;
    private TextView expireText;

    public AlbumViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastClick()) {
                    // albumId is joined to an empty string so it can be passed as a String id.
                    FamousAlbumDetailActivity.showActivity(getContext(), "" + getData().albumId);
                }
            }
        });

        albumImage = (ImageView) findView(R.id.iv_album);
        albumTitle = (TextView) findView(R.id.tv_album_title);
        expertAvatar = (ImageView) findView(R.id.iv_expert_avatar);
        expertName = (TextView) findView(R.id.tv_expert_name);
        briefText = (TextView) findView(R.id.tv_brief);

        pricePanel = findView(R.id.price_body);
        priceText = (TextView) findView(R.id.tv_album_price);
        expireText = (TextView) findView(R.id.tv_album_expire);
        findView(R.id.expert_body).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any non-null value under "canClickExpert" enables the tap, and the value itself
                // is not examined; adapters that never set the extra leave the expert area inert.
                if (getAdapter().getExtra("canClickExpert") != null) {
                    FamousPersonDetailActivity.showActivity(getContext(), "" + getData().expertId);
                }
            }
        });
    }

    @Override
    public void bind(Album data, int position) {
        // The cover URL goes through appendThumbFlash first. The image is cached on disk,
        // centre-cropped and given 2 px rounded corners, with the default avatar shown while
        // loading and on failure.
        GlideHelper.requestManagerOf(getContext()).
                load(CommonUtils.appendThumbFlash(data.cover)).
                diskCacheStrategy(DiskCacheStrategy.ALL).
                centerCrop().
                transform(new RoundedCorners(2)).
                placeholder(CommonUtils.getDefaultAvatarRes()).
                error(CommonUtils.getDefaultAvatarRes()).
                into(albumImage);
        albumTitle.setText(data.title);

        // The expert avatar uses the same request settings as the cover, so both images look and
        // cache alike.
        GlideHelper.requestManagerOf(getContext()).
                load(CommonUtils.appendThumbFlash(data.expertHeadImg)).
                diskCacheStrategy(DiskCacheStrategy.ALL).
                centerCrop().
                transform(new RoundedCorners(2)).
                placeholder(CommonUtils.getDefaultAvatarRes()).
                error(CommonUtils.getDefaultAvatarRes()).
                into(expertAvatar);

        expertName.setText(data.expertName);
        briefText.setText(data.descr);

        // Purchased albums and albums priced at exactly 0.0 hide the price panel and show only a
        // label; for example, an unpurchased album at 0.0 reads "免费" (free).
        if (data.purchased || data.price == 0.0D) {
            pricePanel.setVisibility(View.GONE);

            if (data.purchased) {
                // An expiry date whose year is 9999 counts as permanent and shows "永久有效" (valid
                // forever) instead of the date.
                if (data.expireDate.startsWith("9999")) {
                    expireText.setText("永久有效");
                } else {
                    expireText.setText("有效期至 " + data.expireDate);
                }
            } else {
                //没购买，但是价格为0，免费
                expireText.setText("免费");
            }
        } else {
            pricePanel.setVisibility(View.VISIBLE);
            // "%.0f" rounds to whole units using half-up rounding, so 19.5 shows as "20" and 19.4
            // as "19".
            priceText.setText(String.format("%.0f", data.price));
            // expire is a count of months; for example, 12 gives "有效期 12个月" (valid for 12 months).
            expireText.setText("有效期 " + data.expire + "个月");
        }
    }
}
