/*
 * Renders one past feedback entry in a list: its text, a formatted time, an adopted-status label
 * and its attached images, which arrive as one comma-separated string. A single image goes into a
 * dedicated view, while two or more become thumbnails added to a flex layout, capped at eight.
 * Tapping an image fills the shared PhotoViewerState singleton with drawables, URLs, a bracket
 * title and the publish time, then opens PhotoViewPagerActivity at the tapped index. The state
 * must be filled before the activity starts.
 */
package com.midenia.choiassociatedpress.more.holder;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.click.DebouncedClickListener;
import com.midenia.choiassociatedpress.common.photoviewpager.PhotoViewPagerActivity;
import com.midenia.choiassociatedpress.common.photoviewpager.PhotoViewerState;
import com.midenia.choiassociatedpress.common.util.BracketTextUtils;
import com.midenia.choiassociatedpress.common.util.DateUtils2;
import com.midenia.choiassociatedpress.common.widget.CommentListImageView;
import com.midenia.choiassociatedpress.consult.widget.ContendListAloneImageView;
import com.midenia.choiassociatedpress.more.bean.FeedbackRecord;

@ItemLayout(layoutRes = R.layout.viewholder_history)
public class HistoryViewHolder extends BaseViewHolder<FeedbackRecord> {

    private  TextView contentTv ;
    private  TextView createTimeTv ;
    private  TextView statusTv ;

    private FlexboxLayout imageListLayout;
    private ContendListAloneImageView singleImageView;

    /**
     * Views are looked up once here and reused by every later bind call.
     */
    public HistoryViewHolder(View parent) {
        super(parent);
        contentTv = findView(R.id.content_tv);
        createTimeTv = findView(R.id.create_time);
        statusTv = findView(R.id.request_status);
        imageListLayout = findView(R.id.history_fbl_img_list);
        singleImageView = findView(R.id.single_img);
    }

    @Override
    public void bind(final FeedbackRecord data, int position) {
        contentTv.setText(data.content);

        // The raw time value is rendered with a year-month-day hour:minute pattern that uses
        // Chinese unit characters.
        createTimeTv.setText(DateUtils2.formatTime(data.time,"yyyy年MM月dd日 HH:mm"));
        // The status label shows only when adoption equals 1; any other value hides it.
        statusTv.setVisibility(data.adoption == 1? View.VISIBLE : View.GONE);
        // Splitting happens before the empty check, so urls is computed even for an empty string;
        // for example "a.jpg,b.jpg" yields two entries and takes the multi-image path below.
        final String[] urls = data.images.split(",");
        if(data.images.isEmpty()){
            imageListLayout.setVisibility(View.GONE);
            singleImageView.setVisibility(View.GONE);
        }
        else if(urls.length == 0){
            singleImageView.setVisibility(View.GONE);
        }
        else if(urls.length == 1){
            singleImageView.setVisibility(View.VISIBLE);
        }
        else if(urls.length > 1){
            imageListLayout.setVisibility(View.VISIBLE);
            singleImageView.setVisibility(View.GONE);
        }


        // Thumbnails from a previous bind are dropped first, so rebinding the same holder does not
        // stack old images onto the new ones.
        imageListLayout.removeAllViews();
        if (urls.length == 1){
            singleImageView.setData(urls[0]);
            singleImageView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // 展示图片
                    PhotoViewerState.getInstance().clear();
                    PhotoViewerState.getInstance().enabled = true;
                    // The viewer reuses the drawable already loaded into the on-screen image
                    // rather than fetching it again, so it shows whatever that view currently
                    // holds.
                    PhotoViewerState.getInstance().images.add(singleImageView.getImage().getDrawable());
                    PhotoViewerState.getInstance().urls.add(urls[0]);
                    PhotoViewerState.getInstance().title = BracketTextUtils.getBracketTitle(data.content);
                    PhotoViewerState.getInstance().publishTime = data.time;

                    final Intent intent = new Intent(getContext(), PhotoViewPagerActivity.class);
                    // Index 0 because the single image is the only entry placed in the viewer
                    // state.
                    intent.putExtra("bitmaps_index", 0);
                    getContext().startActivity(intent);
                }
            });
        }
        else if (urls.length > 1) {
            // At most eight thumbnails are built; with 11 URLs, length is 8 and the last three are
            // not shown.
            int length = (urls.length > 8 ? 8 : urls.length);
            for (int i=0; i < length; i++) {
                final CommentListImageView imageView = new CommentListImageView(getContext());
                imageView.setData(urls[i]);
                // Loop values are copied into finals so each anonymous listener captures its own
                // position and the cap.
                final int index = i;
                final int finalLength = length;
                imageView.setOnClickListener(new CommentListImageView.OnListImageClickListener() {
                    @Override
                    public void onImageClick() {

                        // The shared state is cleared and rebuilt on every tap, so it reflects
                        // this row only.
                        PhotoViewerState.getInstance().clear();
                        PhotoViewerState.getInstance().enabled = true;
                        PhotoViewerState.getInstance().title = BracketTextUtils.getBracketTitle(data.content);
                        PhotoViewerState.getInstance().publishTime = data.time;
                        for (int i = 0; i < finalLength; i++) {
                            // Entries are read back from the flex layout's children in display
                            // order, skipping nulls, so the viewer's order matches what is on
                            // screen.
                            final CommentListImageView iv = (CommentListImageView) imageListLayout.getReorderedChildAt(i);
                            if(iv != null) {
                                PhotoViewerState.getInstance().images.add(iv.getImage().getDrawable());
                                // The URL is read from the inner image's tag rather than from the
                                // urls array.
                                PhotoViewerState.getInstance().urls.add((String) iv.getImage().getTag());
                            }
                        }
                        final Intent intent = new Intent(getContext(), PhotoViewPagerActivity.class);
                        // Opens the viewer at the tapped thumbnail's position among the built
                        // children.
                        intent.putExtra("bitmaps_index", index);
                        getContext().startActivity(intent);
                    }
                });
                imageListLayout.addView(imageView);
            }
        }
    }
}
