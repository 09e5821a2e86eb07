// Stand-in for China Unicom's pay SDK: init succeeds, an order is never paid (PayResult flag 2).
package com.unicom.dcLoader;

import android.content.Context;
import android.util.Log;

public class Utils {

	public interface UnipayPayResultListener {
		void PayResult(String payCode, int flag, String desc);
	}

	private static final Utils INSTANCE = new Utils();

	public static Utils getInstances() {
		return INSTANCE;
	}

	public void initSDK(Context context, int mode) {
		Log.d("Unipay", "initSDK:" + mode);
	}

	public void pay(Context context, String payCode, UnipayPayResultListener listener) {
		Log.d("Unipay", "pay:" + payCode + ", no carrier to charge");
		listener.PayResult(payCode, 2, "unpaid");
	}
}
