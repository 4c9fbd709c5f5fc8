/*
 * Adapts a list of HotPlate sectors to grid cells, each showing the sector name, its change rate,
 * and a featured stock with that stock's change. getView reuses recycled cells through a
 * GridViewHolder kept in the view's tag and fills them from plates. It also wires a click that
 * logs an analytics event and opens the sector detail by symbol. bindStock fills the stock name
 * and change text, falling back to placeholders when the stock is null or its status is not "L".
 */
package com.midenia.choiassociatedpress.quotation.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.quotation.bean.HotPlate;
import com.midenia.choiassociatedpress.quotation.bean.QuoStocks;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuotationGridAdapter extends BaseAdapter{
    private Context context;
    private List<HotPlate> plates;
    /**
     * The pattern gives at least one integer digit and exactly two decimals, for example 0.5
     * becomes '0.50' and -3 becomes '-3.00'.
     */
    private DecimalFormat decimalFormat=new DecimalFormat("######0.00");
    private String title="";
    private int columnCount;

    public QuotationGridAdapter(Context context,List<HotPlate> plates){
        this.context=context;
        this.plates=plates;
    }

    public void setColumnCount(int columnCount){
        this.columnCount=columnCount;
    }

    public void setTitle(String title){
        this.title=title;
    }

    @Override
    public int getCount() {
        // A null list is reported as zero items, so the grid shows nothing instead of failing
        // here.
        return plates==null?0:plates.size();
    }

    @Override
    public Object getItem(int arg) {
        return plates.get(arg);
    }

    @Override
    public long getItemId(int arg) {
        return arg;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GridViewHolder gridViewHolder;
        // Only a freshly inflated cell looks up its child views; a recycled cell gets them back
        // from its tag.
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.quotation_item_gridview,null);
            gridViewHolder=new GridViewHolder();
            gridViewHolder.moduleName=(TextView)convertView.
                    findViewById(R.id.module_name);
            gridViewHolder.stockName=(TextView)convertView.
                    findViewById(R.id.stock_name);
            gridViewHolder.riseRange=(TextView)convertView.
                    findViewById(R.id.block_riserange);
            gridViewHolder.tendency = (TextView) convertView.
                    findViewById(R.id.stock_tendency);
            gridViewHolder.itemLayout=(LinearLayout)convertView.findViewById(R.id.item_layout);
            convertView.setTag(gridViewHolder);//绑定ViewHolder对象
        }else {
            gridViewHolder=(GridViewHolder)convertView.getTag(); //取出ViewHolder对象
        }
        HotPlate plate=plates.get(position);
        bindStock(plate.quoStocks,gridViewHolder.stockName,gridViewHolder.tendency);
        gridViewHolder.moduleName.setText(plate.name);
        // A positive change gets '+' and the red pair, zero gets the grey pair, and a negative
        // change gets the green pair. The number comes from CommonUtils.formatTwoDecimals in every
        // case.
        if(plate.change>0){
            gridViewHolder.riseRange.setText("+"+ CommonUtils.formatTwoDecimals(plate.change)+"%");
            gridViewHolder.riseRange.setTextColor(CommonUtils.getThemeColor(context, R.color.skin_common_red, R.color.skin_common_red_white));
        }else if(plate.change==0){
            gridViewHolder.riseRange.setTextColor(CommonUtils.getThemeColor(context, R.color.skin_common_grey, R.color.skin_common_grey_white));
            gridViewHolder.riseRange.setText(CommonUtils.formatTwoDecimals(plate.change)+"%");
        }else {
            gridViewHolder.riseRange.setTextColor(CommonUtils.getThemeColor(context, R.color.skin_common_green, R.color.skin_common_green_white));
            gridViewHolder.riseRange.setText(CommonUtils.formatTwoDecimals(plate.change)+"%");
        }
        // The listener is replaced on every bind, so a recycled cell opens the plate at its
        // current position, not the one it was first built for.
        gridViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String,Object> params=new HashMap<String,Object>();
                params.put("path", "行情-行情");
                AnalyticsTracker.trackEventObject(context,"section_details",params);
                ActivityNavigator.openQuotationDetail(context,plates.get(position).symbol);
            }
        });
        return convertView;
    }

    class GridViewHolder{
        TextView moduleName;
        TextView stockName;
        TextView riseRange;
        TextView tendency;
        LinearLayout itemLayout;
    }

    /**
     * Only tendency receives the computed color; stockName keeps its layout color. Every branch
     * assigns color before it is applied at the end.
     */
    private void bindStock(QuoStocks quoStocks,TextView stockName,TextView tendency) {
        String name,tenChange;
        int color;
        if (quoStocks != null) {
            name = quoStocks.name;
            // Names that StringUtils2.isNotBlank rejects are shown as '--'.
            if (!StringUtils2.isNotBlank(name)) {
                name ="--";
            }
            double change = quoStocks.change;
            // The change is shown only for status "L". Positive gets '+' and red, negative keeps
            // the minus from decimalFormat and is green, and zero shows '--' in grey. The value
            // plus '%' is placed into the quotation_detail_block_tname string resource.
            if ("L".equals(quoStocks.status)) {
                if (change > 0) {
                    tenChange = "+" + decimalFormat.format(change);
                    color = CommonUtils.getThemeColor(context, R.color.skin_common_red, R.color.skin_common_red_white);
                } else if (change < 0) {
                    tenChange = decimalFormat.format(change);
                    color = CommonUtils.getThemeColor(context, R.color.skin_common_green, R.color.skin_common_green_white);
                } else {
                    tenChange ="--";
                    color = CommonUtils.getThemeColor(context, R.color.skin_common_grey, R.color.skin_common_grey_white);
                }
                tendency.setText(context.getString(R.string.quotation_detail_block_tname, tenChange + "%"));
            } else {
                tendency.setText("-.--");
                color = CommonUtils.getThemeColor(context, R.color.skin_common_grey, R.color.skin_common_grey_white);
            }
        }else {
            name="--";
            tendency.setText("-.--");
            color = CommonUtils.getThemeColor(context, R.color.skin_common_grey, R.color.skin_common_grey_white);
        }
        stockName.setText(name);
        tendency.setTextColor(color);
    }

}
