package platform.social.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

import platform.social.R;
import platform.social.model.ShareMessage;

/**
 * A stock on a share card: its name and its change in percent, red when up, green when down,
 * grey when flat.
 */
public class StockTextView extends TextView {

    public StockTextView(Context context) {
        super(context);
    }

    public StockTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStockInfo(ShareMessage stock) {
        double change = stock.getProgress();
        setText(String.format(Locale.US, "%s %+.2f%%", stock.getTitle(), change));
        int color = change > 0 ? R.color.skin_common_red
                : change < 0 ? R.color.skin_common_green : R.color.skin_common_grey;
        setTextColor(getResources().getColor(color));
    }
}
