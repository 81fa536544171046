/*
 * Central controller of the game: it holds the player's saved progress in static fields, loads it
 * from Storage at startup, and passes each update, paint, input and lifecycle callback to
 * whichever SuperCanvas is current. Screen changes (splash to menu, menu to gameplay or scores,
 * back to menu, or on to a house ad at exit) create the next canvas, make it current, then
 * deallocate the one being left and null its field. The constructor must run before loadContent,
 * because loadContent writes the constructor's defaults to Storage on first run. Shop purchases
 * are two-step: buyItem records itemSelected and opens a dialog, and positiveUserSelection or
 * messageBoxComplete later act on that value.
 */
package com.taltavik.superbike3d;

import com.taltavik.game.AdManager;
import com.taltavik.game.Bitmap;
import com.taltavik.game.GameMIDlet;
import com.taltavik.game.PlatformService;
import com.taltavik.game.PrintConsole;
import com.taltavik.game.Sound;
import com.taltavik.game.Storage;

import javax.microedition.lcdui.Graphics;

/**
 * This is the main type for your game
 */
public class Game
{
	/**
	 * Set by the constructor and passed to every canvas this class creates.
	 */
	public static Game instance;
	/**
	 * Latest accelerometer axes as stored by accelerometerData; zero until the first reading
	 * arrives.
	 */
	static double xValue, yValue, zValue;
	/**
	 * Range reported with each reading; -20 to 20 until the platform supplies one.
	 */
	static double minValue = -20, maxValue = 20;

	public static boolean accelerometerSupported = false;
	/**
	 * Set by play and restart so the accelerometer is started at most once; nothing here clears
	 * it.
	 */
	public static boolean accelerometerStarted = false;

	/**
	 * Zero mutes playSelectSound; the constructor sets 100 and setMenu_splash sets 0 when the
	 * splash reports not loaded.
	 */
	static int volume;
	static int unlockedLevels;
	static int startLevel;
	static int topScore;
	public static String topName;
	static int width, height;
	public boolean isLoadingScreen;

	public boolean slowDevice;

	int slowDeviceFpsSamples, slowDeviceFpsSamples2;
	/**
	 * Replaced in loadContent by Sound.maxPrefetchedPlayers; together with soundMixing it decides
	 * whether the select sound is created.
	 */
	int maxPlayers = 3;

	boolean soundMixing = false;
	/**
	 * Percentage from 0 to 100 that scales the yellow fill of the loading bar.
	 */
	public static int loadingCounter;

	public static String[] tips =
	{
		"Tip: Use nitrous to break road blocks",
		"Tip: Swipe up for nitrous boost",
		"Tip: Hitting other vehicles will damage your car",
		"Tip: Collect coins for exciting stuff",
		"Tip: Your nitrous fills up automatically",
		"Tip: Rate this game 5 stars for more cool games",
		"Like us on facebook: facebook.com/ExampleStudio",
		"Tip: Use nitrous carefully",
		"Tip: Keep changing lanes to evade cops",
		"Tip: Collect magnets to attract coins",
		"Tip: Watch out for cops. They will hit you."
	};

	/**
	 * Index into tips of the line shown on the loading screen.
	 */
	public static int currentTip;

	// Shop
	public static int totalCoins;
	/**
	 * Pending shop choice: -1 means the player lacked coins, 1 to 4 is an item awaiting
	 * confirmation.
	 */
	public static int itemSelected;
	public static boolean item1Purchased;
	public static boolean item2Purchased;
	public static boolean item3Purchased;
	static boolean isIAPSupported = false;
	boolean removeAds = false;

	SuperCanvas splashCanvas;
	SuperCanvas menuCanvas;
	SuperCanvas myCanvas;
	SuperCanvas scoreCanvas;
	SuperCanvas houseAdCanvas;

	/**
	 * While this is null, every delegating callback logs a message instead of reaching a canvas.
	 */
	static SuperCanvas currentCanvas;

	Sound selectSound;
	Bitmap loadingBitmap;

	public static String startVehicle = "taxi";

