package com.taltavik.superbike3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taltavik.game.GameMIDlet;
import com.taltavik.game.Host;
import com.taltavik.game.PlatformService;
import com.taltavik.game.Storage;

import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

/** Pickups and hits, the crash and the game over: each test races from the menu and returns to it. */
public class CrashTest {

	@BeforeClass
	public static void toMenu() throws Exception {
		Host.startToMenu();
	}

	/** A coin, a first aid and a vehicle on the player's path. */
	@Test
	public void coinFirstAidAndVehicleOnThePath() {
		RaceTest.play("taxi");
		onPath(() -> Actor.createCoin(3, Constant.COIN_ID, 1));
		Host.await("the coin", () -> Ted.coinsCollected == 1);
		onPath(() -> Actor.createActor(2, Constant.FIRSTAID_ID));
		Host.await("the first aid", () -> Ted.playerEnergy == 120);
		hit();
		assertEquals("a hit from behind costs 20", 100, Ted.playerEnergy);
		RaceTest.quit();
	}

	/**
	 * With the coins, the revive screen, whose bar runs out to game over (the best score
	 * saved); after a restart from there, a tap on the save-me image, then the 5 key revive
	 * for 100, then 200; then too few coins end the game at once. Coins are saved.
	 */
	@Test
	public void crashRevivesWhileTheCoinsLast() {
		// a saved game with 400 coins and no best score; Game.loadContent has read them already
		Storage.saveData("totalCoins", "400");
		Game.totalCoins = 400;
		Storage.saveData("topScore", "0");
		Game.topScore = 0;
		RaceTest.play("taxi");
		onPath(() -> Actor.createCoin(3, Constant.COIN_ID, 1));
		Host.await("the coin", () -> Ted.coinsCollected == 1);
		crash();
		reviveScreen();
		gameOver();
		assertEquals("401", Storage.readData("totalCoins"));
		assertEquals(String.valueOf((int) Ted.playerScore), Storage.readData("topScore"));

		Host.tap(60, 250); // restart
		Host.await("the new run", () -> RaceTest.screen() == 401);
		crash();
		reviveScreen();
		Host.tap(120, 160); // the save-me image
		assertEquals(401, RaceTest.screen());
		assertEquals(100, Ted.playerEnergy);
		assertEquals("301", Storage.readData("totalCoins"));
		crash();
		reviveScreen();
		GameMIDlet.instance.gameCanvas.keyPressed(53);
		assertEquals(401, RaceTest.screen());
		assertEquals("101", Storage.readData("totalCoins"));
		crash();
		gameOver();
		assertEquals(400, Ted.reviveCoinsRequired);
		assertEquals("101", Storage.readData("totalCoins"));
		quitFromGameOver();
	}

	/**
	 * The name box on the first game over saves the name with the score; a blank name keeps
	 * it; hi-scores and back; the score to Facebook; quit.
	 */
	@Test
	public void gameOverSavesTheNameAndOffersScoresFacebookAndQuit() {
		// a saved game with no name and too few coins to revive
		Storage.saveData("topName", "Player");
		Game.topName = "Player";
		Storage.saveData("totalCoins", "0");
		Game.totalCoins = 0;
		RaceTest.play("taxi");
		crash();
		name("Ann");
		assertEquals("Ann", Storage.readData("topName"));
		assertEquals(String.valueOf((int) Ted.playerScore), Storage.readData("topScore"));
		Host.tap(120, 60); // the name
		name("  ");
		assertEquals("Ann", Storage.readData("topName"));

		Host.tap(120, 140); // hi-scores
		assertEquals("ScoreCanvas", Host.canvasName());
		RaceTest.back();
		assertEquals(406, RaceTest.screen());
		Host.tap(120, 180); // Facebook
		assertTrue(Host.requests.get(Host.requests.size() - 1).contains("value=" + (int) Ted.playerScore + "&"));
		// back from the browser
		GameMIDlet.instance.gameCanvas.showNotify();
		assertEquals(406, RaceTest.screen());
		quitFromGameOver();
	}

	static void quitFromGameOver() {
		Host.tap(180, 250); // quit
		Host.await("the menu", () -> "MenuCanvas".equals(Host.canvasName()));
	}

	static void name(String name) {
		Host.await("the name box", () -> Host.current() instanceof TextBox);
		((TextBox) Host.current()).setString(name);
		Host.press("OK");
		Host.await("game over", () -> RaceTest.screen() == 406);
	}

	/** The game-over screen, past the name box that opens while the name is the default one. */
	static void gameOver() {
		if (Game.topName.equals("Player")) {
			Host.await("the name box", () -> Host.current() instanceof TextBox);
			Host.press("Cancel");
		}
		Host.await("game over", () -> RaceTest.screen() == 406);
	}

	static void reviveScreen() {
		Host.await("the revive screen", () -> RaceTest.screen() == 407 && Ted.saveMeBitmap != null);
	}

	static void crash() {
		while (Ted.playerEnergy > 0)
			hit();
		Host.await("the crash", () -> RaceTest.screen() != 401);
	}

	/** Cars on the player's path until one hits (a car may change lanes first). */
	static void hit() {
		int energy = Ted.playerEnergy;
		for (int i = 0; i < 10 && Ted.playerEnergy >= energy && RaceTest.screen() == 401; i++) {
			onPath(() -> Actor.createActor(2, Constant.VEHICLE1_ID));
			long end = System.currentTimeMillis() + 3000;
			while (Ted.playerEnergy >= energy && RaceTest.screen() == 401 && System.currentTimeMillis() < end)
				PlatformService.sleepThread(20);
		}
		assertTrue("a hit", Ted.playerEnergy < energy);
	}

	/**
	 * Spawns with the game's own spawner while paused, then puts what it spawned on the player's
	 * path, 2 ahead.
	 */
	static void onPath(Runnable spawner) {
		RaceTest.back();
		int first = Ted.sprite3dManager.sprites.size();
		spawner.run();
		for (int i = first; i < Ted.sprite3dManager.sprites.size(); i++) {
			Sprite3D s = (Sprite3D) Ted.sprite3dManager.sprites.elementAt(i);
			Utility3D.setTranslateX(s.transform3d, RaceTest.x());
			Utility3D.setTranslateZ(s.transform3d, Utility3D.getPositionZ(Ted.playerSprite3d.transform3d) - 2);
		}
		RaceTest.back();
	}

}
