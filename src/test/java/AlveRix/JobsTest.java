/*
 * Plays the game end to end through its keys and frames, one test per job a player can do. Each
 * test except the first makes a fresh Phone, which deletes the lang and ptable stores and clears
 * the static key mask, then checks MotoGP2Canvas.gameState, canvas fields, pixels of the painted
 * 128 x 128 image or saved record bytes. The first test instead starts the shared MIDlet so that
 * its own game thread paints, and polls the emulator's display with waitFor. The state numbers
 * these assertions rely on are 24 language list, 1 title, 5 main menu, 6 quick race, 9
 * championship, 21 options, 2 help and 3 race.
 */
package AlveRix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;

import javax.microedition.rms.RecordStore;

import org.junit.jupiter.api.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEMutableImage;

/** One test for each job the game offers, driven through its keys and frames. */
class JobsTest {

  /**
   * Returns record 1 of an existing store; openRecordStore with false throws
   * RecordStoreNotFoundException when nothing was saved, so a test fails there rather than reading
   * an empty array. In the lang store byte 0 is the language index and byte 1 the sound flag.
   */
  static byte[] record(String store) throws Exception {
    RecordStore rs = RecordStore.openRecordStore(store, false);
    byte[] data = rs.getRecord(1);
    rs.closeRecordStore();
    return data;
  }

  static BufferedImage display() {
    // Reads what the emulator's own device display last showed, where the real MIDlet paints,
    // unlike Phone's private image; before anything is shown it is null, which the waitFor
    // conditions check first.
    J2SEMutableImage shown = (J2SEMutableImage) ((J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay()).getDisplayImage();
    return shown == null ? null : (BufferedImage) shown.getImage();
  }

  static void waitFor(String what, java.util.function.BooleanSupplier done) throws InterruptedException {
    // Polls at most 200 times 25 ms, about five seconds, then asserts once more, so a condition
    // met after the last sleep still passes and a timeout fails with the given message.
    for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
      Thread.sleep(25);
    }
    assertTrue(done.getAsBoolean(), what);
  }

  @Test
  void theMidletStartsOnTheLanguageListAndTakesKeys() throws Exception {
    Phone.boot();
    // The language list appears only without a saved language, and keyMask is static, so a key
    // left held by an earlier test would otherwise reach this MIDlet.
    Phone.forget("lang");
    MotoGP2Canvas.keyMask = 0;
    MIDletAccess access = MIDletBridge.getMIDletAccess(Phone.midlet);
    access.startApp();
    try {
      // Pixel (4, 20) turns blue on the first, highlighted row of the language list.
      waitFor("language list highlighted in blue", () -> display() != null && (display().getRGB(4, 20) & 0xffffff) == 0x0000ff);
      access.getDisplayAccess().keyPressed(Phone.SELECT);
      waitFor("Select leaves the language list", () -> MotoGP2Canvas.gameState != 24);
      access.getDisplayAccess().keyReleased(Phone.SELECT);
      waitFor("title after the splash", () -> MotoGP2Canvas.gameState == 1 || MotoGP2Canvas.gameState == 5);
      assertTrue(AlveRix_2.running);
      MotoGP2Canvas game = Phone.midlet.canvas;
      Thread thread = Phone.midlet.gameThread;
      // A pause and resume must keep the running canvas and thread, checked by identity against
      // the ones taken before.
      access.pauseApp();
      access.startApp();
      assertSame(game, Phone.midlet.canvas, "a resumed MIDlet goes on with the same game");
      assertSame(thread, Phone.midlet.gameThread);
    } finally {
      // Destroyed in finally so the game thread stops even when an assertion fails; the join waits
      // at most 5 s, and the thread must be dead afterwards.
      access.destroyApp(true);
      Phone.midlet.gameThread.join(5000);
    }
    assertFalse(Phone.midlet.gameThread.isAlive());
  }

