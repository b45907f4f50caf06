/*
 * Checks the game's rules at the level of numbers: tests set MotoGP2Canvas fields directly, call
 * its step methods (updatePhysics, registerObstacle, updateRacers, endRace, syncPlayerTable) or
 * paint single frames through Phone, and compare with values worked out from Table. Most start
 * from Phone.startQuickRace, so circuit 0 is loaded and the lights are out, and use alone where
 * rival bumps would upset the numbers. The menu and name-grid tests press keys instead and read
 * the cursor and setting fields.
 */
package AlveRix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.jupiter.api.Test;

/** The rules the jobs rest on: the bike's physics, walls, laps, places, points, saving and the menus. */
class RulesTest {

  /** Takes the rivals off the track, so that no bump changes the bike's speed or line. */
  static MotoGP2Canvas alone(Phone p) {
    // Slots 1 to 7 are set to -1 and slot 0, the player's bike, is kept; a test can bring one
    // rival back by restoring its slot, as the bump test does with slot 1.
    java.util.Arrays.fill(p.game.objectType, 1, 8, -1);
    return p.game;
  }

  @Test
  void throttleBrakeAndSteeringFollowTheBikeStats() {
    Phone p = new Phone().startQuickRace();
    MotoGP2Canvas m = p.game;
    int[] bike = m.bikeStats;
    // For rider 0 the top-speed stat 86 halves to 43, so top is 450 + 43 = 493; accel is 30 less a
    // tenth of bikeStats[3].
    assertEquals(Table.riderStats[0][2] >> 1, bike[2]);
    int top = 450 + bike[2];
    int accel = 30 - bike[3] / 10;

    m.keyPressed(Phone.UP);
    m.updatePhysics();
    // From rest one step with UP gives top / accel.
    assertEquals(top / accel, m.speed[0], "from rest");
    m.keyReleased(Phone.UP);
    int speed = m.speed[0];
    m.updatePhysics();
    // With UP released the speed still closes (top - speed) / accel of the gap each step.
    assertEquals(speed + (top - speed) / accel, m.speed[0], "once moving the bike goes on by itself");

    m.keyPressed(Phone.DOWN);
    speed = m.speed[0];
    m.updatePhysics();
    // Braking takes 6 plus a fifth of bikeStats[1] per step.
    assertEquals(speed - 6 - bike[1] / 5, m.speed[0], "brakes");
    m.keyReleased(Phone.DOWN);

    int fastest = 0;
    // Four hundred steps from there reach the top speed exactly and never pass it.
    for (int i = 0; i < 400; i++) {
      m.updatePhysics();
      fastest = Math.max(fastest, m.speed[0]);
    }
    assertEquals(top, fastest, "top speed");

    m.xPosition[0] = 0;
    m.keyPressed(Phone.LEFT);
    for (int i = 0; i < 6; i++) {
      m.updatePhysics();
    }
    // Six LEFT steps at speed hold the lean at 16; by the next assertion the opposite key takes
    // back 8 per step, twice the tipping rate, so -16 becomes -8, and two steps with no key reach
    // 0.
    assertEquals(-16, m.steer, "lean is held to 16 at speed");
    assertTrue(m.xPosition[0] < -100, "the bike moves the way it leans");
    m.keyReleased(Phone.LEFT);
    m.keyPressed(Phone.RIGHT);
    m.updatePhysics();
    assertEquals(-8, m.steer, "it straightens twice as fast as it tips");
    m.keyReleased(Phone.RIGHT);
    m.updatePhysics();
    m.updatePhysics();
    assertEquals(0, m.steer);

    m.keyPressed(Phone.LEFT);
    for (int i = 0; i < 6; i++) {
      m.speed[0] = 40;
      m.updatePhysics();
    }
    m.keyReleased(Phone.LEFT);
    // At speed 40 the lean stops at 10 instead of 16.
    assertEquals(-10, m.steer, "slow bikes lean less");
  }

