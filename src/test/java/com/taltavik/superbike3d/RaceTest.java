package com.taltavik.superbike3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nokia.mid.ui.gestures.GestureRegistrationManager;
import com.taltavik.game.GameCanvas;
import com.taltavik.game.GameMIDlet;
import com.taltavik.game.Host;
import com.taltavik.game.LoadResources;
import com.taltavik.game.MyGesture;
import com.taltavik.game.PlatformService;
import com.taltavik.superbike3d.models.PlayerBikeModel;
import com.taltavik.superbike3d.models.PlayerCarModel;
import com.taltavik.superbike3d.models.PlayerTaxiModel;
import com.taltavik.superbike3d.models.PlayerTruckModel;

import javax.microedition.lcdui.Canvas;
import javax.microedition.sensor.ChannelInfo;
import javax.microedition.sensor.Data;
import javax.microedition.sensor.DataListener;
import javax.microedition.sensor.MeasurementRange;
import javax.microedition.sensor.SensorConnection;

import java.lang.reflect.Constructor;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Vehicles, the race, pause, the sensor and the backlight: each race starts with Play on the menu
 * and quits back to it.
 */
public class RaceTest {

	@BeforeClass
	public static void toMenu() throws Exception {
		Host.startToMenu();
	}

	/** Each vehicle races with its own model and nitrous capacity; a swipe up fires nitrous. */
	@Test
	public void eachVehicleRacesWithItsModelAndNitrous() {
		String[] vehicles = { "taxi", "car", "truck", "bike" };
		Class<?>[] models = { PlayerTaxiModel.class, PlayerCarModel.class, PlayerTruckModel.class, PlayerBikeModel.class };
		int[] nitrous = { 100, 130, 100, 150 };
		for (int i = 0; i < 4; i++) {
			play(vehicles[i]);
			assertEquals(models[i], Ted.playerSprite3d.model.getClass());
			assertEquals(nitrous[i], Ted.totalNitrous);
			GestureRegistrationManager.deliverDrag(0, -60);
			assertEquals(50, Ted.nitrousCounter, 0.5f);
			assertEquals(nitrous[i] - 50, Ted.nitrousAvailable, 0.5f);
			Host.await("the first car of map.dat", () -> spawned(Constant.VEHICLE1_ID, 2) && Ted.playerScore > 10);
			quit();
		}
	}

	/**
	 * Loading screen, run, map spawns, score; a held touch raises top speed; UP fires
	 * nitrous; LEFT and RIGHT steer up to the road's edges.
	 */
	@Test
	public void raceSpawnsFromTheMapScoresAndSteers() {
		Game.startVehicle = "taxi";
		Host.tap(80, 230);
		Host.await("the loading screen", () -> screen() == 403 && Game.instance.isLoadingScreen);
		Host.await("the run", () -> screen() == 401 && !Game.instance.isLoadingScreen);
		GameCanvas canvas = GameMIDlet.instance.gameCanvas;
		canvas.pointerPressed(120, 200);
		assertEquals(Ted.speedUpTopSpeed, Ted.playerTopSpeed, 0);
		Host.await("the speed to rise", () -> Ted.playerSpeed < Ted.normalTopSpeed - 0.1f);
		// map.dat: a car in lane 2, then coins in lane 3, then first aid in lane 2
		Host.await("the car of map.dat", () -> spawned(Constant.VEHICLE1_ID, 2));
		Host.await("the coins of map.dat", () -> spawned(Constant.COIN_ID, 3));
		Host.await("the first aid of map.dat", () -> spawned(Constant.FIRSTAID_ID, 2));
		canvas.pointerReleased(120, 200);
		assertEquals(Ted.normalTopSpeed, Ted.playerTopSpeed, 0);
		float score = Ted.playerScore;
		Host.await("the score to rise", () -> Ted.playerScore > score + 5);

		canvas.keyPressed(canvas.getKeyCode(Canvas.UP));
		canvas.keyReleased(canvas.getKeyCode(Canvas.UP));
		assertEquals(50, Ted.nitrousCounter, 0.5f);
		assertEquals(50, Ted.nitrousAvailable, 0.5f);

		Host.await("the sensor's reading", () -> Game.zValue != 0);
		steer(Canvas.LEFT, -1.85f);
		steer(Canvas.RIGHT, 1.85f);
		quit();
	}

