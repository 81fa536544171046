/*
 * Static helpers for growing arrays, loading resources and measuring model bounds. The loaders
 * pass straight through to LoadResources, and getDimensions combines the six min/max scans to turn
 * a packed vertex array into a scaled size.
 */
package com.taltavik.superbike3d;

import com.taltavik.game.Bitmap;
import com.taltavik.game.LoadResources;

public final class Tools {
    
    /**
     * Copies the old contents into a new array with expandBy extra slots, left at zero or null.
     * Any negative expandBy throws, either from the allocation or from arraycopy.
     */
    public static final int[] expandArray(int[] oldArray, int expandBy) {
        int[] newArray = new int[oldArray.length+expandBy];
        System.arraycopy(oldArray, 0, newArray, 0, oldArray.length);
        return newArray;
    }
    
    /**
     * Only row references are copied, so the new outer array shares its inner arrays with the old
     * one.
     */
    public static final Bitmap[][] expandArray(Bitmap[][] oldArray, int expandBy) {
        Bitmap[][] newArray = new Bitmap[oldArray.length+expandBy][];
        System.arraycopy(oldArray, 0, newArray, 0, oldArray.length);
        return newArray;
    }
    
    public static final Bitmap[] expandArray(Bitmap[] oldArray, int expandBy) {
        Bitmap[] newArray = new Bitmap[oldArray.length+expandBy];
        System.arraycopy(oldArray, 0, newArray, 0, oldArray.length);
        return newArray;
    }
    
    public static short[] loadArrayFromFile(String filePath, int arrayLength) {
        return LoadResources.loadArrayFromFile(filePath, arrayLength);
    }

    public static byte[] loadArrayFromFile_returnByte(String filePath, int arrayLength) {        
        return LoadResources.loadArrayFromFile_returnByte(filePath, arrayLength);
    }
    
    public static int[] loadArrayFromFile_returnInt(String filePath, int arrayLength) {
        return LoadResources.loadArrayFromFile_returnInt(filePath, arrayLength);
    }
    
    public static short[] loadArrayFromFile(String filePath) {
        return LoadResources.loadArrayFromFile(filePath);
    }

    public static byte[] loadArrayFromFile_returnByte(String filePath) {
        return LoadResources.loadArrayFromFile_returnByte(filePath);
    }

    public static int[] loadArrayFromFile_returnInt(String filePath) {
        return LoadResources.loadArrayFromFile_returnInt(filePath);
    }
    
    /**
     * The array holds packed x, y, z triples, and each scan starts at the first value for its axis
     * and steps by 3. An empty array throws.
     */
    public static short maxX(short[] array) {
        short maxValue = array[0];
        for(int i=3;i<array.length;i+=3) {
            if (array[i] > maxValue) {
                maxValue = array[i];
            }
        }
        return maxValue;
    }

    public static short minX(short[] array) {
        short minValue = array[0];
        for(int i=3;i<array.length;i+=3) {
            if (array[i] < minValue) {
                minValue = array[i];
            }
        }
        return minValue;
    }

    public static short maxY(short[] array) {
        short maxValue = array[1];
        for(int i=4;i<array.length;i+=3) {
            if (array[i] > maxValue) {
                maxValue = array[i];
            }
        }
        return maxValue;
    }

    public static short minY(short[] array) {
        short minValue = array[1];
        for(int i=4;i<array.length;i+=3) {
            if (array[i] < minValue) {
                minValue = array[i];
            }
        }
        return minValue;
    }

    public static short maxZ(short[] array) {
        short maxValue = array[2];
        for(int i=5;i<array.length;i+=3) {
            if (array[i] > maxValue) {
                maxValue = array[i];
            }
        }
        return maxValue;
    }

    public static short minZ(short[] array) {
        short minValue = array[2];
        for(int i=5;i<array.length;i+=3) {
            if (array[i] < minValue) {
                minValue = array[i];
            }
        }
        return minValue;
    }

    /**
     * Each extent is the coordinate range divided by 128, then cut to 85% on X and 80% on Y.
     * Example: X from -64 to 64 gives 128/128 = 1.0, stored as 0.85. Subtracting shorts yields an
     * int, so ranges do not wrap.
     */
    public static float[] getDimensions(short[] array) {
        float[] dimensions = new float[3];
        dimensions[0] = (maxX(array)-minX(array))/128.0f;
        dimensions[1] = (maxY(array)-minY(array))/128.0f;
        dimensions[2] = (maxZ(array)-minZ(array))/128.0f;
        dimensions[0] *= 0.85f;
        // The compound assignment narrows the double product back to float.
        dimensions[1] *= 0.8;
        dimensions[2] *= 1.0f;
        return dimensions;
    }
}
