// Stand-in for JSR-184 (M3G) Transform: a real 4x4 float matrix, row-major, with the
// post-multiplying operations the game uses.
package javax.microedition.m3g;

public class Transform {
    private final float[] m = new float[16];

    public Transform() {
        setIdentity();
    }

    public void setIdentity() {
        for (int i = 0; i < 16; i++) {
            m[i] = (i % 5 == 0) ? 1 : 0;
        }
    }

    public void set(Transform transform) {
        System.arraycopy(transform.m, 0, m, 0, 16);
    }

    /**
     * Here and in get, a null array throws NullPointerException as in M3G, but one shorter than 16
     * gives ArrayIndexOutOfBoundsException where M3G throws IllegalArgumentException.
     */
    public void set(float[] matrix) {
        System.arraycopy(matrix, 0, m, 0, 16);
    }

    public void get(float[] matrix) {
        System.arraycopy(m, 0, matrix, 0, 16);
    }

    // M = M * T
    public void postTranslate(float tx, float ty, float tz) {
        for (int r = 0; r < 4; r++) {
            m[r * 4 + 3] += m[r * 4] * tx + m[r * 4 + 1] * ty + m[r * 4 + 2] * tz;
        }
    }

    // M = M * S
    public void postScale(float sx, float sy, float sz) {
        for (int r = 0; r < 4; r++) {
            m[r * 4] *= sx;
            m[r * 4 + 1] *= sy;
            m[r * 4 + 2] *= sz;
        }
    }

    // M = M * R, R the right-handed rotation by angle degrees about the normalised axis
    public void postRotate(float angle, float ax, float ay, float az) {
        if (angle == 0) {
            return;
        }
        double len = Math.sqrt(ax * ax + ay * ay + az * az);
        if (len == 0) {
            throw new IllegalArgumentException("zero rotation axis");
        }
        double x = ax / len, y = ay / len, z = az / len;
        double rad = Math.toRadians(angle);
        double c = Math.cos(rad), s = Math.sin(rad), t = 1 - c;
        double[] r = {
            t * x * x + c, t * x * y - s * z, t * x * z + s * y,
            t * x * y + s * z, t * y * y + c, t * y * z - s * x,
            t * x * z - s * y, t * y * z + s * x, t * z * z + c
        };
        for (int row = 0; row < 4; row++) {
            float m0 = m[row * 4], m1 = m[row * 4 + 1], m2 = m[row * 4 + 2];
            for (int col = 0; col < 3; col++) {
                m[row * 4 + col] = (float) (m0 * r[col] + m1 * r[3 + col] + m2 * r[6 + col]);
            }
        }
    }
}
