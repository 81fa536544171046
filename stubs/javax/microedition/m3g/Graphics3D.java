// Stand-in for JSR-184 (M3G) Graphics3D: no 3D renderer. It binds to an LCDUI Graphics,
// clear() fills it with the Background's colour or image, and render() draws nothing.
package javax.microedition.m3g;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Graphics3D {
    public static final int ANTIALIAS = 2;
    public static final int DITHER = 4;
    public static final int TRUE_COLOR = 8;

    private static Graphics3D instance;

    private Graphics target;
    private Camera camera;
    private Transform cameraTransform;
    private final Vector lights = new Vector();

    private Graphics3D() {
    }

    public static synchronized Graphics3D getInstance() {
        if (instance == null) {
            instance = new Graphics3D();
        }
        return instance;
    }

    /**
     * Ignores depth buffer and hints, and accepts a second bind, which M3G refuses with
     * IllegalStateException.
     */
    public void bindTarget(Object target, boolean depthBuffer, int hints) {
        this.target = (Graphics) target;
    }

    public void releaseTarget() {
        target = null;
    }

    public void clear(Background background) {
        if (target == null) {
            throw new IllegalStateException("no target bound");
        }
        Graphics g = target;
        int oldColor = g.getColor();
        g.setColor(background == null ? 0 : background.color & 0xFFFFFF);
        g.fillRect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
        g.setColor(oldColor);
        if (background != null && background.image != null && background.image.image != null) {
            g.drawImage(background.image.image, g.getClipX(), g.getClipY(), Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Draws nothing, unlike M3G, which renders into the bound target.
     */
    public void render(VertexBuffer vertices, IndexBuffer triangles, Appearance appearance, Transform transform) {
    }

    /**
     * Draws nothing either.
     */
    public void render(Mesh mesh, Transform transform) {
    }

    public void setCamera(Camera camera, Transform transform) {
        this.camera = camera;
        this.cameraTransform = transform;
    }

    public int addLight(Light light, Transform transform) {
        lights.addElement(light);
        return lights.size() - 1;
    }
}
