/*
 * A driver rather than a check: its one test launches MainActivity, then replays the calls file
 * line by line. It prints "> " before each line, "< " before a return value, and "! " before a
 * thrown cause or an unknown method. After each line it drains the main looper and starts the
 * services the app asked for, because Robolectric only records startService. It prints a dialog
 * when that dialog first appears showing. stopServices is also used by AppTest after every test.
 */
package com.lanbevex.lylx;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.calrarex.xmhj.sym.MainActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: launches MainActivity under Robolectric, then makes the calls of the file named by
 * -Dcalls as the game's Unity scripts do, one "Method argument" a line; a line naming a shown
 * dialog's button presses it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	/**
	 * The single live PullService controller; it is reused while GetInstance is non-null and
	 * replaced once that service has been destroyed.
	 */
	static ServiceController<PullService> service;

	@Test
	public void run() throws Exception {
		ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).setup();
		runServices();
		String calls = System.getProperty("calls");
		AlertDialog shown = null;
		// With no calls property there are no lines, so only the launch and the shutdown run.
		for (String line : calls == null ? List.<String>of() : Files.readAllLines(Path.of(calls))) {
			System.out.println("> " + line);
			// A match on the last shown dialog's visible buttons wins, so a line equal to a button
			// label is never tried as a method call.
			Button button = buttons(shown).stream().filter(b -> b.getText().toString().equals(line)).findFirst().orElse(null);
			if (button != null)
				button.performClick();
			else
				call(UnityPlayer.currentActivity, line);
			shadowOf(Looper.getMainLooper()).idle();
			runServices();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// A dismissed dialog counts as none, so a later line with its label goes to call
			// instead.
			if (dialog != null && !dialog.isShowing())
				dialog = null;
			// Printed once per new dialog, not again on each line while it stays up.
			if (dialog != null && dialog != shown)
				System.out.println("dialog " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage()
						+ " " + buttons(dialog).stream().map(Button::getText).toList());
			shown = dialog;
		}
		activity.pause().stop().destroy();
		// The stop can record a PullService start carrying the saved login time, which is run here
		// as well.
		runServices();
	}

	/** Runs the services the app started, as Android would; Robolectric only records them. */
	static void runServices() {
		for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
			// Creating only when no instance exists mirrors Android, which calls onCreate once and
			// onStartCommand for every start.
			if (PullService.GetInstance() == null)
				service = Robolectric.buildService(PullService.class, intent).create();
			service.withIntent(intent).startCommand(0, 1);
		}
	}

	static List<Button> buttons(AlertDialog dialog) {
		List<Button> buttons = new ArrayList<>();
		// BUTTON_NEUTRAL, BUTTON_NEGATIVE and BUTTON_POSITIVE are -3, -2 and -1, so this visits
		// all three in that order; a null dialog gives an empty list.
		for (int which = AlertDialog.BUTTON_NEUTRAL; dialog != null && which <= AlertDialog.BUTTON_POSITIVE; which++)
			if (dialog.getButton(which).getVisibility() == View.VISIBLE)
				buttons.add(dialog.getButton(which));
		return buttons;
	}

	static void stopServices() {
		if (PullService.GetInstance() != null)
			service.destroy();
	}

	/** Calls a method by name with its one string argument, if any, as AndroidJavaObject.Call does. */
	static void call(Object target, String line) throws Exception {
		// Splits at the first space only, so "PopupDialog 重试 网络断开" gives PopupDialog with the one
		// argument "重试 网络断开", and a line without a space needs a method with no parameters.
		String[] parts = line.split(" ", 2);
		// Looks through the class and every superclass, private methods included, and takes the
		// first match by name and parameter count without checking parameter types.
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass())
			for (Method method : c.getDeclaredMethods())
				if (method.getName().equals(parts[0]) && method.getParameterCount() == parts.length - 1) {
					method.setAccessible(true);
					try {
						// The cast makes the String array the argument list rather than a single
						// argument.
						Object result = method.invoke(target, (Object[]) (parts.length > 1 ? new String[] { parts[1] } : new String[0]));
						if (method.getReturnType() != void.class)
							System.out.println("< " + result);
					} catch (InvocationTargetException e) {
						// The called method's exception is printed, not rethrown, so the remaining
						// lines still run.
						System.out.println("! " + e.getCause());
					}
					return;
				}
		System.out.println("! no method " + parts[0]);
	}
}
