/*
 * Checks the game's device-free rules directly on the static members of GameState: how points are
 * derived from runs and balls, when a score qualifies for the five-entry high-score table, where
 * it is inserted and how entries split into names and values, and which bit each key code maps to.
 * Private statics are reached through reflection.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;

/** The rules that need no device: the points, the high-score table, the key masks. */
public class ScoreRulesTest {

    /**
     * Passing null to Field.get works only because every field read here is static.
     */
    private static Object stat(String name) throws Exception {
        Field f = GameState.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    /**
     * topScores is static and outlives each test, so it is reset before each one; the last two
     * entries tie at 300.
     */
    @Before
    public void table() throws Exception {
        Field f = GameState.class.getDeclaredField("topScores");
        f.setAccessible(true);
        f.set(null, new String[]{"ANN^1200", "BOB^0900", "CY^0600", "DI^0300", "ED^0300"});
    }

    private static int points(int runs, int balls) {
        // Computes runs divided by balls times 600 with Decimal and parses the digit string, so 30
        // runs off 20 balls gives 1.5 times 600, which is 900.
        return Integer.parseInt(new Decimal(new Decimal(runs).divide(new Decimal(balls)).multiply(600L)).toDigitString());
    }

    @Test
    public void pointsAreRunsPerBallTimes600() {
        assertEquals(900, points(30, 20));
        assertEquals(1200, points(12, 6));
        assertEquals(3600, points(36, 6));
        assertEquals(0, points(0, 7));
        // One run off three balls expects 199 rather than 200, so the quotient is cut short before
        // the multiplication.
        assertEquals(199, points(1, 3));
    }

    @Test
    public void aHighScoreReachesTheLowestOfTheFive() {
        // 300 equals the lowest table entry and qualifies, while 299 does not, so a tie with the
        // lowest score counts.
        assertTrue(GameState.isHighScore(300));
        assertFalse(GameState.isHighScore(299));
    }

    @Test
    public void insertedScoreGoesAboveEqualScoresAndPushesOutTheLowest() throws Exception {
        // The padded name comes out as "ZED", its value is stored unpadded as "900", and it lands
        // above the equal BOB entry, which drops ED^0300 off the end.
        GameState.insertTopScore(" ZED ", 900);
        assertArrayEquals(new String[]{"ANN^1200", "ZED^900", "BOB^0900", "CY^0600", "DI^0300"}, (String[]) stat("topScores"));
        // 100 is below the lowest entry, so the table stays as it was.
        GameState.insertTopScore("LOW", 100);
        assertEquals("DI^0300", ((String[]) stat("topScores"))[4]);
        GameState.splitTopScores();
        assertArrayEquals(new String[]{"ANN", "ZED", "BOB", "CY", "DI"}, (String[]) stat("topNames"));
        assertArrayEquals(new String[]{"1200", "900", "0900", "0600", "0300"}, (String[]) stat("topValues"));
    }

    @Test
    public void keysMapToTheirMasks() throws Exception {
        Method m = GameState.class.getDeclaredMethod("keyToMask", int.class);
        m.setAccessible(true);
        // Each pair is a key code and its expected mask; '5' and 'g' share 32, '9' and 'N' share
        // 512, and an unmapped key such as 'z' gives 0.
        int[][] keys = {{-6, 32768}, {-7, 65536}, {-5, 16384}, {-1, 1024}, {-2, 2048}, {-3, 4096}, {-4, 8192},
            {'0', 1}, {'5', 32}, {'g', 32}, {'9', 512}, {'N', 512}, {'#', 524288}, {'*', 262144}, {'z', 0}};
        for (int[] key : keys) {
            assertEquals("key " + key[0], key[1], ((Integer) m.invoke(null, key[0])).intValue());
        }
    }
}
