/*
 * Loads a set of PNG frames from one resource and recolours them in place by editing their palette
 * entries. It then builds Images from the edited bytes. setBase must run first. applyPalette must
 * run before getImage for the new colours to show, because getImage decodes the bytes as they are
 * at that moment.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

// Character art: the .sqa layout (a frame count, the frames' sizes, the PNG bytes),
// recoloured by rewriting each PNG's palette (PLTE) chunk.
public final class ImageLoader {
	private static int[] crcTable = new int[256];
	private byte[][] frames;

	static {
		// This is the CRC-32 table for the reflected polynomial 0xEDB88320, the checksum that PNG
		// chunks carry.
		for (int n = 0; n < 256; n++) {
			int c = n;
			for (int k = 0; k < 8; k++) {
				c = (c & 1) != 0 ? 0xEDB88320 ^ (c >>> 1) : c >>> 1;
			}
			crcTable[n] = c;
		}
	}

	public final void setBase(String path) {
		try {
			DataInputStream in = new DataInputStream(getClass().getResourceAsStream(path));
			frames = new byte[in.readByte()][];
			for (int i = 0; i < frames.length; i++) {
				frames[i] = new byte[in.readShort()];
			}
			for (int i = 0; i < frames.length; i++) {
				in.readFully(frames[i]);
			}
			in.close();
		} catch (Exception e) {
			System.out.println("Error in ImageLoader.setBase(" + path + ") = " + e);
		}
	}

	// each palette colour found in from[] becomes the colour at the same index of to[]
	public final void applyPalette(int[] from, int[] to, boolean unused) {
		for (int i = 0; i < frames.length; i++) {
			byte[] png = frames[i];
			// Skips the 8-byte PNG signature. Each chunk is a 4-byte length, a 4-byte type, the
			// data and a 4-byte CRC, which is why pos advances by 12 + length.
			int pos = 8;
			while (pos + 8 <= png.length) {
				int length = readInt(png, pos);
				if (png[pos + 4] == 'P' && png[pos + 5] == 'L' && png[pos + 6] == 'T' && png[pos + 7] == 'E') {
					for (int p = pos + 8; p < pos + 8 + length; p += 3) {
						int rgb = ((png[p] & 0xFF) << 16) | ((png[p + 1] & 0xFF) << 8) | (png[p + 2] & 0xFF);
						for (int k = 0; k < from.length; k++) {
							if (rgb == from[k]) {
								png[p] = (byte) (to[k] >> 16);
								png[p + 1] = (byte) (to[k] >> 8);
								png[p + 2] = (byte) to[k];
								// Stopping at the first match replaces each colour at most once.
								// With from {A,B} and to {B,C}, A becomes B, not C.
								break;
							}
						}
					}
					// The CRC covers the type and data but not the length, and is stored
					// big-endian after the data. A stale CRC would make the decoder reject the
					// chunk.
					int crc = -1;
					for (int p = pos + 4; p < pos + 8 + length; p++) {
						crc = crcTable[(crc ^ png[p]) & 0xFF] ^ (crc >>> 8);
					}
					crc = ~crc;
					for (int b = 0; b < 4; b++) {
						png[pos + 8 + length + b] = (byte) (crc >> (24 - 8 * b));
					}
				}
				pos += 12 + length;
			}
		}
	}

	public final Image getImage(int i) {
		return Image.createImage(frames[i], 0, frames[i].length);
	}

	private static int readInt(byte[] b, int pos) {
		return ((b[pos] & 0xFF) << 24) | ((b[pos + 1] & 0xFF) << 16) | ((b[pos + 2] & 0xFF) << 8) | (b[pos + 3] & 0xFF);
	}
}
