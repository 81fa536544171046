// Stand-in for JSR-184 (M3G) VertexBuffer: keeps its positions, normals and texture coordinates.
package javax.microedition.m3g;

public class VertexBuffer {
    private VertexArray positions, normals;
    private float positionScale;
    private float[] positionBias;
    private final VertexArray[] texCoords = new VertexArray[2];
    private final float[] texCoordScale = new float[2];
    private final float[][] texCoordBias = new float[2][];

    /**
     * Arrays are taken unchecked; M3G requires three-component positions and normals, else
     * IllegalArgumentException.
     */
    public void setPositions(VertexArray positions, float scale, float[] bias) {
        this.positions = positions;
        this.positionScale = scale;
        this.positionBias = bias;
    }

    public void setNormals(VertexArray normals) {
        this.normals = normals;
    }

    public void setTexCoords(int index, VertexArray texCoords, float scale, float[] bias) {
        this.texCoords[index] = texCoords;
        this.texCoordScale[index] = scale;
        this.texCoordBias[index] = bias;
    }
}
