/*
 * Drives a MIDP game: a background thread loads the Game, then loops calling update, repaint and
 * gesture processing at a target frame period. Meanwhile the canvas's key, pointer and command
 * callbacks turn device input into the game-level codes below and forward them to Game. Pointer
 * positions also go to the MIDlet's gesture recorder, whose swipes come back through handleSwipe.
 * A wrongOrientation flag, set in sizeChanged from the orientation property, stops updates and
 * input and replaces the game's drawing with a rotate prompt. hideNotify and showNotify pause or
 * resume the game and switch the loop period between the background and foreground rates.
 */
package com.taltavik.game;

import com.taltavik.superbike3d.Game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends Canvas implements Runnable, CommandListener
{
	//Key Codes...
	final int LEFTSOFT_KEY = 101;
	final int RIGHTSOFT_KEY = 102;
	final int MIDDLESOFT_KEY = 103;
	final int KEYNUM_1 = 104;
	final int KEYNUM_2 = 105;
	final int KEYNUM_3 = 106;
	final int KEYNUM_4 = 107;
	final int KEYNUM_5 = 108;
	final int KEYNUM_6 = 109;
	final int KEYNUM_7 = 110;
	final int KEYNUM_8 = 111;
	final int KEYNUM_9 = 112;
	final int KEYNUM_0 = 113;
	final int UPKEY = 114;
	final int DOWNKEY = 115;
	final int LEFTKEY = 116;
	final int RIGHTKEY = 117;
	
	/**
	 * Swipe codes continue the same numbering and reach Game through handleSwipe.
	 */
	public final int  LEFTSWIPE = 118, RIGHTSWIPE = 119, UPSWIPE = 120, DOWNSWIPE = 121;
	
	GameMIDlet gamemidlet;
	Thread mainThread;
	boolean running = true;
	Game game;
	int possibleFps = 0;
	/**
	 * Target milliseconds per loop iteration; the loop reads it each iteration, so a change from
	 * hideNotify or showNotify applies on the next frame. At fps 30 it is 1000/30 = 33.
	 */
	int period;
	/**
	 * fps becomes a period only in run and showNotify, so setFps takes effect at the next
	 * showNotify; bgFps is the rate used while hidden and starts equal to fps.
	 */
	int fps = 30;	
	int bgFps = fps;
	
	/**
	 * True while the screen shape contradicts the declared orientation; input, game updates and
	 * Back are then ignored and paint shows a rotate prompt.
	 */
	boolean wrongOrientation = false;
	
    

	/****************************************************************************************************//**
	 * Constructor
	 * *******************************************************************************************************/
	public GameCanvas (GameMIDlet gamemidlet)
	{        
		// game and gamemidlet must both be set before the thread starts, because run uses them at
		// once. They must also be set before sizeChanged, which reads the MIDlet property and may
		// call game.pause or game.resume.
		game = new Game ();
		this.gamemidlet = gamemidlet;
		mainThread = new Thread (this);
		// The loop begins loadContent while the rest of the constructor is still running.
		mainThread.start ();
        setFullScreenMode(true);
        // Called directly so wrongOrientation is correct from the first frame, not only after the
        // platform reports a size change.
        sizeChanged(getWidth(), getHeight());
        
        // The Back command is offered only on touch devices; commandAction forwards it to the
        // game.
        if(hasPointerEvents()){
           addCommand(new Command("Back", Command.BACK, 1));
           setCommandListener(this); 
        }
        
        
	}

	
	
	/****************************************************************************************************//**
     Main Game Loop
	 * *******************************************************************************************************/
	public void run()
	{
		
		// Content loads on this loop thread, before the first update.
		game.loadContent();

		// Computed once here; after this only hideNotify and showNotify change it. A zero fps
		// throws ArithmeticException.
		period = (1000/fps);
		// Starting the clock just before the loop makes the first delta close to zero.
		long previousTime = System.currentTimeMillis();
     
		while (running)
		{
			
			long beforeTime = System.currentTimeMillis();
			
			// The game is told once and the MIDlet's flag is cleared, so the next frame does not
			// repeat the notice.
			if(gamemidlet.messageBoxComplete){
				game.messageBoxComplete();
				gamemidlet.messageBoxComplete = false;
			}
            
			    // Delta is in seconds, measured from just after the previous update to the start
			    // of this frame, so time spent inside update is not counted; 40 ms gives 0.04.
			    // Updates stop while the orientation is wrong, but repainting continues so the
			    // prompt is drawn.
			    if(!wrongOrientation)
			       game.update ((beforeTime - previousTime) / 1000.0f);
                        
            
                   // Every frame that finds the loading flag set starts another repaint thread;
                   // see startLoadingThread.
                   if(game.isLoadingScreen)
                       startLoadingThread();
            previousTime = System.currentTimeMillis();
			repaint();
			
            // Waits for the pending paint to finish, so timeDiff below includes drawing time.
            serviceRepaints();
            
       
            // Polled every frame, so a swipe can be recognised mid-drag and old points age out,
            // not only on release.
            if(gamemidlet.myGesture != null )
                gamemidlet.myGesture.process();
            
			long timeDiff = System.currentTimeMillis() - beforeTime;
			
			// Reports frame cost as a percent of the target. At fps 30, 1000/30*100 is 3300 in
			// integer math, so a 33 ms frame gives 100 and a 66 ms frame gives 50. A zero-length
			// frame is skipped to avoid dividing by zero.
			if(timeDiff!=0)
				game.actualDeviceFps((int) ((1000 / fps * 100 )/timeDiff));
            long sleepTime = period - timeDiff;
            
            // The loop always yields: a frame that leaves 5 ms or less, or overruns, sleeps 10 ms.
            // With period 33 and timeDiff 30 the sleep would be 3, so it is raised to 10.
            if (sleepTime <= 5)
                sleepTime = 10;
            
            try
            {
                Thread.sleep(sleepTime);
            }
            catch(Exception e){}
		}
        
	}
	
	/**
	 * Starts a thread that repaints every 500 ms while game.isLoadingScreen stays true, so the
	 * loading screen keeps being drawn; the thread ends at the first check after the flag clears.
	 */
	public void startLoadingThread (){

					final Thread t =  new Thread(){
		 				     
						       public void run(){

						    	   while(game.isLoadingScreen) {
										repaint();
										serviceRepaints();
										 try
							                {
							                    Thread.sleep(500);
							                }
							                catch(Exception e){}
						    	   }
						    	   				
						       }
						};
     				 
						t.start();	
					}

	/**
	 * Only stored; period is recomputed from it in showNotify.
	 */
	public void setFps (int FPS)
	{
		fps = FPS;
	}
	
	/**
	 * Used by hideNotify to set the period while hidden; zero makes hideNotify throw.
	 */
	public void setBgFps (int FPS)
	{
		bgFps = FPS;
	}
	
	/**
	 * When the orientation is wrong, draws white text on black, wrapped to the middle 80% of the
	 * width starting at width/10 and centred vertically by its measured height. On a 240-wide
	 * screen that is x 24 with wrap width 192.
	 */
	public void paint(Graphics g)
	{
		
		if(!wrongOrientation)
			game.paint(g);
		else {
			
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, getWidth(), getHeight());
			
			g.setColor(255, 255, 255);
			
			Bitmap.drawPlainMultilineString(g, "Please rotate your device", getWidth()/10,
					getHeight()/2 - Bitmap.getMultilineStringHeight("Please rotate your device.", getWidth()*8/10)/2, getWidth()*8/10);
			
		}
	}
	
	
	/****************************************************************************************************//**
	 * keyPressed Event Handler
	 * *******************************************************************************************************/
	public void keyPressed(int keyCode)
	{
		
		// All key input is dropped while the orientation is wrong.
		if(wrongOrientation)
			return;
		
		// Game actions take precedence: any code the device maps to UP, DOWN, LEFT or RIGHT is
		// sent as an arrow code and never reaches the switch, even if a case there lists it.
		int action = getGameAction(keyCode);
		if(action==UP)
		game.keyPressed(UPKEY);
		else if(action==DOWN)
			game.keyPressed(DOWNKEY);
		else if(action==LEFT)
			game.keyPressed(LEFTKEY);
		else if(action==RIGHT)
			game.keyPressed(RIGHTKEY);
		else

		// Number keys and their QWERTY letter equivalents
		switch(keyCode)
		{
		// KEY_NUM5 gives LEFTSOFT_KEY and KEY_NUM1 gives RIGHTSOFT_KEY, so KEYNUM_1 and KEYNUM_5
		// come only from 114 and 103. Unlisted codes are ignored.
		case KEY_NUM5 :
		// -6 and -10 join KEY_NUM5 as LEFTSOFT_KEY, -5 alone gives MIDDLESOFT_KEY, and -7 joins
		// KEY_NUM1 as RIGHTSOFT_KEY.
		case -6 :
		case -10 : game.keyPressed(LEFTSOFT_KEY);		break;
			
		case -5 : game.keyPressed(MIDDLESOFT_KEY);	break;	
			
		case -7:
		case KEY_NUM1: game.keyPressed(RIGHTSOFT_KEY);	break;
			
		// Each remaining case pairs a MIDP number-key constant with a second raw code, and both
		// report the same KEYNUM code.
		case 114: game.keyPressed(KEYNUM_1);			break;
		case KEY_NUM2:
		case 116: game.keyPressed(KEYNUM_2);			break;
		case KEY_NUM3:
		case 121: game.keyPressed(KEYNUM_3);			break;
		case KEY_NUM4:
		case 102: game.keyPressed(KEYNUM_4);			break;
		case 103: game.keyPressed(KEYNUM_5);			break;
		case KEY_NUM6:
		case 104: game.keyPressed(KEYNUM_6);			break;
		case KEY_NUM7:
		case 118: game.keyPressed(KEYNUM_7);			break;
		case KEY_NUM8:
		case 98: game.keyPressed(KEYNUM_8);			break;
		case KEY_NUM9:
		case 110: game.keyPressed(KEYNUM_9);			break;		
		case KEY_NUM0:
		case 109: game.keyPressed(KEYNUM_0);			break;
        }
    }

	/****************************************************************************************************//**
	 * keyReleased Event Handler
	 * *******************************************************************************************************/
	public void keyReleased(int keyCode)
	{
		if(wrongOrientation)
			return;
		
		// Uses the same code-for-code routing as keyPressed, so every code a press reports is also
		// reported on release.
		int action = getGameAction(keyCode);
		if(action==UP)
		game.keyReleased(UPKEY);
		else if(action==DOWN)
			game.keyReleased(DOWNKEY);
		else if(action==LEFT)
			game.keyReleased(LEFTKEY);
		else if(action==RIGHT)
			game.keyReleased(RIGHTKEY);
		else

		switch(keyCode)
		{
		
		case KEY_NUM5 :
		case -6 :
		case -10 :  game.keyReleased(LEFTSOFT_KEY);		break;		

		case -5 : game.keyReleased(MIDDLESOFT_KEY);	break;
			
		case -7:
		case KEY_NUM1: game.keyReleased(RIGHTSOFT_KEY);		break;
			
		case 114: game.keyReleased(KEYNUM_1);			break;
		case KEY_NUM2:
		case 116: game.keyReleased(KEYNUM_2);			break;
		case KEY_NUM3:
		case 121: game.keyReleased(KEYNUM_3);			break;
		case KEY_NUM4:
		case 102: game.keyReleased(KEYNUM_4);			break;
		case 103: game.keyReleased(KEYNUM_5);			break;
		case KEY_NUM6:
		case 104: game.keyReleased(KEYNUM_6);			break;
		case KEY_NUM7:
		case 118: game.keyReleased(KEYNUM_7);			break;
		case KEY_NUM8:
		case 98: game.keyReleased(KEYNUM_8);			break;
		case KEY_NUM9:
		case 110: game.keyReleased(KEYNUM_9);			break;		
		case KEY_NUM0:
		case 109: game.keyReleased(KEYNUM_0);			break;
       }
	}

    /****************************************************************************************************//**
     * keyRepeated Event Handler
     * *******************************************************************************************************/
    public void keyRepeated(int keyCode)
    {
    	if(wrongOrientation)
    		return;
    	// Game actions are checked first, then the raw-code switch, as in keyPressed.
    	int action = getGameAction(keyCode);
		if(action==UP)
			game.keyRepeated(UPKEY);
		else if(action==DOWN)
			game.keyRepeated(DOWNKEY);
		else if(action==LEFT)
			game.keyRepeated(LEFTKEY);
		else if(action==RIGHT)
			game.keyRepeated(RIGHTKEY);
		else

		switch(keyCode)
		{
		
		case KEY_NUM5 :
		case -5 :
		case -6 :
		case -10 :  game.keyRepeated(LEFTSOFT_KEY);			break;		
			
		case -7:
		case KEY_NUM1: game.keyRepeated(RIGHTSOFT_KEY);		break;
			
		case 114: game.keyRepeated(KEYNUM_1);			break;
		case KEY_NUM2:
		case 116: game.keyRepeated(KEYNUM_2);			break;
		case KEY_NUM3:
		case 121: game.keyRepeated(KEYNUM_3);			break;
		case KEY_NUM4:
		case 102: game.keyRepeated(KEYNUM_4);			break;
		case 103: game.keyRepeated(KEYNUM_5);			break;
		case KEY_NUM6:
		case 104: game.keyRepeated(KEYNUM_6);			break;
		case KEY_NUM7:
		case 118: game.keyRepeated(KEYNUM_7);			break;
		case KEY_NUM8:
		case 98: game.keyRepeated(KEYNUM_8);			break;
		case KEY_NUM9:
		case 110: game.keyRepeated(KEYNUM_9);			break;		
		case KEY_NUM0:
		case 109: game.keyRepeated(KEYNUM_0);			break;
       }
    }
	
	/****************************************************************************************************//**
	 *Pointer Pressed Event Handler
	 * *******************************************************************************************************/
	public void pointerPressed(int xx, int yy)
	{
		
		if(wrongOrientation)
			return;
		
		// The game receives each pointer event before the gesture recorder, and the recorder gets
		// points only when the MIDlet has one.
		game.pointerPressed(xx, yy);
		    if(gamemidlet.myGesture != null )
			gamemidlet.myGesture.addPoint(xx, yy);
				
	}
	
	
	/****************************************************************************************************//**
	 Pointer Released Event Handler
	 * *******************************************************************************************************/
	public void pointerReleased(int xx, int yy)
	{
   		
		if(wrongOrientation)
			return;
		
		// The release point is added before touchRelease so the final position counts in the last
		// swipe check, after which the stroke is cleared.
		game.pointerReleased(xx, yy);
			if(gamemidlet.myGesture != null ){
			gamemidlet.myGesture.addPoint(xx, yy);
			gamemidlet.myGesture.touchRelease();
			}
		
	}
	
	/****************************************************************************************************//**
	 * Pointer Dragged Event Handler
	 * *******************************************************************************************************/ 
	public void pointerDragged(int xx, int yy)
	{       
		
		if(wrongOrientation)
			return;
		
		// Drag points extend the current stroke, which the main loop checks every frame.
		game.pointerDragged(xx, yy);
	  		if( gamemidlet.myGesture != null )
			gamemidlet.myGesture.addPoint(xx, yy);            
	}
	
	
	public void hideNotify()
	{
		// Pause is paired with the background period; the loop keeps running at bgFps rather than
		// stopping.
		game.pause();
		period = (1000/bgFps);
	}

	public void showNotify()
	{
		// Restores the foreground period; this is also where a changed fps takes effect.
		game.resume();
		period = (1000/fps);
	}

    protected void sizeChanged(int newWidth, int newHeight) {
        // If the MIDlet attribute is absent, nothing changes and wrongOrientation keeps its
        // current value.
        String orientation = gamemidlet.getAppProperty("Nokia-MIDlet-App-Orientation");
        
        if(orientation == null)
            return;
        
     
        // Only strict comparisons mark a shape wrong, so a square screen counts as correct in both
        // modes; any value other than portrait or landscape is ignored.
        if(orientation.equals("portrait"))
        {
        	if(newWidth > newHeight)
        	{
        		wrongOrientation = true;
        		// Entering or leaving the wrong state also pauses or resumes the game through the
        		// same callbacks the platform uses for visibility.
        		hideNotify();
        	}
        	else
        	{
        		wrongOrientation = false;
        		showNotify();
        	}
        }
        else
        if(orientation.equals("landscape") )
        {
        	if(newWidth < newHeight)
        	{
        		wrongOrientation = true;
        		hideNotify();
        	}
        	else
        	{
        		wrongOrientation = false;
        		showNotify();
        	}
        }
    }

    public void commandAction(Command c, Displayable d) {
        // Back is ignored while the rotate prompt is shown.
        if(c.getCommandType()==Command.BACK && !wrongOrientation)
        	game.onBackKey();
    }

    
	/**
	 * swipe is one of the swipe codes above.
	 */
	public void handleSwipe(int swipe) {
		// Forwarded unchanged; MyGesture.process calls it when a stroke passes the swipe
		// threshold.
		game.handleSwipe(swipe);
	}

    
}
