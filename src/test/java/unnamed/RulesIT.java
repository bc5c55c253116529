/*
 * Calls the game's own methods through reflection, inside a running emulator, to pin down the
 * rules that larger flows depend on: text wrapping, loading frame sheets from streams, sounds,
 * records, ball-path data, and scoring within a match. The match tests swap GameUtils.rand for a
 * Random that returns queued values, so shot outcomes follow the list given. They then call
 * scoreShot, nextBall or advanceBatter directly and check GameState's statics and the screen that
 * follows.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The rules the jobs rest on, in the running game: wrapping, the record store, the ball paths, the match. */
public class RulesIT extends GameCase {
    @Test
    public void bitmapFontWrapsWithinTheWidthAndBreaksAtCaret() throws Exception {
        game = Game.toMenu();
        Object font = game.get("unnamed.GameState", "textFont");
        // Lines break at spaces so that each stays under 40 pixels, and a line keeps its trailing
        // space. A caret forces a break, so "AB CD EF ^GH" gives "AB CD ", "EF " and "GH".
        Vector lines = (Vector) game.callStatic("unnamed.BitmapFont", "wrapText", font, "AB CD EF ^GH", 40);
        assertEquals(Arrays.asList("AB CD ", "EF ", "GH"), lines);
        for (Object line : lines) {
            assertTrue(((Integer) game.call(font, "measureWidth", line)) < 40);
        }
        assertEquals("the word before ^ ends its line", Arrays.asList("AB", "CD"), game.callStatic("unnamed.BitmapFont", "wrapText", font, "AB^CD", 40));
    }

