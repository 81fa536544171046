/*
 * Runs the main menu screen: it draws the menu, the about, help and store overlays and a vehicle
 * picker, and turns key and touch input into calls on the game object. The flags about, help,
 * store and selectVehicle choose what paint draws and how input is read. While disable is set,
 * painting and input are ignored; it is set just before control passes to play or setScore. Arrow
 * keys move selector through wrapping ranges that skip unavailable slots, and soft keys hand the
 * current slot to processSelector. Touch input maps coordinates straight to actions. Menu music
 * lives in a static Sound shared by every instance, and deallocate stores the volume and drops the
 * bitmaps.
 */
package com.taltavik.superbike3d;

import com.taltavik.game.Bitmap;
import com.taltavik.game.PlatformService;
import com.taltavik.game.Sound;
import com.taltavik.game.Storage;

import javax.microedition.lcdui.Graphics;

class MenuCanvas extends SuperCanvas
{
    Game game;
    Bitmap background;
    Bitmap aboutScreen;
    Bitmap storeScreen;
    Bitmap backImage;
    Bitmap helpScreen;
    Bitmap deactivateOption;
    Bitmap selectorImage;
    Bitmap buyImage;
    Bitmap purchasedImage;
    
    Bitmap bike;
    Bitmap car;
    Bitmap truck;
    Bitmap taxi;
    
    Bitmap menuButtons;

    /**
     * While true, paint, keyPressed and pointerPressed return at once, so the menu goes inert
     * after it starts a game or the score screen.
     */
    boolean disable;
    boolean about;
    /**
     * Starts as whether game.volume was non-zero and flips with the sound button. deallocate turns
     * it back into a volume of 0 or 100.
     */
    boolean enableSound;
    boolean help;
    boolean store;
    boolean selectVehicle;
    
    /**
     * Static, so a later menu instance reloads the existing sound rather than building a second
     * one.
     */
    static Sound bgSound;

    /**
     * Its meaning depends on the mode: 1 to 10 on the main menu, 1 to 5 in the store and 1 to 4 in
     * the vehicle picker. Starting at 2 puts the highlight on the main menu's play slot.
     */
    int selector = 2;
    public MenuCanvas(Game g)
    {
        game = g;
        selectVehicle = false;
        store = false;
        help = false;
        enableSound = false;
        about = false;
        disable = false;
        if(game.volume != 0)
            enableSound = true;
        else
            enableSound = false;
        background = new Bitmap("/menu.png");
        
        if(game.accelerometerSupported)
        	helpScreen = new Bitmap("/help.png");
        else
        	helpScreen = new Bitmap("/help_keys.png");
        
        backImage = new Bitmap("/back_button.png");
        buyImage = new Bitmap("/buy_button.png");
        deactivateOption = new Bitmap("/deactivate.png");
        selectorImage = new Bitmap("/selector.png");
        purchasedImage = new Bitmap("/purchased.png");
        
        
        // The IAP button strip is used only while IAP is supported and the stored "bought" flag
        // reads "false", ignoring case. Only that layout has slot 4, the remove-ads button, which
        // the key handlers skip otherwise.
        if(game.isIAPSupported && Storage.readData("bought").toLowerCase().equals("false"))
        	menuButtons = new Bitmap("/menu_buttons_iap.png");
        else
        	menuButtons = new Bitmap("/menu_buttons.png");
        
        // Music starts only when volume is non-zero. An existing static sound is reloaded rather
        // than created again.
        if(game.volume != 0)
        {
            if (bgSound != null)
                bgSound.reload();
            else
                bgSound = new Sound(50, "/audio/menu", -1);

            bgSound.play();
        }
    }
    

    public void update(float t)
    {
    }

