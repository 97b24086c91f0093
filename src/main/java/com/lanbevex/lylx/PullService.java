/*
 * A started, sticky service that keeps its settings in the private preferences file "PullService"
 * and drives one delayed reminder through a Handler. Callers pass the main activity's class name
 * and a login time as intent extras. Each stored login time cancels the pending reminder and posts
 * a new one, due REMIND_DELAY after that time. onCreate re-arms the reminder from a saved time, so
 * a recreated service keeps the schedule. When the reminder runs, it posts notification 1 only if
 * the app is marked as backgrounded, push is not switched off and a main activity name is stored.
 */
package com.lanbevex.lylx;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

/**
 * Keeps the push switch, the last login time and the main activity's name, and reminds a player
 * who has been away REMIND_DELAY with a notification that opens the main activity.
 */
public class PullService extends Service {

	/**
	 * 86,400,000 ms, one day, counted from the saved login time rather than from the moment of
	 * scheduling.
	 */
	static final long REMIND_DELAY = 24 * 60 * 60 * 1000L;
	/**
	 * Read only by Remind; while it is false, a due reminder posts nothing and nothing reposts it.
	 */
	public static boolean isAppOnBackgound = false;
	/**
	 * Set in onCreate and cleared in onDestroy, so GetInstance gives null whenever no service
	 * object is alive.
	 */
	private static PullService instance;
	private SharedPreferences prefs;
	private final Handler handler = new Handler();
	private final Runnable remind = new Runnable() {
		@Override
		public void run() {
			Remind();
		}
	};

	public static PullService GetInstance(){
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		prefs = getSharedPreferences("PullService", MODE_PRIVATE);
		if (prefs.contains("lastLoginTime"))
			Schedule(prefs.getLong("lastLoginTime", 0));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.hasExtra("mainActivityName"))
			prefs.edit().putString("mainActivityName", intent.getStringExtra("mainActivityName")).apply();
		if (intent != null && intent.hasExtra("lastLoginTime"))
			SaveLastLoginTime(intent.getLongExtra("lastLoginTime", 0));
		Log.d("PullService", "mainActivityName=" + prefs.getString("mainActivityName", null));
		// Sticky: the system may recreate the service with a null intent, which the checks above
		// allow.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(remind);
		instance = null;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void IsPush(boolean isPush){
		prefs.edit().putBoolean("isPush", isPush).apply();
	}

	public void SaveLastLoginTime(){
		SaveLastLoginTime(System.currentTimeMillis());
	}

	private void SaveLastLoginTime(long time){
		prefs.edit().putLong("lastLoginTime", time).apply();
		Schedule(time);
	}

	// 新的登录时间替换未到的提醒
	private void Schedule(long lastLoginTime){
		handler.removeCallbacks(remind);
		// A login 2 hours ago gives a 22-hour delay; one older than a day gives a negative delay,
		// which runs as soon as the queue allows.
		handler.postDelayed(remind, lastLoginTime + REMIND_DELAY - System.currentTimeMillis());
	}

	private void Remind(){
		String name = prefs.getString("mainActivityName", null);
		if (!isAppOnBackgound || !prefs.getBoolean("isPush", true) || name == null)
			return;
		Intent open = new Intent().setClassName(this, name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(android.R.drawable.ic_dialog_info)
				.setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
				.setContentText("好久不见，快回来看看吧！")
				.setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_UPDATE_CURRENT))
				.setAutoCancel(true)
				.build();
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(1, notification);
	}
}
