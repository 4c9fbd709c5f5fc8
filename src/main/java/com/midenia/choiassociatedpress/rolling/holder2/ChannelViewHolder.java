/*
 * Holder for one cell in a draggable channel grid, sized to a quarter of the screen width less
 * 60dp. Its title colour and handle icon follow the channel status, the skin setting and the
 * adapter's "isSelected" extra. Taps on the handle go to the adapter as an item event. As a
 * DragSortCallback.DraggableHolder, it lets only status 1 items be dragged and swaps the handle
 * icon while a drag is in progress.
 */
package com.midenia.choiassociatedpress.rolling.holder2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.main.bean.ChannelItem;
import com.midenia.choiassociatedpress.rolling.adapter.DragSortCallback;

@ItemLayout(layoutRes = R.layout.item_drag_channel)
public class ChannelViewHolder extends BaseViewHolder<ChannelItem> implements DragSortCallback.DraggableHolder{
    /**
     * Static, so the first holder created computes the width and later holders reuse it; 0 means
     * not yet computed. Example: a 1080px screen at density 3 gives (1080 - 180) / 4 = 225px.
     */
    private static int itemWidth = 0;

    private TextView titleView;
    private ImageView handleView;

    public ChannelViewHolder(View itemView) {
        super(itemView);

        if(itemWidth == 0){
            itemWidth = (DensityUtils.getScreenWidth(getContext())
                    - DensityUtils.dp2px(getContext(), 60)) / 4;
        }
        // Writes into the existing layout params, so the inflated item view must already carry
        // them.
        itemView.getLayoutParams().width = itemWidth;

        titleView = (TextView) findView(R.id.tv_channel);
        handleView = (ImageView) findView(R.id.iv_handle);
        handleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CommonUtils.isFastClick()){
                    return;
                }
                // Taps are forwarded only while the adapter position is 0 or more, passing the
                // bound item, that position and 0.
                if(getAdapterPosition() >= 0){
                    dispatchItemEvent(ChannelViewHolder.this, getData(), getAdapterPosition(), 0);
                }
            }
        });
    }

    @Override
    public void bind(ChannelItem data, int position) {
        titleView.setText(data.name);

        // Fixed items (status 2) get the muted colour and no handle. Every other status shows an add
        // or delete icon, depending on the adapter's "isSelected" extra.
        if(data.status == 2){
            titleView.setTextColor(getContext().getResources()
                    .getColor(ThemeSettings.defaultSkin ? R.color.c_798398_999999 : R.color.c_798398_999999_white ));
            handleView.setVisibility(View.GONE);
        }else{
            titleView.setTextColor(getContext().getResources()
                    .getColor(ThemeSettings.defaultSkin ? R.color.c_D6D6E0_333333: R.color.c_D6D6E0_333333_white));

            // The cast unboxes the extra, so the adapter must hold a Boolean "isSelected" extra
            // before any non-fixed item is bound; a missing or null extra makes the cast or
            // unboxing fail.
            boolean isSelected = (boolean) getAdapter().getExtra("isSelected");
            handleView.setImageResource(isSelected ? R.drawable.roll_delete : R.drawable.roll_add);
            handleView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Only chosen items (status 1) can be dragged.
     */
    @Override
    public boolean isDraggable() {
        return getData().status == 1;
    }

    @Override
    public void onDragStart() {
        // onDragStart shows the selected delete icon, and onDragEnd always restores roll_delete,
        // whatever icon bind had shown.
        handleView.setImageResource(R.drawable.roll_delete_selected);
    }

    @Override
    public void onDragEnd() {
        handleView.setImageResource(R.drawable.roll_delete);
    }

}
