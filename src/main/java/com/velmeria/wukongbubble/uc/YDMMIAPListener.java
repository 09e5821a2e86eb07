/*
 * Receives MM purchase SDK callbacks and forwards them two ways. Init results and successful
 * billings go to the named Unity game object as messages. Every billing result, with its paycode,
 * is posted to YDMMIAPHandler to be shown on the main thread.
 */
package com.velmeria.wukongbubble.uc;

import android.content.Context;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class YDMMIAPListener implements OnPurchaseListener {

	private final String TAG = "SMSPay";
	private YDMMIAPHandler mHandler;
	private String mSMSPayManagerGoName = "SMSPayManager";

	public YDMMIAPListener(Context context, YDMMIAPHandler handler, String unityGoName) {
		this.mHandler = handler;
		this.mSMSPayManagerGoName = unityGoName;
	}

	@Override
	public void onInitFinish(int code) {
		Log.d(TAG,"YDMM init finish:" + code);
		UnityPlayer.UnitySendMessage(mSMSPayManagerGoName, "OnInitFinish", String.valueOf(code));
	}

	@Override
	public void onBillingFinish(int code, HashMap<String, String> arg) {
		// A map without the key gives a null paycode, which is then logged and passed on as null.
		String paycode = arg.get(Purchase.PAYCODE);
		Log.d(TAG,"YDMM billing finish:" + code + "," + paycode);
		if (code == Purchase.ORDER_OK) {
			UnityPlayer.UnitySendMessage(mSMSPayManagerGoName, "OnPaySuccess", paycode);
		}
		// Posted for every code, ORDER_OK included, so the handler closes the dialog and toasts
		// whatever the outcome. obtainMessage puts code in what and paycode in obj.
		mHandler.obtainMessage(code, paycode).sendToTarget();
	}
}