    public void paint(Graphics g)
    {
    	if(disable)    return;
    	
    	// The picker replaces the whole screen. On first show it frees the store and about images
    	// and loads the vehicle images, using a null car as the "not yet loaded" marker.
    	if(selectVehicle)
        {
            if(car == null)
            {
            	
            	storeScreen = null;
            	aboutScreen = null;
                car = new Bitmap("/car.png");
                taxi = new Bitmap("/taxi.png");
                truck = new Bitmap("/truck.png");
                bike = new Bitmap("/bike.png");
            }
        	
        	Bitmap.fillColor(g, 0, 0, game.width, game.height, 0, 0, 0);
        	FontsBig.drawString("Select Vehicle", g, game.width/2 - FontsBig.stringWidth("Select Vehicle")/2, game.height/4);
        	
        	// The taxi is always offered at x 0. The other three appear at the 1/4, 1/2 and 3/4
        	// width columns only when bought, and these columns match the hit zones in
        	// pointerPressed.
        	Bitmap.drawBitmap(g, taxi, 0, game.height/2 - taxi.getHeight()/2);
        	
        	if(game.item1Purchased)
        		Bitmap.drawBitmap(g, car, game.width/4, game.height/2 - car.getHeight()/2);
        	if(game.item2Purchased)
        		Bitmap.drawBitmap(g, truck, game.width/2, game.height/2 - truck.getHeight()/2);
        	if(game.item3Purchased)
        		Bitmap.drawBitmap(g, bike, 3*game.width/4, game.height/2 - bike.getHeight()/2);
        	
        	if(!(PlatformService.isTouchSupported()) && !about && !help)
        		drawSelector(g);
        	
        	return;
        }

        // The main menu is drawn first, so the overlays below paint over it. The deactivate mark
        // sits at a fixed pixel position over the sound button.
        Bitmap.drawBitmap(g, background, 0, 0);
        Bitmap.drawBitmap(g, menuButtons, game.width/2 - menuButtons.getWidth()/2, 67*game.height/100);
        if(!enableSound)
            Bitmap.drawBitmap(g, deactivateOption, 83, 284);

        if(about)
        {
        	// About and store images are never held together: loading one nulls the other to keep
        	// only one full-screen image in memory.
        	if(aboutScreen == null)
        	{
        		storeScreen = null;
        		aboutScreen = new Bitmap("/about.png");
        	}
        	Bitmap.drawBitmap(g, aboutScreen, 0, 0);
        	Bitmap.drawBitmap(g, backImage, 0, game.height - backImage.getHeight());
        	
        } else if(store)
        {
        	if(storeScreen == null)
        	{
        		aboutScreen = null;
        		storeScreen = new Bitmap("/store.png");
        	}
        	Bitmap.drawBitmap(g, storeScreen, 0, 0);
        	Bitmap.drawBitmap(g, backImage, 0, game.height - backImage.getHeight());
        	
        	if(game.isIAPSupported)
        		Bitmap.drawBitmap(g, buyImage, game.width/2 - buyImage.getWidth()/2, game.height - buyImage.getHeight());
        	
            // Coins are right-aligned with a margin of 10% of the width. For example, at width 240
            // the text ends at x 216.
            MyFont.drawString("" + game.totalCoins, g, game.width-MyFont.stringWidth("" + game.totalCoins) - game.width*10/100 , game.height/100);
            MyFont.drawString("" + Storage.readData("startingHealth"), g, game.width-MyFont.stringWidth("" + Storage.readData("startingHealth")) - game.width*10/100 , 
            				game.height-MyFont.stringHeight() - (int)(game.height*1.5f/100));
        } else if(help)
        {
        	Bitmap.drawBitmap(g, helpScreen, 0, 0);
        	Bitmap.drawBitmap(g, backImage, 0, game.height - backImage.getHeight());
        }
        
        // On non-touch devices the highlight is drawn for the main menu and the store, but never
        // over about or help.
        if(!(PlatformService.isTouchSupported())&& !about && !help)
        	drawSelector(g);
        
        // Bought markers sit at 20%, 39% and 58% of the height. At height 400 that is y 80, 156
        // and 232.
        if(store && game.item1Purchased)
            Bitmap.drawBitmap(g, purchasedImage, game.width-purchasedImage.getWidth(), 20*game.height/100);
        if(store && game.item2Purchased)
            Bitmap.drawBitmap(g, purchasedImage, game.width-purchasedImage.getWidth(), 39*game.height/100);    
        if(store && game.item3Purchased)
            Bitmap.drawBitmap(g, purchasedImage, game.width-purchasedImage.getWidth(), 58*game.height/100);
        
        return;
    }