  @Test
  void wallsPushTheBikeBackAndCrashItWhenFast() {
    Phone p = new Phone().startQuickRace();
    MotoGP2Canvas m = alone(p);
    m.speed[0] = 100;
    m.xPosition[0] = -400;
    // An obstacle on row 40 does nothing, and one on side 1 does not touch a bike at -400; on side
    // -1 at row 70 it moves the bike 30 inward to -370 and sets steer to 4, while at speed 100
    // offRoad stays 0.
    m.registerObstacle(20, 40, -1, 380, 30);
    assertEquals(-400, m.xPosition[0], "rows above 60 only");
    m.registerObstacle(20, 70, 1, 380, 30);
    assertEquals(-400, m.xPosition[0], "the wall on the other side");
    m.registerObstacle(20, 70, -1, 380, 30);
    assertEquals(-370, m.xPosition[0]);
    assertEquals(4, m.steer);
    assertEquals(0, m.offRoad, "a slow bike is only pushed");

    // A wall, type 22, is placed 80 << 4 = 1280 units ahead at -380; at speed 300 with the bike at
    // -395 it crashes within six frames, and 30 more frames end the crash with the bike at rest.
    m.spawnObject(22, m.racerPos[0] + (80 << 4), -380);
    m.xPosition[0] = -395;
    m.steer = 0;
    m.speed[0] = 300;
    for (int i = 0; i < 6 && m.offRoad == 0; i++) {
      p.frame();
    }
    assertTrue(m.offRoad > 0, "a fast bike crashes");
    assertTrue(m.xPosition[0] > -395, "and is pushed back in");
    p.frames(30);
    assertEquals(0, m.offRoad, "the crash is over");
    assertEquals(0, m.speed[0], "and the bike stands");
  }

  @Test
  void curvesPullAndSignAheadAndHillsRise() {
    Phone p = new Phone().startQuickRace();
    MotoGP2Canvas m = alone(p);
    int[] events = m.trackEvents;
    int curve = events[1];
    // On circuit 0 the first event is (18, 70): at segment 17 curveSign shows -70 a segment early,
    // at 18 the curve starts with curveAmount 70, and at events[2], segment 31, it ends.
    m.segmentIndex[0] = events[0] - 1;
    p.frame();
    assertEquals(-curve, m.curveSign, "the sign warns a segment ahead");
    assertEquals(0, m.curveActive);
    m.segmentIndex[0] = events[0];
    p.frame();
    assertEquals(1, m.curveActive);
    assertEquals(curve, m.curveAmount);

    m.xPosition[0] = 0;
    m.speed[0] = 300;
    // Forty-five frames at speed 300 push the bike more than 100 toward the side of the curve's
    // sign; after the curve, 30 frames bring curveAmount back to 0.
    p.frames(45);
    assertTrue(curve > 0 ? m.xPosition[0] > 100 : m.xPosition[0] < -100, "the curve pulls the bike out");
    m.xPosition[0] = 0;
    m.speed[0] = 300;

    m.segmentIndex[0] = events[2];
    p.frame();
    assertEquals(0, m.curveActive);
    p.frames(30);
    assertEquals(0, m.curveAmount, "the pull dies away after the curve");

    // Scans the values from index 3 for the first of 200 or more; on circuit 0 that is events[5],
    // 600 at segment 44, so curveEventIndex 4 makes that pair the next one read.
    int hill = 3;
    while (events[hill] < 200) {
      hill += 2;
    }
    m.curveEventIndex = hill - 1;
    m.segmentIndex[0] = events[hill - 1];
    p.frame();
    assertEquals(events[hill], m.hillHeight);
    m.xPosition[0] = 0;
    m.speed[0] = 300;
    int lowest = 0;
    for (int i = 0; i < 40; i++) {
      p.frame();
      // Row 20's hill offset goes negative while the hill is on; 200 more frames take the bike
      // past it and hillHeight returns to 0.
      lowest = Math.min(lowest, m.rowHill[20]);
    }
    assertTrue(lowest < 0, "the road rises");
    p.frames(200);
    assertEquals(0, m.hillHeight, "and the hill ends");
  }

