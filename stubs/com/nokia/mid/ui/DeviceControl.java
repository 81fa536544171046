// Stand-in for Nokia UI API DeviceControl: there is no backlight; the last level is only kept.
package com.nokia.mid.ui;

public class DeviceControl {
    static int lastLightLevel = -1;

    public static void setLights(int num, int level) {
        lastLightLevel = level;
    }
}
