package com.taltavik.game;

import com.taltavik.game.accelerometer.AccelerometerProvider;
import com.taltavik.game.gestures.GestureProvider;
import com.taltavik.game.iap.IAPHandler;
import com.taltavik.game.iap.IAPProvider;
import com.taltavik.game.misc.MiscProvider;
import com.taltavik.superbike3d.Game;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * Starts the game and gives it the platform: dialogs, text input, ads, sensors, gestures and the
 * optional device APIs. Where the IAPHandler is there and the game is not bought, its trial form
 * comes before anything else.
 */
public class GameMIDlet extends MIDlet implements CommandListener {

	public static GameMIDlet instance;
	public static boolean bought = false;

	public Display display;
	public GameCanvas gameCanvas;
	public MyGesture myGesture;
	public boolean messageBoxComplete = false;
	public Random random = new Random();
	public IAPProvider iapProvider;

	AccelerometerProvider accelerometerProvider;
	MiscProvider miscProvider;
	boolean paused = false;

	/**
	 * Never shown; it answers the screen size and touch support while the game canvas is still
	 * being built, since the canvas's loop asks for them from inside its constructor.
	 */
	Canvas screen;

	Command yesCommand = new Command("Yes", Command.OK, 1);
	Command noCommand = new Command("No", Command.CANCEL, 2);
	Command okCommand = new Command("OK", Command.OK, 1);
	Command inputOkCommand = new Command("OK", Command.OK, 1);
	Command inputCancelCommand = new Command("Cancel", Command.CANCEL, 2);
	TextBox nameBox;

	public void startApp() {
		boolean resumed = paused;
		paused = false;
		if (display == null) {
			// First start: the providers are looked up once, and the trial form is shown as on a
			// resume.
			instance = this;
			display = Display.getDisplay(this);
			try {
				accelerometerProvider = AccelerometerProvider.getProvider();
			} catch (ClassNotFoundException e) {
				PrintConsole.print("No accelerometer");
			}
			try {
				miscProvider = MiscProvider.getProvider();
			} catch (ClassNotFoundException e) {
				PrintConsole.print("No DeviceControl");
			}
			try {
				iapProvider = IAPProvider.getProvider();
			} catch (ClassNotFoundException e) {
				PrintConsole.print("No IAP");
			}
			resumed = true;
		}
		// Only "Try Free" starts the game while it is not bought; a start or a resume, or any
		// call once the trial is over, shows the trial form again.
		if (iapProvider != null && !bought) {
			boolean trialOver = Integer.parseInt(Storage.readData("timeRemaining")) <= 0;
			if ((gameCanvas == null && resumed) || trialOver) {
				((IAPHandler) iapProvider).showMenu();
				return;
			}
		}
		if (gameCanvas == null) {
			screen = new Canvas() {
				protected void paint(Graphics g) {
				}
			};
			screen.setFullScreenMode(true);
			gameCanvas = new GameCanvas(this);
		}
		display.setCurrent(gameCanvas);
	}

	public void pauseApp() {
		paused = true;
	}

	public void destroyApp(boolean unconditional) {
		if (gameCanvas != null)
			gameCanvas.running = false;
		allowScreenSleep();
		stopAccelerometer();
	}

	public void exit() {
		destroyApp(true);
		notifyDestroyed();
	}

	public int getWidth() {
		return (gameCanvas != null ? gameCanvas : screen).getWidth();
	}

	public int getHeight() {
		return (gameCanvas != null ? gameCanvas : screen).getHeight();
	}

	public boolean isTouchSupported() {
		return (gameCanvas != null ? gameCanvas : screen).hasPointerEvents();
	}

	public boolean isAccelerometerAvailable() {
		return accelerometerProvider != null;
	}

	public void startAccelerometer() {
		if (accelerometerProvider == null)
			return;
		try {
			accelerometerProvider.openAccelerationSensor();
		} catch (IOException e) {
			PrintConsole.print("error:startAccelerometer->" + e);
		}
	}

