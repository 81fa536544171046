/*
 * Wraps an lcdui Image and provides static drawing and pixel helpers: solid fills, strings,
 * word-wrapped text, RGB extraction, layering and per-channel multiplication. The path constructor
 * normalises the resource path and, when applyShadow is set, multiplies the loaded image by the
 * static shadow bitmap. drawMultilineString and getMultilineStringHeight both use the same bold
 * large system font and wrap(). The measured height therefore always matches the box that is
 * drawn.
 */
package com.taltavik.game;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Bitmap{

	/**
	 * When true, every path-loaded bitmap is multiplied by shadow, which must be set and have at
	 * least as many pixels.
	 */
	public static boolean applyShadow = false;
	public static Bitmap shadow = null;

	public Image image;

	public Bitmap(){}

	/**
	 * A name like "yes" becomes "/yes.png". On failure the error is logged and image stays null.
	 */
	public Bitmap(String path) {
		if (!path.endsWith(".png"))
			path = path + ".png";
		if (!path.startsWith("/"))
			path = "/" + path;
		try {
			image = Image.createImage(path);
			if(applyShadow)
			image = multiplyBitmaps(this,shadow).image;

		} catch (Exception e) {
			PrintConsole.print("Error:platform:Bitmap:constructor:"+path + ":" + e);
		}
	}

	public Bitmap(Image image){
		this.image = image;
	}

	public int getWidth(){
		return image.getWidth();
	}


	public int getHeight(){
		return image.getHeight();
	}



	public void getRGB(int[] rgbData,
										int offset,
										int scanlength,
										int x,
										int y,
										int width,
										int height){
		image.getRGB(rgbData, offset, scanlength, x, y, width, height);
	}



	public static Bitmap createRGBImage(int[] rgb,
									int width,
									int height,
									boolean processAlpha) {

		Bitmap bitmap = new Bitmap();

		bitmap.image= Image.createRGBImage(rgb, width, height,processAlpha);
		return bitmap;

	}


	public static void drawBitmap(Graphics target,Bitmap bitmap, int x, int y){

		// Anchor 0 is treated by MIDP as top-left.
		target.drawImage(bitmap.image, x, y, 0);

	}

	public static void drawBitmap(Graphics target,Image image, int x, int y){

		target.drawImage(image, x, y, 0);

	}

    /**
     * One ARGB int per pixel, row by row; the scan length equals the width.
     */
    public static int[] getRGB(Bitmap bitmap) {
        int[] data = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.image.getRGB(data, 0, bitmap.getWidth(),
                            0, 0,
                            bitmap.getWidth(),
                            bitmap.getHeight());
        return data;
    }

	/**
	 * Three bytes per pixel with alpha dropped, e.g. 0xFF102030 gives 0x10, 0x20, 0x30.
	 */
	public static byte[] getRGB_byte(Bitmap bitmap) {
        int[] array = getRGB(bitmap);
		byte[] b = new byte[array.length*3];
		int k=0;
     	for(int i=0;i<array.length;i++){
			b[k++]=(byte)((array[i]>>16)&0xff);
			b[k++]=(byte)((array[i]>>8)&0xff);
			b[k++]=(byte)(array[i]&0xff);
		}

		return b;
    }

	public static void fillColor(Graphics graphics, int x, int y, int width, int height,int r,int g,int b) {

		graphics.setColor(r, g, b);
		graphics.fillRect(x,y,width,height);

	}

	public static void drawString(Graphics graphics, String str, int x, int y, int r, int g, int b) {

		graphics.setColor(r, g, b);
		graphics.drawString(str,x,y,0);

	}

	public static int getStringWidth(String str){
		Font font = Font.getDefaultFont();
		return font.stringWidth(str);
	}

	/**
	 * Fills a (190,0,0) box of the wrapped height, draws each line in (234,255,0), and underlines
	 * it at its bottom to the width of the trimmed line. Returns the y just below the last line.
	 */
	public static int drawMultilineString(Graphics graphics, String str, int x, int y,int width) {


		fillColor(graphics, x,y,width,getMultilineStringHeight(str,width),190,0,0);

		graphics.setColor(234,255,0);

		Font font = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_LARGE);

		graphics.setFont(font);

		Vector lines = wrap(str, font, width);
		for (int i = 0; i < lines.size(); i++) {
			int liney = y + i*font.getHeight();
			graphics.drawString((String)lines.elementAt(i),x,liney,0);

			graphics.drawLine(x, (liney + font.getHeight()),x + font.stringWidth(((String)lines.elementAt(i)).trim()), (liney + font.getHeight()));
		}
		return y + lines.size()*font.getHeight();
	}

	/**
	 * Same layout in (255,255,255), without the box or underlines.
	 */
	public static int drawPlainMultilineString(Graphics graphics, String str, int x, int y,int width) {


		graphics.setColor(255,255,255);

		Font font = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_LARGE);

		graphics.setFont(font);

		Vector lines = wrap(str, font, width);
		for (int i = 0; i < lines.size(); i++) {
			int liney = y + i*font.getHeight();
			graphics.drawString((String)lines.elementAt(i),x,liney,0);
		}
		return y + lines.size()*font.getHeight();
	}


	/**
	 * Line count times font height, e.g. 3 lines of a 20-pixel font give 60. An empty string still
	 * wraps to one empty line.
	 */
	public static int getMultilineStringHeight(String str,int width){
		Font font = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_LARGE);
		Vector lines = wrap(str, font, width);
		return lines.size()*font.getHeight();
	}

	// Splits text at spaces into lines no wider than width; the rest of the text forms the last line
	static Vector wrap(String text, Font font, int width) {
		Vector result = new Vector();
		if (text == null)
			return result;
		boolean hasMore = true;
		int current = 0;
		int lineBreak = -1;
		int nextSpace = -1;
		// lineBreak holds the last space that still fits and nextSpace the candidate. Fitting
		// segments continue, and overflow emits current through lineBreak, trailing space
		// included. For "ab cd", where only "ab" fits, the result is "ab " then "cd".
		while (hasMore) {
			lineBreak = nextSpace;
			if (lineBreak == text.length()-1) {
				hasMore = false;
			} else {
				nextSpace = text.indexOf(' ', lineBreak+1);
				if (nextSpace == -1)
					nextSpace = text.length()-1;
				// The measured width excludes the character at nextSpace, which is either a space
				// or, at the end of the text, the last character.
				int linewidth = font.substringWidth(text, current, nextSpace-current);
				if (linewidth <= width)
					continue;
			}
			String line = text.substring(current, lineBreak+1);
			result.addElement(line);
			current = lineBreak + 1;
		}
		return result;
	}

	/**
	 * A mutable MIDP image starts white, so transparent pixels of bitmap1 come out white. bitmap2
	 * is clipped to bitmap1's size.
	 */
	public static Bitmap combineBitmaps(Bitmap bitmap1,Bitmap bitmap2){

		Image resultImage = Image.createImage(bitmap1.getWidth(),bitmap1.getHeight());

		Graphics graphics = resultImage.getGraphics();

		drawBitmap(graphics,bitmap1,0,0);
		drawBitmap(graphics,bitmap2,0,0);

		return new Bitmap(resultImage);

	}

	/**
	 * Each channel becomes c1*c2/255, e.g. 200 and 128 give 100, and bitmap1's alpha is kept.
	 * Pixels pair up by flat index, so the widths must match for rows to align.
	 */
	public static Bitmap multiplyBitmaps(Bitmap bitmap1,Bitmap bitmap2){

		int r,g,b;

		int[] rgb_b1 = Bitmap.getRGB(bitmap1);
		int[] rgb_b2 = Bitmap.getRGB(bitmap2);

		int[] rgb_multiplied = new int[rgb_b1.length];

		for (int i = 0; i < rgb_b1.length; i++) {
			int rgbValue = rgb_b1[i];
			// The shift sign-extends, so alpha 0xFF becomes -1. Shifting -1 left by 24 restores
			// 0xFF000000, which keeps the round trip exact.
			int alphaValue = (rgbValue & 0xff000000) >> 24;
			int r_b1 = (rgbValue & 0x00ff0000) >> 16;
			int g_b1 = (rgbValue & 0x0000ff00) >> 8;
			int b_b1 = rgbValue & 0x000000ff;
		rgbValue = rgb_b2[i];
			int r_b2 = (rgbValue & 0x00ff0000) >> 16;
			int g_b2 = (rgbValue & 0x0000ff00) >> 8;
			int b_b2 = rgbValue & 0x000000ff;

			r_b1 = r_b1 * r_b2/255;
			g_b1 = g_b1 * g_b2/255;
			b_b1 = b_b1 * b_b2/255;
			r = r_b1;
			g = g_b1;
			b = b_b1;

				r = Math.min(Math.max(0, r), 255);
				g = Math.min(Math.max(0, g), 255);
				b = Math.min(Math.max(0, b), 255);
				rgbValue = (alphaValue << 24) + (r << 16) + (g << 8) + b;
				rgb_multiplied[i] = rgbValue;

		}

		return new Bitmap(Image.createRGBImage(rgb_multiplied,bitmap1.getWidth(),bitmap1.getHeight(),true));
	}

}