	public void loadContent()
	{
		PlatformService.setFPS(25);
		PlatformService.setBgFPS(25);
		width = PlatformService.getWidth();
		height = PlatformService.getHeight();

		// A missing "volume" key marks a first run; the defaults are written so the parseInt and
		// equals calls below never see null, e.g. a fresh install stores unlockedLevels "1" and
		// topScore "0".
		if (Storage.readData("volume") == null)
		{
			Storage.saveData("volume", volume + "");
			Storage.saveData("unlockedLevels", unlockedLevels + "");
			Storage.saveData("topName", topName + "");
			Storage.saveData("topScore", topScore + "");
			Storage.saveData("slowDevice", "false");
			Storage.saveData("totalCoins", totalCoins + "");
			Storage.saveData("item1Purchased", item1Purchased + "");
			Storage.saveData("item2Purchased", item2Purchased + "");
			Storage.saveData("item3Purchased", item3Purchased + "");
			Storage.saveData("startingHealth", 100 + "");
		}

		// Integer.parseInt throws NumberFormatException if a stored value is not a decimal number.
		unlockedLevels = Integer.parseInt(Storage.readData("unlockedLevels"));
		topName = Storage.readData("topName");
		topScore = Integer.parseInt(Storage.readData("topScore"));
		slowDevice = Storage.readData("slowDevice").equals("true");
		totalCoins = Integer.parseInt(Storage.readData("totalCoins"));
		item1Purchased = Storage.readData("item1Purchased").equals("true");
		item2Purchased = Storage.readData("item2Purchased").equals("true");
		item3Purchased = Storage.readData("item3Purchased").equals("true");

		isIAPSupported = false;
		String platform = System.getProperty("microedition.platform");
		if (platform == null)
		{
			isIAPSupported = false;
		}
		else if (platform.toLowerCase().indexOf("nokia") == -1)
		{
			isIAPSupported = false;
		}
		else if (platform.toLowerCase().indexOf("s60") != -1)
		{
			isIAPSupported = false;
		}

		if (GameMIDlet.instance.iapProvider == null)
		{
			isIAPSupported = false;
		}
		
		// The select sound exists only with at least 6 prefetched players and a "supports.mixing"
		// value of "true" (trimmed, any case); otherwise selectSound stays null and
		// playSelectSound plays nothing.
		maxPlayers = Sound.maxPrefetchedPlayers();
		String mixing = System.getProperty("supports.mixing");
		if (mixing != null)
		{
			soundMixing = mixing.trim().toLowerCase().equals("true");
		}
		else
		{
			soundMixing = false;
		}
		if(maxPlayers >= 6 && soundMixing){
			selectSound = new Sound(100, "/audio/click", 1);
		}

		// Created only for what their constructors do; the references are not kept.
		new MyFont();
		new FontsBig();

		// setMenu_splash later deallocates splashCanvas, so it must be set here.
		splashCanvas = new SplashCanvas(instance);
		currentCanvas = splashCanvas;

		accelerometerSupported = PlatformService.isAccelerometerAvailable();
	}

	public void unloadContent()
	{
	}

	public void update(float delta)
	{
		if (currentCanvas != null)
		{
			// A fixed step of 1 is passed; the frame delta is not used.
			currentCanvas.update(1);
		}
		else
		{
			PrintConsole.print("Game.update:->currentCanvas null");
		}
	}

