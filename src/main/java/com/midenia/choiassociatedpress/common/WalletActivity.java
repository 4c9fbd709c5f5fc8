/*
 * Shows a coupon dialog for the last notice in the list passed under "wallet", using that notice's
 * discount-coupon activity. It finishes at once when there is no such activity. Otherwise it lists
 * the coupons, requests coupon detail, shows the activity name and description, and wires the
 * buttons. A logged-in receive tap calls MainApi.receiveCoupons; otherwise it opens the login
 * screen. The activity joins the AppManager stack on creation, and finish() removes it again
 * unless a GoOfflineDialog is on top. The static MainTabActivity.walletNotice is cleared both
 * after setup and in onDestroy.
 */
package com.midenia.choiassociatedpress.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.midenia.choiassociatedpress.AppManager;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.GoOfflineDialog;
import com.midenia.choiassociatedpress.account.UserLoginActivity;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.net.callback.DataCallback;
import com.midenia.choiassociatedpress.common.net.callback.ListCallback;
import com.midenia.choiassociatedpress.main.MainApi;
import com.midenia.choiassociatedpress.main.MainTabActivity;
import com.midenia.choiassociatedpress.monitor.bean.DisCouponStatusBean;
import com.midenia.choiassociatedpress.monitor.bean.NoticeObject;
import com.midenia.choiassociatedpress.rolling.adapter.CouponDialogAdapter;

import java.util.ArrayList;
import java.util.List;

public class WalletActivity extends Activity implements CouponDialogAdapter.ReceiveListener {

    /**
     * Message code that WalletCloseHandler acts on; it is sent with a delay only after a
     * successful receive.
     */
    private static final int MSG_CLOSE = 2;

    private final String tag = "WalletActivity";

    private CouponDialogAdapter couponAdapter;
    private ListView couponListView;
    private List<NoticeObject.Notice> notices;
    private NoticeObject.DiscountCoupon discountCoupon;// 优惠券活动详情实体
    private TextView successView;
    private TextView receiveButton;
    private TextView messageView;
    private TextView festivalView;
    private ImageView closeButton;

    /**
     * Created together with the activity, so the Handler binds to the looper of the thread that
     * constructs the activity.
     */
    private WalletCloseHandler closeHandler = new WalletCloseHandler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Pushed onto the AppManager stack here; finish() and WalletCloseHandler take it off
        // again.
        AppManager.addToStack(this);
        setContentView(R.layout.dialog_weal);

        Bundle bundle = getIntent().getExtras();
        // Unchecked cast: the extra must be a serializable list of NoticeObject.Notice.
        notices = (List<NoticeObject.Notice>) bundle.getSerializable("wallet");

        couponListView = (ListView) findViewById(R.id.dialog_coupon_listview);
        receiveButton = (TextView) findViewById(R.id.dialog_receive_tv);
        closeButton = (ImageView) findViewById(R.id.dialog_close);
        successView = (TextView) findViewById(R.id.receive_success);
        messageView = (TextView) findViewById(R.id.dialog_message1);
        festivalView = (TextView) findViewById(R.id.festival);

        couponListView.setDividerHeight(0);
        couponAdapter = new CouponDialogAdapter(this);
        couponAdapter.setReceiveListener(this);
        if (notices != null && notices.size() > 0) {
            // Only the newest entry is used; with three notices, the one at index 2 supplies the
            // coupon activity.
            discountCoupon = notices.get(notices.size() - 1).discountCoupon;
            if (discountCoupon != null) {
                couponAdapter.setCoupons(discountCoupon.discountCouponseList);
                couponListView.setAdapter(couponAdapter);
            }
        }
        if (discountCoupon == null) {
            // Nothing to show without a coupon activity
            finish();
            // The return matters because finish() does not stop onCreate, and the lines below
            // dereference discountCoupon.
            return;
        }
        // Requests coupon detail using the same id string that receiveCoupon sends later.
        loadCouponDetail(discountCoupon.discountCouponIds.toString());
        festivalView.setText(discountCoupon.activityName);
        messageView.setText(discountCoupon.activityDesc);

        receiveButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                if (UserSession.isLoggedIn()) {
                    // 领劵
                    receiveCoupon(discountCoupon.discountCouponIds.toString());
                } else {
                    startActivity(new Intent(WalletActivity.this, UserLoginActivity.class));
                }


            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // This line runs only when setup completed; on the early finish path, onDestroy clears the
        // field instead.
        MainTabActivity.walletNotice = null;
    }

    /**
     * Same receive flow as the register dialog, but success statuses go to
     * CouponDialogAdapter.setStatuses.
     */
    private void receiveCoupon(String couponIds) {
        MainApi.receiveCoupons(couponIds, new ListCallback<DisCouponStatusBean>() {
            @Override
            public void onSuccess(@NonNull ArrayList<DisCouponStatusBean> statuses) {
                successView.setVisibility(View.VISIBLE);
                receiveButton.setVisibility(View.GONE);

                couponAdapter.setStatuses(statuses);

                // After 3000 ms MSG_CLOSE reaches WalletCloseHandler, which removes and finishes
                // this activity.
                closeHandler.sendEmptyMessageDelayed(MSG_CLOSE, 3000);
            }

            @Override
            public void onFinish() {
                super.onFinish();

            }
        });
    }

    private void loadCouponDetail(String couponIds) {
        MainApi.viewCoupons(couponIds, new DataCallback<String>() {
            @Override
            public void onSuccess(@NonNull String s) {

            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();

        // While a GoOfflineDialog is the top activity, the stack entry is left in place.
        if (!(AppManager.getTopActivity() instanceof GoOfflineDialog)) {
            AppManager.finishActivity(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainTabActivity.walletNotice = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back calls finish(), but the key event is still passed to super.onKeyDown and its result
        // is returned.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void receiveFail() {
    }

    @Override
    public void receiveSuccess() {
        successView.setText(getResources().getString(R.string.coupon_receive_success));
    }

    private class WalletCloseHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CLOSE:
                    // The activity is removed from the AppManager stack before finish(), which
                    // tries the same removal again unless a GoOfflineDialog is on top.
                    AppManager.finishActivity(WalletActivity.this);
                    WalletActivity.this.finish();
                    break;

                default:
                    break;
            }
        }
    }
}
