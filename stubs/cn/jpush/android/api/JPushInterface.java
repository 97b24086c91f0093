package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for JPush's Android client: init only logs; no push server is reached.
 */
public class JPushInterface {
	public static void init(Context context) {
		Log.d("JPush", "init " + context.getPackageName());
	}
}
