/*
 * Compound view that shows a speaker's name and round avatar. initViews inflates
 * widget_speaker_layout into this frame and finds both views. setData then fills them from a
 * SpeakerInfo and loads the avatar through ImageLoader.
 */
package com.midenia.choiassociatedpress.fm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.ImageLoader;
import com.midenia.choiassociatedpress.common.widget.circleImageView.CircleImageView;

public class SpeakerLayout extends FrameLayout {
    private TextView nameView;
    private CircleImageView avatarView;

    public SpeakerLayout(Context context) {
        this(context, null);
    }

    public SpeakerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeakerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(attrs, context);
    }

    private void initViews(AttributeSet attrs, Context context) {
        // Inflating with this view as the root attaches the layout's children directly to this
        // frame, so the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.widget_speaker_layout, this);
        nameView = findViewById(R.id.tv_name);
        avatarView = findViewById(R.id.image);
    }

    public void setData(SpeakerInfo speakerInfo) {
        // A null speaker leaves the name and avatar as they were.
        if (speakerInfo == null) {
            return;
        }
        nameView.setText(speakerInfo.name);
        ImageLoader.loadImage(speakerInfo.avatar, avatarView);
    }
}
