/*
 * Runs the game's screen state machine on an M3G canvas: currentScreen selects what update
 * advances, what paint draws and how key and touch input are read, across loading, countdown,
 * running, pause, revive, dead and game-over screens. The shared Ted instance does the game logic
 * and 3D drawing, while this class binds Graphics3D around each Ted draw call and overlays the 2D
 * HUD and menus. Loading takes two update calls: the first arms the loading state, and a later one
 * either starts a new game or restarts the level. pauseGame saves the screen in previousScreen and
 * resumeGame restores it, so the two work as a pair.
 */
package com.taltavik.superbike3d;

import com.taltavik.game.Bitmap;
import com.taltavik.game.PlatformService;
import com.taltavik.game.PrintConsole;
import com.taltavik.game.Storage;
import com.taltavik.superbike3d.models.PlayerBikeModel;

import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Light;
import javax.microedition.m3g.Transform;

public class MyCanvas extends SuperCanvas {

	/**
	 * Static, so code holding only the class can reach the game; the constructor overwrites it
	 * each time a canvas is built.
	 */
	public static Game game;
	/**
	 * One of the Constant screen ids; starts as LOADING_SCREEN and drives every branch in update,
	 * paint and the input handlers.
	 */
	public int currentScreen;
	/**
	 * Set only by pauseGame, and read by resumeGame and resume to return to the screen the pause
	 * interrupted.
	 */
	public int previousScreen;

	// Rendering hints for weak and strong rendering.
	public static final int WEAK_RENDERING_HINTS = 0;
	public static final int STRONG_RENDERING_HINTS = Graphics3D.ANTIALIAS | Graphics3D.DITHER | Graphics3D.TRUE_COLOR;

	// Actual rendering hints (weak on slow devices).
	public int renderingHints;

	Graphics3D g3d = null;
	Background back = null;
	/**
	 * Three textured backgrounds used only on slow devices, cycled by backIndex in bind3dTarget to
	 * animate the road; null otherwise.
	 */
	Background backgrounds[];
	int backIndex;
	/**
	 * Time of the last background swap, compared against a speed-based interval in bind3dTarget.
	 */
	long lastChangeTime = 0;
	Camera cam = null;
	/**
	 * Camera transform filled by setLookAt; its z translation is read back by getCameraZ.
	 */
	Transform trCam = new Transform();
	Light light;

	boolean running;
	/**
	 * Chooses the restart branch of the loading screen; set by restartGame and cleared once
	 * restartLevel has run.
	 */
	boolean isRestart;
	String message;
	static Ted ted;

	Bitmap pauseIcon;
	/**
	 * 1-based menu cursor for keypad play: 1 to 3 on the pause menu, 1 to 5 on the game-over
	 * screen; reset to 1 on each pause.
	 */
	int selector = 1;
	boolean drawBlack = true;

	Bitmap firstAidBitmap;
	Bitmap coinBitmap;

	MyCanvas(Game g) {
		game = g;
		loadCamera();

		loadBackground();
		setUp();

		// An ambient white light at intensity 10 is registered once on the Graphics3D instance
		// with no transform; setUp above must already have filled g3d, which is null until then.
		light = new Light();
		light.setMode(Light.AMBIENT);
		light.setColor(0xFFFFFF);
		light.setIntensity(10.0f);
		g3d.addLight(light, null);

		ted = new Ted(game, this);
		isRestart = false;
		

		running = true;

		pauseIcon = new Bitmap("/pause.png");

		firstAidBitmap = new Bitmap("/aid_icon.png");
		coinBitmap = new Bitmap("/coinIcon.png");
		backIndex = 0;
		renderingHints = STRONG_RENDERING_HINTS;		

		// Slow devices drop antialiasing, dithering and true color by using 0 hints;
		// loadBackground branches on the same flag.
		if(game.slowDevice)renderingHints = WEAK_RENDERING_HINTS;	
		
		// Starting on the loading screen means the first update calls arm the loader rather than
		// run the game.
		currentScreen = Constant.LOADING_SCREEN;
	}
	
