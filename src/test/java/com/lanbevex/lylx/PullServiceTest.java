/*
 * Checks PullService's reminder through MainActivity's lifecycle. idleFor advances the main
 * looper's clock, so a posted reminder comes due without real waiting. The asserts require that
 * stopping the activity marks the app as backgrounded and saves the current time, and that a later
 * stop replaces that time.
 */
package com.lanbevex.lylx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.calrarex.xmhj.sym.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;

public class PullServiceTest extends AppTest {

	ShadowNotificationManager notifications() {
		return shadowOf(activity.getSystemService(NotificationManager.class));
	}

	static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	void awayAndWait() {
		controller.pause().stop();
		// Moves exactly one delay past the stop's saved time, the moment its reminder falls due.
		idleFor(PullService.REMIND_DELAY);
	}

	@Test
	public void shieldPushTurnsTheReminderOffAndOn() {
		// Builds PullService from the start recorded at setup, so it exists before ShieldPush and
		// the lifecycle steps.
		Launch.runServices();
		activity.ShieldPush("TRUE");
		awayAndWait();
		assertEquals(0, notifications().size());
		activity.ShieldPush("false");
		controller.restart().resume();
		awayAndWait();
		assertEquals(1, notifications().size());
	}

	@Test
	public void stopSavesTheLastLoginTime() {
		Launch.runServices();
		long before = System.currentTimeMillis();
		controller.pause().stop();
		assertTrue(PullService.isAppOnBackgound);
		long saved = activity.getSharedPreferences("PullService", Context.MODE_PRIVATE).getLong("lastLoginTime", 0);
		assertTrue(saved >= before && saved <= System.currentTimeMillis());
		controller.restart().resume();
		Launch.stopServices();
		controller.pause().stop();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertTrue(started.getLongExtra("lastLoginTime", 0) >= before);
	}

	@Test
	public void reminderComesInTheBackgroundAndOpensTheGame() throws Exception {
		Launch.runServices();
		controller.pause().stop();
		controller.restart().resume();
		idleFor(PullService.REMIND_DELAY);
		// The first stop's reminder came due while the activity was resumed, so no notification is
		// expected.
		assertEquals(0, notifications().size());
		controller.pause().stop();
		controller.restart().resume();
		idleFor(PullService.REMIND_DELAY / 2);
		controller.pause().stop(); // the newer time replaces the reminder due half a delay later
		idleFor(PullService.REMIND_DELAY / 2);
		assertEquals(0, notifications().size());
		// Timeline: the second stop at t, resume, the third stop at t plus half a day; a full
		// delay after that third stop has now passed.
		idleFor(PullService.REMIND_DELAY / 2);
		// The content intent opens the class saved as mainActivityName.
		notifications().getAllNotifications().get(0).contentIntent.send();
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
	}
}
