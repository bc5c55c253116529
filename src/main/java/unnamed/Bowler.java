/*
 * Drives a bowler's run-up, delivery and celebration, together with the ball. startRun picks a row
 * of pathData and arms a 40-call delay, during which update only scrolls the match view. update
 * then steps run-up frames and, at the release frame, starts the ball-path renderer. release
 * switches to a straight flight lasting ten update calls, after which state becomes 3. drawBall
 * paints the cursor, spin arrow, ball and bowler for the current state. clearRun, advanceRun and
 * drawBowler reuse frame for the three-image celebration.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Bowler extends Sprite implements GameLoop {

	BallPath ballTrack = new BallPath();
	public static Image[][] bowlerFrames;
	public static Image ballImage;
	public static Image[] spinImages;
	private static Image cursorImage;
	/**
	 * Also the second index into releaseOffsets, whose slow entry has only spinMode 0; value 1
	 * draws the bowler mirrored.
	 */
	byte spinMode = (byte) 0;
	private int drawX = (byte) 0;
	private int drawY = (byte) 0;
	private int drawAnchor = (byte) 0;
	byte type = -1;
	byte variant = -1;
	/**
	 * Per type, the animTick divisor that sets how often the run-up frame steps.
	 */
	private static byte[] stepMasks = {2, 3};
	private static byte[] releaseFrames = {9, 9}; // frame at which ball is released

	/**
	 * Images per strip: slow run-up, fast run-up, celebration. The releaseOffsets rows match these
	 * lengths, 15 for slow and 14 for fast.
	 */
	public final static byte[] frameCounts = {15, 14, 3};

	// bowler position per frame: [type][spinMode][0 = x, 1 = y][frame]
	private static int[][][][] releaseOffsets = {{ // slow type
		{{12, 15, 15, 19, 29, 31, 33, 44, 47, 52, 55, 50, 47, 43, 46},
		    {130, 128, 125, 124, 121, 120, 113, 112, 113, 102, 112, 110, 107, 105, 101}
		}
	}, {	// fast type
		{{29, 29, 30, 32, 33, 35, 34, 42, 46, 41, 37, 44, 40, 44},
		    {180, 181, 171, 159, 145, 136, 123, 105, 93, 117, 108, 91, 89, 87}
		}, {
			{29, 29, 30, 32, 33, 35, 38, 42, 46, 42, 48, 50, 53, 52},
			    {180, 181, 171, 159, 145, 136, 123, 105, 93, 116, 108, 91, 89, 87}
		}
	}};

	// ball paths array
	// 0 = ball xpos, 1 = ball ypos, 3 and 4 = cursor x and y, 5 = spin direction image
	public final static int[][] pathData = {
		{81, 37, 9, 74, 70, 2, 0, 2},
		{81, 49, 8, 74, 76, 2, 1, 2},
		{85, 38, 9, 74, 86, 2, 0, 2},

		{83, 48, 8, 82, 68, 0, 1, 4},
		{89, 32, 9, 82, 77, 0, 0, 2},
		{91, 35, 9, 82, 85, 2, 0, 2},

		{87, 48, 8, 90, 69, 1, 1, 8},
		{82, 37, 9, 91, 74, 1, 0, 10},
		{81, 41, 9, 90, 85, 1, 0, 10},

		{81, 48, 8, 82, 68, 0, 1, 10},
		{77, 32, 9, 82, 77, 1, 0, 10},
		{72, 36, 9, 82, 85, 1, 0, 10},

		{75, 43, 6, 74, 67, 0, 0, 8},
		{75, 47, 6, 73, 76, 0, 0, 8},
		{74, 49, 6, 74, 84, 0, 0, 8},


		{82, 55, 5, 81, 67, 0, 1, 2},
		{82, 49, 6, 82, 77, 0, 1, 2},
		{82, 39, 7, 82, 85, 0, 1, 2},

		{79, 49, 6, 80, 77, 1, 0, 10},
		{74, 39, 7, 82, 84, 1, 0, 10},

		{88, 49, 6, 80, 77, 2, 0, 3},
		{90, 56, 6, 82, 85, 2, 0, 3},
		{108, 36, 9, 91, 78, 2, 0, 3},

		{57, 39, 9, 64, 75, 1, 0, 9},
		{59, 47, 6, 63, 75, 1, 0, 9},
		{0, 0, 0, 1000, 1000, 0, 0, 0}

	};

	/**
	 * Celebration shifts per frame; the length 3 also caps frame in advanceRun.
	 */
	private static int[] spriteDx = {0, 1, 1};
	private static int[] spriteDy = {0, 7, -1};

	byte state = (byte) 0;
	private int ballX;
	private int ballY;
	private int velX;
	private int velY;
	private byte flightTicks = (byte) 0;
	byte delay = (byte) 40;
	private int animTick = (byte) 0;

	/**
	 * spinMode is chosen at random only for type 1, because releaseOffsets has no spinMode 1 entry
	 * for type 0. If loading the path resource throws, the error is only printed and the remaining
	 * assignments are skipped.
	 */
	public Bowler(byte bodycolor, byte speedType, byte spintype) {
		super((byte) 0);
		type = speedType;
		variant = spintype;

		if (type == 1) {
			spinMode = (byte) GameUtils.random(0, 1, true);
		} else {
			spinMode = 0; // only fast bowlers can spin
		}

		frameLimit = frameCounts[type] - 1; // set end frame according to speed type

		// load ball rendering module
		try {
			ballTrack.spriteData = BinaryResourceLoader.load("/ballpaths/ball.anu", false, AppContext.getInstance());
			ballTrack.renderer = new ScoreWrapper(ballTrack.spriteData, ballTrack);
			// Parks the ball sprite at 1000, 1000, far from any pathData position, until the
			// release frame moves it to 0, 0.
			ballTrack.x = 1000;
			ballTrack.y = 1000;
		} catch (Exception ex) {
			System.out.println("BallPath() error = " + ex);
		}
	}

	public final void startRun(byte phase) {

		state = (byte) 1;
		delay = (byte) 40;
		frame = (byte) 0;
		frameLimit = frameCounts[type] - 1;

		ballTrack.path = phase;

		// Places the spin arrow beside the cursor according to column 5. For path 0, column 5 is
		// 2, so the arrow's bottom-left corner goes at 74 + 3 = 77, 70 - 3 = 67.
		switch (pathData[ballTrack.path][5]) {
			case 0: // spin arrow pointing up
				drawX = pathData[ballTrack.path][3] + 4;
				drawY = pathData[ballTrack.path][4] - 4;
				drawAnchor = Graphics.BOTTOM | Graphics.HCENTER;
				break;
			case 1: // spin arrow pointing left
				drawX = pathData[ballTrack.path][3] + 6;
				drawY = pathData[ballTrack.path][4] - 3;
				drawAnchor = Graphics.BOTTOM | Graphics.RIGHT;
				break;
			case 2: // spin arrow pointing right
				drawX = pathData[ballTrack.path][3] + 3;
				drawY = pathData[ballTrack.path][4] - 3;
				drawAnchor = Graphics.BOTTOM | Graphics.LEFT;
		}
	}

	public final void resetRun() {
		frame = (byte) 0;
		ballTrack.reset();
	}

	public static void loadImages(int team) {
		try {
			int[] suitcol = MatchScreen.teamColors[12];
			int[] skincol = MatchScreen.teamColors[team];
			ImageLoader ball = new ImageLoader();

			bowlerFrames = new Image[3][];

			//add slow deliveries
			bowlerFrames[0] = new Image[frameCounts[0]];
			ball.setBase("/bowling/slowBowler");
			ball.applyPalette(suitcol, skincol, false);

			for (int i = 0; i < bowlerFrames[0].length; i++) {
				bowlerFrames[0][i] = ball.getImage(i);
			}

			//add fast deliveries
			bowlerFrames[1] = new Image[frameCounts[1]];
			ball.setBase("/bowling/fastBowler");
			ball.applyPalette(suitcol, skincol, false);

			for (int i = 0; i < bowlerFrames[1].length; i++) {
				bowlerFrames[1][i] = ball.getImage(i);
			}

			//add celebrations
			bowlerFrames[2] = new Image[frameCounts[2]];
			ball.setBase("/bowling/celebrate");
			ball.applyPalette(suitcol, skincol, false);

			for (int i = 0; i < bowlerFrames[2].length; i++) {
				bowlerFrames[2][i] = ball.getImage(i);
			}


			ballImage = GameUtils.loadImage("/bowling/ball.png");
			cursorImage = GameUtils.loadImage("/bowling/cursor.png");

			// load the spin direction images
			spinImages = new Image[3];
			spinImages[0] = GameUtils.loadImage("/bowling/ballspindirup.png");
			spinImages[1] = GameUtils.loadImage("/bowling/ballspindirlt.png");
			spinImages[2] = GameUtils.loadImage("/bowling/ballspindirrt.png");

		} catch (Exception el) {
			System.out.println("Error in Bowler.loadImages() = " + el);
		}
	}

	public final void update() {

		// draw loop delay
		animTick++;
		// animTick counts 0 to 999. Since 1000 is not a multiple of 3, the fast type's step gap
		// across the wrap is one call instead of three.
		if (animTick == 1000) {
			animTick = 0;
		}

		// For 40 calls after startRun or construction, the view scrolls one unit per call and
		// nothing else moves.
		if (delay > 0) {
			MatchScreen.scrollTicks--;
			MatchScreen.scrollOffset--;
			delay--;
			return;
		}

		if (state == (byte) 0) {
			return; // wait for delivery
		}

		// state delivery is underway
		if (state == (byte) 1) {
			// startRun does not reset animTick, so the first step comes one to three calls after
			// the delay, depending on its phase.
			if ((animTick % stepMasks[type]) == 0) {
				if (frame < frameLimit) {
					frame++;
				}
				// frame only grows, so this equality holds on a single step per run and the ball
				// sequence starts once. Stepping every 3 calls, the fast bowler reaches frame 9
				// after about 27 calls.
				if (frame == releaseFrames[type]) {
					ballTrack.x = 0;
					ballTrack.y = 0;
					ballTrack.renderer.clearLoopLimit(-1);
					ballTrack.renderer.setSequence(ballTrack.path);
				}
			}

			if (state == (byte) 2) {
				return;
			}

			// From the release frame on, the path renderer advances every call, even after frame
			// stops at frameLimit.
			if (frame >= releaseFrames[type]) {
				if (frame >= releaseFrames[type]) {
					ballTrack.renderer.update();
				}
				return;
			}
		} else if (state == (byte) 2) {
			// After the 10 calls set by release, the ball has moved ten times its velocity; state
			// 3 then stops further movement.
			ballX += velX;
			ballY += velY;
			flightTicks--;
			if (flightTicks == 0) {
				state = (byte) 3;
			}
			return; // ball is in flight/bounce
		}
	}

	/**
	 * Must run before advanceRun and drawBowler: the celebration strip has 3 images, while the
	 * run-up leaves frame at 13 or 14.
	 */
	public final void clearRun() {
		frame = 0;
	}

	public final void advanceRun() {

		animTick++;
		if (animTick == 1000) {
			animTick = 0;
		}

		if ((animTick % stepMasks[type]) == 0 && frame < spriteDx.length - 1) {
			frame++;
		}
	}

	public final void drawBowler(Graphics g) {

		switch (spinMode) {
			case 0:
				// Draws at the last run-up position shifted by -2 and -10 plus the spriteDx and
				// spriteDy entries; for the fast type in spinMode 0 at frame 1, that is 44 - 2 + 1
				// = 43, 87 - 10 + 7 = 84.
				g.drawImage(bowlerFrames[2][frame],
				    releaseOffsets[type][spinMode][0][releaseOffsets[type][spinMode][0].length - 1] - 2 + spriteDx[frame],
				    releaseOffsets[type][spinMode][1][releaseOffsets[type][spinMode][1].length - 1] - 10 + spriteDy[frame],
				    Graphics.TOP | Graphics.LEFT);
				break; // no change

			case 1:
				g.drawRegion(bowlerFrames[2][frame], 0, 0, bowlerFrames[2][frame].getWidth(), bowlerFrames[2][frame].getHeight(),
				    2, // mirrored
				    releaseOffsets[type][spinMode][0][releaseOffsets[type][spinMode][0].length - 1] - 2 + spriteDx[frame],
				    releaseOffsets[type][spinMode][1][releaseOffsets[type][spinMode][1].length - 1] - 10 + spriteDy[frame],
				    Graphics.TOP | Graphics.LEFT);
				break;


		}
	}

	public final void release(int vx, int vy, byte spin) {

		// Example: path 0 with vx 2, vy -3 and spin 1 starts at 81, 37 with velX -2 and ends ten
		// updates later at 61, 7.
		ballX = pathData[ballTrack.path][0];
		ballY = pathData[ballTrack.path][1];
		velX = vx;
		velY = vy;
		if (spin == 1) {
			velX = -velX;
		}
		state = 2; // flight state reached
		flightTicks = 10; // specifies number of frames of flight time
	}

	public final void drawBall(Graphics g) {

		if (state == 1) {

			// While the delay runs, the cursor and arrow are skipped whenever animTick is a
			// multiple of 3, so they blink; afterwards they draw every call. The arrow is hidden
			// from frame 7 on.
			if (delay == 0 || (delay > 0 && (animTick % 3) != 0)) {
				if (frame < 7) {
					g.drawImage(spinImages[pathData[ballTrack.path][5]], drawX, drawY, drawAnchor);
				}

				g.drawImage(cursorImage, pathData[ballTrack.path][3],
				    pathData[ballTrack.path][4], Graphics.TOP | Graphics.LEFT);
			}

			if (frame >= releaseFrames[type]) {
				ballTrack.renderer.paint(g);
			}

		} else if (state == 2) {
			g.drawImage(ballImage, ballX, ballY, Graphics.TOP | Graphics.LEFT);
		}

		// Drawn last so the bowler covers the cursor and ball; frame must lie within the current
		// type's run-up strip.
		switch (spinMode) {
			case 0:
				g.drawImage(bowlerFrames[type][frame],
				    releaseOffsets[type][spinMode][0][frame],
				    releaseOffsets[type][spinMode][1][frame],
				    Graphics.TOP | Graphics.LEFT);
				break; // no change

			case 1:
				g.drawRegion(bowlerFrames[type][frame], 0, 0, bowlerFrames[type][frame].getWidth(), bowlerFrames[type][frame].getHeight(),
				    2, // mirrored
				    releaseOffsets[type][spinMode][0][frame],
				    releaseOffsets[type][spinMode][1][frame],
				    Graphics.TOP | Graphics.LEFT);
				break;
		}
	}
}
