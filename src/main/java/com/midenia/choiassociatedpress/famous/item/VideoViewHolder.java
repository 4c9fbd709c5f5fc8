/*
 * Renders a Video row with cover, formatted duration, issue number, title, description, creation
 * time and play count. A "playing" marker appears for the video whose id matches the adapter's
 * "video_id" extra. Tapping the row opens that video's detail page.
 */
package com.midenia.choiassociatedpress.famous.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.util.ImageLoader;
import com.midenia.choiassociatedpress.famous.FamousVideoDetailActivity;
import com.midenia.choiassociatedpress.famous.album.Video;

@ItemLayout(layoutRes = R.layout.item_famous_video)
public class VideoViewHolder extends BaseViewHolder<Video> {
    private ImageView coverImage;
    private TextView durationText;
    private TextView sortNumText;
    private TextView titleText;
    private TextView contentText;
    private TextView dateText;
    private TextView watchedNumText;
    private View playingView;

    public VideoViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FamousVideoDetailActivity.showActivity(getContext(), getData().videoId);
            }
        });
        coverImage = (ImageView) findView(R.id.iv_cover);
        durationText = (TextView) findView(R.id.tv_duration);
        sortNumText = (TextView) findView(R.id.tv_sort_num);
        titleText = (TextView) findView(R.id.tv_title);
        contentText = (TextView) findView(R.id.tv_content);
        dateText = (TextView) findView(R.id.tv_date);
        watchedNumText = (TextView) findView(R.id.tv_watched_num);
        playingView = findView(R.id.tv_playing);
    }

    @Override
    public void bind(Video data, int position) {
        ImageLoader.loadImage(data.coverUrl, coverImage);

        durationText.setText(formatDuration(data.duration));
        // %02d pads to two digits before 期 (issue); for example, 3 becomes "03期".
        sortNumText.setText(String.format("%02d期", data.sortNum));
        titleText.setText(data.title);
        contentText.setText(data.description);
        dateText.setText(data.ctime);
        // The count is followed by "次播放" (plays).
        watchedNumText.setText((data.watchedNum + "次播放"));

        // The match is by text: videoId is turned into a String and compared with the extra. A
        // null extra matches no row.
        if(("" + data.videoId).equals(getAdapter().getExtra("video_id"))){
            playingView.setVisibility(View.VISIBLE);
        } else {
            playingView.setVisibility(View.GONE);
        }
    }

    /**
     * Turns a number of seconds into HH:MM:SS, dropping fractions. For example, 3725.9 gives 1
     * hour, leaving 125.9; that gives 2 minutes, leaving 5.9, which gives 5 seconds, for
     * "01:02:05".
     */
    private static String formatDuration(double duration) {
        StringBuilder sb = new StringBuilder();
        int durationHour = (int) (duration / 3600);
        sb.append(String.format("%02d", durationHour));
        sb.append(":");
        // The modulo is applied to the double, so the fraction is kept until the final cast cuts
        // it off.
        duration %= 3600;
        int durationMinute = (int) (duration / 60);
        sb.append(String.format("%02d", durationMinute));
        sb.append(":");
        duration %= 60;
        int durationSecond = (int) duration;
        sb.append(String.format("%02d", durationSecond));
        return sb.toString();
    }
}
