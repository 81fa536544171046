package com.taltavik.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

import com.taltavik.game.iap.IAPProvider;

/** The trial's countdown, the trial-over form, and a restart after it. */
public class TrialTest {

	static List<String> texts() {
		Form form = (Form) Host.current();
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < form.size(); i++)
			texts.add(((StringItem) form.get(i)).getText());
		return texts;
	}

	@Test
	public void theTrialRunsOutAndStaysOutAcrossARestart() throws Exception {
		GameMIDlet midlet = Host.start();
		Host.await("the trial form", () -> Host.current() instanceof Form);
		// 2 s left, as a saved game has it (the constructor read them from "timeRemaining")
		Host.set(midlet.iapProvider, "timeRemaining", 2);
		Host.press("Try Free");
		Host.await("the countdown", () -> "1".equals(Storage.readData("timeRemaining")));
		Host.await("the trial-over form", () -> Host.current() instanceof Form && !texts().contains("Try Free"));
		assertEquals("0", Storage.readData("timeRemaining"));
		List<String> texts = texts();
		assertTrue(texts.get(1).indexOf("trial is over") != -1);
		assertEquals("[Buy Now, Get Ad-supported version, Exit]", texts.subList(2, 5).toString());

		Host.press("Buy Now"); // the payment stand-in answers unpaid on its own thread
		PlatformService.sleepThread(500);
		assertFalse(GameMIDlet.bought);
		assertEquals("false", Storage.readData("bought"));

		// a restart: the handler reads the saved time, and the start shows the trial-over form
		IAPProvider restarted = IAPProvider.getProvider();
		assertEquals(0, Host.get(restarted, "timeRemaining"));
		midlet.iapProvider = restarted;
		midlet.startApp();
		Host.await("the new trial-over form", () -> Host.current() == Host.get(restarted, "form"));
		assertEquals(texts, texts());

		Host.press("Get Ad-supported version");
		assertEquals(midlet.getAppProperty("AdVersionURL"), Host.requests.get(0));
		assertTrue(Host.destroyed);
	}
}