	public void paint(Graphics g)
	{
		if (isLoadingScreen)
		{
			// Loaded once on first paint; the image choice depends on accelerometerSupported at
			// that moment.
			if (loadingBitmap == null)
			{
				if (accelerometerSupported)
				{
					loadingBitmap = new Bitmap("help");
				}
				else
				{
					loadingBitmap = new Bitmap("help_keys");
				}
			}
			Bitmap.drawBitmap(g, loadingBitmap, 0, 0);

			// Example on a 240x320 screen: the bar is 160x6 with its top at 320-40-6=274, and at
			// loadingCounter 50 the yellow fill, inset by 1 pixel, is 158*50/100=79 wide.
			int loadingBarWidth = width * 2 / 3;
			int loadingBarHeight = height / 50;

			Bitmap.fillColor(g, width / 2 - loadingBarWidth / 2, height - height / 8 - loadingBarHeight, loadingBarWidth, loadingBarHeight, 211, 52, 39);
			Bitmap.fillColor(g, width / 2 - loadingBarWidth / 2 + 1, height - height / 8 - loadingBarHeight + 1, (loadingBarWidth - 2) * loadingCounter / 100, loadingBarHeight - 2, 251, 214, 11);
			if (MyFont.stringWidth(tips[currentTip]) > width)
			{
				// Split the tip at the last space that makes the first line fit
				int index = tips[currentTip].length();
				while (true)
				{
					// Each pass finds the last space at or before index and tests the text before
					// it; index-- makes the next pass search strictly before that space.
					index = tips[currentTip].lastIndexOf(' ', index);
					if (MyFont.stringWidth(tips[currentTip].substring(0, index)) < width)
					{
						break;
					}
					index--;
				}
				MyFont.drawString(tips[currentTip].substring(0, index), g, width * 2 / 100, height - height / 8 + loadingBarHeight);
				// The second line starts after the split space and sits 5/4 of a font height below
				// the first; a tip that fits uses a baseline offset of height/10 instead of
				// height/8.
				MyFont.drawString(tips[currentTip].substring(index + 1, tips[currentTip].length()), g, width * 2 / 100, height - height / 8 + loadingBarHeight + MyFont.stringHeight() * 5 / 4);
			}
			else
			{
				MyFont.drawString(tips[currentTip], g, width * 2 / 100, height - height / 10 + loadingBarHeight);
			}
		}
		else
		{
			if (currentCanvas != null)
			{
				currentCanvas.paint(g);
			}
			else
			{
				PrintConsole.print("Game.paint:->currentCanvas null");
			}
		}
	}

	public void pointerPressed(int x, int y)
	{
		if (currentCanvas != null)
		{
			currentCanvas.pointerPressed(x, y);
		}
		else
		{
			PrintConsole.print("Game.pointerPressed:->currentCanvas null");
		}
	}

	public void pointerReleased(int x, int y)
	{
		if (currentCanvas != null)
		{
			currentCanvas.pointerReleased(x, y);
		}
		else
		{
			PrintConsole.print("Game.pointerReleased:->currentCanvas null");
		}
	}

	public void pointerDragged(int x, int y)
	{
		if (currentCanvas != null)
		{
			currentCanvas.pointerDragged(x, y);
		}
		else
		{
			PrintConsole.print("Game.pointerDragged:->currentCanvas null");
		}
	}

	public void keyPressed(int key)
	{
		if (currentCanvas != null)
		{
			currentCanvas.keyPressed(key);
		}
		else
		{
			PrintConsole.print("Game.keyPressed:->currentCanvas null");
		}
	}

	public void keyReleased(int key)
	{
		if (currentCanvas != null)
		{
			currentCanvas.keyReleased(key);
		}
		else
		{
			PrintConsole.print("Game.keyReleased:->currentCanvas null");
		}
	}

	public void keyRepeated(int key)
	{
		if (currentCanvas != null)
		{
			currentCanvas.keyRepeated(key);
		}
		else
		{
			PrintConsole.print("Game.keyRepeated:->currentCanvas null");
		}
	}

	public void pause()
	{
		if (currentCanvas != null)
		{
			currentCanvas.pause();
		}
		else
		{
			PrintConsole.print("Game.pause:->currentCanvas null");
		}
	}

	public void resume()
	{
		if (currentCanvas != null)
		{
			currentCanvas.resume();
		}
		else
		{
			PrintConsole.print("Game.resume:->currentCanvas null");
		}
	}

	public void onBackKey()
	{
		if (currentCanvas != null)
		{
			currentCanvas.onBackKey();
		}
		else
		{
			PrintConsole.print("Game.onBackKey:->currentCanvas null");
		}
	}

	/**
	 * Only stores the values; nothing here reads them.
	 */
	public void accelerometerData(double x, double y, double z, double min, double max)
	{
		xValue = x;
		yValue = y;
		zValue = z;
		minValue = min;
		maxValue = max;
	}

