/*
 * Plays the tournament through simulated key presses and reads the game's state by reflection at
 * each step. It covers winning all four stages up to name entry, losing a stage and then saving a
 * named score, and leaving mid-tournament to either resume it or start anew. Each test first opens
 * the tournament table from the menu, and then alternates between pressing keys and waiting for a
 * screen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The tournament: its stages, the high-score name entry at its end, and the saved tournament. */
public class TournamentIT extends GameCase {
    @Test
    public void fourWonStagesWinTheTournamentThenNameEntry() throws Exception {
        game = Game.toMenu();
        game.toTournamentTable();
        Object match = game.match();
        // Cloned so that the expected opponents stay fixed whatever the game later does to its own
        // array.
        byte[] opponents = ((byte[]) game.get(match, "opponentOrder")).clone();
        int team = game.num(match, "selectedTeam");
        // The first four opponents must all differ from the player's team and from one another.
        for (int i = 0; i < 4; i++) {
            assertNotEquals(team, opponents[i]);
            for (int j = 0; j < i; j++) {
                assertNotEquals(opponents[j], opponents[i]);
            }
        }
        for (int stage = 1; stage <= 4; stage++) {
            assertEquals(stage, stat("tournamentStage"));
            assertEquals(opponents[stage - 1], game.num(match, "opponentTeam"));
            game.toMatch();
            assertEquals(5, stat("oversLimit"));
            // The runs are settled at the stage's target so the stage ends as a win, which
            // stageResults confirms as 1.
            game.settle("runs", stat("target"), 22);
            game.press(Game.FIRE);
            game.waitScreen(27, 3000);
            game.press(Game.FIRE);
            // Only stages one to three lead back to the table with a recorded result; the fourth
            // win goes straight on to the final screens.
            if (stage < 4) {
                game.waitScreen(26, 3000);
                game.waitStarted();
                assertEquals(1, ((byte[]) game.get(match, "stageResults"))[stage - 1]);
            }
        }
        game.waitScreen(24, 3000);
        game.waitStarted();
        // A won tournament clears the in-progress flag before name entry.
        assertEquals(0, stat("tournamentInProgress"));
        game.press(Game.FIRE);
        game.waitScreen(28, 3000);
    }

    @Test
    public void lostStageEndsTheTournamentAndNameEntrySavesANamedScore() throws Exception {
        game = Game.toMenu();
        game.toTournamentTable();
        Object match = game.match();
        game.toMatch();
        // Losing all ten wickets loses the first stage, which ends the tournament at once.
        game.settle("wickets", 10, 23);
        game.press(Game.FIRE);
        game.waitScreen(27, 3000);
        game.press(Game.FIRE);
        game.waitScreen(26, 3000);
        assertEquals(0, ((byte[]) game.get(match, "stageResults"))[0]);
        assertEquals(0, stat("tournamentInProgress"));
        game.press(Game.FIRE);
        game.waitScreen(28, 3000);

        // Confirming while the name is still blank stays on the name-entry screen.
        game.press(Game.SOFT_LEFT);
        assertEquals("no name, no save", 28, game.screen());
        game.press(Game.DOWN, Game.DOWN, Game.UP, Game.UP);
        // The buffer is seven characters padded with spaces, and two steps down then two up leave
        // 'Z' in the first slot.
        assertEquals("Z      ", game.get(match, "nameBuffer").toString());
        game.press(Game.RIGHT, Game.DOWN, '0', Game.DOWN, Game.RIGHT, Game.UP, Game.LEFT, Game.LEFT, Game.LEFT, Game.DOWN);
        assertEquals("AAZ    ", game.get(match, "nameBuffer").toString());
        game.press(Game.SOFT_LEFT);
        game.waitScreen(6, 10000);
        // The saved entry takes the form name^score, here with a score of 0 and no zero padding.
        assertEquals("AAZ^0", ((String[]) game.get("unnamed.GameState", "topScores"))[0]);
    }

    @Test
    public void unfinishedTournamentResumesOrStartsAnew() throws Exception {
        game = Game.toMenu();
        game.toTournamentTable();
        byte[] opponents = ((byte[]) game.get(game.match(), "opponentOrder")).clone();
        int team = game.num(game.match(), "selectedTeam");
        leaveForTheMenu();

        // The first menu item offers the unfinished tournament; choosing to resume restores stage
        // 1 with the same team and opponent order.
        game.menuItem(0);
        game.press(Game.FIRE);
        game.waitScreen(16, 3000);
        game.press(Game.FIRE);
        game.waitScreen(26, 3000);
        game.waitStarted();
        assertEquals(1, stat("tournamentStage"));
        assertEquals(team, game.num(game.match(), "selectedTeam"));
        assertEquals(new String(opponents), new String((byte[]) game.get(game.match(), "opponentOrder")));
        leaveForTheMenu();

        game.menuItem(0);
        game.press(Game.FIRE);
        game.waitScreen(16, 3000);
        // The other choice first raises a warning, shown by the menu counter at 1; confirming it
        // discards the saved tournament.
        game.press(Game.DOWN, Game.FIRE);
        assertEquals("warned", 1, game.num(game.menu(), "counter"));
        game.press(Game.SOFT_LEFT);
        game.waitScreen(13, 3000);
        assertEquals(0, stat("tournamentInProgress"));
    }

    /** Into the match, then the pause menu's main menu item, after its warning. */
    private void leaveForTheMenu() throws Exception {
        game.toMatch();
        game.press(Game.SOFT_LEFT);
        game.waitScreen(19, 3000);
        // Four steps down reach the main-menu item in the pause menu; SOFT_LEFT then accepts its
        // warning.
        game.press(Game.DOWN, Game.DOWN, Game.DOWN, Game.DOWN, Game.FIRE, Game.SOFT_LEFT);
        game.waitScreen(6, 10000);
        // Leaving through the pause menu keeps the tournament marked as in progress, which the
        // resume test relies on.
        assertTrue(stat("tournamentInProgress") != 0);
    }
}
