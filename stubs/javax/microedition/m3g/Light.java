// Stand-in for JSR-184 (M3G) Light: keeps its mode, colour and intensity; nothing is lit.
package javax.microedition.m3g;

public class Light {
    public static final int AMBIENT = 128;

    private int mode;
    private int color;
    private float intensity;

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setColor(int rgb) {
        this.color = rgb;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }
}