    public void keyPressed(int keyCode)
    {
    	if(disable)    return;
    	
        // In the store the left soft key acts as back and leaves selector at 3, the main menu's
        // store slot. Elsewhere it confirms like the other soft keys, but only without touch.
        if(keyCode == Constant.LEFTSOFT_KEY)
        {
        	if(store)
        	{
        		store = false;
        		selector = 3;
        	}else
        		if(!(PlatformService.isTouchSupported()))
        			processSelector();
        }
        else if(keyCode == Constant.RIGHTSOFT_KEY || keyCode == Constant.MIDDLESOFT_KEY)
            {
        		if(!(PlatformService.isTouchSupported()))
        			processSelector();
            }
        else if(keyCode == Constant.DOWNKEY || keyCode == Constant.RIGHTKEY)
        {
        	// Cycles 1 to 4, skipping cars not bought. For example, from 1 with only item2 bought:
        	// 2 is skipped to 3, which is kept. With nothing bought: 2, 3, 4, then back to 1. The
        	// taxi slot always ends the chain.
        	if(selectVehicle)
        	{
                selector++;
                if(selector > 4)
                    selector = 1;

                if(selector == 2 && !game.item1Purchased)
                    selector++;
                if(selector == 3 && !game.item2Purchased)
                	selector++;
                if(selector == 4 && !game.item3Purchased)
                    selector = 1;

                return;
        		
        	}
        	// Cycles 1 to 5, where slot 5 (the IAP buy button) exists only with IAP. Items already
        	// bought are skipped. Without IAP, moving from 4 gives 5 and then wraps to 1.
        	if(store)
        	{
        		selector++;
        		
        		if(!game.isIAPSupported && selector == 5)
        			selector = 1;
        		
        		if(selector > 5)    selector = 1;
        		if(selector == 1 && game.item1Purchased)        selector++;
                if(selector == 2 && game.item2Purchased)        selector++;
                if(selector == 3 && game.item3Purchased)        selector++;

            }else
            {
	            // Cycles 1 to 10 and skips 4 when there is no remove-ads button. For example, 3
	            // goes to 4 and then to 5.
	            selector++;
	            
	            if((!game.isIAPSupported || Storage.readData("bought").toLowerCase().equals("true")) && selector == 4)
	            	selector++;
	            
	    		if(selector > 10)
	    			selector = 1;
            }
    	}
        else if(keyCode == Constant.UPKEY || keyCode == Constant.LEFTKEY)
    	{
        	// Walks down from 4 to 1 and skips cars not bought. Slot 1 is always kept, so the
        	// downward checks end at the taxi at worst.
        	if(selectVehicle)
        	{
                selector--;
                if(selector <= 0)
                    selector = 4;

                if(selector == 4 && !game.item3Purchased)
                    selector--;
                if(selector == 3 && !game.item2Purchased)
                	selector--;
                if(selector == 2 && !game.item1Purchased)
                    selector--;
                return;
        	}
        	// Wraps from 0 to 5, drops to 4 without IAP, and steps past bought items. If it lands
        	// on a bought item1 it jumps to 4. For example, from 2 with item1 bought: 1 becomes 4.
        	if(store)
        	{
        		selector--;
        		
                if(selector <= 0)
                    selector = 5;

        		if(!game.isIAPSupported && selector == 5)
        			selector--;
        		
                if(selector == 3 && game.item3Purchased)
                    selector--;
                if(selector == 2 && game.item2Purchased)
                    selector--;
                if(selector == 1 && game.item1Purchased)        selector = 4;
            
            }
        	else 
        	{
        		// The skip runs before the wrap. From 5 the selector goes to 4 and then 3 when
        		// slot 4 is absent, and from 1 it goes to 0 and wraps to 10.
        		selector--;
        		 if((!game.isIAPSupported || Storage.readData("bought").toLowerCase().equals("true")) && selector == 4)
                 	selector--;
        		 
                if(selector <= 0)
                    selector = 10;
                
        	}
    	}
    }

