/*
 * Runs a store flow as a GameState: a consent message, then a category menu, then a gallery of
 * images parsed from a server response. enterState records the previous state, resets phase, input
 * and counter, and prepares content for the new state. update polls the keys and any HttpFetcher
 * started by a key press, and moves to the next state once the fetcher has data. render draws the
 * title and the view for the current state. phase is the highlighted menu row in state 1 and the
 * index of the shown image in state 2.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StoreScreen extends GameState implements Updatable {

	private String serverUrl = "http://localhost:8084/AcmeAdServer/AcmeAdServlet";
	private String storeMessage = "Do you want to continue to the Acme Online Store where you can buy the latest game wallpapers, soundtracks. Also browse thru' our game catalogue and download our games. ^^This will require us to use your GPRS connection. Please contact your operator for data charges.";
	private String statusText = "";

	private String[] menuItems = {"Wallpapers", "Music/Ringtones", "Themes", "Other Games"};
	/**
	 * Holds the bytes of the latest fetch; state 2 parses them when it is entered.
	 */
	private byte[] responseData;
	private Vector images = new Vector();

	public StoreScreen(MainCanvas _canvas) {
		super(_canvas);
	}

	public final void enterState(byte stateCode) {
		previousState = currentState;
		currentState = stateCode;
		phase = 0;
		input = null;
		counter = 0;
		switch (currentState) {
			case 0:
				// The message is wrapped to the screen width minus 20 pixels before drawTextBlock
				// draws it.
				content = GameUtils.wrapText(storeMessage, width - 20, GameUtils.bodyFont);
				return;
			case 1:
				return;
			case 2:
				Parser inputReader = new Parser();

				// update sets responseData just before it moves here, so this parses the response
				// that caused the move.
				content = inputReader.parse(new ByteArrayInputStream(responseData));

				// Only Image elements of the parsed content are kept for the gallery.
				setImages(content);
				return;
			case 3:
				return;
			case 4:
				return;
			case 5:
				return;
		}
	}

	public final void update() {
		updateKeys();
		switch (currentState) {
			case 0:
				if ((keysPressed & 0x8000) != 0) {
					input = new HttpFetcher(serverUrl);
					input.start();
				} else if ((keysPressed & 0x10000) != 0) {
					canvas.setState((byte) 0, (byte) 6);
				}
				// The fetcher is polled each frame; once it has data, the bytes are kept and also
				// decoded into statusText.
				if (input != null) {
					if (input.getData() != null) {
						responseData = input.getData();
						statusText = new String(input.getData());
						enterState((byte) 1);
					}
				}
				return;
			case 1:
				// Moving up from row 0 wraps to the last row, and moving down from the last row
				// wraps to 0.
				if ((keysPressed & 0x404) != 0) {
					if (phase > 0) {
						phase--;
					} else {
						phase = (byte) (menuItems.length - 1);
					}
				} else if ((keysPressed & 0x900) != 0) {
					if (phase < menuItems.length - 1) {
						phase++;
					} else {
						phase = 0;
					}
				} else if ((keysPressed & 0x4000) != 0) {					
					input = new HttpFetcher(serverUrl);
					input.start();
				}
				if (input != null) {
					if (input.getData() != null) {
						responseData = input.getData();
						statusText = new String(input.getData());
						// The row picks the state: row 0 goes to state 2 and row 3 goes to state
						// 5. enterState clears input, so polling stops.
						enterState((byte) (1 + phase + 1));
					}
				}
				return;
			case 2:
				// Cycles through the images with wrap-around; with no images phase becomes -1,
				// which render never uses because it checks the size first.
				if ((keysPressed & 0x1010) != 0) {
					if (phase > 0) {
						phase--;
					} else {
						phase = (byte) (images.size() - 1);
					}
				} else if ((keysPressed & 0x2040) != 0) {
					if (phase < images.size() - 1) {
						phase++;
					} else {
						phase = 0;
					}
				}
				return;
			case 3:
				return;
			case 4:
				return;
			case 5:
				return;
		}
	}

	public final void render(Graphics g) {
		g.setFont(GameUtils.bodyFont);
		g.setClip(0, 0, width, height);
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, width, height);
		g.setColor(0);
		g.setFont(GameUtils.titleFont);
		g.drawString("Acme Store", width >> 1, 5, 17);
		switch (currentState) {
			case 0:
				g.setColor(0xFF0000);
				GameUtils.drawTextBlock(g, content, 20, 20, 10, 40, 20, 0, GameUtils.bodyFont);
				drawStatusLabels(g, "Continue", "Back");
				return;
			case 1:
				g.setFont(GameUtils.bodyFont);
				for (int i = 0; i < menuItems.length; i++) {
					if (i == phase) {
						g.setColor(0xFF0000);
					} else {
						g.setColor(0);
					}
					g.drawString(menuItems[i], width >> 1, 60 + (25 * i), 17);
				}
				return;
			case 2:
				if (images.size() > 0) {
					g.drawImage((Image) images.elementAt(phase), width >> 1, height >> 1, Graphics.HCENTER | Graphics.VCENTER);
				}
				g.setColor(0);
				g.setFont(GameUtils.arrowFont);
				// The arrows are placed at the left and right edges of the vertical middle.
				g.drawString("<", 5, height >> 1, 36);
				g.drawString(">", width - 5, height >> 1, 40);
				return;
			case 3:
				if (statusText != null) {
					g.drawString(statusText, width >> 1, 60, 17);
				}
				return;
			case 4:
				if (statusText != null) {
					g.drawString(statusText, width >> 1, 60, 17);
				}
				return;
			case 5:
				if (statusText != null) {
					g.drawString(statusText, width >> 1, 60, 17);
				}
				return;
		}
	}

	private void setImages(Vector vectorimg) {
		// A new vector replaces the previous gallery instead of adding to it.
		images = new Vector();
		for (int i = 0; i < vectorimg.size(); i++) {
			Object result = (Object) vectorimg.elementAt(i);
			if (result instanceof Image) {
				images.addElement(result);
			}
		}
	}
}
