/*
 * Builds a lookup from single characters to glyph bitmaps loaded from the /fonts_big resources,
 * then draws and measures text with it. The constructor fills the shared static dictionary, so it
 * must run before any static method is used; until then myFonts is null and every lookup throws.
 * Text is lowercased before lookup, and characters with no glyph use the space glyph. Glyphs are
 * laid out left to right with a one-pixel gap, the same spacing stringWidth adds up, so measured
 * and drawn widths agree.
 */
package com.taltavik.superbike3d;

import com.taltavik.game.Bitmap;
import com.taltavik.game.DictionaryKeyValue;
import com.taltavik.game.PrintConsole;

import javax.microedition.lcdui.Graphics;

class FontsBig {
    /**
     * Keyed by one-character strings. It is static, so each construction replaces the map for
     * every caller.
     */
    static DictionaryKeyValue myFonts;

    FontsBig() {
        // If any image fails to load, loading stops there: characters already put stay mapped,
        // later ones are never added, and the error is only printed, so the object is still built.
        try {
            myFonts = new DictionaryKeyValue();
            String folderName = "/fonts_big";
            // Every key is lowercase; that works because each reader lowercases its input before
            // lookup.
            myFonts.put(String.valueOf('a'), ImageSet.loadImage(folderName + "/a.png"));
            myFonts.put(String.valueOf('b'), ImageSet.loadImage(folderName + "/b.png"));
            myFonts.put(String.valueOf('c'), ImageSet.loadImage(folderName + "/c.png"));
            myFonts.put(String.valueOf('d'), ImageSet.loadImage(folderName + "/d.png"));
            myFonts.put(String.valueOf('e'), ImageSet.loadImage(folderName + "/e.png"));
            myFonts.put(String.valueOf('f'), ImageSet.loadImage(folderName + "/f.png"));
            myFonts.put(String.valueOf('g'), ImageSet.loadImage(folderName + "/g.png"));
            myFonts.put(String.valueOf('h'), ImageSet.loadImage(folderName + "/h.png"));
            myFonts.put(String.valueOf('i'), ImageSet.loadImage(folderName + "/i.png"));
            myFonts.put(String.valueOf('j'), ImageSet.loadImage(folderName + "/j.png"));
            myFonts.put(String.valueOf('k'), ImageSet.loadImage(folderName + "/k.png"));
            myFonts.put(String.valueOf('l'), ImageSet.loadImage(folderName + "/l.png"));
            myFonts.put(String.valueOf('m'), ImageSet.loadImage(folderName + "/m.png"));
            myFonts.put(String.valueOf('n'), ImageSet.loadImage(folderName + "/n.png"));
            myFonts.put(String.valueOf('o'), ImageSet.loadImage(folderName + "/o.png"));
            myFonts.put(String.valueOf('p'), ImageSet.loadImage(folderName + "/p.png"));
            myFonts.put(String.valueOf('q'), ImageSet.loadImage(folderName + "/q.png"));
            myFonts.put(String.valueOf('r'), ImageSet.loadImage(folderName + "/r.png"));
            myFonts.put(String.valueOf('s'), ImageSet.loadImage(folderName + "/s.png"));
            myFonts.put(String.valueOf('t'), ImageSet.loadImage(folderName + "/t.png"));
            myFonts.put(String.valueOf('u'), ImageSet.loadImage(folderName + "/u.png"));
            myFonts.put(String.valueOf('v'), ImageSet.loadImage(folderName + "/v.png"));
            myFonts.put(String.valueOf('w'), ImageSet.loadImage(folderName + "/w.png"));
            myFonts.put(String.valueOf('x'), ImageSet.loadImage(folderName + "/x.png"));
            myFonts.put(String.valueOf('y'), ImageSet.loadImage(folderName + "/y.png"));
            myFonts.put(String.valueOf('z'), ImageSet.loadImage(folderName + "/z.png"));
            myFonts.put(String.valueOf('1'), ImageSet.loadImage(folderName + "/1.png"));
            myFonts.put(String.valueOf('2'), ImageSet.loadImage(folderName + "/2.png"));
            myFonts.put(String.valueOf('3'), ImageSet.loadImage(folderName + "/3.png"));
            myFonts.put(String.valueOf('4'), ImageSet.loadImage(folderName + "/4.png"));
            myFonts.put(String.valueOf('5'), ImageSet.loadImage(folderName + "/5.png"));
            myFonts.put(String.valueOf('6'), ImageSet.loadImage(folderName + "/6.png"));
            myFonts.put(String.valueOf('7'), ImageSet.loadImage(folderName + "/7.png"));
            myFonts.put(String.valueOf('8'), ImageSet.loadImage(folderName + "/8.png"));
            myFonts.put(String.valueOf('9'), ImageSet.loadImage(folderName + "/9.png"));
            myFonts.put(String.valueOf('0'), ImageSet.loadImage(folderName + "/0.png"));
            myFonts.put(String.valueOf('!'), ImageSet.loadImage(folderName + "/!.png"));
            myFonts.put(String.valueOf('#'), ImageSet.loadImage(folderName + "/#.png"));
            myFonts.put(String.valueOf('$'), ImageSet.loadImage(folderName + "/$.png"));
            myFonts.put(String.valueOf('%'), ImageSet.loadImage(folderName + "/%.png"));
            myFonts.put(String.valueOf('&'), ImageSet.loadImage(folderName + "/&.png"));
            myFonts.put(String.valueOf('('), ImageSet.loadImage(folderName + "/(.png"));
            myFonts.put(String.valueOf(')'), ImageSet.loadImage(folderName + "/).png"));
            myFonts.put(String.valueOf('-'), ImageSet.loadImage(folderName + "/-.png"));
            myFonts.put(String.valueOf(';'), ImageSet.loadImage(folderName + "/;.png"));
            myFonts.put(String.valueOf('@'), ImageSet.loadImage(folderName + "/@.png"));
            myFonts.put(String.valueOf('_'), ImageSet.loadImage(folderName + "/_.png"));
            myFonts.put(String.valueOf('`'), ImageSet.loadImage(folderName + "/`.png"));
            myFonts.put(String.valueOf('~'), ImageSet.loadImage(folderName + "/~.png"));
            myFonts.put(String.valueOf('+'), ImageSet.loadImage(folderName + "/+.png"));
            myFonts.put(String.valueOf('='), ImageSet.loadImage(folderName + "/=.png"));
            // From here on the glyphs load from files named by words rather than by the character
            // itself.
            myFonts.put(String.valueOf('\\'), ImageSet.loadImage(folderName + "/backslash.png"));
            myFonts.put(String.valueOf('^'), ImageSet.loadImage(folderName + "/carrot.png"));
            myFonts.put(String.valueOf(':'), ImageSet.loadImage(folderName + "/colon.png"));
            myFonts.put(String.valueOf('.'), ImageSet.loadImage(folderName + "/dot.png"));
            myFonts.put(String.valueOf('"'), ImageSet.loadImage(folderName + "/doublequotes.png"));
            myFonts.put(String.valueOf('>'), ImageSet.loadImage(folderName + "/greaterthan.png"));
            myFonts.put(String.valueOf('<'), ImageSet.loadImage(folderName + "/lessthan.png"));
            myFonts.put(String.valueOf('|'), ImageSet.loadImage(folderName + "/pipe.png"));
            myFonts.put(String.valueOf('?'), ImageSet.loadImage(folderName + "/qu.png"));
            myFonts.put(String.valueOf('\''), ImageSet.loadImage(folderName + "/singlequote.png"));
            myFonts.put(String.valueOf('/'), ImageSet.loadImage(folderName + "/slash.png"));
            myFonts.put(String.valueOf('*'), ImageSet.loadImage(folderName + "/star.png"));
            // The space glyph is the fallback for every character without a glyph, so if it is
            // missing, those lookups give null.
            myFonts.put(String.valueOf(' '), ImageSet.loadImage(folderName + "/space.png"));
            myFonts.put(String.valueOf(','), ImageSet.loadImage(folderName + "/,.png"));
        } catch (Exception e) {
            PrintConsole.print("Error:asd834" + e);
        }
    }

