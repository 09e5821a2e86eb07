// Stand-in for China Mobile MM's pay SDK: init succeeds, an order is never paid (ORDER_FAILED).
package mm.purchasesdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class Purchase {

	public static final int INIT_OK = 100;
	public static final int ORDER_OK = 200;
	public static final int ORDER_CANCEL = 300;
	public static final int ORDER_FAILED = 400;
	public static final String PAYCODE = "Paycode";

	private static final String TAG = "MMPurchase";
	private static Purchase sInstance;

	public static synchronized Purchase getInstance() {
		if (sInstance == null) {
			sInstance = new Purchase();
		}
		return sInstance;
	}

	public void setAppInfo(String appId, String appKey) {
		Log.d(TAG, "setAppInfo:" + appId);
	}

	public void init(Context context, OnPurchaseListener listener) {
		Log.d(TAG, "init");
		listener.onInitFinish(INIT_OK);
	}

	public void order(Context context, String paycode, int num, OnPurchaseListener listener) {
		Log.d(TAG, "order:" + paycode + "x" + num + ", no carrier to charge");
		HashMap<String, String> arg = new HashMap<String, String>();
		arg.put(PAYCODE, paycode);
		listener.onBillingFinish(ORDER_FAILED, arg);
	}

	public void clearCache(Context context) {
		Log.d(TAG, "clearCache: cached orders of " + context.getPackageName() + " cleared");
	}
}
