/*
 * Shows a company logo on white for about five seconds, then a black screen asking whether to
 * enable sounds, with yes and no icons in the bottom corners. The constructor loads the four
 * bitmaps and starts a thread running run, which only sets companyDrawn once the time has passed.
 * paint and the input handlers read that flag to pick the stage. The first soft-key answer, or a
 * tap near an icon, sets disable and passes the choice to game.setMenu_splash, after which paint
 * draws nothing and input is ignored.
 */
package com.taltavik.superbike3d;

import com.taltavik.game.Bitmap;
import com.taltavik.game.PlatformService;
import com.taltavik.game.PrintConsole;

import javax.microedition.lcdui.Graphics;

class SplashCanvas extends SuperCanvas implements Runnable {

    /**
     * Set once an answer has been given; from then on paint, keyPressed and pointerPressed return
     * at once.
     */
    boolean disable=false;
    /**
     * False during the logo stage; only the timer thread in run sets it, and nothing clears it.
     */
    boolean companyDrawn=false;
    Game game;
    Bitmap image=null;
    Bitmap yes=null;
    Bitmap no=null;
    Bitmap company_logo=null;

    SplashCanvas(Game g) {

        game = g;
        image=ImageSet.loadImage("/music.png");
        yes=ImageSet.loadImage("/yes.png");
        no=ImageSet.loadImage("/no.png");
        company_logo=ImageSet.loadImage("/company_logo.png");
        new Thread(this).start();
    }

    public void run() {
        // Polls every 50 ms until 5000 ms have passed, so the logo stage lasts at least five
        // seconds; an exception from sleep just continues the loop.
        long startTime=System.currentTimeMillis();
        while (System.currentTimeMillis()-startTime<5000) {
            try {
                Thread.sleep(50);
            } catch (Exception e) {
            }
        }
        companyDrawn=true;
    }

    public void update(float deltaTime) {
    }

    public void paint(Graphics g) {
        if(disable==true){
            return;
        }
        if(companyDrawn==false){
            Bitmap.fillColor(g,0, 0, Game.width, Game.height, 255, 255, 255);
            Bitmap.drawBitmap(g,company_logo,Game.width/2-company_logo.getWidth()/2,Game.height/2-company_logo.getHeight()/2);
            return;
        }
        Bitmap.fillColor(g,0, 0, Game.width, Game.height, 0, 0, 0);
        Bitmap.drawBitmap(g,image,Game.width/2-image.getWidth()/2,Game.height/2-image.getHeight()/2-Game.height/5);
        MyFont.drawString("Enable sounds?", g, Game.width/2-MyFont.stringWidth("Enable Sounds?")/2,Game.height/2);

        Bitmap.drawBitmap(g,yes,0,Game.height-yes.getHeight());
        Bitmap.drawBitmap(g,no,Game.width-no.getWidth(),Game.height-no.getHeight());
    }

    public void keyPressed(int keyCode) {
        if(companyDrawn==false){
            return;
        }
        if(disable==true){
            return;
        }
        // The left and middle soft keys answer yes, the right one no. Setting disable first makes
        // any later press a no-op, so setMenu_splash runs at most once.
        if(keyCode==Constant.LEFTSOFT_KEY || keyCode==Constant.MIDDLESOFT_KEY){
            disable=true;
            game.setMenu_splash(true);
            PrintConsole.print("sound enabled");
        }else if (keyCode==Constant.RIGHTSOFT_KEY){
            disable=true;
            game.setMenu_splash(false);
            PrintConsole.print("sound disabled");
        }

    }

    public void keyReleased(int key) {
    }

    public void keyRepeated(int key) {
    }

    public void pointerPressed(int xx, int yy) {
        if(disable==true){
            return;
        }
        if(companyDrawn==false){
            return;
        }
        // Tap zones reach 1.5 times the icon size from the bottom corners: with a 40x20 yes icon
        // on a 320-high screen, a tap with x up to 60 and y from 290 counts as yes. Taps elsewhere
        // do nothing.
        if(xx<=3*yes.getWidth()/2 && yy>=Game.height-3*yes.getHeight()/2)
            keyPressed(Constant.LEFTSOFT_KEY);
        else if(xx>=Game.width-3*no.getWidth()/2 && yy>=Game.height-3*no.getHeight()/2)
            keyPressed(Constant.RIGHTSOFT_KEY);
    }

    public void pointerReleased(int xx, int yy) {
    }

    public void pointerDragged(int xx, int yy) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void onBackKey() {
        PlatformService.exit();
    }

    public void deallocate() {

        company_logo=null;
        no=null;
        yes=null;
        image=null;
    }

    @Override
    public void handleSwipe(int direction) {

    }
}
