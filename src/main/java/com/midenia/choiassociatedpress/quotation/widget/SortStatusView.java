/*
 * A clickable sort header that cycles through three states: default, descending and ascending.
 * Each state is shown by the label typeface and an icon. A click first advances status through
 * toggleStatus, which applies it with setStatus, and then reports the new value to the listener.
 * setStatus can also be called directly to set the state without notifying the listener. Until
 * setStatus first runs, the icon and typeface are whatever the inflated layout declares.
 */
package com.midenia.choiassociatedpress.quotation.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;

public class SortStatusView extends RelativeLayout{

    public static final int STATUS_DEFAULT = 0x00;
    public static final int STATUS_UP = 0x01;
    public static final int STATUS_DOWN = 0x02;
    private int status =STATUS_DEFAULT;

    private LinearLayout rootLayout;
    private ImageView statusIcon;
    private TextView sortNameView;

    /**
     * Public, and also set through setOnSortClickListener. When it is null, clicks still change
     * the state but report nothing.
     */
    public SortClickListener sortClickListener;



    /**
     * Only this constructor inflates the layout. The other two delegate to it, so every instance
     * has its child views ready.
     */
    public SortStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    public SortStatusView(Context context){
        this(context,null);
    }

    public SortStatusView(Context context, AttributeSet attrs){
        this(context, attrs,0);
    }

    private void initLayout(){
       LayoutInflater.from(getContext()).inflate(R.layout.widget_sort_view,this);
       initViews();
    }

    /**
     * Declared protected, so a subclass can override it. An override that skips these lookups
     * leaves the fields null, and setStatus would then fail.
     */
    protected void initViews(){
        rootLayout = (LinearLayout) findViewById(R.id.sort_root);
        statusIcon = (ImageView) findViewById(R.id.iv_sort_status);
        sortNameView = (TextView) findViewById(R.id.tv_sort_name);
        rootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleStatus();
                if(sortClickListener!= null){
                    sortClickListener.onSortChanged(status);
                }
            }
        });
    }

    /**
     * The cycle is default → down → up → default. Starting from default, three clicks report 2, 1
     * and then 0.
     */
    private void toggleStatus(){

        Log.i("SortStatusView", "statusChange: ");

        switch (status){
            case STATUS_DEFAULT:
                status = STATUS_DOWN;
                break;
            case STATUS_UP:
                status = STATUS_DEFAULT;
                break;
            case STATUS_DOWN:
                status = STATUS_UP;
                break;
        }
        setStatus(status);
    }

    /**
     * A value other than the three constants is stored but matches no case, so the label and icon
     * keep their previous look. toggleStatus on that stored value leaves it unchanged.
     */
    public void setStatus(int status){
        this.status = status;
        Log.i("SortStatusView", "setStatus: " + status);

        switch (status){
            case STATUS_DEFAULT:
                sortNameView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                statusIcon.setImageResource(R.drawable.quo_sticky_sort_default);
                break;
            case STATUS_DOWN:
                sortNameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                statusIcon.setImageResource(R.drawable.quo_sticky_sort_down);
                break;
            case STATUS_UP:
                sortNameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                statusIcon.setImageResource(R.drawable.quo_sticky_sort_up);
                break;
        }
    }



    public void setSortName(String sortName){
        sortNameView.setText(sortName);
    }

    public void setOnSortClickListener(SortClickListener listener){
        sortClickListener = listener;
    }

    public interface SortClickListener{
        void onSortChanged(int status);
    }
}
