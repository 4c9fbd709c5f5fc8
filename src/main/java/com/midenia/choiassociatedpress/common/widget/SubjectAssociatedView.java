/*
 * A compound view that shows how many stocks are linked to a subject: the total, the rising, the
 * falling and the flat. The constructor inflates the layout and looks up four text views. Each
 * time the view is attached to a window, it asks TalkApi.getBlockInfo for the subject id given to
 * setSubjectId, so the id must be set before attachment. On success it fills the four texts from
 * the up, down and flat counts and shows the view. On error it turns the view invisible, which
 * keeps its layout space.
 */
package com.midenia.choiassociatedpress.common.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.error.BaseResult;
import com.midenia.choiassociatedpress.quotation.bean.StockAccountResponse;
import com.midenia.choiassociatedpress.talk.TalkApi;

public class SubjectAssociatedView extends LinearLayout {
    private TextView stockAccountTv;
    private TextView stockUpAccountTv;
    private TextView stockDownAccountTv;
    private TextView stockFlatTv;
    /**
     * Inflating with this as the root attaches the layout and returns this view itself, so
     * visibility changes here apply to the whole widget.
     */
    private View rootView;
    /**
     * Stays null until setSubjectId is called; it is read only when a request is sent on
     * attachment.
     */
    private String subjectId;

    public SubjectAssociatedView(Context context) {
        this(context, null);
    }

    public SubjectAssociatedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors chain to this one, so every instance inflates its children here
     * before any setter can touch them.
     */
    public SubjectAssociatedView(final Context context, AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    private void initViews(final Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_subject_aeeociated, this);
        stockAccountTv = (TextView) findViewById(R.id.stock_account_tv);
        stockUpAccountTv = (TextView) findViewById(R.id.stock_up_account_tv);
        stockDownAccountTv = (TextView) findViewById(R.id.stock_down_account_tv);
        stockFlatTv = (TextView) findViewById(R.id.stock_flat_tv);
        rootView.setVisibility(View.VISIBLE);
    }

    /**
     * Each of these four setters fills a string resource that takes one integer through
     * String.format, which uses the default locale.
     */
    private void setStockAccountText(int accountNum) {
        stockAccountTv.setText(String.format(getResources().getString(R.string.stock_account),
                accountNum));
    }

    private void setStockUpAccountText(int accountNum) {
        stockUpAccountTv.setText(String.format(getResources().getString(R.string.stock_up),
                accountNum));
    }

    private void setStockDownAccountText(int accountNum) {
        stockDownAccountTv.setText(String.format(getResources().getString(R.string.stock_down),
                accountNum));
    }

    private void setStockFlatAccountText(int accountNum) {
        stockFlatTv.setText(String.format(getResources().getString(R.string.stock_flat),
                accountNum));
    }

    /**
     * These colour setters take a packed colour int and only change the text colour; the counts
     * themselves come from the request.
     */
    public void setStockAccountTextColor(int colorStr) {
        stockAccountTv.setTextColor(colorStr);
    }

    public void setStockUpAccountTextColor(int colorStr) {
        stockUpAccountTv.setTextColor(colorStr);
    }

    public void setStockDownAcountTextColor(int colorStr) {
        stockDownAccountTv.setTextColor(colorStr);
    }

    public void setStockFlatAcountTextColor(int colorStr) {
        stockFlatTv.setTextColor(colorStr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Sends a fresh request on every attachment, so detaching and re-attaching the view
        // refreshes the counts.
        getAssociatedStock();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Nothing else happens here; a request already in flight keeps its callback, which still
        // updates these views when it returns.
        super.onDetachedFromWindow();
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    private void getAssociatedStock() {
        TalkApi.getBlockInfo(subjectId, new ResultCallback2<StockAccountResponse>() {
            @Override
            public void onSuccess(@NonNull StockAccountResponse response) {
                StockAccountResponse.StockUpDownCount stockUpDownCount = response.stockAccountInfo
                        .stockUpDown;
                // The total is the sum of the three buckets, e.g. 3 down + 2 flat + 5 up = 10.
                int stockAccount = stockUpDownCount.down + stockUpDownCount.fair +
                        stockUpDownCount.up;
                setStockAccountText(stockAccount);
                setStockUpAccountText(stockUpDownCount.up);
                setStockDownAccountText(stockUpDownCount.down);
                setStockFlatAccountText(stockUpDownCount.fair);
                // Shows the view again in case an earlier error had hidden it.
                rootView.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onError(BaseResult baseResult) {
                baseResult.setChecked(true);
                // INVISIBLE rather than GONE, so the surrounding layout keeps the space this view
                // takes.
                rootView.setVisibility(INVISIBLE);
            }
        });
    }
}
