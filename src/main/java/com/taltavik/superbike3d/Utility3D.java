/*
 * Static helpers for 3-element float vectors, packed short vertex arrays and M3G Transform
 * objects. The Transform helpers copy the 4x4 matrix into a 16-float row-major array with get,
 * edit entries and write it back with set. Elements 3, 7 and 11 hold the translation column, so
 * position reads and writes touch only those, while the rotation helpers save, clear and restore
 * them. Vector and array helpers build new arrays and leave their inputs unchanged; the Transform
 * helpers change the Transform passed in.
 */
package com.taltavik.superbike3d;

import com.taltavik.game.PrintConsole;

import javax.microedition.m3g.Transform;

/**
 * Class Utility3D has different methods which are useful for 3D Games.
 */

public class Utility3D {

    /**
     * Only indices 0 to 2 are read, so longer arrays act as 3-vectors and shorter ones throw
     * ArrayIndexOutOfBoundsException. For (1,2,3) and (4,5,6) the result is 4 + 10 + 18 = 32.
     */
    public static float dotProduct(float[] v, float[] u) {
        return v[0] * u[0] + v[1] * u[1] + v[2] * u[2];
    }

    /**
     * Builds an n-by-m array from an m-by-n one, taking n from the first row, so an empty outer
     * array throws and every row must be at least that long. A 2x3 input gives a 3x2 result.
     */
    public static float[][] transpose(float[][] matrix) {
        int m = matrix.length;
        int n = matrix[0].length;
        float[][] transpose = new float[n][m];
        for (int c = 0; c < m; c++) {
            for (int d = 0; d < n; d++) {
                transpose[d][c] = matrix[c][d];
            }
        }
        return transpose;
    }

    /**
     * Right-handed cross product v x u: x = (1,0,0) and y = (0,1,0) give (0,0,1), and swapping the
     * arguments flips the sign.
     */
    public static float[] crossProduct(float[] v, float[] u) {
        float[] newVec = {v[1] * u[2] - v[2] * u[1], v[2] * u[0] - v[0] * u[2], v[0] * u[1] - v[1] * u[0]};
        return newVec;

    }

    /**
     * Euclidean length of the first three components, e.g. (3,4,0) gives 5.
     */
    public static float length(float[] v) {
        return (float) Math.sqrt(v[0]
                * v[0] + v[1] * v[1] + v[2] * v[2]);
    }

    /**
     * Component-wise v minus u, so sub(b, a) is the vector pointing from a to b.
     */
    public static float[] sub(float[] v, float[] u) {
        float[] newVec = {v[0] - u[0], v[1] - u[1], v[2] - u[2]};
        return newVec;
    }

    /**
     * Divides each component by the length; a zero vector gives 0/0, so every component becomes
     * NaN rather than throwing.
     */
    public static float[] normalize(float[] v) {
        float len = length(v);
        float[] newVec = {v[0] / len, v[1] / len, v[2] / len};
        return newVec;
    }

    /**
     * Uniform scale, e.g. 0.65 times (10,20,30) gives (6.5,13,19.5); the model classes use it to
     * shrink their dimensions.
     */
    public static float[] scalarMul(float scalar, float[] v) {
        float[] newVector = new float[3];
        newVector[0] = v[0] * scalar;
        newVector[1] = v[1] * scalar;
        newVector[2] = v[2] * scalar;
        return newVector;
    }

    /**
     * Per-axis scale: each component is multiplied by its own factor.
     */
    public static float[] scalarMul(float scalarX, float scalarY, float scalarZ, float[] v) {
        float[] newVector = new float[3];
        newVector[0] = v[0] * scalarX;
        newVector[1] = v[1] * scalarY;
        newVector[2] = v[2] * scalarZ;
        return newVector;
    }

    public static void printVector(float[] v) {
        PrintConsole.print("(" + v[0] + ", " + v[1] + ", " + v[2] + ")");

    }

    /**
     * Returns element 3 of the row-major matrix, the X translation; the Y and Z getters read
     * elements 7 and 11 the same way.
     */
    public static float getPositionX(Transform transform) {
        float[] matrix = new float[16];
        transform.get(matrix);
        return matrix[3];
    }

    public static float getPositionY(Transform transform) {
        float[] matrix = new float[16];
        transform.get(matrix);
        return matrix[7];
    }

    public static float getPositionZ(Transform transform) {
        float[] matrix = new float[16];
        transform.get(matrix);
        return matrix[11];
    }

    /**
     * Returns element 5, row 1 column 1, not an angle; for a transform holding only a rotation
     * about X by a, it equals cos a.
     */
    public static float getRotationX(Transform transform) {
        float[] matrix = new float[16];
        transform.get(matrix);
        return matrix[5];
    }