  @Test
  void languageChoiceIsSavedAndItsTextsLoaded() throws Exception {
    // Two frames paint the language list before any pixel is read.
    Phone p = new Phone().frames(2);
    assertEquals(0x0000ff, p.rgb(4, 20));
    p.press(Phone.DOWN).press(Phone.DOWN);
    // Two DOWN presses move the highlight from y 20 to y 52, so rows are 16 pixels apart: 20 + 2 ×
    // 16 = 52.
    assertEquals(0x0000ff, p.rgb(4, 52));
    p.press(Phone.SELECT);
    assertEquals(0, p.state());
    // Choosing the third row saves index 2 and loads that language's texts at once.
    assertEquals(2, record("lang")[0]);
    assertEquals("Gara veloce", p.game.texts[MotoGP2Canvas.TXT_MAIN_MENU]);

    // A second canvas picks up the saved language in showNotify.
    MotoGP2Canvas next = new MotoGP2Canvas();
    next.showNotify();
    assertEquals(2, next.languageIndex);

    // BACK on the language list ends the MIDlet.
    new Phone().frames(2).press(Phone.BACK);
    assertFalse(AlveRix_2.running);
  }

  @Test
  void splashLoadsTheGraphicsThenTitleThenMainMenu() {
    // SELECT picks the first row, English; twelve frames cover the splash, by whose end every
    // image checked below is loaded.
    Phone p = new Phone().press(Phone.SELECT).frames(12);
    assertEquals(1, p.state());
    assertTrue(AlveRix_2.running, "the splash must not end the MIDlet");
    MotoGP2Canvas m = p.game;
    for (Object image : new Object[] {m.titleImage, m.bgImages[0], m.bikeImages[0], m.sideImages[5], m.edgeImages[3],
        m.riderImages[0], m.rainImage, m.dialImage, m.hudImages[0], m.menuBackdrop, m.fontImage}) {
      assertNotNull(image);
    }
    assertEquals(0x202020, p.rgb(20, 45), "title image on the white title screen");
    p.press(Phone.FIRE);
    assertEquals(5, p.state());
  }

  @Test
  void mainMenuOpensEachScreenAndAsksBeforeQuitting() {
    // Pairs of main-menu item index and the state FIRE opens; each item is tried from a fresh main
    // menu.
    int[][] itemToState = {{0, 6}, {1, 9}, {2, 21}, {3, 2}};
    for (int[] item : itemToState) {
      Phone p = new Phone().toMainMenu();
      for (int i = 0; i < item[0]; i++) {
        p.press(Phone.DOWN);
      }
      p.press(Phone.FIRE);
      assertEquals(item[1], p.state());
    }

    // BACK on the main menu asks first (confirmState 1); Yes sits above No, so DOWN then SELECT
    // answers No and UP then SELECT answers Yes.
    Phone p = new Phone().toMainMenu().press(Phone.BACK).frames(2);
    assertEquals(1, p.game.confirmState);
    p.press(Phone.DOWN).press(Phone.SELECT);
    assertEquals(0, p.game.confirmState, "No closes the question");
    assertTrue(AlveRix_2.running);
    p.press(Phone.BACK).frames(2).press(Phone.UP).press(Phone.SELECT);
    assertFalse(AlveRix_2.running, "Yes ends the MIDlet");
  }

  @Test
  void helpScrollsWithinItsTextAndGoesBack() {
    Phone p = new Phone().toMainMenu();
    p.press(Phone.DOWN).press(Phone.DOWN).press(Phone.DOWN).press(Phone.FIRE);
    assertEquals(2, p.state());
    assertEquals(0, p.game.scrollOffset);
    p.press(Phone.UP);
    assertEquals(0, p.game.scrollOffset, "already at the top");
    // Holding DOWN for three frames still moves one line, so the help scrolls per press, not per
    // frame held.
    p.hold(Phone.DOWN, 3);
    assertEquals(-1, p.game.scrollOffset, "one line per press");
    for (int i = 0; i < 40; i++) {
      p.press(Phone.DOWN);
    }
    // Forty presses overshoot, and the offset stops at the last line, -28.
    assertEquals(-28, p.game.scrollOffset, "English help ends at line 28");
    p.press(Phone.UP);
    assertEquals(-27, p.game.scrollOffset);
    p.press(Phone.BACK);
    assertEquals(5, p.state());
  }

