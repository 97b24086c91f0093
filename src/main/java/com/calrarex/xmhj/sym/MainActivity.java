/*
 * Unity game activity that passes the game's login, logout, payment, player-info and exit requests
 * to the CalrarexSdk singleton, and sends login and logout results back to Unity through
 * U3DInterface. onCreate registers the activity with the SDK, runs the inherited Init, sets the
 * logout listener and then initialises the SDK in landscape mode. A successful Login stores the
 * SDK user id in uid, and Pay appends it to the extras parameter. Each Android lifecycle override
 * calls super first and then forwards to the matching SDK hook.
 */
package com.calrarex.xmhj.sym;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.wangmixiaomi.entity.UserInfo;
import com.calrarex.juhe.listener.ExitListener;
import com.calrarex.juhe.listener.InitListener;
import com.calrarex.juhe.listener.LoginListener;
import com.calrarex.juhe.listener.LogoutListener;
import com.calrarex.juhe.listener.PayListener;
import com.calrarex.juhe.sdk.CalrarexSdk;
import com.lanbevex.lylx.CommonActivityWithJPush;
import com.lanbevex.lylx.MessageType;
import com.lanbevex.lylx.U3DInterface;

public class MainActivity extends CommonActivityWithJPush{

	final String TAG = "MainActivity";
	/**
	 * 初始化方向标记
	 * true 横屏 false 竖屏
	 * */
	boolean isLandscape = true;
	/**
	 * SDK user id from the last successful login; Pay appends it to ExtrasParams.
	 */
	private String uid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 注意：在游戏进入入口activity的时候调用此方法，用于创建
		CalrarexSdk.getInstance().createActivity(MainActivity.this);
		
		// Inherited from CommonBaseActivity: sends the network state and device info to Unity,
		// registers the connectivity receiver and starts PullService.
		Init();
		
		// 注意： 退出登录的回调监听器
        CalrarexSdk.getInstance().setLogoutListener(new LogoutListener() {
            @Override
            public void onSuccess() {
                Log.d(TAG,"退出登录成功");
                // 告诉unity当前退出登录成功
                U3DInterface.SendMessage(MessageType.ON_LOGOUT, null);
            }
            @Override
            public void onFail() {
            	// A failed logout is only logged; Unity gets no message.
            	Log.d(TAG,"退出登录失败");
            }
        });

		// 必接方法，用于初始化sdk
		CalrarexSdk.getInstance().init(this,isLandscape, new InitListener() {

			@Override
			public void onSuccess() {
				Log.d("Calrarex", "初始化成功");
			}
			@Override
			public void onFail(int code, String msg){
				// The failure code and message are dropped; only a fixed text is logged.
				Log.d("Calrarex", "初始化失败");
			}
		});
	}
	
	/**
	 * 该方法用于游戏中的登陆按钮的触发方法
	 * */
	@Override
	public void Login() {
		// The SDK login is posted to the UI thread of UnityPlayer.currentActivity, so uid is set
		// later, from the listener, and not by the time Login returns.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CalrarexSdk.getInstance().login(MainActivity.this,
						new LoginListener() {
							@Override
							public void onSuccess(UserInfo userInfo) {
								Log.d("Calrarex", "登录成功");
								uid = userInfo.getUID();
								
								// Values are joined as they are, e.g. token abc, uid 42 and name
								// bob give "r=wanmi&token=abc&uid=42&usdername=bob".
								String loginData = "r=wanmi&token="+userInfo.getToken()
							              +"&uid="+userInfo.getUID()+"&usdername="+userInfo.getUserName();
								U3DInterface.SendMessage(
										MessageType.ON_LOGIN, loginData);
							}

							@Override
							public void onFail(int code, String msg) {
								// A failed login is only logged; Unity gets no message.
								Log.d("Calrarex", "登录失败");
							}
						});
			}
		});
	}
	
/**
 * 该方法用于登出的触发
 * */
	public void Logout() {
		
		// The result arrives through the LogoutListener set in onCreate.
		CalrarexSdk.getInstance().logOut(this);
		
	}

	
