/*
 * Runs a cricket batting game and the screens around it as one state machine on currentState (17
 * to 29). setScreen switches state and does quick setup, while run() loads images and sprites on a
 * separate thread and sets started when it is done. update() applies keys and rules each tick, and
 * paint() draws the state and counts frames. Inside match state 18, subState steps each ball from
 * waiting, through delivery and the hit test, to runs, wicket, boundary, extra or end-of-over
 * screens. scoreShot and nextBall decide those outcomes. The shared counter field serves as a
 * timer or as a phase in many states.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements Runnable so that startThread can run the loader in run() on a new Thread. update()
 * and paint() are the per-tick entry points, and both read the started flag that run() sets once
 * loading ends.
 */
public final class MatchScreen
extends GameState
implements GameLoop, Runnable {


    FrameSheet selectBgSprite;
    FrameSheet groundSprite;
    private Image boxImage;
    Image runnerImage;
    /**
     * Fixed top-left position of runnerImage. drawRunner uses it in match scenes, and the loss
     * screen draws the image directly at the same point.
     */
    private int runnerX = 111;
    private int runnerY = 107;
    /**
     * A 59 by 60 image of one translucent ARGB value, built in run(). subState 2 draws it centred
     * at 88,79, behind the run count, once the fielding animation has reached its last frame.
     */
    Image fadeOverlay;
    FrameSheet bannerRunsSprite;
    /**
     * Half-height of the clip that reveals the run count in subState 2. setSubState resets it to 0
     * and update adds 5 per tick up to 30, so the clip grows from 2 to 62 pixels tall.
     */
    private int ballDrop;
    Image hudImage;
    Image yellowBallImage;
    Image whiteBallImage;
    /**
     * Outcome of each delivery in the current over, stored as Byte. A value of 0 or more is a run
     * count, -1 is a wicket (drawn W) and -2 is the extra (drawn e). nextBall replaces it with an
     * empty Vector when the over ends.
     */
    private Vector ballResults = new Vector();
    /**
     * Top y of the 20-pixel strip that shows the batter's name or the bowler's style. It moves
     * between -20, just above the screen, and 0. Because the field is static, the value is shared
     * by every MatchScreen.
     */
    static int scrollOffset = 0;
    /**
     * Moves in step with scrollOffset, counting from 0 up to 20 while the strip slides in.
     * drawScoreboard draws the bottom row of balls at height - scrollTicks, so that row rises by
     * the same amount.
     */
    static int scrollTicks = 0;
    FrameSheet umpireSprite;
    /**
     * Current umpire pose and frame for drawBowler. setBowlerPose sets poseFrameCount to the
     * pose's last frame index, and advancePoseFrame stops there.
     */
    private byte poseIndex;
    private byte poseFrame;
    private byte poseFrameCount;
    /**
     * Indexed [pose][frame][part] = {umpireSprite frame, dx, dy}; drawBowler adds dx and dy to the
     * base point 77,127. Pose 0 has one frame and poses 1 and 2 have five. setSubState sets pose 1
     * on a wicket at the stumps and pose 2 on the extra.
     */
    private static int[][][][] poseFrames = {{{{0, 0, 0}, {1, 3, 11}, {4, 17, 11}}}, {{{0, 0, 0}, {1, 3, 11}, {4, 17, 11}}, {{0, 0, 0}, {1, 3, 11}, {4, 17, 11}}, {{0, 0, 0}, {1, 3, 11}, {4, 17, 11}}, {{0, 0, 0}, {1, 3, 11}, {2, 16, 5}}, {{0, 0, 0}, {1, 3, 11}, {3, 15, -10}}}, {{{0, 0, 0}, {1, 3, 11}, {4, 17, 11}}, {{0, 0, 0}, {1, 3, 11}, {4, 17, 11}}, {{0, 0, 0}, {1, 3, 11}, {4, 17, 11}}, {{0, 0, 0}, {5, -7, 10}, {7, 17, 11}}, {{0, 0, 0}, {6, -15, 10}, {8, 14, 10}}}};
    /**
     * Thirteen rows of 14 ints. Every palette call in this class passes row 12 as its first
     * argument and a team's row, 0 to 11, as its second. Team indexes wrap modulo 12, so row 12 is
     * never used as a team.
     */
    static int[][] teamColors = new int[][]{
        {16113533, 16698449, 14850093, 12548889, 11233061, 15961134, 15036953, 12866053, 9582856, 3689301, 2240555, 1384476, 3028777, 1580820},
        {10203115, 7966932, 5533112, 2901418, 2571411, 3161175, 2305346, 1516084, 857377, 1978726, 1517912, 1254222, 6320024, 4412286},
        {6917301, 5930149, 4811410, 3626362, 1914711, 5334927, 4214132, 2963808, 1779013, 16483907, 15954472, 16277022, 13650193, 11155465},
        {9145497, 6974579, 5264221, 3882570, 2764087, 2831937, 2041906, 1252131, 659478, 13094610, 11253694, 9477026, 7504008, 6188920},
        {4026184, 3103032, 2311979, 1718304, 1057556, 4026180, 3301176, 1521179, 1058579, 16771072, 14469378, 11838468, 10457348, 9076226},
        {9811884, 7181173, 5798495, 4876112, 3096359, 9359788, 5882016, 2396254, 1206337, 10485497, 6225901, 2608555, 484686, 216379},
        {9607094, 6516629, 4937075, 3949156, 2896205, 5335226, 3690399, 2832789, 1910636, 16380510, 15328082, 12498494, 10524983, 8880422},
        {8730926, 8136485, 7086110, 5969942, 4722960, 8072502, 7218990, 4460822, 3344653, 4154033, 2837914, 1455224, 7579857, 4290464},
        {4349383, 3031695, 2505088, 1911911, 1516890, 3698889, 2774719, 1193352, 731244, 6919417, 5735661, 3170255, 8628218, 7443430},
        {6475133, 4367450, 3508810, 2649914, 1656869, 5026170, 3836767, 2185017, 1522984, 16725818, 14101550, 12329766, 15354188, 13582659},
        {3132831, 2466943, 1937005, 1471320, 1004094, 3582084, 1543518, 1467419, 610574, 4377250, 3845515, 2201717, 7007944, 5226141},
        {16132670, 13313334, 10296361, 8983583, 6621715, 15159640, 12983085, 9507616, 6556431, 16547202, 15230572, 14242650, 16564676, 13994637},
        {9818367, 5353727, 3833329, 2254038, 938427, 5291007, 1346296, 1269458, 343190, 11728383, 8054270, 3062271, 15961441, 11160927}
    };
    /**
     * The 27 fielder images loaded in run(); fielderFrameIndex holds indexes 0 to 26 into this
     * array.
     */
    Image[] fielderFrames;
    /**
     * Fielding-view animation state. shotIndex picks a row of the fielder and ball tables,
     * shotFrame walks along it, and shotFrameCount is that row's last index, set by setShot.
     */
    private byte shotIndex;
    private byte shotFrame;
    private byte shotFrameCount;
    FrameSheet ballSprite2;
    /**
     * One row per fielding animation, each entry an index into fielderFrames for that frame.
     * subState 4 uses rows 0 and 2 and subState 2 uses rows 1 and 3; isLofted picks the second row
     * of each pair.
     */
    private static byte[][] fielderFrameIndex = {{0, 0, 1, 2, 3, 4}, {0, 0, 0, 5, 6, 5, 7, 8, 9, 10, 10}, {11, 12, 13, 14, 15, 16, 17, 18}, {18, 18, 18, 19, 20, 21, 22, 23, 24, 25, 26, 26, 26}};
    /**
     * Per-frame fielder x for each fielderFrameIndex row. The row lengths (6, 11, 8, 13) match
     * that table, so shotFrame can index both; every value fits in a byte.
     */
    private byte[][] fielderX;
    /**
     * Set to -35 in the constructor and added to the y values of rows 0 and 1 of fielderY, ballY
     * and ballShadowY. Rows 2 and 3 of those tables hold plain screen coordinates.
     */
    private int baseOffset;
    private int[][] fielderY;
    /**
     * Per-frame ball position for the fielding view, with -1 marking a frame with no ball.
     * drawFielder tests only ballShadowX for -1 before drawing both the shadow and the ball.
     */
    private int[][] ballX;
    private int[][] ballY;
    private int[][] ballShadowX;
    private int[][] ballShadowY;
    FrameSheet pitchTopViewSprite;
    /**
     * Horizontal offset of the two markers on the top-view pitch in subState 2. It is swept in
     * steps of 6 between about -12 and 150.
     */
    private int pitchOffsetX;
    /**
     * swingDirection is 2 while the offset grows and 1 while it shrinks. swingCount counts
     * reversals, and the sweep stops once it passes swingMax, which setSubState sets to the runs
     * scored minus one.
     */
    private byte swingDirection;
    private byte swingCount;
    private byte swingMax;
    /**
     * Per-pose, per-frame pixel offsets for the keeper images drawn by drawBatter. The row lengths
     * 1, 5, 4, 5, 3 and 2 must match keeperPartIndex, because batterFrame indexes both tables.
     */
    private byte[][] batterOffsetX;
    private byte[][] batterOffsetY;
    /**
     * Extra offset added to every frame of a pose. Only y differs: poses 2 to 5 sit 17 pixels
     * lower.
     */
    private byte[] batterBaseX;
    private byte[] batterBaseY;
    /**
     * keeperPartIndex[pose][frame] is an index into the 12 keeperFrames. setBatterPose uses a
     * row's length minus one as that pose's last frame.
     */
    private static byte[][] keeperPartIndex = {{0}, {1, 2, 3, 4, 5}, {4, 8, 6, 7}, {4, 8, 9, 6, 7}, {4, 10, 7}, {4, 11}};
    Image[] keeperFrames;
    private byte batterPose;
    private byte batterFrame;
    private byte batterFrameCount;
    /**
     * Two translucent fills built by loadResources. Their widths and heights also set the column
     * widths and box sizes of the tournament table in drawTournament.
     */
    private Image[] overlayImages;
    private int[] overlayWidths;
    private int[] overlayHeights;
    /**
     * Left x of the stage, vs and result columns of the tournament table.
     */
    private int[] tableX = new int[]{4, 65, 133};
    /**
     * Opponent team for each of the four tournament stages. pickOpponents fills it without repeats
     * and without the player's team.
     */
    byte[] opponentOrder;
    /**
     * Set on the first ball of the match and after every wicket. While it is set and the match is
     * still on its first ball, subState 1 also draws the batter strip at scrollOffset.
     */
    private boolean showTargetBanner = false;
    private String[] stageNames;
    private String[] resultNames;
    /**
     * Result of each tournament stage: -1 not yet decided, 0 lost, 1 won. A value of 0 or 1 also
     * indexes resultNames when the table is drawn.
     */
    byte[] stageResults;
    /**
     * currentBatter always refers to firstBatter or secondBatter. scoreShot and nextBall reassign
     * it to change the striker.
     */
    private Batsman currentBatter;
    private Batsman firstBatter;
    private Batsman secondBatter;
    /**
     * Two sprite ids. run() indexes them by a player's teamIndex and setSubState indexes them by
     * the batter's facing, so both values must be 0 or 1.
     */
    private static int[] batterSpriteIds = {86, 90};
    /**
     * Replaced by newBowler at the start of the match and at each new over.
     */
    private Bowler bowler;
    /**
     * Team indexes 0 to 11. They select teamColors rows, the texts[6] names and the logo frames.
     */
    int selectedTeam;
    int opponentTeam;
    /**
     * True while the team-selection screen is choosing the player's team. In a playMode other than
     * 0, the first confirm clears it so the opponent can be chosen, and the second confirm sets it
     * back.
     */
    private boolean selectingOwnTeam = true;
    private Cricketer[] players;
    /**
     * Per-team images indexed by team 0 to 11, built by run() case 20 and by loadResources;
     * setScreen(17) drops teamIcons.
     */
    private Image[] teamIcons;
    private Image[] bowlerIcons;
    /**
     * x of the three cheerleader spots on the celebration platform. drawPlatform pairs each spot
     * with the matching platformYs entry.
     */
    private int[] batterSpawnX = new int[]{20, 65, 110};
    public static int baseSpacing = 5;
    /**
     * All three spots share one y: 88 plus baseSpacing (5), giving 93.
     */
    private int[] platformYs = new int[]{88 + baseSpacing, 88 + baseSpacing, 88 + baseSpacing};
    private byte cheerFrame;
    private byte cheerFrameCount;
    /**
     * Per-frame x, y and bob offsets for the 13 animated cheerleader frames. cheerFrame runs from
     * 0 to 12 and indexes all three arrays, while cheerleaderFrames[13] is drawn as the static
     * figure.
     */
    private byte[] cheerDx = new byte[]{0, 17, 17, 15, 21, 13, 19, 18, 17, 7, -2, 9, 5};
    private byte[] cheerDy = new byte[]{3, 1, 7, 3, 6, 11, 9, 1, 1, 4, 11, 10, 9};
    private byte[] cheerBob = new byte[]{0, 1, 1, 1, 5, 1, 1, 1, 1, 0, 1, 1, 1};
    Image[] cheerleaderFrames;
    FrameSheet platformSprite;
    /**
     * Current x of the two team names on the versus screen. setScreen(25) sets them to 208 and
     * -32, and update moves each 20 pixels per tick toward width / 2.
     */
    private int leftTeamX;
    private int rightTeamX;
    /**
     * Where a struck ball is sent relative to the hit, with one row per batter animation. update
     * draws dx and dy within 2 of the row, and uses fielderCatchOffsets instead when lofted is
     * set.
     */
    private static int[][] fielderTargetOffsets = {{0, 0}, {-10, -2}, {0, 7}, {-15, 4}, {10, -2}, {15, 2}, {-5, 10}, {0, 10}, {5, 10}, {10, 10}, {0, 0}, {0, 0}, {10, -10}};
    private static int[][] fielderCatchOffsets = {{0, 0}, {-7, -7}, {1, 8}, {-20, 0}, {10, -10}, {23, -5}, {-15, 13}, {-5, 15}, {8, 15}, {20, 10}, {0, 0}, {0, 0}, {10, -10}};
    private Image[] blackoutImages;
    private static int[] blackoutWidths = {40, 44};
    private static int[] blackoutHeights = {40, 15};
    /**
     * Per-player tallies for the 11 squad slots. runsByPlayer feeds the scorecard.
     * milestoneByPlayer records 0, then 1 after the 50 banner and 2 after the 100 banner.
     * playerStatus is 0 for not yet in, 1 at the crease and 2 out.
     */
    private int[] runsByPlayer;
    private byte[] milestoneByPlayer;
    private byte[] playerStatus;
    /**
     * Squad indexes of the two batters at the crease: slot 0 for firstBatter and slot 1 for
     * secondBatter. advanceBatter replaces the slot of the batter who is out.
     */
    private byte[] playerOrder;
    /**
     * Delivery flags reset by setSubState(0). ballInFlight is set after a hit and atStumps when
     * the hit came on the bounce frame itself. isRunning marks a missed ball that takes the
     * stumps. isSix marks the special delivery chosen on a roll of 5, which ends as subState 7.
     */
    private boolean ballInFlight;
    private boolean atStumps;
    private boolean isRunning;
    private boolean isSix;
    /**
     * Phase of match state 18. It is changed only through setSubState, so each phase always gets
     * its entry work.
     */
    private byte subState;
    FrameSheet stadiumSprite;
    FrameSheet crowdSprite;
    /**
     * Crowd frame, 0 or 1, for each of the four crowd columns. toggleBlink flips all of them every
     * fifth frame, and the alternating starting values keep neighbouring columns different.
     */
    private byte[] blinkStates = new byte[]{0, 1, 0, 1};
    FrameSheet stumpsSprite;
    /**
     * Stumps drawing mode for drawSpriteSet: 0 is a single intact frame, and 1 and 2 are
     * four-frame animations read from the A and B tables. spriteSetFrameCounts gives each mode's
     * frame count.
     */
    private byte spriteSet;
    private byte spriteFrame;
    private byte spriteFrameCount;
    private byte[] spriteSetFrameCounts = new byte[]{1, 4, 4};
    /**
     * For each animation frame of set 1, the stumpsSprite frame ids and their positions. The rows
     * of spriteIdA, spriteXA and spriteYA must have matching lengths.
     */
    private byte[][] spriteIdA = new byte[][]{{3, 1, 7, 8}, {4, 2, 7, 8}, {5, 2, 9}, {5, 2, 9}};
    private byte[][] spriteXA = new byte[][]{{81, 84, 84, 92}, {74, 85, 81, 92}, {71, 85, 84}, {71, 85, 84}};
    private byte[][] spriteYA = new byte[][]{{33, 37, 32, 34}, {33, 36, 38, 41}, {43, 36, 50}, {42, 36, 50}};
    /**
     * The same layout for set 2, with three parts per frame.
     */
    private byte[][] spriteIdB = new byte[][]{{6, 7, 8}, {6, 7, 8}, {6, 7, 8}, {6, 7, 8}};
    private byte[][] spriteXB = new byte[][]{{81, 78, 86}, {81, 77, 89}, {81, 77, 89}, {81, 77, 89}};
    private byte[][] spriteYB = new byte[][]{{36, 33, 33}, {36, 43, 43}, {36, 48, 48}, {36, 52, 52}};
    FrameSheet gameOverSprite;
    Image resultBanner;
    /**
     * Current step of a growing banner in loseBannerRects, winBannerRects or bannerRects. Negative
     * values (-5 is used) act as a delay, because drawing starts at 0 and each step takes two
     * frames.
     */
    private int bannerIndex = 0;
    // x, y, width, height of each reveal step
    private static int[][] loseBannerRects = {{67,
        79,
        44,
        9},
        {68,
            76,
            41,
            23},
        {59,
            69,
            59,
            31},
        {30,
            53,
            117,
            56},
        {34,
            57,
            108,
            56}};
    /**
     * Reveal steps for the tournament-win banner. The last entry, 124 by 56, also sizes
     * resultBanner in run() case 24.
     */
    private static int[][] winBannerRects = {{67,
        79,
        44,
        9},
        {68,
            76,
            41,
            23},
        {59,
            69,
            59,
            31},
        {19,
            47,
            138,
            66},
        {26,
            57,
            124,
            56}};
    /**
     * Reveal steps for the banner shown after a wicket in subStates 3 and 4. advanceBanner
     * advances it and drawTournamentBanner draws it.
     */
    private static int[][] bannerRects = {{59,
        96,
        59,
        9},
        {58,
            86,
            60,
            29},
        {59,
            77,
            59,
            48},
        {59,
            65,
            59,
            67},
        {59,
            71,
            59,
            55}};
    /**
     * Two frames of each celebration figure on the win screen, with per-frame positions below.
     * celebrateFrame flips between 0 and 1.
     */
    Image[] batsmanCelebrate;
    Image[] runnerCelebrate;
    private byte celebrateFrame;
    private int[] celebrateBatsmanX = new int[]{96, 96};
    private int[] celebrateBatsmanY = new int[]{38, 30};
    private int[] celebrateRunnerX = new int[]{134, 140};
    private int[] celebrateRunnerY = new int[]{91, 91};
    /**
     * Five tournament-win images. paint uses 0 and 1 as the alternating captain frame, 2 as a
     * second figure, and 3 and 4 as fixed figures.
     */
    Image[] tournamentWinFrames;
    private int[] winCaptainX = new int[]{74, 74};
    private int[] winCaptainY = new int[]{137, 135};
    private int[] winPlayerX = new int[]{81, 81};
    private int[] winPlayerY = new int[]{119, 116};
    /**
     * angryFrame walks the loss-screen frames every second frame. paint uses angryFrameIndexes as
     * each frame's x position and angryY as its y, and the length of angryFrameIndexes sets how
     * many images run() loads.
     */
    private byte angryFrame;
    Image[] angryFrames;
    private int[] angryFrameIndexes = new int[]{115, 105, 101, 114, 115, 116, 116};
    private int[] angryY = new int[]{43, 24, 45, 47, 46, 45, 44};
    /**
     * Start positions of the six fielders and two batsmen in the entry animation; slideFielders
     * and slideBatsmen move them right. run() case 21 resets the x and y arrays, so a repeated
     * entry starts off-screen again.
     */
    private int[] fielderSlideX = new int[]{-115, -120, -80, -55, -60, -40};
    private int[] fielderSlideY = new int[]{180, 188, 180, 188, 201, 220};
    /**
     * Starting image index, 0 to 5, for each fielder, so they step out of phase. slideFielders
     * cycles each one through 0 to 5.
     */
    private int[] fielderEntryFrame = new int[]{3, 2, 5, 1, 4, 0};
    private Image[] fielderEntryImages;
    private int[] batsmanSlideX = new int[]{-60, -40};
    private int[] batsmanSlideY = new int[]{201, 220};
    private int[] batsmanEntryFrame = new int[]{2, 0};
    private Image[] batsmanEntryImages;
    /**
     * The seven characters of the high-score name, all spaces at first; phase is the cursor
     * position.
     */
    private StringBuffer nameBuffer;
    /**
     * Milestone banner. showScoreBanner turns on when a batter reaches 50 or 100, and bannerTimer
     * counts 40 paints before it turns off. bannerText, "50" or "100", picks the sprite frames.
     */
    private boolean showScoreBanner = false;
    private int bannerTimer = 40;
    private String bannerText = "";
    /**
     * Entries of texts[3] shown as the instruction pages; page cycles from 0 to 2 over them.
     */
    private int[] menuItemIndexes = new int[]{1, 3, 4};
    /**
     * lofted is set by key bit 1 before a shot and selects the lofted shot numbers and scoring
     * table; bit 4 and setSubState(0) clear it. loftButtonVisible shows the flashing button until
     * a shot is played.
     */
    private boolean lofted = false;
    private boolean loftButtonVisible = false;
    private Image[] loftButtons;
    /**
     * State of the name strip animation. scrollPhase 0 shows the batter's name and 1 the bowler's
     * style. scrollDirection 0 slides the strip in and 1 slides it out, and scrollPause is the
     * 10-tick hold between the two.
     */
    private byte scrollPhase;
    private byte scrollDirection;
    private byte scrollPause;
    /**
     * Set by some shot keys in subState 1 and cleared on every tick of subState 0. isLofted picks
     * fielding rows 2 and 3 over 0 and 1. isHighBall draws the fielding view mirrored about x 176.
     */
    private boolean isLofted = false;
    private boolean isHighBall = false;
    /**
     * Incremented once per paint. Most animations and several update timers test it modulo 2 to 6,
     * so their speed follows the paint rate, not the update rate.
     */
    int frameCount;
    /**
     * Left x of the seven name boxes, each 20 pixels wide on a 21-pixel stride. This centres 147
     * pixels on the screen; with width 176 it is 14.
     */
    private int nameBoxX = (width - 7 * 21) >> 1;

    /**
     * Fills the per-instance animation tables. The fielding tables are indexed
     * [shotIndex][shotFrame], and each of their rows is at least as long as the matching
     * fielderFrameIndex row.
     */
    public MatchScreen(MainCanvas canvas) {
        super(canvas);
        fielderX = new byte[][]{{22, 22, 21, 20, 20, 22}, {10, 10, 10, 12, 14, 12, 25, 42, 42, 42, 42},
                {61, 59, 53, 51, 51, 43, 39, 38}, {26, 26, 26, 28, 25, 28, 12, 19, 25, 29, 29, 29, 29}};
        baseOffset = -35;
        fielderY = new int[][]{{144 + baseOffset, 144 + baseOffset, 144 + baseOffset, 138 + baseOffset, 145 + baseOffset, 128 + baseOffset},
                {151 + baseOffset, 151 + baseOffset, 151 + baseOffset, 158 + baseOffset, 184 + baseOffset, 158 + baseOffset, 155 + baseOffset, 141 + baseOffset, 155 + baseOffset, 151 + baseOffset, 151 + baseOffset},
                {68, 65, 68, 68, 71, 71, 66, 66}, {16, 16, 16, 30, 42, 31, 20, 20, 20, 20, 18, 18, 18}};
        // Ball and shadow tables share the same -1 pattern frame by frame, so the ball appears
        // only on frames where a shadow is set.
        ballX = new int[][]{{-1, 125, 99, 71, -1, -1}, {-1, 201, 151, 99, 60, -1, -1, 96, 133, 188, -1},
                {-1, 170, 80, 66, -1, -1, -1, -1, -1, -1}, {-1, 171, 121, 69, 30, -1, -1, -1, 102, 138, 190, 233, -1}};
        ballY = new int[][]{{-1, 53 + baseOffset, 85 + baseOffset, 116 + baseOffset, -1, -1},
                {-1, 196 + baseOffset, 204 + baseOffset, 211 + baseOffset, 218 + baseOffset, -1, -1, 117 + baseOffset, 72 + baseOffset, 18 + baseOffset, -1},
                {-1, 26, 43, 88, -1, -1, -1, -1, -1, -1}, {-1, 97, 80, 68, 56, -1, -1, -1, 30, 28, 25, 17, -1}};
        ballShadowX = new int[][]{{-1, 136, 117, 87, -1, -1}, {-1, 201, 151, 99, 60, -1, -1, 94, 130, 186, -1},
                {-1, 6, 95, 150, -1, -1, -1, -1, -1, -1}, {-1, 171, 121, 69, 30, -1, -1, -1, 100, 137, 188, 231, -1}};
        ballShadowY = new int[][]{{-1, 201 + baseOffset, 211 + baseOffset, 220 + baseOffset, -1, -1},
                {-1, 201 + baseOffset, 209 + baseOffset, 216 + baseOffset, 225 + baseOffset, -1, -1, 175 + baseOffset, 155 + baseOffset, 124 + baseOffset, -1},
                {-1, 108, 108, 108, -1, -1, -1, -1, -1, -1}, {-1, 102, 85, 73, 61, -1, -1, -1, 86, 80, 82, 78, -1}};
        batterOffsetX = new byte[][]{{0}, {0, 0, 0, 0, 0}, {0, 3, 11, 11}, {0, 3, 14, 15, 17}, {0, 4, 11}, {0, 0}};
        batterOffsetY = new byte[][]{{0}, {0, 0, 0, 17, 23}, {0, -6, -14, -17}, {0, -6, -9, -16, -18}, {0, -3, -16}, {0, -24}};
        batterBaseX = new byte[]{0, 0, 0, 0, 0, 0};
        batterBaseY = new byte[]{0, 0, 17, 17, 17, 17};
        overlayWidths = new int[]{60, 39};
        overlayHeights = new int[]{65, 65};
        // stageResults starts here as all zeros. pickOpponents replaces it with an array filled
        // with -1 when a tournament team is chosen.
        opponentOrder = new byte[4];
        // Row labels of the tournament table, indexed by stage 0 to 3. resultNames is indexed by a
        // stageResults value of 0 or 1.
        stageNames = new String[]{"knockout", "quarter", "semi", "final"};
        resultNames = new String[]{"lose", "win"};
        stageResults = new byte[4];
    }

    /**
     * Stores the old state in previousState, zeroes counter and applies the setup for the new
     * state. States with quick work finish here. States that load images clear started and call
     * startThread, so paint shows a loading screen until run() ends. Cases that break instead of
     * returning reach the shared tail after the switch.
     */
    public final void setScreen(byte state) {
        previousState = currentState;
        currentState = state;
        counter = 0;
        switch (currentState) {
        // Entering the match: drops the menu and selection art, then run() loads the match
        // resources.
        case 17: {
            backgroundImage = null;
            fieldSprite = null;
            teamIcons = null;
            selectBgSprite = null;
            MainScreen.ballSprite = null;
            this.startThread();
            return;
        }
        // State 18 is entered from 17 once loading ends, and it keeps all match state as it is.
        case 18: {
            return;
        }
        // Pause menu. Copies the texts[5] labels, appends the current volume to item 2, and
        // appends texts[0][17 + vibration] to item 3, so vibration must be 0 or 1.
        case 19: {
            labels = new String[texts[5].length];
            System.arraycopy(texts[5], 0, labels, 0, labels.length);
            labels[2] = new StringBuffer().append(texts[5][2]).append(" - ").append(SoundPlayer.getVolume()).toString();
            labels[3] = new StringBuffer().append(texts[5][3]).append(" - ").append(texts[0][17 + vibration]).toString();
            phase = 0;
            return;
        }
        // Team selection. On a fresh tournament (none in progress and playMode 0) it starts at
        // stage 1 with score and ballsFaced at 0. Those two then accumulate over every stage and
        // feed the final rate.
        case 20: {
            try {
                selectedTeam = 0;
                opponentTeam = 0;
                if (tournamentInProgress == 0 && playMode == 0) {
                    tournamentInProgress = 1;
                    tournamentStage = 1;
                    score = 0;
                    ballsFaced = 0;
                }
                this.startThread();
                break;
            }
            catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
        case 21: {
            break;
        }
        // Match won. In tournament mode it saves settings. The bowler is given run 25 and set to
        // the last frame of its type's animation before run() loads the win scene.
        case 22: {
            if (playMode == 0) {
                saveSettings();
            }
            bowler.startRun((byte) 25);
            bowler.frame = Bowler.frameCounts[bowler.type] - 1;
            this.startThread();
            return;
        }
        // Match lost. In tournament mode it clears tournamentInProgress before saving, so a loss
        // ends the saved tournament.
        case 23: {
            if (playMode == 0) {
                tournamentInProgress = 0;
                saveSettings();
            }
            bowler.startRun((byte) 25);
            bowler.frame = Bowler.frameCounts[bowler.type] - 1;
            this.startThread();
            return;
        }
        // Tournament won: clears tournamentInProgress, and run() then saves the settings.
        case 24: {
            tournamentInProgress = 0;
            this.startThread();
            return;
        }
        // Versus screen: loads the splash background and team logos and puts the two names at
        // their start x. There is no break or return, so control falls through into case 26, which
        // also runs loadResources and saveSettings.
        case 25: {
            started = false;
            try {
                if (backgroundImage == null) {
                    backgroundImage = GameUtils.loadImage("/menu/splash.png");
                }
                fieldSprite = new FrameSheet("elements/teamLogos.sqa");
                leftTeamX = 208;
                rightTeamX = -32;
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            started = true;
        }
        // Tournament table. loadResources runs synchronously inside setScreen, with started false
        // until it returns.
        case 26: {
            started = false;
            this.loadResources();
            started = true;
            saveSettings();
            return;
        }
        case 27: {
            return;
        }
        // Name entry: the cursor, phase, starts on the first of seven blank characters.
        case 28: {
            phase = 0;
            nameBuffer = new StringBuffer();
            for (int i = 0; i < 7; ++i) {
                nameBuffer.append(' ');
            }
            return;
        }
        // Instructions: stops sound 2, loads the instruction sprites into MainScreen.ballSprite,
        // and wraps page menuItemIndexes[0] to width - 30. Pages cycle over pageCount 3.
        case 29: {
            SoundPlayer.stop(2);
            try {
                MainScreen.ballSprite = new FrameSheet("menu/instructions.sqa");
            }
            catch (Exception e) {
                System.out.println(new StringBuffer().append("Exception while loading IGM Instructions :").append(e.toString()).toString());
            }
            pageCount = 3;
            textLines = GameUtils.wrapText(texts[3][menuItemIndexes[0]], width - 30, GameUtils.defaultFont);
            return;
        }
        default:
            return;
        }
        // Shared tail, reached only by cases 20 and 21 because every other case returns. It starts
        // the loader thread and plays sound 2 with -1 as the second argument; SoundPlayer.stop(2)
        // ends it elsewhere.
        this.startThread();
        SoundPlayer.play(2, -1);
    }

    /**
     * Clears started before the thread starts, so the loop in run() executes and paint shows
     * loading until run() sets it again.
     */
    private void startThread() {
        started = false;
        new Thread(this).start();
    }

    /**
     * Loader body run on its own thread: loads the assets for currentState, then sets started.
     * Each case breaks out of the switch after one pass, so the loop body runs once. A failing
     * sprite load is caught and loading still finishes, and states with no case just set started.
     */
    public final void run() {
        while (!started) {
            switch (currentState) {
            // Match assets. MainCanvas.menuScreen is dropped first. Then players, tallies,
            // batsmen, bowler, fielders, keeper, cheerleaders and overlays are built.
            // setSubState(0) comes only after currentBatter and bowler exist, because it calls
            // methods on both.
            case 17: {
                MainCanvas.menuScreen = null;
                hudImage = GameUtils.loadImage("/elements/hud.png");
                yellowBallImage = GameUtils.loadImage("/elements/yellowball.png");
                whiteBallImage = GameUtils.loadImage("/elements/whiteball.png");
                ballResults = new Vector();
                final ImageLoader loader = new ImageLoader();
                loader.setBase("/pitch/runner");
                // Team figures are loaded with palette row 12 paired with a team's row:
                // selectedTeam for the runner, batsmen and cheerleaders, and opponentTeam for
                // bowler, fielders and keeper.
                loader.applyPalette(teamColors[12], teamColors[selectedTeam], false);
                runnerImage = loader.getImage(0);
                // Names for the selected team fill players. drawScoreTable reads all 11 entries,
                // so each row of playernames.txt must hold 11 names; a longer row would overrun
                // the array.
                final String[][] playerNameTables = GameUtils.loadTexts("/playernames.txt");
                players = new Cricketer[11];
                for (int i = 0; i < playerNameTables[selectedTeam].length; ++i) {
                    players[i] = new Cricketer(playerNameTables[selectedTeam][i]);
                }

                // A width by tileSize strip of one ARGB value, created with processAlpha true so
                // its alpha is kept. paint tiles it down the screen as a translucent veil behind
                // banners and menus.
                final int[] grassRgb = new int[width * tileSize];
                for (int i = 0; i < grassRgb.length; ++i) {
                    grassRgb[i] = -1300727688;
                }
                grassTile = Image.createRGBImage(grassRgb, width, tileSize, true);
                showScoreBanner = false;
                runsByPlayer = new int[11];
                milestoneByPlayer = new byte[11];
                playerStatus = new byte[11];
                for (int i = 0; i < 11; ++i) {
                    runsByPlayer[i] = 0;
                    milestoneByPlayer[i] = 0;
                    playerStatus[i] = 0;
                }
                // Tournament matches open with players 0 and 1. In challenge mode initGameMode has
                // already set playerOrder from the stored wicket count.
                if (playMode == 0) {
                    playerOrder = new byte[2];
                    playerOrder[0] = 0;
                    playerOrder[1] = 1;
                }
                playerStatus[playerOrder[0]] = 1;
                playerStatus[playerOrder[1]] = 1;

                // batterSpriteIds is indexed by each opener's teamIndex, so that value must be 0
                // or 1.
                Batsman.loadImages(selectedTeam);
                firstBatter = new Batsman(batterSpriteIds[players[playerOrder[0]].teamIndex], 20, players[playerOrder[0]].teamIndex);
                secondBatter = new Batsman(batterSpriteIds[players[playerOrder[1]].teamIndex], 20, players[playerOrder[1]].teamIndex);
                currentBatter = firstBatter;

                // Bowler images use the opponent's palette; newBowler then makes the first bowler.
                Bowler.loadImages(opponentTeam);
                this.newBowler();
                fielderFrames = new Image[27];
                loader.setBase("/fielding/fielder");
                loader.applyPalette(teamColors[12], teamColors[opponentTeam], false);
                for (int i = 0; i < fielderFrames.length; ++i) {
                    fielderFrames[i] = loader.getImage(i);
                }
                // Starts the fielding tables on row 0 and the keeper on pose 0; setShot also sets
                // counter to 10.
                this.setShot((byte) 0);

                keeperFrames = new Image[12];
                loader.setBase("/keeper/wicketKeeper");
                loader.applyPalette(teamColors[12], teamColors[opponentTeam], false);
                for (int i = 0; i < 12; ++i) {
                    keeperFrames[i] = loader.getImage(i);
                }
                this.setBatterPose((byte) 0);

                cheerleaderFrames = new Image[14];
                loader.setBase("/elements/cheerLeader");
                loader.applyPalette(teamColors[12], teamColors[selectedTeam], false);
                for (int i = 0; i < 14; ++i) {
                    cheerleaderFrames[i] = loader.getImage(i);
                }
                this.resetCheer();

                blackoutImages = new Image[2];
                final int[] blackoutRgbA = new int[blackoutWidths[0] * blackoutHeights[0]];
                for (int i = 0; i < blackoutRgbA.length; ++i) {
                    blackoutRgbA[i] = -436207616;
                }
                blackoutImages[0] = Image.createRGBImage(blackoutRgbA, blackoutWidths[0], blackoutHeights[0], true);
                final int[] blackoutRgbB = new int[blackoutWidths[1] * blackoutHeights[1]];
                for (int i = 0; i < blackoutRgbB.length; ++i) {
                    blackoutRgbB[i] = -201326592;
                }
                blackoutImages[1] = Image.createRGBImage(blackoutRgbB, blackoutWidths[1], blackoutHeights[1], true);
                ballDrop = 0;

                // 3540 is 59 times 60, the size of fadeOverlay.
                final int[] fadeRgb = new int[3540];
                for (int i = 0; i < fadeRgb.length; ++i) {
                    fadeRgb[i] = -1627389952;
                }
                fadeOverlay = Image.createRGBImage(fadeRgb, 59, 60, true);

                // Puts the match in the waiting phase with the batter, keeper, umpire, stumps and
                // name strip reset.
                this.setSubState((byte) 0);
                try {
                    new FrameSheet("menu/scoreCard.sqa");
                    this.umpireSprite = new FrameSheet("umpire/umpire.sqa");
                    new FrameSheet("elements/stars.sqa");
                    this.stadiumSprite = new FrameSheet("elements/stadium.sqa");
                    this.ballSprite2 = new FrameSheet("fielding/ball.sqa");
                    this.stumpsSprite = new FrameSheet("elements/stumps.sqa");
                    this.platformSprite = new FrameSheet("elements/platform.sqa");
                    this.groundSprite = new FrameSheet("pitch/ground.sqa");
                    this.bannerRunsSprite = new FrameSheet("elements/bannerruns.sqa");
                    this.crowdSprite = new FrameSheet("elements/crowd.sqa");
                    this.pitchTopViewSprite = new FrameSheet("pitch/pitchTopView.sqa");
                    loftButtons = new Image[2];
                    loftButtons[0] = GameUtils.loadImage("/elements/loftedBtn0.png");
                    loftButtons[1] = GameUtils.loadImage("/elements/loftedBtn1.png");
                    // The first stumps mode is the intact set. If a sprite file fails to load, the
                    // fields after it stay null, and the catch still lets started be set.
                    this.setSpriteSet((byte) 0);
                    break;
                }
                catch (Exception e) {
                    break;
                }
            }
            // Team-selection art: one batting figure per team in that team's palette, plus the
            // selection background and box.
            case 20: {
                final ImageLoader loader = new ImageLoader();
                this.teamIcons = new Image[12];
                for (int i = 0; i < 12; ++i) {
                    loader.setBase("/batting/ready");
                    loader.applyPalette(teamColors[12], teamColors[i], false);
                    this.teamIcons[i] = loader.getImage(0);
                }
                try {
                    selectBgSprite = new FrameSheet("elements/selectBg.sqa");
                    boxImage = GameUtils.loadImage("/elements/box.png");
                    break;
                }
                catch (Exception e) {
                    break;
                }
            }
            // Entry-animation art: six fielder frames in the opponent's palette, six batsman
            // frames in the player's, and the crowd scene. The slide positions are reset here, so
            // a repeated entry starts off-screen again.
            case 21: {
                final ImageLoader loader = new ImageLoader();
                fielderEntryImages = new Image[6];
                for (int i = 0; i < 6; ++i) {
                    loader.setBase("/elements/fielderEntry");
                    loader.applyPalette(teamColors[12], teamColors[opponentTeam], false);
                    fielderEntryImages[i] = loader.getImage(i);
                }
                batsmanEntryImages = new Image[6];
                for (int i = 0; i < 6; ++i) {
                    loader.setBase("/elements/batsmanEntry");
                    loader.applyPalette(teamColors[12], teamColors[selectedTeam], false);
                    batsmanEntryImages[i] = loader.getImage(i);
                    System.out.println("Rowan1");
                }

                try {
                    this.stadiumSprite = new FrameSheet("elements/stadium.sqa");
                    this.crowdSprite = new FrameSheet("elements/crowd.sqa");
                    this.platformSprite = new FrameSheet("elements/platform.sqa");
                    this.groundSprite = new FrameSheet("pitch/ground.sqa");
                }
                catch (Exception e) {
                }
                this.cheerleaderFrames = new Image[14];
                loader.setBase("/elements/cheerLeader");
                loader.applyPalette(teamColors[12], teamColors[selectedTeam], false);
                for (int i = 0; i < 14; ++i) {
                    this.cheerleaderFrames[i] = loader.getImage(i);
                }
                this.cheerFrame = 0;
                this.cheerFrameCount = (byte) (cheerDx.length - 1);
                fielderSlideX = new int[]{-115, -120, -80, -55, -60, -40};
                fielderSlideY = new int[]{180, 188, 180, 188, 201, 220};
                batsmanSlideX = new int[]{-60, -40};
                batsmanSlideY = new int[]{201, 220};
                batsmanEntryFrame = new int[]{2, 0};
                break;
            }
            // Win scene: two-frame celebrations, keeper frames, and a resultBanner sized from the
            // last loseBannerRects entry, 108 by 56. counter 10 and bannerIndex -5 both delay the
            // banner's reveal.
            case 22: {
                System.out.println("running GAME_SCREEN_MATCH_LOSE");
                final ImageLoader loader = new ImageLoader();
                batsmanCelebrate = new Image[2];
                loader.setBase("/elements/batsmenCelebrate");
                loader.applyPalette(teamColors[12], teamColors[selectedTeam], false);
                for (int i = 0; i < 2; ++i) {
                    batsmanCelebrate[i] = loader.getImage(i);
                }
                runnerCelebrate = new Image[2];
                loader.setBase("/elements/runnerCelebrate");
                loader.applyPalette(teamColors[12], teamColors[selectedTeam], false);
                for (int i = 0; i < 2; ++i) {
                    runnerCelebrate[i] = loader.getImage(i);
                }
                keeperFrames = new Image[12];
                loader.setBase("/keeper/wicketKeeper");
                loader.applyPalette(teamColors[12], teamColors[opponentTeam], false);
                for (int i = 0; i < 12; ++i) {
                    keeperFrames[i] = loader.getImage(i);
                }
                this.setBatterPose((byte) 0);
                this.setBowlerPose((byte) 0);
                this.celebrateFrame = 0;
                counter = 10;
                try {
                    gameOverSprite = new FrameSheet("elements/textgameover.sqa");
                    groundSprite = new FrameSheet("pitch/ground.sqa");
                    this.stumpsSprite = new FrameSheet("elements/stumps.sqa");
                    umpireSprite = new FrameSheet("umpire/umpire.sqa");
                    // length - 1 picks the largest reveal step, so the banner image is as large as
                    // the final clip.
                    int length = loseBannerRects.length;
                    final int[] bannerRgb = new int[loseBannerRects[length - 1][2] * loseBannerRects[length - 1][3]];
                    for (int i = 0; i < bannerRgb.length; ++i) {
                        bannerRgb[i] = -1356058854;
                    }
                    resultBanner = Image.createRGBImage(bannerRgb, loseBannerRects[length - 1][2], loseBannerRects[length - 1][3], true);
                    this.bannerIndex = -5;
                }
                catch (Exception e) {
                }
                this.setSpriteSet((byte) 0);
                break;
            }
            // Loss scene: the angry batsman frames, keeper frames, and a banner of the same 108 by
            // 56 size with a different fill.
            case 23: {
                System.out.println("running GAME_SCREEN_MATCH_LOSE");
                final ImageLoader loader = new ImageLoader();
                angryFrames = new Image[angryFrameIndexes.length];
                loader.setBase("/elements/batsmanAngry");
                loader.applyPalette(teamColors[12], teamColors[selectedTeam], false);
                for (int i = 0; i < angryFrameIndexes.length; ++i) {
                    angryFrames[i] = loader.getImage(i);
                }

                keeperFrames = new Image[12];
                loader.setBase("/keeper/wicketKeeper");
                loader.applyPalette(teamColors[12], teamColors[opponentTeam], false);
                for (int i = 0; i < 12; ++i) {
                    keeperFrames[i] = loader.getImage(i);
                }
                this.setBatterPose((byte) 0);
                this.setBowlerPose((byte) 0);
                this.angryFrame = 0;
                try {
                    gameOverSprite = new FrameSheet("elements/textgameover.sqa");
                    groundSprite = new FrameSheet("pitch/ground.sqa");
                    this.stumpsSprite = new FrameSheet("elements/stumps.sqa");
                    umpireSprite = new FrameSheet("umpire/umpire.sqa");
                    int length = loseBannerRects.length;
                    final int[] bannerRgb = new int[loseBannerRects[length - 1][2] * loseBannerRects[length - 1][3]];
                    for (int i = 0; i < bannerRgb.length; ++i) {
                        bannerRgb[i] = -8450291;
                    }
                    resultBanner = Image.createRGBImage(bannerRgb, loseBannerRects[length - 1][2], loseBannerRects[length - 1][3], true);
                    this.bannerIndex = -5;
                }
                catch (Exception e) {
                }
                this.setSpriteSet((byte) 0);
                break;
            }
            // Tournament-win scene: saves settings, then loads the trophy figures, the crowd
            // scene, and a banner sized from the last winBannerRects entry, 124 by 56.
            case 24: {
                saveSettings();
                final ImageLoader loader = new ImageLoader();
                tournamentWinFrames = new Image[5];
                loader.setBase("/elements/tournamentWin");
                loader.applyPalette(teamColors[12], teamColors[selectedTeam], false);
                for (int i = 0; i < 5; ++i) {
                    tournamentWinFrames[i] = loader.getImage(i);
                }

                try {
                    this.stadiumSprite = new FrameSheet("elements/stadium.sqa");
                    this.crowdSprite = new FrameSheet("elements/crowd.sqa");
                    this.groundSprite = new FrameSheet("pitch/ground.sqa");
                    this.platformSprite = new FrameSheet("elements/platform.sqa");
                    this.gameOverSprite = new FrameSheet("elements/texttournamentwin.sqa");
                    int length = winBannerRects.length;
                    final int[] bannerRgb = new int[winBannerRects[length - 1][2] * winBannerRects[length - 1][3]];
                    for (int i = 0; i < bannerRgb.length; ++i) {
                        bannerRgb[i] = -1356058854;
                    }
                    resultBanner = Image.createRGBImage(bannerRgb, winBannerRects[length - 1][2], winBannerRects[length - 1][3], true);
                    bannerIndex = -5;
                }
                catch (Exception e) {
                }
                celebrateFrame = 0;
                counter = 10;
                cheerleaderFrames = new Image[14];
                loader.setBase("/elements/cheerLeader");
                loader.applyPalette(teamColors[12], teamColors[selectedTeam], false);
                for (int i = 0; i < 14; ++i) {
                    this.cheerleaderFrames[i] = loader.getImage(i);
                }
                this.cheerFrame = 0;
                this.cheerFrameCount = (byte) (cheerDx.length - 1);
                break;
            }
            default:
                break;
            }
            // Set after the switch, so every state ends the loop, including states with no case.
            started = true;
        }
    }

    /**
     * Releases the image and sprite references a state loaded in run(), then asks for garbage
     * collection. For match state 17 it keeps runnerImage, players and the tallies, which the loss
     * screen and the scorecard still draw.
     */
    void unloadResources(byte state) {
        switch (state) {
        case 17: {
            this.hudImage = null;
            this.yellowBallImage = null;
            this.whiteBallImage = null;
            this.ballResults = null;
            this.fielderFrames = null;
            this.platformSprite = null;
            this.cheerleaderFrames = null;
            this.fadeOverlay = null;
            this.stadiumSprite = null;
            this.ballSprite2 = null;
            this.bannerRunsSprite = null;
            this.crowdSprite = null;
            this.pitchTopViewSprite = null;
            loftButtons = null;
            break;
        }
        case 20: {
            this.teamIcons = null;
            selectBgSprite = null;
            break;
        }
        case 21: {
            this.fielderEntryImages = null;
            this.batsmanEntryImages = null;
            this.stadiumSprite = null;
            this.crowdSprite = null;
            this.platformSprite = null;
            this.cheerleaderFrames = null;
            break;
        }
        case 22: {
            this.batsmanCelebrate = null;
            this.runnerCelebrate = null;
            this.keeperFrames = null;
            this.umpireSprite = null;
            this.gameOverSprite = null;
            this.resultBanner = null;
            break;
        }
        case 23: {
            this.angryFrames = null;
            this.keeperFrames = null;
            this.umpireSprite = null;
            this.gameOverSprite = null;
            this.resultBanner = null;
            break;
        }
        case 24: {
            this.tournamentWinFrames = null;
            this.stadiumSprite = null;
            this.crowdSprite = null;
            this.gameOverSprite = null;
            this.resultBanner = null;
            this.platformSprite = null;
            this.cheerleaderFrames = null;
            break;
        }
        default:
            break;
        }
        System.gc();
    }

    /**
     * Per-tick logic for the current state: refreshes key edges through updateKeys, then handles
     * keys, timers and transitions. keysPressed, heldKeys and keysReleased are tested as bit
     * masks, and 16416 is the mask most screens treat as confirm.
     */
    public final void update() {
        // Auto-pause. After 30000 ms with no key (lastKeyTime -1 means none recorded yet), running
        // is set; a set running flag opens the pause menu and is then cleared.
        if (currentState == 18) {
            long now = System.currentTimeMillis();
            if ((lastKeyTime != -1L) && ((now - lastKeyTime) > 30000L)) {
                running = true;
            }
            if (running) {
                if (currentState == 18) {
                    this.setScreen((byte) 19);
                }
                running = false;
            }
        }
        updateKeys();
        switch (currentState) {
        // Loading: once run() sets started, the match begins in state 18.
        case 17: {
            if (started) {
                setScreen((byte) 18);
            }
            break;
        }
        case 18: {
            // Mask 32768 opens the pause menu from any phase.
            if ((keysPressed & 32768) != 0) {
                setScreen((byte) 19);
            }

            switch (subState) {
            case 0: {
                // Confirm bowls the next ball. The bowler's path comes from a block that depends
                // on type and variant. A result of 5 from GameUtils.random(0, 20, true) picks that
                // block's special path (22, 23 or 24) instead and sets isSix.
                if ((keysPressed & 16416) != 0) {
                    this.showScoreBanner = false;
                    if ((this.ballInOver == -1) && (this.overs == 0)) {
                        this.showTargetBanner = true;
                    }
                    else {
                        this.showTargetBanner = false;
                    }
                    this.isSix = false;
                    byte next = 0;
                    if ((bowler.type == 0) && (bowler.variant == 0)) {
                        int rand = GameUtils.random(0, 20, true);
                        // A roll of 5 on the first ball of an over is turned into 4, so the
                        // special delivery never opens an over.
                        if ((this.ballInOver == -1) && (rand == 5)) {
                            rand = 4;
                        }
                        if (rand == 5) {
                            next = 22;
                            this.isSix = true;
                        }
                        else {
                            next = (byte) GameUtils.random(0, 5, true);
                        }
                    }
                    else if ((bowler.type == 0) && (bowler.variant == 1)) {
                        int rand = GameUtils.random(0, 20, true);
                        if ((this.ballInOver == -1) && (rand == 5)) {
                            rand = 4;
                        }
                        if (rand == 5) {
                            next = 23;
                            this.isSix = true;
                        }
                        else {
                            next = (byte) GameUtils.random(6, 11, true);
                        }
                    }
                    else if (bowler.type == 1) {
                        int rand = GameUtils.random(0, 20, true);
                        if ((this.ballInOver == -1) && (rand == 5)) {
                            rand = 4;
                        }
                        if (rand == 5) {
                            next = 24;
                            this.isSix = true;
                        }
                        else {
                            next = (byte) GameUtils.random(12, 21, true);
                        }
                    }
                    // startRun begins the delivery on path next, which stays 0 if the bowler
                    // matched no branch. setSubState(1) then shows the name strip at the top.
                    bowler.startRun(next);
                    currentBatter.setShot(0);
                    this.setSubState((byte) 1);
                }
                else if ((heldKeys & 4112) != 0) {
                    if (currentBatter.animation == 0) {
                        currentBatter.setShot(10);
                    }
                    else if (currentBatter.animation == 10) {
                        currentBatter.nudge((byte) 0);
                    }
                }
                else if ((heldKeys & 8256) != 0) {
                    if (currentBatter.animation == 0) {
                        currentBatter.setShot(10);
                    }
                    else if (currentBatter.animation == 10) {
                        currentBatter.nudge((byte) 1);
                    }
                }
                if (((keysReleased & 8256) != 0) || ((keysReleased & 4112) != 0)) {
                    currentBatter.setShot(0);
                }
                // advance steps the batter's animation once per tick in each phase that draws him.
                currentBatter.advance();
                // Name strip on the first ball of an over; the first two branches are identical.
                // It slides in, holds for 10 ticks, slides out, then repeats with scrollPhase 1
                // and stays out. Example: from -20 it takes 20 ticks to reach 0, 10 ticks to hold
                // and 20 ticks to leave.
                if ((this.ballInOver == -1) && (this.overs == 0)) {
                    if (this.scrollPhase == 0) {
                        if (this.scrollDirection == 0) {
                            if (scrollOffset < 0) {
                                ++scrollOffset;
                                ++scrollTicks;
                            }
                            else if (this.scrollPause > 0) {
                                --this.scrollPause;
                            }
                            else {
                                this.scrollDirection = (byte) 1;
                                this.scrollPause = (byte) 10;
                            }
                        }
                        else if (this.scrollDirection == 1) {
                            if (scrollOffset > -20) {
                                --scrollOffset;
                                --scrollTicks;
                            }
                            else {
                                this.scrollPhase = (byte) 1;
                                this.scrollDirection = (byte) 0;
                                scrollOffset = -20;
                                scrollTicks = 0;
                            }
                        }
                    }
                    else if (this.scrollPhase == 1) {
                        if (this.scrollDirection == 0) {
                            if (scrollOffset < 0) {
                                ++scrollOffset;
                                ++scrollTicks;
                            }
                            else if (this.scrollPause > 0) {
                                --this.scrollPause;
                            }
                            else {
                                this.scrollDirection = (byte) 1;
                                this.scrollPause = (byte) 10;
                            }
                        }
                        else if ((this.scrollDirection == 1) && (scrollOffset > -20)) {
                            --scrollOffset;
                            --scrollTicks;
                        }
                    }
                }
                else if (this.ballInOver == -1) {
                    if (this.scrollPhase == 0) {
                        if (this.scrollDirection == 0) {
                            if (scrollOffset < 0) {
                                ++scrollOffset;
                                ++scrollTicks;
                            }
                            else if (this.scrollPause > 0) {
                                --this.scrollPause;
                            }
                            else {
                                this.scrollDirection = (byte) 1;
                                this.scrollPause = (byte) 10;
                            }
                        }
                        else if (this.scrollDirection == 1) {
                            if (scrollOffset > -20) {
                                --scrollOffset;
                                --scrollTicks;
                            }
                            else {
                                this.scrollPhase = (byte) 1;
                                this.scrollDirection = (byte) 0;
                                scrollOffset = -20;
                                scrollTicks = 0;
                            }
                        }
                    }
                    else if (this.scrollPhase == 1) {
                        if (this.scrollDirection == 0) {
                            if (scrollOffset < 0) {
                                ++scrollOffset;
                                ++scrollTicks;
                            }
                            else if (this.scrollPause > 0) {
                                --this.scrollPause;
                            }
                            else {
                                this.scrollDirection = (byte) 1;
                                this.scrollPause = (byte) 10;
                            }
                        }
                        else if ((this.scrollDirection == 1) && (scrollOffset > -20)) {
                            --scrollOffset;
                            --scrollTicks;
                        }
                    }
                }
                else if (this.scrollDirection == 0) {
                    if (scrollOffset < 0) {
                        ++scrollOffset;
                        ++scrollTicks;
                    }
                    else if (this.scrollPause > 0) {
                        --this.scrollPause;
                    }
                    else {
                        this.scrollDirection = (byte) 1;
                        this.scrollPause = (byte) 10;
                    }
                }
                else if ((this.scrollDirection == 1) && (subState == 1)) {
                    if (scrollOffset > -20) {
                        --scrollOffset;
                        --scrollTicks;
                    }
                    else {
                        this.scrollPhase = (byte) 1;
                        this.scrollDirection = (byte) 0;
                        scrollOffset = -20;
                    }
                }
                // Steps the keeper pose. While a milestone banner shows, the banner grows one
                // reveal step every second frame, up to the last loseBannerRects entry.
                this.advanceBannerPose();
                if (this.showScoreBanner && (this.frameCount % 2 == 0) && (this.bannerIndex < loseBannerRects.length - 1)) {
                    ++this.bannerIndex;
                }
                // Both shot flags are cleared on every waiting tick, so they only reflect the shot
                // played on the coming ball.
                this.isLofted = false;
                this.isHighBall = false;
                break;
            }
            // Delivery phase. A shot key counts only while bowler.delay is 0 and the batter is
            // idle (animation 0), and the first matching bit wins. Shot numbers depend on facing
            // and lofted. Bits 2 and 8, 16 and 64, and 128 and 512 are mirror pairs that swap
            // their shots between facing 0 and facing 1.
            case 1: {
                // Bit 1 only arms lofted mode and shows the loft button; a later key supplies the
                // shot.
                if ((keysPressed & 1) != 0) {
                    if ((bowler.delay == 0) && (currentBatter.animation == 0)) {
                        this.lofted = true;
                        this.loftButtonVisible = true;
                    }
                }
                else if ((keysPressed & 2) != 0) {
                    if ((currentBatter.animation == 0) && (bowler.delay == 0)) {
                        this.isLofted = true;
                        this.loftButtonVisible = false;
                        if (currentBatter.facing == 0) {
                            currentBatter.setShot(1);
                        }
                        else if (currentBatter.facing == 1) {
                            if (this.lofted) {
                                currentBatter.setShot(12);
                            }
                            else {
                                currentBatter.setShot(4);
                            }
                        }
                    }
                }
                else if ((keysPressed & 4) != 0) {
                    // Bit 4 always plays shot 2 and clears lofted, so this shot is scored from the
                    // ground table even if bit 1 was pressed before.
                    if ((currentBatter.animation == 0) && (bowler.delay == 0)) {
                        this.isLofted = true;
                        this.lofted = false;
                        this.loftButtonVisible = false;
                        currentBatter.setShot(2);
                    }
                }
                else if ((keysPressed & 8) != 0) {
                    // isHighBall is set by bits 8, 64 and 512, and by bit 256 when facing is 0. It
                    // makes drawFielder mirror the fielding view.
                    if ((currentBatter.animation == 0) && (bowler.delay == 0)) {
                        this.loftButtonVisible = false;
                        this.isLofted = true;
                        this.isHighBall = true;
                        if (currentBatter.facing == 0) {
                            if (this.lofted) {
                                currentBatter.setShot(12);
                            }
                            else {
                                currentBatter.setShot(4);
                            }
                        }
                        else if (currentBatter.facing == 1) {
                            currentBatter.setShot(1);
                        }
                    }
                }
                else if ((keysPressed & 16) != 0) {
                    if ((currentBatter.animation == 0) && (bowler.delay == 0)) {
                        this.loftButtonVisible = false;
                        if (currentBatter.facing == 0) {
                            if (this.lofted) {
                                currentBatter.setShot(13);
                            }
                            else {
                                currentBatter.setShot(3);
                            }
                        }
                        else if (currentBatter.facing == 1) {
                            currentBatter.setShot(5);
                        }
                    }
                }
                else if ((keysPressed & 32) != 0) {
                    if ((currentBatter.animation == 0) && (bowler.delay == 0)) {
                        this.loftButtonVisible = false;
                        currentBatter.setShot(7);
                    }
                }
                else if ((keysPressed & 64) != 0) {
                    if ((currentBatter.animation == 0) && (bowler.delay == 0)) {
                        this.loftButtonVisible = false;
                        this.isHighBall = true;
                        if (currentBatter.facing == 0) {
                            currentBatter.setShot(5);
                        }
                        else if (currentBatter.facing == 1) {
                            if (this.lofted) {
                                currentBatter.setShot(13);
                            }
                            else {
                                currentBatter.setShot(3);
                            }
                        }
                    }
                }
                else if ((keysPressed & 128) != 0) {
                    if ((currentBatter.animation == 0) && (bowler.delay == 0)) {
                        this.loftButtonVisible = false;
                        if (currentBatter.facing == 0) {
                            if (this.lofted) {
                                currentBatter.setShot(14);
                            }
                            else {
                                currentBatter.setShot(6);
                            }
                        }
                        else if (currentBatter.facing == 1) {
                            if (this.lofted) {
                                currentBatter.setShot(15);
                            }
                            else {
                                currentBatter.setShot(9);
                            }
                        }
                    }
                }
                else if ((keysPressed & 256) != 0) {
                    if ((currentBatter.animation == 0) && (bowler.delay == 0)) {
                        this.loftButtonVisible = false;
                        currentBatter.setShot(8);
                        if (currentBatter.facing == 0) {
                            this.isHighBall = true;
                        }
                    }
                }
                else if ((keysPressed & 512) != 0) {
                    if ((currentBatter.animation == 0) && (bowler.delay == 0)) {
                        this.loftButtonVisible = false;
                        this.isHighBall = true;
                        if (currentBatter.facing == 0) {
                            if (this.lofted) {
                                currentBatter.setShot(15);
                            }
                            else {
                                currentBatter.setShot(9);
                            }
                        }
                        else if (currentBatter.facing == 1) {
                            if (this.lofted) {
                                currentBatter.setShot(14);
                            }
                            else {
                                currentBatter.setShot(6);
                            }
                        }
                    }
                }
                else if ((heldKeys & 4096) != 0) {
                    if (bowler.delay > 0) {
                        if (currentBatter.animation == 0) {
                            currentBatter.setShot(10);
                        }
                        else if (currentBatter.animation == 10) {
                            currentBatter.nudge((byte) 0);
                        }
                    }
                }
                else if (((heldKeys & 8192) != 0) && (bowler.delay > 0)) {
                    if (currentBatter.animation == 0) {
                        currentBatter.setShot(10);
                    }
                    else if (currentBatter.animation == 10) {
                        currentBatter.nudge((byte) 1);
                    }
                }
                if (((keysReleased & 4096) != 0) || ((keysReleased & 8192) != 0)) {
                    currentBatter.setShot(0);
                }
                currentBatter.advance();
                // Once bowler.delay reaches 0, the name strip slides back up one pixel per tick
                // until it reaches -20.
                if ((bowler.delay == 0) && (scrollOffset > -20)) {
                    --scrollOffset;
                    --scrollTicks;
                }
                // At delay 4 the keeper starts pose 1.
                if (bowler.delay == 4) {
                    this.setBatterPose((byte) 1);
                }
                // Four frames before the ball track ends, the keeper switches to the pose in entry
                // 7 of the path. The inequality stops setBatterPose from restarting the pose on
                // every tick while that frame lasts.
                if ((bowler.ballTrack.renderer.getFrameIndex() == bowler.ballTrack.renderer.getFrameCount() - 4) && (this.batterPose != (byte) Bowler.pathData[bowler.ballTrack.path][7])) {
                    this.setBatterPose((byte) Bowler.pathData[bowler.ballTrack.path][7]);
                }
                // The bowler advances first, so the checks below see this tick's track frame and
                // state.
                bowler.update();
                // State 3 ends the delivery. A hit is scored now. A ball that took the stumps
                // waits out counter (8) before becoming a wicket, and the special delivery goes to
                // subState 7. Any other ball waits out counter (40) and becomes a dot ball. Only
                // the special delivery leaves ballInOver unchanged.
                if (bowler.state == 3) {
                    if (this.ballInFlight) {
                        ballInOver++;
                        ballsFaced++;
                        byte result;
                        // scoreShot returns the next phase: 0 for a dot ball, 2 for taking runs, 4
                        // for a wicket, 5 for a four and 6 for a six.
                        if ((result = (byte) this.scoreShot(currentBatter.animation)) == 0) {
                            ballResults.addElement(new Byte((byte) 0));
                            this.nextBall();
                        }
                        else {
                            this.setSubState(result);
                        }
                    }
                    else if (this.isRunning) {
                        if (counter > 0) {
                            --counter;
                        }
                        else {
                            ballInOver++;
                            ballsFaced++;
                            this.setSubState((byte) 3);
                        }
                    }
                    else if (this.isSix) {
                        this.setSubState((byte) 7);
                    }
                    else if (counter > 0) {
                        --counter;
                    }
                    else {
                        ballInOver++;
                        ballsFaced++;
                        ballResults.addElement(new Byte((byte) 0));
                        this.nextBall();
                    }
                    // The track is reset on every tick spent in state 3.
                    bowler.ballTrack.reset();
                }
                else if ((bowler.state == 1) && !this.ballInFlight) {
                    // the ball can be hit on the bounce frame and, depending on difficulty, up to two frames before it
                    int hitFrame = Bowler.pathData[bowler.ballTrack.path][2];
                    // Example: with hitFrame 10, difficulty 0 accepts frames 8 to 10, difficulty 1
                    // only 9 and 10, and difficulty 2 only 10. Assigning -1 takes that frame out
                    // of the window.
                    int earlyFrame = hitFrame - 1;
                    int earliestFrame = hitFrame - 2;
                    if (difficulty == 1) {
                        earliestFrame = -1;
                    }
                    else if (difficulty == 2) {
                        earliestFrame = -1;
                        earlyFrame = -1;
                    }
                    // Outside the window no hit is possible. On the frame right after the bounce,
                    // an unhit normal delivery is decided here.
                    if ((bowler.ballTrack.renderer.getFrameIndex() != hitFrame) && (bowler.ballTrack.renderer.getFrameIndex() != earlyFrame) && (bowler.ballTrack.renderer.getFrameIndex() != earliestFrame)) {
                        if ((bowler.ballTrack.renderer.getFrameIndex() == Bowler.pathData[bowler.ballTrack.path][2] + 1) && !this.isSix) {
                            // Entry 6 of the path set to 1 means a missed ball breaks the stumps.
                            // The bowler type picks the stumps animation (set 2 for type 0, set 1
                            // for type 1), counter 8 delays the wicket, and bowler.state 3 ends
                            // the delivery.
                            if (Bowler.pathData[bowler.ballTrack.path][6] == 1) {
                                this.isRunning = true;
                                this.ballInFlight = false;
                                this.isSix = false;
                                this.atStumps = false;
                                counter = 8;
                                if (bowler.type == 0) {
                                    this.setSpriteSet((byte) 2);
                                }
                                else if (bowler.type == 1) {
                                    this.setSpriteSet((byte) 1);
                                }
                                bowler.state = 3;
                            }
                            else {
                                this.isRunning = false;
                                this.ballInFlight = false;
                                this.isSix = false;
                                this.atStumps = false;
                                counter = 40;
                                bowler.state = 3;
                            }
                        }
                    }
                    else if (currentBatter.frame == Batsman.shotData[currentBatter.animation][4]) {
                        int hitX = currentBatter.getDrawX();
                        int hitY = currentBatter.getDrawY();
                        int hitWidth = currentBatter.getHitWidth();
                        int hitHeight = currentBatter.getHitHeight();
                        // On difficulty 0 the bat box grows by 2 pixels on each side horizontally
                        // and 4 on each side vertically. Example: a 10 by 12 box at 50,60 becomes
                        // 14 by 20 at 48,56.
                        if (difficulty == 0) {
                            hitX = currentBatter.getDrawX() - 2;
                            hitY = currentBatter.getDrawY() - 4;
                            hitWidth = currentBatter.getHitWidth() + 4;
                            hitHeight = currentBatter.getHitHeight() + 8;
                        }
                        // The ball is a 5 by 5 box at the track position plus the path's offsets
                        // in entries 0 and 1.
                        if (GameUtils.rectsOverlap(hitX, hitY, hitWidth, hitHeight, bowler.ballTrack.x + Bowler.pathData[bowler.ballTrack.path][0], bowler.ballTrack.y + Bowler.pathData[bowler.ballTrack.path][1], 5, 5)) {
                            // Direction of the struck ball, drawn within 2 of the row for the
                            // batter's animation. Example: animation 3 draws dx between -17 and
                            // -13 and dy between 2 and 6; with lofted set it draws dx between -22
                            // and -18 and dy between -2 and 2.
                            int dx = GameUtils.random(fielderTargetOffsets[currentBatter.animation][0] - 2, fielderTargetOffsets[currentBatter.animation][0] + 2, false);
                            int dy = GameUtils.random(fielderTargetOffsets[currentBatter.animation][1] - 2, fielderTargetOffsets[currentBatter.animation][1] + 2, false);
                            if (this.lofted) {
                                dx = GameUtils.random(fielderCatchOffsets[currentBatter.animation][0] - 2, fielderCatchOffsets[currentBatter.animation][0] + 2, false);
                                dy = GameUtils.random(fielderCatchOffsets[currentBatter.animation][1] - 2, fielderCatchOffsets[currentBatter.animation][1] + 2, false);
                            }
                            bowler.release(dx, dy, currentBatter.facing);
                            this.ballInFlight = true;
                            this.isSix = false;
                            // Contact on the bounce frame itself sets atStumps, which scoreShot
                            // uses to pick its better run tables. It also gives a 200 ms vibration
                            // instead of 100.
                            if (bowler.ballTrack.renderer.getFrameIndex() == Bowler.pathData[bowler.ballTrack.path][2]) {
                                this.atStumps = true;
                                MainCanvas.vibrate(200);
                                SoundPlayer.play(1, 1);
                            }
                            else {
                                MainCanvas.vibrate(100);
                                SoundPlayer.play(1, 1);
                            }
                        }
                    }
                    // An unhit special delivery ends four frames after the bounce, and the state-3
                    // handling then sends it to subState 7.
                    if ((this.isSix) && (bowler.ballTrack.renderer.getFrameIndex() == Bowler.pathData[bowler.ballTrack.path][2] + 4)) {
                        this.isRunning = false;
                        this.ballInFlight = false;
                        this.atStumps = false;
                        bowler.state = 3;
                    }
                }

                this.advanceBannerPose();
                this.advanceSpriteFrame();
                break;
            }
            // Wicket at the stumps. Moves on when confirm is pressed or when counter (48, from
            // setSubState) runs out. advanceBatter brings in the next batter before nextBall
            // checks for the tenth wicket. Meanwhile the banner, batter, bowler, keeper, umpire
            // and stumps keep animating.
            case 3: {
                if ((keysPressed & 16416) != 0) {
                    this.advanceBatter();
                    this.nextBall();
                }
                else if (counter > 0) {
                    --counter;
                }
                else {
                    this.advanceBatter();
                    this.nextBall();
                }
                this.advanceBanner();
                currentBatter.advance();
                bowler.advanceRun();
                this.advanceBannerPose();
                this.advancePoseFrame();
                this.advanceSpriteFrame();
                break;
            }
            // Wicket from a hit. Confirm skips ahead; otherwise advanceBatterFrame plays the
            // fielding animation and ends the phase itself by calling advanceBatter and nextBall.
            case 4: {
                if ((keysPressed & 16416) != 0) {
                    this.advanceBatter();
                    this.nextBall();
                }
                this.advanceBanner();
                this.advanceBatterFrame();
                break;
            }
            // Four. Confirm stops sound 2 and moves on; otherwise updateCheer ends the scene once
            // its counter runs out.
            case 5: {
                if ((keysPressed & 16416) != 0) {
                    SoundPlayer.stop(2);
                    this.nextBall();
                }
                if (ballDrop < 30) {
                    ballDrop += 5;
                }
                this.toggleBlink();
                this.updateCheer();
                break;
            }
            // Six, handled the same way as the four scene.
            case 6: {
                if ((keysPressed & 16416) != 0) {
                    SoundPlayer.stop(2);
                    this.nextBall();
                }
                if (ballDrop < 30) {
                    ballDrop += 5;
                }
                this.toggleBlink();
                this.updateCheer();
                break;
            }
            // Extra. Moves on after counter (48) runs out or when confirm is pressed. There is no
            // break, so control falls into case 8, and a confirm here also reaches setSubState(0).
            case 7: {
                if ((keysPressed & 16416) != 0) {
                    this.nextBall();
                }
                if (counter > 0) {
                    --counter;
                }
                else {
                    this.nextBall();
                }
                currentBatter.advance();
                this.advancePoseFrame();
            }
            // End of an over in tournament play: the scorecard waits for confirm, then the next
            // ball starts.
            case 8: {
                if ((keysPressed & 16416) != 0) {
                    this.setSubState((byte) 0);
                }
                break;
            }
            // Runs. advanceBatterFrame plays the fielding animation and ends the phase. Every
            // second frame the two pitch markers move 6 pixels, reversing past 146 and below -6.
            // Example: for 1 run swingMax is 0, so one sweep runs from 0 to 150 and then
            // swingCount 1 stops it; 2 runs add a sweep back to -12.
            case 2: {
                if ((keysPressed & 16416) != 0) {
                    this.nextBall();
                }
                if (ballDrop < 30) {
                    ballDrop += 5;
                }
                this.advanceBatterFrame();
                if ((this.swingCount <= this.swingMax) && (this.frameCount % 2 == 0)) {
                    if (this.swingDirection == 2) {
                        if (pitchOffsetX <= 146) {
                            pitchOffsetX += 6;
                        }
                        else {
                            this.swingDirection = (byte) 1;
                            ++this.swingCount;
                        }
                    }
                    else if (this.swingDirection == 1) {
                        if (pitchOffsetX >= -6) {
                            pitchOffsetX -= 6;
                        }
                        else {
                            this.swingDirection = (byte) 2;
                            ++this.swingCount;
                        }
                    }
                }
                break;
            }
            default:
                break;
            }
            break;
        }
        // Pause menu. Masks 1028 and 2304 move the cursor up and down with wrap-around, and
        // confirm runs item phase. While the quit text is shown (counter 1) the cursor is frozen,
        // 32768 goes to canvas state 0, 5, and 65536 closes the text.
        case 19: {
            if ((keysPressed & 1028) != 0) {
                if (counter == 0) {
                    if (this.phase > 0) {
                        --this.phase;
                    }
                    else {
                        this.phase = (byte) (labels.length - 1);
                    }
                }
            }
            else if ((keysPressed & 2304) != 0) {
                if (counter == 0) {
                    if (this.phase < labels.length - 1) {
                        ++this.phase;
                    }
                    else {
                        this.phase = (byte) 0;
                    }
                }
            }
            else if ((keysPressed & 16416) != 0) {
                switch (this.phase) {
                // Resume sets currentState directly instead of calling setScreen, so counter and
                // the match state are untouched and no loader starts.
                case 0: {
                    previousState = currentState;
                    currentState = (byte) 18;
                    break;
                }
                case 1: {
                    previousState = currentState;
                    this.setScreen((byte) 29);
                    break;
                }
                // Volume rises by 10 and wraps to 0 after 100, for example 90 to 100 and then 100
                // to 0. The label is rebuilt to show the new value.
                case 2: {
                    if (SoundPlayer.getVolume() < 100) {
                        SoundPlayer.setVolume(SoundPlayer.getVolume() + 10);
                    }
                    else {
                        SoundPlayer.setVolume(0);
                    }
                    labels[2] = new StringBuffer().append(texts[5][2]).append(" - ").append(SoundPlayer.getVolume()).toString();
                    break;
                }
                case 3: {
                    // Flips vibration between 0 and 1 and vibrates for 200 ms when turning it on;
                    // texts[0][17 + vibration] labels the setting.
                    vibration = (byte) (1 - vibration);
                    if (vibration == 1) {
                        MainCanvas.vibrate(200);
                    }
                    labels[3] = new StringBuffer().append(texts[5][3]).append(" - ").append(texts[0][17 + vibration]).toString();
                    break;
                }
                // Shows the quit text wrapped to width - 30. counter 1 marks it as open, for the
                // keys above and for paint.
                case 4: {
                    if (counter == 0) {
                        textLines = BitmapFont.wrapText(textFont, texts[0][15], width - 30);
                        counter = 1;
                    }
                    break;
                }
                default:
                    break;
                }
            }
            else if ((keysPressed & 32768) != 0) {
                if (counter == 1) {
                    canvas.setState((byte) 0, (byte) 5);
                }
            }
            else if (((keysPressed & 65536) != 0) && (counter == 1)) {
                counter = 0;
            }
            break;
        }
        // Team selection. Masks 4112 and 8256 step the team back or forward modulo 12; stepping
        // back from 0 gives 11.
        case 20: {
            if (this.selectingOwnTeam) {
                if ((keysPressed & 4112) != 0) {
                    selectedTeam = (selectedTeam + 12 - 1) % 12;
                }
                else if ((keysPressed & 8256) != 0) {
                    selectedTeam = (selectedTeam + 1) % 12;
                }
                else if ((keysPressed & 16416) != 0) {
                    if (playMode != 0) {
                        selectingOwnTeam = false;
                    }
                    // Sets a default opponent that differs from the chosen team. In tournament
                    // mode pickOpponents then replaces it with the first stage's opponent.
                    if (selectedTeam == 0) {
                        opponentTeam = 1;
                    }
                    else {
                        opponentTeam = 0;
                    }
                    // Tournament mode goes straight to the tournament table; other modes wait for
                    // the opponent choice below.
                    if (playMode == 0) {
                        this.pickOpponents();
                        this.initGameMode();
                        if (playMode == 0) {
                            this.setScreen((byte) 26);
                        }
                        else if (playMode == 1) {
                            this.setScreen((byte) 25);
                        }
                    }
                }
                if (((keysReleased & 4112) == 0) && ((keysReleased & 8256) != 0)) {
                    return;
                }
            }
            else if ((keysPressed & 4112) != 0) {
                opponentTeam = (opponentTeam + 12 - 1) % 12;
                if (opponentTeam == selectedTeam) {
                    opponentTeam = (opponentTeam + 12 - 1) % 12;
                }
            }
            else if ((keysPressed & 8256) != 0) {
                opponentTeam = (opponentTeam + 1) % 12;
                if (opponentTeam == selectedTeam) {
                    opponentTeam = (opponentTeam + 1) % 12;
                }
            }
            else if ((keysPressed & 16416) != 0) {
                this.unloadResources((byte) 20);
                selectingOwnTeam = true;
                this.initGameMode();
                if (playMode == 0) {
                    this.setScreen((byte) 26);
                }
                else if (playMode == 1) {
                    this.setScreen((byte) 25);
                }
            }
            break;
        }
        // Entry animation, with counter as the phase: 0 while the fielders cross, 1 while the
        // batsmen cross, and 2 to start loading the match. 65536 skips straight to loading.
        case 21: {

            if ((keysPressed & 65536) != 0) {
                this.unloadResources((byte) 21);
                this.setScreen((byte) 17);
            }

            this.toggleBlink();

            // Cheer frames loop from 0 to 12, one step every second frame.
            if (this.frameCount % 2 == 0) {
                if (this.cheerFrame < this.cheerFrameCount) {
                    ++this.cheerFrame;
                }
                else {
                    this.cheerFrame = 0;
                }
            }

            // slideFielders and slideBatsmen advance counter themselves once their figures have
            // all passed the right edge.
            if (counter == 0) {
                this.slideFielders();
            }
            else if (counter == 1) {
                this.slideBatsmen();
            }
            else if (counter == 2) {
                this.setScreen((byte) 17);
            }
            break;
        }

        // Win screen. Confirm works only once loading is done: tournament play goes to the
        // scorecard, and challenge play returns to canvas state 0, 5.
        case 22: {

            if (((keysPressed & 16416) != 0) && started) {
                if (playMode == 0) {
                    this.unloadResources((byte) 22);
                    this.setScreen((byte) 27);
                }
                else if (playMode == 1) {
                    canvas.setState((byte) 0, (byte) 5);
                }
            }
            this.advanceBannerPose();
            this.advancePoseFrame();

            // The celebration figures change frame every sixth frame. Every second frame counter
            // (10, set in run()) counts down, and after that bannerIndex climbs from -5 to 4.
            if (this.frameCount % 6 == 0) {
                this.celebrateFrame = (byte) (1 - this.celebrateFrame);
            }
            if (this.frameCount % 2 == 0) {
                if (counter > 0) {
                    --counter;
                }
                else if (this.bannerIndex < loseBannerRects.length - 1) {
                    ++this.bannerIndex;
                }
            }
            break;
        }

        // Loss screen. In tournament play confirm goes to the scorecard. In challenge play, once
        // the banner is fully open, 32768 retries with the same settings and 65536 goes to the
        // menu.
        case 23: {

            if (((keysPressed & 16416) != 0) && (playMode == 0) && started) {
                this.unloadResources((byte) 23);
                this.setScreen((byte) 27);
            }

            if ((playMode == 1) && (this.bannerIndex == loseBannerRects.length - 1)) {
                if ((keysPressed & 32768) != 0) {
                    this.initGameMode();
                    this.setScreen((byte) 25);
                }
                else if ((keysPressed & 65536) != 0) {
                    System.out.println("Main Menu load");
                    canvas.setState((byte) 0, (byte) 5);
                }
            }

            this.advanceBannerPose();
            this.advancePoseFrame();

            // The banner starts growing only after the last angry frame has been reached.
            if (this.frameCount % 2 == 0) {
                if (this.angryFrame < this.angryFrameIndexes.length - 1) {
                    ++this.angryFrame;
                }
                else if ((this.frameCount % 2 == 0) && (this.bannerIndex < loseBannerRects.length - 1)) {
                    ++this.bannerIndex;
                }
            }
            break;
        }

        // Tournament win. Confirm computes the rate and goes to name entry if isHighScore accepts
        // it, and to canvas state 0, 5 otherwise.
        case 24: {

            if (((keysPressed & 16416) != 0) && started) {
                final Decimal scoreValue = new Decimal(score);
                final Decimal ballsValue = new Decimal(ballsFaced);
                // The rate is score divided by ballsFaced, times 600, held as a Decimal and read
                // back as a digit string.
                final Decimal rate = new Decimal(scoreValue.divide(ballsValue).multiply(600L));
                final int points = Integer.parseInt(rate.toDigitString());
                if (this.isHighScore(points)) {
                    this.setScreen((byte) 28);
                }
                else {
                    canvas.setState((byte) 0, (byte) 5);
                }
            }
            this.toggleBlink();
            if (this.frameCount % 2 == 0) {
                if (this.cheerFrame < this.cheerFrameCount) {
                    ++this.cheerFrame;
                }
                else {
                    this.cheerFrame = 0;
                }
            }
            // On this screen the celebration flips every fourth frame.
            if (this.frameCount % 4 == 0) {
                this.celebrateFrame = (byte) (1 - this.celebrateFrame);
            }
            if (this.frameCount % 2 == 0) {
                if (counter > 0) {
                    --counter;
                }
                else if (this.bannerIndex < loseBannerRects.length - 1) {
                    ++this.bannerIndex;
                }
            }
            break;
        }
        // Name entry. 32768 saves the trimmed name with the rate, and is ignored while all seven
        // characters are spaces. 65536 leaves without saving. 8256 and 4112 move the cursor within
        // 0 to 6, 1028 and 2304 step the letter, and bit 1 blanks it.
        case 28: {
            if ((keysPressed & 32768) != 0) {

                if (nameBuffer.toString().trim().equals("")) {
                    break;
                }
                final Decimal scoreValue = new Decimal(score);
                final Decimal ballsValue = new Decimal(ballsFaced);
                final Decimal rate = new Decimal(scoreValue.divide(ballsValue).multiply(600L));
                final int points = Integer.parseInt(rate.toDigitString());

                this.insertTopScore(nameBuffer.toString().trim(), points);
                canvas.setState((byte) 0, (byte) 5);
            }
            else if ((keysPressed & 65536) != 0) {
                canvas.setState((byte) 0, (byte) 5);
            }
            else if ((keysPressed & 8256) != 0) {
                if (this.phase < nameBuffer.length() - 1) {
                    ++this.phase;
                }
            }
            else if ((keysPressed & 4112) != 0) {
                if (this.phase > 0) {
                    --this.phase;
                }
            }
            else if ((keysPressed & 1028) != 0) {

                // Stepping down: a letter above A goes one lower, A wraps to Z, and a space
                // becomes Z. The other direction mirrors this, with a space becoming A.
                if (nameBuffer.charAt(this.phase) != ' ') {
                    if (nameBuffer.charAt(this.phase) > 'A') {
                        nameBuffer.setCharAt(this.phase, (char) (nameBuffer.charAt(this.phase) - 1));
                    }
                    else if (nameBuffer.charAt(this.phase) == 'A') {
                        nameBuffer.setCharAt(this.phase, 'Z');
                    }
                }
                else if (nameBuffer.charAt(this.phase) == ' ') {
                    nameBuffer.setCharAt(this.phase, 'Z');
                }
            }
            else if ((keysPressed & 2304) != 0) {

                if (nameBuffer.charAt(this.phase) != ' ') {
                    if (nameBuffer.charAt(this.phase) < 'Z') {
                        nameBuffer.setCharAt(this.phase, (char) (nameBuffer.charAt(this.phase) + 1));
                    }
                    else if (nameBuffer.charAt(this.phase) == 'Z') {
                        nameBuffer.setCharAt(this.phase, 'A');
                    }
                }
                else if (nameBuffer.charAt(this.phase) == ' ') {
                    nameBuffer.setCharAt(this.phase, 'A');
                }
            }
            else if ((keysPressed & 1) != 0) {
                nameBuffer.setCharAt(this.phase, ' ');
            }

            break;
        }
        case 25: {

            // Confirm is accepted only when leftTeamX equals width / 2 exactly. Starting from 208
            // and -32 and moving 20 per tick, both names land on 88 after six ticks when width is
            // 176.
            if (((keysPressed & 16416) != 0) && (leftTeamX == width >> 1)) {
                if (playMode == 0) {
                    this.setScreen((byte) 17);
                }
                else if (playMode == 1) {
                    this.setScreen((byte) 17);
                }
            }

            if (leftTeamX > width >> 1) {
                leftTeamX -= 20;
            }
            if (rightTeamX < width >> 1) {
                rightTeamX += 20;
            }
            System.out.println("Rowan Updating...");
            break;
        }

        // Tournament table. Confirm plays the next stage if its result is -1 (unplayed) or 1.
        // After a loss (0) it checks the rate for the high-score table, or otherwise returns to
        // canvas state 0, 5.
        case 26: {
            if ((keysPressed & 16416) != 0) {
                if ((stageResults[tournamentStage - 1] == -1) || (stageResults[tournamentStage - 1] == 1)) {
                    this.initGameMode();
                    this.setScreen((byte) 25);
                }
                else {
                    final Decimal scoreValue = new Decimal(score);
                    final Decimal ballsValue = new Decimal(ballsFaced);
                    final Decimal rate = new Decimal(scoreValue.divide(ballsValue).multiply(600L));
                    final int points = Integer.parseInt(rate.toDigitString());
                    if (this.isHighScore(points)) {
                        this.setScreen((byte) 28);
                    }
                    else {
                        canvas.setState((byte) 0, (byte) 5);
                    }
                }
            }

            break;
        }
        // Scorecard after a match; previousState tells it the result. A win records 1 and moves to
        // the next stage's opponent, or at stage 4 to the tournament-win screen. A loss records 0
        // and shows the table, where confirm then goes to the high-score check.
        case 27: {
            if ((keysPressed & 16416) != 0) {
                if (previousState == 22) {
                    if (playMode == 0) {
                        if (tournamentStage < 4) {
                            stageResults[tournamentStage - 1] = 1;
                            ++tournamentStage;
                            opponentTeam = opponentOrder[tournamentStage - 1];
                            this.setScreen((byte) 26);
                        }
                        else if (tournamentStage == 4) {
                            this.setScreen((byte) 24);
                        }
                    }
                }
                else if ((previousState == 23) && (playMode == 0)) {
                    stageResults[tournamentStage - 1] = 0;
                    this.setScreen((byte) 26);
                }
            }
            break;
        }
        // Instructions. 65536 returns to the pause menu and drops the sprites. 4112 and 8256 turn
        // pages modulo 3, rewrapping the text each time.
        case 29: {
            if ((keysPressed & 65536) != 0) {
                this.setScreen((byte) 19);
                MainScreen.ballSprite = null;
            }
            else if ((keysPressed & 4112) != 0) {
                page = (byte) ((page + pageCount - 1) % pageCount);
                textLines = GameUtils.wrapText(texts[3][menuItemIndexes[page]], width - 30, GameUtils.defaultFont);
            }
            else if ((keysPressed & 8256) != 0) {
                page = (byte) ((page + 1) % pageCount);
                textLines = GameUtils.wrapText(texts[3][menuItemIndexes[page]], width - 30, GameUtils.defaultFont);
            }
            break;
        }
        default:
            break;
        }
    }

    /**
     * Draws the current state on a white, fully clipped screen. Loading states show a blinking
     * message on a solid colour while started is false. Match scenes draw from back to front:
     * field, keeper (drawBatter), stumps (drawSpriteSet), runner, batter, ball and umpire
     * (drawBowler), then the HUD and overlays.
     */
    public final void paint(final Graphics gfx) {
        ++frameCount;

        gfx.setFont(GameUtils.defaultFont);
        gfx.setClip(0, 0, width, height);
        gfx.setColor(16777215);
        gfx.fillRect(0, 0, width, height);
        gfx.setFont(GameUtils.defaultFont);
        gfx.setColor(0);
        switch (currentState) {
        // Loading the match: the message blinks, hidden on one frame in four.
        case 17: {
            gfx.setColor(337230);
            gfx.fillRect(0, 0, width, height);
            if (frameCount % 4 != 0) {
                headerFont.drawText(gfx, texts[0][8], width >> 1, height >> 1, 3);
            }
            break;
        }
        case 18: {
            switch (subState) {
            case 0: {
                drawField(gfx, true);
                gfx.translate(0, 0);
                drawBatter(gfx);
                drawSpriteSet(gfx);
                drawRunner(gfx);
                currentBatter.draw(gfx);
                bowler.drawBall(gfx);
                drawBowler(gfx);
                gfx.translate(0, 0);
                drawBottomBar(gfx);
                drawScoreboard(gfx);

                // Milestone banner. The clip grows with bannerIndex, a translucent veil is tiled
                // inside it, and the 50 or 100 frames blink. bannerTimer counts paints, so the
                // banner lasts 40 paints.
                if (showScoreBanner) {

                    gfx.setClip(loseBannerRects[bannerIndex][0] - 1, loseBannerRects[bannerIndex][1] - 1, loseBannerRects[bannerIndex][2] + 2, loseBannerRects[bannerIndex][3] + 2);

                    for (int i = 0; i < height / tileSize; ++i) {

                        gfx.drawImage(grassTile, 0, i * tileSize, 20);

                    }

                    if (frameCount % 4 != 0) {

                        // For 50, frames 5 and 0 sit on either side of the centre line, using
                        // anchors 10 and 6. For 100, three frames are spaced by half of frame 0's
                        // width.
                        if (bannerText.equals("50")) {

                            this.bannerRunsSprite.drawFrame(gfx, 5, (width >> 1) - 1, 85, 10);
                            this.bannerRunsSprite.drawFrame(gfx, 0, (width >> 1) + 1, 85, 6);

                        }
                        else if (bannerText.equals("100")) {

                            this.bannerRunsSprite.drawFrame(gfx, 1, (width >> 1) - 1 - (this.bannerRunsSprite.getWidth(0) / 2), 85, 10);
                            this.bannerRunsSprite.drawFrame(gfx, 0, (width >> 1), 85, 3);
                            this.bannerRunsSprite.drawFrame(gfx, 0, (width >> 1) + 1 + (this.bannerRunsSprite.getWidth(0) / 2), 85, 6);

                        }

                    }
                    if (bannerTimer > 0) {
                        --bannerTimer;
                    }
                    else {
                        this.showScoreBanner = false;
                    }

                }
                break;
            }
            case 1: {
                drawField(gfx, true);
                gfx.translate(0, 0);
                drawBatter(gfx);
                drawSpriteSet(gfx);
                drawRunner(gfx);
                currentBatter.draw(gfx);
                bowler.drawBall(gfx);
                drawBowler(gfx);
                gfx.translate(0, 0);
                drawBottomBar(gfx);

                // Target box at the top right, sized to the text width plus 10, with the text
                // right-aligned 5 pixels in from the edge.
                gfx.setColor(-16757650);
                gfx.fillRect(width - 10 - textFont.measureWidth("target : " + target), 0, textFont.measureWidth("target : " + target) + 10, 15);
                headerFont.drawText(gfx, "target : " + target, width - 5, 2, 24);

                // On the match's first ball the batter strip is also drawn here, at scrollOffset.
                if (showTargetBanner && (ballInOver == -1) && (overs == 0)) {
                    gfx.setColor(337230);
                    gfx.fillRect(0, scrollOffset, width, 20);

                    if (currentBatter == firstBatter) {
                        textFont.drawText(gfx, players[playerOrder[0]].name.toString() + "   " + currentBatter.runs, width >> 1, scrollOffset + 5, 17);
                    }
                    else if (currentBatter == secondBatter) {
                        textFont.drawText(gfx, players[playerOrder[1]].name.toString() + "   " + currentBatter.runs, width >> 1, scrollOffset + 5, 17);
                    }
                }

                // The loft button flashes in two-frame halves. When frameCount mod 4 is 1 or 2 the
                // inner test always holds and loftButtons[1] shows; when it is 0 or 3,
                // loftButtons[0] shows.
                if (loftButtonVisible) {
                    if ((frameCount % 4 != 0) && (((frameCount + 1) % 4) != 0)) {
                        if ((frameCount % 2 == 0) || (((frameCount + 1) % 2) == 0)) {
                            gfx.drawImage(loftButtons[1], 9, 40, 0);
                        }
                    }
                    else {
                        gfx.drawImage(loftButtons[0], 9, 40, 0);
                    }
                }
                drawScoreboard(gfx);
                break;
            }
            // Runs scene: the fielding view, a top view of the pitch, and two 5-pixel markers
            // moving in opposite directions. One sits at width / 2 - 70 + pitchOffsetX and the
            // other is mirrored about the centre.
            case 2: {
                drawFielder(gfx);

                pitchTopViewSprite.drawFrame(gfx, 0, width >> 1, 226, 17);

                gfx.setColor(8519680);
                gfx.fillRect((width >> 1) - 70 + pitchOffsetX, 246, 5, 5);
                gfx.setColor(-65536);
                gfx.fillRect((width >> 1) - 70 + pitchOffsetX + 1, 247, 3, 3);

                gfx.setColor(8519680);
                gfx.fillRect(((width >> 1) + 70 - pitchOffsetX) - 5, 226 + pitchTopViewSprite.getHeight(0) - 20 - 5, 5, 5);
                gfx.setColor(-65536);
                gfx.fillRect(((width >> 1) + 70 - pitchOffsetX + 1) - 5, 226 + pitchTopViewSprite.getHeight(0) - 20 + 1 - 5, 3, 3);

                // When the fielding animation reaches its last frame, the run count appears inside
                // a clip centred on y 79. Example: ballDrop 30 gives top y 48 and height 62,
                // enough for the 60-pixel overlay centred there.
                if (shotFrame == shotFrameCount) {
                    gfx.setClip(58, 79 - ballDrop - 1, 61, (ballDrop << 1) + 2);
                    gfx.drawImage(this.fadeOverlay, 88, 79, 3);
                    this.bannerRunsSprite.drawFrame(gfx, ballRuns, 88, 79, 3);
                    gfx.setClip(0, 0, width, height);
                }

                break;
            }
            case 3: {
                drawField(gfx, true);
                gfx.translate(0, 0);
                drawBatter(gfx);
                drawSpriteSet(gfx);
                drawRunner(gfx);
                currentBatter.draw(gfx);
                bowler.drawBowler(gfx);
                drawBowler(gfx);
                gfx.translate(0, 0);
                drawBottomBar(gfx);
                drawTournamentBanner(gfx);
                break;
            }
            case 4: {
                drawFielder(gfx);
                drawTournamentBanner(gfx);
                break;
            }
            // Four and six scenes show the crowd, the cheer platform, and bannerRunsSprite frame 4
            // or 6 below the crowd.
            case 5: {
                drawCrowd(gfx);
                drawPlatform(gfx, platformYs);
                bannerRunsSprite.drawFrame(gfx, 4, width >> 1, crowdSprite.getHeight(0) + 20, 17);
                gfx.setClip(0, 0, width, height);
                if (frameCount % 4 != 0) {
                    textFont.drawText(gfx, "press 5", width >> 1, height - 5, 33);
                }
                break;
            }
            case 6: {
                drawCrowd(gfx);
                drawPlatform(gfx, platformYs);
                bannerRunsSprite.drawFrame(gfx, 6, width >> 1, crowdSprite.getHeight(0) + 20, 17);
                gfx.setClip(0, 0, width, height);
                if (frameCount % 4 != 0) {
                    textFont.drawText(gfx, "press 5", width >> 1, height - 5, 33);
                }
                break;
            }
            case 7: {
                drawField(gfx, true);
                gfx.translate(0, 0);
                drawBatter(gfx);
                drawSpriteSet(gfx);
                drawRunner(gfx);
                currentBatter.draw(gfx);
                bowler.drawBall(gfx);
                drawBowler(gfx);
                gfx.translate(0, 0);
                drawBottomBar(gfx);
                break;
            }
            case 8: {
                drawField(gfx, true);
                gfx.translate(0, 0);
                drawBatter(gfx);
                drawSpriteSet(gfx);
                drawRunner(gfx);
                currentBatter.draw(gfx);
                bowler.drawBall(gfx);
                drawBowler(gfx);
                gfx.translate(0, 0);
                drawScoreTable(gfx);
                if (frameCount % 4 != 0) {
                    textFont.drawText(gfx, "press 5", width >> 1, height - 5, 33);
                }

                break;
            }
            default:
                break;
            }
            break;
        }
        // Pause menu over the frozen match. The translucent veil is tiled down the screen and the
        // items are listed. When counter is 1 the quit text appears in a box sized to its lines.
        case 19: {
            drawField(gfx, true);
            gfx.translate(0, 0);
            drawBatter(gfx);
            drawSpriteSet(gfx);
            drawRunner(gfx);
            currentBatter.draw(gfx);
            bowler.drawBall(gfx);
            drawBowler(gfx);
            gfx.translate(0, 0);
            for (int i = 0; i < (height / tileSize + 1); ++i) {
                gfx.drawImage(grassTile, 0, i * tileSize, 20);
                gfx.drawImage(grassTile, grassTile.getWidth(), i * tileSize, 20);
            }
            drawMenu(gfx, labels, width >> 1, 50, 17);
            if (counter == 1) {
                gfx.setColor(24717);
                // The box height is lines * lineHeight + 10, placed so that its bottom edge sits
                // 25 pixels above the bottom of the screen.
                gfx.fillRect(10, height - 20 - (textLines.size() * lineHeight) - 15, width - 10 - 10, (textLines.size() * lineHeight) + 10);
                gfx.setColor(16777215);
                gfx.drawRect(10, height - 20 - (textLines.size() * lineHeight) - 15, width - 10 - 10, (textLines.size() * lineHeight) + 10);

                BitmapFont.drawLines(gfx, textFont, textLines, 10, lineHeight, width >> 1, height - 5 - 20 - (textLines.size() * lineHeight), 17, 0);

                gfx.setColor(0);
                gfx.fillRect(0, height - 15, width, 15);
                drawStatusLabels(gfx, texts[0][2], texts[0][3]);
            }
            break;
        }
        // Team selection: the large logo of the current team (fieldSprite frames 0 to 11), small
        // neighbour logos (frames 12 to 23), its batting figure and its name.
        case 20: {
            if (started == false) {
                gfx.setColor(337230);
                gfx.fillRect(0, 0, width, height);
                if (frameCount % 4 != 0) {
                    headerFont.drawText(gfx, texts[0][8], width >> 1, height >> 1, 3);
                }
            }
            else {
                drawBackground(gfx, false, true);
                gfx.drawImage(boxImage, width >> 1, 37, 17);

                selectBgSprite.drawFrame(gfx, 0, width >> 1, 105, 3);
                selectBgSprite.drawFrame(gfx, 1, (width >> 1) - 40, 105, 3);
                selectBgSprite.drawFrame(gfx, 2, (width >> 1) + 40, 105, 3);

                if (this.selectingOwnTeam) {
                    fieldSprite.drawFrame(gfx, selectedTeam, width >> 1, 53, 3);
                    // Example: team 0 shows neighbour frame 12 + 11 = 23 on the left and 12 + 1 =
                    // 13 on the right.
                    fieldSprite.drawFrame(gfx, 12 + (selectedTeam + 12 - 1) % 12, (width >> 1) - 30, 53, 3);
                    fieldSprite.drawFrame(gfx, 12 + (selectedTeam + 1) % 12, (width >> 1) + 30, 53, 3);
                    gfx.drawImage(this.teamIcons[selectedTeam], width >> 1, 105, 3);
                }
                else {
                    fieldSprite.drawFrame(gfx, opponentTeam, width >> 1, 53, 3);
                    fieldSprite.drawFrame(gfx, 12 + (opponentTeam + 12 - 1) % 12, (width >> 1) - 30, 53, 3);
                    fieldSprite.drawFrame(gfx, 12 + (opponentTeam + 1) % 12, (width >> 1) + 30, 53, 3);
                    gfx.drawImage(this.teamIcons[opponentTeam], width >> 1, 105, 3);
                }
                drawBackdrop(gfx, 0, 13);
                if (playMode == 0) {
                    textFont.drawText(gfx, "SELECT TEAM", width >> 1, 15, 17);
                }
                else if (this.selectingOwnTeam) {
                    textFont.drawText(gfx, "SELECT YOUR TEAM", width >> 1, 15, 17);
                }
                else {
                    textFont.drawText(gfx, "SELECT OPPONENT", width >> 1, 15, 17);
                }

                gfx.setColor(12124930);
                gfx.fillRect(50, 176, 74, 15);
                gfx.setColor(0);
                gfx.drawRect(50, 176, 74, 15);
                if (this.selectingOwnTeam) {
                    headerFont.drawText(gfx, texts[6][selectedTeam], width >> 1, 180, 17);
                }
                else {
                    headerFont.drawText(gfx, texts[6][opponentTeam], width >> 1, 180, 17);
                }
                if (frameCount % 4 != 0) {
                    textFont.drawText(gfx, "press 5", width >> 1, height - 10, 33);
                }
            }
            break;
        }
        // Entry animation over the crowd scene, with only the skip status label shown.
        case 21: {
            if (started == false) {
                gfx.setColor(337230);
                gfx.fillRect(0, 0, width, height);
                if (frameCount % 4 != 0) {
                    headerFont.drawText(gfx, texts[0][8], width >> 1, height >> 1, 3);
                }
            }
            else {
                drawCrowd(gfx);
                drawPlatform(gfx, platformYs);
                if (counter == 0) {
                    drawEntryFielders(gfx);
                }
                else if (counter == 1) {
                    drawEntryBatsmen(gfx);
                }
                drawStatusLabels(gfx, "", "SKIP");
            }
            break;
        }
        // Win scene: celebration figures over the match view, then the banner clipped to its
        // current reveal step with gameOverSprite frame 1 blinking on it.
        case 22: {
            if (started == false) {
                gfx.setColor(337230);
                gfx.fillRect(0, 0, width, height);
                if (frameCount % 4 != 0) {
                    headerFont.drawText(gfx, texts[0][8], width >> 1, height >> 1, 3);
                }
            }
            else {
                drawField(gfx, true);
                gfx.translate(0, 0);
                drawSpriteSet(gfx);
                drawBatter(gfx);
                bowler.drawBall(gfx);
                drawBowler(gfx);

                gfx.drawImage(batsmanCelebrate[celebrateFrame], celebrateBatsmanX[celebrateFrame], celebrateBatsmanY[celebrateFrame], 20);
                gfx.drawImage(runnerCelebrate[celebrateFrame], celebrateRunnerX[celebrateFrame], celebrateRunnerY[celebrateFrame], 20);
                gfx.translate(0, 0);
                if (bannerIndex > -1) {
                    gfx.setClip(loseBannerRects[bannerIndex][0] - 1, loseBannerRects[bannerIndex][1] - 1, loseBannerRects[bannerIndex][2] + 2, loseBannerRects[bannerIndex][3] + 2);
                    gfx.drawImage(resultBanner, width >> 1, 85, 3);
                    if (frameCount % 4 != 0) {
                        gameOverSprite.drawFrame(gfx, 1, width >> 1, 85, 3);
                    }
                    gfx.setClip(0, 0, width, height);
                }
                if (frameCount % 4 != 0) {
                    textFont.drawText(gfx, "press 5", width >> 1, height - 16, 33);
                }
            }
            break;
        }
        // Loss scene: the angry batsman at the angryFrameIndexes and angryY positions, then the
        // runner. Once the banner has started, a veil and the clipped banner follow. In challenge
        // mode, retry and menu labels appear when the banner is fully open.
        case 23: {
            if (started == false) {

                gfx.setColor(337230);
                gfx.fillRect(0, 0, width, height);
                if (frameCount % 4 != 0) {
                    headerFont.drawText(gfx, texts[0][8], width >> 1, height >> 1, 3);
                }

            }
            else {
                this.drawField(gfx, true);
                gfx.translate(0, 0);
                drawSpriteSet(gfx);
                drawBatter(gfx);
                bowler.drawBall(gfx);
                drawBowler(gfx);
                gfx.drawImage(angryFrames[angryFrame], angryFrameIndexes[angryFrame], angryY[angryFrame], 20);

                gfx.drawImage(runnerImage, runnerX, runnerY, 20);
                gfx.translate(0, 0);
                if (bannerIndex > -1) {
                    for (int i = 0; i < (height / tileSize + 1); ++i) {
                        gfx.drawImage(grassTile, 0, i * tileSize, 20);
                        gfx.drawImage(grassTile, grassTile.getWidth(), i * tileSize, 20);
                    }
                    gfx.setClip(loseBannerRects[bannerIndex][0] - 1, loseBannerRects[bannerIndex][1] - 1, loseBannerRects[bannerIndex][2] + 2, loseBannerRects[bannerIndex][3] + 2);
                    gfx.drawImage(resultBanner, width >> 1, 85, 3);
                    if (frameCount % 4 != 0) {
                        gameOverSprite.drawFrame(gfx, 0, width >> 1, 85, 3);
                    }
                    gfx.setClip(0, 0, width, height);
                    if ((playMode == 1) && (bannerIndex == loseBannerRects.length - 1)) {
                        drawStatusLabels(gfx, "retry", "menu");
                    }
                }
            }
            break;
        }
        // Tournament win: fixed figures 3 and 4, figure 2, and the captain frame 0 or 1, the last
        // two placed by celebrateFrame. The banner uses winBannerRects and does not blink.
        case 24: {
            if (started == false) {
                gfx.setColor(337230);
                gfx.fillRect(0, 0, width, height);
                if (frameCount % 4 != 0) {
                    headerFont.drawText(gfx, texts[0][8], width >> 1, height >> 1, 3);
                }
            }
            else {
                drawCrowd(gfx);
                this.drawPlatform(gfx, platformYs);
                gfx.translate(0, 0);
                gfx.drawImage(tournamentWinFrames[3], 41, 24 + 115, 20);
                gfx.drawImage(tournamentWinFrames[4], 102, 23 + 115, 20);
                gfx.drawImage(tournamentWinFrames[2], winPlayerX[celebrateFrame], winPlayerY[celebrateFrame], 20);
                gfx.drawImage(tournamentWinFrames[celebrateFrame], winCaptainX[celebrateFrame], winCaptainY[celebrateFrame], 20);
                gfx.translate(0, 0);
                if (bannerIndex > -1) {
                    gfx.setClip(winBannerRects[bannerIndex][0] - 1, winBannerRects[bannerIndex][1] - 1, winBannerRects[bannerIndex][2] + 2, winBannerRects[bannerIndex][3] + 2);
                    gfx.drawImage(resultBanner, width >> 1, 85, 3);
                    gameOverSprite.drawFrame(gfx, 0, width >> 1, 85, 3);
                    gfx.setClip(0, 0, width, height);
                }
                if (frameCount % 4 != 0) {
                    textFont.drawText(gfx, "press 5", width >> 1, height - 3, 33);
                }
            }
            break;
        }
        // Versus screen: the two names slide toward the centre over backdrop bars, and VS and the
        // prompt appear once the left name is centred. The player's batting figure sits above and
        // the opponent's bowler icon below. Nothing is drawn until loading ends.
        case 25: {
            if (started == false) {
                break;
            }
            else {
                drawBackground(gfx, false, true);

                backdropSprite.drawFrameFlipped(gfx, 1, width >> 1, 65, 17, 2);
                headerFont.drawText(gfx, texts[6][selectedTeam], leftTeamX, 66, 17);
                if (leftTeamX == (width >> 1)) {
                    textFont.drawText(gfx, "VS", width >> 1, 89, 17);
                    if (frameCount % 4 != 0) {
                        textFont.drawText(gfx, "press 5", width >> 1, height - 5, 33);
                    }
                }
                backdropSprite.drawFrameFlipped(gfx, 1, width >> 1, 105, 17, 2);
                headerFont.drawText(gfx, texts[6][opponentTeam], rightTeamX, 106, 17);
                gfx.drawImage(teamIcons[selectedTeam], width >> 1, 59, 33);

                gfx.drawImage(bowlerIcons[opponentTeam], width >> 1, 105 + backdropSprite.getHeight(1) + 6, 17);
            }
            break;
        }
        // Tournament table, blank until loadResources has finished.
        case 26: {
            if (started == false) {
                break;
            }
            else {
                drawTournament(gfx);
                if (frameCount % 4 != 0) {
                    textFont.drawText(gfx, "press 5", width >> 1, height - 5, 33);
                }
            }
            break;
        }
        case 27: {
            drawScoreTable(gfx);
            if (frameCount % 4 != 0) {
                textFont.drawText(gfx, "press 5", width >> 1, height - 10, 33);
            }
            break;
        }
        // Name entry: seven boxes, with the cursor box outlined every second frame and arrows
        // above and below it, then the rate shown as a decimal.
        case 28: {

            drawField(gfx, true);

            gfx.translate(0, 0);
            drawSpriteSet(gfx);

            gfx.translate(0, 0);

            for (int i = 0; i < (height / tileSize + 1); ++i) {
                gfx.drawImage(grassTile, 0, i * tileSize, 20);
                gfx.drawImage(grassTile, grassTile.getWidth(), i * tileSize, 20);
            }
            drawBackdrop(gfx, 0, 15);
            textFont.drawText(gfx,
                    "ENTER YOUR NAME", width >> 1, 15, 17);
            gfx.translate(0, 0);

            for (int i = 0; i < 7; ++i) {
                gfx.setColor(0);
                gfx.fillRect(nameBoxX + (i * 21), 60, 20, 20);
                if (i == this.phase) {
                    if (frameCount % 2 == 0) {
                        gfx.setColor(16777215);
                        gfx.drawRect(nameBoxX + (i * 21), 60, 20, 20);
                    }
                    gfx.setColor(10066329);
                    // up and down arrows around the selected letter
                    for (int row = 0; row < 6; ++row) {
                        gfx.fillRect(nameBoxX + (i * 21) + 10 - row, 52 + row, (row * 2) + 1, 1);
                        gfx.fillRect(nameBoxX + (i * 21) + 10 - (6 - row - 1), 52 + 30 + row, 1 + (2 * (6 - row - 1)), 1);
                    }
                }
                textFont.drawText(gfx, "" + nameBuffer.charAt(i), nameBoxX + (i * 21) + 10, 73, 3);
            }
            gfx.translate(0, 0);

            final Decimal scoreValue = new Decimal(score);
            final Decimal ballsValue = new Decimal(ballsFaced);
            final Decimal rate = new Decimal(scoreValue.divide(ballsValue).multiply(600L));
            final String raw = rate.toDigitString();
            // The last two digits become the decimals, so "1234" shows as "12.34". A string of two
            // or fewer digits gets "0." in front, so "5" shows as "0.5".
            final String shown = raw.length() <= 2 ? ("0." + raw) : raw.substring(0, raw.length() - 2) + "." + raw.substring(raw.length() - 2, raw.length());
            textFont.drawText(gfx, texts[0][21] + " : " + shown, (width >> 1), 120, 17);

            if (nameBuffer.toString().trim().equals("")) {
                drawStatusLabels(gfx, "", texts[0][1]);
            }
            else {
                drawStatusLabels(gfx, texts[0][4], texts[0][1]);
            }
            break;
        }
        // Instructions: a black screen with the title, paintStage drawing the current page, and
        // texts[0][5] as the only status label.
        case 29: {
            gfx.setColor(0);

            gfx.fillRect(0, 0, width, height);

            drawBackdrop(gfx, 0, 13);
            textFont.drawText(gfx, texts[1][1], width >> 1, 15, 17);
            paintStage(gfx);
            drawStatusLabels(gfx, null, texts[0][5]);
            break;
        }
        default:
            break;
        }
    }

    /**
     * HUD overlay for match phases 0, 1 and 8. Before the match's first ball, in subState 0, it
     * shows the target box and the start prompt. On the first ball of any other over the sliding
     * strip shows the batter or the bowler. Otherwise it shows the batter strip and a bottom row
     * with one ball per delivery of the over.
     */
    private void drawScoreboard(final Graphics gfx) {
        if ((ballInOver == -1) && (overs == 0) && (subState == 0)) {
            for (int i = 0; i < (height / tileSize); ++i) {
                gfx.drawImage(grassTile, 0, i * tileSize, 20);
            }
            gfx.setColor(337230);
            gfx.fillRect((width >> 1) - 70, 70, 140, 40);
            if (playMode == 0) {
                headerFont.drawText(gfx, "target : " + target, width >> 1, 85, 33);
                headerFont.drawText(gfx, "overs : " + oversLimit, width >> 1, 95, 17);
            }
            else if (playMode == 1) {

                // Challenge 0 shows balls left as 7 minus the stored starting ballInOver; other
                // challenges show oversLimit.
                if (challengeIndex == 0) {

                    headerFont.drawText(gfx, "runs left : " + (target - runs), width >> 1, 85, 33);
                    headerFont.drawText(gfx, "balls left : " + (7 - this.challengeSettings[0][5]), width >> 1, 95, 17);

                }
                else {

                    headerFont.drawText(gfx, "runs left : " + (target - runs), width >> 1, 85, 33);
                    headerFont.drawText(gfx, "overs left : " + oversLimit, width >> 1, 95, 17);

                }

            }
            // A 15-pixel band of veil behind the prompt, clipped so the tiles cover only that
            // band.
            gfx.setClip(0, (height >> 1) + 15, width, 15);
            for (int i = 0; i < (height / tileSize); ++i) {
                gfx.drawImage(grassTile, width >> 1, i * tileSize, 17);
            }
            gfx.setClip(0, 0, width, height);
            textFont.drawText(gfx, "press 5 to start play", width >> 1, (height >> 1) + 20, 3);

        }
        else {

            if (ballInOver == -1) {

                gfx.setColor(337230);
                gfx.fillRect(0, scrollOffset, width, 20);
                String text = "";

                if (scrollPhase == 0) {

                    if (currentBatter == firstBatter) {

                        text = players[playerOrder[0]].name.toString() + "   " + currentBatter.runs;
                        textFont.drawText(gfx, text, width >> 1, scrollOffset + 5, 17);

                    }
                    else if (currentBatter == secondBatter) {

                        text = players[playerOrder[1]].name.toString() + "   " + currentBatter.runs;
                        textFont.drawText(gfx, text, width >> 1, scrollOffset + 5, 17);

                    }

                }
                else if (scrollPhase == 1) {

                    // Bowler line: spinMode 0 is RIGHT ARM and 1 is LEFT ARM. Type 0 is OFF SPIN
                    // for variant 0 and LEG SPIN otherwise, and type 1 is FAST.
                    if (bowler.type == 0) {

                        String arm;
                        if (bowler.spinMode == 0) {

                            arm = "RIGHT ARM";

                        }
                        else {

                            arm = "LEFT ARM";

                        }

                        if (bowler.variant == 0) {

                            text = arm + " OFF SPIN";

                        }
                        else {

                            text = arm + " LEG SPIN";

                        }

                    }
                    else if (bowler.type == 1) {

                        String arm;
                        if (bowler.spinMode == 0) {

                            arm = "RIGHT ARM";

                        }
                        else {

                            arm = "LEFT ARM";

                        }
                        text = arm + " FAST";

                    }
                    textFont.drawText(gfx, text, width >> 1, scrollOffset + 5, 17);

                }
                if (subState == 0) {

                    gfx.setClip(0, 50, width, 15);
                    for (int i = 0; i < (height / tileSize); ++i) {
                        gfx.drawImage(grassTile, width >> 1, i * tileSize, 17);
                    }
                    gfx.setClip(0, 0, width, height);
                    textFont.drawText(gfx, "press 5 to start play", width >> 1, 60, 33);

                }

            }
            else {

                if (subState == 0) {

                    gfx.setClip(0, (height >> 1) - 41, width, 16);
                    for (int i = 0; i < (height / tileSize); ++i) {
                        gfx.drawImage(grassTile, width >> 1, i * tileSize, 17);
                    }
                    gfx.setClip(0, 0, width, height);
                    textFont.drawText(gfx, "press 5 to start play", width >> 1, (height >> 1) - 35, 3);

                }
                gfx.setColor(337230);
                gfx.fillRect(0, scrollOffset, width, 20);

                if (currentBatter == firstBatter) {

                    String text = players[playerOrder[0]].name.toString() + "   " + currentBatter.runs;
                    textFont.drawText(gfx, text, width >> 1, scrollOffset + 5, 17);

                }
                else if (currentBatter == secondBatter) {

                    String text = players[playerOrder[1]].name.toString() + "   " + currentBatter.runs;
                    textFont.drawText(gfx, text, width >> 1, scrollOffset + 5, 17);

                }

                // ballsLeft, 5 - ballInOver, is the number of white balls; ballsTotal adds the
                // recorded results so the row can be centred on 20-pixel slots. Example: after two
                // balls (ballInOver 1) and one extra, 3 results and 4 left make 7 slots, so the
                // first slot is at width / 2 - 50. The white balls start right after the last
                // yellow one.
                final int ballsLeft = 6 - ballInOver - 1;
                int whiteBallX = (width >> 1) - (ballsLeft >> 1) * 20 + 10;
                final int ballsTotal = ballResults.size() + ballsLeft;
                int firstBallX = (width >> 1) - (ballsTotal >> 1) * 20 + 10;
                gfx.setColor(337230);
                // The bottom band rises with scrollTicks, by up to 20 pixels.
                gfx.fillRect(0, height - scrollTicks, width, 20);

                if (ballResults != null && ballResults.size() > 0) {

                    for (int n = 0; n < ballResults.size(); ++n) {

                        gfx.drawImage(yellowBallImage, firstBallX + (n * 20), height - scrollTicks + 9, 3);
                        if (n == ballResults.size() - 1) {
                            whiteBallX = firstBallX + ((n + 1) * 20);
                        }

                        // Entries of 0 or more print as digits, -1 as W and -2 as e.
                        final byte result = (Byte) ballResults.elementAt(n);
                        if (result >= 0) {
                            headerFont.drawText(gfx, "" + result, firstBallX + (n * 20) + 1, height - scrollTicks + 9 - 1, 3);
                        }
                        else if (result == -1) {
                            headerFont.drawText(gfx, "W", firstBallX + (n * 20), height - scrollTicks + 9, 3);
                        }
                        else if (result == -2) {
                            headerFont.drawText(gfx, "e", firstBallX + (n * 20) + 1, height - scrollTicks + 9, 3);
                        }

                    }

                }
                for (int n = 0; n < ballsLeft; ++n) {

                    gfx.drawImage(whiteBallImage, whiteBallX + (n * 20), height - scrollTicks + 9, 3);

                }

            }

        }

    }

    /**
     * Bottom HUD: team name, runs - wickets, and overs as overs.balls. Example: overs 2 with
     * ballInOver 3 shows 2.4, and ballInOver 5 shows 3.0 before nextBall advances overs.
     */
    private void drawBottomBar(Graphics gfx) {

        gfx.drawImage(hudImage, 0, height, 36);

        textFont.drawText(gfx, texts[6][selectedTeam].toLowerCase(), 2, height - 5, 36);

        textFont.drawText(gfx, (("" + runs) + " - " + wickets).toString().toLowerCase(), 75, height - 5, 36);

        textFont.drawText(gfx, "overs", 120, height - 5, 36);

        if (ballInOver >= 5) {

            textFont.drawText(gfx, ("" + (overs + 1) + "." + 0), width - 2, height - 5, 40);

        }
        else {

            textFont.drawText(gfx, ("" + (overs) + "." + (ballInOver + 1)), width - 2, height - 5, 40);
        }

    }

    /**
     * Switches the match phase and does its entry work. Phases 2 to 7 each add one entry to
     * ballResults here; dot balls are recorded by update instead.
     */
    private void setSubState(final byte sub) {
        subState = sub;
        switch (subState) {
        // Waiting: resets the keeper, the batter's position and stance, the stumps, the umpire,
        // the bowler's run-up, every delivery flag and ballRuns.
        case 0: {
            this.setBatterPose((byte) 0);
            currentBatter.setPosition(batterSpriteIds[currentBatter.facing], 20);
            currentBatter.setShot(11);
            this.setSpriteSet((byte) 0);
            this.setBowlerPose((byte) 0);
            bowler.resetRun();
            this.ballInFlight = false;
            this.atStumps = false;
            this.isSix = false;
            this.isRunning = false;
            this.lofted = false;
            this.loftButtonVisible = false;
            ballRuns = 0;
            // The strip animation restarts hidden at -20 for every ball except the first ball of
            // the second and later overs, which keeps the values it already had.
            if (((this.ballInOver == -1) && (this.overs == 0)) || (this.ballInOver != -1)) {
                this.scrollPhase = (byte) 0;
                this.scrollDirection = (byte) 0;
                this.scrollPause = (byte) 10;
                scrollOffset = -20;
                scrollTicks = 0;
            }
            break;
        }
        // Delivery: the strip is shown fully at the top until the bowler's delay reaches 0.
        case 1: {
            scrollOffset = 0;
            currentBatter.setShot(0);
            break;
        }
        // Four: records 4, restarts the reveal and the cheer (counter 30) and starts sound 2.
        case 5: {
            ballResults.addElement(new Byte((byte) 4));
            ballDrop = 0;
            this.resetCheer();
            SoundPlayer.play(2, -1);
            break;
        }
        case 6: {
            ballResults.addElement(new Byte((byte) 6));
            ballDrop = 0;
            this.resetCheer();
            SoundPlayer.play(2, -1);
            break;
        }
        // Extra: records -2 and adds one to runs and to ballsBowled without advancing ballInOver.
        // It then sets umpire pose 2 and a 48-tick wait.
        case 7: {
            ballResults.addElement(new Byte((byte) -2));
            ++runs;
            ++ballsBowled;
            this.setBowlerPose((byte) 2);
            counter = 48;
            break;
        }
        // Wicket at the stumps: records W, sets umpire pose 1 and keeper pose 5, delays the banner
        // by 5 steps and starts a 48-tick wait.
        case 3: {
            ballResults.addElement(new Byte((byte) -1));
            this.setBowlerPose((byte) 1);
            this.setBatterPose((byte) 5);
            bannerIndex = -5;
            bowler.clearRun();
            counter = 48;
            this.showTargetBanner = true;
            break;
        }
        // Wicket from a hit: records W and plays fielding row 2 if isLofted is set, row 0
        // otherwise; setShot sets counter to 10.
        case 4: {
            ballResults.addElement(new Byte((byte) -1));
            bannerIndex = -5;
            if (this.isLofted) {
                this.setShot((byte) 2);
            }
            else {
                this.setShot((byte) 0);
            }
            this.showTargetBanner = true;
            break;
        }
        // Runs: records ballRuns, starts the marker sweep with one reversal per run, and plays
        // fielding row 3 or 1.
        case 2: {
            ballResults.addElement(new Byte((byte) ballRuns));
            byte hitRuns = (byte) ballRuns;
            pitchOffsetX = 0;
            this.swingDirection = (byte) 2;
            this.swingMax = (byte) (hitRuns - 1);
            this.swingCount = (byte) 0;
            ballDrop = 0;
            if (this.isLofted) {
                this.setShot((byte) 3);
            }
            else {
                this.setShot((byte) 1);
            }

            break;
        }
        case 8: {
            break;
        }
        default:
            break;
        }
    }

    /**
     * Tournament mode fills opponentOrder with four distinct teams drawn at random from the eleven
     * others, marks every stage unplayed, and takes the current stage's opponent. Example: with
     * selectedTeam 3 the pool is 0 to 11 without 3, and each pick is removed before the next.
     * Challenge mode draws GameUtils.random(0, 7, true) until the result differs from
     * selectedTeam.
     */
    private void pickOpponents() {
        if (playMode == 0) {
            opponentOrder = new byte[4];
            stageResults = new byte[4];
            for (int i = 0; i < stageResults.length; ++i) {
                stageResults[i] = -1;
            }
            Vector teams = new Vector();
            for (int i = 0; i < 12; ++i) {
                teams.addElement(new Integer(i));
            }
            teams.removeElementAt(selectedTeam);
            for (int i = 0; i < 4; ++i) {
                int index = GameUtils.random(0, teams.size() - 1, true);
                Integer val = (Integer) teams.elementAt(index);
                opponentOrder[i] = (byte) val.intValue();
                teams.removeElementAt(index);
            }
            opponentTeam = opponentOrder[tournamentStage - 1];
            for (int i = 0; i < opponentOrder.length; ++i) {
                System.out.println("no " + opponentOrder[i]);

            }
        }
        else if (playMode == 1) {
            opponentTeam = GameUtils.random(0, 7, true);
            while (opponentTeam == selectedTeam) {
                opponentTeam = GameUtils.random(0, 7, true);
            }
        }
    }

    /**
     * Picks the outcome of a hit at random from a list chosen by lofted, difficulty, shotType and
     * atStumps, then applies it. Positive runs go to score, runs, the batter and the player's
     * tally; milestones raise the 50 or 100 banner, and odd runs swap the striker. Returns the
     * next subState: 0 for a dot, 2 for runs under 4, 4 for a wicket (-1), 5 for a four and 6 for
     * a six.
     */
    private int scoreShot(final int shotType) {
        int shotRuns = 0;
        int result = 0;
        int[] choices = new int[]{0};
        // Lofted shots use one table per difficulty regardless of shotType; -1 entries are
        // wickets.
        if (this.lofted == true) {

            switch (difficulty) {

            case 0: {
                if (this.atStumps == true) {
                    choices = new int[]{4, 4, 4, 6, 6};
                }
                else {
                    choices = new int[]{2, 2, 3, 4, 4, -1};
                }
                break;
            }
            case 1: {
                if (this.atStumps == true) {
                    choices = new int[]{3, 4, 4, 4, 4, 6, 6};
                }
                else {
                    choices = new int[]{2, 2, 3, 3, 4, -1};
                }

                break;
            }
            case 2: {
                if (this.atStumps == true) {
                    choices = new int[]{3, 3, 3, 4, 4, 4, 6, 6, 6, -1};
                }
                else {
                    choices = new int[]{2, 2, 3, 3, 4, -1};
                }
                break;
            }
            default:
                break;
            }
        }
        else {

            // Ground shots use one table per shotType, 0 to 9, and per difficulty; other shot
            // types keep {0}.
            choices = new int[]{0};
            switch (shotType) {

            case 0: {
                if (this.atStumps == true) {
                    choices = new int[]{0};
                }
                else {
                    choices = new int[]{0};
                }
                break;
            }
            case 1: {
                switch (difficulty) {
                case 0: {
                    if (this.atStumps == true) {
                        choices = new int[]{4};
                    }
                    else {
                        choices = new int[]{1, 2, 3, 4};
                    }
                    break;
                }
                case 1: {
                    if (this.atStumps == true) {
                        choices = new int[]{2, 3, 4};
                    }
                    else {
                        choices = new int[]{0, 1, 2, 3, 4};
                    }
                    break;
                }
                case 2: {
                    if (this.atStumps == true) {
                        choices = new int[]{2, 2, 3, 4};
                    }
                    else {
                        choices = new int[]{0, 0, 1, 1, 2, 3, 4};
                    }
                    break;
                }
                default:
                    break;
                }
                break;
            }
            // Through the fall-throughs, every path for shot type 2 ends with {0}.
            case 2: {
                switch (difficulty) {
                case 0: {
                    if (this.atStumps == true) {
                    }
                    else {
                        choices = new int[]{0};
                        break;
                    }
                }
                case 1: {
                    if (this.atStumps == true) {
                    }
                    else {
                        choices = new int[]{0};
                        break;
                    }
                }
                case 2: {
                    choices = new int[]{0};
                    break;
                }
                default:
                    break;
                }
                break;
            }
            case 3: {
                switch (difficulty) {
                case 0: {
                    if (this.atStumps == true) {
                        choices = new int[]{3, 4};
                    }
                    else {
                        choices = new int[]{1, 2, 3, 4};
                    }
                    break;
                }
                case 1: {
                    if (this.atStumps == true) {
                        choices = new int[]{2, 2, 3, 3, 4};
                    }
                    else {
                        choices = new int[]{0, 1, 2, 3, 4};
                    }
                    break;
                }
                case 2: {
                    if (this.atStumps == true) {
                        choices = new int[]{2, 2, 2, 4};
                    }
                    else {
                        choices = new int[]{0, 1, 1, 2, 2, 4};
                    }
                    break;
                }
                default:
                    break;
                }
                break;
            }
            case 4: {
                switch (difficulty) {
                case 0: {
                    if (this.atStumps == true) {
                        choices = new int[]{2, 3, 4};
                    }
                    else {
                        choices = new int[]{2, 3, 4, 4, -1};
                    }
                    break;
                }
                case 1: {
                    if (this.atStumps == true) {
                        choices = new int[]{2, 2, 3, 4, 4};
                    }
                    else {
                        choices = new int[]{1, 2, 3, 3, 4, -1};
                    }
                    break;
                }
                case 2: {
                    if (this.atStumps == true) {
                        choices = new int[]{1, 1, 2, 2, 3, 4, 4};
                    }
                    else {
                        choices = new int[]{1, 1, 2, 2, 3, 4, -1};
                    }
                    break;
                }
                default:
                    break;
                }
                break;
            }
            case 5: {
                switch (difficulty) {
                case 0: {
                    if (this.atStumps == true) {
                        choices = new int[]{3, 4, 4};
                    }
                    else {
                        choices = new int[]{1, 2, 3, 3, 4, -1};
                    }
                    break;
                }
                case 1: {
                    if (this.atStumps == true) {
                        choices = new int[]{1, 1, 2, 3, 4, 4, 4};
                    }
                    else {
                        choices = new int[]{1, 2, 3, 3, 4, -1};
                    }
                    break;
                }
                case 2: {
                    if (this.atStumps == true) {
                        choices = new int[]{1, 2, 3, 4, 4};
                    }
                    else {
                        choices = new int[]{1, 2, 4, 3, 3, -1};
                    }
                    break;
                }
                default:
                    break;
                }
                break;
            }
            case 6: {
                switch (difficulty) {
                case 0: {
                    if (this.atStumps == true) {
                        choices = new int[]{2, 3, 4};
                    }
                    else {
                        choices = new int[]{2, 3, 4};
                    }
                    break;
                }
                case 1: {
                    if (this.atStumps == true) {
                        choices = new int[]{2, 3, 4};
                    }
                    else {
                        choices = new int[]{1, 2, 3, 4};
                    }
                    break;
                }
                case 2: {
                    if (this.atStumps == true) {
                        choices = new int[]{2, 2, 3, 4};
                    }
                    else {
                        choices = new int[]{1, 1, 2, 2, 2, 3, 4};
                    }
                    break;
                }
                default:
                    break;
                }
                break;
            }
            case 7: {
                switch (difficulty) {
                case 0: {
                    if (this.atStumps == true) {
                        choices = new int[]{2, 3, 4};
                    }
                    else {
                        choices = new int[]{1, 2, 3, 4};
                    }
                    break;
                }
                case 1: {
                    if (this.atStumps == true) {
                        choices = new int[]{1, 2, 3, 4};
                    }
                    else {
                        choices = new int[]{0, 1, 2, 3, 4};
                    }
                    break;
                }
                case 2: {
                    if (this.atStumps == true) {
                        choices = new int[]{1, 1, 1, 2, 3, 4};
                    }
                    else {
                        choices = new int[]{0, 0, 1, 1, 2, 3, 4};
                    }
                    break;
                }
                default:
                    break;
                }
                break;
            }
            case 8: {
                switch (difficulty) {
                case 0: {
                    if (this.atStumps == true) {
                        choices = new int[]{2, 3, 4};
                    }
                    else {
                        choices = new int[]{1, 2, 3, 4};
                    }
                    break;
                }
                case 1: {
                    if (this.atStumps == true) {
                        choices = new int[]{2, 3, 4};
                    }
                    else {
                        choices = new int[]{0, 1, 2, 3};
                    }
                    break;
                }
                case 2: {
                    if (this.atStumps == true) {
                        choices = new int[]{2, 3};
                    }
                    else {
                        choices = new int[]{0, 1, 2, 3};
                    }
                    break;
                }
                default:
                    break;
                }

                break;
            }
            case 9: {

                switch (difficulty) {

                case 0: {
                    if (this.atStumps == true) {
                        choices = new int[]{2, 4};
                    }
                    else {
                        choices = new int[]{1, 2, 3};
                    }
                    break;
                }
                case 1: {
                    if (this.atStumps == true) {
                        choices = new int[]{2, 2, 4};
                    }
                    else {
                        choices = new int[]{1, 1, 2, 2, 3};
                    }
                    break;
                }
                case 2: {
                    if (this.atStumps == true) {
                        choices = new int[]{2, 2, 2, 4};
                    }
                    else {
                        choices = new int[]{1, 1, 2, 2, 3};
                    }
                    break;
                }
                default:
                    break;
                }
                break;
            }
            default:
                break;
            }
        }
        // atStumps is consumed here, so it cannot carry over into the next ball.
        this.atStumps = false;
        // One entry is picked by index, so a value that is repeated takes more of the indexes; {4,
        // 4, 4, 6, 6} holds three 4s and two 6s.
        if ((shotRuns = choices[GameUtils.random(0, choices.length - 1, true)]) > 0) {

            score += shotRuns;

        }
        if (shotRuns == -1) {

            result = 4;

        }
        else if (shotRuns == 0) {

            result = 0;

        }
        else if (shotRuns > 0) {

            // ballRuns feeds subState 2's run display and its marker sweep.
            ballRuns = shotRuns;
            runs += shotRuns;

            if (shotRuns < 4) {

                result = 2;

            }
            else if (shotRuns == 4) {

                result = 5;
                if (this.lofted) {
                }

            }
            else if (shotRuns == 6) {

                result = 6;

            }
            currentBatter.runs += shotRuns;
            if (currentBatter == firstBatter) {

                runsByPlayer[playerOrder[0]] += shotRuns;
                // Milestones are tracked per squad slot. 50 is announced once, while
                // milestoneByPlayer is 0. 100 is announced only after 50 has been announced (value
                // 1). Each sets a 40-paint banner starting from reveal step 0.
                if (runsByPlayer[playerOrder[0]] >= 100) {

                    if (milestoneByPlayer[playerOrder[0]] == 1 && milestoneByPlayer[playerOrder[0]] != 2) {

                        milestoneByPlayer[playerOrder[0]] = 2;
                        showScoreBanner = true;
                        bannerTimer = 40;
                        bannerText = "100";
                        bannerIndex = 0;

                    }

                }
                else if (runsByPlayer[playerOrder[0]] >= 50) {

                    if (milestoneByPlayer[playerOrder[0]] == 0 && milestoneByPlayer[playerOrder[0]] != 1) {

                        milestoneByPlayer[playerOrder[0]] = 1;
                        showScoreBanner = true;
                        bannerTimer = 40;
                        bannerText = "50";
                        bannerIndex = 0;

                    }

                }
            }
            else if (currentBatter == secondBatter) {

                runsByPlayer[playerOrder[1]] += shotRuns;

                if (runsByPlayer[playerOrder[1]] >= 100) {

                    if (milestoneByPlayer[playerOrder[1]] == 1 && milestoneByPlayer[playerOrder[1]] != 2) {

                        milestoneByPlayer[playerOrder[1]] = 2;
                        showScoreBanner = true;
                        bannerTimer = 40;
                        bannerText = "100";
                        bannerIndex = 0;

                    }

                }
                else if (runsByPlayer[playerOrder[1]] >= 50) {

                    if (milestoneByPlayer[playerOrder[1]] == 0 && milestoneByPlayer[playerOrder[1]] != 1) {

                        milestoneByPlayer[playerOrder[1]] = 1;
                        showScoreBanner = true;
                        bannerTimer = 40;
                        bannerText = "50";
                        bannerIndex = 0;

                    }

                }

            }
            // odd runs swap the striker
            if ((shotRuns % 2) != 0) {

                if (currentBatter == firstBatter) {

                    currentBatter = secondBatter;

                }
                else {

                    currentBatter = firstBatter;

                }

            }

        }
        return result;
    }

    /**
     * Replaces the batter who is out with the next squad player and counts the wicket. Example: at
     * the first wicket (wickets 0) the out player's status becomes 2 and squad index 2 comes in;
     * the next wicket brings in index 3. At the tenth wicket (wickets 9) no new index is taken,
     * and at 10 the method returns at once.
     */
    private void advanceBatter() {

        if (wickets >= 10) {
            return;
        }
        if (currentBatter == firstBatter) {

            playerStatus[playerOrder[0]] = 2;
            if (wickets < 9) {
                playerOrder[0] = ((byte) (wickets + 2));
            }
            playerStatus[playerOrder[0]] = 1;
            firstBatter.loadImages(players[playerOrder[0]].teamIndex);
            firstBatter.runs = 0;

        }
        else if (currentBatter == secondBatter) {

            playerStatus[playerOrder[1]] = 2;
            if (wickets < 9) {
                playerOrder[1] = ((byte) (wickets + 2));
            }
            playerStatus[playerOrder[1]] = 1;
            secondBatter.loadImages(players[playerOrder[1]].teamIndex);
            secondBatter.runs = 0;

        }
        ++wickets;

    }

    /**
     * Resets the innings for a new match. Tournament mode uses matchOvers and a target of 12 runs
     * per over plus GameUtils.random(5 + 2 * stage, 15, true). Example: two overs at stage 1 give
     * 24 plus a draw from 7 to 15, and the lower bound rises to 13 at stage 4. Challenge mode
     * copies row challengeIndex (target, overs limit, runs, wickets, overs, ballInOver and
     * ballsBowled in entries 0 to 6) and opens with squad slots wickets and wickets + 1.
     */
    private void initGameMode() {
        System.out.println("initGameMode");

        switch (playMode) {

        case 0: {

            oversLimit = matchOvers;
            target = (12 * oversLimit + GameUtils.random(5 + (tournamentStage << 1), 15, true));
            runs = 0;
            wickets = 0;
            overs = 0;
            ballInOver = -1;
            ballsBowled = 0;
            break;

        }
        case 1: {

            oversLimit = challengeSettings[challengeIndex][1];
            target = challengeSettings[challengeIndex][0];
            runs = challengeSettings[challengeIndex][2];
            wickets = challengeSettings[challengeIndex][3];
            overs = challengeSettings[challengeIndex][4];
            ballInOver = challengeSettings[challengeIndex][5];
            ballsBowled = challengeSettings[challengeIndex][6];
            playerOrder = new byte[2];
            playerOrder[0] = (byte) (wickets);
            playerOrder[1] = (byte) (wickets + 1);
            break;

        }
        default:
            break;
        }

    }

    /**
     * Decides what follows a finished delivery, in this order: ten wickets loses, reaching the
     * target wins, and after the sixth ball (ballInOver 5) the over ends, with a loss if no overs
     * remain. Because the target is checked before the overs, runs made on the last ball still
     * win.
     */
    private void nextBall() {
        if (wickets == 10) {
            this.unloadResources((byte) 17);
            this.setScreen((byte) 23);
            return;
        }
        else if (runs >= target) {
            if (playMode == 0) {

                this.unloadResources((byte) 17);
                this.setScreen((byte) 22);

            }
            else if (playMode == 1) {

                this.unloadResources((byte) 17);
                this.setScreen((byte) 22);

            }
            return;
        }
        else if (ballInOver == 5) {
            ballResults = null;
            ballResults = new Vector();
            ballInOver = (-1);
            // overs is incremented before the comparison, so with oversLimit 2 the match ends when
            // the second over's sixth ball completes.
            if (++overs == oversLimit) {
                this.unloadResources((byte) 17);
                this.setScreen((byte) 23);
                return;
            }
            this.newBowler();
            if (currentBatter == firstBatter) {
                currentBatter = secondBatter;
            }
            else if (currentBatter == secondBatter) {
                currentBatter = firstBatter;
            }
            if (playMode == 0) {
                this.setSubState((byte) 8);
                return;
            }
            if (playMode != 1) {
                return;
            }
        }
        this.setSubState((byte) 0);

    }

    /**
     * Makes a type 0 bowler with a random spinMode. variant is drawn only when spinMode is 0, so
     * spinMode 1 always gets variant 0.
     */
    private void newBowler() {
        byte spinMode = (byte) GameUtils.random(0, 1, true);
        byte variant = 0;
        if (spinMode == 0) {
            variant = (byte) GameUtils.random(0, 1, true);
        }
        bowler = null;
        bowler = new Bowler((byte) 0, spinMode, variant);
    }

    /**
     * Starts fielding row shot at frame 0 and sets counter to 10, which is the wait after the last
     * frame in advanceBatterFrame.
     */
    private void setShot(final byte shot) {
        this.shotIndex = shot;
        this.shotFrame = 0;
        this.shotFrameCount = (byte) (fielderFrameIndex[this.shotIndex].length - 1);
        counter = 10;
    }

    /**
     * Every third frame steps the fielding animation. After the last frame, counter counts down;
     * then a wicket (subState 4) brings in the next batter and nextBall follows. Example: row 1
     * has 11 frames, so 10 steps, 10 countdown ticks and the final call take 63 frames.
     */
    private void advanceBatterFrame() {
        if (frameCount % 3 == 0) {
            if (shotFrame < shotFrameCount) {
                ++shotFrame;
            }
            else if (counter > 0) {
                --counter;
            }
            else {
                if (subState == 4) {
                    this.advanceBatter();
                }
                this.nextBall();

            }
        }
    }

    /**
     * Draws the field without sky, then the ball and its shadow when the frame has them, then the
     * fielder. isHighBall mirrors the whole scene about a 176-pixel-wide frame.
     */
    private void drawFielder(final Graphics gfx) {
        drawField(gfx, false);
        if (ballShadowX[shotIndex][shotFrame] != -1) {

            // Mirroring turns each x into 176 - x drawn from its right edge, so the ball lands
            // where a left-anchored drawing would be reflected.
            if (this.isHighBall) {

                ballSprite2.drawFrame(gfx, 0, 176 - ballShadowX[shotIndex][shotFrame], ballShadowY[shotIndex][shotFrame], 24);
                ballSprite2.drawFrame(gfx, 1, 176 - ballX[shotIndex][shotFrame], ballY[shotIndex][shotFrame], 24);

            }
            else {

                ballSprite2.drawFrame(gfx, 0, ballShadowX[shotIndex][shotFrame], ballShadowY[shotIndex][shotFrame], 20);
                ballSprite2.drawFrame(gfx, 1, ballX[shotIndex][shotFrame], ballY[shotIndex][shotFrame], 20);

            }
        }
        // drawRegion with transform 2 (Sprite.TRANS_MIRROR) and anchor 24 (TOP|RIGHT) flips the
        // fielder image and puts its right edge at 176 - x; for example x 22 gives a right edge at
        // 154.
        if (this.isHighBall) {

            // mirrored horizontally
            gfx.drawRegion(fielderFrames[fielderFrameIndex[shotIndex][shotFrame]], 0, 0, fielderFrames[fielderFrameIndex[shotIndex][shotFrame]].getWidth(), fielderFrames[fielderFrameIndex[shotIndex][shotFrame]].getHeight(), 2, 176 - fielderX[shotIndex][shotFrame], fielderY[shotIndex][shotFrame], 24);

        }
        else {

            gfx.drawImage(fielderFrames[fielderFrameIndex[shotIndex][shotFrame]], fielderX[shotIndex][shotFrame], fielderY[shotIndex][shotFrame], 20);

        }

    }

    /**
     * Starts a keeper pose at frame 0. Poses 6 and above reuse the tables of pose - 6, so valid
     * poses are 0 to 11.
     */
    private void setBatterPose(final byte pose) {
        this.batterPose = pose;
        this.batterFrame = 0;
        if (this.batterPose < 6) {
            this.batterFrameCount = (byte) (keeperPartIndex[this.batterPose].length - 1);
        }
        else {
            this.batterFrameCount = (byte) (keeperPartIndex[this.batterPose - 6].length - 1);
        }
    }

    /**
     * Steps the keeper pose every second frame and holds its last frame.
     */
    private void advanceBannerPose() {
        if ((this.frameCount % 2 == 0) && (this.batterFrame < this.batterFrameCount)) {
            ++this.batterFrame;
        }
    }

    /**
     * Draws the keeper at base point 68,4 plus the pose's base offset and per-frame offsets. The
     * mirrored form subtracts the x offsets instead of adding them.
     */
    private void drawBatter(final Graphics gfx) {
        if (this.batterPose < 6) {
            gfx.drawImage(keeperFrames[keeperPartIndex[this.batterPose][this.batterFrame]], 68 + this.batterOffsetX[this.batterPose][this.batterFrame] + this.batterBaseX[this.batterPose], 4 + this.batterOffsetY[this.batterPose][this.batterFrame] + this.batterBaseY[this.batterPose], 20);
        }
        else {
            // poses 6 and up are the mirrored versions of poses 0..5
            gfx.drawRegion(keeperFrames[keeperPartIndex[this.batterPose - 6][this.batterFrame]], 0, 0, keeperFrames[keeperPartIndex[this.batterPose - 6][this.batterFrame]].getWidth(), keeperFrames[keeperPartIndex[this.batterPose - 6][this.batterFrame]].getHeight(), 2, 68 - this.batterBaseX[this.batterPose - 6] - this.batterOffsetX[this.batterPose - 6][this.batterFrame], 4 + this.batterBaseY[this.batterPose - 6] + this.batterOffsetY[this.batterPose - 6][this.batterFrame], 20);
        }
    }

    /**
     * Starts umpire pose 0, 1 or 2 at frame 0.
     */
    private void setBowlerPose(final byte pose) {
        this.poseIndex = pose;
        this.poseFrame = 0;
        this.poseFrameCount = (byte) (poseFrames[pose].length - 1);
    }

    private void advancePoseFrame() {
        if ((this.frameCount % 2 == 0) && (this.poseFrame < this.poseFrameCount)) {
            ++this.poseFrame;
        }
    }

    /**
     * Draws every part of the current umpire pose frame from umpireSprite, offset from 77,127.
     */
    private void drawBowler(final Graphics gfx) {
        for (int i = 0; i < poseFrames[this.poseIndex][this.poseFrame].length; ++i) {
            umpireSprite.drawFrame(gfx, poseFrames[this.poseIndex][this.poseFrame][i][0], 77 + poseFrames[this.poseIndex][this.poseFrame][i][1], 127 + poseFrames[this.poseIndex][this.poseFrame][i][2], 20);
        }
    }

    /**
     * Restarts the cheer loop and sets counter to 30, the number of even frames the four and six
     * scenes count down before updateCheer moves on.
     */
    private void resetCheer() {
        this.cheerFrame = 0;
        this.cheerFrameCount = (byte) (cheerDx.length - 1);
        counter = 30;
    }

    /**
     * Every second frame steps the cheer loop and counts counter down. On the even frame after
     * counter reaches 0 it stops sound 2 and calls nextBall; from 30 that is 31 even frames, about
     * 62 paints.
     */
    private void updateCheer() {
        if (this.frameCount % 2 == 0) {
            if (this.cheerFrame < this.cheerFrameCount) {
                ++this.cheerFrame;
            }
            else {
                this.cheerFrame = 0;
            }
            if (counter > 0) {
                --counter;
            }
            else {
                SoundPlayer.stop(2);
                this.nextBall();
            }
        }
    }

    /**
     * Draws the celebration stage: the platform as two mirrored halves centred at y 175, then
     * three cheerleader pairs (a static base frame plus the animated frame with its per-frame
     * offsets). Last come the lower side pieces, whose top element switches sides every five
     * frames.
     */
    private void drawPlatform(final Graphics gfx, final int[] ys) {
        System.out.println(" PLATFORM Y 175");
        this.platformSprite.drawFrame(gfx, 0, width >> 1, 175, 40);
        this.platformSprite.drawFrameFlipped(gfx, 0, width >> 1, 175, 36, 0);
        for (int i = 0; i < batterSpawnX.length; ++i) {
            gfx.drawImage(cheerleaderFrames[13], batterSpawnX[i] + 13 + cheerBob[this.cheerFrame], ys[i] + 71 - 12, 20);
            gfx.drawImage(cheerleaderFrames[this.cheerFrame], batterSpawnX[i] + cheerDx[this.cheerFrame], ys[i] + cheerDy[this.cheerFrame] + 12, 20);
        }
        platformSprite.drawFrame(gfx, 1, (width >> 1) - platformSprite.getWidth(0), height - (height >> 2) + 15, 10);
        platformSprite.drawFrame(gfx, 1, (width >> 1) + platformSprite.getWidth(0), height - (height >> 2) + 15, 6);

        // Math.abs keeps the remainder between 0 and 9 even if frameCount has wrapped to a
        // negative value.
        if (Math.abs(frameCount % 10) < 5) {
            platformSprite.drawFrame(gfx, 2, ((width >> 1) - platformSprite.getWidth(0)) + 5, height - (height >> 2) - 2 + 15, 33);
        }
        else {
            platformSprite.drawFrameFlipped(gfx, 2, ((width >> 1) + platformSprite.getWidth(0)) - 5, height - (height >> 2) - 2 + 15, 33, 0);
        }
    }

    /**
     * Every fifth frame flips each crowd column between frames 0 and 1.
     */
    private void toggleBlink() {
        if (this.frameCount % 5 == 0) {
            for (int i = 0; i < this.blinkStates.length; ++i) {
                this.blinkStates[i] = ((byte) (1 - this.blinkStates[i]));
            }
        }
    }

    /**
     * Crowd scene. Draws the field, the four crowd columns at the top, and stadium frame 0 tiled
     * beneath them; width / tile width + 1 tiles covers the last partial tile. Then come mirrored
     * pairs of frames 3 and 1, and frame 2 at both edges.
     */
    private void drawCrowd(final Graphics gfx) {

        drawField(gfx, false);

        for (int i = 0; i < this.blinkStates.length; ++i) {
            byte state = this.blinkStates[i];
            crowdSprite.drawFrame(gfx, this.blinkStates[i], 3 + (i * crowdSprite.getWidth(0)), 0, 20);
        }
        for (int i = 0; i < ((width / stadiumSprite.getWidth(0)) + 1); ++i) {
            stadiumSprite.drawFrame(gfx, 0, i * stadiumSprite.getWidth(0), crowdSprite.getHeight(0), 20);
        }

        stadiumSprite.drawFrame(gfx, 3, 0, crowdSprite.getHeight(0) + 10, 20);
        stadiumSprite.drawFrameFlipped(gfx, 3, width, crowdSprite.getHeight(0) + 10, 24, 0);

        stadiumSprite.drawFrame(gfx, 1, width >> 1, crowdSprite.getHeight(0) + 10, 24);
        stadiumSprite.drawFrameFlipped(gfx, 1, width >> 1, crowdSprite.getHeight(0) + 10, 20, 0);

        stadiumSprite.drawFrame(gfx, 2, 0 - (stadiumSprite.getWidth(2) / 3), ((crowdSprite.getHeight(0) + stadiumSprite.getHeight(0)) - 10), 36);
        stadiumSprite.drawFrame(gfx, 2, width + (stadiumSprite.getWidth(2) / 3), ((crowdSprite.getHeight(0) + stadiumSprite.getHeight(0)) - 10), 40);
    }

    /**
     * Chooses the stumps mode and restarts it. The frame count comes from spriteSetFrameCounts, so
     * set 0 only ever shows frame 0.
     */
    private void setSpriteSet(final byte set) {
        this.spriteSet = set;
        this.spriteFrame = 0;
        this.spriteFrameCount = (byte) (spriteSetFrameCounts[this.spriteSet] - 1);
    }

    /**
     * Steps the stumps animation every third frame and holds its last frame.
     */
    private void advanceSpriteFrame() {
        if ((this.frameCount % 3 == 0) && (this.spriteFrame < this.spriteFrameCount)) {
            ++this.spriteFrame;
        }
    }

    private void drawSpriteSet(final Graphics gfx) {
        switch (this.spriteSet) {
        case 0: {
            stumpsSprite.drawFrame(gfx, 0, 83, 36, 20);
            break;
        }
        case 1: {
            for (int i = 0; i < this.spriteIdA[this.spriteFrame].length; ++i) {
                stumpsSprite.drawFrame(gfx, this.spriteIdA[this.spriteFrame][i], this.spriteXA[this.spriteFrame][i], this.spriteYA[this.spriteFrame][i], 20);
            }
            break;
        }
        case 2: {
            for (int i = 0; i < this.spriteIdB[this.spriteFrame].length; ++i) {
                stumpsSprite.drawFrame(gfx, this.spriteIdB[this.spriteFrame][i], this.spriteXB[this.spriteFrame][i], this.spriteYB[this.spriteFrame][i], 20);
            }
            break;
        }
        default:
            break;
        }
    }

    /**
     * Every fourth frame cycles each fielder's image through 0 to 5 and moves it right by 10 plus
     * GameUtils.random(0, 2, true) pixels. counter becomes 1 only once every fielder is past the
     * right edge.
     */
    private void slideFielders() {
        if (this.frameCount % 4 == 0) {
            for (int i = 0; i < this.fielderEntryFrame.length; ++i) {
                if (this.fielderEntryFrame[i] < 5) {
                    ++this.fielderEntryFrame[i];
                }
                else {
                    this.fielderEntryFrame[i] = 0;
                }
                this.fielderSlideX[i] += 10 + GameUtils.random(0, 2, true);
            }
        }
        // move on once every fielder has left the screen
        for (int i = 0; i < this.fielderEntryFrame.length; ++i) {
            // counter is set to 1 and then put back to 0 at the first fielder still at or left of
            // width, so the loop leaves counter at 1 only when no fielder is.
            counter = 1;
            if (this.fielderSlideX[i] <= width) {
                counter = 0;
                return;
            }
        }
    }

    private void drawEntryFielders(final Graphics gfx) {
        for (int i = 0; i < this.fielderEntryFrame.length; ++i) {
            gfx.drawImage(this.fielderEntryImages[this.fielderEntryFrame[i]], this.fielderSlideX[i], this.fielderSlideY[i], 20);
        }
    }

    /**
     * Works like slideFielders for the two batsmen, moving counter from 1 to 2 once both are past
     * the right edge; update then starts loading the match.
     */
    private void slideBatsmen() {
        if (this.frameCount % 4 == 0) {
            for (int i = 0; i < this.batsmanEntryFrame.length; ++i) {
                if (this.batsmanEntryFrame[i] < 5) {
                    ++this.batsmanEntryFrame[i];
                }
                else {
                    this.batsmanEntryFrame[i] = 0;
                }
                this.batsmanSlideX[i] += 10 + GameUtils.random(0, 2, true);
            }
        }
        for (int i = 0; i < this.batsmanEntryFrame.length; ++i) {
            counter = 2;
            if (this.batsmanSlideX[i] <= width) {
                counter = 1;
                return;
            }
        }
    }

    private void drawEntryBatsmen(final Graphics gfx) {
        for (int i = 0; i < this.batsmanEntryFrame.length; ++i) {
            gfx.drawImage(this.batsmanEntryImages[this.batsmanEntryFrame[i]], this.batsmanSlideX[i], this.batsmanSlideY[i], 20);
        }
    }

    /**
     * Scorecard over a veil: team name, target, one 12-pixel row per squad player (y 33 to 165),
     * then totals and overs. Status 1 rows get a filled band and the header font, status 2 rows a
     * band in a second colour, and players not yet in are plain text.
     */
    private void drawScoreTable(final Graphics gfx) {
        for (int i = 0; i < (height / tileSize); ++i) {
            gfx.drawImage(grassTile, width >> 1, i * tileSize, 17);
        }
        drawBackdrop(gfx, 0, 13);
        textFont.drawText(gfx, texts[6][selectedTeam], width >> 1, 15, 17);
        textFont.drawText(gfx, "TARGET : " + target, width >> 1, 38, 17);

        for (int row = 1; row <= this.players.length; ++row) {

            if (this.playerStatus[row - 1] == 1) {

                gfx.setColor(16496);
                gfx.fillRect(10, 21 + (row * 12), 162, 12);
                headerFont.drawText(gfx, players[row - 1].name.toString(), 12, 24 + (row * 12), 20);
                if (runsByPlayer[row - 1] != -1) {
                    headerFont.drawText(gfx, "" + runsByPlayer[row - 1], (128 + textFont.measureWidth("SCORE")), 24 + (row * 12), 24);
                }

            }
            if (this.playerStatus[row - 1] == 2) {

                gfx.setColor(6316124);
                gfx.fillRect(10, 21 + (row * 12), 162, 12);
                gfx.setClip(0, 0, width, height);
                textFont.drawText(gfx, players[row - 1].name.toString(), 12, 24 + (row * 12), 20);
                if (runsByPlayer[row - 1] != -1) {
                    textFont.drawText(gfx, "" + runsByPlayer[row - 1], (128 + textFont.measureWidth("SCORE")), 24 + (row * 12), 24);
                }

            }
            else if (this.playerStatus[row - 1] != 1) {

                textFont.drawText(gfx, players[row - 1].name.toString(), 12, 24 + (row * 12), 20);
                if (runsByPlayer[row - 1] != -1) {
                    textFont.drawText(gfx, "" + runsByPlayer[row - 1], (128 + textFont.measureWidth("SCORE")), 24 + (row * 12), 24);
                }

            }

        }

        gfx.setColor(16777215);
        gfx.fillRect(122, 39, 1, 150);
        // Ten 2-pixel separators at y 45 + 12i, one above each row from the second row on.
        for (int i = 0; i < 10; ++i) {

            gfx.fillRect(10, 50 + (i * 12) - 5, 162, 2);

        }
        gfx.setColor(6316124);
        gfx.setColor(12124930);
        gfx.fillRect(10, 166, 162, 16);
        gfx.setColor(-16757650);
        gfx.fillRect(10, 182, 162, 19);
        gfx.setColor(16777215);
        gfx.drawLine(10, 182, 172, 182);
        headerFont.drawText(gfx, "total", 114, 168, 24);

        headerFont.drawText(gfx, (("" + runs) + " - " + wickets).toString().toLowerCase(), (128 + textFont.measureWidth("SCORE")), 168, 24);

        // Overs are shown as in drawBottomBar: ballInOver 5 shows the next over with .0.
        if (ballInOver >= 5) {

            textFont.drawText(gfx, "OVERS : " + (overs + 1) + "." + 0, width - 10, 186, 24);
        }
        else {
            textFont.drawText(gfx, "OVERS : " + (overs) + "." + (ballInOver + 1), width - 10, 186, 24);
        }
    }

    /**
     * Ground frame 0 is drawn on the left and mirrored on the right half. drawSky adds frame 1
     * from y 38, also drawn as a mirrored pair.
     */
    private void drawField(final Graphics gfx, boolean drawSky) {
        groundSprite.drawFrame(gfx, 0, 0, 0, 20);
        groundSprite.drawFrameFlipped(gfx, 0, width >> 1, 0, 20, 0);
        gfx.translate(0, 0);
        if (drawSky) {
            groundSprite.drawFrame(gfx, 1, 0, 38, 20);
            groundSprite.drawFrameFlipped(gfx, 1, groundSprite.getWidth(1), 38, 20, 0);
        }
        gfx.translate(0, 0);
    }

    private void drawRunner(final Graphics gfx) {
        gfx.drawImage(runnerImage, runnerX, runnerY, 20);
    }

    /**
     * Lists the items from y 50, 20 pixels apart, with the backdrop centred on width / 2. The item
     * at phase gets backdrop frame 1 and the header font; the others get frame 0 and the text
     * font.
     */
    private void drawMenu(final Graphics gfx, final String[] items, final int x, final int y, int anchor) {
        for (int i = 0; i < items.length; ++i) {
            if (i == this.phase) {
                backdropSprite.drawFrame(gfx, 1, width >> 1, 50 + i * 20, 17);
                headerFont.drawText(gfx, items[i], x + 1, 51 + i * 20, 17);
            }
            else {
                backdropSprite.drawFrame(gfx, 0, width >> 1, 50 + i * 20, 17);
                textFont.drawText(gfx, items[i], x + 1, 51 + i * 20, 17);
            }
        }
    }

    /**
     * Grows the wicket banner one step every second frame, up to the last bannerRects entry.
     * Starting from -5, the first visible step comes after 10 frames.
     */
    private void advanceBanner() {
        if (this.frameCount % 2 == 0) {
            if (this.bannerIndex < bannerRects.length - 1) {
                ++this.bannerIndex;
            }
        }
    }

    /**
     * Fills the current reveal rectangle with one colour and draws bannerRunsSprite frame 7 at the
     * screen centre, clipped to that rectangle plus a 1-pixel margin.
     */
    private void drawTournamentBanner(final Graphics gfx) {
        if (this.bannerIndex > -1) {
            gfx.setClip(bannerRects[this.bannerIndex][0] - 1, bannerRects[this.bannerIndex][1] - 1, bannerRects[this.bannerIndex][2] + 2, bannerRects[this.bannerIndex][3] + 2);
            gfx.setColor(8326925);
            gfx.fillRect(bannerRects[this.bannerIndex][0], bannerRects[this.bannerIndex][1], bannerRects[this.bannerIndex][2], bannerRects[this.bannerIndex][3]);
            bannerRunsSprite.drawFrame(gfx, 7, (width >> 1), (height >> 1) - 5, 3);
            gfx.setClip(0, 0, width, height);
        }
    }

    /**
     * Builds the tournament-table overlays (60 by 65 and 39 by 65), the splash background and the
     * team logos. It also builds, for each of the 12 teams, a batting figure and a bowler icon
     * (frame 9 of the bowler set) in that team's palette.
     */
    private void loadResources() {
        this.overlayImages = new Image[2];
        int[] overlayRgb = new int[this.overlayWidths[0] * this.overlayHeights[0]];
        for (int i = 0; i < overlayRgb.length; ++i) {
            overlayRgb[i] = -1946157056;
        }
        this.overlayImages[0] = Image.createRGBImage(overlayRgb, this.overlayWidths[0], this.overlayHeights[0], true);
        int[] overlayRgbB = new int[this.overlayWidths[1] * this.overlayHeights[1]];
        for (int i = 0; i < overlayRgbB.length; ++i) {
            overlayRgbB[i] = -1001782525;
        }
        this.overlayImages[1] = Image.createRGBImage(overlayRgbB, this.overlayWidths[1], this.overlayHeights[1], true);

        try {
            backgroundImage = GameUtils.loadImage("/menu/splash.png");
            fieldSprite = new FrameSheet("elements/teamLogos.sqa");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        final ImageLoader loader = new ImageLoader();
        this.teamIcons = new Image[12];
        for (int i = 0; i < 12; ++i) {
            loader.setBase("/batting/ready");
            loader.applyPalette(teamColors[12], teamColors[i], false);
            this.teamIcons[i] = loader.getImage(0);
        }
        this.bowlerIcons = new Image[12];
        for (int i = 0; i < 12; ++i) {
            loader.setBase("/bowling/slowBowler");
            loader.applyPalette(teamColors[12], teamColors[i], false);
            this.bowlerIcons[i] = loader.getImage(9);
        }
    }

    /**
     * Tournament table: background, veil, title, team name and batting figure, then a three-column
     * table at tableX. Its rows start at y 140, 13 pixels apart, with one row per stage reached.
     */
    private void drawTournament(Graphics gfx) {
        gfx.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        for (int i = 0; i < (height / tileSize); ++i) {
            gfx.drawImage(grassTile, width >> 1, i * tileSize, Graphics.TOP | Graphics.HCENTER);
        }
        drawBackdrop(gfx, 0, 15);
        textFont.drawText(gfx, "TOURNAMENT", width >> 1, 16, 17);

        gfx.setColor(12124930);
        gfx.fillRect(50, 40, 74, 15);
        gfx.setColor(0);
        gfx.drawRect(50, 40, 74, 15);
        headerFont.drawText(gfx, texts[6][selectedTeam], width >> 1, 42, 17);

        gfx.drawImage(this.teamIcons[selectedTeam], width >> 1, 113, 33);

        gfx.setColor(12124930);
        // The column dividers sit at x 64, the right edge of the 60-wide stage column, and at x
        // 131, just left of the result column.
        gfx.fillRect(this.tableX[1], 25 + 113, 68, this.overlayHeights[0] - 14);
        gfx.setColor(12124930);
        gfx.fillRect(this.tableX[2], 25 + 113, this.overlayWidths[1], this.overlayHeights[1] - 14);
        gfx.setColor(-16757650);
        for (int i = 0; i < 6; ++i) {
            gfx.fillRect(this.tableX[0], 25 + 98 + (i * 13), 168, 2);
        }
        gfx.fillRect(this.tableX[0] + this.overlayWidths[0], 25 + 100, 2, this.overlayHeights[0]);
        gfx.fillRect(this.tableX[2] - 2, 25 + 100, 2, this.overlayHeights[1]);

        textFont.drawText(gfx, "stage", this.tableX[0] + (this.overlayWidths[0] >> 1), 25 + 102, 17);
        textFont.drawText(gfx, "vs", this.tableX[1] + 34, 25 + 102, 17);
        textFont.drawText(gfx, "result", this.tableX[2] + (this.overlayWidths[1] >> 1), 25 + 102, 17);
        // Example: at stage 2 the knockout and quarter rows are listed; a result shows only once
        // it is no longer -1.
        for (int i = 0; i < tournamentStage; ++i) {
            textFont.drawText(gfx, this.stageNames[i], this.tableX[0] + (this.overlayWidths[0] >> 1), 25 + 102 + ((i + 1) * 13), 17);
            headerFont.drawText(gfx, texts[6][this.opponentOrder[i]].toLowerCase(), this.tableX[1] + 34, 25 + 102 + ((i + 1) * 13), 17);
            if (this.stageResults[i] != -1) {
                textFont.drawText(gfx, this.resultNames[this.stageResults[i]], this.tableX[2] + (this.overlayWidths[1] >> 1), 25 + 102 + ((i + 1) * 13), 17);
            }
        }
    }
}
