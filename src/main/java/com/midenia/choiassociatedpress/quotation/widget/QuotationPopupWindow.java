/*
 * A popup listing SubjectInfo items through a MultiTypeAdapter inside a RefreshLoadingLayout, with
 * pull-to-refresh turned off and a theme-dependent background color. update resizes the window and
 * replaces the list contents in place, and toggle opens the popup below an anchor or closes it.
 */
package com.midenia.choiassociatedpress.quotation.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.MultiTypeAdapter;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.widget.RefreshLoadingLayout;
import com.midenia.choiassociatedpress.quotation.bean.SubjectInfo;
import com.midenia.choiassociatedpress.quotation.holder.PlateViewHolder;

import java.util.ArrayList;
import java.util.List;

public class QuotationPopupWindow extends PopupWindow {

    private RefreshLoadingLayout refreshLayout;
    private MultiTypeAdapter<Object> adapter;
    /**
     * The same list instance is handed to the adapter in init. update clears and refills it rather
     * than replacing it, so the adapter sees the new contents after notifyDataSetChanged.
     */
    private List<Object> items=new ArrayList<>();

    public QuotationPopupWindow(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context){
        View contentview = LayoutInflater.from(context).inflate(R.layout.quotation_popupwindow, null);
        setContentView(contentview);
        int color= CommonUtils.getThemeColor(context, R.color.skin_272A36_FFFFFF, R.color.skin_272A36_FFFFFF_white);
        setBackgroundDrawable(new ColorDrawable(color));
        refreshLayout=(RefreshLoadingLayout)contentview.findViewById(R.id.refresh_layout);
        adapter = new MultiTypeAdapter<Object>() {
            @NonNull
            @Override
            public Class<? extends BaseViewHolder> getViewHolderClass(Object data, int position) {
                // SubjectInfo rows use PlateViewHolder, and any other object type maps to null, so
                // items should hold only SubjectInfo.
                if (data instanceof SubjectInfo) {
                    return PlateViewHolder.class;
                }
                return null;
            }
        };
        setOutsideTouchable(true);
        setFocusable(true);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setAdapter(adapter);
        adapter.setItems(items);
    }

    /**
     * subjects must be non-null because addAll reads it. On a popup that is already showing, the
     * new size applies the next time it is shown.
     */
    public void update(List<SubjectInfo> subjects,int height,int width){
        setHeight(height);
        setWidth(width);
        items.clear();
        items.addAll(subjects);
        adapter.notifyDataSetChanged();
    }

    /** 切换显示状态 **/
    public void toggle(final View anchor,int width, int height) {

        // width and height are the x and y offsets from the anchor's bottom-left corner, not the
        // window size.
        if (!isShowing()) {
            showAsDropDown(anchor, width, height);
        } else {
            dismiss();
        }
    }

}
