/*
 * Defines the contract each game screen fills in: an update taking elapsed time, drawing onto an
 * LCDUI Graphics, and key, pointer and swipe input. It also declares pause, resume, back-key and
 * deallocate hooks, with no state or shared logic.
 */
package com.taltavik.superbike3d;

import javax.microedition.lcdui.Graphics;

public abstract class SuperCanvas {
    public abstract void update(float deltaTime);

    public abstract void paint(Graphics graphics);

    //keys
    public abstract void keyPressed(int keyCode);

    public abstract void keyReleased(int keyCode);

    public abstract void keyRepeated(int keyCode);

    //pointers
    public abstract void pointerPressed(int x, int y);

    public abstract void pointerReleased(int x, int y);

    public abstract void pointerDragged(int x, int y);

    //gestures
    public abstract void handleSwipe(int direction);
    //other methods
    public abstract void pause();

    public abstract void resume();

    public abstract void onBackKey();

    public abstract void deallocate();

}
