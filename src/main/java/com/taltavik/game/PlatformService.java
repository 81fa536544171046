/*
 * Static entry point that game code calls for platform services. Most methods forward to the
 * single GameMIDlet.instance, so that instance must exist before any call. A few methods first
 * check for a missing game canvas or in-app purchase provider and do nothing if it is absent. The
 * rest use MIDP and CLDC APIs directly: an error Alert, an HTTP POST of scores, thread sleep, the
 * system clock and runtime memory.
 */
package com.taltavik.game;

import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;

public class PlatformService {

	public static void exit() {
		GameMIDlet.instance.exit();
	}
	
	public static boolean isAccelerometerAvailable(){
		return GameMIDlet.instance.isAccelerometerAvailable();
	}
	
	public static void startAccelerometer(){
		GameMIDlet.instance.startAccelerometer();
	}
	
	public static void stopAccelerometer(){
		GameMIDlet.instance.stopAccelerometer();
	}
	
	/**
	 * The canvas may not exist yet; in that case the new rate is dropped, not stored for later.
	 */
	public static void setFPS(int fps) {
		if (GameMIDlet.instance.gameCanvas != null) {
			GameMIDlet.instance.gameCanvas.setFps(fps);
		}
	}

	public static void setBgFPS(int fps) {
		if (GameMIDlet.instance.gameCanvas != null) {
			GameMIDlet.instance.gameCanvas.setBgFps(fps);
		}
	}

	public static int getWidth() {
		return GameMIDlet.instance.getWidth();
	}

	public static int getHeight() {
		return GameMIDlet.instance.getHeight();
	}

	public static void preventScreenSleep() {
		GameMIDlet.instance.preventScreenSleep();
	}

	public static void allowScreenSleep() {
		GameMIDlet.instance.allowScreenSleep();
	}

	public static void showRateAppDialog() {
		GameMIDlet.instance.rateMyApp();
	}

	public static void showYesNoDialog(String title, String text) {
		GameMIDlet.instance.showYesNoDialog(title, text);
	}

	public static void openURL(String url) {
		try {
			// platformRequest returns true when the MIDlet must exit before the request can be
			// served, so the game quits; otherwise the request runs alongside and the canvas is
			// told it is hidden.
			if (GameMIDlet.instance.platformRequest(url)) {
				GameMIDlet.instance.exit();
			} else {
				GameMIDlet.instance.gameCanvas.hideNotify();
			}
		} catch (Exception e) {
			PrintConsole.print("error:PlatformService.openURL->" + e);
		}
	}

	/**
	 * Shows an error Alert that stays until dismissed; its Close command goes to
	 * GameMIDlet.instance as the command listener, which decides what happens next.
	 */
	public static void errorQuit(String msg) {
		Alert alert = new Alert("Error", msg, null, AlertType.ERROR);
		Command closeCommand = new Command("Close", Command.OK, 1);
		alert.setTimeout(Alert.FOREVER);
		alert.addCommand(closeCommand);
		alert.setCommandListener(GameMIDlet.instance);
		GameMIDlet.instance.display.setCurrent(alert);
	}

	/**
	 * Sends the name and score as a form-encoded POST body and returns the whole response body as
	 * a string, or null on any exception.
	 */
	public static String getScoresFromServer(String url, String fname,
			String score) {
		HttpConnection hc = null;
		InputStream in = null;
		OutputStream out = null;
		String ua = "";

		try {
			// The device platform string is URL-encoded and wrapped into the User-Agent value.
			ua = System.getProperty("microedition.platform");
			ua = GameMIDlet.urlEncode(ua);
			ua = "CustomUA: device=" + ua;

			hc = (HttpConnection) Connector.open(url);
			hc.setRequestMethod(HttpConnection.POST);

			// A User-Agent already set on the connection is kept; only a missing one is replaced.
			if (hc.getRequestProperty("User-Agent") == null)
				hc.setRequestProperty("User-Agent", ua);
			hc.setRequestProperty("Accept_Language", "en-US");
			hc.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");

			StringBuffer b = new StringBuffer();
			out = hc.openOutputStream();
			// An empty name is sent as "Player"; a null name throws here and the method returns
			// null.
			if(fname.equals(""))fname = "Player";
			// the name is user input, so encode it to keep it inside its own form field
			String str = "fname=" + GameMIDlet.urlEncode(fname) + "&score=" + score;
			out.write(str.getBytes());

			int chr;
			in = hc.openDataInputStream();
			// Each response byte becomes one char, with no charset decoding.
			while ((chr = in.read()) != -1)
				b.append((char) chr);
			return new String(b);
		} catch (Exception e) {
			PrintConsole.print("error in conn:" + e);
			return null;
		}
	}

	/**
	 * An interrupt is swallowed, so the call can return before the full delay.
	 */
	public static void sleepThread(int millisec) {
		try {
			Thread.sleep(millisec);
		} catch (Exception e) {
		}
	}

	/**
	 * Scales a value in [0, 1) by n, so nextFloat(5) falls in [0, 5).
	 */
	public static float nextFloat(int n) {
		return GameMIDlet.instance.random.nextFloat() * n;
	}

	public static int nextInt(int n) {
		return GameMIDlet.instance.random.nextInt(n);
	}

	public static long currentTimeMillis() {
		return System.currentTimeMillis();
	}

	public static void getUserInput() {
		GameMIDlet.instance.getUserInput();
	}

	public static void downloadAd() {
		AdManager.downloadAd();
	}

	public static void downloadHouseAd() {
		AdManager.downloadHouseAd();
	}

	public static void showAd() {
		GameMIDlet.instance.showAd();
	}

	public static void showMessageBox(String title, String text) {
		GameMIDlet.instance.showMessageBox(title, text);
	}

	public static void showFeedbackForm() {
		GameMIDlet.instance.showFeedbackForm();
	}

	public static long getTotalMemory() {
		return Runtime.getRuntime().totalMemory();
	}

	public static boolean isTouchSupported() {
		return GameMIDlet.instance.isTouchSupported();
	}

	public static void enableGestures() {
		GameMIDlet.instance.enableGestures();
	}

	public static void disableGestures() {
		GameMIDlet.instance.disableGestures();
	}
	
	/**
	 * Without an in-app purchase provider, the store and purchase calls do nothing.
	 */
	public static void showStore(){ 
		if (GameMIDlet.instance.iapProvider != null) {
			GameMIDlet.instance.iapProvider.showStore();
		}
	}

	public static void buyGame() { 
		if (GameMIDlet.instance.iapProvider != null) {
			GameMIDlet.instance.iapProvider.buyGame();
		}
	}

}
