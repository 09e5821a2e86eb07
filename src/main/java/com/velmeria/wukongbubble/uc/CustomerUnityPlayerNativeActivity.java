/*
 * A Unity activity that connects the game to three carrier SMS payment SDKs. getSMSType must run
 * first: it reads the SIM's subscriber ID and stores one of the SMS_* constants. initPay then sets
 * up the matching SDK and listener, and pay places an order through it. Both run their SDK work on
 * the UI thread, and results reach Unity through the listener classes. An options menu lets a
 * tester save a pay code and product count in SharedPreferences.
 */
package com.velmeria.wukongbubble.uc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.sdk.log.EgameAgent;

import com.chinaMobile.MobileAgent;
import com.testin.agent.TestinAgent;
import com.unicom.dcLoader.Utils;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import mm.purchasesdk.Purchase;

public class CustomerUnityPlayerNativeActivity extends com.unity3d.player.UnityPlayerNativeActivity {

	/**
	 * These are the preference keys and defaults; LEASE_PAYCODE and PRODUCT_NUM are returned when
	 * nothing has been saved yet.
	 */
	private static final String PAYCODE = "Paycode";
	private static final String PRODUCTNUM = "ProductNUM";
	private static final String LEASE_PAYCODE = "30000887725901"; 
	private static final int PRODUCT_NUM = 1;
	private final String TAG = "SMSPay";
	private Activity mActivity = null;
	private Context mContext;
	private EditText mPaycodeView;// 支付代码输入区
	private EditText mProductNumView;// 产品数量输入区
	private String mPaycode;
	private int mProductNum = PRODUCT_NUM;
	/**
	 * This is static and is set only in the SMS_CM branch of initPay. pay and clearCache use it
	 * unchecked, so that branch must have run first.
	 */
	public static Purchase purchase;
	private YDMMIAPListener mYDMMIAPListener;
	private ChinaUnionPayListener mChinaUnionPayListener;
	private ChinaTelecomPayListener mChinaTelecomPayListener;
	private String mSMSPayUnityGoName;
	private String mAppId;
	private String mAppKey;
	public static final int SMS_NONE = -1;
	public static final int SMS_CM = 0;
	public static final int SMS_CU = 1;
	public static final int SMS_CT = 2;
	public static final int ITEM0 = 1;
	public static final int ITEM1 = 2;
	public static final int ITEM2 = 3;
	/**
	 * Read by initPay, pay, onPause and onResume but written only by getSMSType. Until getSMSType
	 * runs it holds 0, which equals SMS_CM.
	 */
	private int mSMSType;
	private ProgressDialog mProgressDialog;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		mActivity = this;
		mContext = this;
		
		// Restores the values saved from the menu dialogs; pay later overwrites both in memory.
		mPaycode = readPaycode();
		mProductNum = readProductNUM();
		
