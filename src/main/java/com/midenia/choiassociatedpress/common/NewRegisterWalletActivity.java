/*
 * Shows a coupon dialog for the RegisterResult passed in the intent extras under
 * "register_coupon". It lists that result's coupons, shows the activity name and description, and
 * wires the receive and close buttons. A logged-in tap sends the coupon ids to
 * MainApi.receiveCoupons; otherwise it opens the login screen. On success the list shows
 * per-coupon statuses, the button hides and RegisterCloseHandler finishes the activity three
 * seconds later. On failure a failure text replaces the button, and the adapter reports back
 * through the ReceiveListener callbacks.
 */
package com.midenia.choiassociatedpress.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.UserLoginActivity;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.account.model.RegisterResult;
import com.midenia.choiassociatedpress.common.net.callback.ListCallback;
import com.midenia.choiassociatedpress.common.error.ResultPayload;
import com.midenia.choiassociatedpress.main.MainApi;
import com.midenia.choiassociatedpress.main.base.BaseActivity;
import com.midenia.choiassociatedpress.monitor.bean.DisCouponStatusBean;
import com.midenia.choiassociatedpress.rolling.adapter.CouponDialogAdapter;
import com.midenia.choiassociatedpress.rolling.adapter.DialogWealAdapter;

import java.util.ArrayList;

public class NewRegisterWalletActivity extends BaseActivity implements CouponDialogAdapter.ReceiveListener {

    /**
     * Message code that RegisterCloseHandler acts on; it is sent with a delay only after a
     * successful receive.
     */
    private static final int MSG_CLOSE = 2;

    private final String tag = "NewRegisterWalletActivity";

    private DialogWealAdapter couponAdapter;
    private ListView couponListView;
    private RegisterResult coupon;
    private TextView successView;
    private TextView receiveButton;
    private TextView messageView;
    private TextView festivalView;
    private ImageView closeButton;

    /**
     * Created together with the activity, so the Handler binds to the looper of the thread that
     * constructs the activity.
     */
    private RegisterCloseHandler closeHandler = new RegisterCloseHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content is set, so this comes ahead
        // of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_weal);

        Bundle bundle = getIntent().getExtras();
        // With no coupon under this key, the screen stays empty and the block below is skipped, so
        // neither button gets a click listener.
        coupon = (RegisterResult) bundle.getSerializable("register_coupon");

        couponListView = (ListView) findViewById(R.id.dialog_coupon_listview);
        receiveButton = (TextView) findViewById(R.id.dialog_receive_tv);
        closeButton = (ImageView) findViewById(R.id.dialog_close);
        successView = (TextView) findViewById(R.id.receive_success);
        messageView = (TextView) findViewById(R.id.dialog_message1);
        festivalView = (TextView) findViewById(R.id.festival);

        couponListView.setDividerHeight(0);
        couponAdapter = new DialogWealAdapter(this);
        couponAdapter.setListener(this);

        if (coupon != null) {
            couponAdapter.setItems(coupon.coupons);
            couponListView.setAdapter(couponAdapter);

            festivalView.setText(coupon.activityName);
            messageView.setText(coupon.activityDesc);

            receiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When not logged in, only the login screen is opened and this dialog stays
                    // underneath, so the user can tap receive again after returning.
                    if (UserSession.isLoggedIn()) {
                        // 领劵
                        receiveCoupon(coupon.couponIds);
                    } else {
                        startActivity(new Intent(NewRegisterWalletActivity.this, UserLoginActivity.class));
                    }
                }
            });

            closeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Sends the id string in one request; the callback switches the dialog into its result state
     * either way.
     */
    private void receiveCoupon(String couponIds) {
        MainApi.receiveCoupons(couponIds, new ListCallback<DisCouponStatusBean>() {
            @Override
            public void onSuccess(@NonNull ArrayList<DisCouponStatusBean> statuses) {
                successView.setVisibility(View.VISIBLE);
                receiveButton.setVisibility(View.GONE);

                // Hands the server's per-coupon statuses to the adapter so each row can show
                // whether it was received.
                couponAdapter.setCouponStatuses(statuses);

                // After 3000 ms MSG_CLOSE reaches RegisterCloseHandler, which finishes this
                // activity.
                closeHandler.sendEmptyMessageDelayed(MSG_CLOSE, 3000);
            }

            @Override
            protected void onFailure(ResultPayload payload) {
                // The base failure handling runs first, then the dialog shows the failure text in
                // the success view's place.
                super.onFailure(payload);

                successView.setText(R.string.coupon_receive_fail);
                successView.setVisibility(View.VISIBLE);
                // The receive button is hidden on failure too, so there is no retry from this
                // screen.
                receiveButton.setVisibility(View.GONE);


            }
        });
    }

    @Override
    public void receiveFail() {
    }

    @Override
    public void receiveSuccess() {
        // Replaces whatever text the success view holds with the success string when the adapter
        // reports a received coupon.
        successView.setText(getResources().getString(R.string.coupon_receive_success));
    }

    /**
     * Finishes the activity on MSG_CLOSE; any other message code is ignored.
     */
    private class RegisterCloseHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CLOSE:
                    NewRegisterWalletActivity.this.finish();
                    break;

                default:
                    break;
            }
        }
    }
}
