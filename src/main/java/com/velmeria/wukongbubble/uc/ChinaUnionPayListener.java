/*
 * Turns result flags from a carrier payment SDK into toasts and, on success, a message to a Unity
 * object. The flag drives a switch, and any flag not listed is only logged.
 */
package com.velmeria.wukongbubble.uc;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.unicom.dcLoader.Utils;
import com.unity3d.player.UnityPlayer;

public class ChinaUnionPayListener implements Utils.UnipayPayResultListener {

	private final String TAG = "SMSPay";
	private Context mContext;
	private String mSMSPayManagerGoName = "SMSPayManager";

	public ChinaUnionPayListener(Context context,String unityGoName) {
		this.mContext = context;
		this.mSMSPayManagerGoName = unityGoName;
	}

	@Override
	public void PayResult(String payCode, int flag, String desc) {
		Log.d(TAG,"PayResult:" + payCode + "," + flag + "," + desc);
		switch (flag) {
		case 101010:
			Toast.makeText(mContext, "支付失败:" + desc,Toast.LENGTH_LONG).show();
			break;
		case 9:
		case 15:
			Toast.makeText(mContext, "支付成功!",Toast.LENGTH_LONG).show();
			// Only the last three characters of the pay code go to Unity, so "ABC123" sends "123".
			// A code shorter than three characters makes substring throw.
			UnityPlayer.UnitySendMessage(mSMSPayManagerGoName, "OnPaySuccess", payCode.substring(payCode.length()-3));
			break;
		case 2:
			Toast.makeText(mContext, "支付失败:" + "paycode:" + payCode + ",desc:" + desc,Toast.LENGTH_LONG).show();
			break;
		case 3:
			Toast.makeText(mContext, "支付取消!",Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}
}