    public void keyReleased(int i)
    {}

    public void keyRepeated(int i)
    {}

    public void hideNotify(){}
    public void showNotify(){}

    public void pointerPressed(int x, int y)
    {
    	if(disable)    return;
    	
    	// The touch y is scaled by 400/320 with integer division (touch 160 becomes 200), and
    	// every fixed hit box below uses that scaled range. x is used unscaled.
    	y = 400*y/320;
        if(selectVehicle)
        {
            // The four columns match where paint draws the vehicles. The vertical band uses the
            // bike image height, which paint loads when the picker first appears.
            if(x >= 0 && x <= game.width/4 && y >= (game.height/2 - bike.getHeight()/2) && y <= (game.height/2 + bike.getHeight()/2))
            {
                game.startVehicle = "taxi";
                disable = true;
                game.play();
                return;
            }else
            if(game.item1Purchased && x > game.width/4 && x <= game.width/2 && y >= (game.height/2 - bike.getHeight()/2) && y <= (game.height/2 + bike.getHeight()/2))
            {
                game.startVehicle = "car";
                disable = true;
                game.play();
            }else
            if(game.item2Purchased && x >= game.width/2 && x <= 3*game.width/4 && y >= (game.height/2 - bike.getHeight()/2) && y <= (game.height/2 + bike.getHeight()/2))
            {
                game.startVehicle = "truck";
                disable = true;
                game.play();
            }else
            if(game.item3Purchased && x >= 3*game.width/4 && x <= game.width && y >= (game.height/2 - bike.getHeight()/2) && y <= (game.height/2 + bike.getHeight()/2))
            {
                game.startVehicle = "bike";
                disable = true;
                game.play();
            }
            
            return;
        }
        if(store)
    	{
        	// The buy button is tested first. Item rows at x 190 and beyond respond only for items
        	// not yet bought. Row 4 always responds. The bottom-left corner clears every overlay
        	// flag.
        	if(x >= game.width/2 - buyImage.getWidth()/2 && x <= game.width/2 + buyImage.getWidth()/2 
       			 && y >= game.height - buyImage.getHeight() && game.isIAPSupported)
        	{
        		game.openIAPStore();
        		return;
        	}
        	else if(x >= 190 && y >= 70 && y <= 120 && !game.item1Purchased)
              game.buyItem(1);
           else
           if(x >= 190 && y >= 150 && y <= 190 && !game.item2Purchased)
              game.buyItem(2);
           else
           if(x >= 190 && y >= 220 && y <= 270 && !game.item3Purchased)
        	  game.buyItem(3);
           else
           if(x >= 190 && y >= 290 && y <= 340 )
        	  game.buyItem(4);
           else 
           if(x <= 50 && y >= 350 )
           {
           	game.playSelectSound();
           	store = false;
           	help = false;
           	about = false;
           }
           
        	return;
    	}
        // The top-right corner exits before any other check, in every mode except the store and
        // the picker, which returned earlier.
        if(x >= 200 && y <= 40)
        {
            game.playSelectSound();
            game.exit();
        } else
	        if((about || help || store) && x <= 50 && y >= 350)
	        {
	        	game.playSelectSound();
	        	store = false;
	        	help = false;
	        	about = false;
	        }
	        else
	        {
		        // The bottom row is split at x 43, 81, 118, 156 and 194. Shared edges go to the
		        // earlier branch, so x 43 opens about.
		        if(x <= 43 && y >= 350)
		        {
		            game.playSelectSound();
		            about = true;
		        }else
	        	if(x >= 43 && x <= 81  && y >= 350)
	            {
	                game.playSelectSound();
	                help = true;
	            }
            else if(x >= 81 && x <= 118 && y >= 350)
            {
                // Turning sound off stops and unloads the music and zeroes the volume. Turning it
                // on reloads or creates the music and sets the volume to 100. The select sound
                // plays only when switching on.
                if(enableSound)
                {
                    enableSound = false;
                    bgSound.stop();
                    bgSound.unload();
                    game.volume = 0;
                } else
                {
                    game.playSelectSound();
                    enableSound = true;
                    if (bgSound != null)
                        bgSound.reload();
	                else
	                    bgSound = new Sound(50, "/audio/menu", -1);
	
	                bgSound.play();
	                game.volume = 100;
	            }
	        } else if(x >= 118 && x <= 156 && y >= 350)
	        {
	        	game.playSelectSound();
	            PlatformService.openURL("http://gamestudio.example/fb/facebook.php");
	        } else if(x >= 156 && x <= 194 && y >= 350)
	        {
	        	game.playSelectSound();
	            PlatformService.showFeedbackForm();
	        } else if(x >= 194 && y >= 350)
	        {
	        	game.playSelectSound();
	            disable = true;
	            game.setScore();
	        
	        }else if(game.isIAPSupported && Storage.readData("bought").toLowerCase().equals("false") && x >= 0 && x <= 80 && y >= 250 && y <= 330)
	        {
	        	game.playSelectSound();
	            game.startLevel = 1;
	            if(!game.item1Purchased && !game.item2Purchased && !game.item3Purchased)
	            {
	                disable = true;
	                game.play();
	            }else
	                selectVehicle = true;
	        }
	        else if(game.isIAPSupported && Storage.readData("bought").toLowerCase().equals("false") && x >= 80 && x <= 160 && y >= 250 && y <= 330)
	        {
	        	game.playSelectSound();
	            help = false;
	            about = false;
	            store = true;
	        	// The store opens on slot 4, which purchases never cause the key handlers to skip.
	        	selector = 4;
	        }
	        else if(game.isIAPSupported && Storage.readData("bought").toLowerCase().equals("false") && x >= 160 && x <= 240 && y >= 250 && y <= 330)
	        {
	        	// The removeAds flag is set before the dialog, and no select sound plays.
	        	game.removeAds = true;
	        	PlatformService.showYesNoDialog("Remove Ads", "Do you want to make a purchase to remove ads? Internet connection will not be required to start this game after purchase.");
	        	
	        }
	        
	        else if(x >= 40 && x <= 120 && y >= 250 && y <= 330)
	        {
	        	game.playSelectSound();
	            game.startLevel = 1;
	            if(!game.item1Purchased && !game.item2Purchased && !game.item3Purchased)
	            {
	                disable = true;
	                game.play();
	            }else
	                selectVehicle = true;
	        }else if(x >= 120 && x <= 200 && y >= 250 && y <= 330)
	        {
	        	game.playSelectSound();
	            help = false;
	            about = false;
	            store = true;
	        	selector = 4;
	        }
	        
        }
        		
    }

