package com.taltavik.superbike3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.taltavik.game.GameMIDlet;
import com.taltavik.game.Host;
import com.taltavik.game.Storage;

/** The main menu's hit areas (raw y 300 is the bottom row, scaled y 375). */
public class MenuTest {

	static MenuCanvas menu() {
		return (MenuCanvas) Game.currentCanvas;
	}

	@Test
	public void menuOpensAndClosesScreensTogglesSoundOpensLinksAndExits() throws Exception {
		GameMIDlet midlet = Host.startToMenu();
		Host.tap(20, 300);
		assertTrue(menu().about);
		Host.tap(20, 300); // the back button
		assertFalse(menu().about);
		Host.tap(60, 300);
		assertTrue(menu().help);
		Host.press("Back"); // the back key: the canvas's Back command
		assertFalse(menu().help);
		Host.tap(160, 230);
		assertTrue(menu().store);
		Host.press("Back");
		assertFalse(menu().store);
		assertFalse(Host.destroyed);

		Host.tap(100, 300);
		assertEquals(0, Game.volume);
		Host.tap(100, 300);
		assertEquals(100, Game.volume);
		Host.tap(100, 300);
		assertEquals(0, Game.volume);

		Host.tap(130, 300);
		assertEquals("http://gamestudio.example/fb/facebook.php", Host.requests.get(0));
		Host.tap(170, 300);
		assertEquals(midlet.getAppProperty("Feedback-URL"), Host.requests.get(1));

		Host.tap(220, 300);
		assertEquals("ScoreCanvas", Host.canvasName());
		assertEquals("0", Storage.readData("volume")); // saved as the menu is left (deallocate)
		Host.press("Back");
		assertFalse(menu().enableSound);

		Host.press("Back"); // no house ad was downloaded (no ad server)
		assertTrue(Host.destroyed);
	}
}