	public void update(float dt){
		if (currentScreen == Constant.RUN_SCREEN) {
			if (ted != null) {				
				// Game logic runs before key handling in each run-screen tick, both with the same
				// dt.
				ted.GameCycle(dt);
				ted.HandleKeys(dt);
			}
		}else if(currentScreen == Constant.DEAD_SCREEN){			
			ted.updateDead(dt);
		}else if(currentScreen == Constant.GAMEOVER_SCREEN){			
			ted.updateDead(dt);			
		}else if(currentScreen==Constant.LOADING_SCREEN){
			
			// First pass only arms the loading state and picks a tip index from 0 to tips.length -
			// 1; the heavy work waits for a later update call.
			if(!game.isLoadingScreen){
				game.isLoadingScreen = true;
				Game.loadingCounter = 0;
				Game.currentTip = PlatformService.nextInt(Game.tips.length);
			}else if(!isRestart){
				// Fresh start: gamestart builds the game, then gestures and background music start
				// and the loading counter is set to 100.
				gamestart();
				PlatformService.enableGestures();
				game.isLoadingScreen = false;
				game.loadingBitmap = null;
				currentScreen = Constant.RUN_SCREEN;
				SoundManager.play(Constant.BACKGROUNDMUSIC_SOUND);
				drawBlack = true;
				Game.loadingCounter = 100;
			}else{
				long sTime = PlatformService.currentTimeMillis();
				ted.restartLevel();
				// Pads the restart to at least 2000 ms: if restartLevel took 500 ms, the thread
				// sleeps 1500 ms more.
				if(PlatformService.currentTimeMillis() - sTime < 2000){
					PlatformService.sleepThread(2000 - (int)(PlatformService.currentTimeMillis() - sTime));
				}					
				game.isLoadingScreen = false;
				game.loadingBitmap = null;
				currentScreen = Constant.RUN_SCREEN;
				SoundManager.play(Constant.BACKGROUNDMUSIC_SOUND);
				drawBlack = true;
				isRestart = false;
			}
		}else if(currentScreen==Constant.REVIVE_SCREEN){
			// reviveCounter falls by dt per update, and missed taps take 10 off. When it reaches
			// zero or below the game ends through Ted.gameOver (best score, name box), and the coin
			// total is persisted as a string.
			ted.reviveCounter -= 1.0f*dt;			
			if(ted.reviveCounter<=0){
				Ted.gameOver();
				Storage.saveData("totalCoins", Game.totalCoins+"");
				Ted.saveMeBitmap = null;
			}			
		}
	}
	
