package com.taltavik.superbike3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.taltavik.game.Host;
import com.taltavik.game.Storage;

/** With a vehicle bought, Play opens the vehicle screen (raw y 140 is its row). */
public class VehicleSelectTest {

	@Test
	public void aTapOnABoughtVehicleStartsTheRaceWithIt() throws Exception {
		Host.startToMenu();
		// the truck bought, as a saved game has it; loadContent has already read it
		Storage.saveData("item2Purchased", "true");
		Game.item2Purchased = true;
		Host.tap(80, 230);
		MenuCanvas menu = (MenuCanvas) Game.currentCanvas;
		assertTrue(menu.selectVehicle);
		// the back key closes the vehicle screen rather than exiting
		Host.press("Back");
		assertFalse(menu.selectVehicle);
		assertFalse(Host.destroyed);
		Host.tap(80, 230);
		Host.await("the vehicle screen", () -> menu.bike != null);

		Host.tap(90, 140); // the car, not bought
		assertEquals("taxi", Game.startVehicle);
		assertEquals(menu, Game.currentCanvas);
		Host.tap(150, 140);
		assertEquals("truck", Game.startVehicle);
		assertTrue(Game.currentCanvas instanceof MyCanvas);
	}
}