	/** The pause icon, the back key and hideNotify pause; resume, restart and quit. */
	@Test
	public void pauseResumeRestartAndQuit() {
		Game.startVehicle = "taxi";
		Host.tap(80, 230);
		// hidden and shown again while it loads, the race still starts
		GameMIDlet.instance.gameCanvas.hideNotify();
		GameMIDlet.instance.gameCanvas.showNotify();
		Host.await("the run", () -> screen() == 401);
		Host.tap(10, 20); // the pause icon
		assertEquals(402, screen());
		Host.tap(40, 160); // resume, the pause menu's left third
		assertEquals(401, screen());
		back();
		assertEquals(402, screen());
		Host.tap(40, 160);
		GameMIDlet.instance.gameCanvas.hideNotify();
		assertEquals(402, screen());
		// back in front, the pause menu stays until the player resumes
		GameMIDlet.instance.gameCanvas.showNotify();
		assertEquals(402, screen());
		Host.tap(40, 160);
		Host.await("some distance", () -> Ted.playerScore > 10);
		Object map = Ted._pMap;
		Host.tap(10, 20);
		Host.tap(120, 160); // restart, the middle third
		Host.await("the loading screen", () -> screen() == 403 && Game.instance.isLoadingScreen);
		Host.await("the new run", () -> screen() == 401 && !Game.instance.isLoadingScreen);
		assertTrue(Ted._pMap != map && Ted.playerScore < 10);
		quit();
	}

	/** A car that comes up behind a slower one in its lane swerves to a free lane beside it. */
	@Test
	public void aCarBehindASlowerOneChangesLanes() {
		play("taxi");
		back();
		Ted.turnProbability = 0; // no turns of their own
		Ted.reverseDirection = false;
		Ted.sprite3dManager.removeAllCollidableSprites();
		Actor.createActor(2, Constant.VEHICLE1_ID);
		Actor.createActor(2, Constant.VEHICLE1_ID);
		Vector sprites = Ted.sprite3dManager.sprites;
		Sprite3D ahead = (Sprite3D) sprites.elementAt(sprites.size() - 2);
		Sprite3D behind = (Sprite3D) sprites.lastElement();
		// a little faster, 0.25 behind: within the 0.3 at which a car looks for a way past
		ahead.velocity = 0.08f;
		behind.velocity = 0.1f;
		Utility3D.setTranslateZ(behind.transform3d, Utility3D.getPositionZ(ahead.transform3d) + ahead.model.dimensions[2] + 0.25f);
		back();
		Host.await("the swerve to lane 1 or 3", () -> Math.abs(behind.moveToLane - 2) == 1);
		quit();
	}

	/** On a phone without the gesture API: after a long slow drag, a swipe up fires nitrous. */
	@Test
	public void aSwipeUpAfterALongDragFiresNitrousWithoutTheGestureApi() throws Exception {
		play("taxi");
		Constructor<MyGesture> gesture = MyGesture.class.getDeclaredConstructor();
		gesture.setAccessible(true);
		GameMIDlet.instance.myGesture = gesture.newInstance();
		GameCanvas canvas = GameMIDlet.instance.gameCanvas;
		canvas.pointerPressed(120, 200);
		for (int i = 0; i < 1200; i++) {
			PlatformService.sleepThread(1);
			canvas.pointerDragged(120, 200 + i % 2);
		}
		PlatformService.sleepThread(1);
		canvas.pointerDragged(120, 120); // 80 px up
		canvas.pointerReleased(120, 120);
		Host.await("nitrous", () -> Ted.nitrousCounter > 0);
		quit();
	}

	/** The models and map: data cut short loads as null instead of reading on past its end. */
	@Test(timeout = 10000)
	public void dataCutShortLoadsAsNull() {
		assertNull(LoadResources.loadArrayFromFile("/cut_short.dat", 4));
		assertNull(LoadResources.loadArrayFromFile("/cut_short.dat"));
		assertNull(LoadResources.load2DArrayFromFile("/cut_short.dat", 2, 2));
	}

