/*
 * Keeps one MMAPI Player per sound file, indexed by the file's position in the array passed to
 * initSounds, which play relies on. Each file is loaded from the classpath with a MIME type chosen
 * from its extension, then prefetched. A file that fails leaves a null slot, which play, setVolume
 * and stopAll skip. Starting a sound stops all the others first, and the stored volume is applied
 * on each start.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer {
	private static Player[] players;

	private static int volume = 0;

	private static int count;

	public static void initSounds(String[] fileNames, int vol) {
		players = new Player[fileNames.length];
		count = fileNames.length;
		// Prefetch and realize all musics
		InputStream inputStream = null;
		for (int i = 0; i < count; i++) {
			try {

				// Failures are caught for each file, so one bad file does not stop the rest from
				// loading.
				inputStream = new Object().getClass().getResourceAsStream(fileNames[i]);

                                String contentType = guessContentType(fileNames[i]);

                                
                                players[i] = Manager.createPlayer(inputStream, contentType);

				players[i].prefetch();
				players[i].realize();
			} catch (Exception e) {
				System.out.println("SoundPlayer.InitialiseSounds() error = " + e);
			}
		}
		setVolume(vol);
	}

	/**
	 * Matches on the name's ending, with no dot required: theme.mid gives audio/midi, and an
	 * unknown ending gives null.
	 */
	public static String guessContentType(String input) {
		String type = null;
		
		if(input.endsWith("wav")) {
                    type = "audio/x-wav";
		} else if(input.endsWith("jts")) {
                    type = "audio/x-tone-seq";
		} else if(input.endsWith("mid")) {
                    type = "audio/midi";
		} else if(input.endsWith("amr")) {
                    type = "audio/amr";
		} else {
                    System.out.println("Cannot guess content type from URL: " + input);
		}
               
		return type;
    }

	public static void play(int index, int loops) {
		try {
			// Only indexes 0 and 1 are played; any other index returns silently.
			if (index > 1 || players[index] == null) {
				return;
			}
			// A player that is already running is left alone, so calling play every frame does not
			// restart it.
			if (players[index].getState() != Player.STARTED) {
				stopAll();
				VolumeControl control = (VolumeControl) players[index].getControl("VolumeControl");
				control.setLevel(volume);
				players[index].setLoopCount(loops);
				players[index].start();
			}
		} catch (MediaException e) {
			System.out.println("SoundPlayer.playSound(int i) error = " + e);
		}
	}

	/**
	 * Sets volume for all the players 
	 * @param volume volume 
	 */
	public static void setVolume(int volume) {
		// Stored so that later play calls apply the same level; VolumeControl uses levels from 0
		// to 100.
		SoundPlayer.volume = volume;
		for (int i = 0; i < count; i++) {
			if (players[i] == null) {
				continue;
			}
			VolumeControl control = (VolumeControl) players[i].getControl("VolumeControl");
			control.setLevel(SoundPlayer.volume);
		}
	}

	/**
	 * returns volume
	 * @return volume
	 */
	public static int getVolume() {
		return volume;
	}

	/**
	 * Stops particular sound
	 */
	public static void stop(int i) {
		try {
			players[i].stop();
		} catch (Exception e) {
			System.out.println("SoundPlayer.stopSound() error = " + i + ":::" + e);
		}
	}

	// Stops all the sound
	public static void stopAll() {
		try {
			for (int i = 0; i < count; i++) {
				if (players[i] != null) {
					players[i].stop();
				}
			}
		} catch (Exception e) {
			System.out.println("SoundPlayer.stopSounds() error = " + e);
		}
	}
}
