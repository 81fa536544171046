// Stand-in for JSR-184 (M3G) Appearance: keeps its textures, material and polygon mode.
package javax.microedition.m3g;

public class Appearance {
    /**
     * Two texture units here; M3G sets the count per implementation.
     */
    private final Texture2D[] textures = new Texture2D[2];
    private Material material;
    private PolygonMode polygonMode;

    public void setTexture(int index, Texture2D texture) {
        textures[index] = texture;
    }

    public Texture2D getTexture(int index) {
        return textures[index];
    }

    public void setMaterial(Material material) {
        this.material = material;
    }

    public void setPolygonMode(PolygonMode polygonMode) {
        this.polygonMode = polygonMode;
    }

    public PolygonMode getPolygonMode() {
        return polygonMode;
    }
}
