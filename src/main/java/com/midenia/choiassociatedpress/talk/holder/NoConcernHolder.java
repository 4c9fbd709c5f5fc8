/*
 * Binds the row shown when nothing is followed. The bound NoMoreItem is never read; the only
 * behaviour is a tap on the icon that posts an IndexPair event on the default EventBus.
 */
package com.midenia.choiassociatedpress.talk.holder;

import android.view.View;
import android.widget.ImageView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.click.DebouncedClickListener;
import com.midenia.choiassociatedpress.main.holder.IndexPair;
import com.midenia.choiassociatedpress.talk.model.NoMoreItem;

import de.greenrobot.event.EventBus;

/**
 * 未关注任何内容
 */
@ItemLayout(layoutRes = R.layout.include_layout_no_concern)
public class NoConcernHolder extends BaseViewHolder<NoMoreItem> {



    private ImageView goConcernIcon;

    public NoConcernHolder(View itemView) {
        super(itemView);
        goConcernIcon = (ImageView) findView(R.id.go_concern_tv);
    }

    @Override
    public void bind(NoMoreItem data, int position) {
        // The listener is set again on every bind. It needs nothing from the item, so a recycled
        // holder behaves the same.
        goConcernIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                    IndexPair pair = new IndexPair();
                    pair.begin = 1;
                    pair.end = 1;
                    // postSticky keeps this IndexPair on the default bus, so a subscriber that
                    // registers after the tap still receives it.
                    EventBus.getDefault().postSticky(pair);

            }
        });
    }
}
