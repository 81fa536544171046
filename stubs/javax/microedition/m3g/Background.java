// Stand-in for JSR-184 (M3G) Background: the colour or image Graphics3D.clear() paints.
package javax.microedition.m3g;

public class Background {
    int color;
    Image2D image;

    public void setColor(int argb) {
        this.color = argb;
    }

    public void setImage(Image2D image) {
        this.image = image;
    }
}
