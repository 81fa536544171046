package com.taltavik.game.misc;

import com.nokia.mid.ui.DeviceControl;

public class MiscImplementation extends MiscProvider implements Runnable {

    boolean running = false;

    /**
     * Creates a new instance of MiscImplementation
     */
    MiscImplementation() {
    }

    /**
     * Refreshes the backlight every 10 seconds while running is set. The flag is only read before
     * each sleep, so the loop can run for up to 10 seconds after allowScreenSleep.
     */
    public void run() {
        while (running) {
            DeviceControl.setLights(0, 100);
            try {
                Thread.sleep(10000);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Prevents phone from going to sleep
     */
    public void preventScreenSleep() {
        // The flag must be set before the thread starts, or run() would exit at once.
        running = true;
        new Thread(this).start();
    }

    /**
     * Allows phone to go to sleep if no user input happens
     */
    public void allowScreenSleep() {
        running = false;
    }
}