	public void stopAccelerometer() {
		if (accelerometerProvider != null)
			accelerometerProvider.closeSensor();
	}

	public void dataReceived(double x, double y, double z, double min, double max) {
		if (Game.instance != null)
			Game.instance.accelerometerData(x, y, z, min, max);
	}

	public void preventScreenSleep() {
		if (miscProvider != null)
			miscProvider.preventScreenSleep();
	}

	public void allowScreenSleep() {
		if (miscProvider != null)
			miscProvider.allowScreenSleep();
	}

	/**
	 * The phone's gesture API where it has one, else MyGesture reads the canvas's touch points.
	 */
	public void enableGestures() {
		if (!GestureProvider.enableGestures())
			myGesture = new MyGesture();
	}

	public void disableGestures() {
		if (GestureProvider.provider != null) {
			GestureProvider.provider.disableGestures();
			GestureProvider.provider = null;
		}
		myGesture = null;
	}

	public void showYesNoDialog(String title, String text) {
		showAlert(title, text, AlertType.CONFIRMATION, yesCommand, noCommand);
	}

	public void showMessageBox(String title, String text) {
		showAlert(title, text, AlertType.INFO, okCommand, null);
	}

	/**
	 * An alert that stays until one of its commands, answered in commandAction.
	 */
	void showAlert(String title, String text, AlertType type, Command first, Command second) {
		Alert alert = new Alert(title, text, null, type);
		alert.setTimeout(Alert.FOREVER);
		alert.addCommand(first);
		if (second != null)
			alert.addCommand(second);
		alert.setCommandListener(this);
		display.setCurrent(alert);
	}

	public void getUserInput() {
		nameBox = new TextBox("Enter your name", "", 20, TextField.ANY);
		nameBox.addCommand(inputOkCommand);
		nameBox.addCommand(inputCancelCommand);
		nameBox.setCommandListener(this);
		display.setCurrent(nameBox);
	}

	public void showAd() {
		if (AdManager.newAdLoaded)
			display.setCurrent(new Ad(this));
	}

	public void backFromAd() {
		display.setCurrent(gameCanvas);
	}

	public void rateMyApp() {
		PlatformService.openURL(getAppProperty("MIDlet-Info-URL"));
	}

	public void showFeedbackForm() {
		PlatformService.openURL(getAppProperty("Feedback-URL"));
	}

	/**
	 * Form encoding of the text's UTF-8 bytes: letters, digits and "-_.*" stay, a space becomes
	 * "+", every other byte becomes %XX.
	 */
	public static String urlEncode(String s) {
		if (s == null)
			return "";
		byte[] bytes;
		try {
			bytes = s.getBytes("UTF-8");
		} catch (Exception e) {
			bytes = s.getBytes();
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			int b = bytes[i] & 0xff;
			if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9') || b == '-' || b == '_' || b == '.' || b == '*') {
				sb.append((char) b);
			} else if (b == ' ') {
				sb.append('+');
			} else {
				sb.append('%');
				sb.append("0123456789ABCDEF".charAt(b >> 4));
				sb.append("0123456789ABCDEF".charAt(b & 0xf));
			}
		}
		return sb.toString();
	}

	/**
	 * The dialogs' answers; any other command is the error alert's Close, which exits.
	 */
	public void commandAction(Command c, Displayable d) {
		if (c == yesCommand) {
			// The canvas comes back first, so a screen that the answer opens (the store) stays on
			// top.
			display.setCurrent(gameCanvas);
			Game.instance.positiveUserSelection();
		} else if (c == noCommand || c == inputCancelCommand) {
			display.setCurrent(gameCanvas);
		} else if (c == okCommand) {
			messageBoxComplete = true;
			display.setCurrent(gameCanvas);
		} else if (c == inputOkCommand) {
			display.setCurrent(gameCanvas);
			Game.instance.userInputReceived(nameBox.getString());
		} else {
			exit();
		}
	}
}
