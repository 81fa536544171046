package com.taltavik.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.taltavik.superbike3d.MyCanvas;

/** With "portrait" as the orientation attribute, a landscape size pauses the race. */
public class OrientationTest {

	@Test
	public void landscapePausesAndIgnoresInputPortraitLetsItGoOn() throws Exception {
		GameCanvas canvas = Host.startToMenu().gameCanvas;
		Host.tap(80, 230); // play: nothing bought, so the race with the taxi
		Host.await("the race", () -> Host.get(null, "com.taltavik.superbike3d.Game.currentCanvas") instanceof MyCanvas);
		MyCanvas race = (MyCanvas) Host.get(null, "com.taltavik.superbike3d.Game.currentCanvas");
		Host.await("the run", () -> race.currentScreen == 401);

		canvas.sizeChanged(320, 240);
		assertTrue(canvas.wrongOrientation);
		assertEquals("the pause menu", 402, race.currentScreen);
		Host.tap(40, 160); // the pause menu's resume, ignored
		Host.press("Back"); // ignored too
		assertEquals(402, race.currentScreen);

		canvas.sizeChanged(240, 320);
		assertFalse(canvas.wrongOrientation);
		Host.tap(40, 160);
		assertEquals(401, race.currentScreen);
	}
}