    public void pointerReleased(int i, int j)
    {}

    public void pointerDragged(int i, int j)
    {}

    public void pause()
    {
        // Music is touched only when it exists and volume is non-zero, so a muted menu stays
        // silent after resume.
        if(bgSound != null && game.volume != 0)
            bgSound.stop();
    }

    public void resume()
    {
        if(bgSound != null && game.volume != 0)
            bgSound.play();
    }

    public void onBackKey()
    {
        // Back closes any overlay or the picker first. selector keeps its value, so the highlight
        // may point at a slot from the previous mode. Only on the plain menu does back exit.
        if(about || help || store || selectVehicle)
        {
            help = false;
            about = false;
            store = false;
            selectVehicle = false;
        } else{
        	game.playSelectSound();
            game.exit();
        }
    }

    public void deallocate()
    {
        // The saved volume comes from enableSound, not from the current game.volume.
        if(enableSound)
            game.volume = 100;
        else
            game.volume = 0;
        // The music is stopped and unloaded, but the static reference is kept so the next menu can
        // reload it.
        if(bgSound != null)
        {
            bgSound.stop();
            bgSound.unload();
        }
        menuButtons = null;
        taxi = null;
        truck = null;
        car = null;
        bike = null;
        purchasedImage = null;
        buyImage = null;
        selectorImage = null;
        deactivateOption = null;
        helpScreen = null;
        backImage = null;
        storeScreen = null;
        aboutScreen = null;
        background = null;
		// The volume is stored as decimal text, "0" or "100".
		Storage.saveData("volume", game.volume + "");
    }
    
