/*
 * Robolectric tests of CustomerUnityPlayerNativeActivity's carrier payment flow against the stub
 * SDKs. Each test sets the SIM's IMSI on the TelephonyManager shadow and launches the manifest's
 * launcher activity. It then checks visible effects: Unity messages read back from the log,
 * toasts, dialogs, shared preferences and SDK log lines. Every stub refuses orders, so the success
 * paths are reached only by calling the listeners directly.
 */
package com.velmeria.wukongbubble.uc;

import static com.velmeria.wukongbubble.uc.CustomerUnityPlayerNativeActivity.SMS_CM;
import static com.velmeria.wukongbubble.uc.CustomerUnityPlayerNativeActivity.SMS_CT;
import static com.velmeria.wukongbubble.uc.CustomerUnityPlayerNativeActivity.SMS_CU;
import static com.velmeria.wukongbubble.uc.CustomerUnityPlayerNativeActivity.SMS_NONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mm.purchasesdk.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

	/**
	 * The game object name handed to initPay, expected as the prefix of every Unity message.
	 */
	private static final String GO = "SMSPayManager";
	/**
	 * Kept so that a test can pause and resume the activity most recently started.
	 */
	private ActivityController<CustomerUnityPlayerNativeActivity> controller;

	/** Launches the activity that the manifest's MAIN/LAUNCHER names, with the given SIM. */
	static ActivityController<CustomerUnityPlayerNativeActivity> launch(String imsi) {
		Context context = RuntimeEnvironment.getApplication();
		// Set before the activity is built, so anything it reads from TelephonyManager while being
		// created already sees this IMSI.
		shadowOf(context.getSystemService(TelephonyManager.class)).setSubscriberId(imsi);
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(main, 0);
		// Exactly one launcher activity must exist in the package; the intent then names that
		// manifest entry instead of an assumed class.
		assertEquals(1, found.size());
		main.setClassName(context, found.get(0).activityInfo.name);
		// setup() drives the activity through create, start and resume, so it returns a resumed
		// activity.
		return Robolectric.buildActivity(CustomerUnityPlayerNativeActivity.class, main).setup();
	}

	/**
	 * Makes the game's calls in its order, getSMSType before initPay, and stores the controller
	 * for later lifecycle steps.
	 */
	private CustomerUnityPlayerNativeActivity start(String imsi) {
		controller = launch(imsi);
		CustomerUnityPlayerNativeActivity activity = controller.get();
		activity.getSMSType();
		activity.initPay("appId", "appKey", GO);
		return activity;
	}

	/**
	 * Reads back, in order, what the UnityPlayer stub logged under tag Unity, as
	 * gameObject.method(arg) strings.
	 */
	private static List<String> unity() {
		List<String> sent = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			sent.add(item.msg);
		}
		return sent;
	}

	/**
	 * True once any OnPaySuccess was sent; the unpaid tests require that none was.
	 */
	private static boolean paid() {
		for (String msg : unity()) {
			if (msg.contains("OnPaySuccess")) return true;
		}
		return false;
	}

	@Test
	public void startsFromLauncherWithTestinAgent() throws Exception {
		CustomerUnityPlayerNativeActivity activity = launch(null).get();
		assertFalse(activity.isFinishing());
		assertFalse(ShadowLog.getLogsForTag("TestinAgent").isEmpty());
		// Throws NameNotFoundException, failing the test, if UnityPlayerActivity is not declared
		// in the manifest.
		activity.getPackageManager().getActivityInfo(new ComponentName(activity, UnityPlayerActivity.class), 0);
	}

	@Test
	public void detectsCarrierFromImsi() {
		CustomerUnityPlayerNativeActivity activity = launch(null).get();
		assertEquals(SMS_NONE, activity.getSMSType());
		// The two digits after 460 choose the carrier: 00 and 02 give SMS_CM, 01 gives SMS_CU, 03
		// gives SMS_CT, and 11 gives SMS_NONE.
		String[] imsi = { "460001234567890", "460021234567890", "460011234567890", "460031234567890", "460111234567890" };
		int[] type = { SMS_CM, SMS_CM, SMS_CU, SMS_CT, SMS_NONE };
		TelephonyManager tm = activity.getSystemService(TelephonyManager.class);
		for (int i = 0; i < imsi.length; i++) {
			shadowOf(tm).setSubscriberId(imsi[i]);
			// The IMSI is the failure message, naming the entry whose type was wrong.
			assertEquals(imsi[i], type[i], activity.getSMSType());
		}
	}

	/** Inits and orders through the carrier of the given SIM, which answers unpaid with the given toast. */
	private void assertOrdersUnpaid(String imsi, String paycode, String toast) {
		CustomerUnityPlayerNativeActivity activity = start(imsi);
		// initPay must send exactly one Unity message: OnInitFinish with code 100.
		assertEquals(List.of(GO + ".OnInitFinish(100)"), unity());
		activity.pay(paycode);
		// The toast text comes from the listener's failure path, so it pins the stub's failure
		// code or description.
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertFalse(paid());
	}

	@Test
	public void unicomInitsAndOrdersUnpaid() {
		// The toast shows 001, so the padded paycode reaches the Unicom SDK trimmed. Its stub
		// answers with flag 2 and desc unpaid.
		assertOrdersUnpaid("460011234567890", " 001 ", "支付失败:paycode:001,desc:unpaid");
	}

	@Test
	public void telecomInitsAndOrdersUnpaid() {
		// The Telecom stub fails every order with EgamePay.UNPAID, shown as -1.
		assertOrdersUnpaid("460031234567890", "tool1", "支付失败:-1");
	}

	@Test
	public void mobileInitsOrdersUnpaidEndsTheWaitAndClearsCache() throws Exception {
		CustomerUnityPlayerNativeActivity activity = start("460001234567890");
		assertEquals(List.of(GO + ".OnInitFinish(100)"), unity());
		// A showing ProgressDialog is planted in the private field so the test can see the MM
		// result path dismiss it.
		ProgressDialog wait = ProgressDialog.show(activity, null, "wait");
		Field field = CustomerUnityPlayerNativeActivity.class.getDeclaredField("mProgressDialog");
		field.setAccessible(true);
		field.set(activity, wait);
		activity.pay("30000887725901");
		// The MM result reaches YDMMIAPHandler as a main-looper message, so the looper must idle
		// before the toast and the dialog are checked.
		shadowOf(Looper.getMainLooper()).idle();
		// 400 is Purchase.ORDER_FAILED, which falls to the handler's default branch.
		assertEquals("支付失败:400", ShadowToast.getTextOfLatestToast());
		assertFalse(paid());
		assertFalse(wait.isShowing());
		activity.clearCache();
		// The fourth MMPurchase line must be clearCache, so initPay and pay together log exactly
		// three lines before it.
		assertTrue(ShadowLog.getLogsForTag("MMPurchase").get(3).msg.startsWith("clearCache"));
	}

	@Test
	public void listenersSendSuccessToGameObject() {
		CustomerUnityPlayerNativeActivity activity = launch(null).get();
		ChinaUnionPayListener unicom = new ChinaUnionPayListener(activity, GO);
		// Flags 9 and 15 both count as success, and Unity gets the paycode's last three
		// characters: 90012345001 gives 001.
		unicom.PayResult("90012345001", 9, "ok");
		unicom.PayResult("90012345002", 15, "ok");
		ChinaTelecomPayListener telecom = new ChinaTelecomPayListener(activity, GO);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("toolsAlias", "tool1");
		telecom.paySuccess(params);
		assertEquals("支付成功!", ShadowToast.getTextOfLatestToast());
		// Flag 3 gives the cancel toast and no Unity message.
		unicom.PayResult("90012345003", 3, "cancel");
		assertEquals("支付取消!", ShadowToast.getTextOfLatestToast());
		HashMap<String, String> arg = new HashMap<String, String>();
		arg.put(Purchase.PAYCODE, "30000887725901");
		// ORDER_OK sends OnPaySuccess at once but posts its toast through the handler, hence the
		// idle.
		new YDMMIAPListener(activity, new YDMMIAPHandler(activity), GO).onBillingFinish(Purchase.ORDER_OK, arg);
		shadowOf(Looper.getMainLooper()).idle();
		// Five toasts: two Unicom successes, one Telecom success, one cancel and the MM success.
		assertEquals(5, ShadowToast.shownToastCount());
		assertEquals("支付成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of(GO + ".OnPaySuccess(001)", GO + ".OnPaySuccess(002)", GO + ".OnPaySuccess(tool1)",
				GO + ".OnPaySuccess(30000887725901)"), unity());
	}

	@Test
	public void showDialogWithAndWithoutMessage() {
		CustomerUnityPlayerNativeActivity activity = launch(null).get();
		activity.showDialog("Pay", "done");
		assertEquals("done", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// A null message is replaced by Undefined error, and the title is kept.
		activity.showDialog("Pay", null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Undefined error", shadowOf(dialog).getMessage());
		assertEquals("Pay", shadowOf(dialog).getTitle());
		// The positive button must close the dialog; the idle lets the dismissal run.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	/**
	 * Opens a menu item's dialog, types into its EditText view and confirms; clickMenuItem returns
	 * false if the item is not in the options menu.
	 */
	private static void enter(CustomerUnityPlayerNativeActivity activity, int item, String text) {
		assertTrue(shadowOf(activity).clickMenuItem(item));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void menuDialogsSavePaycodeAndProductNumber() {
		CustomerUnityPlayerNativeActivity activity = launch(null).get();
		assertEquals(2, shadowOf(activity).getOptionsMenu().size());
		// Surrounding spaces are trimmed before the paycode is saved under Paycode in the data
		// preferences; the product number is stored as an int under ProductNUM.
		enter(activity, CustomerUnityPlayerNativeActivity.ITEM0, " 30000887725902 ");
		enter(activity, CustomerUnityPlayerNativeActivity.ITEM1, "3");
		assertEquals("30000887725902", activity.getSharedPreferences("data", Context.MODE_PRIVATE).getString("Paycode", null));
		assertEquals(3, activity.getSharedPreferences("data", Context.MODE_PRIVATE).getInt("ProductNUM", 0));
	}

	@Test
	public void analyticsFollowCarrierOnPauseAndResume() {
		start("460031234567890");
		controller.pause().resume();
		// Exactly two EgameAgent lines in total, so the resume inside setup, which runs before
		// getSMSType, logged none there.
		assertEquals(2, ShadowLog.getLogsForTag("EgameAgent").size());
		start("460001234567890");
		// Counted first instead of assumed zero, so only this pause and resume are measured.
		int before = ShadowLog.getLogsForTag("MobileAgent").size();
		controller.pause().resume();
		assertEquals(before + 2, ShadowLog.getLogsForTag("MobileAgent").size());
	}
}