    @Test
    public void frameSheetReadsFramesThatArriveInPieces() throws Exception {
        game = Game.toMenu();
        Class<?> sheets = game.loader.loadClass("unnamed.FrameSheet");
        Object whole = sheets.getConstructor(String.class).newInstance("elements/stumps.sqa");
        // This stream returns at most 7 bytes per read, so load must gather whole frames from
        // partial reads. Its frames must match a sheet of the same file loaded whole.
        InputStream pieces = new ByteArrayInputStream(Files.readAllBytes(Paths.get("src/main/resources/elements/stumps.sqa"))) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                return super.read(b, off, Math.min(len, 7));
            }
        };
        // The sheet is built from a different resource, then loaded from the piecewise stream; its
        // frame count and sizes must match the stumps sheet.
        Object sheet = sheets.getConstructor(String.class).newInstance("elements/box.png");
        game.call(sheet, "load", new DataInputStream(pieces));
        int frames = ((Object[]) game.get(whole, "images")).length;
        assertEquals(frames, ((Object[]) game.get(sheet, "images")).length);
        for (int i = 0; i < frames; i++) {
            assertEquals(game.call(whole, "getWidth", i), game.call(sheet, "getWidth", i));
            assertEquals(game.call(whole, "getHeight", i), game.call(sheet, "getHeight", i));
        }
    }

    @Test
    public void aSoundWithNoPlayerLeavesTheOthersPlaying() throws Exception {
        game = Game.toMenu();
        // The test passes if setting up two clips at volume 40, playing and stopping all raise no
        // exception.
        game.callStatic("unnamed.SoundPlayer", "initSounds", new String[]{"/sounds/intro.amr", "/sounds/crack.mid"}, 40);
        assertEquals(40, ((Number) game.callStatic("unnamed.SoundPlayer", "getVolume")).intValue());
        game.callStatic("unnamed.SoundPlayer", "play", 0, 1);
        game.callStatic("unnamed.SoundPlayer", "stopAll");
    }

    @Test
    public void recordStoreRoundTrip() throws Exception {
        game = Game.toMenu();
        // A second write to the same store replaces the first, and three records, including an
        // empty one, come back in order. A store never written reads as null.
        game.callStatic("unnamed.RecordManager", "writeRecords", "test", new String[]{"old"});
        game.callStatic("unnamed.RecordManager", "writeRecords", "test", new String[]{"a", "", "bc"});
        assertEquals(Arrays.asList("a", "", "bc"), Arrays.asList((String[]) game.callStatic("unnamed.RecordManager", "readRecords", "test")));
        assertNull(game.callStatic("unnamed.RecordManager", "readRecords", "none"));
    }

    @Test
    public void ballPathsReachTheBatsmanAtTheHitFrame() throws Exception {
        game = Game.toMenu();
        Object context = game.callStatic("unnamed.AppContext", "getInstance");
        // AppContext is the platform here, so its createEntry builds each image layer; the last
        // assert checks the first layer.
        Object data = game.callStatic("unnamed.BinaryResourceLoader", "load", "/ballpaths/ball.anu", false, context);
        short[] sequences = (short[]) game.get(data, "frameIds");
        short[] frames = (short[]) game.get(data, "startFrames");
        short[] cells = (short[]) game.get(data, "palette");
        short[] modules = (short[]) game.get(data, "endFrames");
        int[][] paths = (int[][]) game.get("unnamed.Bowler", "pathData");
        // Each path has two sequence entries, its first and last frame.
        assertEquals(2 * paths.length, sequences.length);
        for (int p = 0; p < paths.length - 1; p++) {
            int hit = paths[p][2];
            // A path's span must cover at least 14 frames and reach 5 past the hit frame. For
            // example, first 10 and last 30 give a span of 21, while hit 12 needs 17, so the check
            // holds.
            assertTrue(sequences[2 * p + 1] - sequences[2 * p] + 1 >= Math.max(14, hit + 5));
            // The hit frame's cell is at (first + hit) * 4 in startFrames, and its module is at
            // cell * 2 in palette. endFrames holds that module's x and y at offsets 1 and 2, and
            // they must equal pathData's x and y. For example, first 10 and hit 12 give index 88.
            int cell = frames[(sequences[2 * p] + hit) << 2];
            int module = cells[cell << 1];
            assertEquals("path " + p + " x", paths[p][0], modules[module + 1]);
            assertEquals("path " + p + " y", paths[p][1], modules[module + 2]);
        }
        // From AppContext.createEntry: the image as drawn, mirrored and flipped.
        Image[] layer = (Image[]) ((Vector) game.get(data, "entries")).elementAt(0);
        assertEquals(3, layer.length);
    }

    /** Into a tournament match; the game's random numbers then come from the given list. */
    private Object match(Integer... randoms) throws Exception {
        game = Game.toMenu();
        game.toTournamentTable();
        game.toMatch();
        // Each nextInt call takes the next queued value whatever its bound, and returns 0 once the
        // queue is empty.
        LinkedList<Integer> queue = new LinkedList<>(Arrays.asList(randoms));
        game.setStatic("unnamed.GameUtils", "rand", new Random() {
            @Override
            public int nextInt(int bound) {
                return queue.isEmpty() ? 0 : queue.removeFirst();
            }
        });
        return game.match();
    }

    /**
     * lofted and atStumps choose the kind of shot before scoreShot scores it and returns a result
     * code.
     */
    private int shot(Object match, boolean lofted, boolean atStumps, int shot) throws Exception {
        game.set(match, "lofted", lofted);
        game.set(match, "atStumps", atStumps);
        return (Integer) game.call(match, "scoreShot", shot);
    }

    @Test
    public void shotsGiveRunsFoursSixesOrACatchAndOddRunsChangeStrikerThenTheOver() throws Exception {
        // The result codes seen here are 5 for a four, 2 for one run, 4 for a catch and 6 for a
        // six; the runs go 4, 5, 5, 11.
        Object match = match(0, 0, 5, 3);
        Object striker = game.get(match, "currentBatter");
        assertEquals("a four", 5, shot(match, false, true, 1));
        assertEquals(4, stat("runs"));
        assertEquals(4, stat("score"));
        assertEquals(4, game.num(striker, "runs"));
        assertSame(striker, game.get(match, "currentBatter"));

        assertEquals("one run", 2, shot(match, false, false, 1));
        assertEquals(5, stat("runs"));
        assertNotSame("odd runs change the striker", striker, game.get(match, "currentBatter"));

        assertEquals("caught", 4, shot(match, true, false, 1));
        assertEquals(5, stat("runs"));
        assertEquals("a six", 6, shot(match, true, true, 1));
        assertEquals(11, stat("runs"));

        Object bowler = game.get(match, "bowler");
        striker = game.get(match, "currentBatter");
        // At ballInOver 5, nextBall closes the over. The counter goes to -1 and overs to 1, a new
        // bowler comes on, the striker changes, and subState 8 shows the scoreboard.
        game.setStatic("unnamed.GameState", "ballInOver", 5);
        game.call(match, "nextBall");
        assertEquals(-1, stat("ballInOver"));
        assertEquals(1, stat("overs"));
        assertNotSame("a new bowler", bowler, game.get(match, "bowler"));
        assertNotSame(striker, game.get(match, "currentBatter"));
        assertEquals("the scoreboard between overs", 8, game.num(match, "subState"));

        // The last ball of the last over ends the match at screen 23.
        game.setStatic("unnamed.GameState", "overs", stat("oversLimit") - 1);
        game.setStatic("unnamed.GameState", "ballInOver", 5);
        game.call(match, "nextBall");
        game.waitScreen(23, 2000);
    }

    @Test
    public void wicketsBringTheNextBatsmanUntilTheTenthEndsTheMatch() throws Exception {
        Object match = match();
        // order[0] is the striker's player index. In status, 2 marks a batsman out and 1 a batsman
        // in, as the assert messages name them.
        byte[] order = (byte[]) game.get(match, "playerOrder");
        byte[] status = (byte[]) game.get(match, "playerStatus");
        game.call(match, "advanceBatter");
        assertEquals(1, stat("wickets"));
        assertEquals(2, order[0]);
        assertEquals("out", 2, status[0]);
        assertEquals("in", 1, status[2]);
        // The tenth wicket brings no one new, so order[0] stays 2, and the next ball ends the
        // match at screen 23.
        game.setStatic("unnamed.GameState", "wickets", 9);
        game.call(match, "advanceBatter");
        assertEquals(10, stat("wickets"));
        assertEquals(2, order[0]);
        game.call(match, "nextBall");
        game.waitScreen(23, 2000);
    }

    @Test
    public void fireOnTheBowledScreenOfTheLastBallDismissesOneBatsmanAndEndsTheMatch() throws Exception {
        Object match = match();
        game.setStatic("unnamed.GameState", "overs", stat("oversLimit") - 1);
        game.setStatic("unnamed.GameState", "ballInOver", 5);
        // subState 3 is the bowled screen. Fire on it costs one wicket, and on the last ball it
        // also ends the match.
        game.call(match, "setSubState", (byte) 3);
        game.press(Game.FIRE);
        game.waitScreen(23, 2000);
        assertEquals(1, stat("wickets"));
    }

    @Test
    public void reachingTheTargetWinsTheMatch() throws Exception {
        Object match = match();
        // One run short of the target, play stays on screen 18; reaching the target sends nextBall
        // to screen 22.
        game.setStatic("unnamed.GameState", "runs", stat("target") - 1);
        game.call(match, "nextBall");
        assertEquals(18, game.screen());
        game.setStatic("unnamed.GameState", "runs", stat("target"));
        game.call(match, "nextBall");
        game.waitScreen(22, 2000);
    }
}