    private void drawSelector(Graphics g)
    {
    	if(selectVehicle)
    	{
	    	switch(selector)
	    	{
	    	case 1:
	    		// In the picker the highlight is aligned with car.getHeight(); paint loads car
	    		// before it calls this.
	    		Bitmap.drawBitmap(g, selectorImage, 0, game.height/2 - car.getHeight()/2);
	    		break;
	    	case 2:
	    		Bitmap.drawBitmap(g, selectorImage, game.width/4, game.height/2 - car.getHeight()/2);
	    		break;
	    	case 3:
	    		Bitmap.drawBitmap(g, selectorImage, game.width/2, game.height/2 - car.getHeight()/2);
	    		break;
	    	case 4:
	    		Bitmap.drawBitmap(g, selectorImage, 3*game.width/4, game.height/2 - car.getHeight()/2);
	    		break;
	    	}
	    	
	    	return;
    	}
    	
    	if(store)
    	{
    		switch(selector)
    		{
    		case 1:
    			Bitmap.drawBitmap(g, selectorImage, 190, 60);
    			break;
    		case 2:
    			Bitmap.drawBitmap(g, selectorImage, 190, 130);
    			break;
    		case 3:
    			Bitmap.drawBitmap(g, selectorImage, 190, 190);
    			break;
    		case 4:
    			Bitmap.drawBitmap(g, selectorImage, 190, 255);
    			break;
    		case 5:
    			// Slot 5 puts the highlight just left of the buy button, centred on its height,
    			// and draws only with IAP.
    			if(game.isIAPSupported)
    				Bitmap.drawBitmap(g, selectorImage, game.width/2 - buyImage.getWidth()/2 - selectorImage.getWidth(), game.height - buyImage.getHeight()/2 - selectorImage.getHeight()/2);
    			break;
    		}
    		
        	return;
    	}
    	 
    	switch(selector)
    	{
    	case 1:
    		Bitmap.drawBitmap(g, selectorImage, 192, 2);
    		break;
    	case 2:
    		// Slots 2 to 4 shift position with the button layout. Slot 4 draws nothing when there
    		// is no remove-ads button.
    		if(game.isIAPSupported && Storage.readData("bought").toLowerCase().equals("false"))
    			Bitmap.drawBitmap(g, selectorImage, 0, 230);
    		else
    			Bitmap.drawBitmap(g, selectorImage, 30, 230);
    		
    		break;
    	case 3:
    		if(game.isIAPSupported && Storage.readData("bought").toLowerCase().equals("false"))
    			Bitmap.drawBitmap(g, selectorImage, 90, 230);
    		else
    			Bitmap.drawBitmap(g, selectorImage, 110, 230);
    		break;
    	case 4:
    		if(game.isIAPSupported && Storage.readData("bought").toLowerCase().equals("false"))
    			Bitmap.drawBitmap(g, selectorImage, 170, 230);
    		break;
    	case 5:
    		Bitmap.drawBitmap(g, selectorImage, 0, 300);
    		break;
    	case 6:
    		Bitmap.drawBitmap(g, selectorImage, 34, 300);
    		break;
    	case 7:
    		Bitmap.drawBitmap(g, selectorImage, 70, 300);
    		break;
    	case 8:
    		Bitmap.drawBitmap(g, selectorImage, 105, 300);
    		break;
    	case 9:
    		Bitmap.drawBitmap(g, selectorImage, 144, 300);
    		break;
    	case 10:
    		Bitmap.drawBitmap(g, selectorImage, 182, 300);
    		break;
    	}
    	
    	
    }
    