	public void paint(Graphics g) {
		if (currentScreen == Constant.RUN_SCREEN) {	

			bind3dTarget(g);
			ted.GamePaint(g3d);
			g3d.releaseTarget();			
			
			// Each floating message scrolls up by its scrollSpeed per paint until scoreStartY is
			// no longer above scoreEndY; removal decrements i so the element shifted into slot i
			// is not skipped.
			for(int i=0;i<ted.messages.size();i++){
				Message msg = (Message)ted.messages.elementAt(i);
				if(msg.scoreStartY>msg.scoreEndY){
					
					FontsBig.drawString(msg.message, g, msg.scoreX-FontsBig.stringWidth(msg.message)/2, msg.scoreStartY);
					msg.scoreStartY -= msg.scrollSpeed;
				}
				else{
					ted.messages.removeElementAt(i);
					--i;
				}
			}

			FontsBig.drawString(""+(int)Ted.playerScore, g, 5, 30);

			// With touch the pause icon sits top-left, where pointerPressed has its 50 by 60 pause
			// zone; on keypad devices it goes bottom-right.
			if(PlatformService.isTouchSupported())Bitmap.drawBitmap(g, pauseIcon, 5, pauseIcon.getHeight());
			else Bitmap.drawBitmap(g, pauseIcon, Game.width-pauseIcon.getWidth()*2, Game.height-pauseIcon.getHeight());

			Bitmap.drawBitmap(g, firstAidBitmap, Game.width - firstAidBitmap.getWidth(), 5);

			// Energy and coin counts are right-aligned against their icons; the measured width
			// includes one extra period, leaving a gap that wide.
			MyFont.drawString(Ted.playerEnergy+"", g, Game.width-firstAidBitmap.getWidth()-MyFont.stringWidth(""+Ted.playerEnergy+"."), 12);

			Bitmap.drawBitmap(g, coinBitmap, Game.width - coinBitmap.getWidth(), 35);			
			MyFont.drawString(Ted.coinsCollected+"", g, Game.width-coinBitmap.getWidth()-MyFont.stringWidth(Ted.coinsCollected+"."), 42);			
			
			if(Ted.reverseCounter>0){
				// Blinks the reverse warning: drawn only when reverseCounter mod 10 is 6 to 9, so
				// 4 of every 10 values, at x = 30 + 32 × lane.
				if(Ted.reverseCounter%10>5){
					Bitmap.drawBitmap(g, Ted.reverseIcon, 30+32*Ted.reverseSprite.currentLane, 5);
				}
			}
			Bitmap.drawBitmap(g, Ted.nitrousIcon, Game.width - Ted.nitrousIcon.getWidth(), Game.height/3);
			// Nitrous gauge: the outer bar is the icon width scaled by totalNitrous percent, and
			// the fill is that width minus 2 scaled by nitrousAvailable/totalNitrous; with a
			// 40-pixel icon, totalNitrous 100 and 50 available, the outer bar is 40 and the fill
			// 19.
			Bitmap.fillColor(g, Game.width - Ted.nitrousIcon.getWidth()*Ted.totalNitrous/100, Game.height/3+Ted.nitrousIcon.getHeight(), Ted.nitrousIcon.getWidth()*Ted.totalNitrous/100, 5, 0xD3, 0x34, 0x27);
			Bitmap.fillColor(g, Game.width - Ted.nitrousIcon.getWidth()*Ted.totalNitrous/100+1, Game.height/3+Ted.nitrousIcon.getHeight()+1, (int)(((Ted.nitrousIcon.getWidth()*Ted.totalNitrous/100)-2)*Ted.nitrousAvailable/(float)Ted.totalNitrous), 3, 0xfb, 0xd6, 0x0b);
		}else if(currentScreen == Constant.INSTRUCTION_SCREEN){			
			bind3dTarget(g);
			ted.drawCountDown(g3d);
			g3d.releaseTarget();
			// A countDown of 0 shows Go!, any other value shows the number.
			if(ted.countDown == 0){
				FontsBig.drawString("Go!", g, Game.width/2-FontsBig.stringWidth("Go!")/2, Game.height/3);
			}
			else FontsBig.drawString(""+ted.countDown, g, Game.width/2-FontsBig.stringWidth(""+ted.countDown)/2, Game.height/3);
		}else if(currentScreen == Constant.DEAD_SCREEN){
			bind3dTarget(g);
			ted.drawDead(g3d);
			g3d.releaseTarget();
			
		}else if(currentScreen == Constant.GAMEOVER_SCREEN){			
			
			bind3dTarget(g);
			ted.drawDead(g3d);
			g3d.releaseTarget();			
			Bitmap gameover = new Bitmap("/gameover.png");
			Bitmap.drawBitmap(g, gameover, 0, 0);			
			
			MyFont.drawString(Game.topName, g, Game.width/2-MyFont.stringWidth(Game.topName)/2, (int)(Game.height*0.17f));
			MyFont.drawString(""+(int)Ted.playerScore, g, Game.width/2-MyFont.stringWidth(""+(int)Ted.playerScore)/2, (int)(Game.height*0.35f));

			// Keypad-only cursor; touch devices use the fixed tap zones in pointerPressed instead.
			if(!PlatformService.isTouchSupported())drawSelector(g);

			MyFont.drawString("Collected:"+Ted.coinsCollected+" Total:"+Game.totalCoins, g, (int)(Game.width*0.15f), (int)(Game.height*0.025f));

		}else if(currentScreen == Constant.PAUSE_SCREEN){
			bind3dTarget(g);
			ted.GamePaint(g3d);
			g3d.releaseTarget();

			Bitmap pauseMenu = new Bitmap("/pauseMenu.png");
			Bitmap.drawBitmap(g, pauseMenu, Game.width/2-pauseMenu.getWidth()/2, Game.height/2-pauseMenu.getHeight()/2);
			if(!PlatformService.isTouchSupported())drawSelector(g);
		}else if (currentScreen == Constant.REVIVE_SCREEN){
			bind3dTarget(g);
			ted.drawDead(g3d);
			g3d.releaseTarget();

			// While on REVIVE_SCREEN this paint needs Ted.saveMeBitmap to be set.
			Bitmap saveMeBitmap = Ted.saveMeBitmap;
			Bitmap.drawBitmap(g, saveMeBitmap, Game.width/2-saveMeBitmap.getWidth()/2, Game.height/2-saveMeBitmap.getHeight()/2);

			Bitmap.fillColor(g, Game.width/2-saveMeBitmap.getWidth()/4, Game.height/2+(saveMeBitmap.getHeight()*3/10), saveMeBitmap.getWidth()/2, saveMeBitmap.getHeight()/20, 0, 0x6d, 0x05);
			// The fill grows as reviveCounter falls: width is half the bitmap times (100 -
			// counter)/100, capped at half; a 200-pixel bitmap with counter 40 gives 60 pixels,
			// and a counter below 0 stays at the 100 cap.
			Bitmap.fillColor(g, Game.width/2-saveMeBitmap.getWidth()/4, Game.height/2+(saveMeBitmap.getHeight()*3/10), Math.min((saveMeBitmap.getWidth()/2)*(100-(int)ted.reviveCounter)/100, saveMeBitmap.getWidth()/2), saveMeBitmap.getHeight()/20, 0xdc, 0xd3, 0x00);

			MyFont.drawString(Game.totalCoins+"", g, Game.width/2, Game.height/2-saveMeBitmap.getHeight()*33/100);
			MyFont.drawString(ted.reviveCoinsRequired+"", g, Game.width/2, Game.height/2+saveMeBitmap.getHeight()*15/100);
			if(!PlatformService.isTouchSupported()){
				MyFont.drawString("Press 5", g, Game.width/2-MyFont.stringWidth("Press 5")/2, Game.height*2/3);
			}
		}
		// Checked on every paint on any screen, so as soon as totalCoins reaches
		// reviveCoinsRequired the prompt closes and Ted.revive runs.
		if(Ted.buyPrompt){
			Bitmap.fillColor(g, 0, Game.height/2, Game.width, Game.height/2, 0, 0x73, 0x05);
			Bitmap.drawBitmap(g, Ted.buyPromptBitmap, Game.width/2-Ted.buyPromptBitmap.getWidth()/2, Game.height-Ted.buyPromptBitmap.getHeight());
			
			if(Game.totalCoins>=ted.reviveCoinsRequired){
				Ted.buyPrompt = false;
				Ted.buyPromptBitmap = null;
				Ted.revive();
			}
		}
	}
	
