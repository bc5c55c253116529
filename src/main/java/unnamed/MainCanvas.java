/*
 * Full-screen canvas that owns the menu, match and store screens and runs a game loop on its own
 * thread. The state byte picks which screen receives update, paint and key events: 0 for the menu,
 * 1 for the match and 2 for the store. setState switches the state and hands a screen code to the
 * chosen screen. Each loop pass repaints and waits for the paint to finish, then updates, then
 * sleeps so that a pass takes about 60 ms. showNotify and hideNotify pause the loop through the
 * shown flag and start or stop the music.
 */
package unnamed;

import com.draletix.j2me.midlet.MainMidlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MainCanvas extends Canvas implements Updatable, Runnable {

	private Thread gameThread;

	static MainMidlet midlet;

	static MainScreen menuScreen;
	static MatchScreen gameScreen;
	private StoreScreen storeScreen;

	private byte state = 0;
	/**
	 * Volatile because the UI thread writes it in showNotify and hideNotify while the game thread
	 * reads it in run.
	 */
	private volatile boolean shown;
        /**
         * If paint is entered again while an earlier call is still drawing, the new call returns
         * without drawing.
         */
        private boolean painting = false;
	public MainCanvas(MainMidlet _midlet) {
		super();
		midlet = _midlet;

		setFullScreenMode(true);
		// The screen size is recorded before any screen is constructed.
		GameState.setSize(getWidth(), getHeight());

		menuScreen = new MainScreen(this);
		gameScreen = new MatchScreen(this);
		storeScreen = new StoreScreen(this);

		gameThread = new Thread(this);
		gameThread.start();

		// Starts in the menu state with screen code 1; the loop does no work until showNotify sets
		// shown.
		setState((byte) 0, (byte) 1);
	}

	public final void hideNotify() {
		if (menuScreen != null) {
			MainScreen.stopMusic();
		}
		SoundPlayer.stopAll();
		shown = false;
	}

	public final void showNotify() {
		shown = true;
		if (menuScreen != null) {
			MainScreen.startMusic();
		}
	}

	public final void run() {
		while (gameThread == Thread.currentThread()) {
			if (!shown) {
				continue;
			}
			try {
				// When the canvas is no longer visible during match screen 18, the match is moved
				// to screen 19.
				if (!this.isShown() && state == 1 && MatchScreen.currentState == 18) {
					gameScreen.setScreen((byte) 19);
				}
                                long frameStart = System.currentTimeMillis();
				this.repaint();
				// serviceRepaints blocks until paint returns, so drawing and updating never
				// overlap within a pass.
				this.serviceRepaints();
				switch (state) {
					case 0:
						if (menuScreen != null) {
							menuScreen.update();
						}
						break;
					case 1:
						if (gameScreen != null) {
							gameScreen.update();
						}
						break;
					case 2:
						if (storeScreen != null) {
							storeScreen.update();
						}
						break;
				}
				// Example: a 25 ms pass sleeps 35 ms; an 80 ms pass would give a negative value,
				// which is clamped to 0 because Thread.sleep rejects negative times.
				long sleepTime = 60L - (System.currentTimeMillis() - frameStart);
                                if(sleepTime < 0L){
                                    sleepTime =0L;
                                }
				Thread.sleep(sleepTime);
				
			} catch (Exception e) {
				// Any exception is printed and the loop goes on to the next pass.
				System.out.println("Error in MainCanvas.run() :- " + e);
			}
		}
		return;
	}

	public final void sizeChanged(int w, int h) {
		setFullScreenMode(true);
	}

	public final void paint(Graphics g) {
		
			if(painting) {
                return;
            }
            painting  = true;
            switch (state) {
				case 0:
					if (menuScreen != null) {
						menuScreen.paint(g);
					}
					break;
				case 1:
					if (gameScreen != null) {
						gameScreen.paint(g);
					}
					break;
				case 2:
					if (storeScreen != null) {
						storeScreen.render(g);
					}
					break;
			}
                        painting = false;
	}

	public final void setState(byte state, byte screenCode) {
		this.state = state;
		switch (this.state) {
			case 0:
				if (menuScreen == null) {
					menuScreen = new MainScreen(this);
				}
				
				// Leaving the match unloads its resources for its current screen before the menu
				// takes over.
				if (gameScreen != null) {
					gameScreen.unloadResources(MatchScreen.currentState);
				}
				menuScreen.setState(screenCode);
				return;
			case 1:
				// A match screen is created, and onGameStarted called, only when none exists.
				if (gameScreen == null) {
					gameScreen = new MatchScreen(this);
					MainScreen.onGameStarted();
				}
				gameScreen.setScreen(screenCode);
				return;
			case 2:
				// The store case has no null check, unlike the other two.
				storeScreen.enterState(screenCode);
				return;
		}
	}

	public final void keyPressed(int keyCode) {
		switch (state) {
			case 0:
				if (menuScreen != null) {
					menuScreen.onKeyPressed(keyCode);
				}
				return;
			case 1:
				if (gameScreen != null) {
					gameScreen.onKeyPressed(keyCode);
				}
				return;
			case 2:
				if (storeScreen != null) {
					storeScreen.onKeyPressed(keyCode);
				}
				return;
		}
	}

	public final void keyReleased(int keyCode) {
		switch (state) {
			case 0:
				if (menuScreen != null) {
					menuScreen.onKeyReleased(keyCode);
				}
				return;
			case 1:
				if (gameScreen != null) {
					gameScreen.onKeyReleased(keyCode);
				}
				return;
			case 2:
				if (storeScreen != null) {
					storeScreen.onKeyReleased(keyCode);
				}
				return;
		}
	}

	public static void vibrate(int duration) {
		// Does nothing when the vibration setting is 0.
		if (GameState.vibration == 0) {
			return;
		}
		MainMidlet.display.vibrate(duration);
	}
}
