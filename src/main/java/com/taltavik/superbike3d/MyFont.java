/*
 * Loads one bitmap per character from the /fonts resources into a shared table keyed by
 * one-character strings, then uses that table to measure and draw text as a row of glyph images.
 * The constructor must run before any static method, because all of them read the table and it is
 * only created there. Text is lowercased before lookup, and any character without an entry is
 * shown with the space glyph. Measuring and drawing both add a one-pixel gap after every glyph, so
 * a width from stringWidth matches what drawString covers.
 */
package com.taltavik.superbike3d;

import com.taltavik.game.Bitmap;
import com.taltavik.game.DictionaryKeyValue;
import com.taltavik.game.PrintConsole;

import javax.microedition.lcdui.Graphics;

class MyFont {

    /**
     * Shared glyph table mapping a one-character String to its Bitmap. It is null until a MyFont
     * is constructed, and each construction replaces it with a fresh table.
     */
    static DictionaryKeyValue myFonts;

    /**
     * Fills the glyph table with lowercase letters, digits and punctuation. There are no uppercase
     * entries because every lookup lowercases the text first.
     */
    MyFont() {
        try {
            myFonts = new DictionaryKeyValue();
            String path = "/fonts";
            myFonts.put(String.valueOf('a'), ImageSet.loadImage(path + "/a.png"));
            myFonts.put(String.valueOf('b'), ImageSet.loadImage(path + "/b.png"));
            myFonts.put(String.valueOf('c'), ImageSet.loadImage(path + "/c.png"));
            myFonts.put(String.valueOf('d'), ImageSet.loadImage(path + "/d.png"));
            myFonts.put(String.valueOf('e'), ImageSet.loadImage(path + "/e.png"));
            myFonts.put(String.valueOf('f'), ImageSet.loadImage(path + "/f.png"));
            myFonts.put(String.valueOf('g'), ImageSet.loadImage(path + "/g.png"));
            myFonts.put(String.valueOf('h'), ImageSet.loadImage(path + "/h.png"));
            myFonts.put(String.valueOf('i'), ImageSet.loadImage(path + "/i.png"));
            myFonts.put(String.valueOf('j'), ImageSet.loadImage(path + "/j.png"));
            myFonts.put(String.valueOf('k'), ImageSet.loadImage(path + "/k.png"));
            myFonts.put(String.valueOf('l'), ImageSet.loadImage(path + "/l.png"));
            myFonts.put(String.valueOf('m'), ImageSet.loadImage(path + "/m.png"));
            myFonts.put(String.valueOf('n'), ImageSet.loadImage(path + "/n.png"));
            myFonts.put(String.valueOf('o'), ImageSet.loadImage(path + "/o.png"));
            myFonts.put(String.valueOf('p'), ImageSet.loadImage(path + "/p.png"));
            myFonts.put(String.valueOf('q'), ImageSet.loadImage(path + "/q.png"));
            myFonts.put(String.valueOf('r'), ImageSet.loadImage(path + "/r.png"));
            myFonts.put(String.valueOf('s'), ImageSet.loadImage(path + "/s.png"));
            myFonts.put(String.valueOf('t'), ImageSet.loadImage(path + "/t.png"));
            myFonts.put(String.valueOf('u'), ImageSet.loadImage(path + "/u.png"));
            myFonts.put(String.valueOf('v'), ImageSet.loadImage(path + "/v.png"));
            myFonts.put(String.valueOf('w'), ImageSet.loadImage(path + "/w.png"));
            myFonts.put(String.valueOf('x'), ImageSet.loadImage(path + "/x.png"));
            myFonts.put(String.valueOf('y'), ImageSet.loadImage(path + "/y.png"));
            myFonts.put(String.valueOf('z'), ImageSet.loadImage(path + "/z.png"));

            myFonts.put(String.valueOf('1'), ImageSet.loadImage(path + "/1.png"));
            myFonts.put(String.valueOf('2'), ImageSet.loadImage(path + "/2.png"));
            myFonts.put(String.valueOf('3'), ImageSet.loadImage(path + "/3.png"));
            myFonts.put(String.valueOf('4'), ImageSet.loadImage(path + "/4.png"));
            myFonts.put(String.valueOf('5'), ImageSet.loadImage(path + "/5.png"));
            myFonts.put(String.valueOf('6'), ImageSet.loadImage(path + "/6.png"));
            myFonts.put(String.valueOf('7'), ImageSet.loadImage(path + "/7.png"));
            myFonts.put(String.valueOf('8'), ImageSet.loadImage(path + "/8.png"));
            myFonts.put(String.valueOf('9'), ImageSet.loadImage(path + "/9.png"));
            myFonts.put(String.valueOf('0'), ImageSet.loadImage(path + "/0.png"));

            myFonts.put(String.valueOf('!'), ImageSet.loadImage(path + "/!.png"));
            myFonts.put(String.valueOf('#'), ImageSet.loadImage(path + "/#.png"));
            myFonts.put(String.valueOf('$'), ImageSet.loadImage(path + "/$.png"));
            myFonts.put(String.valueOf('%'), ImageSet.loadImage(path + "/%.png"));
            myFonts.put(String.valueOf('&'), ImageSet.loadImage(path + "/&.png"));
            myFonts.put(String.valueOf('('), ImageSet.loadImage(path + "/(.png"));
            myFonts.put(String.valueOf(')'), ImageSet.loadImage(path + "/).png"));
            myFonts.put(String.valueOf('-'), ImageSet.loadImage(path + "/-.png"));
            myFonts.put(String.valueOf(';'), ImageSet.loadImage(path + "/;.png"));
            myFonts.put(String.valueOf('@'), ImageSet.loadImage(path + "/@.png"));
            myFonts.put(String.valueOf('_'), ImageSet.loadImage(path + "/_.png"));
            myFonts.put(String.valueOf('`'), ImageSet.loadImage(path + "/`.png"));
            myFonts.put(String.valueOf('~'), ImageSet.loadImage(path + "/~.png"));
            myFonts.put(String.valueOf('+'), ImageSet.loadImage(path + "/+.png"));
            myFonts.put(String.valueOf('='), ImageSet.loadImage(path + "/=.png"));
            // Characters from here on load from word-named files instead of files named after the
            // character, but each is still keyed by the character itself.
            myFonts.put(String.valueOf('\\'), ImageSet.loadImage(path + "/backslash.png"));
            myFonts.put(String.valueOf('^'), ImageSet.loadImage(path + "/carrot.png"));
            myFonts.put(String.valueOf(':'), ImageSet.loadImage(path + "/colon.png"));
            myFonts.put(String.valueOf('.'), ImageSet.loadImage(path + "/dot.png"));
            myFonts.put(String.valueOf('"'), ImageSet.loadImage(path + "/doublequotes.png"));
            myFonts.put(String.valueOf('>'), ImageSet.loadImage(path + "/greaterthan.png"));
            myFonts.put(String.valueOf('<'), ImageSet.loadImage(path + "/lessthan.png"));
            myFonts.put(String.valueOf('|'), ImageSet.loadImage(path + "/pipe.png"));
            myFonts.put(String.valueOf('?'), ImageSet.loadImage(path + "/qu.png"));
            myFonts.put(String.valueOf('\''), ImageSet.loadImage(path + "/singlequote.png"));
            myFonts.put(String.valueOf('/'), ImageSet.loadImage(path + "/slash.png"));
            myFonts.put(String.valueOf('*'), ImageSet.loadImage(path + "/star.png"));
            // The space entry has to be present, because getFontString and stringWidth use it in
            // place of every unknown character.
            myFonts.put(String.valueOf(' '), ImageSet.loadImage(path + "/space.png"));
            myFonts.put(String.valueOf(','), ImageSet.loadImage(path + "/,.png"));
            myFonts.put(String.valueOf('['), ImageSet.loadImage(path + "/[.png"));
            myFonts.put(String.valueOf(']'), ImageSet.loadImage(path + "/].png"));
            myFonts.put(String.valueOf('{'), ImageSet.loadImage(path + "/{.png"));
            myFonts.put(String.valueOf('}'), ImageSet.loadImage(path + "/}.png"));
        } catch (Exception e) {
            // A failed load is only logged, so the table keeps every glyph stored before the
            // failing line and lacks all the glyphs after it.
            PrintConsole.print("Error:asd834" + e);
        }
    }