	public void keyPressed(int keyCode) {
		if(currentScreen == Constant.RUN_SCREEN){
			switch (keyCode) {
			case Constant.LEFTKEY:
			case Constant.KEYNUM_4:
				// Steering: left sets xValue to 2.5, right to -2.5; keyReleased sets it back to 0
				// on any key.
				Game.xValue = 2.5;
				break;
			case Constant.RIGHTKEY:
			case Constant.KEYNUM_6:
				Game.xValue = -2.5;
				break;
			case Constant.KEYNUM_9:
			case Constant.UPKEY:
			case Constant.KEYNUM_2:
				// UPSWIPE is the only direction handleSwipe acts on.
				handleSwipe(Constant.UPSWIPE);
				break;
			case Constant.LEFTSOFT_KEY:
			case Constant.MIDDLESOFT_KEY:
			case Constant.RIGHTSOFT_KEY:
				// All three soft keys pause during play.
				pauseGame();
				break;
			}
		}else if(currentScreen == Constant.PAUSE_SCREEN){
			if(keyCode == Constant.LEFTKEY){
				// Cursor wraps: below 1 goes to 3, above 3 goes to 1.
				selector--;
				if(selector<=0)selector = 3;
			}else if(keyCode == Constant.RIGHTKEY){
				selector++;
				if(selector>3)selector = 1;
			}else if (keyCode == Constant.LEFTSOFT_KEY || keyCode == Constant.MIDDLESOFT_KEY || keyCode == Constant.RIGHTSOFT_KEY){				
				processSelector();				
			}
		}else if(currentScreen == Constant.GAMEOVER_SCREEN){
			// Game-over cursor wraps across 5 items the same way, with up/left and down/right
			// doing the same thing.
			if(keyCode == Constant.UPKEY || keyCode == Constant.LEFTKEY){
				selector--;
				if(selector<=0)selector = 5;
			}else if(keyCode == Constant.DOWNKEY || keyCode == Constant.RIGHTKEY){
				selector++;
				if(selector>5)selector = 1;
			}else if (keyCode == Constant.LEFTSOFT_KEY || keyCode == Constant.MIDDLESOFT_KEY || keyCode == Constant.RIGHTSOFT_KEY){				
				processSelector();				
			}
		}else if(currentScreen == Constant.REVIVE_SCREEN){
			// 5 or the left or middle soft key revives; any other key takes 10 from reviveCounter,
			// which update turns into game over at 0.
			if(keyCode == Constant.KEYNUM_5 || keyCode == Constant.MIDDLESOFT_KEY || keyCode == Constant.LEFTSOFT_KEY){
				Ted.revive();
			}else ted.reviveCounter -= 10.0f;
		}

	}

	public void keyRepeated(int keyCode) {
	}

