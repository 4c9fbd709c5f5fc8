/*
 * Shows a stock ranking as a pinned-section list with two view types: type 0 is a stock row with
 * price, change amount and change rate, and any other type is the section header carrying the sort
 * toggle. The sort direction lives in sortDescending. It starts descending only when the
 * constructor gets sortMode 0, and a header tap flips it and reports the new direction to
 * OnSortChangeListener. The adapter itself never reorders its rows, so that is left to the
 * listener.
 */
package com.midenia.choiassociatedpress.quotation.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.PinnedSectionAdapter;
import com.midenia.choiassociatedpress.common.section.SectionItem;
import com.midenia.choiassociatedpress.quotation.bean.StockSection;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 个股涨跌幅排行榜的适配器
 */
public class QuotationRankAdapter extends PinnedSectionAdapter<StockSection> {

	/**
	 * sortMode 1 selects red as the change text's color at inflate time, any other value green; 0
	 * additionally starts the list descending.
	 */
	private int sortMode = 1;
	private boolean sortDescending = false;
	private List<SectionItem<StockSection>> items;
	private OnSortChangeListener listener;
    private Context context10;

	public QuotationRankAdapter(Context context, List<SectionItem<StockSection>> itemList, int sortMode) {
		super(context, R.layout.item_quotation_rank, R.layout.section_quotation_rank, itemList);
		this.sortMode = sortMode;
		// For example sortMode 1 leaves sortDescending false, so the header shows the up arrow
		// until the first tap.
		if (sortMode == 0) {
			sortDescending = true;
		}
		this.items = itemList;
        context10=context;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RankViewHolder holder = null;
		View itemView = null;
		if (convertView == null) {
			// The context must be an Activity for this cast to succeed.
			Activity activity = (Activity) context;
			LayoutInflater inflater = activity.getLayoutInflater();
			if (getItemViewType(position) == 0) {
				itemView = inflater.inflate(layoutId, parent, false);
				holder = new RankViewHolder();
				holder.nameView = (TextView) itemView.findViewById(R.id.item_rank_name);
				holder.codeView = (TextView) itemView.findViewById(R.id.item_rank_code);
				holder.priceView = (TextView) itemView.findViewById(R.id.item_rank_price);
				holder.riseView = (TextView) itemView.findViewById(R.id.item_rank_rise);
				holder.increaseView = (TextView) itemView.findViewById(R.id.item_rank_increaceamount);
				
				if (sortMode == 1) {
					holder.increaseView
							.setTextColor(context.getResources().getColor(R.color.skin_common_red));
				} else {
					holder.increaseView
							.setTextColor(context.getResources().getColor(R.color.skin_common_green));
				}
			} else {
				itemView = inflater.inflate(sectionLayoutId, parent, false);
				holder = new RankViewHolder();
				holder.sortLayout = (LinearLayout) itemView.findViewById(R.id.quotation_option_increaseaccount_layout);
				holder.sortIcon = (ImageView) itemView.findViewById(R.id.quotation_option_increaseaccount_img);
			}

			itemView.setTag(holder);
		} else {
			holder = (RankViewHolder) convertView.getTag();
			itemView = convertView;
		}

		SectionItem<StockSection> stock = getItem(position);
		if (getItemViewType(position) == 0) {
			holder.nameView.setText(stock.getData().name);
			holder.codeView.setText(stock.getData().symbol);
			// Both price and change values are formatted with the default locale, so the decimal
			// separator follows the device setting.
			String price= String.format(Locale.getDefault(), "%.2f",stock.getData().last.doubleValue());
			String priceStr = stock.getData().last.isEmpty() ?"--" :price;
			holder.priceView.setText(priceStr);

			double risePrice = stock.getData().change.doubleValue();
			String rate;
			// The rate text comes from the sign of change: 2.5 gives "+2.50%" in the rise color,
			// -1.234 gives "-1.23%" in the fall color, and zero gives "0.00%", or "--%" when the
			// field is empty.
			if (risePrice > 0) {
				holder.increaseView
						.setTextColor(context.getResources().getColor(R.color.stock_rise_color));
				rate = String.format(Locale.getDefault(), "+%.2f%%", risePrice);
			}
			else if(risePrice < 0){

				holder.increaseView
						.setTextColor(context.getResources().getColor(R.color.stock_fall_color));
				rate = String.format(Locale.getDefault(), "%.2f%%", risePrice);
			}
			else{
				holder.increaseView.setTextColor(context.getResources().getColor(R.color.quotation_text));
				 String format = String.format(Locale.getDefault(), "%.2f%%", risePrice);
                 rate = stock.getData().change.isEmpty() ? "--%" : format;
			}

			holder.increaseView.setText(rate);

			
			// The change amount in diff follows the same pattern without a percent sign; for
			// example 0.456 becomes "+0.46".
			double rise = stock.getData().diff.doubleValue();
			if (rise > 0) {
				holder.riseView.setText("+" + String.format(Locale.getDefault(), "%.2f", rise));
				holder.riseView.setTextColor(context.getResources().getColor(R.color.stock_rise_color));
			}
			else if (rise < 0) {
				holder.riseView.setText(String.format(Locale.getDefault(), "%.2f", rise));
				holder.riseView.setTextColor(context.getResources().getColor(R.color.stock_fall_color));
			}
			else {
				String format = String.format(Locale.getDefault(), "%.2f", rise);
                String riseStr = stock.getData().diff.isEmpty() ? "--" : format;
				holder.riseView.setText(riseStr);
				holder.riseView.setTextColor(context.getResources().getColor(R.color.quotation_text));
			}
		} else {
			// The click handler is set again on each bind; with no listener registered a tap
			// changes nothing, so neither the direction nor the icon moves.
			holder.sortLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (null != listener) {
						sortDescending = !sortDescending ;
						listener.onSortChanged(sortDescending);
					}
				}
			});
			
			// The down arrow means descending, the up arrow ascending.
			if(sortDescending){
				holder.sortIcon.setImageResource(R.drawable.content_button_sort_down);
			}else{
				holder.sortIcon.setImageResource(R.drawable.content_button_sort_up);
			}
		}
		return itemView;
	}

	/**
	 * Fields are filled by view type: the first five for stock rows, sortLayout and sortIcon for
	 * headers.
	 */
	private static class RankViewHolder {
		TextView nameView;
		TextView codeView;
		TextView priceView;
		TextView riseView;
		TextView increaseView;
		LinearLayout sortLayout;
		ImageView sortIcon;
	}
	public OnSortChangeListener getListener() {
		return listener;
	}

	public void setListener(OnSortChangeListener listener) {
		this.listener = listener;
	}

	public void setItems(ArrayList<SectionItem<StockSection> > datas){
		this.items=datas;
	}
	
	/**
	 * Receives the direction after the toggle, with true meaning descending.
	 */
	public interface OnSortChangeListener {
		void onSortChanged(boolean descending);
	}
}
