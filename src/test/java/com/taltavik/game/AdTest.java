package com.taltavik.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taltavik.superbike3d.RaceTest;

import org.junit.Test;

import server.StubServer;

/** The ad after a race, the house ad on leaving from the menu. */
public class AdTest {

	/** Play, the run, then quit from the pause menu. */
	static void playAndQuit() {
		RaceTest.play("taxi");
		RaceTest.quit();
	}

	@Test
	public void raceAdAfterQuittingAndHouseAdOnLeavingTheMenu() throws Exception {
		StubServer server = new StubServer(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.port());
		Host.startToMenu();
		Host.await("the house ad", () -> AdManager.houseAdLoaded);

		playAndQuit();
		Host.await("the ad", () -> Host.current() instanceof Ad);
		assertEquals("Try our new racing game", AdManager.adText);
		// no: the right soft key returns to the menu
		((Ad) Host.current()).keyPressed(-7);
		Host.await("the menu", () -> Host.current() == GameMIDlet.instance.gameCanvas);
		assertTrue(Host.requests.isEmpty());

		playAndQuit();
		Host.await("the ad", () -> Host.current() instanceof Ad);
		// yes: a tap at bottom left opens the ad's URL and returns to the menu
		((Ad) Host.current()).pointerPressed(5, 315);
		assertEquals("[http://gamestudio.example/ads/race]", Host.requests.toString());
		Host.await("the menu", () -> Host.current() == GameMIDlet.instance.gameCanvas);

		// the ad server has no ad: nothing shows after the race
		server.stop();
		playAndQuit();
		PlatformService.sleepThread(500);
		assertEquals(GameMIDlet.instance.gameCanvas, Host.current());

		// leaving from the menu: the house ad; its text opens it and exits
		Host.press("Back");
		Host.await("the house ad", () -> "HouseAdCanvas".equals(Host.canvasName()));
		assertFalse(Host.destroyed);
		Host.tap(120, 160);
		assertEquals("http://gamestudio.example/ads/house", Host.requests.get(1));
		assertTrue(Host.destroyed);
	}
}
