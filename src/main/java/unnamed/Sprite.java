/*
 * Holds a sprite's position, facing and animation counters. The facing-only constructor leaves the
 * position at 0, 0.
 */
package unnamed;

public class Sprite {
	int posX;
	int posY;
	byte facing;
	int animation;
	int frame;
	int tick;
	int frameLimit;
	boolean finished;

	public Sprite(int x, int y, byte facing) {
		this.posX = x;
		this.posY = y;
		this.facing = facing;
	}

	public Sprite(byte facing) {
		this.facing = facing;
	}
}