  @Test
  void optionsSetLapsSoundAndShowCredits() throws Exception {
    Phone p = new Phone().toMainMenu();
    p.press(Phone.DOWN).press(Phone.DOWN).press(Phone.FIRE);
    assertEquals(21, p.state());

    // FIRE on the first options item opens the lap choice (23); BACK keeps the value reached, here
    // 3 laps.
    p.press(Phone.FIRE);
    assertEquals(23, p.state());
    p.press(Phone.DOWN).press(Phone.DOWN).press(Phone.BACK);
    assertEquals(3, p.game.totalLaps);
    assertEquals(21, p.state());

    p.press(Phone.DOWN).press(Phone.FIRE);
    assertEquals(0, p.game.soundEnabled);
    // Sound is saved in the lang record beside the language, so toggling it rewrites byte 1 and
    // leaves byte 0 at English, 0.
    assertEquals(0, record("lang")[1], "sound saved with the language");
    assertEquals(0, record("lang")[0]);
    p.press(Phone.FIRE);
    assertEquals(1, record("lang")[1]);

    p.press(Phone.DOWN).press(Phone.FIRE);
    assertEquals(22, p.state());
    int scroll = p.game.creditsScroll;
    p.frames(5);
    assertTrue(p.game.creditsScroll < scroll, "credits scroll up");
    p.press(Phone.SELECT);
    // SELECT jumps the credits past -500 to their second section.
    assertTrue(p.game.creditsScroll < -500, "Select switches to the second section");
    p.press(Phone.BACK);
    assertEquals(21, p.state());
  }

  @Test
  void quickRaceMenuChoosesCircuitWeatherRiderAndLevel() {
    Phone p = new Phone().toMainMenu().press(Phone.FIRE);
    assertEquals(6, p.state());

    p.press(Phone.DOWN).press(Phone.FIRE);
    assertEquals(7, p.state());
    p.press(Phone.DOWN).press(Phone.DOWN).press(Phone.RIGHT).press(Phone.RIGHT);
    assertEquals(2, p.game.currentTrack);
    assertEquals(2, p.game.weather, "storm");
    p.press(Phone.BACK);
    assertEquals(6, p.state());

    p.press(Phone.DOWN).press(Phone.FIRE);
    assertEquals(8, p.state());
    p.press(Phone.LEFT);
    assertEquals(7, p.game.riderIndex, "riders wrap from the first to the eighth");
    p.press(Phone.BACK).frame();
    // The frame after BACK applies the rider: bikeStats takes half the rider's stat, rider 7's top
    // speed 74 >> 1 = 37.
    assertEquals(Table.riderStats[7][2] >> 1, p.game.bikeStats[2], "the rider's stats become the bike's");

    p.press(Phone.DOWN).press(Phone.FIRE);
    assertEquals(14, p.state());
    p.press(Phone.DOWN).press(Phone.DOWN).press(Phone.FIRE);
    assertEquals(2, p.game.level);
    assertEquals(6, p.state());

    p.press(Phone.UP).press(Phone.UP).press(Phone.UP).press(Phone.FIRE);
    assertEquals(3, p.state());
    // assertSame shows the race reads the Table row itself, circuit 2's trackEvents.
    assertSame(Table.trackEvents[2], p.game.trackEvents, "the race is on the chosen circuit");
  }

  @Test
  void aRaceRunsFromTheLightsToTheResults() {
    Phone p = new Phone().toMainMenu().press(Phone.FIRE).press(Phone.FIRE);
    assertEquals(3, p.state());
    assertEquals(0, p.game.racerLap[0]);
    p.frames(3);
    // After three frames the top start lamp is lit red (0xc00000); ten frames later the countdown
    // is 0.
    assertEquals(0xc00000, p.rgb(60, 31), "top lamp lit");
    p.frames(10);
    assertEquals(0, p.game.countdown, "the lights went out");
    int rival = p.game.racerPos[1];
    // Thirty frames of throttle take the speed past 200 while rival 1 has moved on too.
    p.hold(Phone.UP, 30);
    assertTrue(p.game.speed[0] > 200, "throttle");
    assertTrue(p.game.racerPos[1] > rival, "rivals race");

    p.race(5000);
    // Lap 2 means one completed lap, since the first crossing of the line, at the start, counts as
    // lap 1; effectTimer above 0 marks the finish.
    assertEquals(2, p.game.racerLap[0], "one lap, counted at the line");
    assertTrue(p.game.effectTimer > 0);
    p.hold(Phone.DOWN, 10);
    // Holding DOWN on the results scrolls to -42, where the eighth row shows, and stops there.
    assertEquals(-42, p.game.listScroll, "results scroll down to the eighth row");
    p.press(Phone.BACK);
    assertEquals(5, p.state());
  }

