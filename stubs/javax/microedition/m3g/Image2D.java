// Stand-in for JSR-184 (M3G) Image2D: keeps its pixels (3 bytes a pixel for RGB, 4 for RGBA)
// and, when made from one, the LCDUI Image that Graphics3D.clear() draws.
package javax.microedition.m3g;

import javax.microedition.lcdui.Image;

public class Image2D {
    public static final int RGB = 99;
    public static final int RGBA = 100;

    final int width;
    final int height;
    final int bpp;
    final byte[] pixels;
    Image image;

    public Image2D(int format, int width, int height) {
        this.width = width;
        this.height = height;
        // Other formats count as 3 bytes; M3G's ALPHA and LUMINANCE use 1.
        this.bpp = format == RGBA ? 4 : 3;
        this.pixels = new byte[width * height * bpp];
    }

    public Image2D(int format, Object image) {
        this(format, ((Image) image).getWidth(), ((Image) image).getHeight());
        this.image = (Image) image;
        int[] argb = new int[width * height];
        this.image.getRGB(argb, 0, width, 0, 0, width, height);
        for (int i = 0; i < argb.length; i++) {
            pixels[i * bpp] = (byte) (argb[i] >> 16);
            pixels[i * bpp + 1] = (byte) (argb[i] >> 8);
            pixels[i * bpp + 2] = (byte) argb[i];
            if (bpp == 4) {
                pixels[i * bpp + 3] = (byte) (argb[i] >> 24);
            }
        }
    }

    /**
     * Writes even an Image2D made from an Image, which M3G refuses with IllegalStateException.
     */
    public void set(int x, int y, int width, int height, byte[] image) {
        if (x < 0 || y < 0 || width < 0 || height < 0 || x + width > this.width || y + height > this.height) {
            throw new IllegalArgumentException("region outside the image");
        }
        if (image.length < width * height * bpp) {
            throw new IllegalArgumentException("pixel array too short");
        }
        for (int row = 0; row < height; row++) {
            System.arraycopy(image, row * width * bpp, pixels, ((y + row) * this.width + x) * bpp, width * bpp);
        }
    }
}
