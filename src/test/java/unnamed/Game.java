package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Runs the MIDlet jar in MicroEmulator with no window and reaches into the game as it runs. */
final class Game {
    /**
     * Passed straight to the canvas's keyPressed; digit keys are passed as their characters, such
     * as '5'.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    final MIDlet midlet;
    final ClassLoader loader;
    final Object canvas;

    private Game(MIDlet midlet) throws Exception {
        this.midlet = midlet;
        this.loader = midlet.getClass().getClassLoader();
        Object c = null;
        // Waits up to 100 × 50 ms = 5 s for the canvas; after that it stays null, and later calls
        // on it fail.
        for (int i = 0; i < 100 && c == null; i++) {
            Thread.sleep(50);
            c = get("com.draletix.j2me.midlet.MainMidlet", "mainCanvas");
        }
        canvas = c;
    }

    /** Starts the game from the jar, as the emulator does: its record store in memory, or in files under user.home. */
    static Game start(String rms) throws Exception {
        // Remembered so that a MIDlet still current from an earlier start is not taken for the new
        // one.
        MIDlet before = MIDletBridge.getCurrentMIDlet();
        Headless.main(new String[]{"--rms", rms, System.getProperty("midlet.jar")});
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        if (midlet == null || midlet == before) {
            throw new IllegalStateException("the MIDlet did not start");
        }
        return new Game(midlet);
    }

    /** The sound question (yes), the logo, the splash and a key: the main menu. */
    static Game toMenu() throws Exception {
        Game game = start("memory");
        // Soft left answers yes to sound.
        game.press(SOFT_LEFT);
        game.waitScreen(4, 10000);
        game.press(FIRE);
        game.waitScreen(6, 10000);
        return game;
    }

    /** Ends the game's loop, so that a game left behind does not run on beside the next. */
    void stop() throws Exception {
        set(canvas, "gameThread", null);
    }

    /** Main menu item i: down i times, then fire. */
    void menuItem(int i) throws Exception {
        for (int n = 0; n < i; n++) {
            press(DOWN);
        }
        press(FIRE);
        // Item i opens screen 7 + i: item 0 gives 7, item 5 gives 12.
        waitScreen(7 + i, 3000);
    }

    /** From the main menu: play, tournament, easy, 5 overs, the first team: the tournament table. */
    void toTournamentTable() throws Exception {
        menuItem(0);
        press(FIRE);
        waitScreen(13, 3000);
        press(FIRE);
        waitScreen(15, 3000);
        press(FIRE);
        waitScreen(20, 3000);
        waitStarted();
        press(FIRE);
        waitScreen(26, 3000);
        waitStarted();
    }

    /** From the tournament table or the team-against-team screen: into the match, ready to play. */
    void toMatch() throws Exception {
        if (screen() == 26) {
            press(FIRE);
            waitScreen(25, 3000);
        }
        waitStarted();
        // Fire is pressed only once the left team has slid to mid-screen: on a 240-wide screen,
        // leftTeamX 120.
        while (num(match(), "leftTeamX") != num("unnamed.GameState", "width") >> 1) {
            Thread.sleep(30);
        }
        press(FIRE);
        waitScreen(18, 10000);
    }

    /** Fire starts play of a ball; returns when the ball is over and play waits again (or the match has ended). */
    void playBall() throws Exception {
        press(FIRE);
        // SubState 1 is the ball in play; leaving screen 18 means the match ended on this ball.
        waitFor("the ball to be played", () -> num(match(), "subState") != 1 || screen() != 18, 15000);
        finishBall();
    }

    /** Sets a score of the match, plays a ball, and waits for the result screen the game goes to. */
    void settle(String stat, int value, int resultScreen) throws Exception {
        setStatic("unnamed.GameState", stat, value);
        playBall();
        waitScreen(resultScreen, 10000);
        waitStarted();
    }

    /** Waits for the ball's result to run its course; fire only goes on from the scoreboard between overs, the one that waits for it. */
    void finishBall() throws Exception {
        // One 20-second deadline for the whole loop, not per turn.
        long end = System.currentTimeMillis() + 20000;
        while (screen() == 18 && num(match(), "subState") != 0) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the ball did not end");
            }
            // SubState 8 is the only state that needs fire to go on; the others run on by
            // themselves.
            if (num(match(), "subState") == 8) {
                press(FIRE);
            }
            Thread.sleep(50);
        }
    }

    void waitStarted() throws Exception {
        // Screens from 17 up belong to the match object, lower ones to the menu.
        Object screen = screen() >= 17 ? match() : menu();
        waitFor("loading", () -> (Boolean) get(screen, "started"), 10000);
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    void waitFor(String what, Condition condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // A condition that throws ends the wait with its exception; it is not retried.
            Thread.sleep(5);
        }
    }

    int num(Object target, String name) throws Exception {
        return ((Number) get(target, name)).intValue();
    }

    int num(String className, String name) throws Exception {
        return ((Number) get(className, name)).intValue();
    }

    void press(int key) throws Exception {
        call(canvas, "keyPressed", key);
        // Both waits give the game's loop time to see the press and the release; press(a, b) takes
        // about 560 ms.
        Thread.sleep(140);
        call(canvas, "keyReleased", key);
        Thread.sleep(140);
    }

    /**
     * A single key resolves to press(int), not to this varargs form.
     */
    void press(int... keys) throws Exception {
        for (int key : keys) {
            press(key);
        }
    }

    int screen() throws Exception {
        return ((Number) get("unnamed.GameState", "currentState")).intValue();
    }

    void waitScreen(int screen, long millis) throws Exception {
        waitFor("screen " + screen, () -> screen() == screen, millis);
    }

    Object menu() throws Exception {
        return get("unnamed.MainCanvas", "menuScreen");
    }

    Object match() throws Exception {
        return get("unnamed.MainCanvas", "gameScreen");
    }

    Object get(String className, String name) throws Exception {
        // Statics belong to the class as its loader loaded it, so lookups go through the MIDlet's
        // loader to reach the running game's values.
        Field f = field(loader.loadClass(className), name);
        return f.get(null);
    }

    Object get(Object target, String name) throws Exception {
        return field(target.getClass(), name).get(target);
    }

    void set(Object target, String name, Object value) throws Exception {
        field(target.getClass(), name).set(target, value);
    }

    void setStatic(String className, String name, Object value) throws Exception {
        field(loader.loadClass(className), name).set(null, value);
    }

    Object call(Object target, String name, Object... args) throws Exception {
        Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
        for (; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                // Matched by name and parameter count only, so overloads with the same count are
                // not told apart.
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                    m.setAccessible(true);
                    // A Class target means a static method, invoked with no instance.
                    return m.invoke(target instanceof Class ? null : target, args);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    Object callStatic(String className, String name, Object... args) throws Exception {
        return call(loader.loadClass(className), name, args);
    }

    private static Field field(Class<?> c, String name) throws NoSuchFieldException {
        // Walks up the superclasses so inherited private fields are found; the nearest declaration
        // wins.
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