		TestinAgent.init(this,"YOUR_TESTIN_APP_KEY", "uc");
		TestinAgent.setUserInfo("uc");
		Log.d(TAG,"onCreate");
	}
	
	/**
	 * Classifies the SIM by the prefix of its subscriber ID, so an ID starting "46001" gives
	 * SMS_CU. A null ID or any other prefix gives SMS_NONE.
	 */
	public int getSMSType(){
		TelephonyManager telMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = telMgr.getSubscriberId();
		if(imsi != null){
			if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
				mSMSType = SMS_CM;
			} else if (imsi.startsWith("46001")) {
				mSMSType = SMS_CU;
			} else if (imsi.startsWith("46003")) {
				mSMSType = SMS_CT;
			}else {
				mSMSType = SMS_NONE;
			}
		}else {
			mSMSType = SMS_NONE;
		}
		
		Log.d(TAG,"SMSType:" + mSMSType);
		return mSMSType;
	}

	/**
	 * Stores the credentials and receiver name, then initializes only the SDK that matches
	 * mSMSType. For SMS_NONE it does nothing and sends no OnInitFinish.
	 */
	public void initPay(String appId, String appKey, String unityGoName){
		this.mAppId = appId;
		this.mAppKey = appKey;
		this.mSMSPayUnityGoName = unityGoName;
		
		Log.d(TAG,"init:" + "unityGoName: " + mSMSPayUnityGoName);
		
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				switch (mSMSType) {
				case SMS_CM:
					YDMMIAPHandler handler = new YDMMIAPHandler(mActivity);
					mYDMMIAPListener = new YDMMIAPListener(mActivity, handler,mSMSPayUnityGoName);

					purchase = Purchase.getInstance();
					// A failed setAppInfo is only printed and init is still tried. A failed init
					// skips the success log.
					try {
						purchase.setAppInfo(mAppId, mAppKey);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						purchase.init(mContext, mYDMMIAPListener);
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}

					Log.d(TAG,"init YDMM!");
					break;
				case SMS_CU:
					Utils.getInstances().initSDK(mContext, 0);
					
					mChinaUnionPayListener = new ChinaUnionPayListener(mContext, mSMSPayUnityGoName);
					// These branches report OnInitFinish with "100" at once, while the SMS_CM
					// branch sends nothing here.
					UnityPlayer.UnitySendMessage(mSMSPayUnityGoName, "OnInitFinish", "100");
					Log.d(TAG,"init ChinaUnion!");
					break;
				case SMS_CT:
					EgamePay.init(mContext);
					
					mChinaTelecomPayListener = new ChinaTelecomPayListener(mContext, mSMSPayUnityGoName);
					UnityPlayer.UnitySendMessage(mSMSPayUnityGoName, "OnInitFinish", "100");
					Log.d(TAG,"init ChinaTelecom!");
					break;
				default:
					break;
				}
			
			}
		});
		
	}
	
	
	/**
	 * Trims the code, resets the quantity to PRODUCT_NUM and orders through the SDK chosen by
	 * mSMSType. payCode must not be null, since trim is called on it.
	 */
	public void pay(String payCode){// 无需显示界面直接调用pay
		mPaycode = payCode.trim();
		mProductNum = PRODUCT_NUM;

		Log.d(TAG,"Calling pay:" + mPaycode);
		
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				switch (mSMSType) {
				case SMS_CM:
					// Order errors are only printed, and the log line below runs either way.
					try {
						purchase.order(mActivity, mPaycode, mProductNum,mYDMMIAPListener);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Log.d(TAG,"YDMM pay:" + mPaycode);
					break;
				case SMS_CU:
					Utils.getInstances().pay(mContext,mPaycode, mChinaUnionPayListener);
					Log.d(TAG,"ChinaUnion pay:" + mPaycode);
					break;
				case SMS_CT:
					// The pay code fills both the alias and the description.
					// ChinaTelecomPayListener later sends toolsAlias back to Unity on success.
					HashMap<String, String> paramsMap = new HashMap<String, String>();
			        paramsMap.put("toolsAlias", mPaycode);//计费点别名
			        paramsMap.put("toolsDesc", mPaycode);//商品描述
			        EgamePay.pay(mContext, paramsMap, mChinaTelecomPayListener);
			        Log.d(TAG,"ChinaTelecom pay:" + mPaycode);
					break;
				default:
					break;
				}
				
			}
		});
	}

	/**
	 * Needs purchase, which exists only after initPay ran on an SMS_CM SIM.
	 */
	public void clearCache(){
		purchase.clearCache(mActivity);
	}
	
	/**
	 * Does nothing when no dialog exists or when it is already hidden.
	 */
	public void dismissProgressDialog(){
		if(mProgressDialog != null && mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// onOptionsItemSelected maps ITEM0 to the pay code dialog and ITEM1 to the quantity
		// dialog.
		menu.add(Menu.NONE, ITEM0, 0, "\u5a23\ufffd\u951f\u65a4\u62f7\u951f\u65a4\u62f7paycode");
		menu.add(Menu.NONE, ITEM1, 1, "\ufffd\ufffd\ufffd\ufffd\ufffd\uff45\ufffd\ufffd\u951f\u65a4\u62f7\u6d7c\u8fbe\u62f7\u951f\ufffd");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		View view;
		switch (item.getItemId()) {
		case ITEM0:
			// The input view is kept in a field so the OK listener can read it after the dialog
			// closes.
			view = LayoutInflater.from(mContext).inflate(R.layout.dialog, null);
			mPaycodeView = view.findViewById(R.id.paycode);
			new AlertDialog.Builder(mContext).setView(view).setPositiveButton("OK", mOkListener).create().show();
			return true;
		case ITEM1:
			view = LayoutInflater.from(mContext).inflate(R.layout.dialognum, null);
			mProductNumView = view.findViewById(R.id.num);
			new AlertDialog.Builder(mContext).setView(view).setPositiveButton("OK", mNumClickListener).create().show();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	// 向共享变量中写入数据
	private void savePaycode(String paycode) {
		// All four helpers share the private "data" preferences file, and commit writes
		// synchronously.
		SharedPreferences.Editor sharedata = getSharedPreferences("data", MODE_PRIVATE).edit();
		sharedata.putString(PAYCODE, paycode);
		sharedata.commit();
	}

	// 从共享变量中读取数据
	private String readPaycode() {
		return getSharedPreferences("data", MODE_PRIVATE).getString(PAYCODE, LEASE_PAYCODE);
	}

	// 向共享变量中写入数据
	private void saveProductNUM(int num) {
		SharedPreferences.Editor sharedata = getSharedPreferences("data", MODE_PRIVATE).edit();
		sharedata.putInt(PRODUCTNUM, num);
		sharedata.commit();
	}

	// 从共享变量中读取数据
	private int readProductNUM() {
		return getSharedPreferences("data", MODE_PRIVATE).getInt(PRODUCTNUM, PRODUCT_NUM);
	}

	/**
	 * Saves the trimmed text, even when empty, and makes it the current pay code until pay
	 * replaces it.
	 */
	private DialogInterface.OnClickListener mOkListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (null != mPaycodeView) {
				String paycode = mPaycodeView.getText().toString().trim();
				savePaycode(paycode);
				mPaycode = paycode;
			}
		}
	};

	private DialogInterface.OnClickListener mNumClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (null != mProductNumView) {
				String num = mProductNumView.getText().toString().trim();
				// Empty or non-numeric text makes Integer.valueOf throw NumberFormatException, so
				// nothing is saved.
				Integer productNum = Integer.valueOf(num);
				saveProductNUM(productNum);
				mProductNum = productNum;
			}
		}
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		//评测接口调用
		if(mSMSType == SMS_CM){
			MobileAgent.onPause(mContext);
		}else if (mSMSType == SMS_CT) {
			EgameAgent.onPause(mContext);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//评测接口调用
		if(mSMSType == SMS_CM){
			MobileAgent.onResume(mContext);
		}else if(mSMSType == SMS_CT){
			EgameAgent.onResume(mContext);
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 
	 * @param title
	 *            对话框标题
	 * @param msg
	 *            提示信息
	 */
	public void showDialog(String title, String msg) {
		// Builds a one-button alert with the app icon, and OK only dismisses it.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(title);
		builder.setIcon(mContext.getResources().getDrawable(R.drawable.app_icon));
		if (msg == null) {
			msg = "Undefined error";
		}
		builder.setMessage(msg);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
