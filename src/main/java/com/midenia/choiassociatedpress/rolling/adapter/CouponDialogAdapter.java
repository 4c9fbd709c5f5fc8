/*
 * Feeds a coupon dialog's list rows. Coupons and their receive statuses are kept in two parallel
 * lists. A row is laid out in one of two ways depending on the coupon's type. Once statuses are
 * set, each row shows a success or fail stamp and colour and calls ReceiveListener. setCoupons
 * does not refresh the view, but setStatuses does, so calling setCoupons and then setStatuses
 * draws both in one refresh.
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
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.monitor.bean.DisCouponStatusBean;
import com.midenia.choiassociatedpress.monitor.bean.NoticeObject;

import java.util.ArrayList;
import java.util.List;

public class CouponDialogAdapter extends BaseAdapter {
    private final String TAG = "DialogWealAdapter";
    /**
     * When not empty, this list is read by the same position as couponses, so it must be at least
     * as long as the coupon list.
     */
    private List<DisCouponStatusBean> disCouponStatusBeen;
    private int currentPage;
    private Context context;
    private List<NoticeObject.DiscountCoupons> couponses;
    private ReceiveListener receiveListener;

    public interface ReceiveListener {
        void receiveSuccess();
        void receiveFail();
    }

    public CouponDialogAdapter(Context context) {
        this.context = context;
        couponses = new ArrayList<>();
        disCouponStatusBeen = new ArrayList<>();
    }

    public void setReceiveListener(ReceiveListener receiveListener) {
        this.receiveListener = receiveListener;
    }

    /**
     * A null list is ignored and the old coupons stay. Otherwise the elements are copied into the
     * adapter's own list, so later edits to the caller's list do not show until this is called
     * again.
     */
    public void setCoupons(List<NoticeObject.DiscountCoupons> coupons) {
        if(null == coupons) {
            return;
        }
        if(couponses.size() > 0) {
            couponses.clear();
        }
        couponses.addAll(coupons);
    }

    /**
     * Passing an empty list clears every status, which hides all stamps after the refresh.
     */
    public void setStatuses(List<DisCouponStatusBean> disCouponStatusBeen) {
        if(this.disCouponStatusBeen.size() > 0) {
            this.disCouponStatusBeen.clear();
        }
        this.disCouponStatusBeen.addAll(disCouponStatusBeen);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return couponses.size();
    }

    @Override
    public Object getItem(int position) {
        return couponses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponViewHolder viewHolder;
        // A recycled row reuses the CouponViewHolder stored in its tag instead of looking up its
        // views again.
        if(null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dialog_weal, null);
            viewHolder = new CouponViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CouponViewHolder) convertView.getTag();
        }
        // type must not be null here. Both branches set visibility, weights, padding and gravity,
        // so a row recycled from the other layout is fully switched over.
        if(couponses.get(position).type.equals("抵扣券")) {
            viewHolder.leftLayout.setVisibility(View.VISIBLE);
            //需要加这一句来显示分割线
            viewHolder.lineView.setVisibility(View.VISIBLE);
            viewHolder.rightLayout.setVisibility(View.VISIBLE);
            // Splits the row between the right and left blocks in a 0.4 : 0.6 weight ratio.
            viewHolder.rightLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.4f));
            viewHolder.leftLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.6f));
            viewHolder.rightChildLayout.setGravity(Gravity.CENTER);
            viewHolder.rightChildLayout.setPadding(0, 0, 0, 0);
            viewHolder.moneyView.setText(couponses.get(position).money);
            viewHolder.titleView.setText(couponses.get(position).name);
            viewHolder.moneyCouponView.setText(couponses.get(position).deductionDesc);
            viewHolder.timeView.setText(couponses.get(position).timeLimitDesc);
        } else {
            viewHolder.leftLayout.setVisibility(View.GONE);
            viewHolder.rightLayout.setVisibility(View.VISIBLE);
            viewHolder.lineView.setVisibility(View.GONE);
            viewHolder.rightLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
            // A zero weight with the left block gone lets the right block take all the weight.
            viewHolder.leftLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 0));
            // 38dp is converted to pixels, for example 114px at density 3.
            viewHolder.rightChildLayout.setPadding(DensityUtils.dp2px(context, 38), 0, 0, 0);
            viewHolder.rightChildLayout.setGravity(Gravity.CENTER_VERTICAL);
            viewHolder.timeView.setText(couponses.get(position).timeLimitDesc);
            viewHolder.titleView.setText(couponses.get(position).name);
        }

        // Stamps are drawn only once statuses have been supplied. Until then every stamp is
        // hidden.
        if(disCouponStatusBeen.size() > 0) {
            viewHolder.stateView.setVisibility(View.VISIBLE);
            // Only the exact value "receive" counts as a success. Any other value, including null,
            // takes the fail branch.
            if("receive".equals(disCouponStatusBeen.get(position).receiveStatus)) {
                viewHolder.stateView.setImageResource(R.drawable.receive_success);
                viewHolder.moneyTagView.setTextColor(context.getResources().getColor(R.color.receive_success));
                viewHolder.moneyView.setTextColor(convertView.getResources().getColor(R.color.receive_success));
                if (receiveListener != null) {
                    // The listener fires each time a row is bound, so it can be called many times
                    // for the same coupon as rows scroll or refresh.
                    receiveListener.receiveSuccess();
                }
            } else {
                viewHolder.moneyTagView.setTextColor(context.getResources().getColor(R.color.receive_fail));
                viewHolder.moneyView.setTextColor(convertView.getResources().getColor(R.color.receive_fail));
                viewHolder.stateView.setImageResource(R.drawable.receive_fail);
                if (receiveListener != null) {
                    receiveListener.receiveFail();
                }
            }
        } else {
            viewHolder.stateView.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class CouponViewHolder {
        TextView moneyView;
        TextView moneyCouponView;
        TextView timeView;
        TextView titleView;
        ImageView stateView;
        TextView moneyTagView;
        View lineView;
        RelativeLayout leftLayout;
        RelativeLayout rightLayout;
        RelativeLayout rightChildLayout;
        public CouponViewHolder(View view) {
            moneyView = (TextView) view.findViewById(R.id.dialog_money);
            moneyCouponView = (TextView) view.findViewById(R.id.dialog_money_coupon);
            timeView = (TextView) view.findViewById(R.id.dialog_weal_time);
            titleView = (TextView) view.findViewById(R.id.dialog_coupon_title);
            stateView = (ImageView) view.findViewById(R.id.coupon_state);
            moneyTagView = (TextView) view.findViewById(R.id.money_tag);
            lineView = view.findViewById(R.id.line);
            leftLayout = (RelativeLayout) view.findViewById(R.id.left_layout);
            rightLayout = (RelativeLayout) view.findViewById(R.id.right_layout);
            rightChildLayout = (RelativeLayout) view.findViewById(R.id.right_child_layout);
        }
    }
}