  @Test
  void pauseResumesRestartsAndQuits() {
    Phone p = new Phone().toMainMenu().press(Phone.FIRE).press(Phone.FIRE).frames(12);
    // A hundred frames of throttle move the bike off the grid, giving pause and restart a distance
    // to compare.
    p.hold(Phone.UP, 100);
    p.press(Phone.BACK);
    assertEquals(1, p.game.paused);
    int travelled = p.game.racerPos[0];
    p.frames(20);
    assertEquals(travelled, p.game.racerPos[0], "nothing moves while paused");
    p.press(Phone.SELECT);
    assertEquals(0, p.game.paused);

    // In the pause menu one DOWN reaches restart, which asks with confirmState 2; two DOWNs reach
    // quit, confirmState 1; SELECT answers yes.
    p.press(Phone.BACK).frames(10).press(Phone.DOWN).press(Phone.SELECT);
    assertEquals(2, p.game.confirmState, "restart asks first");
    p.press(Phone.SELECT).frames(2);
    assertEquals(0, p.game.paused);
    assertTrue(p.game.racerPos[0] < travelled, "back on the grid");

    p.press(Phone.BACK).frames(10).press(Phone.DOWN).press(Phone.DOWN).press(Phone.SELECT);
    assertEquals(1, p.game.confirmState, "quit asks first");
    p.press(Phone.SELECT);
    // Quitting a quick race returns to the quick race menu, 6.
    assertEquals(6, p.state());
  }

