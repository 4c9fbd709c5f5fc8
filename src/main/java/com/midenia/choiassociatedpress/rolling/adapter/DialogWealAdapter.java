/*
 * Builds the rows of a coupon list shown in a dialog, as a BaseAdapter that keeps its own copies
 * of the coupon items and of the per-row receive statuses. Callers fill the items with setItems
 * and may later pass statuses with setCouponStatuses, which asks the list to redraw. getView then
 * reads both lists at the same row index. Rows are inflated once and reused through a holder
 * stored in the view's tag, and each row switches between a two-column layout and a one-column
 * layout based on the coupon's type string.
 */
package com.midenia.choiassociatedpress.rolling.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.model.RegisterResult;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.monitor.bean.DisCouponStatusBean;

import java.util.ArrayList;
import java.util.List;

public class DialogWealAdapter extends BaseAdapter {

    private Context context;
    private final String tag = "DialogWealAdapter";
    /**
     * Coupons shown one per row; getCount reports the size of this list, so it fixes how many rows
     * exist.
     */
    private List<RegisterResult.Coupon> items;
    /**
     * Receive results that line up with items: entry i styles row i. While this list is empty,
     * every status icon is hidden.
     */
    private List<DisCouponStatusBean> couponStatuses;

    public DialogWealAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        couponStatuses = new ArrayList<>();
    }

    private CouponDialogAdapter.ReceiveListener listener;

    public void setListener(CouponDialogAdapter.ReceiveListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the given coupons into the adapter's own list, so later edits to the caller's list
     * don't show here. A null argument keeps the current items, and no redraw is requested from
     * this method.
     */
    public void setItems(List<RegisterResult.Coupon> items) {
        if (items != null) {
            if (this.items.size() > 0) {
                this.items.clear();
            }
            this.items.addAll(items);
        }
    }

    /**
     * Replaces all statuses with the given list, then notifies observers twice: first that the
     * data changed, then that the old data set is invalid, so the list rebuilds its rows with the
     * new statuses.
     */
    public void setCouponStatuses(List<DisCouponStatusBean> datas) {
        if (couponStatuses.size() > 0) {
            couponStatuses.clear();
        }
        couponStatuses.addAll(datas);
        notifyDataSetChanged();
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        CouponViewHolder holder = null;
        // A recycled row already carries its holder in the tag, so findViewById runs only when a
        // row is first inflated.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_dialog_weal, null);
            holder = new CouponViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (CouponViewHolder) view.getTag();
        }

        // Deduction coupons show the amount column beside the description; other coupons only the description
        if (items.get(i).type.equals("抵扣券")) {
            // Every visibility, weight, gravity and padding value is set in both branches, because
            // a recycled row may have last shown the other coupon kind. In this branch the right
            // layout takes 0.4 of the row weight and the left layout takes 0.6.
            holder.rightLayout.setVisibility(View.VISIBLE);
            holder.leftLayout.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.VISIBLE);
            holder.rightLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.4f));
            holder.leftLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.6f));
            holder.rightChildLayout.setGravity(Gravity.CENTER);
            holder.rightChildLayout.setPadding(0, 0, 0, 0);
            holder.moneyText.setText(items.get(i).money);
            holder.titleText.setText(items.get(i).name);
            holder.couponMoneyText.setText(items.get(i).deductionDesc);
            holder.timeText.setText(items.get(i).timeLimitDesc);
        } else {
            holder.rightLayout.setVisibility(View.VISIBLE);
            // Hiding the left layout and the divider and giving the right layout the full weight
            // of 1 turns the row into a single column. The 38 dp left padding, converted to pixels
            // for the screen density, indents the text rather than centering it.
            holder.leftLayout.setVisibility(View.GONE);
            holder.line.setVisibility(View.GONE);
            holder.rightLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            holder.leftLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 0));
            holder.rightChildLayout.setPadding(DensityUtils.dp2px(context, 38f), 0, 0, 0);
            holder.rightChildLayout.setGravity(Gravity.CENTER_VERTICAL);
            holder.timeText.setText(items.get(i).timeLimitDesc);
            holder.titleText.setText(items.get(i).name);
        }

        // Status styling applies only after statuses have been supplied. It then reads entry i, so
        // the status list needs at least as many entries as items. Any status other than the exact
        // string receive gets the fail drawable and the fail colour.
        if (couponStatuses.size() > 0) {
            holder.stateImage.setVisibility(View.VISIBLE);
            if ("receive".equals(couponStatuses.get(i).receiveStatus)) {
                holder.stateImage.setImageResource(R.drawable.receive_success);
                holder.tagText.setTextColor(context.getResources().getColor(R.color.receive_success));
                holder.moneyText.setTextColor(view.getResources().getColor(R.color.receive_success));
            } else {
                holder.stateImage.setImageResource(R.drawable.receive_fail);
                holder.tagText.setTextColor(context.getResources().getColor(R.color.receive_fail));
                holder.moneyText.setTextColor(view.getResources().getColor(R.color.receive_fail));
            }
        } else {
            holder.stateImage.setVisibility(View.GONE);
        }

        return view;
    }

    private class CouponViewHolder {

        TextView moneyText;
        TextView couponMoneyText;
        TextView timeText;
        TextView titleText;
        ImageView stateImage;
        TextView tagText;
        View line;
        RelativeLayout leftLayout, rightLayout, rightChildLayout;

        public CouponViewHolder(View view) {
            moneyText = (TextView) view.findViewById(R.id.dialog_money);
            couponMoneyText = (TextView) view.findViewById(R.id.dialog_money_coupon);
            timeText = (TextView) view.findViewById(R.id.dialog_weal_time);
            titleText = (TextView) view.findViewById(R.id.dialog_coupon_title);
            stateImage = (ImageView) view.findViewById(R.id.coupon_state);
            tagText = (TextView) view.findViewById(R.id.money_tag);
            line = view.findViewById(R.id.line);
            leftLayout = (RelativeLayout) view.findViewById(R.id.left_layout);
            rightLayout = (RelativeLayout) view.findViewById(R.id.right_layout);
            rightChildLayout = (RelativeLayout) view.findViewById(R.id.right_child_layout);

        }
    }

    public interface CouponActionListener {

        void onPrimaryClick();

        void onSecondaryClick();
    }

}