    /**
     * Returns one Bitmap per character of msg, in order, so the array length equals msg.length();
     * an empty string gives an empty array.
     */
    public static Bitmap[] getFontString(String msg) {
        // Lowercasing lets "A" and "a" resolve to the same glyph, since the table only holds
        // lowercase keys.
        msg = msg.toLowerCase();
        Bitmap[] msgFont = new Bitmap[msg.length()];
        for (int i = 0; i < msg.length(); i++) {
            msgFont[i] = (Bitmap) myFonts.get(String.valueOf(msg.charAt(i)));
            // A character outside the table, such as an accented letter, falls back to the space
            // glyph, so the array has no null slots.
            if (msgFont[i] == null) {
                msgFont[i] = (Bitmap) myFonts.get(String.valueOf(' '));
            }
        }
        return msgFont;
    }

    /**
     * Sums each glyph's width plus one pixel of spacing, using the same lowercasing and space
     * fallback as getFontString. For "ab" with glyphs 5 and 6 pixels wide the result is 5 + 1 + 6
     * + 1 = 13; the trailing gap is included.
     */
    public static int stringWidth(String msg) {
        int width = 0;
        msg = msg.toLowerCase();
        for (int i = 0; i < msg.length(); i++) {
            Bitmap glyph = (Bitmap) myFonts.get(String.valueOf(msg.charAt(i)));
            if (glyph == null) {
                glyph = (Bitmap) myFonts.get(String.valueOf(' '));
            }
            width += glyph.getWidth();
            // One-pixel gap between glyphs, the same step drawString adds after each glyph, so the
            // measured width and the drawn width agree.
            width++;
        }
        return width;
    }

    /**
     * Line height is read from the '0' glyph, so it assumes every glyph shares that height. It
     * needs the table to hold '0'.
     */
    public static int stringHeight() {
        return ((Bitmap) myFonts.get(String.valueOf('0'))).getHeight();
    }

    /**
     * Draws glyphs left to right from (x, y), with y passed unchanged to ImageSet.draw. Callers
     * center text with x = center - stringWidth(msg) / 2, as ScoreCanvas does.
     */
    public static void drawString(String msg, Graphics g, int x, int y) {
        Bitmap[] msgFont = getFontString(msg);
        int counter = 0;
        for (int j = 0; j < msgFont.length; j++) {
            ImageSet.draw(g, msgFont[j], x + counter, y);
            // Advances the pen by the glyph width plus one pixel. For glyph widths 5 and 6
            // starting at x = 10, the second glyph lands at x = 16.
            counter += msgFont[j].getWidth();
            counter++;
        }
    }
}
