/*
 * Gates the game behind a timed trial and sells the full game and coin packs through NPayManager.
 * The constructor picks product IDs, connects the payment manager and loads the remaining seconds
 * and the bought flag from Storage. Unless the game is bought, it also builds a trial form whose
 * buttons and form commands all go to processCommand. Choosing Try starts this object as a
 * countdown thread that reopens the menu at zero. Purchase requests return through
 * purchaseCompleted, which grants the game or coins by product ID. showStore refills the same form
 * with coin-pack buttons.
 */
package com.taltavik.game.iap;

import com.nokia.payment.NPayListener;
import com.nokia.payment.NPayManager;
import com.nokia.payment.ProductData;
import com.nokia.payment.PurchaseData;
import com.taltavik.game.GameMIDlet;
import com.taltavik.game.PlatformService;
import com.taltavik.game.Storage;
import com.taltavik.superbike3d.Game;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

public class IAPHandler extends IAPProvider implements CommandListener, ItemCommandListener, Runnable, NPayListener
{
	/**
	 * Product IDs sent to purchaseProduct and matched in purchaseCompleted. The constructor may
	 * replace all four.
	 */
	String REMOVE_ADS_IAP = "1164960";
	String BUY_COIN_PACK_1_IAP = "1164963";
	String BUY_COIN_PACK_2_IAP = "1164965";
	String BUY_COIN_PACK_3_IAP = "1164967";

	/**
	 * Shared and static. It stays null if the constructor's setup throws.
	 */
	public static NPayManager npayManager;
	static boolean menuDisplayed = false;
	
	/**
	 * Becomes true only once the manager and its listener are set. Both payment callbacks block on
	 * it through waitTillManagerReady.
	 */
	boolean managerReady = false;
	
	/**
	 * 180 is used only to seed Storage on first run. The constructor then overwrites it with the
	 * stored value.
	 */
	int timeRemaining = 180;//seconds
	
	GameMIDlet gamemidlet;

	Form form;

	StringItem appName;
	
	StringItem description;

	StringItem buyStringItem;

	StringItem tryStringItem;
	
	StringItem downloadStringItem;
	
	StringItem exitStringItem;

	Command buyCommand;

	Command tryCommand;

	Command exitCommand;
	
	Command downloadCommand;
	
	StringItem title;
	
	StringItem coinsAvailable;
	
	StringItem buyCoinPack1;
	
	StringItem buyCoinPack2;

	StringItem buyCoinPack3;
	
	StringItem backStringItem;
	
	Command coinPack1Command;
	
	Command coinPack2Command;

	Command coinPack3Command;
	
	Command backCommand;
	
