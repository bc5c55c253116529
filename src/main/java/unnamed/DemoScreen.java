/*
 * Draws a fixed demo notice on a black 240 by 320 area: a centred title, the lines held in the
 * static frames vector, and an Exit label at the bottom left.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class DemoScreen implements Updatable {


	private static Vector frames = new Vector();
	private static byte index = 0;

	public DemoScreen() {
	}

	public static void render(Graphics g) {
		g.setClip(0, 0, 240, 320);
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, 240, 320);
		g.drawString("Demo Version", 120, 10, 17);
		GameUtils.drawTextBlock(g, frames, 10, 15, 15, 55, 20, 0, GameUtils.bodyFont);

		g.drawString("Exit", 2, 318, 36);

	}
}
