/*
 * Reads a binary resource from the classpath into a SequenceData object, section by section, each
 * section headed by a record count and stored as a flat array with a fixed number of slots per
 * record. The one static method fills local arrays in the exact order the stream lays them out,
 * and asks the given Platform to create one entry per group while reading. It copies the arrays
 * onto the result only after the stream is closed. The per-group bitmask is built from records
 * read in an earlier section, so the sections cannot be read in a different order.
 */
package unnamed;

import java.io.DataInputStream;

public final class BinaryResourceLoader {
	
	public static SequenceData load(String resourcePath, boolean paletteAware, Platform renderer) throws Exception {
		// The check runs before the stream is opened, so a null renderer never leaves a stream
		// open.
		if (renderer == null) {
			throw new IllegalArgumentException("Image Loader cannot be null");
		}

		SequenceData data = new SequenceData(false);

		DataInputStream in = new DataInputStream(new String().getClass().getResourceAsStream(resourcePath));
		short[] rawFrameIds;
		short[] rawStartFrames;
		short[] rawPalette; // [entryStart, entryEnd]
		short[] rawEndFrames;
		short[] rawFrameCounts;
		short[] rawFlags;

		int[] rawOffsetsX;
		int[] rawOffsetsY;
		int[] rawWidths;
		int[] rawHeights;
		short[] rawAsciiCodes;
		try {
			in.readShort(); // skipped header value
			String version = in.readUTF();
			// The count is a signed byte, so this section holds at most 127 pairs.
			short count = (short) in.readByte();
			// Two slots per record: with count 3 the array has 6 shorts, and record ii sits at 2ii
			// and 2ii+1.
			rawFrameIds = new short[count << 1];
			for (int ii = 0; ii < count; ii++) {
				rawFrameIds[(ii << 1) + 0] = in.readShort();
				rawFrameIds[(ii << 1) + 1] = in.readShort();
			}
			count = in.readShort();
			// Four slots per record; the second field is stored from a single byte.
			rawStartFrames = new short[count << 2];
			for (int ii = 0; ii < count; ii++) {
				rawStartFrames[(ii << 2) + 0] = in.readShort();
				rawStartFrames[(ii << 2) + 1] = (short) in.readByte();
				rawStartFrames[(ii << 2) + 2] = in.readShort();
				rawStartFrames[(ii << 2) + 3] = in.readShort();
			}
			count = in.readShort();
			// This count is the total number of shorts, four per record (three shorts and a byte),
			// so 40 shorts give 10 records; the array is filled by the next section's loop.
			short setsCount = (short) (count >> 2);
			rawEndFrames = new short[count];
			
			count = in.readShort();
			// Each group gets a pair holding the first and last index of its fields in
			// rawEndFrames.
			rawPalette = new short[count << 1];
			short idx = 0;
			for (int ii = 0; ii < count; ii++) {
				rawPalette[(ii << 1) + 0] = idx;

				short jj = in.readShort();
				for (int kk = 0; kk < jj; kk++) {
					rawEndFrames[idx++] = in.readShort();
					rawEndFrames[idx++] = in.readShort();
					rawEndFrames[idx++] = in.readShort();
					rawEndFrames[idx++] = (short) in.readByte();
				}

				// Example: group 0 with 2 records fills indexes 0 to 7, giving the pair (0, 7); a
				// following empty group gets (8, 7), with its end below its start.
				rawPalette[(ii << 1) + 1] = (short) (idx - 1);
			}
			short frameCountTotal = in.readShort();
			count = (short) in.readByte();
			// Sized for all groups together at four shorts per record; count (a signed byte) is
			// the number of groups.
			rawFrameCounts = new short[frameCountTotal << 2];
			idx = 0;
			rawFlags = new short[count];
			// running number of frames read before each entry
			short framesBefore = 0;
			for (int ii = 0; ii < count; ii++) {
				// Stores the number of records read before group ii; group sizes 3 and 2 give {0,
				// 3}.
				rawFlags[ii] = framesBefore;

				short jj = in.readShort();
				for (int kk = 0; kk < jj; kk++) {
					rawFrameCounts[idx++] = in.readShort();
					rawFrameCounts[idx++] = in.readShort();
					rawFrameCounts[idx++] = in.readShort();
					rawFrameCounts[idx++] = in.readShort();
				}
				framesBefore += jj;

				byte bitmask = 0;
				// Scans every record of the earlier section. Bits 3 to 7 of its byte field name a
				// group, and bits 0 to 2 are merged in only when bit 0 is clear and the group
				// matches ii.
				for (int kk = 0; kk < setsCount; kk++) {
					short flags = rawEndFrames[(kk << 2) + 3];
					byte entryIdx = (byte) ((flags & 0xF8) >> 3);

					if (((flags & 0x01) == 0x00) && (entryIdx == ii)) {
						bitmask |= (flags & 0x07);
					}
				}
				// Contributing records have bit 0 clear, so the shift keeps bits 1 and 2 as a
				// value from 0 to 3. Example: byte 0x0E names group 1 with low bits 6, which
				// becomes 3.
				bitmask >>= 1;
				// Entries are added in group order, so entry ii belongs to group ii.
				data.entries.addElement(renderer.createEntry(resourcePath, ii, bitmask));
			}
			count = in.readShort();
			// Five slots per record: four shorts, then an int.
			rawOffsetsX = new int[count * 5];
			for (int ii = 0; ii < count; ii++) {
				rawOffsetsX[ii * 5 + 0] = in.readShort();
				rawOffsetsX[ii * 5 + 1] = in.readShort();
				rawOffsetsX[ii * 5 + 2] = in.readShort();
				rawOffsetsX[ii * 5 + 3] = in.readShort();
				rawOffsetsX[ii * 5 + 4] = in.readInt();
			}
			count = in.readShort();
			// Three slots per record: two shorts, then an int.
			rawOffsetsY = new int[count * 3];
			for (int ii = 0; ii < count; ii++) {
				rawOffsetsY[ii * 3 + 0] = in.readShort();
				rawOffsetsY[ii * 3 + 1] = in.readShort();
				rawOffsetsY[ii * 3 + 2] = in.readInt();
			}
			count = in.readShort();
			rawWidths = new int[count * 3];
			for (int ii = 0; ii < count; ii++) {
				rawWidths[ii * 3 + 0] = in.readShort();
				rawWidths[ii * 3 + 1] = in.readShort();
				rawWidths[ii * 3 + 2] = in.readInt();
			}
			count = in.readShort();
			// Five slots per record, with the same layout as the first offset section.
			rawHeights = new int[count * 5];
			for (int ii = 0; ii < count; ii++) {
				rawHeights[ii * 5 + 0] = in.readShort();
				rawHeights[ii * 5 + 1] = in.readShort();
				rawHeights[ii * 5 + 2] = in.readShort();
				rawHeights[ii * 5 + 3] = in.readShort();
				rawHeights[ii * 5 + 4] = in.readInt();
			}
			count = in.readShort();
			// Two slots per record; odd slots come from the second short.
			rawAsciiCodes = new short[count << 1];
			for (int ii = 0; ii < count; ii++) {
				rawAsciiCodes[ii << 1] = in.readShort();
				rawAsciiCodes[(ii << 1) | 1] = in.readShort();
			}
			
		}
		finally {
			// Closing in finally releases the stream when a read throws; the exception still
			// reaches the caller.
			in.close();
		}
		// Fields are set only after every section has been read, so a failed read never returns a
		// result.
		data.frameIds = rawFrameIds;
		data.startFrames = rawStartFrames;
		data.palette = rawPalette;
		data.endFrames = rawEndFrames;
		data.frameCounts = rawFrameCounts;
		data.offsetsX = rawOffsetsX;
		data.offsetsY = rawOffsetsY;
		data.widths = rawWidths;
		data.heights = rawHeights;
		data.flags = rawFlags;

		return data;
	}
}
