/*
 * Shows a full-screen house ad and ends the application whichever option the user picks. The ad's
 * image, text and URL are read from static fields on AdManager. Choosing the ad opens its URL,
 * waits, then exits; choosing close or back exits without opening it. Touch devices get a close
 * icon at the top right, while other devices get soft-key labels. The hit boxes in pointerPressed
 * repeat the positions computed in paint, so both must change together.
 */
package com.taltavik.superbike3d;

import com.taltavik.game.AdManager;
import com.taltavik.game.Bitmap;
import com.taltavik.game.PlatformService;

import javax.microedition.lcdui.Graphics;

class HouseAdCanvas extends SuperCanvas{
	/**
	 * When true, paint, keyPressed and pointerPressed return at once; onBackKey does not check it
	 * and still exits.
	 */
	boolean disable = false;
	Game game;
	Bitmap close;
	
	HouseAdCanvas(Game g)
	{
		game = g;
		
		close = new Bitmap("/close");
	}
	
	public void update(float deltaTime){}

	public void paint(Graphics g){
		if(disable)
			return;
		// Clears the whole screen to black first, since the image and text may not cover it.
		Bitmap.fillColor(g, 0, 0, game.width, game.height, 0, 0, 0);
		
		if(AdManager.houseAdImage!=null)
			Bitmap.drawBitmap(g, 
					AdManager.houseAdImage, 
					game.width/2-AdManager.houseAdImage.getWidth()/2, 
					game.height/2-AdManager.houseAdImage.getHeight()/2);
		if(!AdManager.houseAdText.trim().equals(""))
		{
			// With an image, the text starts at the image's bottom edge; without one it is centred
			// by its measured height. Both wrap in an 80% band, e.g. width 240 gives x 24 and wrap
			// width 192.
			if(AdManager.houseAdImage!=null)
				Bitmap.drawMultilineString(g, 
						AdManager.houseAdText, 
						game.width/10, 
						game.height/2+AdManager.houseAdImage.getHeight()/2, 
						game.width*8/10);
			else
				Bitmap.drawMultilineString(g, 
						AdManager.houseAdText, 
						game.width/10, 
						game.height/2-Bitmap.getMultilineStringHeight(AdManager.houseAdText,game.width*8/10)/2, 
						game.width*8/10);
		}
		
		if(PlatformService.isTouchSupported())
			Bitmap.drawBitmap(g, close, game.width-close.getWidth(), 0);
		else
		{
			// The labels sit over the soft keys: " Go" on the left opens the ad and "Exit" on the
			// right only exits; the trailing space keeps "Exit" off the edge.
			MyFont.drawString(" Go", g, 0, game.height-MyFont.stringHeight());
			MyFont.drawString("Exit", g, game.width-MyFont.stringWidth("Exit "), game.height-MyFont.stringHeight());
		}
	}

	public void keyPressed(int keyCode){
		if(disable)
			return;
		switch(keyCode)
		{
		// The left and middle soft keys open the ad before exiting. The right one only exits.
		case Constant.LEFTSOFT_KEY:
		case Constant.MIDDLESOFT_KEY:
			game.playSelectSound();
			PlatformService.openURL(AdManager.houseAdURL);
			PlatformService.sleepThread(1000);
			PlatformService.exit();
			break;
		case Constant.RIGHTSOFT_KEY:
			game.playSelectSound();
			PlatformService.exit();
			break;
		}
	}
	public void keyReleased(int keyCode){}
	public void keyRepeated(int keyCode){}
	public void pointerPressed(int x, int y){
		if(disable)
			return;
		// Matches the close icon's drawn rectangle at the top-right corner and returns, so a tap
		// there never opens the ad.
		if(x>=game.width-close.getWidth() && y<=close.getHeight())
		{
			game.playSelectSound();
			PlatformService.exit();
			return;
		}
		// The bounds equal the drawn image rectangle, inclusive; e.g. width 240 and image width
		// 100 give x from 70 to 170.
		if(AdManager.houseAdImage!=null && x>=game.width/2-AdManager.houseAdImage.getWidth()/2 && x<=game.width/2-AdManager.houseAdImage.getWidth()/2+AdManager.houseAdImage.getWidth() && y>=game.height/2-AdManager.houseAdImage.getHeight()/2 && y<=game.height/2-AdManager.houseAdImage.getHeight()/2+AdManager.houseAdImage.getHeight())
		{
			game.playSelectSound();
			PlatformService.openURL(AdManager.houseAdURL);
			PlatformService.sleepThread(1000);
			PlatformService.exit();
		}
		// Only y is tested here, so a tap anywhere across the screen's width inside the text's
		// rows opens the ad.
		if(!AdManager.houseAdText.trim().equals(""))
		{
			if(AdManager.houseAdImage!=null)
			{
				if(y>=game.height/2+AdManager.houseAdImage.getHeight()/2 && y<=game.height/2+AdManager.houseAdImage.getHeight()/2 + Bitmap.getMultilineStringHeight(AdManager.houseAdText,game.width*8/10))
				{
					game.playSelectSound();
					PlatformService.openURL(AdManager.houseAdURL);
					PlatformService.sleepThread(1000);
					PlatformService.exit();
				}
			}
			else
			{
				if(y>=game.height/2 - Bitmap.getMultilineStringHeight(AdManager.houseAdText,game.width*8/10)/2 && y<=game.height/2 + Bitmap.getMultilineStringHeight(AdManager.houseAdText,game.width*8/10)/2)
				{
					game.playSelectSound();
					PlatformService.openURL(AdManager.houseAdURL);
					PlatformService.sleepThread(1000);
					PlatformService.exit();
				}
			}
		}
	}

	public void pointerReleased(int x, int y){}
	public void pointerDragged(int x, int y){}
	public void pause(){}
	public void resume(){}
	/**
	 * Exits whatever the disable flag says.
	 */
	public void onBackKey(){
		game.playSelectSound();
		PlatformService.exit();
	}
	public void deallocate(){}
	public void handleSwipe(int swipeStyle) {}
}
