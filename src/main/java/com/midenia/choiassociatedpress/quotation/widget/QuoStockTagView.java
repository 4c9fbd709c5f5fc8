/*
 * Shows one labelled tag, an image and a description inflated from a layout. setStockTag picks the
 * image from an integer code and sets the text. Codes 0 and 4 pass a pair of drawables to
 * CommonUtils.selectByThemeInt, while codes 1 to 3 use a single drawable.
 */
package com.midenia.choiassociatedpress.quotation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.CommonUtils;

public class QuoStockTagView extends RelativeLayout{

    private ImageView tagImage;
    private TextView descText;

    public QuoStockTagView(Context context) {
        this(context,null);
    }

    public QuoStockTagView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public QuoStockTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaching the inflated layout to this view makes its children direct descendants, so the
        // findViewById calls below find them without keeping the inflated root.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_quo_stock_tag_layout,this);
        tagImage = (ImageView) findViewById(R.id.widget_stockTag_image);
        descText = (TextView) findViewById(R.id.widget_stockTag_desc);

    }

    /**
     * A code outside 0 to 4 matches no case and leaves the image as it was, but the description is
     * still replaced. For example, tag 7 with "abc" changes only the text.
     */
    public void setStockTag(int tag,String desc){
        switch (tag) {
            case 0:
                tagImage.setImageResource(CommonUtils.selectByThemeInt(R.drawable.stock_tag_shen, R.drawable.stock_tag_shen_white));
                break;
            case 1:
                tagImage.setImageResource(R.drawable.stock_tag_rong);
                break;
            case 2:
                tagImage.setImageResource(R.drawable.stock_tag_gang);
                break;
            case 3:
                tagImage.setImageResource(R.drawable.stock_tag_long);
                break;
            case 4:
                tagImage.setImageResource(CommonUtils.selectByThemeInt(R.drawable.stock_tag_hu, R.drawable.stock_tag_hu_white));
                break;

        }
        descText.setText(desc);
        
    }
}