	public void keyReleased(int keyCode) {
		
		// Any key release stops steering; releasing 9 or up during play also returns the top speed
		// to normal, as pointerReleased does.
		Game.xValue = 0.0;
		if(keyCode==Constant.KEYNUM_9 || keyCode==Constant.UPKEY){
			if(currentScreen==Constant.RUN_SCREEN){
				Ted.playerTopSpeed = Ted.normalTopSpeed;
			}
		}
	}
	
	public void pointerPressed(int x, int y) {
		// While the buy prompt is up it takes every tap: with y at or below height/2 minus 3/5 of
		// the prompt height, the left 20% of its width opens the store and past 80% declines and
		// ends the game; the method returns either way so no screen handler runs.
		if(Ted.buyPrompt){
			if(x<=Ted.buyPromptBitmap.getWidth()*20/100 && y>=Game.height/2-Ted.buyPromptBitmap.getHeight()*3/5)game.openIAPStore();
			else if(x>=Ted.buyPromptBitmap.getWidth()*80/100 && y>=Game.height/2-Ted.buyPromptBitmap.getHeight()*3/5){
				Ted.buyPrompt = false;
				Ted.buyPromptBitmap = null;
				Ted.saveMeBitmap = null;
				Ted.gameOver();
			}
			return;
		}

		// y is scaled by 400/320 (160 becomes 200) and the fixed zone bounds below are compared
		// against the scaled value; x stays unscaled.
		y = y*400/320;
		if (currentScreen == Constant.RUN_SCREEN) {
			// The top-left 50 by 60 area pauses; a tap anywhere else raises the top speed until
			// pointerReleased restores it.
			if(x<=50 && y<=60){
				game.playSelectSound();
				pauseGame();
			}else {
				Ted.playerTopSpeed = Ted.speedUpTopSpeed;
			}
		}else if(currentScreen == Constant.PAUSE_SCREEN){			
			// Three columns within y 150 to 250: x up to 80 resumes, 80 to 160 restarts, 160 and
			// up quits; x of exactly 80 or 160 goes to the earlier branch.
			if(x<=80 && y>=150 && y<=250){
				game.playSelectSound();
				resumeGame();
			}else if(x>=80 && x<=160 && y>=150 && y<=250){
				game.playSelectSound();
				restartGame();
			}else if(x>=160 && y>=150 && y<=250){
				game.playSelectSound();
				quitGame();
			}
		}else if(currentScreen == Constant.GAMEOVER_SCREEN){
			// Zones are tested in order, so x = 120 restarts rather than quits; the five zones
			// cover the same actions as the five keypad items.
			if(x>=10 && x<=120 && y>=270 && y<=380){
				game.playSelectSound();
				restartGame();
			}else if(x>=120 && x<=230 && y>=270 && y<=380){
				game.playSelectSound();
				quitGame();
			}else if(x>=50 && x<=190 && y>=155 && y<=200){
				game.playSelectSound();
				game.setScore_canvas();
			}else if(x>=40 && x<=200 && y>=50 && y<=95){
				game.playSelectSound();
				PlatformService.getUserInput();
			}else if(x>=50 && x<=190 && y>=205 && y<=255){
				game.playSelectSound();
				game.postScoreToFacebook((int)Ted.playerScore);
			}
		}else if(currentScreen == Constant.REVIVE_SCREEN){			
			// Undoes the scaling above, so the revive hit test compares y against the bitmap's
			// centered rectangle as drawn in paint.
			y = y*320/400;
			if(x>=Game.width/2-Ted.saveMeBitmap.getWidth()/2 && x<=Game.width/2+Ted.saveMeBitmap.getWidth()/2 && y>=Game.height/2-Ted.saveMeBitmap.getHeight()/2 && y<=Game.height/2+Ted.saveMeBitmap.getHeight()/2)Ted.revive();
			else ted.reviveCounter -= 10.0f;
			
		}
	}
	
	public void pointerReleased(int x, int y) {
		if(currentScreen == Constant.RUN_SCREEN){
			Ted.playerTopSpeed = Ted.normalTopSpeed;
		}
	}
	
	public void pointerDragged(int x, int y) {
	}
	
	public void pause() {
		// Any screen but loading goes to the pause menu.
		if(currentScreen != Constant.LOADING_SCREEN)pauseGame();
	}

	public void resume() {
		// Only a paused game resumes. If it was paused from play, it stays on the pause menu so the
		// player resumes by choice.
		if(currentScreen == Constant.PAUSE_SCREEN && previousScreen != Constant.RUN_SCREEN)resumeGame();
	}
	