	/** The race opens the sensor, its reading reaches the game, and a tilt steers. */
	@Test
	public void accelerometerReadingsReachTheGameAndSteer() throws Exception {
		play("taxi");
		Host.await("the sensor's reading", () -> Game.zValue != 0);
		assertEquals(9.81, Game.zValue, 1e-9);
		assertEquals(-19.62, Game.minValue, 1e-9);
		assertEquals(19.62, Game.maxValue, 1e-9);
		DataListener sensor = (DataListener) Host.get(GameMIDlet.instance, "accelerometerProvider");
		SensorConnection connection = (SensorConnection) Host.get(sensor, "iConnection");
		sensor.dataReceived(connection, reading(5), false);
		Host.await("the tilt to steer", () -> x() < -1);
		sensor.dataReceived(connection, reading(0), false);
		quit();
	}

	/** The backlight is kept on during the race and released at the menu. */
	@Test
	public void screenIsKeptOnDuringTheRaceOnly() {
		Host.set(null, "com.nokia.mid.ui.DeviceControl.lastLightLevel", -1);
		Object misc = Host.get(GameMIDlet.instance, "miscProvider");
		play("taxi");
		Host.await("the backlight kept on", () -> (Integer) Host.get(null, "com.nokia.mid.ui.DeviceControl.lastLightLevel") == 100);
		assertTrue((Boolean) Host.get(misc, "running"));
		quit();
		assertFalse((Boolean) Host.get(misc, "running"));
	}

	public static int screen() {
		return Game.currentCanvas instanceof MyCanvas ? ((MyCanvas) Game.currentCanvas).currentScreen : 0;
	}

	static float x() {
		return Utility3D.getPositionX(Ted.playerSprite3d.transform3d);
	}

	/** Play on the menu (x 40..120, raw y 200..264) with that vehicle, to the run. */
	public static void play(String vehicle) {
		Game.startVehicle = vehicle;
		Host.tap(80, 230);
		Host.await("the run", () -> screen() == 401);
	}

	/** The pause icon, then quit (the pause menu's right third). */
	public static void quit() {
		Host.tap(10, 20);
		Host.tap(200, 160);
		Host.await("the menu", () -> "MenuCanvas".equals(Host.canvasName()));
	}

	static void back() {
		Host.press("Back");
	}

	static boolean spawned(int id, int lane) {
		for (int i = 0; i < Ted.sprite3dManager.sprites.size(); i++) {
			Sprite3D s = (Sprite3D) Ted.sprite3dManager.sprites.elementAt(i);
			if (s.id == id && s.currentLane == lane)
				return true;
		}
		return false;
	}

	/** Holds the key until the player reaches the edge, never passing it. */
	private static void steer(int action, float edge) {
		GameCanvas canvas = GameMIDlet.instance.gameCanvas;
		canvas.keyPressed(canvas.getKeyCode(action));
		Host.await("the edge " + edge, () -> x() == edge);
		float score = Ted.playerScore;
		Host.await("more frames held", () -> Ted.playerScore > score + 3);
		canvas.keyReleased(canvas.getKeyCode(action));
		float released = Ted.playerScore;
		Host.await("the steering to settle", () -> Ted.playerScore > released + 3);
		assertEquals(edge, x(), 0);
	}

	/** A JSR-256 reading of the phone tilted by x (m/s^2), as the sensor's channels give it. */
	private static Data[] reading(double x) {
		final ChannelInfo info = new ChannelInfo() {
			public int getDataType() {
				return TYPE_DOUBLE;
			}

			public MeasurementRange[] getMeasurementRanges() {
				return new MeasurementRange[] { new MeasurementRange(-19.62, 19.62, 0.01) };
			}
		};
		Data[] data = new Data[3];
		double[] values = { x, 0, 9.81 };
		for (int i = 0; i < 3; i++) {
			final double value = values[i];
			data[i] = new Data() {
				public ChannelInfo getChannelInfo() {
					return info;
				}

				public double[] getDoubleValues() {
					return new double[] { value };
				}

				public int[] getIntValues() {
					return null;
				}
			};
		}
		return data;
	}
}
