/*
 * Static helpers for a J2ME game: shared fonts, image and text loading, word wrapping with paged
 * drawing, random numbers, rectangle overlap and base64 decoding. Nothing is shared between calls
 * except the fonts and the random generator.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameUtils {
	static Font defaultFont = Font.getDefaultFont();
	static Font bodyFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	static Font titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	static Font arrowFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);

	private static Random rand = new Random();
	private static String base64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	public static Image loadImage(String path) {
		try {
			return Image.createImage(path);
		} catch (Exception e) {
			System.out.println("Error in GameUtils.loadImage(" + path + ") = " + e);
			return null;
		}
	}

	// one entry a line; a blank line ends a table
	public static String[][] loadTexts(String path) {
		Vector tables = new Vector();
		Vector entries = new Vector();
		try {
			// Reads one character at a time, so a stray '\r' before '\n' is removed by trim.
			// Tables finished before an error are still returned. Example: "a\nb\n\nc" gives
			// {{"a","b"},{"c"}}, and repeated blank lines never make an empty table.
			InputStreamReader in = new InputStreamReader(GameUtils.class.getResourceAsStream(path), "UTF-8");
			StringBuffer line = new StringBuffer();
			int ch;
			do {
				ch = in.read();
				if (ch == '\n' || ch == -1) {
					String entry = line.toString().trim();
					line.setLength(0);
					if (entry.length() > 0) {
						entries.addElement(entry);
					}
					// The end of the stream closes the last table even without a trailing blank
					// line.
					if ((entry.length() == 0 || ch == -1) && entries.size() > 0) {
						tables.addElement(entries);
						entries = new Vector();
					}
				} else {
					line.append((char) ch);
				}
			} while (ch != -1);
			in.close();
		} catch (Exception e) {
			System.out.println("Error in GameUtils.loadTexts(" + path + ") = " + e);
		}
		String[][] texts = new String[tables.size()][];
		for (int i = 0; i < texts.length; i++) {
			Vector table = (Vector) tables.elementAt(i);
			texts[i] = new String[table.size()];
			table.copyInto(texts[i]);
		}
		return texts;
	}

	// lines no wider than width; ^ breaks a line
	public static Vector wrapText(String text, int width, Font font) {
		Vector lines = new Vector();
		String line = "";
		int start = 0;
		// Running one index past the end treats it as a '^', so the last line is always added.
		// Empty text therefore returns one empty line, and a trailing '^' adds an empty line.
		for (int i = 0; i <= text.length(); i++) {
			char ch = i < text.length() ? text.charAt(i) : '^';
			if (ch != ' ' && ch != '^') {
				continue;
			}
			String word = text.substring(start, i);
			start = i + 1;
			if (word.length() > 0) {
				// A line must stay strictly narrower than width. A single word wider than width
				// still goes on a line of its own.
				if (line.length() > 0 && font.stringWidth(line + " " + word) >= width) {
					lines.addElement(line);
					line = word;
				} else {
					line = line.length() > 0 ? line + " " + word : word;
				}
			}
			if (ch == '^') {
				lines.addElement(line);
				line = "";
			}
		}
		return lines;
	}

	public static void drawTextBlock(Graphics g, Vector lines, int linesPerPage, int lineSpacing, int x, int y, int anchor, int pageNo, Font font) {
		g.setFont(font);
		int end = Math.min(linesPerPage * (pageNo + 1), lines.size());
		for (int i = linesPerPage * pageNo; i < end; i++) {
			g.drawString((String) lines.elementAt(i), x, y, anchor);
			y += lineSpacing;
		}
	}

	// a whole number from min to max inclusive
	public static int random(int min, int max, boolean unused) {
		// max - min + 1 must be positive or nextInt throws. For example, random(3, 5, x) is 3 +
		// nextInt(3), which gives 3, 4 or 5.
		return min + rand.nextInt(max - min + 1);
	}

	public static boolean rectsOverlap(int x, int y, int w, int h, int x2, int y2, int w2, int h2) {
		// Comparisons are strict, so rectangles that only share an edge do not overlap: x=0, w=10
		// against x2=10 fails 10 < 10.
		return x < x2 + w2 && x2 < x + w && y < y2 + h2 && y2 < y + h;
	}

	// the bytes of base64 text
	public static byte[] decodeBytes(String text) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int bits = 0;
		int count = 0;
		for (int i = 0; i < text.length(); i++) {
			int value = base64.indexOf(text.charAt(i));
			// Any character outside the alphabet, including '=' padding and whitespace, is
			// skipped.
			if (value < 0) {
				continue;
			}
			bits = (bits << 6) | value;
			count += 6;
			if (count >= 8) {
				count -= 8;
				// Each character adds 6 bits. After two characters count is 12, so the top 8 bits
				// become one byte and 4 bits wait. write keeps only the low 8 bits, so older bits
				// shifted further left do no harm.
				out.write(bits >> count);
			}
		}
		return out.toByteArray();
	}
}
