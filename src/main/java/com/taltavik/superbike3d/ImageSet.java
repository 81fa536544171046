package com.taltavik.superbike3d;

import com.taltavik.game.Bitmap;
import com.taltavik.game.PrintConsole;

import javax.microedition.lcdui.Graphics;

public class ImageSet {

    Bitmap[][] stateFrames;
    int totalStates;
    int[] stateAnimTime;

    public ImageSet(int numStates) {
        this.stateAnimTime = new int[numStates];
        this.stateFrames = new Bitmap[numStates][];

    }

    /**
     * Fills slots in call order; calling this more than numStates times throws
     * ArrayIndexOutOfBoundsException.
     */
    public final void addState(Bitmap[] aImage, int animTime) {
        int state = totalStates++;
        stateAnimTime[state] = animTime;
        stateFrames[state] = aImage;
    }


    public static final void draw(Graphics aGraphics, Bitmap aImage, int aX, int aY) {

        Bitmap.drawBitmap(aGraphics, aImage, aX, aY);

    }

    public static final Bitmap loadClippedImage(String aFileName, int aX, int aY, int aW, int aH) {

        // load the image
        Bitmap loadedImage = ImageSet.loadImage(aFileName);

        // now extract a sub region
        return getImageRegion(loadedImage, aX, aY, aW, aH);

    }

    public static final Bitmap loadClippedImage(String aFileName, int aX, int aY) {

        // load the image
        Bitmap loadedImage = ImageSet.loadImage(aFileName);
        // A zero offset returns the loaded image directly instead of copying its pixels.
        if (aX == 0 && aY == 0) {
            return loadedImage;
        }
        // now extract the sub region from the offset to the image's far edges
        return getImageRegion(loadedImage, aX, aY, loadedImage.getWidth() - aX, loadedImage.getHeight() - aY);

    }

    public static final Bitmap getImageRegion(Bitmap aImage, int aX, int aY, int aW, int aH) {

        // One int per pixel with scanline length aW, so the buffer holds exactly aW by aH pixels.
        int[] pixels = new int[aW * aH];

        aImage.getRGB(pixels, 0, aW, aX, aY, aW, aH);

        // warn when the region exceeds the image bounds
        if ((aX + aW) > aImage.getWidth() || (aY + aH) > aImage.getHeight()) {

            PrintConsole.print("Warning: attempting extract using (" + aX + "," + aY + "," + aW + "," + aH + ") when image is " + "(" + aImage.getWidth() + "," + aImage.getHeight() + ")");

        }

        return Bitmap.createRGBImage(pixels, aW, aH, true);


    }

    /**
     * Use this if the data in the image is arranged in a grid - pass in an image and extract out columns/rows from it
     */
    public static final Bitmap[] extractFrames(Bitmap aImage, int aStartX, int aStartY, int aColumns, int aRows, int aW, int aH) {

        // Frames are stored row by row. With 3 columns and 2 rows, frame index 4 is column 1, row
        // 1, taken at (aStartX + aW, aStartY + aH).
        Bitmap[] res = new Bitmap[aColumns * aRows];
        int pos = 0;
        for (int y = 0; y < aRows; y++) {
            for (int x = 0; x < aColumns; x++) {
                res[pos++] = getImageRegion(aImage, (aStartX + (x * aW)), (aStartY + (y * aH)), aW, aH);


            }

        }

        return res;
    }


    public static final Bitmap loadImage(String fname) {
        return new Bitmap(fname);
           
    }


}