	public IAPHandler()
	{
		try
		{
			// If the mnc property contains 404 or 405, the second set of IDs is used. When the
			// property is unset, getProperty returns null, and the exception caught below keeps
			// the first set.
			if (System.getProperty("com.nokia.mid.mnc").toLowerCase().indexOf("404") != -1 || System.getProperty("com.nokia.mid.mnc").toLowerCase().indexOf("405") != -1)
			{
				REMOVE_ADS_IAP = "1164970";
				BUY_COIN_PACK_1_IAP = "1164972";
				BUY_COIN_PACK_2_IAP = "1164974";
				BUY_COIN_PACK_3_IAP = "1164975";
			}
		}
		catch (Exception e)
		{
			
		}
		gamemidlet = GameMIDlet.instance;
		try
		{
			// If this throws, managerReady stays false and npayManager may stay null.
			npayManager = new NPayManager(gamemidlet);
			npayManager.setNPayListener(this);
			managerReady = true;
		}
		catch (Exception e)
		{
			
		}
		
		// A missing timeRemaining key marks the first run. Both keys are seeded together so the
		// two reads below find text to parse. E.g. a first launch stores "180" and the current
		// bought value.
		if (Storage.readData("timeRemaining") == null)
		{
			Storage.saveData("timeRemaining", timeRemaining + "");
			Storage.saveData("bought", GameMIDlet.bought + "");
		}
		
		timeRemaining = Integer.parseInt(Storage.readData("timeRemaining"));
		// Only the exact stored text "true" counts as bought.
		GameMIDlet.bought = (Storage.readData("bought")).equals("true");
		
		// A bought game builds no trial UI, so form stays null here until showStore creates one.
		if (GameMIDlet.bought) return;

		appName = new StringItem("", gamemidlet.getAppProperty("MIDlet-Name") + "\n", Item.PLAIN);
		appName.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_LARGE));
		
		// The text is fixed here with the seconds loaded above and is not updated as the countdown
		// runs.
		description = new StringItem(null, "You can try this game for " + timeRemaining + " seconds", Item.PLAIN);
		
		buyStringItem = new StringItem(null, "Buy Now", Item.BUTTON);

		tryStringItem = new StringItem(null, "Try Free", Item.BUTTON);
		
		downloadStringItem = new StringItem(null, "Get Ad-supported version", Item.BUTTON);
		
		exitStringItem = new StringItem(null, "Exit", Item.BUTTON);
		
		// In MIDP a lower priority value means more important, which orders these four in a
		// command menu.
		buyCommand = new Command("Buy", Command.ITEM, 1);

		tryCommand = new Command("Try", Command.ITEM, 2);

		exitCommand  = new Command("Exit", Command.ITEM, 3);

		downloadCommand  = new Command("Download", Command.ITEM, 4);
		
		// Activating a button fires its default command to the item listener set below.
		buyStringItem.setDefaultCommand(buyCommand);

		tryStringItem.setDefaultCommand(tryCommand);

		downloadStringItem.setDefaultCommand(downloadCommand);
		
		exitStringItem.setDefaultCommand(exitCommand);

		buyStringItem.setItemCommandListener(this);

		tryStringItem.setItemCommandListener(this);

		downloadStringItem.setItemCommandListener(this);
		
		exitStringItem.setItemCommandListener(this);

		form = new Form("Trial Version");

		form.append(appName);
		
		form.append(description);

		form.append(buyStringItem);

		form.append(tryStringItem);

		form.append(downloadStringItem);
		
		form.append(exitStringItem);

		// The buttons' commands are the form's too, and reach commandAction(Command, Displayable),
		// where a phone's form does not focus button items.
		form.addCommand(buyCommand);
		form.addCommand(tryCommand);
		form.addCommand(downloadCommand);
		form.addCommand(exitCommand);
		form.setCommandListener(this);
	}

	/**
	 * Once the trial is used up, the form is rebuilt as the trial-over screen before it is shown.
	 */
	public void showMenu()
	{
		if (timeRemaining <= 0) showTrialOverMenu();
		gamemidlet.display.setCurrent(form);
	}

	/**
	 * Rebuilds the form without Try Free and removes tryCommand so the trial cannot restart from
	 * this form. Re-adding a command already on a Displayable has no effect in MIDP, so the three
	 * addCommand calls add no duplicates.
	 */
	public void showTrialOverMenu()
	{
		this.description.setText("Your free trial is over, to continue playing this game, please buy it now");
		
		form.deleteAll();
		form.append(appName);
		form.append(description);
		form.append(buyStringItem);
		form.append(downloadStringItem);
		form.append(exitStringItem);
		form.removeCommand(tryCommand);
		form.addCommand(buyCommand);
		form.addCommand(downloadCommand);
		form.addCommand(exitCommand);
	}

	public void commandAction(Command c, Displayable d)
	{
		// Both listener paths share processCommand, so a command acts the same from a button or
		// the form's menu.
		processCommand(c);
	}

	public void commandAction(Command c, Item item)
	{
		processCommand(c);
	}
	
	/**
	 * Commands are matched by reference. The coin-pack and back commands are null until showStore
	 * runs, so before then they never match.
	 */
	public void processCommand(Command c)
	{
		if(c == buyCommand)
		{
			buyGame();
		}
		else if(c == tryCommand)
		{
			// The countdown thread runs alongside the game, which resumes at once.
			Thread	t = new Thread(this);
			t.start();
			gamemidlet.startApp();
		}
		else if(c == exitCommand)
		{
			gamemidlet.exit();
		}
		else if(c == downloadCommand)
		{
			PlatformService.openURL(gamemidlet.getAppProperty("AdVersionURL"));
			gamemidlet.exit();
		}
		else if(c == coinPack1Command)
		{
			buyCoins(coinPack1Command);
		}
		else if(c == coinPack2Command)
		{
			buyCoins(coinPack2Command);
		}
		else if(c == coinPack3Command)
		{
			buyCoins(coinPack3Command);
		}
		else if(c == backCommand)
		{
			// Returns to the canvas and calls showNotify directly, pairing the hideNotify call
			// made in showStore.
			gamemidlet.display.setCurrent(gamemidlet.gameCanvas);
			gamemidlet.gameCanvas.showNotify();
		}
	}

	/**
	 * Counts down in one-second sleeps and saves after every tick, so a restart resumes from the
	 * stored value. As a do-while loop it always takes at least one tick. E.g. starting from 3 it
	 * saves 2, 1, 0 and stops. It then pauses the canvas and calls showMenu, which at zero shows
	 * the trial-over form.
	 */
	public void run()
	{
		do
		{
			PlatformService.sleepThread(1000);
			timeRemaining--;
			Storage.saveData("timeRemaining", timeRemaining + "");
		}
		while(timeRemaining > 0);
		
		System.out.println("ended");
		gamemidlet.gameCanvas.hideNotify();
		showMenu();
	}
	
	/**
	 * Polls every 500 ms and returns at once if the constructor finished setup.
	 */
	public void waitTillManagerReady()
	{
		while(!managerReady)
		{
			PlatformService.sleepThread(500);
		}
	}

	public void purchaseCompleted(PurchaseData purchaseResult)
	{
		waitTillManagerReady();
		try
		{
			// Only status 0 or 2 grants anything; any other status changes no state.
			if(purchaseResult.getStatus() == 0 || purchaseResult.getStatus() == 2)
			{
				// The game purchase sets bought in memory and in Storage, calls removeVservAds,
				// then resumes the game.
				if (purchaseResult.getProductId().equals(REMOVE_ADS_IAP))
				{
					GameMIDlet.bought = true;
					Storage.saveData("bought", "true");
					removeVservAds();
					gamemidlet.startApp();
				}
				else if (purchaseResult.getProductId().equals(BUY_COIN_PACK_1_IAP))
				{
					// Each coin pack adds 10000, 25000 or 50000 to the stored total and copies the
					// sum into Game.totalCoins. E.g. a stored 2500 plus pack 2 gives 27500. A
					// missing or non-numeric total makes parseInt throw, and the catch below skips
					// the grant.
					int totalCoins = Integer.parseInt(Storage.readData("totalCoins"));
					totalCoins += 10000;
					Storage.saveData("totalCoins", totalCoins + "");
					Game.totalCoins = totalCoins;
					gamemidlet.startApp();
				}
				else if (purchaseResult.getProductId().equals(BUY_COIN_PACK_2_IAP))
				{
					int totalCoins = Integer.parseInt(Storage.readData("totalCoins"));
					totalCoins += 25000;
					Storage.saveData("totalCoins", totalCoins + "");
					Game.totalCoins = totalCoins;
					gamemidlet.startApp();
				}
				else if (purchaseResult.getProductId().equals(BUY_COIN_PACK_3_IAP))
				{
					int totalCoins = Integer.parseInt(Storage.readData("totalCoins"));
					totalCoins += 50000;
					Storage.saveData("totalCoins", totalCoins + "");
					Game.totalCoins = totalCoins;
					gamemidlet.startApp();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void productDataReceived(ProductData[] receivedData)
	{
		waitTillManagerReady();
		// Null data is logged and ignored.
		if (receivedData == null)
		{
			System.out.println("Product data is null");
			return;
		}

		int resultLength = receivedData.length;
		for (int pos = 0; pos < resultLength; ++pos)
		{
		}

	}

	/**
	 * Calls removeVservAdsOnce before buying. It opens NPay setup when the service is unavailable,
	 * then requests the game product; the result arrives later in purchaseCompleted. Any
	 * exception, including one from a null npayManager, is caught and dropped.
	 */
	public void buyGame()
	{
		try
		{
			removeVservAdsOnce();
			if (!npayManager.isNPayAvailable())
			{//Offers NPay setup when it isn't available
				npayManager.launchNPaySetup();
			}
			String productId = REMOVE_ADS_IAP;
			npayManager.purchaseProduct(productId);
		}
		catch(Exception e)
		{
		}
	}
	
	public void buyCoins(Command command)
	{
		try
		{
			if (!npayManager.isNPayAvailable())
			{//Offers NPay setup when it isn't available
				npayManager.launchNPaySetup();
			}
			// A command that matches no pack leaves the empty product ID.
			String productId = "";
			
			if (command == coinPack1Command)
			{
				productId = BUY_COIN_PACK_1_IAP;
			}
			else if (command == coinPack2Command)
			{
				productId = BUY_COIN_PACK_2_IAP;
			}
			else if (command == coinPack3Command)
			{
				productId = BUY_COIN_PACK_3_IAP;
			}
			npayManager.purchaseProduct(productId);
		}
		catch(Exception e)
		{
		}
	}
	
	public void showStore()
	{
		// These come off the form below: the trial's, and an earlier visit's.
		Command[] shown = { buyCommand, tryCommand, downloadCommand, exitCommand, coinPack1Command, coinPack2Command, coinPack3Command, backCommand };
		// The fields below are replaced with new objects on every call; shown was filled first, so
		// the previous objects can still be removed.
		title = new StringItem("", "Buy Coins" + "\n", Item.PLAIN);
		title.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
		
		// The stored text is shown as read, with no parsing.
		coinsAvailable = new StringItem(null, "You have " + (Storage.readData("totalCoins")) + " coins", Item.PLAIN);
		
		buyCoinPack1 = new StringItem(null, "Buy 10000 coins", Item.BUTTON);
		buyCoinPack2 = new StringItem(null, "Buy 25000 coins", Item.BUTTON);
		buyCoinPack3 = new StringItem(null, "Buy 50000 coins", Item.BUTTON);
		
		backStringItem = new StringItem(null, "Back", Item.BUTTON);
		
		coinPack1Command  = new Command("Buy", Command.ITEM, 1);
		coinPack2Command  = new Command("Buy", Command.ITEM, 2);
		coinPack3Command  = new Command("Buy", Command.ITEM, 3);
		backCommand  = new Command("Back", Command.ITEM, 4);
		
		buyCoinPack1.setDefaultCommand(coinPack1Command);
		buyCoinPack2.setDefaultCommand(coinPack2Command);
		buyCoinPack3.setDefaultCommand(coinPack3Command);
		backStringItem.setDefaultCommand(backCommand);
		
		buyCoinPack1.setItemCommandListener(this);
		buyCoinPack2.setItemCommandListener(this);
		buyCoinPack3.setItemCommandListener(this);
		backStringItem.setItemCommandListener(this);
		
		// A bought game has no trial form yet, so one is made here. Otherwise the trial form is
		// retitled and emptied.
		if (form == null) form = new Form("Store");
		form.setTitle("Store");
		form.deleteAll();
		form.append(title);
		form.append(coinsAvailable);
		form.append(buyCoinPack1);
		form.append(buyCoinPack2);
		form.append(buyCoinPack3);
		form.append(backStringItem);
		// Null entries, such as the coin commands on a first visit or the trial commands when
		// bought, are skipped.
		for (int i = 0; i < shown.length; i++)
			if (shown[i] != null) form.removeCommand(shown[i]);
		form.addCommand(coinPack1Command);
		form.addCommand(coinPack2Command);
		form.addCommand(coinPack3Command);
		form.addCommand(backCommand);
		form.setCommandListener(this);
		
		// Pauses the canvas before the form takes the screen; the back command later calls
		// showNotify.
		gamemidlet.gameCanvas.hideNotify();
		gamemidlet.display.setCurrent(form);
	}
	
	/**
	 * Writes "99999" as record 1 of two record stores named start_ and end_ plus the MIDlet name,
	 * creating each store if it is missing. Errors are ignored, and each store is closed in its
	 * finally block whether or not the write worked.
	 */
	public void removeVservAds()
	{
		RecordStore rs = null;
		try
		{
			rs = RecordStore.openRecordStore("start_" + GameMIDlet.instance.getAppProperty("MIDlet-Name"), true);//use MIDletName as passed in for RMS creation
			byte[] raw = ("99999").getBytes();
			rs.setRecord(1, raw, 0, raw.length);
		}
		catch (Exception e)
		{
			//ignore
		}
		finally
		{
			if (rs != null)
			{
				try
				{
					rs.closeRecordStore();
				}
				catch(Exception e)
				{
				}
			}
		}
		try
		{
			// The same write, to the end_ store.
			rs = RecordStore.openRecordStore("end_" + GameMIDlet.instance.getAppProperty("MIDlet-Name"), true);//use MIDletName as passed in for RMS creation
			byte[] raw = ("99999").getBytes();
			rs.setRecord(1, raw, 0, raw.length);
		}
		catch (Exception e)
		{
			//ignore
		}
		finally
		{
			if (rs != null)
			{
				try
				{
					rs.closeRecordStore();
				}
				catch(Exception e)
				{
				}
			}
		}
	}
	
	/**
	 * Writes "2" as record 1 of the start_ store only, and leaves the end_ store alone. Errors are
	 * ignored and the store is closed in finally.
	 */
	public void removeVservAdsOnce()
	{
		RecordStore rs = null;
		try
		{
			rs = RecordStore.openRecordStore("start_" + GameMIDlet.instance.getAppProperty("MIDlet-Name"), true);//use MIDletName as passed in for RMS creation
			byte[] raw = ("2").getBytes();
			rs.setRecord(1, raw, 0, raw.length);
		}
		catch (Exception e)
		{
			//ignore
		}
		finally
		{
			if (rs != null)
			{
				try
				{
					rs.closeRecordStore();
				}
				catch(Exception e)
				{
				}
			}
		}
	}
}
