/*
 * Shows one AudioItem in a small panel with a play/pause control, its title and a close icon, and
 * inflates the layout in every constructor. The set method stores the item, shows its title and
 * refreshes the control icon from the item's state. Clicks on the control and close icons go to
 * listener objects that are given this view. The playCallback and closeCallback fields stay null
 * until a caller assigns them.
 */
package com.midenia.choiassociatedpress.more.adapter.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.audio.AudioItem;

import common.function.Action;

import platform.multitheme.widget.FrameLayout;

public class AudioPlayPanelView extends FrameLayout {
	
	private ImageView controlView;
	private TextView titleView;
	private ImageView closeView;
	AudioItem audioItem;
	
	public Action<AudioItem> playCallback;
	public Action<AudioItem> closeCallback;
	
	public AudioPlayPanelView(Context context) {
		super(context);
		initView();
	}

	public AudioPlayPanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public AudioPlayPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}
	
	public int getLayoutId() {
        return R.layout.widget_more_audio_play_panel_item;
    }

	protected void initView() {
		// Inflating with this view as the root attaches the layout's children directly, so the
		// findViewById calls below search inside the panel.
		LayoutInflater.from(getContext()).inflate(R.layout.widget_more_audio_play_panel_item, this);
		controlView = (ImageView) this.findViewById(R.id.iv_control);
		controlView.setOnClickListener(new ControlClickListener(this));
		titleView = (TextView) this.findViewById(R.id.tv_title);
		closeView = (ImageView) this.findViewById(R.id.iv_close);
		closeView.setOnClickListener(new CloseClickListener(this));
	}

	@Nullable
	public AudioItem get() {
		return audioItem;
	}
	
	/**
	 * Before any item is set, get returns null and updatePlayIcon does nothing. Each call replaces
	 * the previous item and redraws the title and icon.
	 */
	public void set(@NonNull AudioItem audioItem) {
		this.audioItem = audioItem;
		titleView.setText(audioItem.title);
		updatePlayIcon();
	}

	/**
	 * 根据播放状态更新播放按钮图标
	 */
	public void updatePlayIcon() {
		if (audioItem != null) {
			// The pause icon shows while the item is preparing or playing. The play icon shows
			// while it is paused, initial or interrupted. The NONE state clears the image with
			// resource 0, and any other state leaves the current icon unchanged.
			switch (audioItem.state) {
			case PREPARING:
			case PLAYING:
				Drawable p_Drawable = getResources().getDrawable(R.drawable.ic_audio_pause);
				controlView.setImageDrawable(p_Drawable);
				break;
			case PAUSED:
			case INIT:
			case INTERRUPT:
				Drawable s_Drawable = getResources().getDrawable(R.drawable.ic_audio_play);
				controlView.setImageDrawable(s_Drawable);
				break;
			case NONE:
				controlView.setImageResource(0);
				break;
			default:
				break;
			}
		}
	}
}
