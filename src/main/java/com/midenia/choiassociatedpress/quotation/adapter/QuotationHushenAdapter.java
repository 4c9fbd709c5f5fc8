/*
 * Builds the rows of a pinned-section list of stock quotes with three view types: 0 is a stock
 * row, 1 is a section header with an expand arrow and a more icon, and any other type is a grid of
 * stocks backed by a fresh QuotationGridAdapter. getView inflates a row once per recycled view and
 * keeps its widgets in a HushenViewHolder tag, then fills it from the StockSection behind the
 * position. setSectionExpanded must supply a map holding every section title before any header is
 * bound, because the header reads it without a null check. Taps on a header's more icon go through
 * openSection, which picks a ranking screen or a web page from the section title.
 */
package com.midenia.choiassociatedpress.quotation.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.PinnedSectionAdapter;
import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.section.SectionItem;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.quotation.QuotationKcbRankActivity;
import com.midenia.choiassociatedpress.quotation.QuotationRankActivity;
import com.midenia.choiassociatedpress.quotation.bean.StockSection;
import com.midenia.choiassociatedpress.quotation.widget.QuotationGridAdapter;
import com.midenia.choiassociatedpress.quotation.widget.QuotationGridView;

import java.util.HashMap;
import java.util.List;

/**
 * 行情沪深A股 适配器
 */
@SuppressLint("ViewConstructor")
public class QuotationHushenAdapter extends PinnedSectionAdapter<StockSection> {

    public QuotationHushenAdapter(Context context, int layoutResourceId, int sectionResourceId, List<SectionItem<StockSection>> itemList) {
        super(context, layoutResourceId, sectionResourceId, itemList);
        // context9 is the copy of the context this class uses for drawables and navigation.
        context9 =context;
    }

