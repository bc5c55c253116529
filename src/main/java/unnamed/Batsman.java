/*
 * Animates and places a batsman sprite. A shot number selects one of the recoloured image strips
 * that loadImages puts into batsmanFrames. Parallel per-animation tables give each frame's image,
 * its pixel offset and the tick at which it advances. setShot resets the animation state, and
 * advance steps it once per call, looping it or returning to the stance. draw renders the current
 * frame facing either way, and the hit-box getters repeat the same position arithmetic combined
 * with shotData. loadImages must run before any draw.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Batsman extends Sprite implements GameLoop {

	/**
	 * Indexed [animation][image]. loadImages fills only rows 0 to 12, and setShot never sets an
	 * animation above 12.
	 */
	static Image[][] batsmanFrames;

	/**
	 * Per-frame pixel shifts indexed [animation][frame]. They are added for facing 0 and
	 * subtracted horizontally when mirrored; offsetY is always added.
	 */
	private byte[][] offsetX = {
		{0, -4, 0, -4, 0, -4},

		{0, -1, -21, 3, 3},
		{0, 1, 1}
		,
		{0, -7, -19, 5, 5},
		{0, 5, 1, 0, -10, 8, 6, 7},
		{0, -10, 2, -4, -4},
		{0, -1, -1, 4, 4, 2},
		{0, 0, 1, 1},
		{0, 1, 2, 2},
		{0, 1, 3, 3, 3},

		{0, 0, 0, 0},
		{0, -11, -11},

		{0, -7, -7, -1, 8, 7},
		{0, -11, -16, 2, 3},
		{0, -1, -1, 4, 4, 2},

		{0, 4, 4, 4, 4}
	};

	private byte[][] offsetY = {
		{0, -1, 0, -1, 0, -1},

		{0, 7, 6, 0, 0},
		{0, 0, 0}
		,
		{0, 11, 9, -11, -1},
		{0, 1, -7, -2, 13, 11, 15, 15},
		{0, 4, 4, 4, 4},
		{0, 11, 8, -3, 4, 4},
		{0, 7, 2, 2},
		{0, 10, 3, 3},
		{0, 12, 5, 3, 7},

		{0, 0, 0, 0},
		{0, 2, 2},

		{0, 2, 4, 11, -2, 4},
		{0, 16, 13, -11, 4},
		{0, 11, 8, -3, 4, 4},

		{0, 16, 3, 1, 6}
	};

	private byte[] xBias = {-4, -8, -5, -7, -5, -9, -7, -6, -7, -4, 0, 2, -7 , -7, -5};

	private byte[] yBias = {-2, -10, -5, -6, -3, -8, -6, -10, -6, -7, 0, -8, -6 , -6, -6};

	/**
	 * Maps a frame number to an image in that animation's strip, so several frames can reuse one
	 * image; in row 2, frames 1 and 2 both draw image 1.
	 */
	private byte[][] frameIndex = {
		{0, 1, 0, 1, 0, 1}, // (alternating)
		{0, 1, 2, 3, 3},
		{0, 1, 1},
		{0, 1, 2, 3, 4},
		{0, 1, 2, 3, 4, 5, 6, 7},
		{0, 1, 2, 3, 3},
		{0, 1, 2, 3, 4, 5},
		{0, 1, 2, 2},
		{0, 1, 2, 2},
		{0, 1, 2, 3, 4},
		{0, 1, 0, 1}, // (alternating)
		{0, 1, 1},
		{0, 1, 2, 3, 4, 5},
		{0, 1, 2, 3, 4},
		{0, 1, 2, 3, 4, 5},
		{0, 1, 2, 3, 4}
	};

	// tick at which each frame advances
	private byte[][] frameDurations = {
		{
			6, 22, 28, 36, 44,
			64},
		{3, 5, 7, 9, 29}, {3, 5, 25},
		{3, 5, 7, 9, 10},
		{3, 5, 7, 10, 12, 14, 17, 18},
		{3, 5, 7, 9, 29},
		{3, 7, 7, 9, 10, 11},
		{3, 5, 7, 27},
		{3, 5, 7, 27},
		{3, 7, 8, 10, 11},

		{5, 10, 15, 20}
		,
		{4, 8, 12}, {3, 5, 7, 10, 12, 14}, {3, 5, 7, 9, 10}
		, {3, 7, 7, 9, 10, 11}
		,
		{3, 7, 8, 10, 11}
	};

	/**
	 * Indexed by shot, not by animation, so shots 13 to 15 have their own hit boxes while sharing
	 * images with shots 3, 6 and 9.
	 */
	public final static int[][] shotData = {
		{0, 0, 0, 0, 0}, // x offset, y offset, width, height
		{0, 15, 23, 16, 2},
		{5, 9, 15, 43, 1},
		{0, 19, 16, 23, 1},
		{0, 24, 25, 31, 4},
		{0, 12, 27, 30, 1},
		{2, 20, 6, 20, 1},
		{4, 13, 4, 21, 1},
		{4, 21, 5, 20, 1},
		{7, 19, 6, 23, 1},

		{0, 0, 0, 0, 0},
		{0, 0, 0, 0, 0},
		{0, 24, 25, 31, 3},

		{0, 24, 22, 39, 1},
		{1, 24, 14, 37, 1},
		{2, 27, 14, 39, 1}
	};

	int runs;

	private int shot;

	/**
	 * The second argument is not read, and y is fixed at 20; setPosition also starts shot 0.
	 */
	public Batsman(int setValue, int ignore, byte facing) {
		super(setValue, 20, facing);
		setPosition(setValue, 20);
	}

	public final void setPosition(int setValue, int y) {
		posX = setValue;
		posY = y;
		setShot(0);
	}

	public final void setFacing(byte dir) {
		facing = dir;
	}

	/**
	 * Suit colours always come from teamColors row 12 and skin colours from the team's row. The
	 * loop counts must cover every image number that frameIndex uses for that strip.
	 */
	public static void loadImages(int team) {

		int[] suitcol = MatchScreen.teamColors[12];
		int[] skincol = MatchScreen.teamColors[team];
		ImageLoader ball = new ImageLoader();

		batsmanFrames = new Image[16][];

		batsmanFrames[0] = new Image[2];
		ball.setBase("/batting/stance");
		ball.applyPalette(suitcol, skincol, false);

		for (int i = 0; i < 2; i++) {
			batsmanFrames[0][i] = ball.getImage(i);
		}

		batsmanFrames[1] = new Image[4];
		ball.setBase("/batting/cut");
		ball.applyPalette(suitcol, skincol, false);

		for (int i = 0; i < 4; i++) {
			batsmanFrames[1][i] = ball.getImage(i);
		}

		batsmanFrames[2] = new Image[2];
		ball.setBase("/batting/backFootDefense");
		ball.applyPalette(suitcol, skincol, false);

		for (int i = 0; i < 2; i++) {
			batsmanFrames[2][i] = ball.getImage(i);
		}

		batsmanFrames[3] = new Image[5];
		ball.setBase("/batting/squareDrive");
		ball.applyPalette(suitcol, skincol, false);

		for (int i = 0; i < 5; i++) {
			batsmanFrames[3][i] = ball.getImage(i);
		}

		batsmanFrames[4] = new Image[8];
		ball.setBase("/batting/sweep");
		ball.applyPalette(suitcol, skincol, false);

		for (int i = 0; i < 8; i++) {
			batsmanFrames[4][i] = ball.getImage(i);
		}

		batsmanFrames[5] = new Image[4];
		ball.setBase("/batting/pull");
		ball.applyPalette(suitcol, skincol, false);

		for (int i = 0; i < 4; i++) {
			batsmanFrames[5][i] = ball.getImage(i);
		}

		batsmanFrames[6] = new Image[6];
		ball.setBase("/batting/offDrive");
		ball.applyPalette(suitcol, skincol, false);

		for (int i = 0; i < 6; i++) {
			batsmanFrames[6][i] = ball.getImage(i);
		}

		batsmanFrames[7] = new Image[3];
		ball.setBase("/batting/backFootStraightDrive");
		ball.applyPalette(suitcol, skincol, false);

		for (int i = 0; i < 3; i++) {
			batsmanFrames[7][i] = ball.getImage(i);
		}

		batsmanFrames[8] = new Image[3];
		ball.setBase("/batting/frontFootStraightDrive");
		ball.applyPalette(suitcol, skincol, false);

		for (int i = 0; i < 3; i++) {
			batsmanFrames[8][i] = ball.getImage(i);
		}

		batsmanFrames[9] = new Image[5];
		ball.setBase("/batting/onDrive");
		ball.applyPalette(suitcol, skincol, false);

		for (int i = 0; i < 5; i++) {
			batsmanFrames[9][i] = ball.getImage(i);
		}

		batsmanFrames[10] = new Image[2];
		ball.setBase("/batting/stanceMove");
		ball.applyPalette(suitcol, skincol, false);

		for (int i = 0; i < 2; i++) {
			batsmanFrames[10][i] = ball.getImage(i);
		}

		batsmanFrames[11] = new Image[2];
		ball.setBase("/batting/ready");
		ball.applyPalette(suitcol, skincol, false);

		for (int i = 0; i < 2; i++) {
			batsmanFrames[11][i] = ball.getImage(i);
		}

		batsmanFrames[12] = new Image[6];
		ball.setBase("/batting/scoop");
		ball.applyPalette(suitcol, skincol, false);

		for (int i = 0; i < 6; i++) {
			batsmanFrames[12][i] = ball.getImage(i);
		}

	}

	/**
	 * Resets frame, tick and finished, so calling it again with the same shot restarts the
	 * animation. frameLimit can be shorter than the animation's tables: shot 3 plays only the
	 * first 3 of squareDrive's 5 frames, while shot 13 plays all 5.
	 */
	public final void setShot(int p) {
		// shots 13, 14 and 15 reuse the animations 3, 6 and 9
		if (p == 13)
		{
			animation = 3;
		} else if (p == 14)
		{
			animation = 6;
		} else if (p == 15)
		{
			animation = 9;
		} else {
			animation = p;
		}

		shot = p;
		frame = (byte) 0;
		tick = (byte) 0;
		finished = false;

		// number of frames for each shot
		switch (p) {
			case 0:
				frameLimit = (byte) 6;
				break;
			case 1:
				frameLimit = (byte) 5;
				break;
			case 2:
				frameLimit = (byte) 3;
				break;
			case 3:
				frameLimit = (byte) 3;
				break;
			case 4:
				frameLimit = (byte) 8;
				break;
			case 5:
				frameLimit = (byte) 5;
				break;
			case 6:
				frameLimit = (byte) 3;
				break;
			case 7:
				frameLimit = (byte) 4;
				break;
			case 8:
				frameLimit = (byte) 4;
				break;
			case 9:
				frameLimit = (byte) 3;
				break;
			case 10:
				frameLimit = (byte) 4;
				break;
			case 11:
				frameLimit = (byte) 3;
				break;
			case 12:
				frameLimit = (byte) 6;
				break;
			case 13:
				frameLimit = (byte) 5;
				break;
			case 14:
				frameLimit = (byte) 6;
				break;
			case 15:
				frameLimit = (byte) 5;
				break;
		}
	}

	/**
	 * A frame moves on once tick reaches its threshold in frameDurations, at most one frame per
	 * call. For shot 2 (thresholds 3 and 5, frameLimit 3), frame 1 starts at tick 3 and frame 2 at
	 * tick 5, and the next call sets finished.
	 */
	public final void advance() {
		if (frame < frameLimit - 1) {
			if (tick >= frameDurations[animation][frame]) {
				frame++;
			}
		} else {
			finished = true; // flag completion of animation
		}
		tick++;

		// Animation 10 restarts itself so it loops, and 11 returns to the stance. Any other
		// animation stays on its last frame with finished true until setShot is called.
		if (finished) {
			switch (animation) {
				case 10:
					setShot(10);
					break;
				case 11:
					setShot(0);
					break;

			}
		}
	}

	public final void draw(Graphics g) {
		switch (facing) {
			case 0:

				g.drawImage(batsmanFrames[animation][frameIndex[animation][frame]], posX + xBias[animation] + offsetX[animation][frame],
				    posY + yBias[animation] + offsetY[animation][frame],
				    Graphics.TOP | Graphics.LEFT);

				break;
			// Transform 2 mirrors horizontally. With a TOP|RIGHT anchor, the point computed by
			// subtracting the biases becomes the right edge. Facing values other than 0 and 1 draw
			// nothing.
			case 1: // mirrored

				g.drawRegion(batsmanFrames[animation][frameIndex[animation][frame]], 0, 0,
				    batsmanFrames[animation][frameIndex[animation][frame]].getWidth(),
				    batsmanFrames[animation][frameIndex[animation][frame]].getHeight(),
				    2, posX - xBias[animation] - offsetX[animation][frame],
				    posY + yBias[animation] + offsetY[animation][frame],
				    Graphics.TOP | Graphics.RIGHT);
		}
	}

	/**
	 * Returns the hit box's left edge. When mirrored, computeX is the image's right edge, so
	 * offset and width are both subtracted: shot 1, facing 1, posX 80, frame 0 gives 80 + 8 = 88,
	 * then 88 - 0 - 23 = 65.
	 */
	public final int getDrawX() {
		if (facing == (byte) 0)
		{
			return computeX() + shotData[shot][0];
		}
		return computeX() - shotData[shot][0] - shotData[shot][2];
	}

	public final int getDrawY() {
		return posY + yBias[animation] + offsetY[animation][frame] + shotData[shot][1];

	}

	public final int getHitWidth() {
		return shotData[shot][2];
	}

	public final int getHitHeight() {
		return shotData[shot][3];
	}

	private int computeX() {
		if (facing == 0) // bias is flipped when mirrored
		{
			return posX + xBias[animation] + offsetX[animation][frame];
		} else {
			return posX - xBias[animation] - offsetX[animation][frame];
		}
	}

	private int currentX() {
		if (facing == 0)
		{
			return posX;
		} else {
			return posX;
		}
	}

	/**
	 * walkvec 0 steps left and 1 steps right, 2 pixels per call, with a separate range for each
	 * facing. The limit is tested before the step, so 71 facing 0 can still move to 69.
	 */
	public final void nudge(byte walkvec) {
		if (facing == 0)
		{
			if (walkvec == 0) {
				if (currentX() > 70) {
					posX -= 2;
				}
			} else if (walkvec == 1) {
				if (currentX() < 88) {
					posX += 2;
				}
			}
		} else if (facing == 1) {
			if (walkvec == 0) {
				if (currentX() > 82) {
					posX -= 2;
				}
			} else if (walkvec == 1) {
				if (currentX() < 106) {
					posX += 2;
				}
			}
		}
	}
}