  @Test
  void lapsCountAtTheLineAndTheFinishScoresEveryPlace() {
    Phone p = new Phone().startQuickRace();
    MotoGP2Canvas m = p.game;
    // positionDelay 0 makes places update at once; rivals 1 and 2 go 20000 ahead, the rest 20000
    // behind, and rival 7 starts with 17 points to force a tie.
    m.positionDelay = 0;
    for (int rival = 1; rival < 8; rival++) {
      m.racerPos[rival] = m.racerPos[0] + (rival < 3 ? 20000 : -20000);
    }
    m.racerScores[7] = 17;
    m.speed[0] = 100;
    // Type 24 is the start and finish line; placed 640 ahead, its first crossing counts lap 1 only
    // once, and a second line finishes the one-lap race.
    m.spawnObject(24, m.racerPos[0] + (40 << 4), 0);
    for (int i = 0; i < 12 && m.racerLap[0] == 0; i++) {
      p.frame();
    }
    assertEquals(1, m.racerLap[0], "the line counts once");
    assertEquals(0L, m.finishDeadline, "the first crossing only starts the lap");
    assertEquals(3, m.playerPos, "two rivals ahead");
    p.frames(3);
    assertEquals(1, m.racerLap[0]);
    assertEquals(0L, m.effectTimer);

    m.spawnObject(24, m.racerPos[0] + (40 << 4), 0);
    for (int i = 0; i < 12 && m.racerLap[0] == 1; i++) {
      p.frame();
    }
    assertEquals(2, m.racerLap[0]);
    assertTrue(m.effectTimer > 0, "one lap and the race is over");
    // Worked: the player, third, takes 16; rivals 1 and 2 take 25 and 20; rivals 3 to 7 take 13,
    // 11, 10, 9 and 8, and rival 7's 17 + 8 ties at 25 with rival 1, who is listed first.
    assertArrayEquals(new int[] {16, 25, 20, 13, 11, 10, 9, 25}, m.racerScores);
    assertArrayEquals(new int[] {1, 7, 2, 0, 3, 4, 5, 6}, m.scoreOrder, "highest first, ties in rider order");
  }

  @Test
  void bumpingARivalFromBehindSlowsTheBike() {
    Phone p = new Phone().startQuickRace();
    MotoGP2Canvas m = alone(p);
    m.objectType[1] = 1;
    m.xPosition[0] = 0;
    m.cameraX = -104;
    m.speed[0] = 400;
    m.speed[1] = 200;
    m.objectSide[1] = 40;
    java.util.Arrays.fill(m.rowCurve, 0);
    // Rival 1 sits 400 + 720 units ahead at speed 200, 40 to the side, with the bike at 400 and
    // the road straight; after updateRacers the bike is at 184, below the rival's speed.
    m.racerPos[1] = m.racerPos[0] + 400 + (45 << 4);
    m.updateRacers(p.g);
    assertEquals(184, m.speed[0]);
  }

  @Test
  void qualifyingPlacesTheBestLapAgainstTheReferenceTimes() {
    Phone p = new Phone();
    MotoGP2Canvas m = p.game;
    // Worked pairs: no timed lap (0) places eighth and is not qualified; 37999 and 38000 both
    // place first, since equalling a reference is not slower; 38001 places second; 50001, slower
    // than all seven, places eighth.
    long[][] lapToPlace = {{0, 8}, {Table.positionTimes[0] - 1, 1}, {Table.positionTimes[0], 1},
        {Table.positionTimes[0] + 1, 2}, {Table.positionTimes[6] + 1, 8}};
    for (long[] c : lapToPlace) {
      m.bestLapTime = c[0];
      m.endRace();
      assertEquals(c[1], m.playerPos, "best lap " + c[0]);
      assertEquals(c[1], m.bestPos);
      assertEquals(c[0] == 0 ? 0 : 1, m.qualified, "only a timed lap counts as qualified");
    }
  }

  @Test
  void theSeasonEndsAfterTheNinthRound() {
    // Three FIREs from the championship menu reach setup, 15; once the points are spent,
    // currentTrack 8 and selectedTrack 9 make the next race the ninth round.
    Phone p = new Phone().toMainMenu().press(Phone.DOWN).press(Phone.FIRE).press(Phone.FIRE).press(Phone.FIRE);
    assertEquals(15, p.state());
    p.hold(Phone.RIGHT, 18).press(Phone.SELECT);
    p.game.currentTrack = 8;
    p.game.selectedTrack = 9;
    p.press(Phone.SELECT).press(Phone.DOWN).press(Phone.DOWN).press(Phone.SELECT);
    assertEquals(2, p.game.session);
    p.race(8000);
    p.press(Phone.BACK).press(Phone.BACK);
    assertEquals(5, p.state());
    // After that race the season resets: currentTrack 0 and selectedTrack 1 on the main menu.
    assertEquals(0, p.game.currentTrack);
    assertEquals(1, p.game.selectedTrack);
  }

