/*
 * Sets up a single-line, centred 12sp label whose side padding is 6dp and whose top and bottom
 * padding is a third of that. The setup is the same whether the view is built in code or inflated.
 */
package platform.social.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One topic word of a telegraph's share card: a small single-line label.
 */
public class ShareTopicTextView extends TextView {

    public ShareTopicTextView(Context context) {
        this(context, null);
    }

    public ShareTopicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // The int cast truncates, so on density 3 the pad is 18 px, giving 6 px top and bottom.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        setPadding(pad, pad / 3, pad, pad / 3);
    }
}
