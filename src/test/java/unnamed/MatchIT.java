/*
 * Plays a tournament match through the emulated canvas. The key presses and reads of the match's
 * fields show that the batsman moves, that a well-timed shot scores, and that the pause menu
 * works. The idle and hidden cases push time or the display so that the match pauses by itself.
 * Each test starts from a fresh game that has reached screen 18, ready to bowl.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Before;
import org.junit.Test;

/** The match as it is played, and its pause menu. */
public class MatchIT extends GameCase {
    private Object match;

    @Before
    public void toMatch() throws Exception {
        game = Game.toMenu();
        game.toTournamentTable();
        game.toMatch();
        match = game.match();
    }

    @Test
    public void batsmanMovesToTheBallAndATimedShotScores() throws Exception {
        // Each pathData row gives the ball's x at index 0 and its hit frame at index 2; RulesIT
        // checks both against the ball sprite.
        int[][] paths = (int[][]) game.get("unnamed.Bowler", "pathData");
        // Up to twelve balls are tried, and the loop stops at the first ball that scores.
        for (int ball = 0; ball < 12 && stat("runs") == 0; ball++) {
            assertEquals(0, game.num(match, "subState"));
            int over = stat("ballInOver");
            game.press(Game.FIRE);
            assertEquals("5 starts play", 1, game.num(match, "subState"));
            Object bowler = game.get(match, "bowler");
            Object track = game.get(bowler, "ballTrack");
            int[] path = paths[game.num(track, "path")];
            Object batsman = game.get(match, "currentBatter");
            int from = game.num(batsman, "posX");
            // The batsman aims two pixels right of the ball's x. For example, path[0] 50 gives a
            // target of 52, so from posX 40 he moves right.
            int to = path[0] + 2;
            int key = to > from ? Game.RIGHT : Game.LEFT;
            game.call(game.canvas, "keyPressed", key);
            // Holding the key moves him. The wait also ends when the bowler's delay runs out, so a
            // batsman who cannot get there in time does not stall the test.
            game.waitFor("the batsman to move", () -> Math.abs(game.num(batsman, "posX") - to) < 2 || game.num(bowler, "delay") == 0, 5000);
            game.call(game.canvas, "keyReleased", key);
            // Movement is asserted only when he had two or more pixels to go and the bowler's
            // delay had not run out.
            if (Math.abs(to - from) >= 2 && game.num(bowler, "delay") > 0) {
                assertNotEquals("left and right move him", from, game.num(batsman, "posX"));
            }
            Object ballPath = game.get(track, "renderer");
            // The shot key '5' is pressed once the bowler has reached frame 9 and the ball is two
            // frames short of its hit frame.
            game.waitFor("the ball", () -> game.num(bowler, "frame") >= 9 && (Integer) game.call(ballPath, "getFrameIndex") == path[2] - 2, 10000);
            game.press('5');
            game.waitFor("the ball to be played", () -> game.num(match, "subState") != 1, 10000);
            game.finishBall();
            // If ballInOver did not advance, the ball is bowled again, and the test allows this
            // only when the last result is -2, a wide.
            if (stat("ballInOver") == over) {
                assertEquals("only a wide is bowled again", -2, ((Number) lastResult()).intValue());
            }
        }
        assertTrue("a timed shot scores", stat("runs") > 0);
        assertEquals(stat("runs"), stat("score"));
    }

    /**
     * The latest entry of ballResults, or 0 while none has been recorded.
     */
    private Object lastResult() throws Exception {
        java.util.Vector results = (java.util.Vector) game.get(match, "ballResults");
        return results.isEmpty() ? 0 : results.lastElement();
    }

    @Test
    public void pauseMenuResumesShowsInstructionsSetsVolumeAndVibrationAndLeaves() throws Exception {
        // Soft left opens the pause menu, screen 19, and fire on its first item resumes play.
        game.press(Game.SOFT_LEFT);
        game.waitScreen(19, 2000);
        game.press(Game.FIRE);
        game.waitScreen(18, 2000);

        game.press(Game.SOFT_LEFT);
        game.press(Game.DOWN, Game.FIRE);
        // The second item opens the instructions, screen 29, where right turns to page 1 and soft
        // right goes back to the pause menu.
        game.waitScreen(29, 2000);
        game.press(Game.RIGHT);
        assertEquals(1, game.num(match, "page"));
        game.press(Game.SOFT_RIGHT);
        game.waitScreen(19, 2000);

        // Volume goes from 100 to 0 and its label, labels[2], follows; the next item turns
        // vibration off and updates labels[3].
        game.press(Game.DOWN, Game.DOWN, Game.FIRE);
        assertEquals(0, ((Number) game.callStatic("unnamed.SoundPlayer", "getVolume")).intValue());
        assertEquals("Volume - 0", ((String[]) game.get("unnamed.GameState", "labels"))[2]);
        game.press(Game.DOWN, Game.FIRE);
        assertEquals(0, stat("vibration"));
        assertEquals("Vibration - Off", ((String[]) game.get("unnamed.GameState", "labels"))[3]);

        // Leaving first raises a warning, counter 1. Soft right cancels it, and then fire and soft
        // left confirm and reach the main menu.
        game.press(Game.DOWN, Game.FIRE);
        assertEquals("warned", 1, game.num(match, "counter"));
        game.press(Game.SOFT_RIGHT);
        assertEquals(0, game.num(match, "counter"));
        game.press(Game.FIRE, Game.SOFT_LEFT);
        game.waitScreen(6, 10000);
    }

    @Test
    public void pausesByItselfWhenHiddenOrIdleFor30Seconds() throws Exception {
        // Back-dating lastKeyTime by 31 seconds makes the match seem idle for more than 30
        // seconds, so it pauses itself.
        game.set(match, "lastKeyTime", System.currentTimeMillis() - 31000);
        game.waitScreen(19, 2000);
        game.press(Game.FIRE);
        game.waitScreen(18, 2000);

        // A Form put in front hides the canvas, like an incoming call; when startApp runs again,
        // the match is on the pause screen.
        Display display = Display.getDisplay(game.midlet);
        display.setCurrent(new Form("call"));
        Thread.sleep(300);
        game.call(game.midlet, "startApp");
        game.waitScreen(19, 2000);
    }
}