    private void processSelector()
    {
    	// With about or help open, any confirm just closes the overlay.
    	if(!about && !help)
    	{
	    	if(selectVehicle)
	    	{
	    		switch(selector)
		    	{
		    	// The taxi is always allowed. The other cases start play only if the matching item
		    	// was bought.
		    	case 1:// taxi
		    		Game.startVehicle = "taxi";
                    disable = true;
                    game.play();
		    		break;
		    	case 2:// car
		    		if(game.item1Purchased)
		    		{
		    			Game.startVehicle = "car";
	                    disable = true;
	                    game.play();
		    		}
		    		break;
		    	case 3:// truck
		    		if(game.item2Purchased)
		    		{
		    			Game.startVehicle = "truck";
	                    disable = true;
	                    game.play();
		    		}
		    		break;
		    	case 4:// bike
		    		if(game.item3Purchased)
		    		{
		    			Game.startVehicle = "bike";
	                    disable = true;
	                    game.play();
		    		}
		    		break;
		    	}
	    		
	    		return;
	    	}
	    	if(store)
	    	{
	    		switch(selector)
		    	{
		    	// Store slots 1 to 4 map to buyItem with the same number, and slot 5 opens the IAP
		    	// store.
		    	case 1:
		    		game.buyItem(1);
		    		break;
		    	case 2:
		    		game.buyItem(2);
		    		break;
		    	case 3:
		    		game.buyItem(3);
		    		break;
		    	case 4:
		    		game.buyItem(4);
		    		break;
		    	case 5:
		    		game.openIAPStore();
		    		break;
		    	}
	    		
	    		return;
	    	}
	    	 switch(selector)
		    {
		    	case 1:
		    		game.playSelectSound();
		    		game.exit();
		    		break;
		    	case 2:
		    		game.playSelectSound();
		    		// Resetting to 1 makes the picker open with the taxi highlighted.
		    		selector = 1;
			    	game.startLevel = 1;
                    if(!game.item1Purchased && !game.item2Purchased && !game.item3Purchased)
                    {
                        disable = true;
                        game.play();
                    }else
                        selectVehicle = true;
			    	break;
		    	case 3:
		    		game.playSelectSound();
		            help = false;
		            about = false;
		            store = true;
		        	selector = 4;
			    	break;
		    	case 4:
		    		game.removeAds = true;
		        	PlatformService.showYesNoDialog("Remove Ads", "Do you want to make a purchase to remove ads? Internet connection will not be required to start this game after purchase.");
		        	break;
		    	case 5:
		    		about = true;
		    		game.playSelectSound();
			    	break;
		    	case 6:
		    		help = true;
		    		game.playSelectSound();
			    	break;
		    	case 7:
		    		// Same toggle as the touch sound button: off unloads the music and zeroes the
		    		// volume, and on reloads the music and sets the volume to 100.
		    		if(enableSound)
		            {
		                enableSound = false;
		                bgSound.stop();
		                bgSound.unload();
		                game.volume = 0;
		            } else
		            {
		                game.playSelectSound();
		                enableSound = true;
		                if (bgSound != null)
		                    bgSound.reload();
		                else
		                    bgSound = new Sound(50, "/audio/menu", -1);
	
		                bgSound.play();
		                game.volume = 100;
		            }
			    	break;
		    	case 8:
		    		game.playSelectSound();
		            PlatformService.openURL("http://gamestudio.example/fb/facebook.php");
			    	break;
		    	case 9:
		    		game.playSelectSound();
		            PlatformService.showFeedbackForm();
			    	break;
		    	case 10:
		    		game.playSelectSound();
		            disable = true;
		            game.setScore();
			    	break;
		    }
    	}else
    	{
    		help = false;
            about = false;
            game.playSelectSound();
    	}
    }
    
    public void handleSwipe(int swipe) {}
}
