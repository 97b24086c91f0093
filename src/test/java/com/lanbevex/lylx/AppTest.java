/*
 * Base for the Robolectric tests. Before each test it creates, starts and resumes MainActivity;
 * after each, it destroys any PullService that Launch.runServices built. sent reads back what the
 * stub UnityPlayer logged, and idle runs the work queued on the main looper.
 */
package com.lanbevex.lylx;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calrarex.xmhj.sym.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** Starts MainActivity as Android does; its services run only where a test runs them. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	ActivityController<MainActivity> controller;
	MainActivity activity;

	@Before
	public void start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void stop() {
		Launch.stopServices();
	}

	/** What Unity was sent as the given message. */
	static List<String> sent(MessageType type) {
		String head = U3DInterface.GAME_OBJECT + "." + type + "(";
		// Keeps logs that begin with "U3DInterface.TYPE(" and strips that head and the closing
		// parenthesis, so "U3DInterface.ON_LOGOUT()" gives "".
		return ShadowLog.getLogsForTag("Unity").stream().filter(log -> log.msg.startsWith(head))
				.map(log -> log.msg.substring(head.length(), log.msg.length() - 1)).toList();
	}

	static boolean logged(String tag, String msg) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals(msg));
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
