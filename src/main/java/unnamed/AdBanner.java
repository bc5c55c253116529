/*
 * Wraps a media Player built from in-memory bytes: the constructor realizes it, show starts it
 * once, and close stops and releases it.
 */
package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class AdBanner {
	private Player player;
	private boolean started;

	public AdBanner(byte[] data, String extension) throws Exception {
		player = Manager.createPlayer(new ByteArrayInputStream(data), SoundPlayer.guessContentType(extension));
		try {
			player.realize();
		} catch (Exception e) {
			// When realize fails, the player is released before the exception reaches the caller.
			player.close();
			throw e;
		}
	}

	public final void show() {
		if (started) {
			return;
		}
		started = true;
		try {
			player.start();
		} catch (Exception e) {
			System.out.println("Error in AdBanner.show() = " + e);
		}
	}

	public final void close() {
		try {
			player.stop();
		} catch (Exception e) {
			System.out.println("Error in AdBanner.close() = " + e);
		}
		player.close();
	}
}