  @Test
  void thePlayerTableKeepsItsLayoutInTheRecordStore() throws Exception {
    MotoGP2Canvas m = new Phone().game;
    m.nameFirst = "ANNA        ".toCharArray();
    m.nameSecond = "ROSSI       ".toCharArray();
    m.trackIndex = 4;
    m.bikeNumber = 6;
    m.playerPoints[8] = 0x0102;
    m.racerScores[0] = 225;
    m.racerScores[7] = 130;
    m.playerTimes[0] = 45000;
    m.totalLaps = 3;
    m.selectedTrack = 5;
    m.selectIndex = 2;
    m.gameMode = 1;
    m.session = 2;
    m.statValues = new int[] {5, 6, 3, 4};
    m.statPoints = 21;
    m.pointsLeft = 3;
    // Mode 1 writes the table; mode 0, below, reads it back.
    m.highScores.syncPlayerTable(m, 1);

    RecordStore rs = RecordStore.openRecordStore("ptable", false);
    byte[] b = rs.getRecord(1);
    rs.closeRecordStore();
    // The record is 500 bytes: names as single ISO-8859-1 bytes from 0 and 12, team and number at
    // 36 and 37, ints little-endian in four bytes each, so racerScores[0] at 110 puts
    // racerScores[7] at 110 + 7 × 4 = 138.
    assertEquals(500, b.length);
    assertEquals("ANNA", new String(b, 0, 4, "ISO-8859-1"));
    assertEquals("ROSSI", new String(b, 12, 5, "ISO-8859-1"));
    assertArrayEquals(new byte[] {4, 6}, new byte[] {b[36], b[37]});
    assertArrayEquals(new byte[] {2, 1, 0, 0}, new byte[] {b[70], b[71], b[72], b[73]}, "ints little-endian");
    assertArrayEquals(new byte[] {(byte) 225, 0, 0, 0, (byte) 130}, new byte[] {b[110], b[111], b[112], b[113], b[138]});
    assertArrayEquals(new byte[] {3, 5, 0, 2, 1, 2, 5, 6, 3, 4, 21, 3, 5},
        new byte[] {b[142], b[143], b[144], b[145], b[146], b[147], b[148], b[149], b[150], b[151], b[152], b[153], b[154]});

    MotoGP2Canvas loaded = new MotoGP2Canvas();
    loaded.showNotify();
    loaded.highScores.syncPlayerTable(loaded, 0);
    assertEquals("ANNA", String.valueOf(loaded.nameFirst).trim());
    assertEquals("ROSSI", String.valueOf(loaded.nameSecond).trim());
    assertEquals(4, loaded.trackIndex);
    assertEquals(0x0102, loaded.playerPoints[8]);
    // 225 and 45000 (0xAFC8) hold bytes over 127, which read back whole only if each signed byte
    // is masked to 0 to 255 before shifting.
    assertEquals(225, loaded.racerScores[0], "a low byte over 127 reads back whole");
    assertEquals(130, loaded.racerScores[7]);
    assertEquals(45000, loaded.playerTimes[0], "a second byte over 127 reads back whole");
    assertEquals(3, loaded.totalLaps);
    // The loaded calendar shows currentTrack 4 for the saved selectedTrack 5, and the stats are
    // copied into bikeStats as well.
    assertEquals(4, loaded.currentTrack, "the calendar opens on the next round");
    assertArrayEquals(new int[] {5, 6, 3, 4}, loaded.statValues);
    assertArrayEquals(new int[] {5, 6, 3, 4}, loaded.bikeStats);
    assertEquals(3, loaded.pointsLeft);
  }

