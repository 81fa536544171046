/*
 * Chooses a screen-sleep controller at run time: getProvider builds a MiscImplementation only when
 * DeviceControl loads, and turns any failure into ClassNotFoundException.
 */
package com.taltavik.game.misc;

public abstract class MiscProvider {

    public abstract void preventScreenSleep();

    public abstract void allowScreenSleep();

    public static MiscProvider getProvider() throws ClassNotFoundException {
        try {
            Class.forName("com.nokia.mid.ui.DeviceControl");

            Class c1 = Class.forName("com.taltavik.game.misc.MiscImplementation");
            return (MiscProvider) c1.newInstance();
        } catch (Exception e) {
        }

        throw new ClassNotFoundException("No API");
    }
}
