// Stand-in for China Telecom's pay SDK: init succeeds, an order is never paid (payFailed).
package cn.egame.terminal.paysdk;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class EgamePay {

	/** Error code of an order that the stand-in cannot charge. */
	public static final int UNPAID = -1;

	public static void init(Context context) {
		Log.d("EgamePay", "init");
	}

	public static void pay(Context context, Map<String, String> params, EgamePayListener listener) {
		Log.d("EgamePay", "pay:" + params.get("toolsAlias") + ", no carrier to charge");
		listener.payFailed(params, UNPAID);
	}
}
