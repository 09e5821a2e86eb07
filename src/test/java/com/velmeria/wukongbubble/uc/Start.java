/*
 * Reuses PayTest.launch, so the same single-launcher check and IMSI setup apply, and makes the
 * same calls in the same order as the tests. It idles the main looper at the end so that a result
 * toast posted through the handler exists before it is printed.
 */
package com.velmeria.wukongbubble.uc;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: Robolectric hosts Android, this does Unity's part. Launches the manifest's activity with
 * the SIM's IMSI -Dimsi and calls getSMSType(), initPay(-DappId, -DappKey, -Dgo) and pay(-Dpaycode),
 * printing the log and the toast. Left out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() {
		// Streams every log line, Unity messages and SDK stub lines included, to standard output
		// as it is written.
		ShadowLog.stream = System.out;
		// Without -Dimsi the property is null, so the carrier lookup gets no IMSI.
		CustomerUnityPlayerNativeActivity activity = PayTest.launch(System.getProperty("imsi")).get();
		activity.getSMSType();
		activity.initPay(System.getProperty("appId", "appId"), System.getProperty("appKey", "appKey"),
				System.getProperty("go", "SMSPayManager"));
		activity.pay(System.getProperty("paycode", "30000887725901"));
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
	}
}
