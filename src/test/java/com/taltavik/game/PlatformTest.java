/*
 * Drives the store and the purchases through the running game, then the rate link and the error
 * quit. Both tests share the one MIDlet that the class setup brings to the main menu. Coins, the
 * bought flag and Host's recorded requests therefore carry over between them. Each store visit
 * ends back on the game canvas, so the next call starts from there.
 */
package com.taltavik.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.Test;

import com.nokia.payment.NPayManager;
import com.taltavik.superbike3d.Game;

/** The coin store and buying the game, the error quit, rating the game. */
public class PlatformTest {

	@BeforeClass
	public static void startToMenu() throws Exception {
		Host.startToMenu();
	}

	static void awaitCanvas() {
		Host.await("the canvas", () -> Host.current() == GameMIDlet.instance.gameCanvas);
	}

	@Test
	public void coinPacksAndTheGameGoToPaymentsUnpaidUnlessAnsweredPaid() throws Exception {
		PlatformService.showStore();
		Host.await("the store", () -> Host.current() instanceof Form);
		Form store = (Form) Host.current();
		assertEquals("Store", store.getTitle());
		String packs = "";
		// Items from index 2 on are the buttons; the two before them are skipped.
		for (int i = 2; i < store.size(); i++)
			packs += ((StringItem) store.get(i)).getText() + ";";
		assertEquals("Buy 10000 coins;Buy 25000 coins;Buy 50000 coins;Back;", packs);
		Host.press("Buy 10000 coins"); // answered unpaid on the stand-in's own thread
		PlatformService.buyGame();
		PlatformService.sleepThread(500);
		// The unpaid answer leaves the saved coins at 0, which the paid pack below builds on.
		assertEquals("0", Storage.readData("totalCoins"));
		assertFalse(GameMIDlet.bought);
		Host.press("Back");
		awaitCanvas();

		PlatformService.showStore();
		Host.await("the store", () -> Host.current() instanceof Form);
		NPayManager.answerNextPurchasePaid();
		Host.press("Buy 50000 coins");
		// 0 saved coins plus the 50000 pack gives exactly 50000.
		Host.await("the coins", () -> Game.totalCoins == 50000);
		assertEquals("50000", Storage.readData("totalCoins"));
		awaitCanvas();
		NPayManager.answerNextPurchasePaid();
		PlatformService.buyGame();
		Host.await("the game bought", () -> GameMIDlet.bought);
		assertEquals("true", Storage.readData("bought"));
	}

	@Test
	public void rateOpensTheInfoUrlAndTheErrorAlertsCloseExits() throws Exception {
		PlatformService.showRateAppDialog();
		assertEquals(GameMIDlet.instance.getAppProperty("MIDlet-Info-URL"), Host.requests.get(0));

		PlatformService.errorQuit("broken");
		Host.await("the error alert", () -> Host.current() instanceof Alert);
		Host.press("Close");
		// Host's proxy sets destroyed when notifyDestroyed is called, and the emulator never acts
		// on it.
		assertTrue(Host.destroyed);
	}
}
