/*
 * Drives MainActivity's SDK-facing calls against the stub CalrarexSdk. It reads the results from
 * that stub's "CalrarexSdk" logs, from MainActivity's own logs and from messages sent to Unity.
 */
package com.lanbevex.lylx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog;

import android.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

public class SdkTest extends AppTest {
	/**
	 * Thirteen space-separated fields, in the order of the names checked below: server ID and
	 * name, role ID and name, level, VIP level, balance, party, goods name, count, amount, goods
	 * ID and extras.
	 */
	static final String PAY = "1 S1 r9 Bob 30 2 500 G1 Gem 1 6.0 p1 x";

	static String paid() {
		// The first logged pay line; get throws if Pay logged none.
		return ShadowLog.getLogsForTag("CalrarexSdk").stream().filter(log -> log.msg.startsWith("pay ")).findFirst().get().msg;
	}

	@Test
	public void loginSendsTheUserAndPayCarriesItsUid() {
		activity.Login();
		String login = sent(MessageType.ON_LOGIN).get(0);
		assertTrue(login, login.matches("r=wanmi&token=[^&]+&uid=[^&]+&usdername=guest"));
		activity.Pay(PAY);
		// Splitting "…&uid=U&usdername=guest" on those two markers leaves U at index 1, so the
		// extras must read "x|U,".
		assertTrue(paid().contains("ExtrasParams=x|" + login.split("&uid=|&usdername=")[1] + ","));
	}

	@Test
	public void logoutSendsLogout() {
		activity.Logout();
		assertEquals(List.of(""), sent(MessageType.ON_LOGOUT));
	}

	@Test
	public void payHandsEveryFieldOnAndIsUnpaid() {
		activity.Pay(PAY);
		String pay = paid();
		for (String field : "ServerID=1 ServerName=S1 GameRoleID=r9 GameRoleName=Bob GameUserLevel=30 VipLevel=2 GameBalanc=500 PartyName=G1 GoodsName=Gem Count=1 Amount=6.0 GoodsID=p1 ExtrasParams=x|".split(" "))
			assertTrue(field, pay.contains(field));
		// The stub answers every pay with onFail, and MainActivity is expected to log that under
		// its own tag.
		assertTrue(logged("MainActivity", "支付失败"));
	}

	@Test
	public void updatePlayerInfoHandsEightFieldsOn() {
		activity.UpdatePlayerInfo("1 S1 r9 Bob 30 2 500 G1");
		assertTrue(logged("CalrarexSdk", "submitUserInfo 1 S1 r9 Bob 30 2 500 G1"));
	}

	@Test
	public void exitFinishesOnlyWhenConfirmed() {
		activity.exit();
		getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(activity.isFinishing());
		activity.exit();
		getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void exitDialogShowsOnceUntilCancelled() throws InterruptedException {
		// Both calls come from a non-main thread, as from the game, and must show only one dialog
		// between them.
		Thread game = new Thread(() -> { activity.Exit(); activity.Exit(); });
		game.start();
		game.join();
		idle();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		AlertDialog first = getLatestAlertDialog();
		first.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		activity.Exit();
		// After the cancel, Exit builds a fresh dialog instead of reusing the first.
		assertNotSame(first, getLatestAlertDialog());
		assertTrue(getLatestAlertDialog().isShowing());
	}
}