    /**
     * Applies up to three rotations in the order X, Y, Z, each through postRotate so it turns
     * about the object's own axes; an angle of exactly zero skips its step. Each step saves the
     * translation, clears it, rotates, then writes the saved values back, so the position is the
     * same afterwards.
     */
    public static void postRotateAboutLocalAxis(Transform t, float angleX, float angleY, float angleZ) {
        if (angleX != 0) {
            float[] matrix = new float[16];
            t.get(matrix);

            float xCordinate = matrix[3];
            float yCordinate = matrix[7];
            float zCordinate = matrix[11];

            matrix[11] = 0;
            matrix[7] = 0;
            matrix[3] = 0;
            t.set(matrix);

            t.postRotate(angleX, 1, 0, 0);

            t.get(matrix);
            // Put back the Position
            matrix[3] = xCordinate;
            matrix[7] = yCordinate;
            matrix[11] = zCordinate;
            t.set(matrix);
        }
        if (angleY != 0) {
            float[] matrix = new float[16];
            // Reloads the matrix so this step builds on the X rotation just written.
            t.get(matrix);

            float xCordinate = matrix[3];
            float yCordinate = matrix[7];
            float zCordinate = matrix[11];

            matrix[11] = 0;
            matrix[7] = 0;
            matrix[3] = 0;
            t.set(matrix);

            t.postRotate(angleY, 0, 1, 0);
            t.get(matrix);

            // Put back the Position
            matrix[3] = xCordinate;
            matrix[7] = yCordinate;
            matrix[11] = zCordinate;
            t.set(matrix);
        }

        if (angleZ != 0) {
            float[] matrix = new float[16];
            t.get(matrix);
            float xCordinate = matrix[3];
            float yCordinate = matrix[7];
            float zCordinate = matrix[11];

            matrix[11] = 0;
            matrix[7] = 0;
            matrix[3] = 0;
            t.set(matrix);
            t.postRotate(angleZ, 0, 0, 1);
            t.get(matrix);

            // Put back the Position
            matrix[3] = xCordinate;
            matrix[7] = yCordinate;
            matrix[11] = zCordinate;
            t.set(matrix);
        }
    }

    /**
     * Moves along world axes by adding straight to the translation elements, so the object's
     * orientation does not tilt the move as postTranslate would. Each nonzero component gets its
     * own get and set, and zero components are skipped. Position (1,2,3) with (0,5,0) becomes
     * (1,7,3).
     */
    public static void postTranslateAboutGlobalAxis(Transform t, float x, float y, float z) {
        if (x != 0) {
            float[] matrix = new float[16];
            t.get(matrix);
            matrix[3] += x;
            t.set(matrix);
        }
        if (y != 0) {
            float[] matrix = new float[16];
            t.get(matrix);
            matrix[7] += y;
            t.set(matrix);
        }
        if (z != 0) {
            float[] matrix = new float[16];
            t.get(matrix);
            matrix[11] += z;
            t.set(matrix);
        }
    }

    /**
     * @param t         The transform which is to be rotated.
     * @param yIntercept   The line is y = c where c is y_intercept value.
     * @param angle        The angle by which transform will be rotated.
     */
    public static void postRotateAboutLineParallelToXaxisInXYplane(Transform t, float yIntercept, float angle) {
        // Turns the object about the line y = yIntercept, z = 0, parallel to X: the orientation
        // turns through postRotate and the position is rotated about the line by hand.
        float[] matrix = new float[16];
        t.get(matrix);
        /*
         * Position Of Object
         */
        float xCordinate = matrix[3];
        float yCordinate = matrix[7];
        float zCordinate = matrix[11];

        /*
         * Move the object to the origin, then onto the line y = yIntercept
         */
        matrix[11] = 0;
        matrix[7] = 0;
        matrix[3] = 0;

        // The translation is set to (0, yIntercept, 0) for the postRotate call only; the position
        // written below replaces it.
        matrix[7] = yIntercept;

        t.set(matrix);

        t.postRotate(angle, 1, 0, 0);

        /*
         * Again calculate the rotation and Put back the Position
         */
        t.get(matrix);
        // The position turns by the same angle about the line: y and z relative to (y = yIntercept,
        // z = 0) are rotated, and x is kept.
        double radians = Math.toRadians(angle);
        matrix[3] = xCordinate;
        // With yIntercept 0, position (0,1,0) and angle 90, y becomes 1*cos 90 - 0 = 0 and z
        // becomes 1*sin 90 + 0 = 1, giving (0,0,1) up to float rounding.
        matrix[7] = yIntercept + (float) ((yCordinate - yIntercept) * Math.cos(radians) - zCordinate * Math.sin(radians));
        matrix[11] = (float) ((yCordinate - yIntercept) * Math.sin(radians) + zCordinate * Math.cos(radians));
        t.set(matrix);
    }

