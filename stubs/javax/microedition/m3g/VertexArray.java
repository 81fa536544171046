// Stand-in for JSR-184 (M3G) VertexArray: keeps the values it is given (bytes or shorts).
package javax.microedition.m3g;

public class VertexArray {
    private final int numComponents;
    private final short[] shorts;
    private final byte[] bytes;

    public VertexArray(int numVertices, int numComponents, int componentSize) {
        this.numComponents = numComponents;
        // Other component sizes leave both arrays null; M3G's constructor throws
        // IllegalArgumentException for them.
        this.shorts = componentSize == 2 ? new short[numVertices * numComponents] : null;
        this.bytes = componentSize == 1 ? new byte[numVertices * numComponents] : null;
    }

    public void set(int firstVertex, int numVertices, short[] values) {
        System.arraycopy(values, 0, shorts, firstVertex * numComponents, numVertices * numComponents);
    }

    public void set(int firstVertex, int numVertices, byte[] values) {
        System.arraycopy(values, 0, bytes, firstVertex * numComponents, numVertices * numComponents);
    }
}
