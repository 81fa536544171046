/*
 * Walks a fresh start from the trial form through Try Free, the logo and the sound question to the
 * main menu. It times the logo and checks the screen the headless device reports.
 */
package com.taltavik.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;

import org.junit.Test;

/** The trial form, Try Free, the logo, the sound question, the main menu. */
public class StartTest {

	@Test
	public void tryFreeLeadsThroughLogoAndSoundQuestionToTheMenu() throws Exception {
		Host.start();
		Host.await("the trial form", () -> Host.current() instanceof Form);
		assertEquals("Trial Version", Host.current().getTitle());
		// startApp shows the trial form and returns before it builds the canvas.
		assertEquals(null, GameMIDlet.instance.gameCanvas);
		long tried = System.currentTimeMillis();
		Host.press("Try Free");
		Host.await("the game canvas", () -> Host.current() == GameMIDlet.instance.gameCanvas);
		Host.await("the logo", () -> "SplashCanvas".equals(Host.canvasName()));
		Host.await("the sound question", () -> (Boolean) Host.get(Host.get(null, "com.taltavik.superbike3d.Game.currentCanvas"), "companyDrawn"));
		// Measured from the press, with half a second of slack under five.
		assertTrue("the logo shows for about 5 s", System.currentTimeMillis() - tried >= 4500);
		// no: the right soft key
		GameMIDlet.instance.gameCanvas.keyPressed(-7);
		Host.await("the main menu", () -> "MenuCanvas".equals(Host.canvasName()));
		// Answering no saves the volume as 0.
		assertEquals("0", Storage.readData("volume"));
		assertEquals(240, GameMIDlet.instance.getWidth());
		assertEquals(320, GameMIDlet.instance.getHeight());
		assertTrue(GameMIDlet.instance.isTouchSupported());
	}
}