	public void handleSwipe(int type)
	{
		if (currentCanvas != null)
		{
			currentCanvas.handleSwipe(type);
		}
		else
		{
			PrintConsole.print("Game.handleSwipe:->currentCanvas null");
		}
	}

	public void userInputReceived(String str)
	{
		// Blank or all-space input is ignored and nothing is saved.
		if (str.trim().equals(""))
		{
			return;
		}
		topName = str;
		// Replacing '|' before trimming turns " Ann|B " into " Ann B " and then "Ann B".
		topName = topName.replace('|', ' ');
		topName = topName.trim();
		Storage.saveData("topName", topName);
		// The current player score is cast to int and saved as the top score; no comparison with
		// the old topScore is made here.
		topScore = (int) Ted.playerScore;
		Storage.saveData("topScore", String.valueOf(topScore));
	}

	public void postScoreToFacebook(int score)
	{
		PlatformService.openURL("http://scores.example/fbPost/bike3d_score_feed.php?id=YOUR_APP_ID&value=" + score + "&user=YOUR_USER_KEY");
	}

	public void exit()
	{
		// When a house ad is loaded and its URL is not "noAd", the ad screen replaces the menu
		// instead of exiting; menuCanvas must be non-null on this path.
		if (AdManager.houseAdLoaded && (!AdManager.houseAdURL.equals("noAd")))
		{
			houseAdCanvas = new HouseAdCanvas(instance);
			currentCanvas = houseAdCanvas;
			menuCanvas.deallocate();
			menuCanvas = null;
		}
		else
		{
			PlatformService.exit();
		}
	}

	public void playSelectSound()
	{
		if (volume != 0)
		{
			if(selectSound != null){
				selectSound.play();
			}
		}
	}
 
	public void actualDeviceFps(int fps)
	{
	}

	public void messageBoxComplete()
	{
		// -1 is the not-enough-coins case, which needs no action here.
		if (itemSelected == -1)
		{
			return;
		}

		// Otherwise the slow-device flag is saved permanently and the game restarts, which
		// requires myCanvas to be non-null.
		slowDevice = true;
		Storage.saveData("slowDevice", "true");
		restart();
	}
	
	// State change methods
	public Game()
	{
		// Defaults here become the first-run save values written by loadContent.
		instance = this;
		volume = 100;
		unlockedLevels = 1;
		topScore = 0;
		topName = "Player";
		isLoadingScreen = false;
		xValue = yValue = zValue = 0;
		slowDeviceFpsSamples = slowDeviceFpsSamples2 = 0;
		
		loadingCounter = 0;
		currentTip = 0;
		totalCoins = 0;
		item1Purchased = false;
		item2Purchased = false;
		item3Purchased = false;
	}
	
	public void setMenu_splash(boolean loaded)
	{
		// A false flag saves volume 0, muting the select sound.
		if (!loaded)
		{
			volume = 0;
			Storage.saveData("volume", volume + "");
		}
		menuCanvas = new MenuCanvas(instance);
		currentCanvas = menuCanvas;
		splashCanvas.deallocate();
		splashCanvas = null;
		PlatformService.downloadHouseAd();
	}
	
	public void play()
	{
		// The new canvas is built before the menu is released; menuCanvas must be non-null.
		myCanvas = new MyCanvas(instance);

		if (accelerometerSupported && !accelerometerStarted)
		{
			PlatformService.startAccelerometer();
			accelerometerStarted = true;
		}

		PlatformService.preventScreenSleep();
		currentCanvas = myCanvas;
		menuCanvas.deallocate();
		menuCanvas = null;
		PlatformService.downloadAd();
	}
		
	public void setScore()
	{
		scoreCanvas = new ScoreCanvas(instance);
		currentCanvas = scoreCanvas;
		menuCanvas.deallocate();
		menuCanvas = null;
	}
	
	void backToMenu()
	{
		// Cleared first so any callback arriving before the new menu is set logs instead of using
		// the deallocated gameplay canvas.
		currentCanvas = null;
		myCanvas.deallocate();
		myCanvas = null;
		PlatformService.allowScreenSleep();
		menuCanvas = new MenuCanvas(instance);
		currentCanvas = menuCanvas;
		PlatformService.showAd();
	}
	
