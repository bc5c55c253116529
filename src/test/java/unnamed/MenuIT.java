/*
 * Covers the game's start-up and each main-menu screen. Each test starts a game in the emulator
 * with an in-memory record store and steps through screens by key presses. It reads the game's
 * static state through reflection in the MIDlet's class loader and writes it where a check needs
 * known data, such as the high-score table or vibration before exit. GameCase stops the game after
 * each test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The start and the main menu's screens: instructions, options, high scores, about, exit. */
public class MenuIT extends GameCase {
    /**
     * Called through the game's class loader, so the value is the running game's volume.
     */
    private int volume() throws Exception {
        return ((Number) game.callStatic("unnamed.SoundPlayer", "getVolume")).intValue();
    }

    @Test
    public void startAsksForSoundShowsLogoAndSplashThenMenuWithMusic() throws Exception {
        game = Game.start("memory");
        // Screen 1 is the sound question. Soft left answers yes, which shows screen 2 and sets
        // volume 100.
        game.waitScreen(1, 3000);
        game.press(Game.SOFT_LEFT);
        assertEquals(2, game.screen());
        assertEquals(100, volume());
        game.waitScreen(4, 10000);
        // Any key, here '7', leaves the splash for the main menu.
        game.press('7');
        game.waitScreen(6, 10000);
        // players[0] is expected to be the menu music, already playing once the menu shows.
        Player music = ((Player[]) game.get("unnamed.SoundPlayer", "players"))[0];
        assertEquals(Player.STARTED, music.getState());
    }

    @Test
    public void noToSoundStartsSilent() throws Exception {
        game = Game.start("memory");
        game.waitScreen(1, 3000);
        // Soft right answers no: volume 0, and start-up still goes on to screen 4.
        game.press(Game.SOFT_RIGHT);
        assertEquals(0, volume());
        game.waitScreen(4, 10000);
    }

    @Test
    public void instructionsTurnThreePagesBothWays() throws Exception {
        game = Game.toMenu();
        game.menuItem(1);
        Object menu = game.menu();
        String[][] texts = (String[][]) game.get("unnamed.GameState", "texts");
        // These are the expected pages after no key, right, right, right and left, so right wraps
        // from page 2 to 0 and left from 0 to 2. textOfPage maps each page to its entry in
        // texts[3], which must begin with the page's first wrapped line.
        int[] pages = {0, 1, 2, 0, 2};
        int[] keys = {0, Game.RIGHT, Game.RIGHT, Game.RIGHT, Game.LEFT};
        int[] textOfPage = {1, 3, 4};
        for (int i = 0; i < pages.length; i++) {
            if (keys[i] != 0) {
                game.press(keys[i]);
            }
            assertEquals(pages[i], game.num(menu, "page"));
            String first = (String) ((Vector) game.get(menu, "textLines")).elementAt(0);
            assertTrue(texts[3][textOfPage[pages[i]]].startsWith(first));
        }
        game.press(Game.SOFT_RIGHT);
        game.waitScreen(6, 2000);
    }

    @Test
    public void optionsVolumeVibrationAndResetHighScores() throws Exception {
        game = Game.toMenu();
        game.menuItem(2);
        // Volume steps on each fire: from 100 to 0, then to 10.
        game.press(Game.FIRE);
        assertEquals(0, volume());
        game.press(Game.FIRE);
        assertEquals(10, volume());

        // On the vibration item, fire turns it off and then on again.
        game.press(Game.DOWN, Game.FIRE);
        assertEquals(0, stat("vibration"));
        game.press(Game.FIRE);
        assertEquals(1, stat("vibration"));

        // Writing into the live topScores array shows whether the reset replaced it. Soft right on
        // the confirmation keeps it; fire reopens the confirmation and soft left resets every
        // entry to "?????^0000".
        String[] scores = (String[]) game.get("unnamed.GameState", "topScores");
        scores[0] = "ABC^0900";
        game.press(Game.DOWN, Game.FIRE);
        assertTrue((Boolean) game.get(game.menu(), "confirmingReset"));
        game.press(Game.SOFT_RIGHT);
        assertEquals("ABC^0900", ((String[]) game.get("unnamed.GameState", "topScores"))[0]);
        game.press(Game.FIRE, Game.SOFT_LEFT);
        assertFalse((Boolean) game.get(game.menu(), "confirmingReset"));
        assertEquals("?????^0000", ((String[]) game.get("unnamed.GameState", "topScores"))[0]);
        game.press(Game.SOFT_RIGHT);
        game.waitScreen(6, 2000);
    }

    @Test
    public void highScoresShowTheFiveBestNamesAndPoints() throws Exception {
        game = Game.toMenu();
        // Each entry is name^points; the high-score screen splits them into topNames and topValues
        // and keeps the zero-padded points as text.
        game.setStatic("unnamed.GameState", "topScores", new String[]{"ANN^1200", "BOB^0900", "CY^0600", "DI^0300", "?????^0000"});
        game.menuItem(3);
        assertEquals("[ANN, BOB, CY, DI, ?????]", java.util.Arrays.toString((String[]) game.get("unnamed.GameState", "topNames")));
        assertEquals("[1200, 0900, 0600, 0300, 0000]", java.util.Arrays.toString((String[]) game.get("unnamed.GameState", "topValues")));
        game.press(Game.SOFT_RIGHT);
        game.waitScreen(6, 2000);
    }

    @Test
    public void aboutShowsNameAndVersionFromTheJadThenTheText() throws Exception {
        game = Game.toMenu();
        // The about text opens with the MIDlet's name and "v " followed by its version, both from
        // the JAD.
        game.menuItem(4);
        Vector lines = (Vector) game.get(game.menu(), "textLines");
        assertEquals("T20 Cricket", lines.elementAt(0));
        assertEquals("v 1.0.0", lines.elementAt(1));
        assertTrue(((String) lines.elementAt(2)).startsWith("A T20 cricket game"));
        game.press(Game.SOFT_RIGHT);
        game.waitScreen(6, 2000);
    }

    @Test
    public void exitAsksNoGoesBackYesSavesAndEnds() throws Exception {
        game = Game.toMenu();
        game.menuItem(5);
        // Soft right declines to exit; vibration is then set to 0 so that the save can be seen in
        // the record store.
        game.press(Game.SOFT_RIGHT);
        game.waitScreen(6, 2000);
        game.setStatic("unnamed.GameState", "vibration", (byte) 0);
        game.menuItem(5);
        game.press(Game.SOFT_LEFT);
        // Soft left confirms, and once the MIDlet has ended, the first field of the Syn_T20W10
        // record must hold vibration 0.
        game.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != game.midlet, 3000);
        assertNotSame(game.midlet, MIDletBridge.getCurrentMIDlet());
        String[] saved = (String[]) game.callStatic("unnamed.RecordManager", "readRecords", "Syn_T20W10");
        assertEquals("0", saved[0]);
    }
}
