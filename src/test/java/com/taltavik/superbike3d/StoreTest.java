package com.taltavik.superbike3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

import com.taltavik.game.GameMIDlet;
import com.taltavik.game.Host;
import com.taltavik.game.Storage;

/** The store's items (raw y 80, 136, 196, 250 are the rows of items 1 to 4). */
public class StoreTest {

	/** Taps an item's row; a yes/no alert asks for the cost, Yes buys. */
	static void buy(int y, String answer) {
		Host.tap(220, y);
		Host.await("the dialog", () -> Host.current() instanceof Alert);
		Host.press(answer);
		Host.await("the canvas", () -> Host.current() == GameMIDlet.instance.gameCanvas);
	}

	@Test
	public void yesBuysAndSavesNoAndTooFewCoinsChangeNothing() throws Exception {
		Host.startToMenu();
		// coins as a saved game has them; loadContent has already read them into Game.totalCoins
		Storage.saveData("totalCoins", "35000");
		Game.totalCoins = 35000;
		Host.tap(160, 230);
		assertTrue(((MenuCanvas) Game.currentCanvas).store);

		buy(80, "No");
		assertEquals(35000, Game.totalCoins);
		assertFalse(Game.item1Purchased);
		buy(80, "Yes");
		assertEquals("33000", Storage.readData("totalCoins"));
		assertEquals("true", Storage.readData("item1Purchased"));
		assertTrue(Game.item1Purchased);
		buy(136, "Yes");
		assertEquals("25000", Storage.readData("totalCoins"));
		assertEquals("true", Storage.readData("item2Purchased"));
		buy(196, "Yes");
		assertEquals("10000", Storage.readData("totalCoins"));
		assertEquals("true", Storage.readData("item3Purchased"));
		buy(250, "Yes");
		buy(250, "Yes");
		assertEquals("0", Storage.readData("totalCoins"));
		assertEquals("200", Storage.readData("startingHealth"));
		assertEquals(0, Game.totalCoins);

		// too few coins: a message box; its OK reaches Game.messageBoxComplete through the loop
		buy(250, "OK");
		Host.await("the loop to take the OK", () -> !GameMIDlet.instance.messageBoxComplete);
		assertEquals("200", Storage.readData("startingHealth"));
		assertEquals("0", Storage.readData("totalCoins"));
		assertFalse(Game.instance.slowDevice);
		assertTrue(Game.currentCanvas instanceof MenuCanvas);
	}
}
