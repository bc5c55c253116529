/*
 * Drives a fresh in-memory game from the main menu into a challenge match and checks that the
 * chase starts from the game's challenge settings. Each test then forces the result by writing a
 * score straight into GameState and playing one ball, so the result screen comes at once. GameCase
 * stops the game after each test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Before;
import org.junit.Test;

/** A challenge: a set run-chase, your team and an opponent, won back to the menu or lost with retry. */
public class ChallengeIT extends GameCase {
    private Object match;

    @Before
    public void toChallengeMatch() throws Exception {
        game = Game.toMenu();
        game.menuItem(0);
        game.press(Game.DOWN, Game.FIRE);
        game.waitScreen(13, 3000);
        game.press(Game.FIRE);
        game.waitScreen(14, 3000);
        game.press(Game.DOWN, Game.FIRE);
        game.waitScreen(20, 3000);
        game.waitStarted();
        match = game.match();
        // Right then fire picks team index 1. The opponent pick does the same and lands on 2,
        // because your own team is passed over.
        game.press(Game.RIGHT, Game.FIRE);
        assertEquals(20, game.screen());
        assertEquals(1, game.num(match, "selectedTeam"));
        game.press(Game.RIGHT, Game.FIRE);
        assertEquals("the opponent skips your team", 2, game.num(match, "opponentTeam"));
        game.waitScreen(25, 3000);
        game.toMatch();
        // Row 1 of challengeSettings is this chase; the asserts pair index 0 with target, 2 with
        // runs, 3 with wickets and 4 with overs.
        int[] chase = ((int[][]) game.get("unnamed.GameState", "challengeSettings"))[1];
        assertEquals(chase[0], stat("target"));
        assertEquals(chase[2], stat("runs"));
        assertEquals(chase[3], stat("wickets"));
        assertEquals(chase[4], stat("overs"));
    }

    @Test
    public void wonChaseGoesBackToTheMenu() throws Exception {
        // Runs equal to the target settle the match on screen 22; fire then returns to the main
        // menu, screen 6.
        game.settle("runs", stat("target"), 22);
        game.press(Game.FIRE);
        game.waitScreen(6, 10000);
    }

    @Test
    public void lostChaseOffersRetryOrTheMenu() throws Exception {
        int runs = stat("runs");
        loseIt();
        game.press(Game.SOFT_LEFT);
        game.waitScreen(25, 3000);
        assertEquals("the chase starts again", runs, stat("runs"));
        game.toMatch();
        loseIt();
        game.press(Game.SOFT_RIGHT);
        game.waitScreen(6, 10000);
    }

    private void loseIt() throws Exception {
        // Ten wickets lose the chase on screen 23; bannerIndex 4 is where the retry-or-menu choice
        // appears.
        game.settle("wickets", 10, 23);
        game.waitFor("retry or menu", () -> game.num(match, "bannerIndex") == 4, 5000);
    }
}