	public void onBackKey(){
		// Back toggles only between play and pause; on other screens it does nothing.
		if(currentScreen == Constant.RUN_SCREEN){
			pauseGame();
		}else if(currentScreen == Constant.PAUSE_SCREEN){
			resumeGame();
		}
	}

	public void deallocate(){
		// Drops references to the map, sprites, sounds, icons and 3D objects; paint and update
		// dereference many of these, so nothing else may run on this canvas afterwards.
		Ted._pMap.tile = null;
		Ted._pMap.drawn = null;
		Ted._pMap = null;
		Ted.sprite3dManager.removeAllSprites();
		Sprite3DManager.deallocate();
		Ted.sprite3dManager.sprites = null;
		Ted.sprite3dManager = null;
		Ted.currentSideModel = null;
		Ted.roadSprite3d = null;
		ted.roadTexture = null;
		Ted.playerSprite3d = null;
		SoundManager.removeAll();
		SoundManager.sounds = null;
		ted.xValue = null;
		Ted.reverseIcon = null;
		Ted.nitrousIcon = null;
		light = null;
		cam = null;
		trCam = null;
		g3d = null;
		back = null;

		pauseIcon = null;

		firstAidBitmap = null;
		coinBitmap = null;
	}

	public void gamestart() {
		
		PrintConsole.print("loading..");

		// Any exception from GameStart is only printed; update still switches to RUN_SCREEN after
		// this returns.
		try {
			ted.GameStart();
		}
		catch (Exception e) {
			PrintConsole.print("Error:MyCanvas:gameStart:" + e);
		}
	}

	public void loadCamera() {
		cam = new Camera();
		// Eye at height 8 looking toward (0, 0, -7); setLookAt zeroes the eye's z and keeps
		// trCam's existing z.
		float[] a = { 0, 8, 0 };
		float[] b = { 0, 0, -7 };
		setLookAt(a, b);
		// 67 degree field of view, aspect 360/600 = 0.6, near plane 0.1 and far plane 22.
		cam.setPerspective(67, 360f / 600f, 0.1f, 22f);
	}

	public void loadBackground() {
		if (game.slowDevice){
			String path = "/textures/road_low/";
			
			// Low-detail road textures by default; devices reporting at least 3670016 total memory
			// get the regular set.
			if(PlatformService.getTotalMemory() >= 3670016)path = "/textures/road/";
			
			// Frames 1 to 3 load into slots 0 to 2, the range backIndex cycles through.
			backgrounds = new Background[3];			
			
			backgrounds[0] = new Background();
			Image2D temp = new Image2D(Image2D.RGB, new Bitmap(path+"1.png").image);
			backgrounds[0].setImage(temp);
			
			backgrounds[1] = new Background();
			temp = new Image2D(Image2D.RGB, new Bitmap(path+"2.png").image);
			backgrounds[1].setImage(temp);
			
			backgrounds[2] = new Background();
			temp = new Image2D(Image2D.RGB, new Bitmap(path+"3.png").image);
			backgrounds[2].setImage(temp);
		} else {
			back = new Background();
			back.setColor(0x00000000);
		}
	}


	public void setUp() {
		// Graphics3D.getInstance returns a single shared instance, so g3d and the light added to
		// it are shared with any other user of it.
		g3d = Graphics3D.getInstance();		
	}

	public float getCameraZ() {
		// Transform.get writes the 4x4 matrix in row-major order, so index 11 is the z translation
		// that setLookAt places at t[11].
		float arr[] = new float[16];
		trCam.get(arr);
		return arr[11];
	}

	public void bind3dTarget(Graphics g){
		// Binds with a depth buffer and the current hints; each caller in paint calls
		// releaseTarget before drawing 2D.
		g3d.bindTarget(g, true, renderingHints);		
		if (game.slowDevice) {
			g3d.clear(backgrounds[backIndex]);
			if(Ted.playerSpeed != 0.0f && (currentScreen==Constant.RUN_SCREEN || currentScreen == Constant.DEAD_SCREEN || currentScreen == Constant.GAMEOVER_SCREEN)){
				// Swap interval in ms is 20 / -playerSpeed, with forward speed negative: at -0.4
				// the road frame advances every 50 ms, and faster speeds swap sooner.
				if(PlatformService.currentTimeMillis() - lastChangeTime > 20.0f/-Ted.playerSpeed){
					lastChangeTime = PlatformService.currentTimeMillis();
					backIndex++;
					if(backIndex>=3)backIndex=0;
				}
			}
		} else {
			g3d.clear(null);
		}
	}	
	
