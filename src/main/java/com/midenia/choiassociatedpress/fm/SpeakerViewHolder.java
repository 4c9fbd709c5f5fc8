/*
 * Binds a SpeakerInfo item into the SpeakerLayout of item_speaker and opens that speaker's detail
 * screen on tap.
 */
package com.midenia.choiassociatedpress.fm;

import android.view.View;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.famous.FamousPersonDetailActivity;

@ItemLayout(layoutRes = R.layout.item_speaker)
public class SpeakerViewHolder extends BaseViewHolder<SpeakerInfo> {

    private SpeakerLayout speakerLayout;

    public SpeakerViewHolder(View itemView) {
        super(itemView);
        speakerLayout = (SpeakerLayout) findView(R.id.speakerLayout);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick filters rapid repeat taps. The id comes from getData() when the tap
                // happens, not at construction, so a recycled holder opens the speaker it shows
                // now.
                if (!CommonUtils.isFastClick()) {
                    FamousPersonDetailActivity.showActivity(getContext(), String.valueOf(getData().id));
                }
            }
        });
    }

    @Override
    public void bind(SpeakerInfo data, int position) {
        speakerLayout.setData(data);
    }
}
