/*
 * Plays frame sequences from a packed SequenceData and paints the current frame to a MIDP
 * Graphics. setSequence picks a sequence and resets to its first frame, update advances frames by
 * tick counts, and paint walks the current cell's drawing records. A record either draws a module
 * cut from a layer image or draws an arc, rectangle, rounded rectangle or line. Subclasses supply
 * the screen offset and a transform, where 1 mirrors on x and 2 mirrors on y, and each draw helper
 * applies them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class SpriteRenderer {
	/**
	 * loopLimit starts at 0, so a sequence wraps to frame 0 until clearLoopLimit sets -1.
	 */
	private SequenceData data;
	private int sequence,
			frameIndex,
			frameCount,
			loopLimit,
			tickCount,
			cellIndex;

	public SpriteRenderer(SequenceData data) {
		this.data = data;
	}

	public final void setSequence(int sequence) {
		this.sequence = sequence;
		// frameIds holds a first/last frame pair per sequence, e.g. pair 10 and 13 gives
		// frameCount 4.
		int id = sequence << 1;
		this.frameCount = data.frameIds[id + 1] - data.frameIds[id] + 1;
		setFrame(0);
	}

	public final int getFrameCount() {
		return frameCount;
	}

	public final int getFrameIndex() {
		return frameIndex;
	}

	private void setFrame(int index) {
		frameIndex = index;
		tickCount = 0;
		// startFrames keeps four ints per frame: the cell index at offset 0 and the tick duration
		// at offset 1.
		int frameId = data.frameIds[sequence << 1] + frameIndex;
		int startId = frameId << 2;
		cellIndex = data.startFrames[startId];
	}

	public final void clearLoopLimit(int limit) {
		loopLimit = -1;
	}

	public final void update() {
		int frameId = data.frameIds[sequence << 1] + frameIndex;
		int startId = (frameId << 2) + 1;
		int nextFrame = data.startFrames[startId];
		// With duration 2, a frame entered by update starts at tickCount 1, counts up to 2, and
		// the next call advances.
		if (tickCount < nextFrame) {
			tickCount++;
			return;
		}
		// At the last frame, loopLimit -1 holds the frame, and loopLimit n sets frameIndex to n-1
		// so setFrame resumes at frame n.
		if (frameIndex >= frameCount - 1) {
			if (loopLimit < 0)
				return;
			frameIndex = loopLimit - 1;
		}
		setFrame(frameIndex + 1);
		tickCount++;
	}

	public final void paint(Graphics g) {
		// palette stores a start/end pair per cell, bounding that cell's four-int records in
		// endFrames.
		int moduleId = data.palette[cellIndex << 1];
		int moduleEnd = data.palette[(cellIndex << 1) + 1];
		// save current clip
		int x = g.getClipX();
		int y = g.getClipY();
		int h = g.getClipHeight();
		int w = g.getClipWidth();
		// each entry is four values: id, x, y, control byte
		for (; moduleId < moduleEnd;) {
			int chain = data.endFrames[moduleId++];
			int x2 = data.endFrames[moduleId++];
			int y2 = data.endFrames[moduleId++];
			byte controlByte = (byte) data.endFrames[moduleId++];
			// Even control bytes are modules: bits 3-7 pick the layer and bits 1-2 the transform.
			// Odd values pick a primitive, and the second value of each pair fills.
			if ((controlByte & 1) == 0) {
				byte assetLayer = (byte) ((controlByte & 0xf8) >> 3);
				byte assetId = (byte) (controlByte & 7);
				drawModule(
						g,
						chain, x2, y2,
						assetLayer,
						(byte) (assetId >> 1));
			}
			else if (controlByte == 1 || controlByte == 3) {
				int cx = chain * 5;
				drawArc(
						g,
						data.offsetsX[cx],
						data.offsetsX[cx + 1],
						data.offsetsX[cx + 2],
						data.offsetsX[cx + 3],
						data.offsetsX[cx + 4],
						controlByte == 3, x2, y2);
			}
			else if (controlByte == 7 || controlByte == 9) {
				int cx = chain * 3;
				drawRectangle(
						g,
						data.widths[cx],
						data.widths[cx + 1],
						data.widths[cx + 2],
						controlByte == 9, x2, y2);
			}
			else if (controlByte == 5) {
				int cx = chain * 3;
				drawPoint(
						g,
						data.offsetsY[cx],
						data.offsetsY[cx + 1],
						data.offsetsY[cx + 2],
						x2, y2);
			}
			else if (controlByte == 11 || controlByte == 13) {
				int cx = chain * 5;
				drawRoundRectangle(
						g,
						data.heights[cx],
						data.heights[cx + 1],
						data.heights[cx + 2],
						data.heights[cx + 3],
						data.heights[cx + 4],
						controlByte == 13, x2, y2);
			}
			// restore clip
			g.setClip(x, y, w, h);
		}
	}

	protected abstract int getOffsetY();

	protected abstract int getOffsetX();

	protected abstract byte getTransform();

	private void drawModule(
			Graphics g,
			int moduleId,
			int x,
			int y,
			byte layer,
			byte transform) {
		// frameCounts keeps four ints per module: source x, source y, width and height.
		int moduleIndex = moduleId << 2;
		int offsetX = data.frameCounts[moduleIndex++];
		int offsetY = data.frameCounts[moduleIndex++];
		int width = data.frameCounts[moduleIndex++];
		int height = data.frameCounts[moduleIndex];
		byte t = getTransform();
		// Equal flips cancel, and one flip combines with none by addition. Differing flips are
		// skipped.
		if (transform == t)
			transform = 0;
		else if (transform == 0 || t == 0)
			transform += t;
		else {
			System.out.println(
					"FLIP H and FLIP V, cannot be used at a same time, use your own implementation");
			return;
		}
		// Mirroring keeps the extent, e.g. x 5 with width 10 becomes -15, covering -15..-5.
		if (t == 1)
			x = -x - width;
		else if (t == 2)
			y = -y - height;
		// In looping mode each module is its own image per transform, indexed from the layer's
		// first module id in flags.
		if (data.looping)
			g.drawImage(
					((Image[][]) data.entries
							.elementAt(
									layer))[moduleId
											- data.flags[layer]][transform],
					x + getOffsetX(),
					y + getOffsetY(),
					20);
		else {
			Image[] frames = (Image[]) data.entries.elementAt(layer);
			if (transform == 1)
				offsetX = frames[0].getWidth() - width - offsetX;
			else if (transform == 2)
				offsetY = frames[0].getHeight() - height - offsetY;
			// draw image
			x += getOffsetX();
			y += getOffsetY();
			g.clipRect(x, y, width, height);
			// Anchor 20 is TOP|LEFT. The clip shows only this module's part of the strip.
			g.drawImage(frames[transform], x - offsetX, y - offsetY, 20);
		}
	}

	private void drawArc(
			Graphics g,
			int w,
			int h,
			int startAngle,
			int arcAngle,
			int color,
			boolean fill,
			int x,
			int y) {
		// transform coordinate
		byte t = getTransform();
		if (t == 1)
			x = -x - w;
		else if (t == 2)
			y = -y - h;
		// apply render offset
		x += getOffsetX();
		y += getOffsetY();
		// draw arc
		g.setColor(color);
		if (fill)
			g.fillArc(x, y, w, h, startAngle, arcAngle);
		else
			g.drawArc(x, y, w, h, startAngle, arcAngle);
	}

	private void drawRoundRectangle(
			Graphics g,
			int w,
			int h,
			int arcW,
			int arcH,
			int color,
			boolean fill,
			int x,
			int y) {
		// transform coordinate
		byte t = getTransform();
		if (t == 1)
			x = -x - w;
		else if (t == 2)
			y = -y - h;
		// apply render offset
		x += getOffsetX();
		y += getOffsetY();
		// draw round rect
		g.setColor(color);
		if (fill)
			g.fillRoundRect(x, y, w, h, arcW, arcH);
		else
			g.drawRoundRect(x, y, w, h, arcW, arcH);
	}

	private void drawRectangle(
			Graphics g,
			int w,
			int h,
			int color,
			boolean fill,
			int x,
			int y) {
		// set color
		g.setColor(color);
		// transform coordinate
		byte t = getTransform();
		if (t == 1)
			x = -x - w;
		else if (t == 2)
			y = -y - h;
		// apply render offset
		x += getOffsetX();
		y += getOffsetY();
		// draw rect
		if (fill)
			g.fillRect(x, y, w, h);
		else
			g.drawRect(x, y, w, h);
	}

	private void drawPoint(
			Graphics g,
			int x2,
			int y2,
			int color,
			int x,
			int y) {
		// Draws a line from (x,y) to (x2,y2). A flip only negates the mirrored axis, since a line
		// has no width to shift by.
		int endX = x2, endY = y2, startX = x, startY = y;
		// transform coordinate
		byte t = getTransform();
		if (t == 1) {
			startX = -startX;
			endX = -endX;
		} else if (t == 2) {
			startY = -startY;
			endY = -endY;
		}
		// apply render offset
		startX += getOffsetX();
		endX += getOffsetX();
		startY += getOffsetY();
		endY += getOffsetY();
		// draw line
		g.setColor(color);
		g.drawLine(startX, startY, endX, endY);
	}
}
