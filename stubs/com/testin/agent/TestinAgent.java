// Stand-in for the Testin crash-report agent: only logs.
package com.testin.agent;

import android.content.Context;
import android.util.Log;

public class TestinAgent {

	public static void init(Context context, String appKey, String channel) {
		Log.d("TestinAgent", "init:" + appKey + "," + channel);
	}

	public static void setUserInfo(String userInfo) {
		Log.d("TestinAgent", "setUserInfo:" + userInfo);
	}
}
