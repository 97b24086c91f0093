/*
 * One shared instance keeps a guest UID made once per process, so every login reports the same UID
 * with a fresh token. Each listener is called at once on the caller's thread, before the method
 * returns. getProductCode gives null until createActivity has run, and logOut does nothing until a
 * logout listener is set.
 */
package com.calrarex.juhe.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.calrarex.juhe.listener.ExitListener;
import com.calrarex.juhe.listener.InitListener;
import com.calrarex.juhe.listener.LoginListener;
import com.calrarex.juhe.listener.LogoutListener;
import com.calrarex.juhe.listener.PayListener;
import com.wangmixiaomi.entity.UserInfo;

import java.util.UUID;

/**
 * Stand-in for the channel SDK (sign-in and billing), not rebuilt: login signs in a guest, pay
 * answers unpaid, the rest logs what it got under the tag "CalrarexSdk".
 */
public class CalrarexSdk {
	private static final String TAG = "CalrarexSdk";
	private static final CalrarexSdk instance = new CalrarexSdk();
	private final String guestUid = UUID.randomUUID().toString();
	private LogoutListener logoutListener;
	private String productCode;

	public static CalrarexSdk getInstance() { return instance; }

	public void createActivity(Activity activity) {
		productCode = activity.getPackageName();
		Log.d(TAG, "createActivity " + activity.getLocalClassName());
	}

	public void init(Activity activity, boolean isLandscape, InitListener listener) {
		Log.d(TAG, "init landscape=" + isLandscape);
		listener.onSuccess();
	}

	public void setLogoutListener(LogoutListener listener) { logoutListener = listener; }

	public void login(Activity activity, LoginListener listener) {
		listener.onSuccess(new UserInfo(guestUid, UUID.randomUUID().toString(), "guest"));
	}

	public void logOut(Activity activity) {
		Log.d(TAG, "logOut");
		if (logoutListener != null) logoutListener.onSuccess();
	}

	public void pay(Activity activity, Bundle extras, PayListener listener) {
		Log.d(TAG, "pay " + extras);
		listener.onFail();
	}

	public boolean isExistDialog() { return false; }

	public void exit(Activity activity, ExitListener listener) {
		Log.d(TAG, "exit");
		listener.onSuccess();
	}

	public void submitUserInfo(String serverId, String serverName, String roleId, String roleName,
			String level, String vipLevel, String balance, String partyName) {
		Log.d(TAG, "submitUserInfo " + String.join(" ", serverId, serverName, roleId, roleName, level, vipLevel, balance, partyName));
	}

	public String getChannelId() {
		Log.d(TAG, "getChannelId guest");
		return "guest";
	}

	public String getProductCode() {
		Log.d(TAG, "getProductCode " + productCode);
		return productCode;
	}

	public void resumeActivity(Activity activity) { Log.d(TAG, "resumeActivity"); }
	public void startActivity(Activity activity) { Log.d(TAG, "startActivity"); }
	public void restartActivity(Activity activity) { Log.d(TAG, "restartActivity"); }
	public void pauseActivity(Activity activity) { Log.d(TAG, "pauseActivity"); }
	public void stopActivity(Activity activity) { Log.d(TAG, "stopActivity"); }
	public void destroyActivity(Activity activity) { Log.d(TAG, "destroyActivity"); }
	public void newIntent(Intent intent) { Log.d(TAG, "newIntent " + intent); }

	public void activityResult(Activity activity, Context context, int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "activityResult " + requestCode + " " + resultCode + " " + data);
	}
}
