package unnamed;

import org.junit.After;

/** A test that plays the game: the game it started is stopped after it. */
public abstract class GameCase {
    protected Game game;

    @After
    public void stop() throws Exception {
        if (game != null) {
            game.stop();
        }
    }

    protected int stat(String name) throws Exception {
        return game.num("unnamed.GameState", name);
    }
}
