/*
 * Binds column articles to list rows that show an optional title, the body text, up to two stock
 * views and a publication date. getView reuses each row's ViewHolder through the view tag. It then
 * resets visibilities before applying the item, so a recycled row does not keep the previous
 * item's stocks or date. Stock quotes come from the public stockMap, looked up by each article
 * stock's ID; this adapter only reads that map. The date line shows the weekday beside a today tag
 * for items from the current day, and the full date otherwise.
 */
package com.midenia.choiassociatedpress.vip.adapter2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.CompatArrayAdapter;
import com.midenia.choiassociatedpress.consult.widget.HotEventItemStockView;
import com.midenia.choiassociatedpress.quotation.bean.StockFundFlow;
import com.midenia.choiassociatedpress.vip.model.ColumnList;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import com.midenia.choiassociatedpress.common.util.DateUtils2;

public class AfficheAdapter extends CompatArrayAdapter<ColumnList.ColumnArticle>
{
    /**
     * Quote data keyed by stock ID, read in getView for the first two stocks of each article; this
     * class never writes to it.
     */
    public HashMap<String, StockFundFlow>	stockMap = new HashMap<>();
    private Context							mContext;

    public AfficheAdapter (Context context, int resource, int textViewResourceId, List<ColumnList.ColumnArticle> list )
    {
        super( context, resource, textViewResourceId, list );
        mContext = context;
    }

    public AfficheAdapter (Context context, int resource, List<ColumnList.ColumnArticle> list )
    {
        super( context, resource, list );
        mContext = context;
    }

    @Override
    public View getView( int position, View view, ViewGroup group ) {
        ViewHolder holder;
        if( view == null ) {
            // Inflation goes through the context cast to Activity, so the adapter must be built
            // with an Activity context; context and layoutId come from CompatArrayAdapter.
            view = ((Activity) context).getLayoutInflater().inflate( layoutId, group, false );
            holder = new ViewHolder();
            holder.content = (TextView) view.findViewById(R.id.tv_content);
            holder.date = (TextView) view.findViewById(R.id.tv_date);
            holder.dateTag = (TextView) view.findViewById(R.id.tv_date_tag);
            holder.firstStockView = (HotEventItemStockView) view.findViewById(R.id.view_item_stock_1);
            holder.secondStockView = (HotEventItemStockView) view.findViewById(R.id.view_item_stock_2);
            holder.stocksLayout = (LinearLayout) view.findViewById(R.id.ll_theme_vip_stocks);
            holder.title = (TextView) view.findViewById(R.id.tv_affiche_title);
            view.setTag( holder );
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ColumnList.ColumnArticle item = getItem( position );
        // The title view is hidden when there is no item or its title is the empty string, so a
        // recycled row never shows a stale title.
        if( item != null && !item.title.equals("") ) {
        	holder.title.setVisibility(View.VISIBLE);
        	holder.title.setText( item.title );
        } else {
        	holder.title.setVisibility(View.GONE);
        }
        if( item != null ) {
        	holder.content.setText( item.content );
        }
        // These resets run on every bind: both stock views start hidden and are shown again below
        // only for as many stocks as the article has.
        holder.dateTag.setText( R.string.today_full );
        holder.stocksLayout.setVisibility(View.VISIBLE);
        holder.firstStockView.setVisibility(View.GONE);
        holder.secondStockView.setVisibility(View.GONE);

        // Zero stocks leave both views gone. One stock shows the first and makes the second
        // INVISIBLE, so it keeps its space. Two or more show both, and any further stocks are
        // ignored.
        int size = item.stocks.size();
        if( size >= 1 ) {
            String stockID = item.stocks.get(0).getStockID();
            holder.stocksLayout.setVisibility(View.VISIBLE);
            holder.firstStockView.setVisibility(View.VISIBLE);
            // The map may hold no entry for this ID, in which case setContent receives null.
            holder.firstStockView.setContent( stockMap.get(stockID) );
            holder.firstStockView.setTongJI(new HotEventItemStockView.OnStockClickListener() {
                @Override
                public void onStockClick() {}
            });
            holder.secondStockView.setVisibility(View.INVISIBLE);
        }
        if( size >= 2 ) {
            String stockID = item.stocks.get(1).getStockID();
            holder.secondStockView.setContent( stockMap.get(stockID) );
            holder.secondStockView.setTongJI(new HotEventItemStockView.OnStockClickListener() {
                @Override
                public void onStockClick() {}
            });
            holder.secondStockView.setVisibility(View.VISIBLE);
        }

        // ctime is in seconds and is scaled to milliseconds; a value of zero or less hides both
        // the date and the today tag.
        if( item.ctime > 0L ) {
            String weekDay = DateUtils2.format( item.ctime * 1000L, new SimpleDateFormat("EEEE", Locale.getDefault()) );
            // The same pattern formats the current time below, so equal strings mean the same
            // calendar day in the default locale and time zone.
            String fullDate = DateUtils2.format( item.ctime * 1000L, new SimpleDateFormat("yyyy-MM-dd  EEEE", Locale.getDefault()) );
            holder.date.setVisibility(View.VISIBLE);
            // Items published today show only the weekday next to the "today" tag
            if( DateUtils2.format( DateUtils2.currentTimeMillis(), new SimpleDateFormat("yyyy-MM-dd  EEEE", Locale.getDefault()) ).equals( fullDate ) ) {
                holder.dateTag.setVisibility(View.VISIBLE);
                holder.date.setText( weekDay );
                // Today's weekday is drawn in the gold skin color, while older dates use the
                // affiche font color, so a recycled row always gets its color reset.
                holder.date.setTextColor( mContext.getResources().getColor(R.color.skin_common_gold) );
            } else {
                holder.dateTag.setVisibility(View.GONE);
                holder.date.setText( fullDate );
                holder.date.setTextColor( mContext.getResources().getColor(R.color.skin_vip_affiche_font) );
            }
        } else {
            holder.dateTag.setVisibility(View.GONE);
            holder.date.setVisibility(View.GONE);
        }
        return view;
    }

    private static class ViewHolder {
        TextView				content;
        TextView				date;
        TextView				dateTag;
        TextView				title;
        HotEventItemStockView	firstStockView;
        HotEventItemStockView	secondStockView;
        LinearLayout			stocksLayout;
    }

}