	public void pauseGame(){
		// The guard keeps a second pause from saving PAUSE_SCREEN into previousScreen, which would
		// leave resumeGame on the menu.
		if(currentScreen!=Constant.PAUSE_SCREEN){			
			previousScreen = currentScreen;
			currentScreen = Constant.PAUSE_SCREEN;
			selector = 1;
			// Music, siren and chatter stop; resumeGame restarts only the music and, if cops
			// remain, the siren.
			SoundManager.stop(Constant.BACKGROUNDMUSIC_SOUND);
			SoundManager.stop(Constant.COPSIREN_SOUND);
			SoundManager.stop(Constant.COPCHATTER_SOUND);
		}
	}
	
	public void resumeGame(){
		// Returns to whatever screen pauseGame saved, not always RUN_SCREEN.
		currentScreen = previousScreen;
		if(currentScreen == Constant.RUN_SCREEN){
			SoundManager.play(Constant.BACKGROUNDMUSIC_SOUND);
			if(Ted.totalCopsInScene>0)SoundManager.play(Constant.COPSIREN_SOUND);
		}
		drawBlack = true;
	}
	
	public void restartGame(){
		// The next update takes the restart branch of the loading screen, which calls restartLevel
		// instead of gamestart.
		currentScreen = Constant.LOADING_SCREEN;
		isRestart = true;
	}
	
	public void quitGame(){		
		// Gestures enabled when the game started are turned off before leaving.
		PlatformService.disableGestures();
		game.backToMenu();		
	}
	
	public void drawSelector(Graphics g){
		if(currentScreen == Constant.PAUSE_SCREEN){
			// Pause items sit at x 0, a third and two thirds of the width on the vertical middle;
			// game-over items at fixed pixel positions.
			switch (selector) {
			case 1:
				Bitmap.drawBitmap(g, new Bitmap("/selector"), 0, Game.height/2-7);
				break;
			case 2:
				Bitmap.drawBitmap(g, new Bitmap("/selector"), Game.width/3, Game.height/2-7);
				break;
			case 3:
				Bitmap.drawBitmap(g, new Bitmap("/selector"), Game.width*2/3, Game.height/2-7);
				break;
			}
		}else if(currentScreen == Constant.GAMEOVER_SCREEN){
			switch (selector) {
			case 1:
				Bitmap.drawBitmap(g, new Bitmap("/selector"), 60, 48);
				break;
			case 2:
				Bitmap.drawBitmap(g, new Bitmap("/selector"), 40, 136);
				break;
			case 3:
				Bitmap.drawBitmap(g, new Bitmap("/selector"), 40, 176);
				break;
			case 4:
				Bitmap.drawBitmap(g, new Bitmap("/selector"), 10, 250);
				break;
			case 5:
				Bitmap.drawBitmap(g, new Bitmap("/selector"), 110, 250);
				break;
			}
		}
	}
	
	private void processSelector(){
		if(currentScreen == Constant.PAUSE_SCREEN){
			// Pause items: 1 resume, 2 restart, 3 quit; game-over items: 1 name input, 2 score
			// canvas, 3 posting the score, 4 restart, 5 quit, each after the select sound.
			switch (selector) {
			case 1:
				game.playSelectSound();
				resumeGame();
				break;
			case 2:
				game.playSelectSound();
				restartGame();
				break;
			case 3:
				game.playSelectSound();
				quitGame();
				break;			
			}
		}else if(currentScreen == Constant.GAMEOVER_SCREEN){
			switch (selector) {
			case 1:				
				game.playSelectSound();
				PlatformService.getUserInput();
				break;
			case 2:
				game.playSelectSound();
				game.setScore_canvas();
				break;
			case 3:
				game.playSelectSound();
				game.postScoreToFacebook((int)Ted.playerScore);
				break;
			case 4:
				game.playSelectSound();
				restartGame();
				break;
			case 5:
				game.playSelectSound();
				quitGame();
				break;
			}
		}
	}
	
