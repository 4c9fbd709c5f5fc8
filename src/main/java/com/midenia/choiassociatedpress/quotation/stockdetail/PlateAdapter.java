/*
 * Feeds a RecyclerView with BlockStockInfo rows, each showing a most-relevant marker, the block
 * name, its change figure and a stock entry. onCreateViewHolder inflates item_stock_plate into a
 * PlateViewHolder, which looks up its child views once, and onBindViewHolder fills them from the
 * element at the position. Tapping a row opens QuotationDetailActivity with the block's symbol
 * under the extra key "quotation_detail_blockid".
 */
package com.midenia.choiassociatedpress.quotation.stockdetail;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.click.DebouncedClickListener;
import com.midenia.choiassociatedpress.quotation.QuotationDetailActivity;
import com.midenia.choiassociatedpress.quotation.bean.BlockStockInfo;
import com.midenia.choiassociatedpress.quotation.stockdetail.refreshweight.PlateNumTextView;
import com.midenia.choiassociatedpress.quotation.stockdetail.refreshweight.PlateStockTextView;

import java.util.List;

/**
 * 股票所属版块adapter
 */

public class PlateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Shared with the caller: replaceItems mutates this same list object, so the list passed to
     * the constructor must be modifiable.
     */
    private List<BlockStockInfo> items;

    private Context context;

    public PlateAdapter(Context context, List<BlockStockInfo> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Empties and refills the existing list in place instead of swapping the reference, so the
     * caller's list ends up holding the new elements too.
     */
    public void replaceItems(List<BlockStockInfo> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_stock_plate, null);
        return new PlateViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (items != null) {
            final BlockStockInfo info = items.get(position);
            // A null element leaves its row unbound; mostRelevant equal to 1 shows the marker, and
            // any other value hides it with INVISIBLE, which still reserves its layout space.
            if (info != null) {

                ((PlateViewHolder) holder).relevantIcon.setVisibility(info.mostRelevant == 1 ? View.VISIBLE : View.INVISIBLE);

                ((PlateViewHolder) holder).nameView.setText(info.name);

                ((PlateViewHolder) holder).changeView.bind(info.symbol, info.change);

                ((PlateViewHolder) holder).stockView.bind(info.stockSymbol, info.stockName, info.stockChange);


                ((PlateViewHolder) holder).frameView.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        // Built from the captured info, and the listener is replaced on each bind,
                        // so a recycled row opens the block it currently shows.
                        final Intent intent = new Intent(context, QuotationDetailActivity.class);
                        // The block's symbol, not stockSymbol, is what the detail screen receives.
                        intent.putExtra("quotation_detail_blockid", info.symbol);
                        context.startActivity(intent);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * onBindViewHolder casts every holder to this type, which holds because onCreateViewHolder
     * creates no other kind.
     */
    private class PlateViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout frameView;
        private TextView nameView;
        private PlateNumTextView changeView;
        private PlateStockTextView stockView;
        private ImageView relevantIcon;


        public PlateViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            frameView = (FrameLayout) itemView.findViewById(R.id.fl_plate);
            nameView = (TextView) itemView.findViewById(R.id.tv_plate_name);
            changeView = (PlateNumTextView) itemView.findViewById(R.id.plate_chg);
            stockView = (PlateStockTextView) itemView.findViewById(R.id.plate_stock);
            relevantIcon = (ImageView) itemView.findViewById(R.id.iv_most_relevant);
        }

    }
}
