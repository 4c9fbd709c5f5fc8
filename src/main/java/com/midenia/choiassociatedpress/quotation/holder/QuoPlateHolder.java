/*
 * Shows one sector group: a title with an arrow, and a grid of its hot entries. Whether the group
 * is expanded is read from a name-to-Boolean map the adapter stores under "quo_adapter_selected",
 * keyed by plateType. This holder only reads that map. A tap on the root passes index 0 to
 * dispatchClick, and the "more" view records an analytics event and then opens the all-sectors web
 * page.
 */
package com.midenia.choiassociatedpress.quotation.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.quotation.bean.PlateBean;
import com.midenia.choiassociatedpress.quotation.widget.QuotationGridAdapter;
import com.midenia.choiassociatedpress.quotation.widget.QuotationGridView;

import java.util.HashMap;

@ItemLayout(layoutRes = R.layout.widget_quotation_plate)
public class QuoPlateHolder extends BaseViewHolder<PlateBean> {

    private TextView title;
    private LinearLayout root;
    private QuotationGridView grid;
    private View divider;
    private Context context;

    public QuoPlateHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        title = (TextView) findView(R.id.section_quotationhushen_textview_name);
        root = (LinearLayout) findView(R.id.section_quotationhushen_plateRoot);
        grid = (QuotationGridView) findView(R.id.quotation_gridview);
        divider = findView(R.id.quotation_gridview_split);
        findView(R.id.quotation_more_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastClick()) {
                    AnalyticsTracker.openAllSectors(context, "行情-看盘页");
                    ActivityNavigator.openQuoWebPage(context, AppConfig.blocksUrl);
                }
            }
        });
    }

    @Override
    public void bind(PlateBean data, int position) {
        @SuppressWarnings("unchecked")
        HashMap<String, Boolean> selected =
                (HashMap<String, Boolean>) getAdapter().getExtra("quo_adapter_selected");

        if (selected == null)
            selected = new HashMap<>();

        String qName = data.plateType;
        title.setText(qName);

        // Plates are expanded unless explicitly marked as collapsed
        if (selected.get(qName) != null) {
            if (!selected.get(qName))
                collapsePlate();
            else
                expandPlate();
        } else {
            expandPlate();
        }

        // The background colour, the grid adapter and the root click listener are all set again on
        // every bind, so a recycled row never keeps a previous plate's entries.
        grid.setBackgroundColor(CommonUtils.getThemeColor(context,
                R.color.skin_quotation_line_color, R.color.skin_quotation_line_color_white));
        QuotationGridAdapter adapter = new QuotationGridAdapter(context, data.hotArrayList);
        grid.setAdapter(adapter);
        // The listener is replaced on each bind, and it always dispatches 0 no matter which plate
        // is bound.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastClick()) {
                    dispatchClick(0);
                }
            }
        });
    }

    /**
     * Shows an up arrow next to the title and makes the grid and divider visible.
     */
    private void expandPlate() {
        Drawable drawableNew = context.getResources().getDrawable(
                CommonUtils.selectByThemeInt(R.drawable.arrow_up_light_gray, R.drawable.arrow_up_light_gray_white));
        // setCompoundDrawables draws nothing unless the drawable already has bounds, so they are
        // set here to its minimum size.
        drawableNew.setBounds(0, 0, drawableNew.getMinimumWidth(), drawableNew.getMinimumHeight());
        title.setCompoundDrawables(drawableNew, null, null, null);
        grid.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a down arrow and hides the grid and divider with GONE, so the collapsed row takes no
     * space for them.
     */
    private void collapsePlate() {
        Drawable drawableNew = context.getResources().getDrawable(
                CommonUtils.selectByThemeInt(R.drawable.arrow_down_light_gray, R.drawable.arrow_down_light_gray_white));
        drawableNew.setBounds(0, 0, drawableNew.getMinimumWidth(), drawableNew.getMinimumHeight());
        title.setCompoundDrawables(drawableNew, null, null, null);
        grid.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
    }
}
