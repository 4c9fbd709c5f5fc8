/*
 * Receives the WeChat Pay result: the intent is handed to the IWXAPI from WeChatPay, which calls
 * onResp. A zero error code posts a success event, while a cancel, -1 or any other code shows a
 * toast. The activity finishes after each response.
 */
package com.midenia.choiassociatedpress.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.midenia.choiassociatedpress.common.model.IntPair;
import platform.push.util.ToastUtils;
import com.midenia.choiassociatedpress.vip.WeChatPay;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.Set;

/**
 * weixin pay
 */

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private final String TAG = "WXPayEntryActivity";

	
	private Set<String> handledRequests = new HashSet<>();
	
	private int payResultCode;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        // When no API is returned the intent is not handled, onResp does not run, and so finish is
        // not called here.
        IWXAPI api = WeChatPay.getInstance().getWxApi(this);
        if(api != null) {
            api.handleIntent(getIntent(), this);
        }
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Stores the new intent so getIntent hands the latest payment result to the API.
		setIntent(intent);
        IWXAPI api = WeChatPay.getInstance().getWxApi(this);
        if(api != null) {
            api.handleIntent(getIntent(), this);
        }
	}

	@Override
    public void onReq(BaseReq req) {
    }

	@Override
	public void onResp(BaseResp resp) {
		PayResp payResp = (PayResp)resp;
		String msg;
		switch (resp.errCode) {
		case -2:
            msg = "用户取消支付";
            ToastUtils.show(msg);
            break;
		case -1:
			msg = "";
			ToastUtils.show(msg);
			break;
		case 0:
			postPaySuccess();
			break;
		default:
			msg = "支付中出现未知错误";
			ToastUtils.show(msg);
			break;
		}
		
		// Reached for every error code, so the screen closes whatever the outcome.
		finish();
	}
	
	/**
	 * 通知其他模块支付成功
	 */
	private void postPaySuccess() {
		// IntPair(-1, 1) is the success signal that other modules receive on the default EventBus.
		EventBus.getDefault().post(new IntPair(-1, 1));
	}

}
