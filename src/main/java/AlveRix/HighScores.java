/*
 * Drives the front end and per-frame rendering of a racing game on a MIDP canvas. paint runs once
 * per frame, switches on the shared static gameState, draws that screen and reacts to the key
 * fields held in the engine (lastKey, keyMask, keyHandled), usually moving on through setState.
 * The menus, name entry, help, credits and race frame share no state of their own; they read and
 * write engine fields directly. Two record stores persist data: "lang" holds the language and
 * sound flag, and "ptable" holds the player table, packed as bytes and little-endian ints through
 * the shared buffer. During the splash screen loadGfx is called one step per frame to load images,
 * and the other helpers build trig tables and draw text from filled bars.
 */
package AlveRix;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class HighScores {

    /**
     * Scratch area for the player table. syncPlayerTable packs bytes 0 to 154 into it and saves
     * all 500 bytes. On a read the field is replaced by the array the record store returns, which
     * packInts and unpackInts then work on.
     */
    public byte[] buffer = new byte[500];
    /**
     * Handle for the "ptable" store. hasSavedTable and syncPlayerTable each open it, use it and
     * close it within one call.
     */
    public RecordStore recordStore = null;
    /**
     * Handle for the "lang" store, opened and closed inside each loadLang call.
     */
    public RecordStore langStore = null;

    //credits text
    public static String[] creditLines = {"MotoGP 2", "",
            "", "Acme",
            "", "Producer:",
            "Alex Carter", "",
            "Creative", "Producer:",
            "Sam Turner", "",
            "Assistant", "Producer:",
            "Jordan Hale", "",
            "QA Lead:", "Chris Lane",
            "", "Special Thanks",
            "to:", "Robin Marsh",
            "", "Thanks to Dorna",
            "", "Support:",
            "Support@", "acmemobile.example",
            "", "www.acmemobile.example",
            "", "Visit:",
            "www.games-portal.example", "",
            "", "\u00A9 2004 Acme Corp.",
            "Acme, Acme Mobile", "and their respective",
            "logos are trademarks", "and/or registered",
            "trademarks of Acme", "Corp.",
            "All rights reserved.", "", "", "", "", "", "", "NORTHWIND", "", "Designed and", "Developed.", "", "Programming:", "Pat Morgan", "", "", "CTO:", "Lee Foster", "", "CEO:", "Dana Reed", "", "www.northwind.example", "", "info@", "northwind.example", "", "Many thanks to:", "Acme", "", ""};
    /**
     * Eight entries, matching the & 0x7 wrap applied to riderIndex.
     */
    public static String[] riderNames = {"Shinya Nakano", "Loris Capirossi", "Kenny Roberts", "Jeremy McWilliams", "Olivier Jacque", "Sete Gibernau", "Jurg. vd Goorbergh", "Andrew Pitt"};
    int recordCounter = 0;

    /**
     * Renders one frame of the current screen and handles its input in the same pass. Most
     * branches act only while keyHandled is 0, and many set it to 1 so later checks skip the same
     * key. keyMask bit 2 steps a value up and bit 1 steps it down, while bits 4 and 8 move up and
     * down a list or a scroll.
     */
    public final void paint(Graphics g, MotoGP2Canvas engine) {

        // Indexed by languageIndex, so the soft-key labels follow the
        // highlighted language.
        final String[] menuSelect = {"Select", "S\u00e9lect.", "Sel.", "Ausw.", "Selec."};
        final String[] menuExit = {"Exit", "Quitter", "Esci", "Beenden", "Salir"};


        // Each case is one screen. Several cases share code and tell themselves apart by testing
        // gameState again inside the case.
        switch (MotoGP2Canvas.gameState) {
            case 0: //splash screen, loads the graphics
                g.setColor(0xffffff);
                g.fillRect(0, 0, MotoGP2Canvas.screenWidth, engine.screenHeight);
                // The title is drawn in three pieces at fixed x positions 31, 65 and 86,
                // alternating dark red and black.
                g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                g.setColor(0xff0000);
                // The bar grows 8 px per loaded step. After the tenth step it is 80 px wide and
                // fills the 81-px frame drawn next.
                g.fillRect(24, 57, engine.splashStep * 8, 12);
                g.setColor(0);
                g.drawRect(23, 56, 81, 13);
                MotoGP2Canvas.drawText(g, "Moto", 31, 20, 0xC00000);
                MotoGP2Canvas.drawText(g, "GP", 31 + 34, 20, 0);
                MotoGP2Canvas.drawText(g, "2", 31 + 55, 20, 0xC00000);
                g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
                engine.drawCenteredText(g, "(c) Acme Mobile 2004", 80, 0);
                g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                MotoGP2Canvas.drawText(g, engine.version, 2, engine.screenHeight - 10, 0);
                // One loadGfx step runs per frame, so the splash keeps drawing while images load.
                // Steps 0, 8 and 9 match no case in loadGfx and load nothing, but they still
                // advance the bar.
                if (engine.splashStep < 10) {
                    loadGfx(engine, engine.splashStep);
                    engine.splashStep++;
                } else {
                    MotoGP2Canvas.gameState = 1; //switch to next state
                    // The title screen stays until this deadline, 5000 units ahead on the gameTime
                    // clock, unless a key is pressed first.
                    engine.splashDeadline = engine.gameTime + 5000;
                    engine.playSound(0x02, 0); //play sound
                }
                // Soft-right quits even while loading is still under way. The Exit label drawn
                // next marks that key.
                if (engine.lastKey == MotoGP2Canvas.KEY_SOFT_RIGHT) {
                    AlveRix_2.running = false;
                }
                // Right-aligns the label by assuming 6 px per character. "Exit" has 4 characters,
                // so it starts at screenWidth - 24.
                MotoGP2Canvas.drawText(g, menuExit[engine.languageIndex], MotoGP2Canvas.screenWidth - menuExit[engine.languageIndex].length() * 6, engine.screenHeight - 14, 0xff0000);
                break;
            case 1: //title image
                g.setColor(0xffffff);
                g.fillRect(0, 0, MotoGP2Canvas.screenWidth, engine.screenHeight);
                g.drawImage(engine.titleImage, 15, 40, 0);
                // && binds before ||, so this reads as (an unhandled key press) or (the deadline
                // has passed). Either one opens the main menu.
                if (engine.keyHandled == 0 && engine.lastKey != 0 || engine.splashDeadline < engine.gameTime) {
                    engine.setState(5);
                }
                break;
            case 2: //help screen
                // Per-language help layout, indexed by languageIndex. offsets place the heading block
                // below the plain lines, minScroll is the lowest scrollOffset allowed, and limits is the
                // line count. For language 0 the scroll is 28 steps of 14 px, which is 392 px.
                int[] offsets = {290, 330, 400, 380, 380};
                int[] minScroll = { -28, -31, -36, -36, -36};
                int[] limits = {22, 24, 28, 28, 28};
                // The help text is one tall strip moved by scrollOffset * 14. Lines scrolled past
                // the edges simply fall outside the screen.
                engine.drawMenuScreen(g, engine.texts[MotoGP2Canvas.TXT_HELP_TITLE], 1, 0, 0);
                int headingOffset = offsets[engine.languageIndex];
                for (int i = 0; i < 7; i++) {
                    engine.drawCenteredText(g, engine.texts[MotoGP2Canvas.TXT_HELP_HEADINGS + i], 50 + headingOffset + engine.scrollOffset * 14 + i * 30, 0xe0e0e0);
                    engine.drawCenteredText(g, engine.texts[MotoGP2Canvas.TXT_HELP_TEXTS + i], 64 + headingOffset + engine.scrollOffset * 14 + i * 30, 0xfffff0);
                }
                // The plain help lines come first, 14 px apart from y 50. limits sets how many
                // TXT_HELP_LINES entries each language has.
                for (int i = 0; i < limits[engine.languageIndex]; i++) {
                    engine.drawCenteredText(g, engine.texts[MotoGP2Canvas.TXT_HELP_LINES + i], 50 + engine.scrollOffset * 14 + i * 14, 0xfffff0);
                }
                // The key is marked as used before it is acted on, so later keyHandled checks skip
                // it until keyHandled is cleared again.
                if (engine.keyHandled == 0) {
                    engine.keyHandled = 1;
                    if (engine.lastKey == MotoGP2Canvas.KEY_SOFT_RIGHT) {
                        engine.setState(5);
                    }
                    int scrollLimit = minScroll[engine.languageIndex];
                    // Bit 4 scrolls toward the start, capped at 0. Bit 8 scrolls toward the end,
                    // capped at minScroll. scrollOffset therefore stays within minScroll..0.
                    if ((MotoGP2Canvas.keyMask & 4) == 4 && engine.scrollOffset < 0) {
                        engine.scrollOffset++;
                    }
                    if ((MotoGP2Canvas.keyMask & 8) == 8 && engine.scrollOffset > scrollLimit) {
                        engine.scrollOffset--;
                    }
                }
                // The indicator flags differ at the two ends: (1,0) at the top, (0,1) at the
                // bottom and (1,1) in between.
                if (engine.scrollOffset == 0) {
                    engine.drawSteerIndicator(g, 1, 0);
                } else if (engine.scrollOffset == minScroll[engine.languageIndex]) {
                    engine.drawSteerIndicator(g, 0, 1);
                } else {
                    engine.drawSteerIndicator(g, 1, 1);
                }
                break;
            case 3: //race
                // Vertical shift for the background strip, taken from the horizon and the hill
                // height of road row 80. Example: horizonY 60 and rowHill[80] 0 give 90 / 3 - 29 =
                // 1.
                final int screenYCoord = (engine.horizonY + 30 + engine.rowHill[80]) / 3 - 29;
                // Width of one copy of the background image. The strip is drawn twice, pw apart,
                // so a scrolled copy always has a neighbour to fill the gap.
                final int pw = MotoGP2Canvas.screenWidth * 1;
                // While paused, or during the countdown with the player's speed still 0, only the
                // overlay is drawn. The race is not advanced and no physics runs in those frames.
                if (engine.paused == 1 || (engine.countdown > 0 && engine.speed[0] == 0)) {
                    engine.raceRenderer.drawOverlay(engine, g);
                    break;
                }
                {
                    //render background image
                    int gradientIndex = 12;
                    int skyTop = 0;
                    if (engine.weather == 0) {
                        engine.bgOffsets[1] = engine.bgOffsets[0];
                        if (engine.bgOffsets[1] < -194) {
                            engine.bgOffsets[1] = engine.bgOffsets[1] + 352;
                        }
                        engine.bgOffsets[1] = 110 - engine.bgOffsets[1] + 20;
                        skyTop = engine.bgOffsets[1];
                        if (skyTop < 88) {
                            skyTop = 88 - skyTop + 88;
                        }
                        skyTop = skyTop - 88;
                    }
                    skyTop = 8;
                    // The raised sky top (-10) is used when off road, in sessions 0 and 1 of
                    // gameMode 1, during the countdown, or before two HUD frames have passed.
                    if (engine.offRoad > 0 || (engine.gameMode == 1 && engine.session <= 1) || engine.countdown > 0 || engine.hudFrames < 2) {
                        skyTop = -10;
                    }
                    // Fills 10-px bands upward from the horizon, taking one palette step per band.
                    // A negative skyTop stretches the bands past the top edge. (skyTop >> 2) * 0x10101
                    // shifts all three channels equally: skyTop=8 darkens each by 2, and skyTop=-10 lightens
                    // each by 3.
                    for (int x = engine.horizonY - 10; x >= skyTop; x -= 10) {
                        g.setColor(engine.skyGradient[0][gradientIndex] - (skyTop >> 2) * 0x10101);
                        g.fillRect(0, x, MotoGP2Canvas.screenWidth, 10);
                        gradientIndex--;
                    }
                }
                // cameraX shifts the strip sideways. One wrap by pw keeps the first copy from
                // starting more than one width left of the screen.
                int bgXOffset = engine.bgOffsets[0] + 80 + engine.cameraX;
                if (bgXOffset < -pw) {
                    bgXOffset += pw;
                }
                // Both copies are placed so their bottom edge is 14 px below horizonY -
                // screenYCoord.
                g.drawImage(engine.bgImages[0], bgXOffset, engine.horizonY - screenYCoord - engine.bgImages[0].getHeight() + 14, 0);
                g.drawImage(engine.bgImages[0], bgXOffset + pw, engine.horizonY - screenYCoord - engine.bgImages[0].getHeight() + 14, 0);
                // The strip scrolls only on curves, when curveRow is at least 90, and only while
                // the player is moving. The sign of curveAmount sets the direction.
                if (engine.curveRow >= 90 && engine.speed[0] > 0) { //scroll the bg
                    // Scroll step in pixels. Example: curveAmount 10 and speed 400 give
                    // 10*400/2000 = 2.
                    int scrollStep = engine.curveAmount * engine.speed[0] / 2000;
                    engine.bgOffsets[0] += scrollStep;
                    // These two wraps keep bgOffsets[0] within -pw..0, as long as a single step is
                    // smaller than pw.
                    if (engine.bgOffsets[0] < -pw) {
                        engine.bgOffsets[0] += pw;
                    }
                    if (engine.bgOffsets[0] > 0) {
                        engine.bgOffsets[0] -= pw;
                    }
                }
                // raceMode sets how much runs each frame. Below 2 the race and road advance and
                // the racers update, at 2 only the racers update, and at 3 or more the frame is
                // only drawn.
                if (engine.raceMode < 2) {
                    engine.raceRenderer.advanceRace(engine);
                    engine.raceRenderer.updateRoad(engine);
                }
                if (engine.raceMode < 3) {
                    engine.updateRacers(g);
                }

                //flash the screen white on certain frames
                if (engine.weather == 2) {
                    // With weather 2 the top 132 rows flash white on frames 10 and 12 of every
                    // 128, giving two flashes per cycle.
                    if ((MotoGP2Canvas.totalFrames & 0x7f) == 10 || (MotoGP2Canvas.totalFrames & 0x7f) == 12) {
                        g.setColor(0xFFFFFF);
                        g.fillRect(0, 0, MotoGP2Canvas.screenWidth, 132);
                    }
                }
                // Draw order matters: road, then objects over it, then the overlay on top. Physics
                // updates after drawing, so this frame shows the state from before the update, and
                // rain is drawn last over everything.
                engine.raceRenderer.drawRoad(engine,g);
                engine.raceRenderer.drawObjects(engine,g, 0,engine.hudOffset);
                engine.raceRenderer.drawOverlay(engine,g);
                engine.updatePhysics();

                if (engine.weather > 0) {
                    engine.drawRain(g);
                }
                break;
            case 5: //main menu
                g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
                // Confirm keys here also include KEY_NUM5. An open dialog is checked first, the
                // save prompt and then the quit prompt. Only after that is the highlighted main
                // menu entry in gameMode used.
                if (engine.keyHandled == 0 && (engine.lastKey == Canvas.KEY_NUM5 || engine.lastKey == MotoGP2Canvas.KEY_SELECT || engine.lastKey == MotoGP2Canvas.KEY_SOFT_LEFT)) {
                    if (engine.messageState > 0) {
                        // Choice 1 ignores the saved table and opens state 9 with qualified and
                        // the level reset. Any other choice reads the stored table (mode 0) and
                        // opens state 16.
                        if (engine.messageChoice == 0x01) {
                            engine.setState(9);
                            engine.qualified = 0;
                            engine.resetLevel();
                        } else {
                            syncPlayerTable(engine, 0);
                            engine.setState(16);
                        }
                    } else if (engine.confirmState == 1) {
                        // In the quit prompt, choice 1 closes the prompt and any other choice
                        // clears the running flag.
                        if (engine.messageChoice == 1) {
                            engine.confirmState = 0;
                        } else {
                            AlveRix_2.running = false;
                        }
                        engine.keyHandled = 1;
                    } else if (engine.gameMode == 0) {
                        engine.setState(6);//CAREER
                    } else if (engine.gameMode == 2) {
                        engine.setState(21);
                    } //options
                    else if (engine.gameMode == 3) {
                        engine.scrollOffset = 0;
                        engine.setState(2);
                    } //help and info
                    else if (hasSavedTable(engine)) {
                        engine.messageState = 1;
                        engine.keyHandled = 1;
                    } else {
                        engine.setState(9);
                        engine.qualified = 0;
                        engine.resetLevel();
                    }
                }
                engine.drawMenuScreen(g, null, 0, 0, 1);
                if (engine.messageState > 0) {
                    // For language 4 the message is split into two lines: characters 0 to 9, then
                    // everything after index 10. The character at index 10 is dropped.
                    if (engine.languageIndex == 4) {
                        engine.drawCenteredText(g, engine.texts[MotoGP2Canvas.TXT_SAVE_FOUND].substring(0, 10), 34, 0xFFFFF0);
                        engine.drawCenteredText(g, engine.texts[MotoGP2Canvas.TXT_SAVE_FOUND].substring(11, engine.texts[MotoGP2Canvas.TXT_SAVE_FOUND].length()), 44, 0xFFFFF0);
                    } else {
                        engine.drawCenteredText(g, engine.texts[MotoGP2Canvas.TXT_SAVE_FOUND], 44, 0xFFFFF0);
                    }
                    engine.messageChoice = engine.drawMenu(g, engine.messageChoice, MotoGP2Canvas.TXT_YES_NO, 2, 2, 54, 70, 16);
                } else if (engine.confirmState > 0) {
                    engine.drawCenteredText(g, engine.texts[MotoGP2Canvas.TXT_QUIT_LINE1], 34, 0xFFFFF0);
                    engine.drawCenteredText(g, engine.texts[MotoGP2Canvas.TXT_QUIT_LINE2], 46, 0xFFFFF0);
                    engine.messageChoice = engine.drawMenu(g, engine.messageChoice, MotoGP2Canvas.TXT_YES_NO, 2, 2, 54, 70, 16);
                } else {
                    MotoGP2Canvas.drawText(g, engine.texts[MotoGP2Canvas.TXT_MAIN_SOFTKEY], MotoGP2Canvas.screenWidth - engine.texts[MotoGP2Canvas.TXT_MAIN_SOFTKEY].length() * 7, engine.screenHeight - 14, 0xFFFFF0);
                    // The menu returns the new highlighted entry, which is kept in gameMode. The
                    // confirm branch above reads it on a later frame.
                    engine.gameMode = engine.drawMenu(g, engine.gameMode, MotoGP2Canvas.TXT_MAIN_MENU, 4, 4, 16, 38, 16);
                }
                // Soft-right opens the quit prompt. The check runs after the menu is drawn, so the
                // prompt appears from the next frame.
                if (engine.lastKey == MotoGP2Canvas.KEY_SOFT_RIGHT && engine.keyHandled == 0) {
                    engine.confirmState = 1;
                }
                break;
            case 6:
            case 18:
            case 19:

                // bikeStats gets half of each rider stat, so a rider stat of 80 gives 40. States
                // 6, 18 and 19 share this code, but only state 6 draws the menu frame.
                for (int i = 0; i < 4; i++) {
                    engine.bikeStats[i] = Table.riderStats[engine.riderIndex][i] >> 1;
                }

                if (MotoGP2Canvas.gameState == 6) {
                    engine.drawMenuScreen(g, engine.texts[MotoGP2Canvas.TXT_MAIN_MENU + 0], 1, 0, 1);
                }
                engine.actionChoice = engine.drawMenu(g, engine.actionChoice, MotoGP2Canvas.TXT_CAREER_MENU, 4, 4, 4, 26, 12);
                if (engine.lastKey == MotoGP2Canvas.KEY_SOFT_RIGHT && engine.keyHandled == 0) {
                    engine.setState(5);
                }

                // The rider and team text is drawn only once rowSlide[3] is 0. Layouts for
                // languages other than 0 move it 6 px down.
                if (engine.rowSlide[3] == 0) {
                    int yShift = 0;
                    if (engine.languageIndex > 0) {
                        yShift = 6;
                    }
                    g.setColor(0);
                    // The team name is indexed by currentTrack, so it follows the track chosen in
                    // state 7.
                    MotoGP2Canvas.drawText(g, engine.texts[MotoGP2Canvas.TXT_TEAM_NAMES + engine.currentTrack], 6, 96 + yShift, 0xffff00);
                    MotoGP2Canvas.drawText(g, riderNames[engine.riderIndex], 6, 84 + yShift, 0xff0000);
                }
                // Choice 0 starts a race with playerPos and bestPos at 8 and the current track's
                // points cleared. Choices 1, 2 and 3 open states 7, 8 and 14.
                if (engine.keyHandled == 0 && (engine.lastKey == Canvas.KEY_NUM5 || engine.lastKey == MotoGP2Canvas.KEY_SELECT || engine.lastKey == MotoGP2Canvas.KEY_SOFT_LEFT)) {
                    switch (engine.actionChoice) {
                        case 0x00:
                            engine.playerPos = 0x08;
                            engine.bestPos = 0x08;
                            engine.playerPoints[engine.currentTrack] = 0;
                            engine.startRace(g);
                            break;
                        case 0x01:
                            engine.setState(7);
                            break;
                        case 0x02:
                            engine.setState(8);
                            break;
                        case 0x03:
                            engine.setState(14);
                            break;
                    }
                }
                break;
            case 7:
            case 16:
                g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
                // State 7 lists tracks and state 16 shows standings. Both share the prompt, key
                // and weather handling below.
                if (MotoGP2Canvas.gameState == 7) {
                    engine.drawMenuScreen(g, engine.texts[MotoGP2Canvas.TXT_CAREER_MENU + 1], 1, 0, 1);
                    // The chosen entry is kept in currentTrack, which the info box and the track
                    // check below read.
                    engine.currentTrack = engine.drawMenu(g, engine.currentTrack, MotoGP2Canvas.TXT_TEAM_NAMES, 4, 9, 2, 32, 14);
                    MotoGP2Canvas.drawText(g, engine.texts[MotoGP2Canvas.TXT_QUICK_MENU], MotoGP2Canvas.screenWidth - 34, 188, 0xffffff);
                } else if (engine.confirmState == 0) {
                    engine.drawMenuScreen(g, engine.texts[MotoGP2Canvas.TXT_SCORES_TITLE], 1, 0, 1);
                    MotoGP2Canvas.drawText(g, engine.texts[MotoGP2Canvas.TXT_SCORES_SOFTKEY], MotoGP2Canvas.screenWidth - engine.texts[MotoGP2Canvas.TXT_SCORES_SOFTKEY].length() * 4, 188, 0xffffff);
                    engine.currentTrack = engine.drawMenu(g, engine.currentTrack, MotoGP2Canvas.TXT_TEAM_NAMES, 0, 9, 2, 24, 14);
                }
                if (engine.confirmState > 0) {
                    engine.drawMenuScreen(g, engine.texts[MotoGP2Canvas.TXT_SCORES_TITLE], 0, 0, 1);
                    engine.drawCenteredText(g, engine.texts[MotoGP2Canvas.TXT_SCORES_PROMPT], 44, 0xFFFFF0);
                    engine.messageChoice = engine.drawMenu(g, engine.messageChoice, MotoGP2Canvas.TXT_YES_NO, 2, 2, 54, 70, 16);
                } else if (engine.rowSlide[8] == 0) {
                    if (MotoGP2Canvas.gameState == 7) {
                        g.setColor(0);
                        g.fillRect(62, 62, 70, 44);
                        MotoGP2Canvas.drawText(g, engine.texts[MotoGP2Canvas.TXT_TEAM_NAMES + engine.currentTrack], 64, 64, 0xffffff);
                        MotoGP2Canvas.drawText(g, engine.texts[MotoGP2Canvas.TXT_BIKE_NAMES + engine.currentTrack], 64, 80, 0xc0c0c0);
                        // The weather line changes live as the left and right keys below step
                        // weather.
                        MotoGP2Canvas.drawText(g, engine.texts[MotoGP2Canvas.TXT_WEATHER + engine.weather], 64, 96, 0xc0c0c0);
                        if (engine.playerFlag[engine.currentTrack] == 0x01) {
                            MotoGP2Canvas.drawText(g, engine.texts[MotoGP2Canvas.TXT_PLAYER_MARK], 70, 34, 0xffff00);
                        }
                    } else {
                        engine.drawLevelInfo(g);
                    }
                }
                // Confirming here applies only when gameMode is 1. In the save prompt,
                // choice 0 writes the table before returning to the main menu.
                if ((engine.lastKey == MotoGP2Canvas.KEY_SELECT || engine.lastKey == MotoGP2Canvas.KEY_SOFT_LEFT) && engine.keyHandled == 0 && engine.gameMode == 1) {
                    if (engine.confirmState > 0) {
                        if (engine.messageChoice == 0) {
                            syncPlayerTable(engine, 1);
                        }
                        engine.setState(5);
                        engine.qualified = 0;
                        engine.resetLevel();
                    } else if (engine.selectedTrack == engine.currentTrack + 1) {
                        // Only the entry whose 1-based number is in selectedTrack can move on. For
                        // example, with selectedTrack 3, currentTrack must be 2.
                        engine.setState(17);
                    }
                }
                // This parses as KEY_SOFT_RIGHT || (KEY_SOFT_LEFT && state 7): on the standings only
                // KEY_SOFT_RIGHT backs out, and there it opens the save prompt instead of leaving.
                if ((engine.lastKey == MotoGP2Canvas.KEY_SOFT_RIGHT || engine.lastKey == MotoGP2Canvas.KEY_SOFT_LEFT && MotoGP2Canvas.gameState == 7) && engine.keyHandled == 0) {
                    if (MotoGP2Canvas.gameState == 16) {
                        engine.confirmState = 1;
                    } else if (engine.gameMode < 2) {
                        engine.setState(6);
                    }
                }
                // Bits 2 and 1 step weather up and down within 0..2 on both screens. A press is
                // marked handled even when the value is already at its limit.
                if (engine.keyHandled == 0) {
                    if ((MotoGP2Canvas.keyMask & 2) == 2) {
                        if (engine.weather < 2) {
                            engine.weather++;
                        }
                        engine.keyHandled = 1;
                    }
                    if ((MotoGP2Canvas.keyMask & 1) == 1) {
                        if (engine.weather > 0) {
                            engine.weather--;
                        }
                        engine.keyHandled = 1;
                    }
                }
                break;
            case 8:
                engine.drawMenuScreen(g, engine.texts[MotoGP2Canvas.TXT_CAREER_MENU + 2], 2, 0, 1);
                MotoGP2Canvas.drawText(g, riderNames[engine.riderIndex], 4, 28, 0xfffff0);
                g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                // Languages 0 and 1 show each stat as a bar, half its value in pixels, inside a
                // 50-px frame. Other languages show the number itself.
                for (int i = 0; i < 4; i++) {
                    if (engine.languageIndex > 1) {
                        MotoGP2Canvas.drawText(g, engine.texts[MotoGP2Canvas.TXT_STAT_LABELS + i], 1, 65 + i * 11, 0xc0c0c0);
                        MotoGP2Canvas.drawText(g, Integer.toString(Table.riderStats[engine.riderIndex][i]), 114, 65 + 11 * i, 0xfffff0);
                    } else {
                        MotoGP2Canvas.drawText(g, engine.texts[MotoGP2Canvas.TXT_STAT_LABELS + i], 4, 65 + i * 11, 0xc0c0c0);
                        g.setColor(0x404040);
                        g.fillRect(70, 66 + i * 11, 50, 8);
                        g.setColor(0xf0f000);
                        g.fillRect(71, 67 + i * 11, Table.riderStats[engine.riderIndex][i] >> 1, 6);
                    }
                }
                for (int i = 0; i < 2; i++) {
                    MotoGP2Canvas.drawText(g, engine.texts[MotoGP2Canvas.TXT_TRACK_INFO + engine.chunkOrder[engine.riderIndex] * 3 + i], 4, 38 + i * 12, 0xfffff0);
                }
                if ((engine.lastKey == MotoGP2Canvas.KEY_SOFT_RIGHT || engine.lastKey == MotoGP2Canvas.KEY_SOFT_LEFT) && engine.keyHandled == 0 && engine.gameMode < 2) {
                    engine.setState(6);
                }
                engine.drawLeftRightArrows(g);
                if (engine.keyHandled == 0) {
                    if ((MotoGP2Canvas.keyMask & 2) == 2) {
                        engine.riderIndex++;
                        engine.keyHandled = 1;
                    }
                    if ((MotoGP2Canvas.keyMask & 1) == 1) {
                        engine.riderIndex--;
                        engine.keyHandled = 1;
                    }
                }
                // & 0x7 wraps riderIndex into 0..7 either way; -1 becomes 7.
                engine.riderIndex &= 0x7;
                break;
            case 9:
                engine.drawMenuScreen(g, engine.texts[MotoGP2Canvas.TXT_QUICK_TITLE], 1, 0, 1);
                engine.entryMenuChoice = engine.drawMenu(g, engine.entryMenuChoice, MotoGP2Canvas.TXT_QUICK_MENU, 5, 5, 4, 28, 15);
                g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                if (engine.lastKey == MotoGP2Canvas.KEY_SOFT_RIGHT && engine.keyHandled == 0) {
                    engine.setState(5);
                }
                // Every confirmed entry first resets cursorPos to 41, so the name entry screens
                // open on the second button. The five entries open states 14, 10, 11, 12 and 13 in
                // order.
                if (engine.keyHandled == 0 && (engine.lastKey == MotoGP2Canvas.KEY_SELECT || engine.lastKey == MotoGP2Canvas.KEY_SOFT_LEFT)) {
                    engine.cursorPos = 41;//reset the name entry cursor
                    if (engine.entryMenuChoice == 0) {
                        engine.setState(14);
                    } else if (engine.entryMenuChoice == 1) {
                        engine.setState(10);
                    } else if (engine.entryMenuChoice == 2) {
                        engine.setState(11);
                    } else if (engine.entryMenuChoice == 3) {
                        engine.setState(12);
                    } else {
                        engine.setState(13);
                    }
                }
                // Keeps riderIndex in 0..7 on every frame this screen is shown, the same wrap as
                // on the rider screen.
                engine.riderIndex = engine.riderIndex & 0x7;
                break;
            case 10:
            case 11:
                //read and do the text entry
                g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
                Font entryFont = g.getFont();
                int namePos;
                // States 10 and 11 edit two different names of up to 12 characters with the same
                // code. namePos copies the matching cursor field and is written back at the end.
                if (MotoGP2Canvas.gameState == 10) {
                    namePos = engine.nameCursorA;
                    engine.drawMenuScreen(g, engine.texts[MotoGP2Canvas.TXT_NAME_TITLE_1], 2, 0, 1);
                    MotoGP2Canvas.drawText(g, String.valueOf(engine.nameFirst), 20, 100, 0xff0000);
                } else {
                    namePos = engine.nameCursorB;
                    engine.drawMenuScreen(g, engine.texts[MotoGP2Canvas.TXT_NAME_TITLE_2], 2, 0, 1);
                    MotoGP2Canvas.drawText(g, String.valueOf(engine.nameSecond), 20, 100, 0xff0000);
                }
                // The grid and buttons are drawn only while menuDone and menuStep are both 0.
                // menuDone returns to 0 on any key press at the end of paint.
                if (engine.menuDone == 0) {
                    if (engine.menuStep == 0) {
                        // Draws a grid of 10 columns, 12 px apart, with three full rows and a
                        // fourth row of five cells plus two wider boxes at columns 5 and 8. Cursor
                        // positions 0..35 are grid cells, and 40 and 41 are the two buttons on the
                        // line below.
                        for (int i = 0; i < 10; i++) {
                            g.setColor(0);
                            g.fillRect(4 + i * 12, 28, 11, 14);
                            g.fillRect(4 + i * 12, 42, 11, 14);
                            g.fillRect(4 + i * 12, 56, 11, 14);
                            if (i < 5) {
                                g.fillRect(4 + i * 12, 70, 11, 14);
                            }
                            if (i == 5) {
                                g.fillRect(4 + i * 12, 70, 38, 14);
                            }
                            if (i == 8) {
                                g.fillRect(4 + i * 12, 70, 24, 14);
                            }
                            MotoGP2Canvas.drawText(g, Table.entryChars[i], 7 + i * 12, 30, 0xfffff0);
                            MotoGP2Canvas.drawText(g, Table.entryChars[i + 10], 7 + i * 12, 44, 0xfffff0);
                            MotoGP2Canvas.drawText(g, Table.entryChars[i + 20], 7 + i * 12, 58, 0xfffff0);
                            MotoGP2Canvas.drawText(g, Table.entryChars[i + 30], 7 + i * 12, 72, 0xfffff0);
                            engine.menuStep = 1;
                        }
                        // Each language has two button labels, at entryButtons[languageIndex * 2]
                        // and [languageIndex * 2 + 1]. The second label starts 6 px after the
                        // width of the first.
                        MotoGP2Canvas.drawText(g, Table.entryButtons[0 + (engine.languageIndex << 1)], 7, 86, 0xfffff0);
                        MotoGP2Canvas.drawText(g, Table.entryButtons[1 + (engine.languageIndex << 1)], 7 + entryFont.stringWidth(Table.entryButtons[0 + (engine.languageIndex << 1)]) + 6, 86, 0xfffff0);
                    }
                    if (engine.titleSlide == 0) {
                        engine.menuDone = 1;
                    }
                }
                // The cursor frame is black while a key is down and red otherwise.
                if (engine.lastKey != 0) {
                    g.setColor(0);
                } else {
                    g.setColor(0xff0000);
                }
                if (engine.cursorPos == 40) {
                    g.drawRect(5, 84, entryFont.stringWidth(Table.entryButtons[0 + (engine.languageIndex << 1)]) + 2, 14);
                } else if (engine.cursorPos == 41) {
                    g.drawRect(5 + entryFont.stringWidth(Table.entryButtons[0 + (engine.languageIndex << 1)]) + 6, 84, entryFont.stringWidth(Table.entryButtons[1 + (engine.languageIndex << 1)]) + 2, 14);
                } else {
                    // Finds the grid cell from cursorPos: column cursorPos % 10, row cursorPos /
                    // 10. Example: 23 gives x 4 + 3 * 12 = 40 and y 28 + 2 * 14 = 56.
                    g.drawRect(4 + (engine.cursorPos - (engine.cursorPos / 10) * 10) * 12, 28 + (engine.cursorPos / 10) * 14, 11, 14);
                }
                if (engine.keyHandled == 0) {
                    // Soft-left applies the highlighted position: button 40 adds a space, button
                    // 41 removes the last character, and any grid cell writes its character.
                    // namePos stays within 0..12, and at 12 no more characters are written.
                    if (engine.lastKey == MotoGP2Canvas.KEY_SOFT_LEFT) {
                        engine.keyHandled = 1;
                        char[] chosenChars = new char[1];
                        if (engine.cursorPos == 40) {
                            if (namePos < 12) {
                                if (MotoGP2Canvas.gameState == 10) {
                                    engine.nameFirst[namePos] = ' ';
                                } else {
                                    engine.nameSecond[namePos] = ' ';
                                }
                                namePos++;
                            }
                        } else if (engine.cursorPos == 41) {
                            // Removing steps back first and then blanks. With namePos 0, it blanks
                            // position 0 and stays there.
                            if (namePos > 0) {
                                namePos--;
                            }
                            if (MotoGP2Canvas.gameState == 10) {
                                engine.nameFirst[namePos] = ' ';
                            } else {
                                engine.nameSecond[namePos] = ' ';
                            }
                        } else {
                            chosenChars = Table.entryChars[engine.cursorPos].toCharArray();
                            if (namePos < 12) {
                                if (MotoGP2Canvas.gameState == 10) {
                                    engine.nameFirst[namePos] = chosenChars[0];
                                } else {
                                    engine.nameSecond[namePos] = chosenChars[0];
                                }
                            }
                            if (namePos < 12) {
                                namePos++;
                            }
                        }
                    }
                    // Right moves along the grid. Moving on from 35 reaches 36 and is sent
                    // straight to button 40, so positions 36..39 are never selected.
                    if ((MotoGP2Canvas.keyMask & 2) == 2) {
                        if (engine.cursorPos < 41) {
                            engine.cursorPos++;
                        }
                        if (engine.cursorPos == 36) {
                            engine.cursorPos = 40;
                        }
                        engine.keyHandled = 1;
                    }
                    // Left moves back. From button 40 the cursor lands on 39 and is moved to 35,
                    // the last reachable cell.
                    if ((MotoGP2Canvas.keyMask & 1) == 1) {
                        if (engine.cursorPos > 0) {
                            engine.cursorPos--;
                        }
                        if (engine.cursorPos == 39) {
                            engine.cursorPos = 35;
                        }
                        engine.keyHandled = 1;
                    }
                    // Down adds a row. Example: 27 becomes 37 and, being past 35, is moved to 40.
                    // From either button, down lands on 40.
                    if ((MotoGP2Canvas.keyMask & 8) == 8) {
                        if (engine.cursorPos < 40) {
                            engine.cursorPos = engine.cursorPos + 10;
                        }
                        if (engine.cursorPos > 35) {
                            engine.cursorPos = 40;
                        }
                        engine.keyHandled = 1;
                    }
                    // Up subtracts a row from any position of 10 or above, so button 40 goes to 30
                    // and button 41 goes to 31.
                    if ((MotoGP2Canvas.keyMask & 4) == 4) {
                        if (engine.cursorPos >= 10) {
                            engine.cursorPos += -10;
                        }
                        engine.keyHandled = 1;
                    }
                }
                // The underscore blinks: it shows while the low 9 bits of gameTime are under 256,
                // half of each 512-unit cycle. It is placed after the width of the first namePos
                // characters.
                if ((engine.gameTime & 0x1ff) < 256) {
                    Font nameFont = g.getFont();
                    if (MotoGP2Canvas.gameState == 10) {
                        MotoGP2Canvas.drawText(g, "_", 20 + nameFont.stringWidth(String.valueOf(engine.nameFirst).substring(0, namePos)), 100, 0xffff00);
                    } else {
                        MotoGP2Canvas.drawText(g, "_", 20 + nameFont.stringWidth(String.valueOf(engine.nameSecond).substring(0, namePos)), 100, 0xffff00);
                    }
                }
                // namePos is a local copy, so the edited position must be stored back to the
                // matching field.
                if (MotoGP2Canvas.gameState == 10) {
                    engine.nameCursorA = namePos;
                } else {
                    engine.nameCursorB = namePos;
                }
                if (engine.lastKey == MotoGP2Canvas.KEY_SOFT_RIGHT && engine.keyHandled == 0) {
                    engine.setState(9);
                }
                break;
            case 12:
                engine.drawMenuScreen(g, engine.texts[MotoGP2Canvas.TXT_TRACK_TITLE], 2, 0, 1);
                if (engine.titleSlide == 0) {
                    g.setColor(0xffff00);
                    g.drawRect(4, 38, 120, 44);
                    g.drawRect(5, 39, 118, 42);
                    for (int i = 1; i < 3; i++) {
                        engine.drawCenteredText(g, engine.texts[MotoGP2Canvas.TXT_TRACK_INFO + engine.trackIndex * 3 + i], 26 + i * 20, 0xfffff0);
                    }
                }
                if ((engine.lastKey == MotoGP2Canvas.KEY_SOFT_RIGHT || engine.lastKey == MotoGP2Canvas.KEY_SOFT_LEFT) && engine.keyHandled == 0) {
                    engine.setState(9);
                }
                engine.drawLeftRightArrows(g);
                if (engine.keyHandled == 0) {
                    // trackIndex wraps over six values, 0..5. Right from 5 gives 0, and left from
                    // 0 gives 5.
                    if ((MotoGP2Canvas.keyMask & 2) == 2) {
                        if (engine.trackIndex < 5) {
                            engine.trackIndex++;
                        } else {
                            engine.trackIndex = 0;
                        }
                        engine.keyHandled = 1;
                    }
                    if ((MotoGP2Canvas.keyMask & 1) == 1) {
                        if (engine.trackIndex > 0) {
                            engine.trackIndex--;
                        } else {
                            engine.trackIndex = 5;
                        }
                        engine.keyHandled = 1;
                    }
                }
                break;
            case 13:
                engine.drawMenuScreen(g, engine.texts[MotoGP2Canvas.TXT_BIKE_TITLE], 2, 0, 1);
                engine.drawCenteredText(g, engine.texts[MotoGP2Canvas.TXT_BIKE_NAMES + engine.bikeNumber], 56, 0xffff00);
                if (engine.titleSlide == 0) {
                    g.setColor(0xffff00);
                    g.drawRect(20, 38, 88, 44);
                    g.drawRect(21, 39, 86, 42);
                }
                if ((engine.lastKey == MotoGP2Canvas.KEY_SOFT_RIGHT || engine.lastKey == MotoGP2Canvas.KEY_SOFT_LEFT) && engine.keyHandled == 0) {
                    engine.setState(9);
                }
                engine.drawLeftRightArrows(g);
                if (engine.keyHandled == 0) {
                    if ((MotoGP2Canvas.keyMask & 2) == 2) {
                        engine.bikeNumber++;
                        engine.keyHandled = 1;
                    }
                    if ((MotoGP2Canvas.keyMask & 1) == 1) {
                        engine.bikeNumber--;
                        engine.keyHandled = 1;
                    }
                }
                // bikeNumber wraps into 0..7 with & 0x7, so -1 becomes 7 and 8 becomes 0.
                engine.bikeNumber &= 0x7;
                break;
            case 14:
                engine.drawMenuScreen(g, engine.texts[MotoGP2Canvas.TXT_RACE_TITLE], 1, 0, 1);
                engine.level = engine.drawMenu(g, engine.level, MotoGP2Canvas.TXT_RACE_MENU, 4, 4, 30, 36, 16);
                if (engine.lastKey == MotoGP2Canvas.KEY_SELECT || engine.lastKey == MotoGP2Canvas.KEY_SOFT_RIGHT || engine.lastKey == MotoGP2Canvas.KEY_SOFT_LEFT) {
                    if (engine.keyHandled == 0) {
                        // With gameMode 0, any of the three keys returns to state 6. With
                        // gameMode 2, none of them acts.
                        if (engine.gameMode == 0 || engine.gameMode == 2) {
                            if (engine.gameMode == 0) {
                                engine.setState(6);
                            }
                        }
                        else if (engine.lastKey == MotoGP2Canvas.KEY_SELECT || engine.lastKey == MotoGP2Canvas.KEY_SOFT_LEFT) {
                            // Reached when gameMode is neither 0 nor 2. Select or soft-left clears
                            // optionLocked and opens the setup screen, state 15, while soft-right
                            // goes back to state 9.
                            engine.optionLocked = 0;
                            engine.setState(15);
                        }
                        else {
                            engine.setState(9);
                        }
                    }
                }
                break;
            case 15:
                g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
                // optionLocked picks the second argument of drawMenuScreen. While it is nonzero,
                // soft-right below cannot leave this screen.
                if (engine.optionLocked == 0) {
                    engine.drawMenuScreen(g, engine.texts[MotoGP2Canvas.TXT_SETUP_TITLE], 1, 0, 0);
                } else {
                    engine.drawMenuScreen(g, engine.texts[MotoGP2Canvas.TXT_SETUP_TITLE], 0, 0, 0);
                }
                if (engine.menuDone == 0x00) {
                    // Once every point is spent, a hint replaces the arrows.
                    if (engine.pointsLeft == 0) {
                        MotoGP2Canvas.drawText(g, engine.texts[MotoGP2Canvas.TXT_SETUP_HINT], 4, 113, 0xfffff0);
                    } else {
                        engine.drawLeftRightArrows(g);
                    }
                    MotoGP2Canvas.drawText(g, engine.texts[MotoGP2Canvas.TXT_SETUP_POINTS], 1, 28, 0xfffff0);
                    MotoGP2Canvas.drawText(g, engine.texts[MotoGP2Canvas.TXT_SETUP_LEFT], 1, 40, 0xfffff0);
                    int xShift = 0;
                    // Language 3 moves the number column 4 px right, and the stat menu below is
                    // drawn 3 px higher.
                    if (engine.languageIndex == 3) {
                        xShift = 4;
                    }
                    g.setColor(0);
                    g.fillRect(110 + xShift, 28, 20, 8);
                    g.fillRect(110 + xShift, 40, 20, 8);
                    MotoGP2Canvas.drawText(g, Integer.toString(engine.statPoints), 110 + xShift, 28, 0xfffff0);
                    MotoGP2Canvas.drawText(g, Integer.toString(engine.pointsLeft), 110 + xShift, 40, 0xfffff0);
                }
                if (engine.languageIndex == 3) {
                    engine.statIndex = engine.drawMenu(g, engine.statIndex, MotoGP2Canvas.TXT_SETUP_STATS, 4, 4, -2, 56, 12);
                } else {
                    engine.statIndex = engine.drawMenu(g, engine.statIndex, MotoGP2Canvas.TXT_SETUP_STATS, 4, 4, 1, 56, 12);
                }

                g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                if (engine.rowSlide[3] == 0) {
                    for (int i = 0; i < 4; i++) {
                        if (engine.languageIndex > 1) {
                            MotoGP2Canvas.drawText(g, Integer.toString(engine.statValues[i]), 114, 60 + 12 * i, 0xffff00);
                        } else {
                            g.setColor(0xffff00);
                            // The bar is statValues[i] px of yellow followed by black up to 50 px.
                            // A value of 20 gives 20 px of yellow and 30 px of black.
                            g.fillRect(76, 60 + 12 * i, engine.statValues[i], 10);
                            g.setColor(0);
                            g.fillRect(76 + engine.statValues[i], 60 + 12 * i, 50 - engine.statValues[i], 10);
                            g.setColor(0xff0000);
                            g.drawRect(75, 59 + 12 * i, 50, 10);
                        }
                    }
                }
                if ((engine.lastKey == MotoGP2Canvas.KEY_SOFT_RIGHT) && engine.keyHandled == 0 && engine.optionLocked == 0) {
                    engine.setState(14);
                }
                // The race can start only once every point is spent. The weather comes from
                // weatherTable, indexed by the low two bits of totalFrames.
                if ((engine.lastKey == MotoGP2Canvas.KEY_SOFT_LEFT) && engine.keyHandled == 0 && engine.pointsLeft == 0) {
                    engine.playerPos = 8;
                    engine.weather = engine.weatherTable[MotoGP2Canvas.totalFrames & 0x3];
                    engine.setState(16);
                }
                // Bit 2 moves one point from pointsLeft into the highlighted stat, and bit 1 moves
                // one back, so the stats plus pointsLeft keep the same total. keyHandled is not
                // set here, so a held key keeps moving points on every frame.
                if (engine.keyHandled == 0) {
                    if ((MotoGP2Canvas.keyMask & 2) == 2 && engine.pointsLeft > 0) {
                        engine.statValues[engine.statIndex]++;
                        engine.pointsLeft = engine.pointsLeft - 1;
                    }
                    if ((MotoGP2Canvas.keyMask & 1) == 1 && engine.statValues[engine.statIndex] > 0) {
                        engine.statValues[engine.statIndex] = engine.statValues[engine.statIndex] - 1;
                        engine.pointsLeft = engine.pointsLeft + 1;
                    }
                }
                // bikeStats copies the setup values on every frame, so it holds whatever is shown
                // when the race starts.
                for (int i = 0; i < 4; i++) {
                    engine.bikeStats[i] = engine.statValues[i];
                }
                break;
            case 17:
                engine.drawMenuScreen(g, engine.texts[MotoGP2Canvas.TXT_LAPS_TITLE], 1, 0, 1);
                engine.session = engine.drawMenu(g, engine.session, MotoGP2Canvas.TXT_LAPS_MENU, 3, 3, 1, 64, 14);
                // After qualifying, session entry 1 is skipped and moved to 2.
                if (engine.session == 1 && engine.qualified == 1) {
                    engine.session = 2;
                }
                if (engine.rowSlide[2] == 0) {
                    engine.drawLevelInfo(g);
                }
                // Without a qualified result the player starts from position 8, otherwise from
                // bestPos. Choosing session 1 also clears qualified and nextTick before the race
                // starts.
                if ((engine.lastKey == MotoGP2Canvas.KEY_SELECT || engine.lastKey == MotoGP2Canvas.KEY_SOFT_LEFT) && engine.keyHandled == 0) {
                    if (engine.qualified == 0) {
                        engine.bestPos = 8;
                    }
                    engine.playerPos = engine.bestPos;
                    if (engine.session == 1) {
                        engine.qualified = 0;
                        engine.nextTick = 0;
                    }
                    engine.startRace(g);
                }
                if (engine.lastKey == MotoGP2Canvas.KEY_SOFT_RIGHT && engine.keyHandled == 0) {
                    engine.setState(16);
                }
                break;
            case 21: //options
                engine.drawMenuScreen(g, engine.texts[MotoGP2Canvas.TXT_OPTIONS_TITLE], 1, 0, 1);
                engine.optionsChoice = engine.drawMenu(g, engine.optionsChoice, MotoGP2Canvas.TXT_OPTIONS_MENU, 3, 3, 16, 42, 16);
                if (engine.keyHandled == 0 && (engine.lastKey == MotoGP2Canvas.KEY_SELECT || engine.lastKey == MotoGP2Canvas.KEY_SOFT_LEFT)) {
                    // Entry 0 opens the laps screen, entry 1 toggles sound and saves it at once
                    // through loadLang mode 1, and entry 2 starts the credits.
                    if (engine.optionsChoice == 0) {
                        engine.setState(23);
                    } else if (engine.optionsChoice == 1) {
                        engine.soundEnabled = 1 - engine.soundEnabled;
                        loadLang(engine, 1);
                        if (engine.soundEnabled == 0) {
                            engine.stopSound(0x02);
                        } else {
                            engine.playSound(0x02, 0);
                        }
                        engine.keyHandled = 1;
                    } else {
                        // The credits start at scroll 100 and run down to the -432 stop in
                        // drawCredits.
                        engine.creditsScroll = 100;
                        engine.setState(22);
                    }
                }
                if (engine.lastKey == MotoGP2Canvas.KEY_SOFT_RIGHT && engine.keyHandled == 0) {
                    engine.setState(5);
                }
                break;
            case 22: //credits
                drawCredits(engine, g);
                break;
            case 23:
                engine.drawMenuScreen(g, engine.texts[MotoGP2Canvas.TXT_OPTIONS_MENU + 0], 1, 0, 1);
                engine.lapsChoice = engine.drawMenu(g, engine.lapsChoice, MotoGP2Canvas.TXT_LEVEL_MENU, 4, 4, 16, 32, 16);
                // totalLaps is stored 1-based and saved at byte 142 of the player table.
                engine.totalLaps = engine.lapsChoice + 1;
                // Either soft key returns to options. The chosen lap count is already applied
                // above on every frame.
                if ((engine.lastKey == MotoGP2Canvas.KEY_SOFT_RIGHT || engine.lastKey == MotoGP2Canvas.KEY_SOFT_LEFT) && engine.keyHandled == 0) {
                    engine.setState(21);
                }
                break;
            case 24: //language selection
                final String[] menuLang = {"English", "Français", "Italiano", "Deutsch", "Español"};
                final String[] langF = {"en_lang_utf.txt", "fr_lang_utf.txt", "it_lang_utf.txt", "de_lang_utf.txt", "es_lang_utf.txt"};

                g.setColor(0xfffff0);
                g.fillRect(0, 0, MotoGP2Canvas.screenWidth, engine.screenHeight);
                g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));

                // Lists five languages 16 px apart from y 18. The highlighted row gets a blue bar
                // and a short line on each side of its label.
                for (int i = 0; i < 5; i++) {
                    if (engine.languageIndex == i) {
                        g.setColor(0x0000ff);
                        g.fillRect(0, 18 + i * 16, 176, 16);
                        engine.drawCenteredText(g, menuLang[i], 20 + i * 16, 0xfffff0);
                        g.drawLine(20, 25 + i * 16, 28, 25 + i * 16);
                        g.drawLine(108, 25 + i * 16, 100, 25 + i * 16);
                    } else {
                        engine.drawCenteredText(g, menuLang[i], 20 + i * 16, 0);
                    }
                }
                // Down (bit 8) and up (bit 4) move the highlight, clamped to 0..4.
                if (engine.keyHandled == 0) {
                    if ((MotoGP2Canvas.keyMask & 8) == 8) {
                        engine.keyHandled = 1;
                        if (engine.languageIndex < 4) {
                            engine.languageIndex++;
                        }
                    }
                    if ((MotoGP2Canvas.keyMask & 4) == 4) {
                        engine.keyHandled = 1;
                        if (engine.languageIndex > 0) {
                            engine.languageIndex--;
                        }
                    }
                }
                // This screen clears keyHandled itself once no key is down, so the next press
                // moves the highlight again.
                if (engine.lastKey == 0) {
                    engine.keyHandled = 0;
                }
                // Selecting saves the language and sound flag, then sets gameState to 0 directly
                // so the splash and image loading run from the next frame. It also loads the text
                // file for the chosen language.
                if (engine.lastKey == MotoGP2Canvas.KEY_SOFT_LEFT || engine.lastKey == Canvas.KEY_NUM5 || engine.lastKey == MotoGP2Canvas.KEY_SELECT) { //activate the selected language
                    loadLang(engine, 1);
                    MotoGP2Canvas.gameState = 0;
                    engine.loadTexts(langF[engine.languageIndex]);
                } else if (engine.lastKey == MotoGP2Canvas.KEY_SOFT_RIGHT) {
                    AlveRix_2.running = false;
                }
                MotoGP2Canvas.drawText(g, menuSelect[engine.languageIndex], 2, engine.screenHeight - 14,0xff0000);
                MotoGP2Canvas.drawText(g,menuExit[engine.languageIndex], MotoGP2Canvas.screenWidth - menuExit[engine.languageIndex].length() * 6, engine.screenHeight - 14, 0xff0000);
                break;
        }
        // Any key down resets menuDone and menuFrames, so screens that draw parts only while
        // menuDone is 0 draw them again after input.
        if (engine.lastKey != 0) {
            engine.menuDone = 0;
            engine.menuFrames = 0;
        }
    }

    /**
     * Keeps the language choice (languageIndex) in byte 0 and the sound flag in byte 1 of record 1 in
     * "lang". Bytes 2–3 stay 0. Mode 1 always writes; any other mode reads, unless the store is
     * still empty, in which case it writes the current values to create the record. Any exception
     * is swallowed, and the engine keeps its current values.
     */
    public final void loadLang(MotoGP2Canvas engine, int mode) {
        try {
            final byte[] buf = new byte[4];
            // Opening with create set to true means a first run finds an empty store rather than
            // an error.
            langStore = RecordStore.openRecordStore("lang", true);

            if (langStore.getNumRecords() == 0 || mode == 1) {
                // languageIndex goes in without a cast, so it is already a byte. On reading it comes
                // back as a byte and indexes the five-entry language arrays.
                buf[0] = engine.languageIndex;
                buf[1] = (byte) engine.soundEnabled;
                // Record 1 is the first record added to the store, so later writes replace it in
                // place.
                if (langStore.getNumRecords() == 0) {
                    langStore.addRecord(buf, 0, 4);
                } else {
                    langStore.setRecord(1, buf, 0, 4);
                }
            } else {
                byte[] data = langStore.getRecord(1);
                engine.languageIndex = data[0];
                engine.soundEnabled = data[1];
            }
            langStore.closeRecordStore();
        } catch (Exception e) {
        }
    }

    /**
     * Reports whether the player table store holds any record. Opening with create set to true
     * makes an empty store on first use, and any failure counts as no table.
     */
    public final boolean hasSavedTable(MotoGP2Canvas engine) {
        try {
            recordStore = RecordStore.openRecordStore("ptable", true);
            if (recordStore.getNumRecords() == 0) {
                recordStore.closeRecordStore();
                return false;
            }
            recordStore.closeRecordStore();
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Saves the player table as one 500-byte record (mode 1, or when the store is empty), and
     * otherwise loads it. Layout: names at 0..11 and 12..23, trackIndex at 36, bikeNumber at 37,
     * playerPoints (9 ints) at 38, playerTimes (9) at 74 and racerScores (8) at 110, four bytes
     * each, then the single bytes from 142 on.
     */
    public final void syncPlayerTable(MotoGP2Canvas engine, int mode) {
        try {
            // recordCounter is the running offset. This local hides the field of the same name,
            // which stays untouched.
            int recordCounter = 0;
            recordStore = RecordStore.openRecordStore("ptable", true);
            if (recordStore.getNumRecords() == 0 || mode == 1) {
                // Each character is cut to its low byte, so only characters below 256 survive a
                // save and load.
                for (int i = 0; i < 12; i++) {
                    buffer[recordCounter] = (byte) engine.nameFirst[i];
                    buffer[recordCounter + 12] = (byte) engine.nameSecond[i];
                    recordCounter++;
                }
                buffer[recordCounter + 24] = (byte) engine.trackIndex;
                buffer[recordCounter + 25] = (byte) engine.bikeNumber;
                // Each packInts call adds 4 per element to recordCounter, 12 → 48 → 84 → 116,
                // while start 26 shifts every write 26 bytes further on.
                recordCounter = packInts(recordCounter, 26, engine.playerPoints, 9);
                recordCounter = packInts(recordCounter, 26, engine.playerTimes, 9);
                recordCounter = packInts(recordCounter, 26, engine.racerScores, 8);
                // 116+26 puts totalLaps at byte 142; the next five fields follow at 143–147.
                buffer[recordCounter + 26] = (byte) engine.totalLaps;
                buffer[recordCounter + 27] = (byte) engine.selectedTrack;
                buffer[recordCounter + 28] = (byte) engine.selectFrames;
                buffer[recordCounter + 29] = (byte) engine.selectIndex;
                buffer[recordCounter + 30] = (byte) engine.gameMode;
                buffer[recordCounter + 31] = (byte) engine.session;
                // Writes the four stats at 148..151 and leaves recordCounter at 120.
                for (int i = 0; i < 4; i++) {
                    buffer[recordCounter + 32] = (byte) engine.statValues[i];
                    recordCounter++;
                }
                // After the loop recordCounter is 120, so these land at 152, 153 and 154.
                // selectedTrack is written twice, at 143 and at 154, from the same field.
                buffer[recordCounter + 32] = (byte) engine.statPoints;
                buffer[recordCounter + 33] = (byte) engine.pointsLeft;
                buffer[recordCounter + 34] = (byte) engine.selectedTrack;
                // The full 500-byte buffer is stored, including the bytes after 154.
                if (recordStore.getNumRecords() == 0) {
                    recordStore.addRecord(buffer, 0, 500);
                } else {
                    recordStore.setRecord(1, buffer, 0, 500);
                }
            } else {
                // Replaces the buffer with the stored record, so the reads below index the
                // record's own array.
                buffer = recordStore.getRecord(1);
                for (int i = 0; i < 12; i++) {
                    engine.nameFirst[i] = (char) buffer[recordCounter];
                    engine.nameSecond[i] = (char) buffer[recordCounter + 12];
                    recordCounter++;
                }
                // Single bytes come back signed, so only values up to 127 load unchanged.
                engine.trackIndex = buffer[recordCounter + 24];
                engine.bikeNumber = buffer[recordCounter + 25];
                recordCounter = unpackInts(recordCounter, 26, engine.playerPoints, 9);
                recordCounter = unpackInts(recordCounter, 26, engine.playerTimes, 9);
                recordCounter = unpackInts(recordCounter, 26, engine.racerScores, 8);
                engine.totalLaps = buffer[recordCounter + 26];
                engine.selectedTrack = buffer[recordCounter + 27];
                engine.selectFrames = buffer[recordCounter + 28];
                engine.selectIndex = buffer[recordCounter + 29];
                engine.gameMode = buffer[recordCounter + 30];
                engine.session = buffer[recordCounter + 31];
                for (int i = 0; i < 4; i++) {
                    // statValues and bikeStats get the same byte, keeping the setup bars in step
                    // with the loaded stats.
                    engine.statValues[i] = buffer[recordCounter + 32];
                    engine.bikeStats[i] = buffer[recordCounter + 32];
                    recordCounter++;
                }
                engine.statPoints = buffer[recordCounter + 32];
                engine.pointsLeft = buffer[recordCounter + 33];
                engine.selectedTrack = buffer[recordCounter + 34];
                // selectedTrack is stored 1-based, so subtract 1 to get the currentTrack it refers to.
                engine.currentTrack = engine.selectedTrack - 1;
            }
            recordStore.closeRecordStore();

        } catch (Exception e) {
        }
    }

    /**
     * Writes size ints little-endian, four bytes each, starting at buffer[ofs + start], and
     * returns ofs moved past them. Example: 300 is written as 0x2C, 0x01, 0x00, 0x00.
     */
    private int packInts(int ofs, int start, int[] array, int size) {
        int i = 0;
        while (i < size) {
            buffer[ofs + start] = (byte) (array[i] & 0xff);
            buffer[ofs + start + 1] = (byte) ((array[i] >> 8) & 0xff);
            buffer[ofs + start + 2] = (byte) ((array[i] >> 16) & 0xff);
            buffer[ofs + start + 3] = (byte) ((array[i] >> 24) & 0xff);
            ofs += 4;
            i++;
        }
        return ofs;
    }

    /**
     * Rebuilds size ints from four little-endian bytes each at buffer[ofs + start] and returns ofs
     * moved past them, mirroring packInts.
     */
    private int unpackInts(int ofs, int start, int[] array, int size) {
        for (int i = 0; i < size; i++) {
            array[i] = buffer[ofs + start];
            // Adding 256 to a negative low byte gives its unsigned value, the same result as
            // masking with 0xff.
            if (array[i] < 0) {
                array[i] = 256 + array[i];
            }
            array[i] += (buffer[ofs + start + 1] & 0xff) << 8;
            array[i] += (buffer[ofs + start + 2] & 0xff) << 16;
            // The top byte is not masked, so its sign carries into bit 31 and negative values
            // round-trip. Bytes FF FF FF FF give 0x00FFFFFF + 0xFF000000 = -1.
            array[i] += buffer[ofs + start + 3] << 24;
            ofs += 4;
        }
        return ofs;
    }

    /**
     * Draws the credits frame and moves creditsScroll one step down per call until it reaches a
     * stop value. Soft-left jumps between the two sections and soft-right returns to options.
     */
    public final void drawCredits(MotoGP2Canvas engine, Graphics g) {
        engine.drawMenuScreen(g, engine.texts[MotoGP2Canvas.TXT_CREDITS_TITLE], 1, 0, 0);
        // The scroll stops at -432 or at -790. KEY_SOFT_LEFT switches between the two sections:
        // 0 runs down to -432, and -524 runs down to -790.
        if (engine.creditsScroll != -432 && engine.creditsScroll != -790) {
            engine.creditsScroll--;
        }
        MotoGP2Canvas.drawText(g, engine.texts[MotoGP2Canvas.TXT_CREDITS_HINT], 2, 114, 0xfffff0);

        if (engine.keyHandled == 0 && engine.lastKey == MotoGP2Canvas.KEY_SOFT_LEFT) {
            engine.keyHandled = 1;
            engine.creditsToggle = 1 - engine.creditsToggle;
            if (engine.creditsToggle == 0) {
                engine.creditsScroll = 0;
            } else {
                engine.creditsScroll = -524;
            }
        }
        if (engine.keyHandled == 0 && engine.lastKey == MotoGP2Canvas.KEY_SOFT_RIGHT) {
            engine.keyHandled = 1;
            engine.setState(21);
        }
    }

    /**
     * Draws text as filled bars using 8.8 fixed point: every size is scaled up by 256 and shifted
     * down by 8 at each fillRect. With scale=2: thickness and hHeight 300 (1 px), vHeight 1380 (5 px),
     * and an advance of 1680 (6 px plus fractions) per character. At scale=0 the thickness is 200,
     * which shifts down to 0 px.
     */
    public final void drawPixelText(MotoGP2Canvas engine, Graphics g, String text, int scale, int halfWidth, int leftX, int y, int color, int mode) {
        final int strokeUnit = 50;
        final int thickness = (4 + scale) * strokeUnit;
        final int hHeight = (4 + scale) * strokeUnit;
        final int vHeight = (4 + scale) * 230;
        final int space = (4 + scale) * 280;
        g.setColor(color);
        // Mode 1 ignores the text argument and always draws the same fixed word.
        if (mode == 1) {
            text = "Rio";
        }
        // Upper-casing lets lower-case letters use the same segment table.
        String s = text.toUpperCase();
        // Centres the string on leftX+halfWidth: half the total advance is subtracted, then two
        // thicknesses are added. Both sides of << and >> bind after + and *, so (halfWidth + leftX) is
        // shifted as a whole.
        int pX = (halfWidth + leftX << 8) - (s.length() * space >> 1) + thickness + thickness;
        // Example with scale 2, halfWidth 40, leftX 10 and a two-letter text: (50 << 8) - (3360 >>
        // 1) + 600 = 11720. The first letter starts at pixel 45, and the second starts 1680 later,
        // at 52.
        int pY = y << 8;
        //segment bits for the letters A..Z
        final int[] segments = {0xb1, 0x2b1, 0x221, 0x231, 0x2a1, 0xa1, 0x6a1, 0x91, 0xc, 0x210, 0x8001, 0x201, 0x35, 0x10011, 0x231, 0x8a1, 0x331, 0x2089, 0x16A0, 0x24, 0x211, 0x211, 0x215, 0x91, 0x90, 0x602A0};

        // Only '.', and characters that uppercase to 'A'..'Z', are drawn. Characters below 'A',
        // such as digits and spaces, are skipped but still take up an advance, because the
        // position comes from i. A character that uppercases past 'Z' would index outside segments.
        for (int i = 0; i < s.length(); i++) {
            // Each character is drawn from its bit mask k. Bits 1, 2, 4, 8 and 0x10 are
            // full-height bars in five columns hHeight apart, bits 0x20 to 0x200 are full-width
            // bars on five rows hHeight apart, and the higher bits add partial bars and diagonal
            // steps.
            int k = 0;
            if (s.charAt(i) == '.') {
                k = 0x80000;
            } else if ((s.charAt(i) - 'A') >= 0) {
                k = segments[s.charAt(i) - 'A'];
            } else {
                continue;
            }
            int strokeX = pX + i * space;
            int strokeY = pY;
            // Column 0 strokes: 0x20000 is a lower bar from row 2 down, and 0x1000 is an upper bar
            // 2.75 rows high.
            if ((k & 1) == 1) {
                g.fillRect(strokeX >> 8, strokeY >> 8, thickness >> 8, vHeight >> 8);
            }
            if ((k & 0x20000) == 0x20000) {
                g.fillRect(strokeX >> 8, strokeY + hHeight + hHeight >> 8, thickness >> 8, hHeight + hHeight + hHeight >> 8);
            }
            if ((k & 0x1000) == 0x1000) {
                g.fillRect(strokeX >> 8, strokeY >> 8, thickness >> 8, hHeight + hHeight + hHeight - (hHeight >> 2) >> 8);
            }
            strokeX += hHeight;
            if ((k & 2) == 2) {
                g.fillRect(strokeX >> 8, strokeY >> 8, thickness >> 8, vHeight >> 8);
            }
            // 0x80000, used for '.', is a block two thicknesses wide that starts three rows down
            // in column 1.
            if ((k & 0x80000) == 0x80000) {
                g.fillRect(strokeX >> 8, strokeY + hHeight + hHeight + hHeight >> 8, thickness + thickness >> 8, hHeight + hHeight >> 8);
            }
            strokeX += hHeight;
            if ((k & 4) == 4) {
                g.fillRect(strokeX >> 8, strokeY >> 8, thickness >> 8, vHeight >> 8);
            }
            strokeX += hHeight;
            if ((k & 8) == 8) {
                g.fillRect(strokeX >> 8, strokeY >> 8, thickness >> 8, vHeight >> 8);
            }
            if ((k & 0x2000) == 0x2000) {
                g.fillRect(strokeX >> 8, strokeY + hHeight + hHeight >> 8, thickness + thickness >> 8, hHeight + hHeight + hHeight - (hHeight >> 2) >> 8);
            }
            strokeX += hHeight;
            if ((k & 0x10) == 0x10) {
                g.fillRect(strokeX >> 8, strokeY >> 8, thickness >> 8, vHeight >> 8);
            }
            // In column 4, 0x400 draws the lower part, and 0x40000 and 0x800 draw the same upper
            // part. 0x8000 draws both an upper and a lower part with a gap between them.
            if ((k & 0x400) == 0x400) {
                g.fillRect(strokeX >> 8, strokeY + hHeight + hHeight >> 8, thickness >> 8, hHeight + hHeight + hHeight >> 8);
            }
            if ((k & 0x40000) == 0x40000) {
                g.fillRect(strokeX >> 8, strokeY >> 8, thickness >> 8, hHeight + hHeight + hHeight - (hHeight >> 2) >> 8);
            }
            if ((k & 0x800) == 0x800) {
                g.fillRect(strokeX >> 8, strokeY >> 8, thickness >> 8, hHeight + hHeight + hHeight - (hHeight >> 2) >> 8);
            }
            if ((k & 0x8000) == 0x8000) {
                g.fillRect(strokeX >> 8, strokeY >> 8, thickness >> 8, hHeight + hHeight - (hHeight >> 2) >> 8);
                g.fillRect(strokeX >> 8, strokeY + hHeight + hHeight + hHeight >> 8, thickness >> 8, hHeight + hHeight - (hHeight >> 2) >> 8);
            }
            strokeX += hHeight;
            // Returns to the cell's left edge for the horizontal bars.
            strokeX = pX + i * space;

            if ((k & 0x20) == 0x20) {
                g.fillRect(strokeX >> 8, strokeY >> 8, thickness * 5 >> 8, hHeight >> 8);
            }
            if ((k & 0x2000) == 0x2000) {
                // 0x2000 also adds a top bar four thicknesses wide, paired with its column 3
                // stroke.
                g.fillRect(strokeX >> 8, strokeY >> 8, thickness * 4 >> 8, hHeight >> 8);
            }

            strokeY += hHeight;
            if ((k & 0x40) == 0x40) {
                g.fillRect(strokeX >> 8, strokeY >> 8, thickness * 5 >> 8, hHeight >> 8);
            }
            // 0x10000 draws one-thickness squares on rows 1, 2 and 3, shifted one, two and three
            // thicknesses right, which forms a diagonal.
            if ((k & 0x10000) == 0x10000) {
                g.fillRect(strokeX + thickness >> 8, strokeY >> 8, thickness * 1 >> 8, hHeight >> 8);
            }
            strokeY += hHeight;
            if ((k & 0x80) == 0x80) {
                g.fillRect(strokeX >> 8, strokeY >> 8, thickness * 5 >> 8, hHeight >> 8);
            }
            if ((k & 0x10000) == 0x10000) {
                g.fillRect(strokeX + thickness + thickness >> 8, strokeY >> 8, thickness * 1 >> 8, hHeight >> 8);
            }
            // 0x8000 adds a bar four thicknesses wide on row 2, joining its two column 4 parts.
            if ((k & 0x8000) == 0x8000) {
                g.fillRect(strokeX >> 8, strokeY >> 8, thickness * 4 >> 8, hHeight >> 8);
            }
            strokeY += hHeight;
            if ((k & 0x100) == 0x100) {
                g.fillRect(strokeX >> 8, strokeY >> 8, thickness * 5 >> 8, hHeight >> 8);
            }
            if ((k & 0x10000) == 0x10000) {
                g.fillRect(strokeX + thickness + thickness + thickness >> 8, strokeY >> 8, thickness * 1 >> 8, hHeight >> 8);
            }
            strokeY += hHeight;
            if ((k & 0x200) == 0x200) {
                g.fillRect(strokeX >> 8, strokeY >> 8, thickness * 5 >> 8, hHeight >> 8);
            }
        }
    }

    /**
     * Builds full 360-entry cosine and sine tables, one entry per degree, from quarter-wave tables
     * by symmetry. Both quarter tables are read at indices 0..90, so they need 91 entries.
     */
    public final void initTables(MotoGP2Canvas engine) {
        for (int j = 0; j < 90; j++) {
            engine.cosTable[j] = Table.cosQuarter[j];
            // cos(90 + j) = -cos(90 - j), cos(180 + j) = -cos(j) and cos(270 + j) = cos(90 - j).
            // Example: j = 30 sets cosTable[120] to -cosQuarter[60].
            engine.cosTable[j + 90] = (short) -Table.cosQuarter[90 - j];
            engine.cosTable[j + 180] = (short) -Table.cosQuarter[j];
            engine.cosTable[j + 270] = Table.cosQuarter[90 - j];
            engine.sinTable[j] = Table.sinQuarter[j];
            // The sine quadrants mirror the same way: sin(90 + j) = sin(90 - j), sin(180 + j) =
            // -sin(j) and sin(270 + j) = -sin(90 - j).
            engine.sinTable[j + 270] = (short) -Table.sinQuarter[90 - j];
            engine.sinTable[j + 180] = (short) -Table.sinQuarter[j];
            engine.sinTable[j + 90] = Table.sinQuarter[90 - j];
        }
    }

    //load graphics step by step during the splash screen
    public final void loadGfx(MotoGP2Canvas engine, int step) {
        // Each step loads one group of images from the gfx resource folder. Steps outside 1..7 do
        // nothing.
        String path = "/MotoGP2/gfx/";
        // An exception ends the current step. Images already loaded stay set, the rest of that
        // step's fields keep their old values, and the splash moves on to the next step without
        // retrying.
        try {
            switch (step) {
                case 1:
                    engine.titleImage = Image.createImage(path + "title.png");
                    break;
                case 2:
                    engine.bgImages[0] = Image.createImage(path + "back11.png");
                    break;
                case 3:
                    engine.bikeImages[0] = Image.createImage(path + "abikes.png");
                    break;
                case 4:
                    // The six side images des0..des5 fill sideImages[0..5], and the four bend
                    // images numbered 1..4 fill edgeImages[0..3].
                    for (int i = 0; i < 6; i++) {
                        engine.sideImages[i] = Image.createImage(path + "des" + i + ".png");
                    }
                    break;
                case 5:
                    for (int i = 0; i < 4; i++) {
                        engine.edgeImages[i] = Image.createImage(path + "lbend" + (i + 1) + ".png");
                    }
                    break;
                case 6:
                    engine.riderImages[0] = Image.createImage(path + "onb0.png");
                    break;
                case 7:
                    engine.rainImage = Image.createImage(path + "rain.png");
                    engine.dialImage = Image.createImage(path + "dial1.png");
                    engine.hudImages[0] = Image.createImage(path + "arr0.png");
                    engine.menuBackdrop = Image.createImage(path + "ctop.png");
                    engine.fontImage = Image.createImage(path + "nums.png");
                    break;
            }
        } catch (Exception e) {
        }
    }
}
