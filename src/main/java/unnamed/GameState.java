/*
 * Holds the shared game state and the screen helpers. Static fields carry settings, tournament
 * progress, match figures and sprites between screens, while instance fields track the current
 * tutorial page and key input. Settings are saved as a 22-entry string array through
 * RecordManager. The five top scores are stored as name^value strings, and splitTopScores must
 * split them before drawTopScores can draw them. Key events collect in pending masks and reach
 * game logic only once updateKeys runs.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameState implements GameLoop {

    MainCanvas canvas;
    /**
     * These dimensions are static and set by setSize. Every drawing helper positions against them,
     * so setSize must run before anything is drawn.
     */
    static int width;
    static int height;
    HttpFetcher input;
    Vector content;
    Vector textLines;
    static byte previousState;
    static byte currentState;
    byte phase;
    static int counter;

    private static int soundEnabled = 1;
    static byte tournamentInProgress = 0;
    static byte tournamentStage = 1;
    static int score = 0;
    static int ballsFaced = 0;
    byte frameTick = 0;

    static byte vibration = 1;
    static BitmapFont headerFont;
    static BitmapFont textFont;
    static String[] labels;
    static String[][] texts;

    private static String recordStoreName = "Syn_T20W10";
    static int lineHeight = 15;
    static final int NAME_COLUMN_X = 8;
    static final int SCORE_COLUMN_X = 88;

    /**
     * keysPressed and keysReleased hold only the bits latched by the last updateKeys. heldKeys
     * keeps a bit across ticks until a release clears it.
     */
    int keysPressed = 0;
    int keysReleased = 0;
    int heldKeys = 0;
    private int pressedMask = 0; // pressed keys since last updateKeys()
    private int releasedMask = 0; // released keys since last updateKeys()

    boolean started;

    /**
     *
     * graphical objects
     */
    static FrameSheet backdropSprite;
    static FrameSheet markerSprite;
    static FrameSheet fieldSprite;
    static Image backgroundImage;

    static byte difficulty;
    static byte playMode;
    static byte matchOvers = 3;
    static byte challengeIndex;
    static int[][] challengeSettings = new int[3][7];
    static int ballsBowled;
    static int runs;
    static int wickets;
    static int overs;
    static int ballInOver;
    static int target = 1000;
    static int oversLimit = 100;
    static int ballRuns;
    static Image grassTile;
    static int tileSize;
    byte pressedArrow;
    byte page;
    static Image batsmanImage;
    byte pageCount;
    static FrameSheet ballSprite;
    private static String[] topNames;
    private static String[] topValues;
    /**
     * Each entry is name^value, and the value is parsed as an int. The placeholder 0000 ranks at
     * or below any non-negative score, and the ????? name marks a slot that drawTopScores leaves
     * blank.
     */
    private static String[] topScores = {"?????^0000", "?????^0000", "?????^0000", "?????^0000", "?????^0000"};

    /**
     * Set on every key press; it stays at -1 until the first press.
     */
    public long lastKeyTime = -1;
    public boolean running = false;

    public GameState(MainCanvas canvas) {
        this.canvas = canvas;
        // texts is static, so building a GameState reloads the table that the static draw helpers
        // share. drawTopScores takes its column headers from texts[0][20] and texts[0][21].
        texts = GameUtils.loadTexts("/texts.txt");
    }

    public static void setSize(int w, int h) {
        width = w;
        height = h;
        System.out.println("WIDTH : " + width);
        System.out.println("HEIGHT : " + height);
    }

    public static void drawStatusLabels(final Graphics g, String leftLabel, String rightLabel) {
        // Null labels become empty strings so the measuring and equals calls below never see null.
        if (leftLabel == null) {
            leftLabel = "";
        }
        if (rightLabel == null) {
            rightLabel = "";
        }
        final int leftWidth = textFont.measureWidth(leftLabel) + 5;

        if (!leftLabel.equals("")) {
            System.out.println();
        }

        if (!rightLabel.equals("")) {
            System.out.println();
        }


        // Draw labels
        g.setFont(GameUtils.defaultFont);
        g.setColor(0xFF000000);


        textFont.drawText(g, leftLabel, 2, height - 2, Graphics.BOTTOM | Graphics.LEFT);

        // In state 1 the right label is centred at width - leftWidth + 8, five pixels higher than
        // elsewhere. For example, width 240 and a 30-pixel left label give leftWidth 35 and x 213.
        // In other states it is right-aligned 2 pixels from the edge.
        if (currentState == 1) {
            textFont.drawText(g, rightLabel, width - leftWidth + 8, height - 7, Graphics.BOTTOM | Graphics.HCENTER);
        } else {
            textFont.drawText(g, rightLabel, width - 2, height - 2, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    /**
     * Persists immediately, so the reset survives a restart. topNames and topValues keep their old
     * contents until splitTopScores runs again.
     */
    public static void resetTopScores() {
        topScores = new String[]{"?????^0000", "?????^0000", "?????^0000", "?????^0000", "?????^0000"};
        saveSettings();
    }

    public static void saveSettings() {
        // Layout: 0 vibration, 1 sound, 2 tournament flag, 3 stage, 4 overs, 5-8 opponent order,
        // 9-12 stage results, 13-14 teams, 15 score, 16 balls faced, 17-21 top scores.
        // loadSettings reads the same indices, so the two methods must change together.
        String[] data = new String[22];
        data[0] = "" + vibration;
        data[1] = "" + soundEnabled;
        data[2] = "" + tournamentInProgress;
        data[3] = "" + tournamentStage;
        data[4] = "" + matchOvers;
        // When no tournament is running, the per-stage slots are written as -1 and gameScreen is
        // not read.
        if (tournamentInProgress == 0) {
            for (int i = 0; i < 4; i++) {
                data[5 + i] = "-1";
            }
        } else {
            for (int i = 0; i < 4; i++) {
                data[5 + i] = "" + MainCanvas.gameScreen.opponentOrder[i];
            }
        }
        if (tournamentInProgress == 0) {
            for (int i = 0; i < 4; i++) {
                data[9 + i] = "-1";
            }
        } else {
            for (int i = 0; i < 4; i++) {
                data[9 + i] = "" + MainCanvas.gameScreen.stageResults[i];
            }
        }
        // Team choices fall back to 0 while no game screen exists.
        if (MainCanvas.gameScreen == null) {
            data[13] = "0";
            data[14] = "0";
        } else {
            data[13] = "" + MainCanvas.gameScreen.selectedTeam;
            data[14] = "" + MainCanvas.gameScreen.opponentTeam;
        }
        data[15] = "" + score;
        data[16] = "" + ballsFaced;
        data[17] = topScores[0];
        data[18] = topScores[1];
        data[19] = topScores[2];
        data[20] = topScores[3];
        data[21] = topScores[4];
        RecordManager.writeRecords(recordStoreName, data);
    }

    public static void loadSettings() {
        String[] data = RecordManager.readRecords(recordStoreName);
        // When readRecords returns null, the current values are written, so the next load finds
        // all 22 entries.
        if (data == null) {
            saveSettings();
            return;
        }

        vibration = (byte) Integer.parseInt(data[0]);
        soundEnabled = Integer.parseInt(data[1]);
        tournamentInProgress = (byte) Integer.parseInt(data[2]);
        tournamentStage = (byte) Integer.parseInt(data[3]);
        matchOvers = (byte) Integer.parseInt(data[4]);
        // Unlike saving, loading always writes into gameScreen, so MainCanvas.gameScreen must
        // exist before stored data is read. A saved -1 becomes byte -1.
        for (int i = 0; i < 4; i++) {
            MainCanvas.gameScreen.opponentOrder[i] = (byte) Integer.parseInt(data[5 + i]);
            MainCanvas.gameScreen.stageResults[i] = (byte) Integer.parseInt(data[9 + i]);

        }
        MainCanvas.gameScreen.selectedTeam = Integer.parseInt(data[13]);
        MainCanvas.gameScreen.opponentTeam = Integer.parseInt(data[14]);
        score = Integer.parseInt(data[15]);
        ballsFaced = Integer.parseInt(data[16]);
        topScores[0] = data[17];
        topScores[1] = data[18];
        topScores[2] = data[19];
        topScores[3] = data[20];
        topScores[4] = data[21];
    }

    /**
     * Splits each entry at its first '^', so every entry must contain one. For example,
     * "?????^0000" gives the name ????? and the value 0000.
     */
    public static void splitTopScores() {
        topNames = new String[topScores.length];
        topValues = new String[topScores.length];
        for (int i = 0; i < topScores.length; i++) {
            topNames[i] = topScores[i].substring(0, topScores[i].indexOf('^'));
            topValues[i] = topScores[i].substring(topScores[i].indexOf('^') + 1,
                    topScores[i].length());
        }
    }

    /**
     * Compares only against the last, lowest entry, and a tie qualifies. With a bottom value of
     * 0000, any score of 0 or more passes.
     */
    public static boolean isHighScore(final int playersScore) {
        String lowest = topScores[topScores.length - 1];
        lowest = lowest.substring(lowest.indexOf('^') + 1, lowest.length());
        if (playersScore >= Integer.parseInt(lowest)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Copies the table into a Vector, inserts the new entry at the first slot whose value it
     * equals or beats, then drops the last element so five entries remain. It neither persists the
     * result nor re-splits the table.
     */
    public static void insertTopScore(String newName, final int newScore) {
        try {
            newName = newName.trim();
            final Vector copy = new Vector();
            for (int i = 0; i < topScores.length; i++) {
                copy.addElement(topScores[i]);
            }

            String score;
            int position = -1;
            for (int i = 0; i < copy.size(); i++) {
                score = (String) copy.elementAt(i);
                score = score.substring(score.indexOf('^') + 1, score.length());
                // The >= places a new score above equal ones. For values 500, 300, 300, 0, 0, a
                // new score of 300 goes in at index 1 and the last 0 is dropped.
                if (newScore >= Integer.parseInt(score)) {
                    position = i;
                    break;
                }
            }

            // position stays -1 when the score beats no entry, and the table is left unchanged.
            if (position != -1) {
                copy.insertElementAt(newName + "^" + newScore, position);
                copy.removeElementAt(copy.size() - 1);
            }

            for (int i = 0; i < topScores.length; i++) {
                topScores[i] = (String) copy.elementAt(i);
            }
        } catch (final Exception e) {
            System.out.println("Error in GameScreen.insertIntoTopScore() = " + e);
        }
    }

    /**
     * Rows sit at fixed positions: the header at y=80 and row i at 100 + 18*i, so row 2 is at 136.
     * splitTopScores must have filled topNames and topValues first.
     */
    public static void drawTopScores(final Graphics g, final int y) {
        g.setColor(13832208);
        g.fillRect(NAME_COLUMN_X, 80, 80, 20);
        g.fillRect(SCORE_COLUMN_X, 80, 80, 20);

        g.setColor(0x046BA6);
        g.drawRect(NAME_COLUMN_X, 80, 80, 20);
        g.drawRect(SCORE_COLUMN_X, 80, 80, 20);

        headerFont.drawText(g, texts[0][20].toUpperCase(), NAME_COLUMN_X + 10, 80 + 5, Graphics.TOP | Graphics.LEFT);
        headerFont.drawText(g, texts[0][21].toUpperCase(), SCORE_COLUMN_X + 10, 80 + 5, Graphics.TOP | Graphics.LEFT);

        for (int i = 0; i < topNames.length; i++) {
            g.setColor(0x004069);
            g.fillRect(NAME_COLUMN_X, 80 + 20 + 18 * i, 80, 18);
            g.fillRect(SCORE_COLUMN_X, 80 + 20 + 18 * i, 80, 18);
            g.setColor(0x046BA6);
            g.drawRect(NAME_COLUMN_X, 80 + 20 + 18 * i, 80, 18);
            g.drawRect(SCORE_COLUMN_X, 80 + 20 + 18 * i, 80, 18);
            // Placeholder slots keep their cells but show no text.
            if (!topNames[i].equals("?????")) {
                textFont.drawText(g, topNames[i].toLowerCase(), NAME_COLUMN_X + 10, 80 + 20 + 18 * i + 4, Graphics.TOP | Graphics.LEFT);
                String value;
                // Four-digit values get a dot before the last two digits, so 1234 becomes 12.34.
                // Values of any other length are drawn as stored.
                if (topValues[i].length() == 4) {
                    value = topValues[i].substring(0, topValues[i].length() - 2) + "."
                            + topValues[i].substring(topValues[i].length() - 2, topValues[i].length());
                } else {
                    value = topValues[i];
                }
                textFont.drawText(g, value.toLowerCase(), SCORE_COLUMN_X + 10, 80 + 20 + 18 * i + 4, Graphics.TOP | Graphics.LEFT);
            }

        }

    }

    // input handling
    public final void onKeyPressed(int code) {
        // The callbacks only OR bits into the pending masks, so repeated presses of one key before
        // the next updateKeys collapse into a single bit.
        lastKeyTime = System.currentTimeMillis();
        pressedMask |= keyToMask(code);
    }

    public final void onKeyReleased(int code) {
        releasedMask |= keyToMask(code);
    }

    /** Updates the key buffers*/
    final void updateKeys() {
        // Publishes the pending masks as this tick's edges, adds new presses to heldKeys, then
        // clears released bits. A key pressed and released within one tick therefore shows in
        // keysPressed but does not end up held.
        keysPressed = pressedMask;
        keysReleased = releasedMask;
        heldKeys |= pressedMask;
        heldKeys &= ~releasedMask;
        pressedMask = 0;
        releasedMask = 0;
    }

    // Maps a key code to its bit in the key masks
    private static int keyToMask(final int value) {
        // Each key maps to a single bit. A code and its negative share a bit, and each digit
        // shares a bit with both cases of a letter. Unlisted codes return 0 and change no mask.
        switch (value) {
            case -7:
            case 7:
                return 65536;
            case -6:
            case 6:
                return 32768;
            case -5:
            case 5:
                return 16384;
            case -4:
            case 4:
                return 8192;
            case -3:
            case 3:
                return 4096;
            case -2:
            case 2:
                return 2048;
            case -1:
            case 1:
                return 1024;
            case 35:
            case 'J':
            case 'j':
                return 524288;
            case 42:
            case 'U':
            case 'u':
                return 262144;
            case '0':
            case 'M':
            case 'm':
                return 1;
            case '1':
            case 'R':
            case 'r':
                return 2;
            case '2':
            case 'T':
            case 't':
                return 4;
            case '3':
            case 'Y':
            case 'y':
                return 8;
            case '4':
            case 'F':
            case 'f':
                return 16;
            case '5':
            case 'G':
            case 'g':
                return 32;
            case '6':
            case 'H':
            case 'h':
                return 64;
            case '7':
            case 'V':
            case 'v':
                return 128;
            case '8':
            case 'B':
            case 'b':
                return 256;
            case '9':
            case 'N':
            case 'n':
                return 512;
        }

        return 0;
    }

    public static void drawBackdrop(final Graphics g, final int range, final int y) {
        // Draws backdrop frame 0 centred horizontally, with its top at y.
        backdropSprite.drawFrame(g, 0, 0 + (width >> 1), y, Graphics.TOP | Graphics.HCENTER);
    }

    public static void drawBackground(Graphics g, boolean drawBackdrop, boolean drawGrass) {

        //background
        g.setColor(0x05254E);
        // Fills the whole screen first, so any area the images do not cover gets the base colour.
        g.fillRect(0, 0, width, height);
        // tileSize must be non-zero. height/tileSize rounds down, so height 320 with 48-pixel
        // tiles draws 6 tiles covering 288 pixels.
        if (drawGrass) {
            g.drawImage(backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);

            //grass
            for (int i = 0; i < (height / tileSize); i++) {
                g.drawImage(grassTile, width >> 1, i * tileSize, Graphics.HCENTER | Graphics.TOP);
            }
        }
        //backdrop
        if (drawBackdrop) {
            drawBackdrop(g, 0, 13);
        }
    }

    /**
     * The page value selects which tutorial screen is drawn: 0 movement, 1 ground shot, 2 lofted
     * shot. Any other value draws only the pressed-arrow highlight.
     */
    public final void paintStage(final Graphics g) {
        //display respective objects for each stage
        switch (page) {
            case 0: {
                ballSprite.drawFrame(g, 0, width >> 1, height >> 1, Graphics.VCENTER | Graphics.HCENTER);
                g.drawImage(batsmanImage, width >> 1, height >> 1, Graphics.VCENTER | Graphics.HCENTER);

                //move batsman text
                textFont.drawText(g, "MOVE BATSMAN", width >> 1, (height >> 2) - 15, Graphics.VCENTER | Graphics.HCENTER);

                //arrows
                markerSprite.drawFrame(g, 2, (width >> 1) - 20, 105 + (backdropSprite.getHeight(1) / 2), Graphics.VCENTER | Graphics.RIGHT);
                markerSprite.drawFrameFlipped(g, 2, (width >> 1) + 20, 105 + (backdropSprite.getHeight(1) / 2), Graphics.VCENTER | Graphics.LEFT, 0);
                // Every arrow shares the y value 105 plus half the height of backdrop frame 1.
                // This lets the highlight drawn after the switch land exactly on the plain edge
                // arrows.
                markerSprite.drawFrame(g, 0, 4, 105 + (backdropSprite.getHeight(1) / 2), Graphics.VCENTER | Graphics.LEFT);
                markerSprite.drawFrameFlipped(g, 0, width - 4, 105 + (backdropSprite.getHeight(1) / 2), Graphics.VCENTER | Graphics.RIGHT, 0);

                BitmapFont.drawLines(g, textFont, textLines, 15, 10, width >> 1, 168, Graphics.TOP | Graphics.HCENTER, 0);
                break;
            }
            case 1: //groundshot screen
            {
                textFont.drawText(g, "FOR GROUND SHOT", width >> 1, (height >> 2) - 15, Graphics.VCENTER | Graphics.HCENTER);

                //arrows
                markerSprite.drawFrameFlipped(g, 0, width - 4, 105 + (backdropSprite.getHeight(1) / 2), Graphics.VCENTER | Graphics.RIGHT, 0);
                markerSprite.drawFrame(g, 0, 4, 105 + (backdropSprite.getHeight(1) / 2), Graphics.VCENTER | Graphics.LEFT);

                ballSprite.drawFrame(g, 0, width >> 1, height >> 1, Graphics.VCENTER | Graphics.HCENTER);
                // Frame 1 is drawn over frame 0 at the same centre. Page 2 draws frame 2 instead,
                // raised by 2 pixels.
                ballSprite.drawFrame(g, 1, width >> 1, height >> 1, Graphics.VCENTER | Graphics.HCENTER);

                BitmapFont.drawLines(g, textFont, textLines, 15, 10, width >> 1, 168, Graphics.TOP | Graphics.HCENTER, 0);

                break;
            }
            case 2: //lofted shot screen
            {
                textFont.drawText(g, "FOR LOFTED SHOT", width >> 1, (height >> 2) - 15, Graphics.VCENTER | Graphics.HCENTER);

                //arrows
                markerSprite.drawFrameFlipped(g, 0, width - 4, 105 + (backdropSprite.getHeight(1) / 2), Graphics.VCENTER | Graphics.RIGHT, 0);
                markerSprite.drawFrame(g, 0, 4, 105 + (backdropSprite.getHeight(1) / 2), Graphics.VCENTER | Graphics.LEFT);

                ballSprite.drawFrame(g, 0, width >> 1, height >> 1, Graphics.VCENTER | Graphics.HCENTER);
                ballSprite.drawFrame(g, 2, width >> 1, (height >> 1) - 2, Graphics.VCENTER | Graphics.HCENTER);

                BitmapFont.drawLines(g, textFont, textLines, 15, 10, width >> 1, 168, Graphics.TOP | Graphics.HCENTER, 0);
                break;
            }
        }

        // Drawn after the page so frame 1 covers the plain arrow: 1 for the left edge, 2 for the
        // right.
        if (pressedArrow == 1) {
            markerSprite.drawFrame(g, 1, 4, 105 + (backdropSprite.getHeight(1) / 2), Graphics.VCENTER | Graphics.LEFT);
        } else if (pressedArrow == 2) {
            markerSprite.drawFrameFlipped(g, 1, width - 4, 105 + (backdropSprite.getHeight(1) / 2), Graphics.VCENTER | Graphics.RIGHT, 0);
        }

    }
}
