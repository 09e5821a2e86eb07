// Stand-in for China Mobile MM's pay SDK: the listener that Purchase calls back.
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {

	void onInitFinish(int code);

	/** arg holds the ordered paycode under Purchase.PAYCODE. */
	void onBillingFinish(int code, HashMap<String, String> arg);
}