/**
 * 该方法用于支付的触发
 * */
	@Override
	public void Pay(String data) {
		Print("calrarex--pay: " + data);
		// The data must hold at least 13 space-separated fields in this fixed order, and no field
		// may contain a space, because split(" ") would shift every later field. For example, "1
		// S1 r9 Hero 30 2 500 Guild Gems 10 6.0 g01 x" gives Count 10, Amount 6.0 and GoodsID g01.
		// Fewer fields throw ArrayIndexOutOfBoundsException, and a bad number throws
		// NumberFormatException.
		String[] Datas = data.split(" ");
		String ServerID = Datas[0];
		String ServerName = Datas[1];
		String GameRoleID = Datas[2];
		String GameRoleName = Datas[3];
		String GameUserLevel = Datas[4];
		String VipLevel = Datas[5];
		String GameBalance = Datas[6];
		String PartyName = Datas[7];
		String GoodsName = Datas[8];// 商品名称	
		int Count = Integer.parseInt(Datas[9]);// 此次购买的商品个数	
		float Amount = Float.parseFloat(Datas[10]);// 此次购买的商品总价
		String GoodsID = Datas[11];// 轮子sdk计费系统提供的商品ID
		// The field and uid are joined by "|", e.g. "x|42". Before any login, uid is null and the
		// result is "x|null".
		String ExtrasParams = Datas[12]+"|"+uid;// 是游戏开发者的自定义参数



		// These keys are what CalrarexSdk.pay receives; Count is stored as an int, Amount as a
		// float and the rest as strings.
		Bundle extras = new Bundle();
		extras.putString("ServerID", ServerID);
		extras.putString("ServerName", ServerName);
		extras.putString("GameRoleID", GameRoleID);
		extras.putString("GameRoleName", GameRoleName);
		extras.putString("GameUserLevel", GameUserLevel);
		extras.putString("VipLevel", VipLevel);
		extras.putString("GameBalanc", GameBalance);
		extras.putString("PartyName", PartyName);
		extras.putString("GoodsName", GoodsName);
		extras.putInt("Count", Count);
		extras.putFloat("Amount", Amount);
		extras.putString("GoodsID", GoodsID);
		extras.putString("ExtrasParams", ExtrasParams);

		// Only the SDK's result is logged here; Unity is not told whether payment succeeded.
		CalrarexSdk.getInstance().pay(this, extras, new PayListener() {
			
			@Override
			public void onSuccess() {
				Log.d(TAG, "支付成功");
			}

			@Override
			public void onFail() {
				Log.d(TAG, "支付失败");
			}
		});
	}

	/**
	 * Uses the SDK's own exit dialog when it has one; otherwise it asks the player here first.
	 * Both paths end in exitCalrarex.
	 */
	public void exit() {
		// 判断是否存在轮子sdk的退出游戏的界面
		if(CalrarexSdk.getInstance().isExistDialog()){
			// 调用批量sdk的退出方法,会有轮子退出的界面
			exitCalrarex();
		}else{
			//因为关联轮子sdk的某一渠道无退出游戏的界面，所以给于退出游戏界面弹出游戏提示框
			new AlertDialog.Builder(this).setTitle("退出").setMessage("是否退出游戏")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			// Only the confirm button reaches exitCalrarex; the cancel button has a null listener,
			// so it just closes the dialog.
			@Override
			public void onClick(DialogInterface dialog, int which) {
				exitCalrarex();
			}
		}).setNegativeButton("取消", null).show();
		}
		
	}
	
	/**
	 * The activity is finished only when the SDK reports success. On failure it stays open, and
	 * only ret is logged.
	 */
	private void exitCalrarex(){
		CalrarexSdk.getInstance().exit(this, new ExitListener() {

			@Override
			public void onSuccess() {
				Log.d(TAG, "退出成功");
				// Finishing leads to onDestroy, which forwards to destroyActivity after the base
				// class saves the login time and unregisters its receiver.
				MainActivity.this.finish();
			}

			@Override
			public void onFail(String ret,String msg) {
				Log.d(TAG, "退出失败"+" message ="+ret);
			}
		});
	}
	
	/**
	 * The SDK result is discarded; this method returns nothing to its caller.
	 */
	public void getChannelID(){
		CalrarexSdk.getInstance().getChannelId();
	}
	
	/**
	 * As with getChannelID, the SDK's product code is not returned to the caller.
	 */
	public void getProductCode(){
		CalrarexSdk.getInstance().getProductCode();	
	}
	
	public void UpdatePlayerInfo(String data) {
		 Print("calrarex:playerInfo=  "+data);
		 // Uses the same first eight space-separated fields, in the same order, as Pay; any
		 // further fields are ignored, and fewer than eight throw ArrayIndexOutOfBoundsException.
		 String[] Datas = data.split(" ");
			String ServerID = Datas[0];
			String ServerName = Datas[1];
			String GameRoleID = Datas[2];
			String GameRoleName = Datas[3];
			String Level = Datas[4];
			String VipLevel = Datas[5];
			String GameBalance = Datas[6];
			String PartyName = Datas[7];
			
			// Every value, including Level, is passed to the SDK as a string.
			CalrarexSdk.getInstance().submitUserInfo(ServerID, ServerName, GameRoleID, GameRoleName, Level, VipLevel, GameBalance, PartyName);
	 }
	/*********************** 注意：请勿删除下面方法 ***************************/
	
	@Override
	protected void onResume() {
		super.onResume();
		// In this and each later override, super runs before the SDK hook.
		CalrarexSdk.getInstance().resumeActivity(MainActivity.this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		CalrarexSdk.getInstance().startActivity(MainActivity.this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		CalrarexSdk.getInstance().restartActivity(MainActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		CalrarexSdk.getInstance().pauseActivity(MainActivity.this);
	}

	@Override
	protected void onStop() {
		// The base onStop has already marked PullService as in the background and saved the last
		// login time before the SDK is told.
		super.onStop();
		CalrarexSdk.getInstance().stopActivity(MainActivity.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CalrarexSdk.getInstance().destroyActivity(MainActivity.this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		CalrarexSdk.getInstance().newIntent(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The activity is passed twice, once as MainActivity.this and once as this.
		CalrarexSdk.getInstance().activityResult(MainActivity.this, this, requestCode, resultCode, data);
	}
	
}