    public QuotationHushenAdapter(Context context,  List<SectionItem<StockSection>> itemList) {
        super(context,R.layout.item_quotation_hushen,R.layout.section_quotation_hushen, itemList);
        context9 =context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HushenViewHolder holder;
        View itemView = null;
        if (convertView == null) {
            // The context must be an Activity; any other Context makes this cast throw.
            Activity activity = (Activity) context;
            LayoutInflater inflater = activity.getLayoutInflater();
            if (getItemViewType(position) == 0) {
                itemView = inflater.inflate(layoutId, parent, false);
                holder = new HushenViewHolder();
                holder.nameView = (TextView) itemView.findViewById(R.id.item_quotationhushen_textview_name);
                holder.codeView = (TextView) itemView.findViewById(R.id.item_quotationhushen_textview_code);
                holder.priceView = (TextView) itemView.findViewById(R.id.item_quotationhushen_textview_price);
                holder.increaseView = (TextView) itemView.findViewById(R.id.item_quotationhushen_textview_increceamount);
                holder.itemBottom=itemView.findViewById(R.id.quotation_item_bottom);
            } else if(getItemViewType(position) == 1){
                itemView = inflater.inflate(sectionLayoutId, parent, false);
                holder = new HushenViewHolder();
                holder.sectionName = (TextView) itemView.findViewById(R.id.section_quotationhushen_textview_name);
                holder.moreIcon=(ImageView) itemView.findViewById(R.id.quotation_more_view);
            }else{
                itemView = inflater.inflate(R.layout.quotation_gridview, parent, false);
                holder = new HushenViewHolder();
                holder.gridView=(QuotationGridView) itemView.findViewById(R.id.quotation_gridview);
                holder.gridBottom=itemView.findViewById(R.id.quotation_gridview_bottom);
            }
            // The tag lets the reuse branch below recover this holder without searching the view
            // again.
            itemView.setTag(holder);
        } else {
            // This cast assumes a recycled view was built for the same view type as the position
            // now being bound.
            holder = (HushenViewHolder) convertView.getTag();
            itemView = convertView;
        }

        if (getItemViewType(position) == 0) {

            StockSection item = getItem(position).getData();

            holder.nameView.setText(item.name);
            holder.codeView.setText(item.symbol);
            double upDownRate = item.change.doubleValue();
            String price = CommonUtils.formatTwoDecimals(item.last.doubleValue());
            // An empty last value shows "--" in place of the formatted price.
            String currentPrice = item.last.isEmpty() ? "--" : price;
            String upDownRateString;
            int color;
            // The sign of change picks the text and color: a positive rate gets an explicit plus
            // sign and the red theme color, a negative rate keeps its own minus sign and uses
            // green, and exactly zero falls to the grey branch.
            if (upDownRate > 0) {
                upDownRateString = "+" + CommonUtils.formatTwoDecimals(upDownRate) + "%";
                color = CommonUtils.getThemeColor(context, R.color.skin_common_red, R.color.skin_common_red_white);
            } else if (upDownRate == 0) {
                // At zero the raw value is formatted as an integer, so this text does not follow
                // the two-decimal form of the other branches.
                upDownRateString = CommonUtils.formatInteger(item.change.rawValue()) + "%";
                color = CommonUtils.getThemeColor(context, R.color.skin_common_grey, R.color.skin_common_grey_white);
            } else {
                upDownRateString = CommonUtils.formatTwoDecimals(upDownRate) + "%";
                color = CommonUtils.getThemeColor(context, R.color.skin_common_green, R.color.skin_common_green_white);
            }

            holder.priceView.setText(currentPrice);
            holder.increaseView.setText(upDownRateString);
            holder.increaseView.setTextColor(color);
            // The bottom view appears only when the next row is a section header, marking the end
            // of a group; on the final position neither branch runs and the view keeps whatever
            // visibility it already had.
            if(position+1<getCount()){
	            if(getItemViewType(position+1)==1){
	            	holder.itemBottom.setVisibility(View.VISIBLE);
	            }else{
	            	holder.itemBottom.setVisibility(View.GONE);
	            }
            }
        } else if(getItemViewType(position) == 1) {//section
        	final StockSection mSection = getItem(position).getData();
            // The listener is replaced on every bind because header views are recycled, and it
            // captures this position's section.
            holder.moreIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSection(mSection);
                }
            });
             // The three titles that openSection routes to native screens get the stock-entry
             // icon, and every other section gets the generic one; both icons are chosen by the
             // current theme.
             if(mSection.getSectionTitleString().equals("个股涨幅榜")
                     ||mSection.getSectionTitleString().equals("个股跌幅榜")
                     ||mSection.getSectionTitleString().equals("科创板个股")){
                 holder.moreIcon.setImageResource(CommonUtils.selectByThemeInt(R.drawable.quo_stockenter_all_icon,R.drawable.quo_stockenter_all_icon_white));
             }else{
                 holder.moreIcon.setImageResource(CommonUtils.selectByThemeInt(R.drawable.quo_enter_all_icon,R.drawable.quo_enter_all_icon_white));
             }
            holder.sectionName.setText(mSection.getSectionTitleString());
            // Expanded sections show an up arrow and collapsed ones a down arrow; a title missing
            // from the map yields null, and unboxing it throws.
            if(sectionExpanded.get(mSection.getSectionTitleString())){
                Drawable drawable = context9.getResources().getDrawable(CommonUtils.selectByThemeInt(R.drawable.arrow_up_light_gray,R.drawable.arrow_up_light_gray_white));
                /// 这一步必须要做,否则不会显示.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                // setCompoundDrawables draws using the bounds already set on the drawable, which
                // is why they are set just before.
                holder.sectionName.setCompoundDrawables(drawable, null, null, null);
            }else{
                Drawable drawable = context9.getResources().getDrawable(CommonUtils.selectByThemeInt(R.drawable.arrow_down_light_gray,R.drawable.arrow_down_light_gray_white));
                /// 这一步必须要做,否则不会显示.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.sectionName.setCompoundDrawables(drawable, null, null, null);
            }

        } else if(getItemViewType(position) == 2) {//gridview
            // A new grid adapter is created on every bind and kept in gridAdapter, so the field
            // only refers to the most recently bound grid.
            gridAdapter=new QuotationGridAdapter(context,((SectionItem) getItem(position)).getList());
            holder.gridView.setAdapter(gridAdapter);
            String sectionName=getItem(position).getData().getSectionTitleString();
            gridAdapter.setTitle(sectionName);
            // Titles containing the gain-ranking word are laid out in one column, all other grids
            // in two.
            if(sectionName.contains("涨幅榜")){
                gridAdapter.setColumnCount(1);
            }else {
                gridAdapter.setColumnCount(2);
            }
            // Same rule as the stock row: the grid's bottom view shows only before a section
            // header.
            if(position+1<getCount()){
	            if(getItemViewType(position+1)==1){
	            	holder.gridBottom.setVisibility(View.VISIBLE);
	            }else{
	            	holder.gridBottom.setVisibility(View.GONE);
	            }
            }
        }
        return itemView;
    }

    /**
     * Routes by exact section title: the gainers title opens QuotationRankActivity with
     * params_sorttype 0, the losers title opens it with -1, the third named title opens
     * QuotationKcbRankActivity, and any other title opens the web page at AppConfig.blocksUrl.
     */
    private void openSection(StockSection s) {
        switch (s.getSectionTitleString()){
            case "个股涨幅榜": {
                Bundle bundle=new Bundle();
                bundle.putInt("params_sorttype",0);
                ActivityNavigator.startActivityWithBundle(context9, QuotationRankActivity.class,bundle);
                    break;
            }
            case "个股跌幅榜": {
                Bundle bundle=new Bundle();
                bundle.putInt("params_sorttype",-1);
                ActivityNavigator.startActivityWithBundle(context9, QuotationRankActivity.class,bundle);
                    break;
            }
            case "科创板个股": {
                ActivityNavigator.startActivityFromContext(context9,QuotationKcbRankActivity.class);
                    break;
            }
            default: {
                ActivityNavigator.openQuoWebPage(context9, AppConfig.blocksUrl);
                    break;
            }
        }
    }

    /**
     * The map is kept by reference, so later changes by the caller show up at the next bind.
     */
    public void setSectionExpanded(HashMap<String,Boolean> sectionExpanded) {
        this.sectionExpanded =sectionExpanded;
    }

    private Context context9;
    private QuotationGridAdapter gridAdapter;
    private HashMap<String,Boolean> sectionExpanded;

    /**
     * One holder class serves all three view types; only the fields for the type that created it
     * are set, and the rest stay null.
     */
    private class HushenViewHolder {
        TextView nameView;
        TextView codeView;
        TextView priceView;
        TextView increaseView;
        TextView sectionName;
        ImageView moreIcon;
        QuotationGridView gridView;
        View itemBottom;
        View gridBottom;
    }


}