  @Test
  void aChampionshipIsEnteredQualifiedRacedSavedAndLoaded() throws Exception {
    Phone p = new Phone().toMainMenu().press(Phone.DOWN).press(Phone.FIRE);
    assertEquals(9, p.state());

    p.press(Phone.DOWN).press(Phone.FIRE);
    assertEquals(10, p.state());
    // The name cursor starts on Delete (41), so three SELECTs cut the preset PLAYER to PLA; four
    // UPs then go 31, 21, 11, 1, and SELECT adds entryChars[1], B.
    p.press(Phone.SELECT).press(Phone.SELECT).press(Phone.SELECT);
    assertEquals(3, p.game.nameCursorA, "Delete took back three letters");
    p.press(Phone.UP).press(Phone.UP).press(Phone.UP).press(Phone.UP).press(Phone.SELECT);
    assertEquals("PLAB", String.valueOf(p.game.nameFirst).trim());
    p.press(Phone.BACK);
    p.press(Phone.DOWN).press(Phone.DOWN).press(Phone.FIRE);
    assertEquals(12, p.state());
    // RIGHT moves the team from 0 to 1, and BACK keeps it.
    p.press(Phone.RIGHT).press(Phone.BACK);
    assertEquals(1, p.game.trackIndex, "team");
    p.press(Phone.DOWN).press(Phone.FIRE).press(Phone.RIGHT).press(Phone.RIGHT).press(Phone.BACK);
    assertEquals(2, p.game.bikeNumber, "number");

    p.press(Phone.UP).press(Phone.UP).press(Phone.UP).press(Phone.UP).press(Phone.FIRE);
    assertEquals(14, p.state());
    p.press(Phone.FIRE);
    assertEquals(15, p.state());
    p.press(Phone.SELECT);
    // SELECT does nothing while any of the 18 setup points is left; holding RIGHT spends one point
    // per frame, 18 frames for all.
    assertEquals(15, p.state(), "the race waits until all 18 points are spent");
    p.hold(Phone.RIGHT, 18);
    assertEquals(0, p.game.pointsLeft);
    assertEquals(18, p.game.statValues[0] + p.game.statValues[1] + p.game.statValues[2] + p.game.statValues[3]);
    p.press(Phone.SELECT);
    assertEquals(16, p.state());

    p.press(Phone.DOWN).press(Phone.SELECT);
    // Only the next round of the calendar opens the round screen, 17.
    assertEquals(16, p.state(), "only the next round can be started");
    p.press(Phone.UP).press(Phone.SELECT);
    assertEquals(17, p.state());

    p.press(Phone.DOWN).press(Phone.SELECT);
    // Session 1 is qualifying, session 2 the race.
    assertEquals(1, p.game.session, "qualifying");
    p.race(2500);
    assertTrue(p.game.bestLapTime > 0);
    p.press(Phone.BACK).frames(10).press(Phone.DOWN).press(Phone.SELECT).press(Phone.SELECT).frames(60);
    assertTrue(p.game.playerPos < 8, "the best lap set the grid place");
    int grid = p.game.playerPos;
    p.press(Phone.BACK);
    assertEquals(17, p.state());
    p.press(Phone.DOWN).press(Phone.SELECT);
    assertEquals(2, p.game.session, "race");
    // Race grid starts are the qualifying place's table value shifted left by 4: third place
    // starts at 30 << 4 = 480.
    int gridStart = new int[] {50, 43, 30, 28, 26, 10, 8, 6}[grid - 1] << 4;
    assertEquals(gridStart, p.game.racerPos[0]);
    p.frames(12).hold(Phone.DOWN, 60);
    // Braking for 60 frames lets all seven rivals past, so the player is eighth.
    assertEquals(8, p.game.playerPos, "the rivals rode away");
    p.press(Phone.BACK).frames(10).press(Phone.DOWN).press(Phone.DOWN).press(Phone.SELECT).press(Phone.SELECT);
    assertEquals(17, p.state());
    p.press(Phone.SELECT);
    // Starting the race again after quitting goes back to the qualified grid place, not to eighth.
    assertEquals(gridStart, p.game.racerPos[0], "a quit race starts again from the qualifying place");

    // UP stays pressed from this call while the loop only steers, until effectTimer shows the
    // finish.
    p.game.keyPressed(Phone.UP);
    for (int i = 0; i < 5000 && p.game.effectTimer == 0; i++) {
      p.steerToMiddle();
      p.frame();
    }
    p.press(Phone.BACK);
    // After the finish BACK does not open the pause menu.
    assertEquals(0, p.game.paused, "a finished race cannot be paused, restarted and scored again");
    p.race(5000);
    int place = p.game.playerPos;
    // The finishing place earns positionPoints[place - 1], for example 20 for second.
    assertEquals(Table.positionPoints[place - 1], p.game.racerScores[0]);
    p.press(Phone.BACK);
    assertEquals(1, p.game.showStandings);
    p.press(Phone.BACK);
    assertEquals(1, p.game.currentTrack, "next round");
    // A podium leads to the setup screen (15) first with 4 - place new points, 3 for a win and 1
    // for third, spent one per frame of holding RIGHT.
    assertEquals(place < 4 ? 15 : 17, p.state(), "a podium earns setup points first");

    if (place < 4) {
      p.hold(Phone.RIGHT, 4 - place).press(Phone.SELECT);
    } else {
      p.press(Phone.BACK);
    }
    assertEquals(16, p.state());
    p.press(Phone.SELECT).press(Phone.DOWN).press(Phone.DOWN).press(Phone.SELECT).frames(12);
    p.press(Phone.BACK).frames(10).press(Phone.DOWN).press(Phone.SELECT).press(Phone.SELECT).frames(2);
    // Having raced this round without qualifying, a restart puts the player eighth.
    assertEquals(8, p.game.playerPos, "without qualifying, a restart is from the back of the grid");
    p.press(Phone.BACK).frames(10).press(Phone.DOWN).press(Phone.DOWN).press(Phone.SELECT).press(Phone.SELECT).press(Phone.BACK);
    assertEquals(16, p.state());
    p.press(Phone.BACK).press(Phone.SELECT);
    assertEquals(5, p.state());
    // Leaving the calendar for the main menu clears the season held in memory.
    assertEquals(0, p.game.currentTrack, "the season in memory is reset");

    p.press(Phone.FIRE);
    // The saved season is still in ptable, so FIRE from the main menu offers it (messageState 1)
    // and a second FIRE loads it.
    assertEquals(1, p.game.messageState, "a saved championship is found");
    p.press(Phone.FIRE);
    assertEquals(16, p.state());
    assertEquals("PLAB", String.valueOf(p.game.nameFirst).trim());
    assertEquals(Table.positionPoints[place - 1], p.game.racerScores[0]);
    // The loaded season resumes at the second round, selectedTrack 2.
    assertEquals(2, p.game.selectedTrack, "the next round is the second");
  }
}
