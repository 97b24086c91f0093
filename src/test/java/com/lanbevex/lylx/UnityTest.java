/*
 * Checks two paths from Android back to Unity: a dialog whose button sends ON_CLICK_RETRY, and
 * connectivity broadcasts reported as ON_CHANGE_NET_STATE.
 */
package com.lanbevex.lylx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

public class UnityTest extends AppTest {

	@Test
	public void popupDialogSendsRetryWhenItsButtonIsPressed() {
		// The argument carries the button label, a space, then the message; the title is always
		// 提示.
		activity.PopupDialog("重试 网络断开");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("提示", shadowOf(dialog).getTitle().toString());
		assertEquals("网络断开", shadowOf(dialog).getMessage().toString());
		Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals("重试", button.getText().toString());
		assertTrue(sent(MessageType.ON_CLICK_RETRY).isEmpty());
		button.performClick();
		// idle runs the main looper's queued work before the check.
		idle();
		assertEquals(List.of(""), sent(MessageType.ON_CLICK_RETRY));
	}

	@Test
	public void netStateIsSentOncePerChangeOfType() {
		ShadowConnectivityManager connectivity = shadowOf(activity.getSystemService(ConnectivityManager.class));
		connectivity.setBackgroundDataSetting(true); // as on every device since Android 4.0
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		NetworkInfo lte = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
		// After the launch report "2g", only changes of type are sent: the second wifi and the
		// second null add nothing. LTE is reported as "4g" and no network as "null".
		for (NetworkInfo network : new NetworkInfo[] { wifi, wifi, lte, null, null }) {
			connectivity.setActiveNetworkInfo(network);
			activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			idle();
		}
		assertEquals(List.of("2g", "wifi", "4g", "null"), sent(MessageType.ON_CHANGE_NET_STATE));
		controller.pause().stop().destroy();
		connectivity.setActiveNetworkInfo(wifi);
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		// After destroy, broadcasts are no longer reported, so the switch to wifi leaves the count
		// at four.
		assertEquals(4, sent(MessageType.ON_CHANGE_NET_STATE).size());
	}
}