  @Test
  void theNameGridCursorSkipsTheBlankCellsAndTheNameHoldsTwelveLetters() {
    Phone p = new Phone().toMainMenu().press(Phone.DOWN).press(Phone.FIRE).press(Phone.DOWN).press(Phone.FIRE);
    assertEquals(10, p.state());
    // Worked moves on the 4 × 10 grid with Space at 40 and Delete at 41: LEFT from 0 wraps to 40,
    // LEFT from 40 goes to 35, skipping the blank 36 to 39, RIGHT from 35 jumps to 40, and 41 is
    // the right end; UP from 41 goes to 31 and DOWN from 31 to 40.
    int[][] moves = {{Phone.LEFT, 40}, {Phone.LEFT, 35}, {Phone.RIGHT, 40}, {Phone.RIGHT, 41}, {Phone.RIGHT, 41},
        {Phone.UP, 31}, {Phone.DOWN, 40}, {Phone.DOWN, 40}, {Phone.UP, 30}, {Phone.UP, 20}, {Phone.UP, 10}, {Phone.UP, 0},
        {Phone.UP, 0}, {Phone.LEFT, 0}, {Phone.DOWN, 10}, {Phone.DOWN, 20}, {Phone.RIGHT, 21}, {Phone.DOWN, 31},
        {Phone.RIGHT, 32}, {Phone.RIGHT, 33}, {Phone.RIGHT, 34}, {Phone.RIGHT, 35}, {Phone.RIGHT, 40}};
    for (int[] move : moves) {
      p.press(move[0]);
      assertEquals(move[1], p.game.cursorPos);
    }

    // Eight Spaces pad PLAYER to twelve characters; a thirteenth letter is refused.
    for (int i = 0; i < 8; i++) {
      p.press(Phone.SELECT);
    }
    assertEquals("PLAYER      ", String.valueOf(p.game.nameFirst), "spaces up to the end");
    assertEquals(12, p.game.nameCursorA);
    p.press(Phone.UP).press(Phone.SELECT);
    assertEquals(12, p.game.nameCursorA, "no thirteenth letter");
    p.press(Phone.DOWN).press(Phone.RIGHT);
    // Fourteen Deletes clear all twelve and stop at 0; LEFT twice from Delete then reaches 35,
    // whose character is 9.
    for (int i = 0; i < 14; i++) {
      p.press(Phone.SELECT);
    }
    assertEquals(0, p.game.nameCursorA);
    assertEquals("            ", String.valueOf(p.game.nameFirst), "Delete stops at the first letter");
    p.press(Phone.LEFT).press(Phone.LEFT).press(Phone.SELECT);
    assertEquals("9", String.valueOf(p.game.nameFirst).trim());
  }

  @Test
  void menuCursorsStopOrWrapAtTheirEnds() {
    // The main menu stops at items 0 and 3 and the weather at 0 and 2, while the team wraps over
    // six values and the bike number over eight.
    Phone p = new Phone().toMainMenu().press(Phone.UP);
    assertEquals(0, p.game.gameMode, "the main menu stops at its first item");
    for (int i = 0; i < 6; i++) {
      p.press(Phone.DOWN);
    }
    assertEquals(3, p.game.gameMode, "and at its last");

    p = new Phone().toMainMenu().press(Phone.FIRE).press(Phone.DOWN).press(Phone.FIRE).press(Phone.LEFT);
    assertEquals(0, p.game.weather, "weather stops at sunny");
    for (int i = 0; i < 4; i++) {
      p.press(Phone.RIGHT);
    }
    assertEquals(2, p.game.weather, "and at storm");

    p = new Phone().toMainMenu().press(Phone.DOWN).press(Phone.FIRE).press(Phone.DOWN).press(Phone.DOWN).press(Phone.DOWN);
    p.press(Phone.FIRE).press(Phone.LEFT);
    assertEquals(5, p.game.trackIndex, "teams wrap from the first to the sixth");
    p.press(Phone.RIGHT);
    assertEquals(0, p.game.trackIndex, "and back");
    p.press(Phone.BACK).press(Phone.DOWN).press(Phone.FIRE).press(Phone.LEFT);
    assertEquals(7, p.game.bikeNumber, "numbers wrap within eight");

    p.press(Phone.BACK).press(Phone.UP).press(Phone.UP).press(Phone.UP).press(Phone.UP).press(Phone.FIRE).press(Phone.FIRE);
    assertEquals(15, p.state());
    p.press(Phone.LEFT);
    assertEquals(0, p.game.statValues[0], "a stat does not go below nothing");
    assertEquals(18, p.game.pointsLeft);
    // Holding RIGHT for 25 frames spends only the 18 points left, all on stat 0.
    p.hold(Phone.RIGHT, 25);
    assertEquals(18, p.game.statValues[0], "no more than the points left");
    assertEquals(0, p.game.pointsLeft);
  }

  @Test
  void sineAndCosineRunSmoothlyThroughAllFourQuarters() {
    MotoGP2Canvas m = new Phone().game;
    // Each of the 360 degrees must lie within 1.5 of 256 times sin and cos, which catches a
    // quarter mirrored or with the wrong sign.
    for (int a = 0; a < 360; a++) {
      double r = Math.toRadians(a);
      assertEquals(Math.sin(r) * 256, m.sinTable[a], 1.5, "sin " + a);
      assertEquals(Math.cos(r) * 256, m.cosTable[a], 1.5, "cos " + a);
    }
  }
}
