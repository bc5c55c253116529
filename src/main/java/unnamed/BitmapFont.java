/*
 * Renders text from one glyph sheet image, using a comma-separated metrics resource that gives
 * each glyph's position and size on the sheet. The constructor loads the metrics, derives the line
 * height and fills the shared punctuation table. drawText and measureWidth map characters to glyph
 * indices the same way: A–Z are 0–25, a–z are 26–51, 0–9 are 52–61, and listed punctuation starts
 * at 62, while a space only advances the pen. wrapText uses measureWidth to split a string into
 * lines that fit a pixel width, and drawLines draws such a list one line at a time through
 * drawText.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont implements Updatable {
    /**
     * Maps each punctuation character to its position after the alphanumeric glyphs, so 62 is
     * added to the stored value. It is static, so every instance shares it, and each construction
     * puts the same entries again. A character not in the table yields null, and the
     * cast-and-unbox in drawText or measureWidth then throws.
     */
    private static Hashtable charIndex = new Hashtable();
    private int spaceWidth = 4;
    private Image glyphSheet;
    /**
     * Per-glyph metrics indexed by glyph number: the glyph's left and top edges within glyphSheet,
     * then its cell width and height.
     */
    private int[] offsetX;
    private int[] offsetY;
    private int[] glyphWidths;
    private int[] glyphHeights;
    /**
     * Height of the tallest glyph, used by drawText for BOTTOM and VCENTER alignment.
     */
    private int lineHeight;

    public BitmapFont(final Image glyphSheet, final String metricsPath, final int flags) {
        this.glyphSheet = glyphSheet;
        this.loadMetrics(metricsPath);
        // loadMetrics must have filled glyphHeights with at least one value; an empty metrics
        // file, or one that failed to load, makes this read throw.
        this.lineHeight = this.glyphHeights[0];
        for (int i = 1; i < this.glyphHeights.length; i++) {
            if (this.glyphHeights[i] > this.lineHeight) {
                this.lineHeight = this.glyphHeights[i];
            }
        }
        this.spaceWidth = 6;
        charIndex.put(new Character('!'), new Integer(0));
        charIndex.put(new Character('@'), new Integer(1));
        charIndex.put(new Character('#'), new Integer(2));
        charIndex.put(new Character('$'), new Integer(3));
        charIndex.put(new Character('%'), new Integer(4));
        charIndex.put(new Character('^'), new Integer(5));
        charIndex.put(new Character('&'), new Integer(6));
        charIndex.put(new Character('*'), new Integer(7));
        charIndex.put(new Character('('), new Integer(8));
        charIndex.put(new Character(')'), new Integer(9));
        charIndex.put(new Character('_'), new Integer(10));
        charIndex.put(new Character('-'), new Integer(11));
        charIndex.put(new Character('+'), new Integer(12));
        charIndex.put(new Character('='), new Integer(13));
        charIndex.put(new Character('?'), new Integer(14));
        charIndex.put(new Character('.'), new Integer(15));
        charIndex.put(new Character('>'), new Integer(16));
        charIndex.put(new Character('<'), new Integer(17));
        charIndex.put(new Character(','), new Integer(18));
        charIndex.put(new Character(';'), new Integer(19));
        charIndex.put(new Character(':'), new Integer(20));
        charIndex.put(new Character('\''), new Integer(21));
        charIndex.put(new Character('\"'), new Integer(22));
        charIndex.put(new Character('['), new Integer(23));
        charIndex.put(new Character(']'), new Integer(24));
        charIndex.put(new Character('`'), new Integer(25));
        charIndex.put(new Character('~'), new Integer(26));
        // Index 27 becomes glyph 89, so every listed character needs at least 90 entries in each
        // metrics block before it can be drawn.
        charIndex.put(new Character('\u00a9'), new Integer(27));
    }

    /**
     * Reads the whole resource as one char per byte, then collects each integer that is followed
     * by a comma. A newline discards any digits gathered since the last comma, so a value at the
     * end of a line counts only if a comma follows it. On any exception it prints the error and
     * returns, so arrays not yet assigned stay null.
     */
    private void loadMetrics(final String path) {
        try {
            final InputStream inputStream = this.getClass().getResourceAsStream(path);
            final DataInputStream dataInputStream = new DataInputStream(inputStream);
            final StringBuffer contents = new StringBuffer();
            int read = 0;
            while ((read = dataInputStream.read()) != -1) {
                contents.append((char) read);
            }
            dataInputStream.close();
            final Vector vector = new Vector();
            final StringBuffer token = new StringBuffer();
            for (int i = 0; i < contents.length(); i = i + 1) {
                final char ch;
                if ((ch = contents.charAt(i)) == ',') {
                    vector.addElement(new Integer(Integer.valueOf(token.toString()).intValue()));
                    token.setLength(0);
                } else if (ch == '\n') {
                    token.setLength(0);
                } else {
                    token.append(ch);
                }
            }
            // Four consecutive blocks: x offsets, y offsets, widths, heights
            final int count = vector.size() / 4;
            // Example: the text 0,8,\n0,0,\n5,6,\n9,9, gives eight values and count 2, so offsetX
            // is {0,8}, offsetY {0,0}, glyphWidths {5,6} and glyphHeights {9,9}. Values beyond a
            // multiple of four are ignored.
            this.offsetX = new int[count];
            this.offsetY = new int[count];
            this.glyphWidths = new int[count];
            this.glyphHeights = new int[count];
            for (int j = 0; j < count; j++) {
                offsetX[j] = ((Integer) vector.elementAt(j)).intValue();
                offsetY[j] = ((Integer) vector.elementAt(count + j)).intValue();
                glyphWidths[j] = ((Integer) vector.elementAt((count << 1) + j)).intValue();
                glyphHeights[j] = ((Integer) vector.elementAt(count * 3 + j)).intValue();
            }
        } catch (Exception e) {
            System.out.println("Exception in initInfo() = " + e);
        }
    }

    /**
     * align uses the Graphics anchor bits. TOP (0x10) keeps y as the top edge; without it, BOTTOM
     * (0x20) raises y by lineHeight and VCENTER (0x2) raises it by half. LEFT (0x4) keeps x as the
     * left edge; without it, RIGHT (0x8) shifts x left by the measured width and HCENTER (0x1) by
     * half of it. With no bit set on an axis, the text is placed top-left. Example: HCENTER at x
     * 120 for a 40-pixel string starts at x 100.
     */
    public final void drawText(final Graphics graphics, final String text, int x, int y, final int align) {
        if ((align & 0x10) == 0x0) {
            if ((align & 0x20) != 0x0) {
                y -= this.lineHeight;
            } else if ((align & 0x2) != 0x0) {
                y -= this.lineHeight >> 1;
            }
        }
        if ((align & 0x4) == 0x0) {
            if ((align & 0x8) != 0x0) {
                x -= this.measureWidth(text);
            } else if ((align & 0x1) != 0x0) {
                x -= this.measureWidth(text) >> 1;
            }
        }
        // The clip is saved here because each glyph replaces it with its own cell; it is put back
        // after the loop.
        final int clipX = graphics.getClipX();
        final int clipY = graphics.getClipY();
        final int clipWidth = graphics.getClipWidth();
        final int clipHeight = graphics.getClipHeight();
        for (int i = 0; i < text.length(); i++) {
            final char ch;
            if ((ch = text.charAt(i)) >= 'A' && ch <= 'Z') {
                // Example: 'C' is glyph 2. With offsetX[2] at 20 and the pen at x 100, the sheet
                // is drawn at x 80, so the glyph's column lands at 100 and the clip hides the rest
                // of the sheet. Anchor 0x14 is TOP|LEFT.
                final int glyph = ch - 65;
                final int glyphTop;
                glyphTop = this.offsetY[glyph];
                graphics.setClip(x, y, this.glyphWidths[glyph], this.glyphHeights[glyph]);
                graphics.drawImage(this.glyphSheet, x - this.offsetX[glyph], y - glyphTop, 0x14);
                x += this.glyphWidths[glyph];
            } else if (ch >= 'a' && ch <= 'z') {
                final int glyph = 26 + (ch - 97);
                final int glyphTop = this.offsetY[glyph];
                graphics.setClip(x, y, this.glyphWidths[glyph], this.glyphHeights[glyph]);
                graphics.drawImage(this.glyphSheet, x - this.offsetX[glyph], y - glyphTop, 0x14);
                x += this.glyphWidths[glyph];
            } else if (ch >= '0' && ch <= '9') {
                final int glyph = 52 + (ch - 48);
                final int glyphTop = this.offsetY[glyph];
                graphics.setClip(x, y, this.glyphWidths[glyph], this.glyphHeights[glyph]);
                graphics.drawImage(this.glyphSheet, x - this.offsetX[glyph], y - glyphTop, 0x14);
                x += this.glyphWidths[glyph];
            } else if (ch == ' ') {
                x += this.spaceWidth;
            } else {
                // Characters other than letters, digits and space are looked up in charIndex and
                // placed after the 62 alphanumeric glyphs.
                final int glyph = 62 + ((Integer) charIndex.get(new Character(ch))).intValue();
                final int glyphTop = this.offsetY[glyph];
                graphics.setClip(x, y, this.glyphWidths[glyph], this.glyphHeights[glyph]);
                graphics.drawImage(this.glyphSheet, x - this.offsetX[glyph], y - glyphTop, 0x14);
                x += this.glyphWidths[glyph];
            }
        }
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Sums glyph widths with the same index mapping as drawText, adding spaceWidth for spaces, so
     * the result equals how far drawText moves the pen. Example: "Ab 1" is glyphWidths[0] +
     * glyphWidths[27] + spaceWidth + glyphWidths[53].
     */
    public final int measureWidth(final String s) {
        int width = 0;
        for (int i = 0; i < s.length(); ++i) {
            final char ch;
            if ((ch = s.charAt(i)) != ' ') {
                if (ch >= 'A' && ch <= 'Z') {
                    width += this.glyphWidths[ch - 65];
                } else if (ch >= 'a' && ch <= 'z') {
                    width += this.glyphWidths[26 + (ch - 97)];
                } else if (ch >= '0' && ch <= '9') {
                    width += this.glyphWidths[52 + (ch - 48)];
                } else {
                    final int glyph = 62 + ((Integer) charIndex.get(new Character(ch))).intValue();
                    width += this.glyphWidths[glyph];
                }
            } else {
                width += this.spaceWidth;
            }
        }
        return width;
    }

    /**
     * Greedy word wrap. A word runs up to and including its following space, and it joins the
     * current line only while line plus word measures strictly under maxWidth; otherwise the line
     * is emitted and the word starts the next one. A '^' forces a break and is not kept, and a
     * word wider than maxWidth is not split. On an exception, the lines gathered so far are
     * returned.
     */
    public static Vector wrapText(final BitmapFont font, final String text, final int maxWidth) {
        final Vector vector = new Vector(0);
        try {
            final int length = text.length();
            int i = 0;
            final StringBuffer line = new StringBuffer();
            final StringBuffer word = new StringBuffer();
            while (i < length) {
                final char ch;
                // On '^', the pending word goes onto the current line, and the line is emitted
                // first if the two together reach maxWidth. The line is then emitted.
                if ((ch = text.charAt(i)) == '^') {
                    if (font.measureWidth(line.toString()) + font.measureWidth(word.toString()) >= maxWidth) {
                        vector.addElement(line.toString());
                        line.delete(0, line.length());
                    }
                    line.append(word);
                    word.delete(0, word.length());
                    vector.addElement(line.toString());
                    line.delete(0, line.length());
                } else if (ch != ' ') {
                    word.append(ch);
                } else {
                    word.append(ch);
                    // Example: with every glyph 10 wide, a 6-pixel space and maxWidth 50, "ab "
                    // measures 26 and joins the empty line. At the end, "cd" adds 20 for a total
                    // of 46, so "ab cd" is one line.
                    if (font.measureWidth(line.toString()) + font.measureWidth(word.toString()) < maxWidth) {
                        line.append(word);
                        word.delete(0, word.length());
                    } else {
                        vector.addElement(line.toString());
                        line.delete(0, line.length());
                        line.append(word);
                        word.delete(0, word.length());
                    }
                }
                ++i;
            }
            // The last word has no space after it. It joins the last line if it fits; otherwise
            // the line and the word are emitted as two entries.
            if (font.measureWidth(line.toString()) + font.measureWidth(word.toString()) < maxWidth) {
                if (word.length() > 0 && word.charAt(0) == '^') {
                    word.deleteCharAt(0);
                }
                line.append(word);
                vector.addElement(line.toString());
            } else {
                if (word.length() > 0 && word.charAt(0) == '^') {
                    word.deleteCharAt(0);
                }
                vector.addElement(line.toString());
                vector.addElement(word.toString());
            }
        } catch (Exception e) {
            System.out.println("Error in SynFont.readIntoVector(String text, SynFont f, int wid) = " + e);
        }
        return vector;
    }

    /**
     * Draws at most linesPerPage entries, starting from the first. Each line is centred
     * horizontally on x with its top at y (anchor 0x11 is TOP|HCENTER), and y moves down by
     * lineSpacing per line. Errors are printed and drawing stops.
     */
    public static void drawLines(final Graphics graphics, final BitmapFont font, final Vector vector, final int linesPerPage, final int lineSpacing, final int x, int y, final int align, final int pageNo) {
        try {
            vector.size();
            final int start = linesPerPage * 0;
            final int end;
            // Limits the count to the vector's size: with 5 lines per page and 3 entries, 3 lines
            // are drawn.
            if (start + linesPerPage < vector.size()) {
                end = start + linesPerPage;
            } else {
                end = vector.size();
            }
            for (int i = start; i < end; ++i) {
                font.drawText(graphics, vector.elementAt(i).toString(), x, y, 0x11);
                y += lineSpacing;
            }
        } catch (Exception ex) {
            System.out.println("Error in SynFont.displayText(Graphics g, SynFont f, Vector v, int lpp, int fontspace, int xstart, int ystart, byte align, int pageNo) = " + ex);
        }
    }
}
