/*
 * Starts the game twice against a file-backed record store, with the second start beginning after
 * the first game is stopped. The first run changes vibration, the high scores and a new
 * tournament. The second run reads them back, which shows they survive between starts. The two
 * runs are sequential and share only the files under user.home.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

/** What the game keeps in its record store between starts: vibration, the high scores, the saved tournament. */
public class RecordStoreIT {

    @Test
    public void vibrationHighScoresAndTournamentOutlastTheGame() throws Exception {
        // Clearing the emulator's files under user.home makes the first run start with no saved
        // records.
        deleteAll(new File(System.getProperty("user.home"), ".microemulator"));
        Game first = start();
        first.menuItem(2);
        // Down then fire on the options screen toggles vibration to 0, and soft right returns to
        // the menu.
        first.press(Game.DOWN, Game.FIRE, Game.SOFT_RIGHT);
        first.waitScreen(6, 2000);
        first.setStatic("unnamed.GameState", "topScores", new String[]{"ANN^1200", "BOB^0900", "?????^0000", "?????^0000", "?????^0000"});
        first.toTournamentTable();
        byte[] opponents = (byte[]) first.get(first.match(), "opponentOrder");
        first.stop();

        Game second = start();
        assertEquals(0, second.num("unnamed.GameState", "vibration"));
        assertEquals("BOB^0900", ((String[]) second.get("unnamed.GameState", "topScores"))[1]);
        second.menuItem(0);
        second.press(Game.FIRE);
        // With a tournament saved, play then fire reaches screen 16 instead of 13. Fire there
        // opens the table, screen 26, with the saved opponent order.
        second.waitScreen(16, 3000);
        second.press(Game.FIRE);
        second.waitScreen(26, 3000);
        assertEquals(new String(opponents), new String((byte[]) second.get(second.match(), "opponentOrder")));
        second.stop();
    }

    private static Game start() throws Exception {
        Game game = Game.start("file");
        game.press(Game.SOFT_LEFT);
        game.waitScreen(4, 10000);
        game.press(Game.FIRE);
        game.waitScreen(6, 10000);
        return game;
    }

    /**
     * Children are deleted before their directory, which cannot be deleted while it still holds
     * files; failed deletes are ignored.
     */
    private static void deleteAll(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteAll(f);
            }
        }
        file.delete();
    }
}
