/*
 * Relays results from a telecom carrier payment SDK to the player and the Unity game. Each
 * callback logs and shows a long toast, and only a success notifies Unity.
 */
package com.velmeria.wukongbubble.uc;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import cn.egame.terminal.paysdk.EgamePayListener;

import com.unity3d.player.UnityPlayer;

import java.util.Map;

public class ChinaTelecomPayListener implements EgamePayListener{

	private final String TAG = "SMSPay";
	private Context mContext;
	private String mSMSPayManagerGoName = "SMSPayManager";

	/**
	 * The context is used only for toasts, and unityGoName replaces the default receiver name.
	 */
	public ChinaTelecomPayListener(Context context,String unityGoName) {
		this.mContext = context;
		this.mSMSPayManagerGoName = unityGoName;
	}

	@Override
	public void payCancel(Map<String, String> params) {
		Log.d(TAG,"ChinaTelecom pay was cancelled!");
		Toast.makeText(mContext, "支付取消!",Toast.LENGTH_LONG).show();
	}

	@Override
	public void payFailed(Map<String, String> params, int errorInt) {
		Log.d(TAG,"ChinaTelecom pay failed:" + errorInt);
		Toast.makeText(mContext, "支付失败:" + errorInt,Toast.LENGTH_LONG).show();
	}

	@Override
	public void paySuccess(Map<String, String> params) {
		Log.d(TAG,"ChinaTelecom pay successfully!");
		Toast.makeText(mContext, "支付成功!",Toast.LENGTH_LONG).show();
		// The toolsAlias entry holds the pay code that the activity's pay method put in the map,
		// so Unity gets back the code it asked to buy.
		UnityPlayer.UnitySendMessage(mSMSPayManagerGoName, "OnPaySuccess",params.get("toolsAlias"));
	}

}
