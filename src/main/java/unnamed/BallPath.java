/*
 * A ball's x, y position and sprite renderer; reset zeroes the position and reselects its
 * sequence.
 */
package unnamed;

public final class BallPath implements Updatable {
	SpriteRenderer renderer;
	SequenceData spriteData;
    int x;
	int y;
    byte path;

	public final void reset() {
		y = 0;
		x = 0;
		renderer.clearLoopLimit(-1);
		renderer.setSequence(25);
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}
}
