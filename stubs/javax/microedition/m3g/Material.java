// Stand-in for JSR-184 (M3G) Material: keeps its colours and shininess; nothing is lit.
package javax.microedition.m3g;

/**
 * Stores values unchecked; M3G throws for invalid color targets or shininess outside 0-128.
 */
public class Material {
    public static final int AMBIENT = 1024;
    public static final int DIFFUSE = 2048;
    public static final int EMISSIVE = 4096;
    public static final int SPECULAR = 8192;

    private int ambient, diffuse, emissive, specular;
    private float shininess;

    public void setColor(int target, int argb) {
        if ((target & AMBIENT) != 0) {
            ambient = argb;
        }
        if ((target & DIFFUSE) != 0) {
            diffuse = argb;
        }
        if ((target & EMISSIVE) != 0) {
            emissive = argb;
        }
        if ((target & SPECULAR) != 0) {
            specular = argb;
        }
    }

    public void setShininess(float shininess) {
        this.shininess = shininess;
    }
}
