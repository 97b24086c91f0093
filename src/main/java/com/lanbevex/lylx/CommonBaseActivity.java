/*
 * Unity player activity base that implements ISDK with logging-only defaults for the game calls,
 * plus shared device and network services for subclasses. onCreate keeps the screen on and forces
 * landscape. Init sends the network type and device info to Unity, registers a connectivity
 * receiver and starts PullService. The receiver sends the network state again only when the active
 * network type differs from lastType. onStop and onResume set PullService.isAppOnBackgound, and
 * onStop and onDestroy record a last login time. onDestroy unregisters the receiver, which throws
 * IllegalArgumentException unless Init registered it first.
 */
package com.lanbevex.lylx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStream;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class CommonBaseActivity extends UnityPlayerActivity implements ISDK{
	
	/**
	 * Stops a second exit dialog from opening; only the cancel button sets it back to false.
	 */
	protected boolean isOpenExit = false;
	/**
	 * Print logs only while this is true, and no code in this class changes it.
	 */
	private static boolean isDebug = true;
	public static void Print(String data){
		if ( isDebug )
			Log.d("lylx", data); 
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Print("CommanBaseActivity.onCreate");
		super.onCreate(savedInstanceState);	
		//设置屏幕常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		//设置屏幕方向
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			// Requests landscape only when it is not already the requested orientation.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}
	 
	@Override
	protected void onDestroy() {
		// The login time is saved before the receiver is removed and before super runs.
		SaveLastLoginTime();
		unregisterReceiver(unityBroadcastReceiver);
		super.onDestroy();	
	}
	
	@Override
	public void Init() {
		Print("CommanBaseActivity.Init");
	
		// Unity gets the current network state at once, before any connectivity broadcast arrives.
		GetNetState();
		GetMobileInfo();
		IntentFilter net_filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(unityBroadcastReceiver, net_filter);
		
		Intent intent = new Intent(this, PullService.class);
		// Gives PullService the class name of the concrete subclass, e.g. MainActivity.
		intent.putExtra("mainActivityName", getClass().getName());
		this.startService(intent);
	}
	
	/**
	 * These defaults, down to Pay, only log; subclasses override the ones they need.
	 */
	public void Login(){
		Print("CommanBaseActivity.Login");
	}
	
	public void Login(String platform){
		Print("CommanBaseActivity.LoginBylatform");
	}
	
	public void LoginOut(){
		Print("CommanBaseActivity.LoginOut");
		
	}
	
	public void CreateRole(String roleData){
		Print("CommanBaseActivity.CreateRole--"+roleData);
		
	}
	
	public void ShowCenter() {
		Print("CommanBaseActivity.ShowCenter");
		
	}
	
	public void Exit() {
		if(isOpenExit){
			return ;
		}
		Print("CommanBaseActivity.Exit");
		isOpenExit = true;
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// With setCancelable(false), only the two buttons can close the dialog, so
				// isOpenExit is always settled by a button.
				AlertDialog alert = new AlertDialog.Builder(CommonBaseActivity.this).setTitle("退出").setMessage("确定要退出游戏吗?")
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// The optional listener runs before the process ends.
						if(exitListener!=null){
							exitListener.onSureExit();
						}
						dialog.dismiss();
						// Ends the whole process at once; isOpenExit is never reset on this path.
						System.exit(0);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						isOpenExit = false;
					}
				}).create();
				
				// Shows the dialog as a system alert window instead of a normal activity window.
				alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				alert.show();
			}
		});
	}
	
	public void Pay(String shopinfo){
		Print("CommanBaseActivity.Pay: "+shopinfo);
	}
	
	/**
	 * Popup text stored for PopupDialog's UI-thread runnable; it is cleared when the button is
	 * clicked.
	 */
	String data;
	public void PopupDialog(String result){
		data = result;
		final Activity currentActivity = UnityPlayer.currentActivity;
		currentActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The format is "<button label> <message>", and only the first two fields are
				// used, e.g. "Retry Network" shows the message "Network" with a "Retry" button.
				// Fewer than two fields throw ArrayIndexOutOfBoundsException.
				String[] datas = data.split(" ");
				String btnLbl = datas[0];
				String content = datas[1];
				
				Print("CommanBaseActivity.PopupDialog: "+btnLbl+"-"+content);

				AlertDialog alert = new AlertDialog.Builder(currentActivity).setTitle("提示")
						.setCancelable(false)
						.setMessage(content).setPositiveButton(btnLbl, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Print("CommanBaseActivity.PopupDialog: onClick");
								dialog.dismiss();
								// Unity receives ON_CLICK_RETRY with an empty payload.
								U3DInterface.SendMessage(MessageType.ON_CLICK_RETRY, "");
								data = null;
							}
						}).create();

				alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				alert.show();
			}
		});
	}

	private void GetMobileInfo() {

		String phoneModel = android.os.Build.MODEL;
		String systemVer = android.os.Build.VERSION.RELEASE;
		TelephonyManager phoneManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Joins model, OS release, MAC, available MB and device id with "~". getDeviceId can throw
		// SecurityException without the phone-state permission, and then no message is sent.
		String info = phoneModel + "~" + systemVer + "~" + getWifiMacAddress() + "~" + GetAvailMemory() + "~" + phoneManager.getDeviceId();
		U3DInterface.SendMessage(MessageType.ON_GET_INFO, info);
		
	}
	
	private String getWifiMacAddress() {
	    try {
	        String interfaceName = "wlan0";
	        // Only an interface named wlan0, matched ignoring case, is considered, and the first
	        // match decides the result.
	        List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
	        for (NetworkInterface intf : interfaces) {
	            if (!intf.getName().equalsIgnoreCase(interfaceName)){
	            	continue;
	            }

	            byte[] mac = intf.getHardwareAddress();
	            // An interface without a hardware address gives an empty string.
	            if (mac==null){
	            	return "";
	            }

	            StringBuilder buf = new StringBuilder();
	            for (byte aMac : mac) {
	            	// Each byte becomes two lowercase hex digits and a colon, negative bytes
	            	// included, e.g. 0x0A and 0xFF build "0a:ff:", and the last colon is then
	            	// removed to give "0a:ff".
	            	buf.append(String.format("%02x:", aMac));
	            }
	            if (buf.length()>0) {
	            	buf.deleteCharAt(buf.length() - 1);
	            }
	            return buf.toString();
	        }
	    } catch (Exception ex) {
	    }
	    // Reached when no wlan0 exists or any exception was swallowed.
	    return "";
	 }
	
	private long GetAvailMemory() {
		
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// Divides bytes by 1,048,576 to get whole MiB, truncating, e.g. 1,610,612,736 bytes gives
		// 1536.
		return mi.availMem / 0x100000L;

	}
	
	/**
	 * Reads the first line of /proc/meminfo, "MemTotal: N kB", and divides field 1 by 1024 to get
	 * MB, e.g. 3,915,776 kB gives 3824. Any failure, including a value too big for an int, returns
	 * 0.
	 */
	private long GetTotalMemory() {
		
		String path = "/proc/meminfo";
		long totalMemory = 0;

		try {
			BufferedReader reader = new BufferedReader(new FileReader(path), 8192);
			String line = reader.readLine();
			String[] fields = line.split("\\s+");
			for (String field : fields) {
				Log.i(line, field + "\t");
			}
			totalMemory = Integer.parseInt(fields[1]) / 1024;
			reader.close();

		} catch (Exception e) {
		}
		return totalMemory;
	}
	
	public String GetNetState() {
		// Stays "null" when nothing is connected or when the type or mobile subtype is not one
		// listed below.
		String netState = "null";
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				if (info.getState() == NetworkInfo.State.CONNECTED) {
					switch (info.getType()) {
					case ConnectivityManager.TYPE_MOBILE:
						switch (info.getSubtype()) {
						case TelephonyManager.NETWORK_TYPE_GPRS:
						case TelephonyManager.NETWORK_TYPE_CDMA:
						case TelephonyManager.NETWORK_TYPE_EDGE:
							netState = "2g";
							break;
						case TelephonyManager.NETWORK_TYPE_UMTS:
						case TelephonyManager.NETWORK_TYPE_HSDPA:
						case TelephonyManager.NETWORK_TYPE_EVDO_A:
						case TelephonyManager.NETWORK_TYPE_EVDO_0:
						case TelephonyManager.NETWORK_TYPE_EVDO_B:
							netState = "3g";
							break;
						case TelephonyManager.NETWORK_TYPE_LTE:
							netState = "4g";
							break;
						default:
							break;
						}
						break;
					case ConnectivityManager.TYPE_WIFI:
						netState = "wifi";
						break;
					default:
						break;
					}
				}
			}
		}

		Print("CommanBaseActivity.GetNetState: "+netState);
		// The state is sent on every call, even if it has not changed, and it is also returned to
		// the caller.
		U3DInterface.SendMessage(MessageType.ON_CHANGE_NET_STATE, netState);
		
		return netState;
	}
	
	private BroadcastReceiver unityBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Print("CommanBaseActivity.onReceive" + intent.getAction());
			ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

			if (networkInfo != null && connMgr.getBackgroundDataSetting()) {
				// Reports only when the network type changes. For example, moving from WIFI to
				// MOBILE reports, but moving from 3g to 4g keeps TYPE_MOBILE and sends nothing.
				if (lastType != networkInfo.getType()) {
					lastType = networkInfo.getType();
					GetNetState();
				}
			}else{
				// Losing the network or background data reports once, then sends nothing until a
				// network returns.
				if(lastType !=-1){
					lastType=-1;
					GetNetState();
				}
			}
		}
	};
	
	@Override
	public void ShieldPush(String isShield){
		Print("CommanBaseActivity.ShieldPush: "+isShield);
		if ( PullService.GetInstance() != null ){
			// Only "true", in any case, turns push off; any other value turns it on. This is
			// skipped when the service is not running.
			PullService.GetInstance().IsPush( !isShield.equalsIgnoreCase("true") );
		}
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		// PullService reads this flag to tell whether the app is in the background.
		PullService.isAppOnBackgound = true;
		SaveLastLoginTime();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		PullService.isAppOnBackgound = false;
	}
	
	private void SaveLastLoginTime(){
		// A running service saves the time itself; otherwise the service is started with the
		// current time as an extra.
		if ( PullService.GetInstance() != null )
			PullService.GetInstance().SaveLastLoginTime();
		else{
			Intent intent = new Intent(this, PullService.class);
			intent.putExtra("lastLoginTime", System.currentTimeMillis());
			this.startService(intent);
		}
	}
	
	/**
	 * Returns the manifest meta-data value for key as a string, e.g. an integer 123 becomes "123",
	 * or null when the key or the package is not found.
	 */
	public static String getManifestMeta(Context context, String key) {
		String result = null;
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(  
					context.getPackageName(), PackageManager.GET_META_DATA);
			Object value = appInfo.metaData.get(key);
			if (value == null) {
				Print("not found meta key = " + key);
			} else {
				result = value.toString();
			}
		} catch (PackageManager.NameNotFoundException e) { 
			Print("NameNotFoundException : not found meta key = " + key);
		}
		
		return result;
	}
	
	/**
	 * Optional hook that Exit calls after confirmation and before System.exit.
	 */
	public OnSureExitListener exitListener ;
	public interface  OnSureExitListener {
		public void onSureExit();
	}
	
	protected  void setClipboard(final String text) {
		    final Activity activity = UnityPlayer.currentActivity; 
		    activity.runOnUiThread(new Runnable() {  
		        @SuppressLint("NewApi")
				@Override
		        public void run() {  
		           // The UI thread comes from currentActivity, but the clipboard service comes
		           // from this activity.
		           ClipboardManager cmb = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
		           ClipData clip = ClipData.newPlainText("data", text);
		           cmb.setPrimaryClip(clip);
		        } 
		     }); 
		}
	
	/**
	 * Sizes the buffer from available(), reads once and decodes as UTF-8; a missing asset or any
	 * error gives "".
	 */
	public String getFromAssets(String fileName){ 
		String result = "";
		try {
			InputStream in = getResources().getAssets().open(fileName); 
		 
			int length = in.available();  
		 
			byte[] buffer = new byte[length];  
		 
			in.read(buffer); 
			 
			in.close();  
		         
			result = new String(buffer, "UTF-8");  
		} 
		catch (Exception e) { 
			  e.printStackTrace(); 
		}  
		 
		return result;  
		}
	
	/**
	 * Last active network type seen by the receiver; -1 means none, so the first connected
	 * broadcast always reports.
	 */
	int lastType = -1;
}
