package com.taltavik.game;

import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;

import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.app.Headless;

/**
 * Test helper: starts the real GameMIDlet in MicroEmulator's Headless (in-memory RMS, 240x320
 * touch screen) in this JVM, and plays the host's part: commands, taps and keys, as the phone
 * delivers them. platformRequest and notifyDestroyed are recorded instead of acted on.
 */
public class Host {

	public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	public static volatile boolean destroyed;

	public static GameMIDlet start() throws Exception {
		System.setProperty("java.awt.headless", "true");
		Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "240", "320",
				GameMIDlet.class.getName(), "--propertiesjad", new File("target/game.jad").getAbsolutePath() });
		final MicroEmulator emulator = MIDletBridge.getMicroEmulator();
		MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(Host.class.getClassLoader(),
				new Class[] { MicroEmulator.class }, (proxy, method, args) -> {
					if (method.getName().equals("platformRequest")) {
						requests.add((String) args[0]);
						return false;
					}
					if (method.getName().equals("notifyDestroyed")) {
						destroyed = true;
						return null;
					}
					try {
						return method.invoke(emulator, args);
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
				}));
		await("the MIDlet to start", () -> GameMIDlet.instance != null && GameMIDlet.instance.display != null);
		return GameMIDlet.instance;
	}

	/** Try Free on the trial form, the logo, "Enable sounds?" answered yes: the main menu. */
	public static GameMIDlet startToMenu() throws Exception {
		GameMIDlet midlet = start();
		await("the trial form", () -> current() instanceof Form);
		press("Try Free");
		await("the sound question", () -> "SplashCanvas".equals(canvasName()) && (Boolean) get(get(null, "com.taltavik.superbike3d.Game.currentCanvas"), "companyDrawn"));
		midlet.gameCanvas.keyPressed(-6);
		await("the main menu", () -> "MenuCanvas".equals(canvasName()));
		return midlet;
	}

	public static void await(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what + "; current: " + current() + ", canvas: " + canvasName());
			PlatformService.sleepThread(20);
		}
	}

	public static Displayable current() {
		return GameMIDlet.instance == null ? null : GameMIDlet.instance.display.getCurrent();
	}

	/** The simple class name of the game's current screen (Game.currentCanvas), or null. */
	public static String canvasName() {
		Object canvas = get(null, "com.taltavik.superbike3d.Game.currentCanvas");
		return canvas == null ? null : canvas.getClass().getSimpleName();
	}

	/**
	 * Presses what the current screen offers under that label: a button item's default command
	 * on a form, else a command of the screen, delivered to its listener as the host does.
	 */
	public static void press(String label) {
		Displayable d = current();
		if (d instanceof Form) {
			Form form = (Form) d;
			for (int i = 0; i < form.size(); i++) {
				Item item = form.get(i);
				if (item instanceof StringItem && label.equals(((StringItem) item).getText())) {
					((ItemCommandListener) get(item, "commandListener")).commandAction((Command) get(item, "defaultCommand"), item);
					return;
				}
			}
		}
		for (Object c : (List<?>) call(d, "getCommands")) {
			if (((Command) c).getLabel().equals(label)) {
				((CommandListener) call(d, "getCommandListener")).commandAction((Command) c, d);
				return;
			}
		}
		fail("no \"" + label + "\" on " + d);
	}

	/** A touch at (x, y) on the game canvas, pressed and released. */
	public static void tap(int x, int y) {
		GameMIDlet.instance.gameCanvas.pointerPressed(x, y);
		GameMIDlet.instance.gameCanvas.pointerReleased(x, y);
	}

	/** A host method without parameters, called by reflection. */
	static Object call(Object target, String name) {
		try {
			java.lang.reflect.Method m = Displayable.class.getDeclaredMethod(name);
			m.setAccessible(true);
			return m.invoke(target);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * A field's value by reflection: of the object, or with a null target the static field named
	 * "package.Class.field".
	 */
	public static Object get(Object target, String name) {
		try {
			return field(target, name).get(target);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	public static void set(Object target, String name, Object value) {
		try {
			field(target, name).set(target, value);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	static Field field(Object target, String name) {
		try {
			Class<?> type = target == null ? Class.forName(name.substring(0, name.lastIndexOf('.'))) : target.getClass();
			String fieldName = name.substring(name.lastIndexOf('.') + 1);
			for (; type != null; type = type.getSuperclass()) {
				try {
					Field f = type.getDeclaredField(fieldName);
					f.setAccessible(true);
					return f;
				} catch (NoSuchFieldException e) {
				}
			}
		} catch (ClassNotFoundException e) {
		}
		throw new AssertionError("no field " + name);
	}
}