	public void setLookAt(float eye[], float w[])throws NullPointerException,IllegalArgumentException{
		// Saves trCam's current z, zeroes it and the eye's z (overwriting the caller's array),
		// builds the matrix, then adds the saved z back, so only x and y of the eye take effect.
		float pos = Utility3D.getPositionZ(trCam);
		Utility3D.setTranslateZ(trCam, 0);
		eye[2] = 0;
		// The up vector is fixed at +Y, so the null, length and zero checks below always pass for
		// it.
		float u[] = { 0, 1, 0 }, f[] = new float[3], s[] = new float[3], h[] = new float[3];
		float module = 0;
		
		if (eye != null && w != null && u != null) {
			if (eye.length == 3 && w.length == 3 && u.length == 3) {
				if (!(u[0] == 0 && u[1] == 0 && u[2] == 0)) {
					if (eye[0] != w[0] || eye[1] != w[1] || eye[2] != w[2]) {
						for (int i = 0; i < eye .length; i++) {
							f[i] = w[i] - eye[i];
						}
						// This sums the components of f × u; with u = (0, 1, 0) it reduces to f[0]
						// - f[2], and zero is rejected. For loadCamera f = (0, -8, -7), giving 7.
						module = f[1] * u[2] - f[2] * u[1] + f[2] * u[0] - f[0]
						                                                      * u[2] + f[0] * u[1] - f[1] * u[0];
						if (module != 0) {
							// f and u are normalized before the cross products; u is already unit
							// length, so that step leaves it unchanged.
							module = (float) Math.sqrt(f[0] * f[0] + f[1] * f[1] + f[2] * f[2]);
							for (int i = 0; i < f.length; i++) {
								f[i] = f[i] / module;
							}
							module = (float) Math.sqrt(u[0] * u[0] + u[1] * u[1] + u[2] * u[2]);
							for (int i = 0; i < u.length; i++) {
								u[i] = u[i] / module;
							}
							// s = f × u gives the camera's side axis and h = s × f its up axis.
							s[0] = f[1] * u[2] - f[2] * u[1];
							s[1] = f[2] * u[0] - f[0] * u[2];
							s[2] = f[0] * u[1] - f[1] * u[0];
							h[0] = s[1] * f[2] - s[2] * f[1];
							h[1] = s[2] * f[0] - s[0] * f[2];
							h[2] = s[0] * f[1] - s[1] * f[0];
							float t[] = new float[16];
							// Row-major matrix with s, h and -f as the camera's x, y and z axes in
							// the first three columns and the eye in the last column as
							// translation.
							t[0] = s[0];
							t[1] = h[0];
							t[2] = -1 * f[0];
							t[3] = eye[0];
							t[4] = s[1];
							t[5] = h[1];
							t[6] = -1 * f[1];
							t[7] = eye[1];
							t[8] = s[2];
							t[9] = h[2];
							t[10] = -1 * f[2];//z axis
							t[11] = eye[2];
							t[12] = 0;
							t[13] = 0;
							t[14] = 0;
							t[15] = 1;
							
							trCam.set(t);
							Utility3D.setTranslateZ(trCam, Utility3D.getPositionZ(trCam)+pos);
						} else {
							throw new IllegalArgumentException();
						}
					} else {
						throw new IllegalArgumentException();
					}
				} else {
					throw new IllegalArgumentException();
				}
			} else {
				throw new IllegalArgumentException();
			}
		} else {
			throw new NullPointerException();
		}
	}
	
	public void handleSwipe(int dir){
		if(dir==Constant.UPSWIPE){
			// Nitrous fires only with more than 20 stored, no burst in progress, and during play.
			if (Ted.nitrousAvailable > 20 && Ted.nitrousCounter<=0 && currentScreen == Constant.RUN_SCREEN) {
				// Burst size is all of it below 40, else 50; e.g. 30 stored gives a 30 burst and
				// leaves 0, and 80 stored gives 50 and leaves 30.
				if(Ted.nitrousAvailable<40)Ted.nitrousCounter = (int)Ted.nitrousAvailable;
				else Ted.nitrousCounter = 50;
				Ted.slip = 0.03f;
				Ted.nitrousAvailable -= Ted.nitrousCounter;
				Ted.nitrousAppearance = PlatformService.nextInt(3);
				Ted.nitrousTransform.setIdentity();
				
				// For the bike model, the stored Z and Y rotations are rotated back out of its
				// transform and zeroed, so the burst starts with neither applied.
				if (Ted.playerSprite3d.model instanceof PlayerBikeModel){
					Utility3D.postRotateAboutLocalAxis(Ted.playerSprite3d.transform3d, 0, 0, -ted.playerRotZ);
					ted.playerRotZ = 0f;
					Utility3D.postRotateAboutLocalAxis(Ted.playerSprite3d.transform3d, 0, -ted.playerRotY, 0);
					ted.playerRotY = 0f;
				}
				SoundManager.play(Constant.SKID_SOUND);
				// -0.4 fits the negative forward speed that the interval in bind3dTarget relies
				// on.
				Ted.playerSpeed = -0.4f;
			}
		}
	}
}
