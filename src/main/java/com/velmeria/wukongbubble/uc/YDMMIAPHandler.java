/*
 * Reports an MM billing result to the player on the UI thread: each message carries the result
 * code in what and the paycode in obj. The activity's progress dialog is closed first, then a
 * toast shows success, cancel, or failure with the code.
 */
package com.velmeria.wukongbubble.uc;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import mm.purchasesdk.Purchase;

public class YDMMIAPHandler extends Handler {

	private final String TAG = "SMSPay";
	private Activity mActivity;

	/**
	 * activity must be a CustomerUnityPlayerNativeActivity, because handleMessage casts it to
	 * close its progress dialog.
	 */
	public YDMMIAPHandler(Activity activity) {
		// Bound to the main looper, so the toast and the dialog call run on the UI thread
		// whichever thread posts the result.
		super(Looper.getMainLooper());
		this.mActivity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		Log.d(TAG,"YDMM result:" + msg.what + "," + msg.obj);
		((CustomerUnityPlayerNativeActivity) mActivity).dismissProgressDialog();
		switch (msg.what) {
		case Purchase.ORDER_OK:
			Toast.makeText(mActivity, "支付成功!",Toast.LENGTH_LONG).show();
			break;
		case Purchase.ORDER_CANCEL:
			Toast.makeText(mActivity, "支付取消!",Toast.LENGTH_LONG).show();
			break;
		default:
			Toast.makeText(mActivity, "支付失败:" + msg.what,Toast.LENGTH_LONG).show();
			break;
		}
	}
}