    /**
     * Returns one bitmap per character, in the same order and length as str; for example "Ab?"
     * gives the glyphs for 'a', 'b' and '?'. A null str throws at toLowerCase.
     */
    public static Bitmap[] getFontString(String str) {
        // Lowercasing lets uppercase input find the lowercase keys.
        str = str.toLowerCase();
        Bitmap[] result = new Bitmap[str.length()];
        for (int i = 0; i < str.length(); i++) {
            result[i] = (Bitmap) myFonts.get(String.valueOf(str.charAt(i)));
            // characters without a glyph are drawn as a space
            if (result[i] == null) {
                result[i] = (Bitmap) myFonts.get(String.valueOf(' '));
            }
        }
        return result;
    }

    /**
     * Adds each glyph's width plus one pixel. For example, glyphs 8 and 6 wide give 8+1+6+1 = 16,
     * which includes a gap after the last glyph. An empty string gives 0.
     */
    public static int stringWidth(String str) {
        str = str.toLowerCase();
        int length = 0;
        for (int i = 0; i < str.length(); i++) {
            Bitmap bitmap = (Bitmap) myFonts.get(String.valueOf(str.charAt(i)));
            // Uses the same space fallback as getFontString, so the measured glyphs are the ones
            // that get drawn.
            if (bitmap == null) {
                bitmap = (Bitmap) myFonts.get(String.valueOf(' '));
            }
            length += bitmap.getWidth();
            // one pixel gap after each glyph
            length++;
        }
        return length;
    }

    /**
     * Line height is taken from the '0' glyph alone, so this throws if that image failed to load.
     */
    public static int stringHeight() {
        return ((Bitmap) myFonts.get(String.valueOf('0'))).getHeight();
    }

    /**
     * Each glyph is drawn at the same y, with x moved right by the widths of the glyphs before it
     * plus one pixel each. For example, widths 8 and 6 put the second glyph at x+9.
     */
    public static void drawString(String str, Graphics target, int x, int y) {
        Bitmap[] msgFont = getFontString(str);
        int space = 0;
        for (int j = 0; j < msgFont.length; j++) {
            ImageSet.draw(target, msgFont[j], x + space, y);
            // This advance must match the sum in stringWidth, or text placed using its measured
            // width would be off.
            space += msgFont[j].getWidth();
            space++;
        }
    }
}
