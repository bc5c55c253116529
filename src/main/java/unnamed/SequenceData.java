/*
 * Plain holder for one sequence's frame arrays, offsets, sizes, flags and palette. The constructor
 * sets only looping, leaving the arrays null and entries empty.
 */
package unnamed;

import java.util.Vector;

public final class SequenceData {
	public short[] frameIds;
	public short[] startFrames;
	public short[] endFrames;
	public short[] frameCounts;
	public int[] offsetsX;
	public int[] offsetsY;
	public int[] widths;
	public int[] heights;
	public short[] flags;
	short[] palette;
	boolean looping;
	Vector entries = new Vector();
	
	protected SequenceData(final boolean looping) {
		this.looping = looping;
	}
}