    /**
     * Same as the three-float version, taking the offset from indices 0 to 2.
     */
    public static void postTranslateAboutGlobalAxis(Transform t, float[] vector) {
        if (vector[0] != 0) {
            float[] matrix = new float[16];
            t.get(matrix);
            matrix[3] += vector[0];
            t.set(matrix);
        }
        if (vector[1] != 0) {
            float[] matrix = new float[16];
            t.get(matrix);
            matrix[7] += vector[1];
            t.set(matrix);
        }
        if (vector[2] != 0) {
            float[] matrix = new float[16];
            t.get(matrix);
            matrix[11] += vector[2];
            t.set(matrix);
        }
    }

    /**
     * Overwrites the translation with an absolute position, keeping rotation and scale in the 3x3
     * part.
     */
    public static void setTranslate(Transform t, float x, float y, float z) {
        float[] matrix = new float[16];
        t.get(matrix);
        matrix[3] = x;
        matrix[7] = y;
        matrix[11] = z;
        t.set(matrix);
    }

    public static void setTranslate(Transform t, float[] position) {
        float[] matrix = new float[16];
        t.get(matrix);
        matrix[3] = position[0];
        matrix[7] = position[1];
        matrix[11] = position[2];
        t.set(matrix);
    }

    /**
     * Single-axis setters write one translation element and leave the other two as they were.
     */
    public static void setTranslateX(Transform t, float x) {
        float[] matrix = new float[16];
        t.get(matrix);
        matrix[3] = x;
        t.set(matrix);
    }

    public static void setTranslateY(Transform t, float y) {
        float[] matrix = new float[16];
        t.get(matrix);
        matrix[7] = y;
        t.set(matrix);
    }

    public static void setTranslateZ(Transform t, float z) {
        float[] matrix = new float[16];
        t.get(matrix);
        matrix[11] = z;
        t.set(matrix);
    }

    /**
     * Writes element 0 directly, replacing rather than multiplying its value; with a rotation
     * present that element also carries rotation terms. setScaleZ does the same with element 10.
     */
    public static void setScaleX(Transform t, float x) {
        float[] matrix = new float[16];
        t.get(matrix);
        matrix[0] = x;
        t.set(matrix);
    }

    public static void setScaleZ(Transform t, float z) {
        float[] matrix = new float[16];
        t.get(matrix);

        matrix[10] = z;
        t.set(matrix);
    }

    /**
     * Reads the matrix three times, once per getter.
     */
    public static void printPosition(Transform t) {
        PrintConsole.print("(" + getPositionX(t) + "," + getPositionY(t) + ","
                + getPositionZ(t) + ")");
    }

    public static float[] getPosition(Transform t) {
        float[] vector = {getPositionX(t), getPositionY(t), getPositionZ(t)};
        return vector;
    }

    public static float[] getVector(float x, float y, float z) {
        float[] vector = {x, y, z};
        return vector;
    }

    /**
     * Multiplies each element and casts back to short, truncating toward zero: 100 * 0.65 gives
     * 65, and 3 * 0.65 = 1.95 gives 1. Results outside the short range wrap instead of saturating.
     */
    public static short[] scaleArrayElements(short[] array, float scaleFactor) {
        short[] newArray = new short[array.length];
        for (int i = 0; i < array.length; i++) {
            newArray[i] =(short) (array[i] * scaleFactor);
        }

        return newArray;
    }
    
    /**
     * Treats the array as packed x, y, z triples; the length must be a multiple of 3, or the last
     * pass indexes past the end and throws.
     */
    public static short[] scaleArrayElements(short[] array, float scaleX, float scaleY, float scaleZ) {
        short[] newArray = new short[array.length];
        for (int i = 0; i < array.length; i+=3) {
        	newArray[i] = (short)(array[i] * scaleX);
            newArray[i+1] = (short)(array[i+1] * scaleY);
            newArray[i+2] = (short)(array[i+2] * scaleZ);
        }

        return newArray;
    }

    /**
     * Adds 255 times each offset to its axis, so x = 1 turns a stored 100 into 355. Like the
     * per-axis scale, it needs a length that is a multiple of 3 and truncates on the cast.
     */
    public static short[] translateArrayElements(short[] array, float x, float y, float z) {
        short[] newArray = new short[array.length];
        for (int i = 0; i < array.length; i+=3) {
        	newArray[i] =(short)(array[i] + (x*255));
            newArray[i+1] = (short)(array[i+1] + (y*255));
            newArray[i+2] = (short)(array[i+2] + (z*255));
        }

        return newArray;
    }

}