	void restart()
	{
		currentCanvas = null;
		myCanvas.deallocate();
		myCanvas = null;
		// The new gameplay canvas is created only after the old one is deallocated.
		myCanvas = new MyCanvas(instance);
		if (accelerometerSupported && !accelerometerStarted)
		{
			PlatformService.startAccelerometer();
			accelerometerStarted = true;
		}
		currentCanvas = myCanvas;
	}
	
	void setMain_score()
	{
		// Returns to gameplay when a game is in progress, otherwise builds a new menu; scoreCanvas
		// must be non-null.
		if (myCanvas != null)
		{
			currentCanvas = myCanvas;
		}
		else
		{
			menuCanvas = new MenuCanvas(instance);
			currentCanvas = menuCanvas;
		}
		scoreCanvas.deallocate();
		scoreCanvas = null;
	}
	
	void setScore_canvas()
	{
		scoreCanvas = new ScoreCanvas(instance);
		currentCanvas = scoreCanvas;
	}
	
	void openIAPStore()
	{
		pause();
		// Coins are saved before the platform store opens.
		Storage.saveData("totalCoins", totalCoins + "");
		PlatformService.showStore();
	}
	
	static void buyItem(int item)
	{
		// Example: item 4 costs 5000, so with 4000 coins itemSelected becomes -1 and a dialog
		// opens.
		if (getCost(item) > totalCoins)
		{
			itemSelected = -1;
			if (isIAPSupported)
			{
				PlatformService.showYesNoDialog("Not enough coins", "You don't have enough coins to buy this item. Do you want to buy more coins?");
			}
			else
			{
				PlatformService.showMessageBox("Not enough coins", "You don't have enough coins. Please collect more coins to buy this item.");
			}
		}
		else
		{
			itemSelected = item;
			PlatformService.showYesNoDialog("Buy?", "Do you want to buy this item for " + getCost(item) + "?");
		}
	}
	
	static int getCost(int item)
	{
		// Unknown item numbers cost 0, so buyItem never reports too few coins for them.
		if (item == 1)
		{
			return 2000;
		}
		else if (item == 2)
		{
			return 8000;
		}
		else if (item == 3)
		{
			return 15000;
		}
		else if (item == 4)
		{
			return 5000;
		}
		else
		{
			return 0;
		}
	}
	
	public void positiveUserSelection()
	{
		// When removeAds is set, a positive answer goes only to buyGame and itemSelected is not
		// used.
		if (removeAds)
		{
			PlatformService.buyGame();
			return;
		}

		if (itemSelected == -1)
		{
			// -1 means the earlier dialog offered more coins, so the store opens.
			openIAPStore();
		}
		else
		{
			// deducts coins then saves data
			totalCoins -= getCost(itemSelected);
			Storage.saveData("totalCoins", totalCoins + "");

			// Each completed purchase sends UPKEY to the menu when one is open.
			switch (itemSelected)
			{
				case 1:
					item1Purchased = true;
					Storage.saveData("item1Purchased", item1Purchased + "");
					if (menuCanvas != null)
						menuCanvas.keyPressed(Constant.UPKEY);
					break;
				case 2:
					item2Purchased = true;
					Storage.saveData("item2Purchased", item2Purchased + "");
					if (menuCanvas != null)
						menuCanvas.keyPressed(Constant.UPKEY);
					break;
				case 3:
					item3Purchased = true;
					Storage.saveData("item3Purchased", item3Purchased + "");
					if (menuCanvas != null)
						menuCanvas.keyPressed(Constant.UPKEY);
					break;
				case 4:
					// Only item 4 resets itemSelected, so it can be bought again; each purchase
					// adds 50 to the stored health, e.g. 100 becomes 150, then 200.
					itemSelected = -1;
					// Increase starting health from Shop
					Storage.saveData("startingHealth", (Integer.parseInt(Storage.readData("startingHealth")) + 50) + "");
					if (menuCanvas != null)
						menuCanvas.keyPressed(Constant.UPKEY);
					break;
				default:
					break;
			}
		}
	}	
}
