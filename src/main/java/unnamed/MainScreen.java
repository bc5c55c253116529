/*
 * Drives the game's front end as a state machine keyed on the shared static currentState: an
 * advertisement fetched over HTTP, a font load with a sound prompt, a logo, two loading screens, a
 * splash, and the main, mode, difficulty, challenge, overs, resume, settings, paged-text,
 * top-score, version and exit screens. setState runs the one-time setup for a state, update reads
 * the latched key bits each tick and picks the next state, and paint draws whatever currentState
 * names, so the three switch statements must stay in step. Image loading for states 3 and 5 runs
 * on a separate thread through run, which sets the inherited started flag that update polls before
 * moving on. Leaving the menus hands control back to the canvas through canvas.setState.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.draletix.j2me.midlet.AppInfo;

public final class MainScreen extends GameState implements GameLoop, Runnable {
    /**
     * Last Image found in the parsed ad content by applyContent; drawn centred on the ad screen
     * only when non-null.
     */
    private Image adImage = null;
    /**
     * Caption from the ad content; paint skips it when it is null or empty, so the empty default
     * shows nothing.
     */
    private String adText = "";
    /**
     * Banner from the ad content; it is shown from paint and is closed and dropped before leaving
     * state 0.
     */
    private AdBanner adBanner = null;
    /**
     * Set once applyContent has run, and never cleared in this class; it gates both the ad drawing
     * and leaving state 0, so the ad screen cannot be skipped while the fetch is still pending.
     */
    private boolean adLoaded = false;
    /**
     * When true, state 9 update and paint switch from the settings list to the reset confirmation
     * dialog; both answers set it back to false.
     */
    private boolean confirmingReset = false;
    /**
     * Frame sheet drawn at the bottom-left of the splash; loaded by the state 3 loader and set to
     * null by the state 5 loader.
     */
    private FrameSheet splashBg;
    /**
     * Frame of splashBg drawn on the splash screen.
     */
    private int splashFrame = 1;
    /**
     * Text whose measured textFont width bounds the scroll in state 8; set from texts[3][1] on
     * entering that state.
     */
    private String labelText = "";
    /**
     * Scroll position for state 8: starts at width + 10 and drops by 2 per update until the whole
     * of labelText has passed the left edge, then restarts.
     */
    private int scrollY;
    /**
     * Logo sheet, loaded on entering state 2 and set to null after its 32 ticks so it can be
     * collected.
     */
    private FrameSheet logo;
    /**
     * Maps a page of state 8 to a row of texts[3]: page 0 shows row 1, page 1 row 3, page 2 row 4;
     * its length must match the pageCount of 3 set there.
     */
    private int[] menuIndex;

    public MainScreen(MainCanvas c) {
        super(c);
        // Built once here; the state 8 page arithmetic indexes it with page values 0 to 2.
        this.menuIndex = new int[]{1, 3, 4};
    }

    /**
     * Runs the setup for newState once; update calls it on a transition, so per-frame work belongs
     * in update or paint, not here.
     */
    public final void setState(byte newState) {
        // previousState keeps the state being left; currentState is static, so every instance and
        // the static music helpers below see the same value.
        this.previousState = MainScreen.currentState;
        MainScreen.currentState = newState;
        // counter is reset on every entry; menu states use it as a popup flag (0 = no popup) and
        // state 2 uses it as a tick count.
        this.counter = 0;
        switch (MainScreen.currentState) {
            // State -100 never stays current: it is rewritten to 6 and the canvas is switched, and
            // the return skips the state 6 setup below.
            case -100:
                MainScreen.currentState = (byte) 6;
                this.canvas.setState((byte) 2, (byte) 0);
                return;
            case 0:
                String adBase = AppInfo.getAdServerUrl();
                String gameId = AppInfo.getGameId();
                // The ad request URL is the ad server base plus the servlet path with the game id,
                // the screen width and height, and fixed request parameters.
                String url = new StringBuffer().append("").append(adBase).append("adWrapServlet?gid=").append(gameId)
                        .append("&wd=").append(this.width).append("&ht=").append(this.height)
                        .append("&msisdn=9000000000&reqID=101").toString();
                // The fetch runs on its own; update polls getData each tick and parses the reply
                // once it is non-null.
                this.input = new HttpFetcher(url);
                this.input.start();
                return;
            case 1:
                // The same font strip is loaded twice with identical palettes, giving textFont and
                // headerFont as separate BitmapFont objects built from one glyph table with the 6
                // passed to BitmapFont.
                ImageLoader loader = new ImageLoader();
                loader.setBase("/fonts/descfont");
                loader.applyPalette(new int[]{16777215, 0}, new int[]{16777215, 0}, false);
                Image image = loader.getImage(0);
                this.textFont = new BitmapFont(image, "/fonts/descfont.txt", 6);
                loader.setBase("/fonts/descfont");
                loader.applyPalette(new int[]{16777215, 0}, new int[]{16777215, 0}, false);
                image = loader.getImage(0);
                this.headerFont = new BitmapFont(image, "/fonts/descfont.txt", 6);
                return;
            case 2:
                // started is cleared while the logo loads and set again afterwards; paint draws
                // nothing in state 2 while it is false, and a failed load is swallowed, leaving
                // logo as it was.
                this.started = false;
                try {
                    this.logo = new FrameSheet("logo/synLogo.png");
                } catch (Exception e) {
                }
                this.started = true;
                return;
            // States 3 and 5 only launch the background loader; update moves on when run sets
            // started back to true.
            case 3:
                startLoader();
                return;
            case 4:
                // Starts looping track 0 for the splash; startMusic restarts it only in this state
                // or state 6.
                SoundPlayer.play(0, -1);
                return;
            case 5:
                startLoader();
                return;
            case 6:
                SoundPlayer.play(0, -1);
                // Menu labels are copied into a fresh array from a row of texts, so labels can be
                // replaced for another screen without touching texts; phase is the highlighted row
                // and starts at the top.
                this.labels = new String[this.texts[1].length];
                System.arraycopy(this.texts[1], 0, this.labels, 0, this.labels.length);
                this.phase = (byte) 0;
                return;
            case 7:
                this.labels = new String[this.texts[2].length];
                System.arraycopy(this.texts[2], 0, this.labels, 0, this.labels.length);
                this.phase = (byte) 0;
                return;
            case 8:
                // started is false during setup so paint skips the state while textLines is
                // rebuilt, then set true at the end.
                this.started = false;
                this.phase = (byte) 0;
                this.page = (byte) 0;
                this.pageCount = (byte) 3;
                // Page 0 text comes from texts[3][menuIndex[0]], that is row 1, wrapped to the
                // screen width less 30 pixels.
                this.textLines = GameUtils.wrapText(this.texts[3][this.menuIndex[0]], this.width - 30, GameUtils.defaultFont);
                this.labelText = this.texts[3][1];
                // The scroller starts 10 pixels past the right edge; for a width of 176 it begins
                // at 186.
                this.scrollY = this.width + 10;
                this.started = true;
                return;
            case 9:
                this.phase = (byte) 0;
                return;
            case 10:
                this.phase = (byte) 0;
                // Rebuilds the top-score split before state 10 paints it with drawTopScores.
                splitTopScores();
                return;
            case 11:
                this.phase = (byte) 0;
                // Builds the version text from app name, version and texts[3][2], with ^ markers
                // between the parts, then wraps it like the paged text.
                String text = new StringBuffer().append(AppInfo.getAppName()).append(" ^v ")
                        .append(AppInfo.getAppVersion()).append(" ^").append(this.texts[3][2]).toString();
                this.textLines = GameUtils.wrapText(text, this.width - 30, GameUtils.defaultFont);
                return;
            case 12:
                this.phase = (byte) 0;
                return;
            case 13:
                // Difficulty list; the row chosen here becomes difficulty in update.
                this.labels = new String[this.texts[4].length];
                System.arraycopy(this.texts[4], 0, this.labels, 0, this.labels.length);
                this.phase = (byte) 0;
                return;
            case 14:
                // Each challenge is a row of seven values; paint shows the target as column 0
                // minus column 2, overs left as column 1 minus column 4 and wickets left as 10
                // minus column 3.
                this.labels = new String[this.texts[8].length];
                System.arraycopy(this.texts[8], 0, this.labels, 0, this.labels.length);
                this.phase = (byte) 0;
                // Column 0 is a random base, random(6,12)*20 plus random(5,20); for draws of 8 and
                // 10 it is 170. The base cancels out of the displayed target, which is just the
                // value subtracted in column 2.
                this.challengeSettings[0][0] = GameUtils.random(6, 12, true) * 20 + GameUtils.random(5, 20, true);
                this.challengeSettings[0][1] = 20;
                // Challenge 0 target is random(8,12) runs; its screen shows a fixed balls-left
                // value instead of overs.
                this.challengeSettings[0][2] = this.challengeSettings[0][0] - GameUtils.random(8, 12, true);
                this.challengeSettings[0][3] = GameUtils.random(8, 9, true);
                this.challengeSettings[0][4] = 19;
                this.challengeSettings[0][5] = 3;
                this.challengeSettings[0][6] = 0;
                // Challenge 1 has 20 overs with 17 bowled, so it shows 3 overs left, and its
                // target is random(20,40) runs.
                this.challengeSettings[1][0] = GameUtils.random(6, 12, true) * 20 + GameUtils.random(5, 30, true);
                this.challengeSettings[1][1] = 20;
                // Column 2 here is base minus random(20,40), so the displayed target lies in that
                // range.
                this.challengeSettings[1][2] = this.challengeSettings[1][0] - GameUtils.random(20, 40, true);
                this.challengeSettings[1][3] = GameUtils.random(6, 8, true);
                this.challengeSettings[1][4] = 17;
                this.challengeSettings[1][5] = -1;
                this.challengeSettings[1][6] = 0;
                this.challengeSettings[2][0] = GameUtils.random(6, 12, true) * 20 + GameUtils.random(5, 20, true);
                this.challengeSettings[2][1] = 10;
                // Challenge 2 target grows with the chosen difficulty: difficulty*12 + 12, so
                // difficulty 0 gives 12 and difficulty 2 gives 36; with 10 overs and 9 bowled it
                // shows 1 over left.
                this.challengeSettings[2][2] = this.challengeSettings[2][0] - (this.difficulty * 12 + 12);
                this.challengeSettings[2][3] = GameUtils.random(6, 8, true);
                this.challengeSettings[2][4] = 9;
                this.challengeSettings[2][5] = -1;
                this.challengeSettings[2][6] = 0;
                return;
            case 15:
                this.labels = new String[this.texts[7].length];
                System.arraycopy(this.texts[7], 0, this.labels, 0, this.labels.length);
                this.phase = (byte) 0;
                return;
            case 16:
                // Resume/new choice for a tournament in progress; the labels are fixed here rather
                // than taken from texts.
                this.labels = new String[]{"RESUME", "NEW"};
                this.phase = (byte) 0;
                return;
            // The Byte.MAX_VALUE state needs no setup; paint hands it to DemoScreen.
            case Byte.MAX_VALUE:
                return;
            default:
                return;
        }
    }

    /**
     * Called once per tick: refreshes the key bit fields, then acts on the bits for the current
     * state. Each branch returns after its first matching key, so one tick handles at most one
     * action, apart from the paging and scroll work in state 8.
     */
    public final void update() {
        // Latches keysPressed and keysReleased for this tick; every branch below reads only these
        // bits.
        updateKeys();
        switch (MainScreen.currentState) {
            case -100:
                if ((this.keysPressed & 65536) != 0) {
                    setState((byte) 6);
                    return;
                }
                return;
            case 0:
                // Polls the HTTP fetch; the reply is parsed once, and input is set to null so it
                // is not parsed again on later ticks.
                if (this.input != null && this.input.getData() != null) {
                    Parser parser = new Parser();
                    this.content = parser.parse(new ByteArrayInputStream(this.input.getData()));
                    applyContent(this.content);
                    this.input = null;
                }
                // The key mask 32768 leaves the ad screen only after adLoaded; the banner is
                // closed first so it does not stay up over the next screen.
                if ((this.keysPressed & 32768) != 0 && this.adLoaded) {
                    if (this.adBanner != null) {
                        this.adBanner.close();
                        this.adBanner = null;
                    }
                    setState((byte) 1);
                    return;
                }
                return;
            case 1:
                // Both answers go to state 2 and set up the same two sound files; they differ only
                // in the second argument passed to initSounds, 100 for mask 32768 and 0 for mask
                // 65536.
                if ((this.keysPressed & 32768) != 0) {
                    setState((byte) 2);
                    SoundPlayer.initSounds(new String[]{"/sounds/intro.mid",
                            "/sounds/crack.mid"}, 100);
                    return;
                } else if ((this.keysPressed & 65536) != 0) {
                    setState((byte) 2);
                    SoundPlayer.initSounds(new String[]{"/sounds/intro.mid",
                            "/sounds/crack.mid"}, 0);
                    return;
                } else {
                    return;
                }
            case 2:
                // Holds the logo for 32 updates, counting up from the 0 that setState stored.
                if (this.counter < 32) {
                    this.counter++;
                    return;
                }
                // Drops the logo before the splash loader starts so its memory can be reclaimed.
                this.logo = null;
                setState((byte) 3);
                return;
            case 3:
                // Waits for run to set started after loading the splash images and settings.
                if (this.started) {
                    setState((byte) 4);
                    return;
                }
                return;
            case 4:
                // Any key in the broad mask 917503 leaves the splash and starts the menu loader.
                if ((this.keysPressed & 917503) != 0) {
                    setState((byte) 5);
                    return;
                }
                return;
            case 5:
                // Waits for the second loader pass before showing the main menu.
                if (this.started) {
                    setState((byte) 6);
                    return;
                }
                return;
            case 6:
                // In the main menu mask 65536 only clears counter, so it does not leave the menu.
                if ((this.keysPressed & 65536) != 0) {
                    this.counter = 0;
                    return;
                } else if ((this.keysPressed & 1028) != 0) {
                    if (this.counter == 0) {
                        if (this.phase > 0) {
                            this.phase = (byte) (this.phase - 1);
                            return;
                        }
                        this.phase = (byte) (this.labels.length - 1);
                        return;
                    }
                    return;
                } else if ((this.keysPressed & 2304) != 0) {
                    if (this.counter == 0) {
                        if (this.phase < this.labels.length - 1) {
                            this.phase = (byte) (this.phase + 1);
                            return;
                        }
                        this.phase = (byte) 0;
                        return;
                    }
                    return;
                } else if ((this.keysPressed & 16416) != 0 || (this.keysPressed & 32768) != 0) {
                    SoundPlayer.stop(0);
                    // The selected row maps directly to a state: phase 0 opens state 7, phase 1
                    // state 8, up to phase 5 for state 12, so the texts[1] rows must stay in that
                    // order.
                    setState((byte) ((this.phase + 6) + 1));
                    return;
                } else {
                    return;
                }
            case 7:
                // Mask 65536 returns to the main menu when no popup is open, otherwise it only
                // closes the popup.
                if ((this.keysPressed & 65536) != 0) {
                    if (this.counter == 0) {
                        setState((byte) 6);
                        return;
                    } else {
                        this.counter = 0;
                        return;
                    }
                } else if ((this.keysPressed & 1028) != 0) {
                    if (this.counter == 0) {
                        if (this.phase > 0) {
                            this.phase = (byte) (this.phase - 1);
                            return;
                        }
                        this.phase = (byte) (this.labels.length - 1);
                        return;
                    }
                    return;
                } else if ((this.keysPressed & 2304) != 0) {
                    if (this.counter == 0) {
                        if (this.phase < this.labels.length - 1) {
                            this.phase = (byte) (this.phase + 1);
                            return;
                        }
                        this.phase = (byte) 0;
                        return;
                    }
                    return;
                } else if ((this.keysPressed & 16416) != 0 || (this.keysPressed & 32768) != 0) {
                    // Mode 0 goes to the resume/new prompt when tournamentInProgress is set and
                    // straight to difficulty otherwise; mode 1 always goes to difficulty, and any
                    // other row does nothing.
                    this.playMode = (byte) this.phase;
                    if (this.playMode == (byte) 0) {
                        if (this.tournamentInProgress == 0) {
                            setState((byte) 13);
                            return;
                        }
                        setState((byte) 16);
                        return;
                    } else if (this.playMode == (byte) 1) {
                        setState((byte) 13);
                        return;
                    }
                    return;
                } else {
                    return;
                }
            case 8:
                // Page turning wraps in both directions and rewraps that page's text; pressedArrow
                // records which arrow is held until a release bit clears it.
                if ((this.keysPressed & 65536) != 0) {
                    setState((byte) 6);
                } else if ((this.keysPressed & 4112) != 0) {
                    this.pressedArrow = (byte) 1;
                    // Adding pageCount before subtracting keeps the modulo non-negative: page 0
                    // going back gives (0+3-1)%3 = 2, so menuIndex[2] picks texts[3][4].
                    this.page = (byte) (((this.page + this.pageCount) - 1) % this.pageCount);
                    this.textLines = GameUtils.wrapText(this.texts[3][this.menuIndex[this.page]],
                            this.width - 30, GameUtils.defaultFont);
                } else if ((this.keysPressed & 8256) != 0) {
                    this.pressedArrow = (byte) 2;
                    this.page = (byte) ((this.page + 1) % this.pageCount);
                    this.textLines = GameUtils.wrapText(this.texts[3][this.menuIndex[this.page]],
                            this.width - 30, GameUtils.defaultFont);
                }
                // The release check runs even on the tick a page was turned, so a press and
                // release in one tick still clears the arrow.
                if ((this.keysReleased & 4112) != 0) {
                    this.pressedArrow = (byte) 0;
                } else if ((this.keysReleased & 8256) != 0) {
                    this.pressedArrow = (byte) 0;
                }
                // The scroller keeps moving 2 pixels per tick until it is 10 pixels past its own
                // width off the left edge; for a text 60 pixels wide that is below -70, then it
                // jumps back to width + 10.
                if (this.scrollY > (0 - this.textFont.measureWidth(this.labelText)) - 10) {
                    this.scrollY -= 2;
                    return;
                } else {
                    this.scrollY = this.width + 10;
                    return;
                }
            case 9:
                // While the confirmation is up only mask 32768 (reset the scores) and mask 65536
                // (cancel) are handled, and the settings list ignores all input.
                if (this.confirmingReset) {
                    if ((this.keysPressed & 32768) != 0) {
                        resetTopScores();
                        this.confirmingReset = false;
                        return;
                    } else if ((this.keysPressed & 65536) != 0) {
                        this.confirmingReset = false;
                        return;
                    } else {
                        return;
                    }
                } else if ((this.keysPressed & 65536) != 0) {
                    setState((byte) 6);
                    return;
                } else if ((this.keysPressed & 1028) != 0) {
                    // The settings list always has three rows, so phase wraps with %3 rather than
                    // the labels length; from 0 moving up gives (0+3-1)%3 = 2.
                    this.phase = (byte) (((this.phase + 3) - 1) % 3);
                    return;
                } else if ((this.keysPressed & 2304) != 0) {
                    this.phase = (byte) ((this.phase + 1) % 3);
                    return;
                } else if ((this.keysPressed & 16416) == 0 && (this.keysPressed & 32768) == 0) {
                    return;
                } else {
                    // Volume steps by 10 up to 100, and a press at 100 wraps to 0: 90 becomes 100,
                    // then 100 becomes 0.
                    if (this.phase == 0) {
                        if (SoundPlayer.getVolume() < 100) {
                            SoundPlayer.setVolume(SoundPlayer.getVolume() + 10);
                            return;
                        } else {
                            SoundPlayer.setVolume(0);
                            return;
                        }
                    } else if (this.phase == 1) {
                        // Vibration flips between 0 and 1 and is stored in the shared GameState
                        // field; turning it on vibrates for 200 ms as feedback.
                        GameState.vibration = (byte) (1 - GameState.vibration);
                        if (GameState.vibration == 1) {
                            MainCanvas.vibrate(200);
                            return;
                        }
                        return;
                    } else if (this.phase == (byte) 2) {
                        // Reset is not done here; it only opens the confirmation, which must then
                        // be accepted with mask 32768.
                        this.confirmingReset = true;
                        return;
                    } else {
                        return;
                    }
                }
            case 10:
                if ((this.keysPressed & 65536) != 0) {
                    setState((byte) 6);
                    return;
                }
                return;
            case 11:
                if ((this.keysPressed & 65536) != 0) {
                    setState((byte) 6);
                    return;
                }
                return;
            case 12:
                // Accepting the exit prompt saves settings and stops all sounds before asking the
                // MIDlet to exit.
                if ((this.keysPressed & 32768) != 0) {
                    saveSettings();
                    SoundPlayer.stopAll();
                    MainCanvas.midlet.exitMidlet(true);
                    return;
                } else if ((this.keysPressed & 65536) != 0) {
                    setState((byte) 6);
                    return;
                } else {
                    return;
                }
            case 13:
                // Back from difficulty returns to the mode list, state 7, not to the main menu.
                if ((this.keysPressed & 65536) != 0) {
                    setState((byte) 7);
                    return;
                } else if ((this.keysPressed & 1028) != 0) {
                    if (this.counter == 0) {
                        if (this.phase > 0) {
                            this.phase = (byte) (this.phase - 1);
                            return;
                        }
                        this.phase = (byte) (this.labels.length - 1);
                        return;
                    }
                    return;
                } else if ((this.keysPressed & 2304) != 0) {
                    if (this.counter == 0) {
                        if (this.phase < this.labels.length - 1) {
                            this.phase = (byte) (this.phase + 1);
                            return;
                        }
                        this.phase = (byte) 0;
                        return;
                    }
                    return;
                } else if ((this.keysPressed & 16416) != 0 || (this.keysPressed & 32768) != 0) {
                    // The chosen row becomes difficulty; mode 0 then picks a match length in state
                    // 15 and mode 1 picks a challenge in state 14.
                    this.difficulty = (byte) this.phase;
                    if (this.playMode == (byte) 0) {
                        setState((byte) 15);
                        return;
                    } else if (this.playMode == (byte) 1) {
                        setState((byte) 14);
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            case 14:
                // The challenge chosen here indexes challengeSettings, and the canvas switches
                // with the arguments 1 and 20.
                if ((this.keysPressed & 65536) != 0) {
                    setState((byte) 7);
                    return;
                } else if ((this.keysPressed & 1028) != 0) {
                    if (this.counter == 0) {
                        if (this.phase > 0) {
                            this.phase = (byte) (this.phase - 1);
                            return;
                        }
                        this.phase = (byte) (this.labels.length - 1);
                        return;
                    }
                    return;
                } else if ((this.keysPressed & 2304) != 0) {
                    if (this.counter == 0) {
                        if (this.phase < this.labels.length - 1) {
                            this.phase = (byte) (this.phase + 1);
                            return;
                        }
                        this.phase = (byte) 0;
                        return;
                    }
                    return;
                } else if ((this.keysPressed & 16416) != 0 || (this.keysPressed & 32768) != 0) {
                    // challengeIndex records the selected challenge before control moves to the
                    // canvas.
                    this.challengeIndex = (byte) this.phase;
                    this.canvas.setState((byte) 1, (byte) 20);
                    return;
                } else {
                    return;
                }
            case 15:
                if ((this.keysPressed & 65536) != 0) {
                    setState((byte) 7);
                    return;
                } else if ((this.keysPressed & 1028) != 0) {
                    if (this.counter == 0) {
                        if (this.phase > 0) {
                            this.phase = (byte) (this.phase - 1);
                            return;
                        }
                        this.phase = (byte) (this.labels.length - 1);
                        return;
                    }
                    return;
                } else if ((this.keysPressed & 2304) != 0) {
                    if (this.counter == 0) {
                        if (this.phase < this.labels.length - 1) {
                            this.phase = (byte) (this.phase + 1);
                            return;
                        }
                        this.phase = (byte) 0;
                        return;
                    }
                    return;
                } else if ((this.keysPressed & 16416) == 0 && (this.keysPressed & 32768) == 0) {
                    return;
                } else {
                    // challengeIndex is also set here from the overs row, then matchOvers is
                    // picked from it: rows 0, 1 and 2 give 5, 10 and 20 overs, and any other row
                    // leaves matchOvers as it was.
                    this.challengeIndex = (byte) this.phase;
                    if (this.phase == 0) {
                        this.matchOvers = 5;
                    } else if (this.phase == 1) {
                        this.matchOvers = 10;
                    } else if (this.phase == 2) {
                        this.matchOvers = 20;
                    }
                    // Mode 0 starts the match on the canvas; mode 1 is routed on to the challenge
                    // list.
                    if (this.playMode == (byte) 0) {
                        this.canvas.setState((byte) 1, (byte) 20);
                        return;
                    } else if (this.playMode == (byte) 1) {
                        setState((byte) 14);
                        return;
                    } else {
                        return;
                    }
                }
            case 16:
                // The resume/new screen uses counter as its confirmation flag, so navigation is
                // blocked while the warning text is shown.
                if ((this.keysPressed & 1028) != 0) {
                    if (this.counter == 0) {
                        if (this.phase > 0) {
                            this.phase = (byte) (this.phase - 1);
                            return;
                        }
                        this.phase = (byte) (this.labels.length - 1);
                        return;
                    }
                    return;
                } else if ((this.keysPressed & 2304) != 0) {
                    if (this.counter == 0) {
                        if (this.phase < this.labels.length - 1) {
                            this.phase = (byte) (this.phase + 1);
                            return;
                        }
                        this.phase = (byte) 0;
                        return;
                    }
                    return;
                } else if ((this.keysPressed & 16416) != 0) {
                    if (this.phase == 0) {
                        this.canvas.setState((byte) 1, (byte) 26);
                        return;
                    } else if (this.phase == 1 && this.counter == 0) {
                        this.counter = 1;
                        this.textLines = BitmapFont.wrapText(this.textFont, this.texts[0][15],
                                this.width - 30);
                        return;
                    } else {
                        return;
                    }
                } else if ((this.keysPressed & 32768) != 0) {
                    // With mask 32768, row 0 resumes; on row 1 a first press opens the warning and
                    // a second press drops the saved tournament, saves settings and goes to
                    // difficulty selection.
                    if (this.phase == 0) {
                        this.canvas.setState((byte) 1, (byte) 26);
                        return;
                    } else if (this.phase != 1) {
                        return;
                    } else {
                        if (this.counter == 0) {
                            this.counter = 1;
                            this.textLines = BitmapFont.wrapText(this.textFont, this.texts[0][15],
                                    this.width - 30);
                            return;
                        } else if (this.counter == 1) {
                            this.tournamentInProgress = (byte) 0;
                            GameState.saveSettings();
                            setState((byte) 13);
                            return;
                        } else {
                            return;
                        }
                    }
                } else if ((this.keysPressed & 65536) == 0) {
                    return;
                } else {
                    if (this.counter == 0) {
                        setState((byte) 7);
                        return;
                    } else if (this.counter == 1) {
                        this.counter = 0;
                        return;
                    } else {
                        return;
                    }
                }
            case Byte.MAX_VALUE:
                return;
            default:
                return;
        }
    }

    /**
     * Redraws the whole screen each call for the current state, after clearing it.
     */
    public final void paint(Graphics g) {
        // frameTick counts painted frames; the loading and splash screens blink text by skipping
        // one frame in four.
        this.frameTick++;
        g.setFont(GameUtils.defaultFont);
        // The clip is reset to the full screen first because state 14 narrows it while drawing its
        // info box.
        g.setClip(0, 0, this.width, this.height);
        g.setColor(-1);
        g.fillRect(0, 0, this.width, this.height);
        g.setFont(GameUtils.defaultFont);
        g.setColor(-1);
        switch (MainScreen.currentState) {
            case -100:
                drawStatusLabels(g, null, this.texts[0][5]);
                return;
            case 0:
                // The title is drawn on every ad frame; until adLoaded is set only a wait message
                // follows.
                g.drawString("Advertisement", this.width >> 1, 15, 17);
                if (!this.adLoaded) {
                    g.drawString("please wait ...", this.width >> 1, this.height >> 1, 17);
                    return;
                }
                if (this.adImage != null) {
                    g.drawImage(this.adImage, this.width >> 1, this.height >> 1, 3);
                }
                // The caption is anchored by its bottom centre 40 pixels above the screen bottom,
                // so it sits under the centred image.
                if (!(this.adText == null || this.adText.equals(""))) {
                    g.drawString(this.adText, this.width >> 1, this.height - 40, 33);
                }
                // The banner is shown again on each paint while the ad screen is up.
                if (this.adBanner != null) {
                    this.adBanner.show();
                }
                drawStatusLabels(g, this.texts[0][4], null);
                return;
            case 1:
                // Fills the screen with one colour, then drawBackground and the centred header
                // text are drawn over it.
                g.setColor(3684408);
                g.fillRect(0, 0, this.width, this.height);
                drawBackground(g, false, false);
                this.headerFont.drawText(g, this.texts[0][6], this.width >> 1, this.height >> 1, 3);
                drawStatusLabels(g, this.texts[0][2], this.texts[0][3]);
                return;
            case 2:
                // Nothing is drawn until the logo load has finished, so logo cannot be null here
                // unless its load failed.
                if (!this.started) {
                    return;
                }
                g.setColor(-1);
                g.fillRect(0, 0, this.width, this.height);
                this.logo.drawFrame(g, 0, this.width >> 1, this.height >> 1, 3);
                return;
            case 3:
                g.setColor(3684408);
                g.fillRect(0, 0, this.width, this.height);
                g.setColor(12824387);
                // Draws a centred box half the width and an eighth of the height; for 176 by 208
                // it is 88 by 26 at (44, 91).
                g.fillRect((this.width >> 1) - (this.width >> 2), (this.height >> 1) - (this.height >> 4),
                        this.width >> 1, this.height >> 3);
                // The loading text appears on three frames in every four, which makes it blink.
                if (this.frameTick % 4 != 0) {
                    this.headerFont.drawText(g, this.texts[0][8], this.width >> 1, this.height >> 1, 3);
                    return;
                }
                return;
            case 4:
                // The splash image is drawn at the top-left, with frame splashFrame of splashBg
                // anchored bottom-left 12 pixels above the bottom edge.
                g.drawImage(this.backgroundImage, 0, 0, 20);
                // splashBg is loaded by the state 3 loader and only set to null in the state 5
                // loader, so it is still present while the splash is shown.
                this.splashBg.drawFrame(g, this.splashFrame, 0, this.height - 12, 36);
                if (this.frameTick % 4 != 0) {
                    this.textFont.drawText(g, "Press Any Key", this.width >> 1, this.height - 8, 33);
                    return;
                }
                return;
            case 5:
                g.setColor(3684408);
                g.fillRect(0, 0, this.width, this.height);
                g.setColor(12824387);
                g.fillRect((this.width >> 1) - (this.width >> 2), (this.height >> 1) - (this.height >> 4),
                        this.width >> 1, this.height >> 3);
                if (this.frameTick % 4 != 0) {
                    this.headerFont.drawText(g, this.texts[0][8], this.width >> 1, this.height >> 1, 3);
                    return;
                }
                return;
            case 6:
                drawBackground(g, false, true);
                drawMenuItems(g, this.labels, this.width >> 1, 50, 17);
                drawStatusLabels(g, "select", null);
                return;
            case 7:
                drawBackground(g, false, true);
                drawMenuItems(g, this.labels, this.width >> 1, 50, 17);
                // When counter is 1 a text box is drawn over the mode list, sized from the number
                // of wrapped lines.
                if (this.counter == 1) {
                    g.setColor(-1);
                    // The box top is height - 20 - lines*lineHeight - 15 and its height
                    // lines*lineHeight + 10; with 3 lines of 12 pixels on a 208 screen it spans
                    // 137 to 183.
                    g.fillRect(10, (this.height - 20) - (this.textLines.size() * this.lineHeight) - 15,
                            this.width - 20, (this.textLines.size() * this.lineHeight) + 10);
                    g.setColor(-16777216);
                    g.drawRect(10, (this.height - 20) - (this.textLines.size() * this.lineHeight) - 15,
                            this.width - 20, (this.textLines.size() * this.lineHeight) + 10);
                    g.setColor(-16777216);
                    GameUtils.drawTextBlock(g, this.textLines, 10, this.lineHeight, this.width >> 1,
                            (this.height - 30) - (this.textLines.size() * this.lineHeight), 17, 0, GameUtils.defaultFont);
                    drawStatusLabels(g, null, this.texts[0][0]);
                    return;
                }
                drawStatusLabels(g, "select", this.texts[0][5]);
                return;
            case 8:
                // Skips drawing while setState(8) is rebuilding the page text.
                if (!this.started) {
                    return;
                }
                drawBackground(g, false, true);
                paintStage(g);
                // The page title is drawn over the backdrop at y 14, after paintStage has drawn
                // the stage.
                drawBackdrop(g, 0, 14);
                this.textFont.drawText(g, this.texts[1][1], this.width >> 1, 14, 17);
                drawStatusLabels(g, null, this.texts[0][5]);
                return;
            case 9:
                if (this.confirmingReset) {
                    drawBackground(g, false, true);
                    g.setColor(12824387);
                    g.fillRect(this.width >> 4, (this.height >> 1) - 20, this.width - (this.width >> 3), 40);
                    this.headerFont.drawText(g, "Are you sure you want", this.width >> 1,
                            (this.height >> 1) - 10, 3);
                    this.headerFont.drawText(g, "to reset high score?", this.width >> 1,
                            (this.height >> 1) + 10, 3);
                    drawStatusLabels(g, this.texts[0][2], this.texts[0][3]);
                    return;
                }
                // y is the top of the highlighted row: 69, 89 or 109 for phase 0, 1 or 2.
                int y;
                drawBackground(g, true, true);
                this.textFont.drawText(g, this.texts[1][2], this.width >> 1, 15, 17);
                g.setColor(-16777216);
                int i = 0;
                if (this.phase == 0) {
                    y = 69;
                } else if (this.phase == 1) {
                    y = 89;
                } else {
                    y = 109;
                }
                // All three rows get the plain button frame first; frame 1 is then drawn over the
                // selected row only.
                this.backdropSprite.drawFrame(g, 0, this.width >> 1, 69, 17);
                this.backdropSprite.drawFrame(g, 0, this.width >> 1, 89, 17);
                this.backdropSprite.drawFrame(g, 0, this.width >> 1, 109, 17);
                this.backdropSprite.drawFrame(g, 1, this.width >> 1, y, 17);
                // The selected row draws its label, colon and value in headerFont and the others
                // in textFont; labels are right-anchored 10 pixels left of centre and values
                // left-anchored 10 pixels right of it.
                if (this.phase == 0) {
                    this.headerFont.drawText(g, this.texts[0][11], (this.width >> 1) - 10, 70, 24);
                    this.headerFont.drawText(g, ":", this.width >> 1, 70, 20);
                    this.headerFont.drawText(g, new StringBuffer().append("").append(SoundPlayer.getVolume()).toString(),
                            (this.width >> 1) + 10, 70, 20);
                } else {
                    this.textFont.drawText(g, this.texts[0][11], (this.width >> 1) - 10, 70, 24);
                    this.textFont.drawText(g, ":", this.width >> 1, 70, 20);
                    this.textFont.drawText(g, new StringBuffer().append("").append(SoundPlayer.getVolume()).toString(),
                            (this.width >> 1) + 10, 70, 20);
                }
                if (this.phase == 1) {
                    this.headerFont.drawText(g, this.texts[0][12], (this.width >> 1) - 10, 90, 24);
                    this.headerFont.drawText(g, ":", this.width >> 1, 90, 20);
                    // The vibration value is text row 17 plus the 0 or 1 flag, so rows 17 and 18
                    // of texts[0] must hold the off and on words.
                    this.headerFont.drawText(g, this.texts[0][17 + this.vibration], (this.width >> 1) + 10, 90, 20);
                } else {
                    this.textFont.drawText(g, this.texts[0][12], (this.width >> 1) - 10, 90, 24);
                    this.textFont.drawText(g, ":", this.width >> 1, 90, 20);
                    this.textFont.drawText(g, this.texts[0][17 + this.vibration], (this.width >> 1) + 10, 90, 20);
                }
                if (this.phase == 2) {
                    this.headerFont.drawText(g, "Reset High Score", this.width >> 1, 110, 17);
                } else {
                    this.textFont.drawText(g, "Reset High Score", this.width >> 1, 110, 17);
                }
                drawStatusLabels(g, "change", this.texts[0][5]);
                return;
            case 10:
                drawBackground(g, true, true);
                this.textFont.drawText(g, this.texts[1][3], this.width >> 1, 15, 17);
                // The score table starts at y 80, from the split made on entering the state.
                drawTopScores(g, 80);
                drawStatusLabels(g, null, this.texts[0][5]);
                return;
            case 11:
                drawBackground(g, true, true);
                this.textFont.drawText(g, this.texts[1][4], this.width >> 1, 15, 17);
                // The version lines start at y 35 below the title, using the textLines wrapped in
                // setState.
                BitmapFont.drawLines(g, this.textFont, this.textLines, 20, 10, this.width >> 1, 35, 17, 0);
                drawStatusLabels(g, null, this.texts[0][5]);
                return;
            case 12:
                drawBackground(g, false, true);
                g.setColor(12824387);
                // The exit prompt box is three quarters of the screen wide and an eighth high,
                // centred on the screen.
                g.fillRect(this.width >> 3, (this.height >> 1) - (this.height >> 4),
                        this.width - (this.width >> 2), this.height >> 3);
                this.headerFont.drawText(g, this.texts[0][7], this.width >> 1, this.height >> 1, 3);
                drawStatusLabels(g, this.texts[0][2], this.texts[0][3]);
                return;
            case 13:
                drawBackground(g, false, true);
                drawMenuItems(g, this.labels, this.width >> 1, 50, 17);
                drawStatusLabels(g, "select", this.texts[0][5]);
                return;
            case 14:
                drawBackground(g, false, true);
                drawMenuItems(g, this.labels, this.width >> 1, 50, 17);
                g.setColor(24717);
                // The clip is set one pixel wider and taller than the box on each side so its
                // outline is not cut off, and it is reset to the full screen after the text.
                g.setClip(24, 109, (this.width - 50) + 2, 72);
                g.fillRect(25, 110, this.width - 50, 70);
                g.setColor(-16777216);
                g.drawRect(25, 110, this.width - 50, 70);
                // The target is column 0 minus column 2 of the highlighted challenge, so the
                // listed values change as the highlight moves.
                this.textFont.drawText(g, new StringBuffer().append("TARGET : ").append(this.challengeSettings[this.phase][0] - this.challengeSettings[this.phase][2]).toString(), this.width >> 1, 120, 17);
                if (this.phase == 0) {
                    // Challenge 0 shows a constant 2 balls left rather than a value from
                    // challengeSettings.
                    this.textFont.drawText(g, "BALLS LEFT : ".concat(String.valueOf(2)), this.width >> 1, 140, 17);
                } else {
                    // Overs left is column 1 minus column 4: 20 - 17 = 3 for challenge 1 and 10 -
                    // 9 = 1 for challenge 2.
                    this.textFont.drawText(g, "OVERS LEFT  : ".concat(String.valueOf(this.challengeSettings[this.phase][1] - this.challengeSettings[this.phase][4])), this.width >> 1, 140, 17);
                }
                // Wickets left is 10 minus column 3, so challenge 0's random(8,9) leaves 1 or 2.
                this.textFont.drawText(g, "WICKETS LEFT : ".concat(String.valueOf(10 - this.challengeSettings[this.phase][3])), this.width >> 1, 160, 17);
                g.setClip(0, 0, this.width, this.height);
                drawStatusLabels(g, "select", this.texts[0][5]);
                return;
            case 15:
                drawBackground(g, false, true);
                drawMenuItems(g, this.labels, this.width >> 1, 50, 17);
                drawStatusLabels(g, "select", this.texts[0][5]);
                return;
            case 16:
                drawBackground(g, false, true);
                drawMenuItems(g, this.labels, this.width >> 1, 50, 17);
                // With counter 1 the warning box is drawn, using the same size formula as the
                // state 7 popup but starting its text at height - 25.
                if (this.counter == 0) {
                    drawStatusLabels(g, "select", this.texts[0][5]);
                    return;
                } else if (this.counter == 1) {
                    g.setColor(24717);
                    g.fillRect(10, (this.height - 20) - (this.textLines.size() * this.lineHeight) - 15,
                            this.width - 20, (this.textLines.size() * this.lineHeight) + 10);
                    g.setColor(-16777216);
                    g.drawRect(10, (this.height - 20) - (this.textLines.size() * this.lineHeight) - 15,
                            this.width - 20, (this.textLines.size() * this.lineHeight) + 10);
                    BitmapFont.drawLines(g, this.textFont, this.textLines, 10, this.lineHeight,
                            this.width >> 1, (this.height - 25) - (this.textLines.size() * this.lineHeight), 17, 0);
                    drawStatusLabels(g, this.texts[0][2], this.texts[0][3]);
                    return;
                } else {
                    return;
                }
            case Byte.MAX_VALUE:
                // The Byte.MAX_VALUE state is drawn entirely by DemoScreen.
                DemoScreen.render(g);
                return;
            default:
                return;
        }
    }

    /**
     * Draws a vertical list, one row every 20 pixels starting at dy, highlighting the row equal to
     * phase; with dy 50 the rows are at 50, 70 and 90.
     */
    private void drawMenuItems(Graphics g, String[] s, int x, int dy, int anchor) {
        for (int i = 0; i < s.length; i++) {
            // Frame 1 of backdropSprite marks the selected row and frame 0 the others; the button
            // is always centred on the screen while the text uses x + 1.
            if (i == this.phase) {
                // The button is drawn one pixel above the text so the label sits inside it.
                this.backdropSprite.drawFrame(g, 1, this.width >> 1, ((dy + (i * 20)) - 1) + 0, 17);
                this.textFont.drawText(g, s[i], x + 1, (dy + (i * 20)) + 0, 17);
            } else {
                this.backdropSprite.drawFrame(g, 0, this.width >> 1, ((dy + (i * 20)) - 1) + 0, 17);
                this.textFont.drawText(g, s[i], x + 1, (dy + (i * 20)) + 0, 17);
            }
        }
    }

    /**
     * Scans the parsed ad content by type; if it holds several items of one type, the last one
     * wins.
     */
    private void applyContent(Vector v) {
        for (int i = 0; i < v.size(); i++) {
            Object temp = v.elementAt(i);
            // Elements of any other type are ignored.
            if (temp instanceof Image) {
                this.adImage = (Image) temp;
            } else if (temp instanceof String) {
                this.adText = (String) temp;
            } else if (temp instanceof AdBanner) {
                this.adBanner = (AdBanner) temp;
            }
        }
        // adLoaded is set even when the content held nothing usable, so the ad screen can still be
        // left.
        this.adLoaded = true;
    }

    /**
     * started must be false before the thread starts, or run's loop would end without loading
     * anything.
     */
    private void startLoader() {
        this.started = false;
        // The screen object itself is the Runnable, so run reads currentState to decide what to
        // load.
        new Thread(this).start();
    }

    // Loads the resources for the current splash/menu state in the background.
    public final void run() {
        // The loop body runs once in practice, since started is set to true at its end; load
        // errors are caught so started is still set and update can advance.
        while (!this.started) {
            switch (MainScreen.currentState) {
                case 3:
                    try {
                        // State 3 loads the splash image and its bottom sheet, then loadSettings
                        // runs even if the images failed.
                        this.backgroundImage = GameUtils.loadImage("/menu/splash.png");
                        this.splashBg = new FrameSheet("menu/splashBg.sqa");
                    } catch (Exception e) {
                        System.out.println(new StringBuffer().append("Exception while creating images in Menu Screen Splash Load").append(e.toString()).toString());
                    }
                    loadSettings();
                    break;
                case 5:
                    try {
                        // State 5 releases splashBg and reloads the splash image only if the first
                        // pass failed to load it.
                        this.splashBg = null;
                        if (this.backgroundImage == null) {
                            this.backgroundImage = GameUtils.loadImage("/menu/splash.png");
                        }
                        this.markerSprite = new FrameSheet("menu/arrows.sqa");
                        this.fieldSprite = new FrameSheet("elements/teamLogos.sqa");
                        this.backdropSprite = new FrameSheet("menu/buttons.sqa");
                        this.ballSprite = new FrameSheet("menu/instructions.sqa");
                        ImageLoader batsmanLoader = new ImageLoader();
                        batsmanLoader.setBase("/batting/stance");
                        // The batsman stance image is coloured with entry 12 of
                        // MatchScreen.teamColors for both palette arguments.
                        batsmanLoader.applyPalette(MatchScreen.teamColors[12], MatchScreen.teamColors[12], false);
                        this.batsmanImage = batsmanLoader.getImage(0);
                        // tileSize is one more than height / 64, so a 208 pixel screen gives 4;
                        // grassTile is a full-width strip that many pixels high.
                        this.tileSize = (this.height >> 6) + 1;
                        // Each pixel gets the same ARGB value, and createRGBImage is told to keep
                        // the alpha channel.
                        int[] grassData = new int[(this.width * this.tileSize)];
                        for (int i = 0; i < grassData.length; i++) {
                            grassData[i] = -1300727688;
                        }
                        this.grassTile = Image.createRGBImage(grassData, this.width, this.tileSize, true);
                        int[] fillData = new int[(this.width * 100)];
                        for (int i2 = 0; i2 < fillData.length; i2++) {
                            fillData[i2] = -1433889715;
                        }
                        Image.createRGBImage(fillData, this.width, 100, true);
                        break;
                    } catch (Exception exception) {
                        break;
                    }
            }
            // Marks the load done; update sees this on its next tick and moves to the next state.
            this.started = true;
        }
    }

    /**
     * Hook run when a match begins; it only stops the menu music.
     */
    public static void onGameStarted() {
        stopMusic();
    }

    /**
     * Stops track 0, the looping menu music started in states 4 and 6.
     */
    public static void stopMusic() {
        SoundPlayer.stop(0);
    }

    /**
     * Restarts the menu music only on the splash or main menu, the two states whose setup plays
     * track 0.
     */
    public static void startMusic() {
        if (MainScreen.currentState == (byte) 4 || MainScreen.currentState == (byte) 6) {
            SoundPlayer.play(0, -1);
        }
    }
}
