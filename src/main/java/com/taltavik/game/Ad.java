/*
 * Shows the ad that AdManager has stored in its static fields (adImage, adText, adURL) as a
 * full-screen canvas. The ad is centred on black, with yes/no bitmaps in the bottom corners.
 * Accepting opens adURL through PlatformService and then returns through
 * GameMIDlet.instance.backFromAd(); this happens on an accept key, a tap on yes, or a tap on the
 * ad itself. Declining returns the same way without opening anything. The disable flag is set
 * before leaving, so any paint or input that arrives later does nothing.
 */
package com.taltavik.game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

class Ad extends Canvas implements CommandListener{
	/**
	 * Set once the user chooses; paint, keyPressed and pointerPressed all return early after that,
	 * so a second press cannot open the URL or call backFromAd again.
	 */
	boolean disable = false;
	Bitmap yes;
	Bitmap no;

	GameMIDlet gamemidlet;

	Ad (GameMIDlet g) {
		gamemidlet = g;
		// Load failures are only logged and not rethrown.
		try{
			yes = new Bitmap("/yes.png");
			no = new Bitmap("/no.png");
		}catch(Exception e){
			PrintConsole.print("gover error:093n"+e);
		}

		setFullScreenMode(true);

			// Only touch devices get a Back command, and commandAction routes it to onBackKey.
			if(hasPointerEvents()){
				addCommand(new Command("Back", Command.BACK, 1));
				setCommandListener(this);
			}
	}

	public void paint(Graphics g){
		if(disable)
			return;

		com.taltavik.game.Bitmap.fillColor(g, 0, 0, getWidth(), getHeight(), 0, 0, 0);

		if(AdManager.adImage!=null)
		com.taltavik.game.Bitmap.drawBitmap(g,AdManager.adImage,(getWidth()/2)-(AdManager.adImage.getWidth()/2),(getHeight()/2)-(AdManager.adImage.getHeight()/2));

		// With an image, the text starts at the image's bottom edge; without one, it is centred
		// vertically by its wrapped height. Text wraps to 80% of the width from a 10% margin, e.g.
		// width 240 gives x=24 and a wrap width of 192.
		if(!AdManager.adText.trim().equals("")){
			if(AdManager.adImage!=null)
			com.taltavik.game.Bitmap.drawMultilineString(g, AdManager.adText,getWidth()/10, (getHeight()/2)+(AdManager.adImage.getHeight()/2),getWidth()*8/10);
			else
			com.taltavik.game.Bitmap.drawMultilineString(g, AdManager.adText,getWidth()/10, (getHeight()/2)-com.taltavik.game.Bitmap.getMultilineStringHeight(AdManager.adText, getWidth()*8/10)/2,getWidth()*8/10);
		}

		// The "Advt" label is centred at a tenth of the height. The no bitmap is placed using
		// yes's height, so both buttons share the same top edge.
		com.taltavik.game.Bitmap.drawString(g, "Advt", (getWidth()/2)-com.taltavik.game.Bitmap.getStringWidth("Advt")/2,getHeight()/10,255,255,255);
	    com.taltavik.game.Bitmap.drawBitmap(g,yes,0,getHeight()-yes.getHeight());
		com.taltavik.game.Bitmap.drawBitmap(g,no,getWidth()-no.getWidth(),getHeight()-yes.getHeight());
	}

	final int LEFTSOFT_KEY = 101;
	final int RIGHTSOFT_KEY = 102;
	public void keyPressed(int i) {
		if(disable)
			return;

	  		// Codes -10, -5, -6 and KEY_NUM5 accept; KEY_NUM1 and -7 decline; every other key is
	  		// ignored.
	  		switch (i) {
			  case -10:
			  case -5:
			  case -6:
			  case KEY_NUM5:
			    {
				  // disable is set before openURL so that any event arriving during or after the
				  // call is ignored.
				  disable = true;
				  PlatformService.openURL(AdManager.adURL);
				  GameMIDlet.instance.backFromAd();
				  break;
		        }
			  case KEY_NUM1:
			  case -7:
				{
				  disable = true;
		 		  GameMIDlet.instance.backFromAd();
		 		  break;
			    }

		}
	}

	public void keyReleased(int key) {}

    public void keyRepeated(int key) {}

	public void pointerPressed(int xx, int yy) {
		if(disable)
		return;

		// Each button's hit area is 1.5 times its bitmap, measured from its corner. For example, a
		// 40x40 yes bitmap accepts x<=60 and y>=height-60. Yes is tested first, and both buttons
		// reuse the keyPressed paths.
		if(xx<=yes.getWidth()*3/2&&yy>=getHeight()-yes.getHeight()*3/2){
			keyPressed(KEY_NUM5);
			return;
		}else	if(xx>=getWidth()-no.getWidth()*3/2&&yy>=getHeight()-no.getHeight()*3/2){
			keyPressed(-7);
			return;
		}

		// A tap anywhere inside the centred image's bounds counts as accepting.
		if(AdManager.adImage!=null&&xx >= (getWidth()/2)-(AdManager.adImage.getWidth()/2) && xx <= (getWidth()/2)-(AdManager.adImage.getWidth()/2)+AdManager.adImage.getWidth() && yy >= (getHeight()/2)-(AdManager.adImage.getHeight()/2) && yy <= (getHeight()/2)-(AdManager.adImage.getHeight()/2)+AdManager.adImage.getHeight()){
			disable = true;
			PlatformService.openURL(AdManager.adURL);
			GameMIDlet.instance.backFromAd();
			return;
		}
		// Only the vertical band covered by the wrapped text is tested, so a tap at any x inside
		// that band accepts.
		if(!AdManager.adText.trim().equals("")){
			if(AdManager.adImage!=null){
				if(yy>=(getHeight()/2)+(AdManager.adImage.getHeight()/2) && yy<= (getHeight()/2)+(AdManager.adImage.getHeight()/2)+com.taltavik.game.Bitmap.getMultilineStringHeight(AdManager.adText,getWidth()*8/10)){
					disable = true;
					PlatformService.openURL(AdManager.adURL);
					GameMIDlet.instance.backFromAd();
					return;
				}
			}else{
				if(yy>=(getHeight()/2)-com.taltavik.game.Bitmap.getMultilineStringHeight(AdManager.adText,getWidth()*8/10)/2 && yy<= (getHeight()/2)+com.taltavik.game.Bitmap.getMultilineStringHeight(AdManager.adText,getWidth()*8/10)/2){
					disable = true;
					PlatformService.openURL(AdManager.adURL);
					GameMIDlet.instance.backFromAd();
					return;
				}
			}
		}

	}

	public void pointerReleased(int xx, int yy) {}

	public void pointerDragged(int xx, int yy) {}

	public void hideNotify() {}

	public void showNotify() {}

	/**
	 * Leaves without opening the URL and without setting disable.
	 */
	public void onBackKey(){
		GameMIDlet.instance.backFromAd();
	}

	/**
	 * Drops the two button bitmaps so they can be garbage-collected.
	 */
	public void deallocate() {
		no = null;
		yes = null;
	}

	public void commandAction(Command c, Displayable d) {
		if(c.getCommandType() == Command.BACK)
			onBackKey();
	}

}
