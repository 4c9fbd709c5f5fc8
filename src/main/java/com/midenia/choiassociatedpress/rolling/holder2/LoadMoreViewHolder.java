/*
 * Footer row that mirrors the list's loading state: bind reads LoadingBean.state and sets the
 * footer text and progress bar to match.
 */
package com.midenia.choiassociatedpress.rolling.holder2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.rolling.bean.LoadingBean;

public class LoadMoreViewHolder extends BaseViewHolder<LoadingBean> {
    private final Context context;

    public LoadMoreViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
    }


    @Override
    public void bindData(LoadingBean data, int position, RecyclerView.Adapter<BaseViewHolder> adapter) {
        Log.i("LoadMoreViewHolder", "setUpView: " + data.state);
        TextView loadTv = (TextView) getView(R.id.loadmore);
        ProgressBar progressBar = (ProgressBar) getView(R.id.progressbar);
        // Matching is exact and case-sensitive: "Loading" is capitalised, while the other three
        // states are lower case. Any other value leaves the text and progress bar as an earlier
        // bind left them. A null state throws NullPointerException from the string switch.
        switch (data.state) {
            case "Loading":
                // While loading, the text comes from data.time instead of a fixed message.
                loadTv.setText(data.time);
                progressBar.setVisibility(View.VISIBLE);
                break;
            case "nomore":
                loadTv.setText("没有更多数据");
                progressBar.setVisibility(View.GONE);
                break;
            case "nostate":
                loadTv.setText("");
                // INVISIBLE keeps the progress bar's space in the layout, unlike GONE in the other
                // states.
                progressBar.setVisibility(View.INVISIBLE);
                break;
            case "loadfailed":
                loadTv.setText("加载失败");
                progressBar.setVisibility(View.GONE);
                break;
        }
    }
}
