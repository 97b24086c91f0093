/*
 * Checks what MainActivity sets up at launch: the window flag, the orientation, the first reports
 * to Unity and the PullService start. It also checks the helpers for manifest meta-data, assets
 * and the clipboard.
 */
package com.lanbevex.lylx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.calrarex.xmhj.sym.Application;
import com.calrarex.xmhj.sym.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class StartTest extends AppTest {

	@Test
	public void startReportsToUnityAndStartsPullService() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof Application);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		assertEquals(List.of("2g"), sent(MessageType.ON_CHANGE_NET_STATE));
		String info = sent(MessageType.ON_GET_INFO).get(0);
		assertTrue(info, info.startsWith(Build.MODEL + "~" + Build.VERSION.RELEASE + "~"));
		// The -1 limit keeps trailing empty fields, so "M~R~a~b~" still counts five.
		assertEquals(5, info.split("~", -1).length);
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(PullService.class.getName(), service.getComponent().getClassName());
		// Carries the activity class that the reminder's notification will later open.
		assertEquals(MainActivity.class.getName(), service.getStringExtra("mainActivityName"));
	}

	@Test
	public void getManifestMetaGivesTheValueOrNull() {
		Bundle meta = new Bundle();
		meta.putInt("CHANNEL", 7);
		// Meta-data is placed straight into the package info the PackageManager shadow serves, so
		// getManifestMeta reads it.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = meta;
		// An int value comes back as its text, "7"; a missing key gives null.
		assertEquals("7", CommonBaseActivity.getManifestMeta(activity, "CHANNEL"));
		assertNull(CommonBaseActivity.getManifestMeta(activity, "MISSING"));
	}

	@Test
	public void getFromAssetsReadsUtf8OrGivesEmpty() {
		assertEquals("你好\n", activity.getFromAssets("hello.txt"));
		// A missing asset gives an empty string, not null or an exception.
		assertEquals("", activity.getFromAssets("missing.txt"));
	}

	@Test
	public void setClipboardPutsTheText() {
		activity.setClipboard("copied");
		ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
		assertEquals("copied", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}
}
