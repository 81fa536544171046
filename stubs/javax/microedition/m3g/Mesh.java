// Stand-in for JSR-184 (M3G) Mesh: keeps its vertex buffer, index buffer and appearance.
package javax.microedition.m3g;

public class Mesh {
    private final VertexBuffer vertices;
    private final IndexBuffer triangles;
    private final Appearance appearance;
    private boolean picking = true;

    /**
     * Null buffers are accepted here; M3G's constructor throws NullPointerException for them.
     */
    public Mesh(VertexBuffer vertices, IndexBuffer triangles, Appearance appearance) {
        this.vertices = vertices;
        this.triangles = triangles;
        this.appearance = appearance;
    }

    public Appearance getAppearance(int index) {
        if (index != 0) {
            throw new IndexOutOfBoundsException("submesh " + index);
        }
        return appearance;
    }

    public void setPickingEnable(boolean enable) {
        picking = enable;
    }
}
