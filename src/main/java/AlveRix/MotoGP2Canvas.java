/*
 * Runs a motorcycle racing game on a fixed 128 by 128 full-screen canvas, where the menus, the
 * race simulation and the drawing helpers all share one large set of fields. showNotify sets
 * things up the first time it succeeds. After that, each paint recomputes gameTime (wall clock
 * minus time spent paused) and passes the frame to the HighScores object, while frameTick requests
 * repaints and counts frames per second. Key events only set bits in the static keyMask (1 left, 2
 * right, 4 up, 8 down), which updatePhysics and drawMenu poll. startRace builds a race by calling
 * resetRace, initTrack, updatePhysics, the Ext renderer and updateRacers in that order, over
 * parallel per-slot arrays where slot 0 is the player, slots 1 to 7 are rivals and slots from
 * racerStart on hold trackside objects.
 */
package AlveRix;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Extends FullCanvas so the whole display, soft-key area included, is drawn by this class.
 */
public class MotoGP2Canvas extends FullCanvas {
  String version = "v0.32";
  /**
   * Each TEXT_n holds the index n into texts, so texts[TEXT_124 + k] is simply entry 124 + k.
   */
  public static int TEXT_0 = 0;
  public static int TEXT_1 = 1;
  public static int TEXT_2 = 2;
  public static int TEXT_3 = 3;
  public static int TEXT_4 = 4;
  public static int TEXT_5 = 5;
  public static int TEXT_6 = 6;
  public static int TEXT_7 = 7;
  public static int TEXT_8 = 8;
  public static int TEXT_9 = 9;
  public static int TEXT_10 = 10;
  public static int TEXT_11 = 11;
  public static int TEXT_12 = 12;
  public static int TEXT_13 = 13;
  public static int TEXT_15 = 15;
  public static int TEXT_17 = 17;
  public static int TEXT_24 = 24;
  public static int TEXT_31 = 31;
  public static int TEXT_34 = 34;
  public static int TEXT_38 = 38;
  public static int TEXT_42 = 42;
  public static int TEXT_46 = 46;
  public static int TEXT_47 = 47;
  public static int TEXT_48 = 48;
  public static int TEXT_49 = 49;
  public static int TEXT_50 = 50;
  public static int TEXT_51 = 51;
  public static int TEXT_52 = 52;
  public static int TEXT_53 = 53;
  public static int TEXT_54 = 54;
  public static int TEXT_55 = 55;
  public static int TEXT_56 = 56;
  public static int TEXT_57 = 57;
  public static int TEXT_58 = 58;
  public static int TEXT_59 = 59;
  public static int TEXT_60 = 60;
  public static int TEXT_61 = 61;
  public static int TEXT_62 = 62;
  public static int TEXT_63 = 63;
  public static int TEXT_64 = 64;
  public static int TEXT_65 = 65;
  public static int TEXT_66 = 66;
  public static int TEXT_67 = 67;
  public static int TEXT_68 = 68;
  public static int TEXT_69 = 69;
  public static int TEXT_70 = 70;
  public static int TEXT_71 = 71;
  public static int TEXT_72 = 72;
  public static int TEXT_73 = 73;
  public static int TEXT_74 = 74;
  public static int TEXT_75 = 75;
  public static int TEXT_76 = 76;
  public static int TEXT_77 = 77;
  public static int TEXT_78 = 78;
  public static int TEXT_79 = 79;
  public static int TEXT_80 = 80;
  public static int TEXT_89 = 89;
  public static int TEXT_91 = 91;
  public static int TEXT_93 = 93;
  public static int TEXT_96 = 96;
  public static int TEXT_97 = 97;
  public static int TEXT_98 = 98;
  public static int TEXT_99 = 99;
  public static int TEXT_102 = 102;
  public static int TEXT_107 = 107;
  public static int TEXT_111 = 111;
  public static int TEXT_115 = 115;
  public static int TEXT_124 = 124;
  public static int TEXT_133 = 133;
  public static int TEXT_142 = 142;
  public static int TEXT_145 = 145;
  public static int TEXT_151 = 151;
  public static int TEXT_155 = 155;
  public static int TEXT_159 = 159;
  public static int TEXT_175 = 175;
  public static int TEXT_193 = 193;
  public static int TEXT_194 = 194;
  public static int TEXT_195 = 195;
  public static int TEXT_196 = 196;
  /**
   * Named start indices into texts. Several mark the first string of a consecutive block that is
   * indexed by an offset, such as txtTrackNames + currentTrack or TXT_BIKE_NAMES + bikeNumber.
   * TXT_YES_NO and menuYesNo share index 13.
   */
  public static int TXT_MAIN_SOFTKEY = 0;
  public static int TXT_SCORES_SOFTKEY = 1;
  public static int txtNext = 3;
  public static int txtContinue = 4;
  public static int txtPauseHint = 5;
  public static int TXT_HELP_TITLE = 6;
  public static int TXT_OPTIONS_TITLE = 7;
  public static int TXT_CREDITS_TITLE = 8;
  public static int TXT_QUIT_LINE1 = 9;
  public static int TXT_QUIT_LINE2 = 10;
  public static int TXT_SAVE_FOUND = 11;
  public static int TXT_SCORES_PROMPT = 12;
  public static int TXT_YES_NO = 13;
  public static int menuYesNo = 13;
  public static int TXT_HELP_HEADINGS = 17;
  public static int TXT_HELP_TEXTS = 24;
  public static int TXT_OPTIONS_MENU = 31;
  public static int TXT_MAIN_MENU = 34;
  public static int TXT_CAREER_MENU = 38;
  public static int TXT_LEVEL_MENU = 42;
  public static int TXT_QUICK_TITLE = 46;
  public static int TXT_NAME_TITLE_1 = 47;
  public static int TXT_NAME_TITLE_2 = 48;
  public static int TXT_TRACK_TITLE = 49;
  public static int TXT_BIKE_TITLE = 50;
  public static int TXT_RACE_TITLE = 51;
  public static int TXT_SETUP_TITLE = 52;
  public static int TXT_SETUP_HINT = 53;
  public static int TXT_SETUP_POINTS = 54;
  public static int TXT_SETUP_LEFT = 55;
  public static int TXT_SCORES_TITLE = 58;
  public static int TXT_LAPS_TITLE = 59;
  public static int TXT_PLAYER_MARK = 63;
  public static int TXT_CREDITS_HINT = 64;
  public static int txtFinalStandings = 67;
  public static int txtStandings = 68;
  public static int txtTimeUp = 69;
  public static int txtResults = 70;
  public static int txtPaused = 71;
  public static int menuPractice = 89;
  public static int menuTimeTrial = 91;
  public static int menuRace = 93;
  public static int txtConfirm = 96;
  public static int txtConfirmQuit = 97;
  public static int txtConfirmRetire = 98;
  public static int TXT_LAPS_MENU = 99;
  public static int TXT_QUICK_MENU = 102;
  public static int TXT_STAT_LABELS = 107;
  public static int TXT_SETUP_STATS = 111;
  public static int TXT_TEAM_NAMES = 115;
  public static int txtTrackNames = 124;
  public static int TXT_BIKE_NAMES = 133;
  public static int TXT_WEATHER = 142;
  public static int TXT_RACE_MENU = 151;
  public static int TXT_TRACK_INFO = 175;
  public static int TXT_HELP_LINES = 196;

  /**
   * Negative device key codes for the soft keys, arrows and select, compared with the int code in
   * keyPressed and keyReleased after the byte is widened.
   */
  static final byte KEY_SOFT_LEFT = -6;
  static final byte KEY_SOFT_RIGHT = -7;
  static final byte KEY_UP_ARROW = -1;
  static final byte KEY_DOWN_ARROW = -2;
  static final byte KEY_LEFT_ARROW = -3;
  static final byte KEY_RIGHT_ARROW = -4;
  static final byte KEY_SELECT = -5;
  /**
   * Equal to the standard MIDP key codes for the star (42) and pound (35) keys.
   */
  static final byte BYTE_42 = 42;
  static final byte BYTE_35 = 35;
  /**
   * loadTexts fills entries 0 to 223. Entries 224 to 239 stay null unless something else writes
   * them.
   */
  String[] texts = new String[240];
  int[] chunkOrder = {0, 1, 2, 3, 0, 2, 4, 5};
  /**
   * Recomputed at the start of every paint as the current time minus pausedTime, so time spent
   * paused never counts toward laps or deadlines.
   */
  long gameTime = 0L;
  /**
   * Running total of paused milliseconds, grown by resumeGame.
   */
  long pausedTime = 0L;
  long pauseStart = 0L;
  /**
   * 1 while the pause menu is up. hideNotify and paint treat any value above 0 as paused.
   */
  int paused = 0;
  int spawnCount = 0;
  int menuSlide = 0;
  int menuChoice = 0;
  int raceMode = 0;
  int startFlag = 1;
  long lapStartTime = 0L;
  /**
   * 0 means no lap has been timed yet. endRace relies on this and places the player 8th when it is
   * still 0.
   */
  long bestLapTime = 0L;
  /**
   * Set to 4000 ms after each completed lap in updateRacers.
   */
  long finishDeadline = 0L;
  long checkpointTime = 0L;
  long bonusDeadline = 0L;
  long lastRecord = 0L;
  long idleTime = 0L;
  long splashDeadline = 0L;
  int splashStep = 0;
  int horizonY = 132;
  int limitA = 400;
  int limitB = 150;
  int limitC = 500;
  int limitD = 500;
  int patternIndex = 0;
  int tiltState = 0;
  /**
   * Grid or finishing place, 1 to 8. Arrays such as playerStarts and positionPoints are indexed
   * with playerPos - 1, so values outside 1..8 would throw.
   */
  int playerPos = 8;
  int bestPos = 8;
  int lastPos = 8;
  int lastLap = 0;
  /**
   * First slot used for trackside objects. Slots below it are bikes, and spawnObject never hands
   * them out.
   */
  int racerStart = 8;
  int msgFrames = 0;
  int auxI = 0;
  int menuDone = 0;
  int actionChoice = 0;
  int lapsChoice = 0;
  int entryMenuChoice = 0;
  int messageChoice = 0;
  int optionLocked = 0;
  int statIndex = 0;
  int cursorPos = 0;
  int listScroll = 0;
  int pauseKeyLatch = 0;
  int menuFrames = 0;
  int menuStep = 0;
  int gameMode = 0;
  int currentTrack = 0;
  int riderIndex = 0;
  int nextTick = 0;
  int trackOption = 0;
  int crashFlag = 0;
  int crashed = 0;
  int pulse = 0;
  int weather = 0;
  int totalLaps = 1;
  long effectTimer = 0L;
  int showStandings = 0;
  int level = 0;
  int raceSetting = 0;
  int raceCounter = 0;
  int raceMarker = 0;
  int hudOffset = 0;
  int hudSetting = 0;
  /**
   * Both reset to 18 by resetLevel.
   */
  int statPoints = 18;
  int pointsLeft = 18;
  int[] statValues = {0, 0, 0, 0};
  int[] bikeStats = {0, 0, 0, 0};
  int selectedTrack = 1;
  int selectFrames = 0;
  int selectIndex = 0;
  int session = 0;
  int qualified = 0;
  int unlockTotal = 0;
  /**
   * Championship points for the player (0) and the seven rivals. scoreOrder holds racer indices
   * sorted by these points, highest first, after each scored finish.
   */
  int[] racerScores = {0, 0, 0, 0, 0, 0, 0, 0};
  int[] scoreOrder = {0, 1, 2, 3, 4, 5, 6, 7};
  /**
   * Sized 9 to match the nine-entry rank tables, one entry more than the eight racers.
   */
  int[] playerPoints = new int[9];
  int[] playerFlag = new int[9];
  int positionDelay;
  int menuSetting = 0;
  int messageState = 0;
  int confirmState = 0;
  int menuMarker = 0;
  int hitCount = 0;
  int hitSetting = 0;
  int hitTimer = 0;
  int crashOffset = 0;
  int[] playerTimes = new int[9];
  int[] lapSplits = new int[9];
  int splitIndex = 0;
  int splitCount = 0;
  int[] rankTimes = new int[9];
  char[] nameFirst = new char[12];
  char[] nameSecond = new char[12];
  int[] weatherTable = {0, 0, 1, 2};
  int trackIndex = 0;
  int bikeNumber = 0;
  int hudFrames = 0;
  int baseY = 39;
  int nameCursorA = 6;
  int nameCursorB = 6;
  int bonusPoints = 0;
  int[] scratchValues = new int[9];
  int[] rainX = new int[8];
  int[] rainY = new int[8];
  int[] rainPhase = new int[8];
  int[] rainIdx = new int[8];
  /**
   * Per-track data taken from Table by resetRace. trackPatterns[0] selects the object list placed
   * at the start.
   */
  int[] trackPatterns;
  int[] trackEvents;
  /**
   * Must stay declared above the per-slot arrays, because Java runs field initializers in textual
   * order and those arrays take their length from racerCount.
   */
  int racerCount = 20;
  long mTime = 0L;
  short[] gearSpeeds = {600, 450, 300, 480};
  Image[] bikeImages = new Image[6];
  Image[] smokeFrames = new Image[12];
  Image rainImage;
  Image dialImage;
  Image menuBackdrop;
  Image titleImage;
  int[] polyX = {0, 50, 50, 0};
  int[] polyY = {80, 80, 130, 130};
  int[] levelLenA = {50, 140, 10, 80};
  int[] levelLenB = {30, 70, 70, 80};
  int[] levelLaps = {5, 2, 3, 4};
  int[] levelGapA = {50, 30, 30, 60};
  int[] levelGapB = {30, 10, 10, 40};
  int[] levelColors = {0x303030, 0x404040, 0x484848, 0x505050};
  // false while a frame is being painted
  boolean painting = true;
  /**
   * Parallel per-slot arrays. objectType is -1 for free, 0 for the player, 1 for a rival, or an
   * Ext.KIND_ value for scenery. racerPos is in sixteenths, and racerDist is the distance ahead of
   * the player in whole units (the position gap shifted right by 4).
   */
  int[] objectType = new int[racerCount];
  int[] xPosition = new int[racerCount];
  int[] prevX = new int[racerCount];
  int[] racerLane = new int[racerCount];
  /**
   * xPosition is the lateral screen-space position derived each frame, and prevX is last frame's
   * value, used to detect when a rival first enters the player's collision window.
   */
  int[] cameraYArr = new int[racerCount];
  int[] racerNear = new int[racerCount];
  int[] racerOrder = new int[racerCount];
  int[] racerState = new int[racerCount];
  int[] racerCls = new int[racerCount];
  int[] racerLap = new int[racerCount];
  int[] speed = new int[racerCount];
  int[] racerPos = new int[racerCount];
  int[] distance = new int[racerCount];
  int spawnBase = 0;
  int[] racerDist = new int[racerCount];
  int[] objectSide = new int[racerCount];
  int throttleSetting = 0;
  int throttleMode = 1;
  int creditsScroll = 0;
  int creditsToggle = 0;
  int optionsChoice = 0;
  int soundEnabled = 1;
  int[] stageLens = {227, 299, 273, 251, 296, 240, 236, 343, 304};
  int stageSetting = 0;
  /**
   * Rows 0 to 7 are filled by initTrack with one x value per screen row for each road line. Row 8
   * is not written there.
   */
  int[][] laneX = new int[9][110];
  int[] rowCurve = new int[120];
  int viewTop = 0;
  int[] rowSlide = new int[9];
  int titleSlide = 0;
  int[] rowMarkers = new int[110];
  int curveIdx = 0;
  int[] curveShape = new int[120];
  int[] rowHill = new int[720];
  /**
   * Recomputed by updatePhysics as -104 - xPosition[0] / 30, so the view shifts opposite to the
   * bike's lateral movement.
   */
  int cameraX = -80;
  /**
   * buildGradient writes the 13 colours of skyGradient[0].
   */
  int[][] skyGradient = new int[8][13];
  int offRoad = 0;
  int stageIdx = 0;
  /**
   * initTrack copies the road shape into this table from index 233 and sets index 470 to 110.
   * updateRacers reads indices 169 to 469.
   */
  int[] depthRow = new int[500];
  int curveLen = 0;
  int curveStart = 0;
  int curveEnd = 0;
  int curveStep = 0;
  int rowY = 0;
  int roadTop = 0;
  int firstVisibleRow = 0;
  int hillRowOffset = 0;
  int screenMode = 0;
  int hillAngle = 0;
  int hillProgress = 0;
  int hillCursor = 0;
  int lastCurveSign = 0;
  int leftRailStart = 0;
  int leftRailEnd = 0;
  int rightRailStart = 0;
  int rightRailEnd = 0;
  int[] segmentProgress = new int[8];
  int[] segmentIndex = new int[8];
  /**
   * resetRace sets it to 10. Throttle, braking and rival speed changes only run while it is 0.
   */
  int countdown = 0;
  int menuCols = 2;
  /**
   * 1 blocks menu navigation until paint sees every key released. setState and startRace set it so
   * a key held across a screen change does nothing.
   */
  int keyHandled = 0;
  int scrollOffset = 0;
  /**
   * Sixteen evenly spaced positions over the road table, in sixteenths, set by initTrack.
   */
  int[] stripePositions = new int[16];
  int sliceIndex = 0;
  int sliceCount = 0;
  int smokeIndex;
  int[] rowLift = new int[120];
  int[] bgOffsets = {0, -80, 0};
  int curveRow = 0;
  int windTimer = 0;
  int curveProgress = 0;
  int gustTimer = 0;
  int hillHeight = 0;
  int gustSide = 0;
  int curveEventIndex = 0;
  int signEventIndex = 0;
  int steer = 0;
  int bikeLean = 0;
  int leanSetting = 0;
  int curveSign = 0;
  int bounceLevel = 0;
  int bounceSide = 0;
  int[] partOffsetX = new int[4];
  int[] partOffsetY = new int[4];
  int boostIndex = 0;
  int boostCount = 0;
  int boostSetting = 0;
  int windSetting = 0;
  int curveAmount = 0;
  int curveActive = 0;
  static final byte BYTE_0 = 0;
  static final byte BYTE_1 = 1;
  static final byte BYTE_2 = 2;
  static final byte BYTE_3 = 3;
  static final byte BYTE_4 = 4;
  static final byte BYTE_5 = 5;
  static final byte BYTE_6 = 6;
  static final byte BYTE_7 = 7;
  static final byte BYTE_8 = 8;
  static final byte BYTE_9 = 9;
  static final byte BYTE_10 = 10;
  static final byte BYTE_11 = 11;
  static final byte BYTE_12 = 12;
  static final byte BYTE_13 = 13;
  static final byte BYTE_14 = 14;
  static final byte BYTE_15 = 15;
  static final byte BYTE_16 = 16;
  static final byte BYTE_17 = 17;
  static final byte BYTE_18 = 18;
  static final byte BYTE_19 = 19;
  static final byte BYTE_20 = 20;
  static final byte BYTE_21 = 21;
  static final byte BYTE_22 = 22;
  static final byte BYTE_23 = 23;
  static final byte BYTE_24 = 24;
  long fpsWindowStart = 0L;
  int fps;
  int frameCounter;
  long frameMark = 0L;
  Image[] digitImages = new Image[10];
  /**
   * Shared helpers: HighScores paints each frame, Table holds the static track and sound data, and
   * Ext draws the road and digits.
   */
  HighScores highScores = new HighScores();
  Table table = new Table();
  Ext raceRenderer = new Ext();
  DirectGraphics directGraphics;
  Random random = new Random();
  Image[] bgImages = new Image[1];
  Image[] titleImages = new Image[2];
  Image fontImage;
  Image[] sideImages = new Image[6];
  Image[] edgeImages = new Image[9];
  /**
   * Current screen, static so other classes can read it. 3 is the race, 22 scrolls the credits, 21
   * shows the sound toggle on menu row 1, and 9 shows the names, track and bike rows.
   */
  public static int gameState = 0;
  public byte languageIndex = 0;
  int spawnSeq = 0;
  public static int touchFlag = 0;
  int fireFlag = 0;
  int laneBias = 0;
  int bikeBounce = 0;
  int distTotal = 0;
  int[] edgeColors = {0x8000, 0x6000};
  int[] stripeColors = {0xff, 0xe0e0e0};
  int[] gearBonus = new int[4];
  /**
   * Bit 1 is left, 2 right, 4 up (throttle, menu up) and 8 down (brake, menu down). It is set and
   * cleared per key by keyPressed and keyReleased.
   */
  public static int keyMask = 0;
  int gameAction = 0;
  int keySetting = 0;
  int lastKey = 0;
  long frameStart;
  long frameEnd;
  /**
   * Static because the static drawText reads it.
   */
  static int screenWidth;
  int screenHeight;
  int halfWidth;
  int halfHeight;
  int lastMsg = 0;
  public static int totalFrames = 0;
  int frameSample = 0;
  int frameSampleCount = 0;
  long sampleStart = 0L;
  long sampleEnd = 0L;
  /**
   * Indexed by degrees 0 to 359. drawRain multiplies entries by a distance and shifts the result
   * right by 8, treating the product as fixed point.
   */
  short[] sinTable = new short[360];
  short[] cosTable = new short[360];
  /**
   * Set only after showNotify finishes setup without an exception. paint draws nothing before
   * that.
   */
  private boolean initialized = false;
  Image[] hudImages = new Image[2];
  Image[] riderImages = new Image[2];
  /**
   * Six slots, of which loadSounds creates only 0, 1 and 2. playSound and stopSound index them
   * directly, so only those three indexes are usable.
   */
  Sound[] sounds;
  int soundIndex = 0;

  /**
   * Runs setup only until it first succeeds. The names are padded to 12 characters to fill the
   * fixed name buffers, and the screen size is fixed at 128 by 128. If any step throws, the method
   * returns before setting initialized or the running flag, so the next show tries the whole setup
   * again.
   */
  protected final void showNotify() {
    if (!this.initialized) {
      try {
        gameState = 24;
        this.nameFirst = "PLAYER      ".toCharArray();
        this.nameSecond = "PLAYER      ".toCharArray();
        screenWidth = 128;
        screenHeight = 128;
        this.halfWidth = screenWidth / 2;
        this.halfHeight = screenHeight / 2;
        highScores.initTables(this);
        this.loadSounds();
        this.highScores.loadLang(this, 0);
        gameState = 24;
        this.initialized = true;
      } catch (Exception ex) {
        return;
      }
    }

    // Reached on every show after setup, so the running flag is restored after releaseImages
    // cleared it.
    AlveRix_2.running = true;
  }

  /**
   * Only an unpaused race that is not yet finished is paused when the canvas is hidden.
   */
  protected final void hideNotify() {
    if (gameState == 3 && this.paused == 0 && this.effectTimer == 0) {
      this.pauseGame();
    }
  }

  /**
   * Clears the running flag and drops image references so the garbage collector can reclaim them.
   * The hud, digit, bike and smoke arrays keep their length with null entries, but titleImages,
   * fontImage and bgImages become null themselves and must be reassigned before any code indexes
   * or draws them.
   */
  public final void releaseImages() {
    AlveRix_2.running = false;
    this.clearImages(this.hudImages);
    this.clearImages(this.digitImages);
    this.clearImages(this.bikeImages);
    this.clearImages(this.smokeFrames);
    titleImages = null;
    fontImage = null;
    bgImages = null;
    System.gc();
  }

  /**
   * Nulls every element in place. The array object and its length are kept, and a null array
   * throws.
   */
  public final void clearImages(Image[] images) {
    for (int i = 0; i < images.length; ++i) {
      images[i] = null;
    }

  }

  /**
   * Puts every race variable back to its start-of-race value. It builds the starting grid for the
   * player and the rivals, places the first pattern's trackside objects, and rebuilds the sky
   * gradient for the current track and weather.
   */
  private void resetRace() {
    this.effectTimer = 0L;
    this.curveSign = 0;
    this.bounceLevel = 0;
    this.bikeLean = 0;
    this.showStandings = 0;
    this.positionDelay = 4;
    this.crashOffset = 0;
    this.hudFrames = 0;
    this.curveLen = 0;
    this.countdown = 10;
    this.menuCols = 2;
    this.curveAmount = 0;
    this.curveRow = 0;
    this.curveProgress = 0;
    this.gustTimer = 0;
    this.hillHeight = 0;
    this.gustSide = 0;
    this.curveActive = 0;
    this.curveEventIndex = 0;
    this.signEventIndex = 0;
    this.limitA = 400;
    this.limitB = 150;
    this.limitC = 500;
    this.limitD = 500;
    this.patternIndex = 0;
    this.bestLapTime = 0L;
    this.horizonY = 96;

    // Rows 0 to 3 start 80, 160, 240 and 320 pixels to the right and slide in 40 per drawMenu
    // call.
    for (int idx = 0; idx < 4; ++idx) {
      this.rowSlide[idx] = (20 + idx * 20) * 4;
    }

    for (int idx = 0; idx < 8; ++idx) {
      this.segmentProgress[idx] = 0;
      this.segmentIndex[idx] = 0;
      // Starts each phase at 150 or more, above the 130 respawn limit, so every raindrop is given
      // a fresh random angle on its first drawRain.
      this.rainPhase[idx] = idx * 20 + 150;
    }

    this.trackPatterns = Table.trackPatterns[this.currentTrack];
    this.trackEvents = Table.trackEvents[this.currentTrack];
    this.racerState[0] = 1;
    this.xPosition[0] = -180;

    // Frees every slot before the grid and the scenery are placed.
    for (int idx = 0; idx < this.racerCount; ++idx) {
      this.racerState[idx] = 7;
      this.racerPos[idx] = 0;
      this.speed[idx] = 0;
      this.objectType[idx] = -1;
      this.racerLap[idx] = 0;
    }

    // Indexed by grid slot minus one. The rivalStarts and playerStarts distances are shifted left
    // by 4 into sixteenths, and gridLanes gives the lateral lane for slots 1 to 8 in a three-lane
    // pattern.
    int[] rivalStarts = {120, 118, 80, 78, 76, 40, 38, 36};
    int[] playerStarts = {50, 43, 30, 28, 26, 10, 8, 6};
    int[] gridLanes = {20, 240, -180, 20, 240, -180, 20, 240};
    // Pulls rivals back so the player starting near the front is not too far behind. For playerPos
    // 4 or 5 the shift is 20, and for 1 to 3 it is 40. Example: playerPos 3 gives rival slot 1 the
    // value (120 - 40) << 4 = 1280, since the subtraction binds before the shift.
    int gridShift = 0;
    if (this.playerPos < 6) {
      gridShift = 20;
    }

    if (this.playerPos < 4) {
      gridShift = 40;
    }

    this.objectType[0] = 0;
    // Example: playerPos 3 starts at 30 << 4 = 480 in lane -180.
    this.racerPos[0] = playerStarts[this.playerPos - 1] << 4;
    this.xPosition[0] = gridLanes[this.playerPos - 1];
    // No rivals are placed when gameMode is 3, or when it is 1 with session below 2.
    if ((this.gameMode != 1 || this.session >= 2) && this.gameMode != 3) {
      int gridSlot = 1;

      // Rivals take grid slots 1 to 8 in order, skipping the player's slot. With playerPos 3 they
      // occupy slots 1, 2, 4, 5, 6, 7 and 8.
      for (int idx = 1; idx < 8; ++idx) {
        if (gridSlot == this.playerPos) {
          ++gridSlot;
        }

        this.racerPos[idx] = rivalStarts[gridSlot - 1] - gridShift << 4;
        // A rival's lateral place is kept in objectSide, and updateRacers derives xPosition from
        // it every frame.
        this.objectSide[idx] = gridLanes[gridSlot - 1];
        this.objectType[idx] = 1;
        ++gridSlot;
      }
    }

    int objectIdx = 0;

    // trackObjects entries come in triples of type, distance and side. Distances are made relative
    // to the player's start, for example (100 << 4) - 480 = 1120. Placement stops at the end of
    // the list or when the slots run out.
    for (int idx = 0; objectIdx < Table.trackObjects[this.trackPatterns[0]].length &&
        this.racerStart + idx < this.racerCount; objectIdx += 3) {
      this.objectType[this.racerStart + idx] = Table.trackObjects[this.trackPatterns[0]][objectIdx];
      this.racerPos[this.racerStart + idx] =
          (Table.trackObjects[this.trackPatterns[0]][objectIdx + 1] << 4) - this.racerPos[0];
      this.objectSide[this.racerStart + idx] = Table.trackObjects[this.trackPatterns[0]][objectIdx + 2];
      ++idx;
    }

    // skyColors holds nine values per track: top, middle and bottom RGB. For weather 1 and
    // above, top and middle become grey or dark, but the track's bottom colour is kept.
    int colorBase = this.currentTrack * 9;
    if (this.weather == 0) {
      this.buildGradient(Table.skyColors[colorBase], Table.skyColors[colorBase + 1], Table.skyColors[colorBase + 2],
          Table.skyColors[colorBase + 3], Table.skyColors[colorBase + 4], Table.skyColors[colorBase + 5],
          Table.skyColors[colorBase + 6], Table.skyColors[colorBase + 7], Table.skyColors[colorBase + 8]);
    } else if (this.weather == 1) {
      this.buildGradient(120, 120, 120, 140, 140, 140, Table.skyColors[colorBase + 6],
          Table.skyColors[colorBase + 7], Table.skyColors[colorBase + 8]);
    } else {
      this.buildGradient(30, 30, 30, 30, 30, 30, Table.skyColors[colorBase + 6],
          Table.skyColors[colorBase + 7], Table.skyColors[colorBase + 8]);
    }

    // Clears the four part offsets so nothing carries over from the last race.
    for (int idx = 0; idx < 4; ++idx) {
      this.partOffsetX[idx] = 0;
      this.partOffsetY[idx] = 0;
    }

  }

  /**
   * Resets career progress: back to the first track, stat points back to 18, and all eight
   * championship scores and both four-stat arrays cleared.
   */
  public final void resetLevel() {
    this.currentTrack = 0;
    this.selectedTrack = 1;
    this.statPoints = 18;
    this.pointsLeft = 18;

    for (int idx = 0; idx < 8; ++idx) {
      this.racerScores[idx] = 0;
    }

    for (int idx = 0; idx < 4; ++idx) {
      this.statValues[idx] = 0;
      this.bikeStats[idx] = 0;
    }

    this.selectFrames = 0;
    this.selectIndex = 0;
  }

  /**
   * Works in 8.8 fixed point. The first six steps move from the top colour to the middle one, then
   * at row 5 the step is recomputed from the current value toward the bottom colour. Rows 6 to 12
   * therefore run from about the middle colour to about the bottom one. Example for red, top 120
   * and middle 140: the step is 5120 / 6 = 853, rows 0 to 5 read 120, 123, 126, 129, 133, 136, and
   * row 6 reads 139. Each entry is packed as 0xRRGGBB.
   */
  private void buildGradient(int topR, int topG, int topB, int midR, int midG, int midB, int bottomR, int bottomG, int bottomB) {
    topR <<= 8;
    topG <<= 8;
    topB <<= 8;
    bottomR <<= 8;
    bottomG <<= 8;
    bottomB <<= 8;
    midR <<= 8;
    midG <<= 8;
    midB <<= 8;
    int stepR = (midR - topR) / 6;
    int stepG = (midG - topG) / 6;
    int stepB = (midB - topB) / 6;

    for (int row = 0; row < 13; ++row) {
      this.skyGradient[0][row] = (topR >> 8 << 16) + (topG >> 8 << 8) + (topB >> 8);
      topR += stepR;
      topG += stepG;
      topB += stepB;
      if (row == 5) {
        stepR = (bottomR - topR) / 6;
        stepG = (bottomG - topG) / 6;
        stepB = (bottomB - topB) / 6;
      }
    }

  }

  /**
   * Builds the per-row road tables for 110 screen rows. Each road line starts near x 166 to 184 at
   * row 0 and spreads outward by its own increment per row, divided by 100. For example, at row
   * 100 edgeSpread is 31000, giving laneX[0] = -144 and laneX[3] = 494. Rows 6 and 7 copy rows 0
   * and 3. It then loads the road shape into depthRow, spaces the stripes, and clears the markers,
   * curve and hill tables.
   */
  public final void initTrack() {
    int[] marks = {0, 25, 50, 75, 100, 150, 200, 272};
    int edgeSpread = 0;
    int kerbSpread = 0;
    int lineSpread = 0;
    int centreSpread = 0;

    int idx;
    for (idx = 0; idx < 110; ++idx) {
      this.laneX[0][idx] = 166 - edgeSpread / 100;
      this.laneX[3][idx] = 184 + edgeSpread / 100;
      this.laneX[1][idx] = 158 - kerbSpread / 100;
      this.laneX[2][idx] = 182 + kerbSpread / 100;
      this.laneX[4][idx] = 170 - lineSpread / 100;
      this.laneX[5][idx] = 174 - centreSpread / 100;
      this.laneX[6][idx] = 166 - edgeSpread / 100;
      this.laneX[7][idx] = 184 + edgeSpread / 100;
      this.rowCurve[idx] = 0;
      edgeSpread += 310;
      kerbSpread += 330;
      lineSpread += 80;
      centreSpread += 75;
    }

    // Clearing first leaves every entry outside the copied road shape at 0.
    for (idx = 0; idx < this.depthRow.length; ++idx) {
      this.depthRow[idx] = 0;
    }

    // copy the road shape into the curve table from index 233 on
    idx = 233;

    // Table.roadShape must hold at most 267 entries to fit in depthRow's 500. The fixed write of
    // 110 at index 470 replaces any copied value there.
    for (int src = 0; src < Table.roadShape.length; ++src) {
      this.depthRow[idx] = Table.roadShape[src];
      ++idx;
    }

    this.depthRow[470] = 110;
    // idx now equals 233 plus the road shape's length, one past the last copied entry.
    this.curveLen = idx;

    // The shift binds after the multiply, so with a curveLen of 473 the step is 29 and the
    // positions are 0, 464, 928 and so on, in sixteenths.
    for (idx = 0; idx < 16; ++idx) {
      this.stripePositions[idx] = idx * (this.curveLen / 16) << 4;
    }

    int farLimit = 6000;
    int nearLimit = 1000;

    for (idx = 0; idx < 110; ++idx) {
      this.rowMarkers[idx] = 0;
    }

    // curveShape has 120 entries, so only the first 120 of rowHill's 720 are cleared.
    for (idx = 0; idx < this.curveShape.length; ++idx) {
      this.curveShape[idx] = 0;
      this.rowHill[idx] = 0;
    }

  }

  /**
   * Requests a full-screen repaint, counts the frame and yields so the paint thread can run.
   * repaint only queues the paint, so frameStart and frameEnd bracket the request, not the
   * drawing. Once per second the frames counted are published as fps and the counter restarts.
   */
  public final void frameTick() {
    this.frameStart = System.currentTimeMillis();
    this.repaint(0, 0, screenWidth, this.screenHeight);
    ++totalFrames;
    this.frameEnd = System.currentTimeMillis();

    try {
      Thread.yield();
    } catch (Exception ex) {
    }

    if (System.currentTimeMillis() - this.fpsWindowStart >= 1000L) {
      this.fpsWindowStart = System.currentTimeMillis();
      this.fps = this.frameCounter;
      this.frameCounter = 0;
    } else {
      ++this.frameCounter;
    }

  }

  /**
   * Draws one frame. Nothing is drawn until setup is done, and DirectGraphics is fetched again
   * each call because it wraps the Graphics passed in. gameTime is refreshed here before anything
   * reads it.
   */
  public final void paint(Graphics g) {
    if (!this.initialized) {
      return;
    }
    this.painting = false;
    this.directGraphics = DirectUtils.getDirectGraphics(g);
    this.gameTime = System.currentTimeMillis() - this.pausedTime;
    // During an active race, once drawHud has drawn at least once, the top 16 rows are clipped out
    // so road drawing cannot overwrite the HUD strip. drawHud sets a full clip itself when it
    // redraws.
    if (gameState == 3 && this.paused <= 0 && this.effectTimer <= 0L) {
      if (this.hudFrames >= 1) {
        this.viewTop = 16;
        g.setClip(0, this.viewTop, screenWidth, this.screenHeight - this.viewTop);
      }
    } else {
      g.setClip(0, 0, screenWidth, this.screenHeight);
    }

    this.highScores.paint(g, this);

    // keyHandled blocks further menu moves until all keys are released, so each press moves the
    // selection once.
    if (this.lastKey == 0) {
      this.keyHandled = 0;
    }

    this.painting = true;
  }

  /**
   * Sets up and draws the opening race frame, then enters state 3. The order matters: resetRace
   * fills the per-slot arrays and sky, initTrack fills the road tables that updateRacers reads
   * through depthRow, and only then are physics, Ext and racers run once. setState(3) stops sound
   * 2 when coming from another state, and keyHandled swallows the key that started the race.
   */
  public final void startRace(Graphics g) {
    resetRace();
    initTrack();
    updatePhysics();
    raceRenderer.advanceRace(this);
    raceRenderer.updateRoad(this);
    updateRacers(g);
    raceRenderer.drawRoad(this, g);
    drawMenuScreen(g, null, 0, 0, 0);
    setState(3);
    this.keyHandled = 1;
    this.bounceSide = 0;
    this.paused = 0;
    startFlag = 0;
    this.raceMode = 0;
    this.offRoad = 0;
    this.laneBias = 0;
    this.finishDeadline = 0L;
    this.menuSlide = 0;
    // Both deadlines are measured on the pause-adjusted clock: 600000 ms and 90000 ms after the
    // start.
    checkpointTime = gameTime + 600000L;
    this.bonusDeadline = gameTime + 90000L;
    g.setColor(0);
    g.fillRect(0, 0, screenWidth, this.screenHeight);
  }

  /**
   * Draws the track information panel for three frames only, once the title has finished sliding
   * in. titleSlide reaching 0 sets menuDone, and menuFrames counts up to 2 before further calls
   * return early. setState resets menuFrames.
   */
  public final void drawLevelInfo(Graphics g) {
    int textOffset = 0;
    if (this.titleSlide == 0) {
      this.menuDone = 1;
    }

    if (this.menuFrames > 2 || this.menuDone == 0) {
      return;
    }

    // In state 17 the lower text block shifts 60 pixels right, the track number moves to the left
    // edge, and the status line is not drawn.
    if (gameState == 17) {
      textOffset = 60;
    }

    g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
    if (gameState == 17) {
      drawText(g, texts[TEXT_56] + (currentTrack + 1), 6, 28, 0xfffff0);
    } else {
      drawText(g, texts[TEXT_56] + (currentTrack + 1), 76, 28, 0xfffff0);
    }
    drawText(g, texts[TEXT_62], 4, 42, 0xfffff0);
    drawText(g, texts[TEXT_124 + this.currentTrack], 4, 52, 0xfffff0);

    // The status line is yellow when selectedTrack equals this track's number, red when it is
    // lower, and grey when it is higher.
    if (gameState != 17) {
      if (selectedTrack == currentTrack + 1) {
        drawText(g, texts[TEXT_57], 4 + textOffset, 68, 0xffff00);
      } else if (selectedTrack < currentTrack + 1) {
        drawText(g, texts[TEXT_65], 4 + textOffset, 68, 0xff0000);
      } else {
        drawText(g, texts[TEXT_66], 4 + textOffset, 68, 0xc0c0c0);
      }
    }

    // With selectedTrack 1 the field shows "--". Otherwise it shows selectIndex followed by the
    // text at TEXT_80 + selectIndex.
    if (selectedTrack == 1) {
      drawText(g, texts[TEXT_60] + "--", 4 + textOffset, 92, 0xe0e0e0);
    } else {
      drawText(g, texts[TEXT_60] + selectIndex + texts[TEXT_80 + selectIndex], 4 + textOffset, 90, 0xe0e0e0);
    }

    drawText(g, texts[TEXT_61] + this.racerScores[0], 4 + textOffset, 102, 0xe0e0e0);
    menuFrames++;
  }

  /**
   * Draws two small arrowheads on rows 114 to 120. Each column is one pixel shorter at both ends
   * than the one before, giving heights 7, 5, 3 and 1, so they point outward from x 60 and x 70.
   */
  public final void drawLeftRightArrows(Graphics g) {
    int leftX = 60;
    int topY = 114;
    int bottomY = 120;
    g.setColor(0xfffff0);

    for (int idx = 0; idx < 4; ++idx) {
      g.drawLine(leftX + 10 + idx, topY + idx, leftX + 10 + idx, bottomY - idx);
      g.drawLine(leftX - idx, topY + idx, leftX - idx, bottomY - idx);
    }

  }

  public final void drawSteerIndicator(Graphics g, int left, int right) {
    g.setColor(0);
    g.fillRect(53, 112, 20, 10);
    g.setColor(0xfffff0);
    int idx;
    if (left == 1) {
      for (idx = 0; idx < 4; ++idx) {
        g.drawLine(64 + idx, 114 + idx, 70 - idx, 114 + idx);
      }
    }

    if (right == 1) {
      for (idx = 0; idx < 4; ++idx) {
        g.drawLine(54 + idx, 118 - idx, 60 - idx, 118 - idx);
      }
    }

  }

  /**
   * Moves raindrops outward from the screen centre, only while the player goes faster than 40.
   * Weather 1 uses 3 drops and heavier weather 6. Positions are 8.8 fixed point along an angle
   * from the sin and cos tables.
   */
  public final void drawRain(Graphics g) {
    int dropCount = 6;
    if (this.weather == 1) {
      dropCount = 3;
    }
    if (this.speed[0] > 40) {
      for (int idx = 0; idx < dropCount; ++idx) {
        // Past phase 130 a drop respawns at a distance of idx * 10 along a random angle. The angle
        // is (nextInt & 15) * 23, which is always 0 to 345 and within the 360-entry tables, even
        // when nextInt is negative.
        if (this.rainPhase[idx] > 130) {
          this.rainPhase[idx] = idx * 10;
          this.rainIdx[idx] = (this.random.nextInt() & 15) * 23;
          this.rainX[idx] = (screenWidth >> 1 << 8) + this.cosTable[this.rainIdx[idx]] * this.rainPhase[idx];
          this.rainY[idx] = (this.screenHeight >> 1 << 8) + this.sinTable[this.rainIdx[idx]] * this.rainPhase[idx];
        }

        g.drawImage(this.rainImage, this.rainX[idx] >> 8, this.rainY[idx] >> 8, 0);
        // The divisor is (idx + 1) << 7, so later drops move more slowly. At speed 256, drop 0
        // moves 2 times the cosine per frame and drop 1 moves 1 times.
        this.rainX[idx] += this.cosTable[this.rainIdx[idx]] * this.speed[0] / (idx + 1 << 7);
        this.rainY[idx] += this.sinTable[this.rainIdx[idx]] * this.speed[0] / (idx + 1 << 7);
        ++this.rainPhase[idx];
      }
    }
  }

  /**
   * Switches screens and restarts the menu animation: rows 0 to 8 slide in from 80 to 720 pixels
   * right, and the title from 100. The sound checks compare against the old gameState, so they
   * must run before the assignment. Leaving the race starts sound 2, and entering it stops sound
   * 2.
   */
  public final void setState(int newState) {
    for (int i = 0; i < 9; ++i) {
      this.rowSlide[i] = (20 + i * 20) * 4;
    }

    this.titleSlide = 100;
    this.keyHandled = 1;
    this.messageState = 0;
    this.confirmState = 0;
    this.menuFrames = 0;
    this.menuStep = 0;
    if (MotoGP2Canvas.gameState == 3 && newState != 3) {
      this.playSound(2, 0);
    }

    if (newState == 3 && MotoGP2Canvas.gameState != 3) {
      this.stopSound(2);
    }

    MotoGP2Canvas.gameState = newState;
    this.msgFrames = 0;
  }

  // loads the three tunes from the tables
  private void loadSounds() {
    this.sounds = new Sound[6];

    try {
      sounds[0] = new Sound(Table.raceTune, Sound.FORMAT_TONE);
      sounds[0].init(Table.raceTune, Sound.FORMAT_TONE);
      sounds[1] = new Sound(Table.effectTune, Sound.FORMAT_TONE);
      sounds[1].init(Table.effectTune, Sound.FORMAT_TONE);
      sounds[2] = new Sound(Table.menuTune, Sound.FORMAT_TONE);
      sounds[2].init(Table.menuTune, Sound.FORMAT_TONE);
    } catch (Exception ex) {
    }

  }

  /**
   * Does nothing while sound is off. Otherwise it stops the tune first so it restarts from the
   * beginning, then plays at a fixed gain. stopSound does not check soundEnabled.
   */
  public final void playSound(int index, int loops) {
    if (this.soundEnabled == 0) {
      return;
    }

    sounds[index].stop();
    sounds[index].setGain(128);
    sounds[index].play(loops);
  }

  public final void stopSound(int index) {
    sounds[index].stop();
  }

  /**
   * Draws a vertical menu from texts[firstText] onward and returns the selection after applying up
   * and down keys. Once menuDone is 1 it returns at once, so keys are ignored until setState
   * clears menuDone. Example of scrolling: with visibleLimit 3 and selected 5, drawing starts at
   * item 2 and the selected row is the fourth shown.
   */
  public final int drawMenu(Graphics g, int selected, int firstText, int visibleLimit, int count, int startX, int startY, int spacing) {
    int yOffset = 4;
    int firstItem = 0;
    g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
    if (this.menuDone == 1) {
      return selected;
    }
    if (selected > visibleLimit) {
      firstItem = selected - visibleLimit;
    }

    int visibleIndex = 0;
    int item = firstItem;
    while (item < count) {
      int drawIndex = item - firstItem;
      int textColor;
      int shadeStep;
      if (item == selected) {
        textColor = 0xfffff0;
        // The highlight appears only once the row has finished sliding. The three grey bands step
        // by 0x282828 from black, and the yes/no menu gets only the red bar.
        if (this.rowSlide[item] == 0) {
          if (firstText != TEXT_13) {
            for (shadeStep = 0; shadeStep < 60; shadeStep += 20) {
              g.setColor(shadeStep * 0x020202);
              g.fillRect(startX + shadeStep, startY + drawIndex * spacing + 1 + (yOffset - 4), 20, 16);
            }
          }

          g.setColor(0xff0000);
          g.fillRect(startX, startY + drawIndex * spacing + 1 + (yOffset - 4), 4, 16);
        }
      } else {
        textColor = 0xc0c0c0;
      }

      // A few screens append live values to fixed rows: state 21 row 1 shows the sound setting,
      // state 9 rows 1 to 4 show the two names, track and bike, and states 6 and 18 row 3 show the
      // level.
      if (gameState == 21 && item == 1) {
        drawText(g, texts[firstText + item] + texts[TEXT_15 + this.soundEnabled], startX + 4 + this.rowSlide[item], startY + yOffset + drawIndex * spacing, textColor);
      }

      if (gameState == 9 && item > 0 &&
          item < 5) {
        if (item == 1) {
          drawText(g, texts[firstText + item] + String.valueOf(this.nameFirst), startX + 4 + this.rowSlide[item], startY + yOffset + drawIndex * spacing, textColor);
        } else if (item == 2) {
          drawText(g, texts[firstText + item] + String.valueOf(this.nameSecond), startX + 4 + this.rowSlide[item], startY + yOffset + drawIndex * spacing, textColor);
        } else if (item == 3) {
          drawText(g, texts[firstText + item] + texts[TEXT_175 + this.trackIndex * 3 + 1], startX + 4 + this.rowSlide[item], startY + yOffset + drawIndex * spacing, textColor);
        } else {
          drawText(g, texts[firstText + item], startX + 4 + this.rowSlide[item], startY + yOffset + drawIndex * spacing, textColor);
          int textWidth = g.getFont().stringWidth(texts[firstText + item]);
          // The oval is filled in the colour drawText just set, the row's text colour, and the
          // bike name is drawn over it in black.
          g.fillArc(startX + this.rowSlide[item] + textWidth + 4, startY + drawIndex * spacing + 2, 26, 16, 0, 360);
          g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
          drawText(g, texts[TEXT_133 + this.bikeNumber], startX + 7 + this.rowSlide[item] + textWidth, startY + 5 + drawIndex * spacing, 0);
        }
      } else if (item == 3 && (gameState == 6 || gameState == 18)) {
        if (this.languageIndex > 0) {
          drawText(g, texts[firstText + item], startX + 4 + this.rowSlide[item], startY + yOffset + drawIndex * spacing, textColor);
          drawText(g, texts[TEXT_151 + level], startX + 4 + this.rowSlide[item], (startY + yOffset) + drawIndex * spacing + 10, textColor);
        } else {
          drawText(g, texts[firstText + item] + texts[TEXT_151 + level], startX + 4 + this.rowSlide[item], startY + yOffset + drawIndex * spacing, textColor);
        }
      } else if (startX + 4 + this.rowSlide[item] < screenWidth - 30) {
        // In the race state, non-primary-language texts longer than 20 characters split at their
        // first space onto two lines. Every later row then moves down 10 pixels. Such a text must
        // contain a space, or indexOf returns -1 and substring throws.
        if (this.languageIndex > 0 && texts[firstText + item].length() > 20 && gameState == 3) {
          drawText(g, texts[firstText + item].substring(0, texts[firstText + item].indexOf(" ")), startX + 4 + this.rowSlide[item], startY + yOffset + drawIndex * spacing, textColor);
          drawText(g, texts[firstText + item].substring(texts[firstText + item].indexOf(" "), texts[firstText + item].length()), startX + 4 + this.rowSlide[item], (startY + yOffset) + drawIndex * spacing + 10, textColor);
          yOffset += 10;
        } else {
          drawText(g, texts[firstText + item], startX + 4 + this.rowSlide[item], startY + yOffset + drawIndex * spacing, textColor);
        }
      }

      // Each row slides 40 pixels left per call until it reaches 0, so row 3 starting at 320 takes
      // 8 calls. When the last row has settled and the title has stopped, outside the race,
      // menuDone freezes the menu.
      if (this.rowSlide[item] > 0) {
        this.rowSlide[item] -= 40;
        if (this.rowSlide[item] <= 0) {
          this.rowSlide[item] = 0;
        }
      } else if (item == count - 1 && this.titleSlide == 0 &&
          gameState != 3) {
        this.menuDone = 1;
      }

      ++visibleIndex;
      // Once visibleLimit + 1 rows are drawn and the row at index visibleLimit has settled (or
      // visibleLimit is 0), every slide is zeroed so rows scrolled in later appear at once, and
      // drawing stops.
      if (visibleIndex == visibleLimit + 1 && (this.rowSlide[visibleLimit] == 0 || visibleLimit == 0)) {
        for (shadeStep = 0; shadeStep < count; ++shadeStep) {
          this.rowSlide[shadeStep] = 0;
        }
        break;
      }
      ++item;
    }

    // Down moves the selection toward count - 1 and up toward 0, each at most once per press
    // because keyHandled stays set until all keys are released.
    if (this.keyHandled == 0) {
      if ((keyMask & 8) == 8) {
        if (selected < count - 1) {
          ++selected;
        }

        this.keyHandled = 1;
      }

      if ((keyMask & 4) == 4) {
        if (selected > 0) {
          --selected;
        }

        this.keyHandled = 1;
      }
    }

    g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
    return selected;
  }

  /**
   * Draws the common menu frame: body background, scrolling credits in state 22, the sliding title
   * over the backdrop image, and the soft-key bar. Nothing is drawn once menuDone is 1. centerKey
   * is not read.
   */
  public final void drawMenuScreen(Graphics screen, String title, int rightKey, int centerKey, int leftKey) {
    if (this.menuDone == 1) {
      return;
    }

    if (gameState == 10 || gameState == 11) {
      if (this.menuStep == 0) {
        screen.setColor(0x404040);
        screen.fillRect(0, menuBackdrop.getHeight(), screenWidth, screenHeight - 17 - menuBackdrop.getHeight());
      }

      if (this.menuDone == 0) {
        screen.setColor(0x404040);
        screen.fillRect(0, 97, screenWidth, 14);
      }

    } else {
      screen.setColor(0);
      screen.fillRect(0, menuBackdrop.getHeight(), screenWidth, 70);
      int stripe = 0;

      // Vertical bands 32 pixels wide every 16 pixels, each 0x101010 brighter than the last, from
      // 0x303030 at x 0 to 0xa0a0a0 at x 112. The three one-pixel lines in the same colour produce
      // the stripes between bands.
      for (int x = 0; x < 128; x += 16) {
        screen.setColor(stripe * 0x010101 + 0x303030);
        screen.fillRect(x, menuBackdrop.getHeight(), 32, screenHeight - 17 - menuBackdrop.getHeight());
        screen.fillRect(x - 2, menuBackdrop.getHeight(), 1, screenHeight - 17 - menuBackdrop.getHeight());
        screen.fillRect(x - 5, menuBackdrop.getHeight(), 1, screenHeight - 17 - menuBackdrop.getHeight());
        screen.fillRect(x - 9, menuBackdrop.getHeight(), 1, screenHeight - 17 - menuBackdrop.getHeight());
        stripe += 16;
      }
    }

    screen.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
    if (gameState == 22) {
      // Credit lines are 12 pixels apart and moved by creditsScroll. Only those whose y lies
      // strictly between 20 and 110 are drawn, keeping them off the title and the soft-key bar.
      for (int idx = 0; idx < 72; ++idx) {
        if (40 + idx * 12 + this.creditsScroll > 20 &&
            40 + idx * 12 + this.creditsScroll < 110) {
          drawCenteredText(screen, HighScores.creditLines[idx], 40 + idx * 12 + this.creditsScroll, 0xfffff0);
        }
      }

      if (54 + this.creditsScroll > 20 &&
          54 + this.creditsScroll < 110) {
        drawCenteredText(screen, "" + version, 54 + this.creditsScroll, 0xfffff0);
      }
    }

    // The title slides left 10 pixels per frame and brightens. It rests at x = 1 in 0xfffff0 once
    // titleSlide reaches 0.
    this.titleSlide -= 10;
    if (this.titleSlide < 0) {
      this.titleSlide = 0;
    }

    if (this.titleSlide >= 0) {
      screen.drawImage(menuBackdrop, 0, 0, 0);
      if (title != null) {
        drawText(screen, title, 1 + this.titleSlide, 11, 0xfffff0 - this.titleSlide * 0x020202);
      }
    }

    // The bar is redrawn while msgFrames is below 2. This method increments msgFrames only when it
    // is already 2 or more, and setState resets it to 0.
    if (this.msgFrames < 2) {
      screen.setColor(0);
      screen.fillRect(0, screenHeight - 17, screenWidth, 17);
      screen.drawImage(menuBackdrop, 0, screenHeight - 5, 0);
      screen.setColor(0xa0a0a0);
      screen.drawLine(0, screenHeight - 17, screenWidth, screenHeight - 17);
      Font font = screen.getFont();
      // rightKey 1 and 2 both draw TEXT_2 right-aligned 4 pixels from the edge, and leftKey 1
      // draws TEXT_5 at the left.
      if (rightKey == 1) {
        drawText(screen, texts[TEXT_2], screenWidth - font.stringWidth(texts[TEXT_2]) - 4, screenHeight - 14, 0xfffff0);
      } else if (rightKey == 2) {
        drawText(screen, texts[TEXT_2], screenWidth - font.stringWidth(texts[TEXT_2]) - 4, screenHeight - 14, 0xfffff0);
      }

      if (leftKey == 1) {
        drawText(screen, (texts[TEXT_5]), 2, screenHeight - 14, 0xfffff0);
      }
    } else {
      ++this.msgFrames;
    }

  }

  /**
   * Advances the player's bike by one frame. During the finish effect it only bleeds speed by 20 a
   * frame down to 0. Otherwise it steers, applies throttle, brake or coasting, moves the bike
   * sideways with curve push, handles running off the road, and sets cameraX.
   */
  public final void updatePhysics() {
    // speed / 4, clamped to ±16 below, is the largest steer allowed. Slow bikes cannot lean far:
    // at speed 20 the limit is 5.
    int lean = this.speed[0] / 4;
    if (this.effectTimer > 0) {
      if (this.speed[0] > 0) {
        this.speed[0] -= 20;
      }

      if (this.speed[0] < 0) {
        this.speed[0] = 0;
      }

    } else {
      if (lean > 16) {
        lean = 16;
      } else if (lean < -16) {
        lean = -16;
      }

      this.prevX[0] = this.xPosition[0];
      // Steering input is ignored while hitCount or hitTimer is positive. Holding a side moves
      // steer 4 toward it, or 8 per frame while steer is still on the opposite side. With no side
      // held, steer returns to 0 by 4 per frame.
      if (this.hitCount <= 0 && this.hitTimer <= 0) {
        if ((keyMask & 1) == 1) {
          if (this.steer > -lean) {
            this.steer -= 4;
          }

          if (this.steer > 0) {
            this.steer -= 4;
            if (this.steer < 0) {
              this.steer = 0;
            }
          }

          if (this.steer < -lean) {
            this.steer = -lean;
          }
        } else if ((keyMask & 2) == 2) {
          if (this.steer < lean) {
            this.steer += 4;
          }

          if (this.steer < 0) {
            this.steer += 4;
            if (this.steer > 0) {
              this.steer = 0;
            }
          }

          if (this.steer > lean) {
            this.steer = lean;
          }
        } else if (this.steer > 0) {
          this.steer -= 4;
          if (this.steer < 0) {
            this.steer = 0;
          }
        } else if (steer < 0) {
          steer += 4;
          if (steer > 0) {
            steer = 0;
          }
        }
      }

      // Braking needs the down key, forward motion and a finished countdown. It removes 6 +
      // bikeStats[1] / 5 per frame, never going below 0.
      if ((keyMask & 8) == 8 && this.speed[0] > 0 && this.countdown == 0) {
        this.speed[0] -= 6 + this.bikeStats[1] / 5;
        if (this.speed[0] < 0) {
          this.speed[0] = 0;
        }
      } else if (((keyMask & 4) == 4 || this.throttleMode == 1 && this.speed[0] > 0) && this.speed[0] < 450 + this.bikeStats[2] && this.countdown == 0 && this.offRoad == 0) {
        // Acceleration shrinks as speed nears the top of 450 + bikeStats[2]. From rest with no
        // upgrades it is 450 / 30 = 15, and 0 becomes 1. bikeStats[3] must stay below 300 or
        // the divisor reaches zero.
        int accel = (450 + this.bikeStats[2] - this.speed[0]) / (30 - this.bikeStats[3] / 10);
        if (accel == 0) {
          accel = 1;
        }

        this.speed[0] += accel;
      } else if (this.speed[0] > 0) {
        // Coasting loses speed / 50 per frame, at least 1, so the bike always comes to a stop.
        int decel = this.speed[0] / 50;
        if (decel == 0) {
          decel = 1;
        }

        this.speed[0] -= decel;
      }

      // Lateral response falls with speed to a floor of 150 and is 0 when stopped. drift = steer *
      // limit / (100 - bikeStats[0]). Example: steer 16 at speed 300 with no upgrade gives limit
      // 150 and a drift of 24 per frame.
      int limit = (600 - this.speed[0]) / 2;
      if (limit < 150) {
        limit = 150;
      }

      if (this.speed[0] == 0) {
        limit = 0;
      }

      // bikeStats[0] must stay below 100.
      int drift = this.steer * limit / (100 - this.bikeStats[0]);
      this.xPosition[0] += drift;
      if (this.curveAmount != 0) {
        // Curves push the bike sideways in proportion to speed. Example: curveAmount 50, curveRow
        // 110 and speed 400 at level 0 in dry weather push 50 * 400 / 1000 = 20 per frame.
        int windPush = this.curveAmount * this.curveRow / 110;
        // level + weather must not reach 10, or this divisor becomes zero.
        int windDivisor = 1000 - level * 100 - this.weather * 100;
        xPosition[0] += windPush * this.speed[0] / windDivisor;
      }

      this.bikeBounce = 0;
      // Beyond ±320, or while offRoad is set, the bike shakes, loses a tenth of its speed above 40
      // and is flagged crashed. bikeBounce cycles 1..4 with distance travelled.
      if (this.xPosition[0] < -320 || this.xPosition[0] > 320 ||
          this.offRoad > 0) {
        // Example: at speed 300 the loss is 30, leaving 270. bikeBounce gives the renderer a shake
        // phase.
        distTotal += this.speed[0];
        this.bikeBounce = (distTotal >> 6 & 3) + 1;
        if (this.speed[0] > 40) {
          this.speed[0] -= this.speed[0] / 10;
        }
        this.crashed = 1;
      }
      tiltState = 0;

      int halfSpeed = this.speed[0] / 2;
      if (this.speed[0] == 0) {
        halfSpeed = 0;
      }

      int steerOut = this.steer * halfSpeed / 100;
      // Computed before the ±600 clamp, so the camera follows the unclamped position on the frame
      // the limit is hit.
      this.cameraX = -104 - this.xPosition[0] / 30;
      if (this.xPosition[0] < -600) {
        this.xPosition[0] = -600;
      }

      if (this.xPosition[0] > 600) {
        this.xPosition[0] = 600;
      }
    }
  }

  /**
   * Records the pause start on the game clock, sets rows 0 to 3 already slid in so the pause menu
   * appears at once, and stops the race tune.
   */
  public final void pauseGame() {
    this.paused = 1;
    this.pauseStart = this.gameTime;

    for (int idx = 0; idx < 4; ++idx) {
      this.rowSlide[idx] = 0;
    }

    this.menuSlide = 0;
    this.menuChoice = 0;
    this.stopSound(0);
  }

  /**
   * Adds the paused span to pausedTime so gameTime continues from where it stopped. Example:
   * paused at 10000 and resumed when gameTime reads 13000 adds 3000. Zeroing hudFrames makes the
   * HUD redraw, and the race tune restarts.
   */
  public final void resumeGame() {
    this.pausedTime += gameTime - this.pauseStart;
    this.paused = 0;
    this.hudFrames = 0;
    this.playSound(0, 0);
  }

  /**
   * Redraws the lap and position strip for two frames after a lap change, a position change or a
   * resume, then returns early. The clip is widened to the full screen because paint clips the top
   * strip away during the race. The lap shown is kept between 1 and totalLaps.
   */
  public final void drawHud(Graphics g, int top) {
    if (this.racerLap[0] != this.lastLap) {
      this.hudFrames = 0;
      this.lastLap = this.racerLap[0];
    }

    if (this.playerPos != this.lastPos) {
      this.hudFrames = 0;
      this.lastPos = this.playerPos;
    }

    if (this.hudFrames >= 2) {
      return;
    }

    ++this.hudFrames;

    g.setClip(0, 0, screenWidth, this.screenHeight);
    g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
    g.setColor(36, 57, 73);
    g.fillRect(2, 2 + top, 66, 12);
    g.setColor(0xfffff0);
    g.fillRect(24, 2 + top, 10, 12);
    g.setColor(0xff010e);
    g.fillRect(62, 2 + top, 12, 12);
    drawText(g, "LAP", 4, 4 + top, 0xfffff0);
    if (this.racerLap[0] < 1) {
      drawText(g, "1", 26, 4 + top, 0);
    } else if (this.racerLap[0] > this.totalLaps) {
      drawText(g, "" + this.totalLaps, 26, 4 + top, 0);
    } else {
      drawText(g, "" + this.racerLap[0], 26, 4 + top, 0);
    }

    drawText(g, "OF", 36, 4 + top, 0xfffff0);
    drawText(g, "" + this.totalLaps, 52, 4 + top, 0xfffff0);
    drawText(g, "" + this.playerPos, 65, 4 + top, 0xfffff0);
  }

  /**
   * Sets the grid position from the best lap: 1 plus the number of the seven Table.positionTimes
   * that the lap is slower than. Example: slower than three thresholds means 4th. With no timed
   * lap the player starts 8th and qualified is 0.
   */
  public final void endRace() {
    this.playerPos = 1;
    if (this.bestLapTime == 0L) {
      this.playerPos = 8;
      this.qualified = 0;
      this.bestPos = 8;
    } else {
      for (int idx = 0; idx < 7; ++idx) {
        if (this.bestLapTime > Table.positionTimes[idx]) {
          ++this.playerPos;
        }
      }

      this.bestPos = this.playerPos;
      this.qualified = 1;
    }

  }

  /**
   * Splits milliseconds into minutes, seconds and hundredths. Example: 83456 ms gives 8345
   * centiseconds, 1 minute, 23 seconds and 45 hundredths. Mode 0 returns "1:23:45" and drops the
   * hundredths beyond 60000 centiseconds. Any other mode draws digit images with two-dot colons at
   * x + 9 and x + 21 and returns an empty string.
   */
  final String drawTime(Graphics g, long time, int mode, int x, int y) {
    long centis = time / 10L;
    long minutes = centis / 6000L;
    long seconds = centis / 100L - minutes * 60;
    long hundredths = centis - seconds * 100 - minutes * 6000;
    if (mode == 0) {
      String secondsText;
      if (seconds >= 10L) {
        secondsText = ":" + seconds;
      } else {
        secondsText = ":0" + seconds;
      }

      String hundredthsText;
      if (hundredths >= 10L) {
        hundredthsText = ":" + hundredths;
      } else {
        hundredthsText = ":0" + hundredths;
      }

      return centis > 60000L ? "" + minutes + secondsText : "" + minutes + secondsText + hundredthsText;
    } else {
      g.setColor(0xfffff0);
      g.fillRect(x + 9, y + 1, 1, 1);
      g.fillRect(x + 9, y + 4, 1, 1);
      g.fillRect(x + 21, y + 1, 1, 1);
      g.fillRect(x + 21, y + 4, 1, 1);
      // One-digit values get an explicit 0 drawn 4 pixels to the left of the digit so every field
      // keeps two places.
      if (seconds >= 10L) {
        this.raceRenderer.drawDigits(this, g, x + 12, y, (int) seconds, 0);
      } else {
        this.raceRenderer.drawDigits(this, g, x + 12, y, 0, 0);
        this.raceRenderer.drawDigits(this, g, x + 16, y, (int) seconds, 0);
      }

      if (hundredths >= 10L) {
        this.raceRenderer.drawDigits(this, g, x + 24, y, (int) hundredths, 0);
      } else {
        this.raceRenderer.drawDigits(this, g, x + 24, y, 0, 0);
        this.raceRenderer.drawDigits(this, g, x + 28, y, (int) hundredths, 0);
      }

      if (minutes >= 10L) {
        this.raceRenderer.drawDigits(this, g, x, y, (int) minutes, 0);
      } else {
        this.raceRenderer.drawDigits(this, g, x + 4, y, (int) minutes, 0);
      }

      return "";
    }
  }

  /**
   * Moves every used slot for one frame: the player advances, rivals follow the road and avoid or
   * block the player, and scenery updates its distance, with the start line counting laps and
   * scoring the finish. Objects that fall behind are freed. Finally all slots, free ones included,
   * are sorted into racerOrder by racerPos, farthest first.
   */
  public final void updateRacers(Graphics g) {
    int swap = 0;

    for (int idx = 0; idx < this.racerCount; ++idx) {
      int slot = idx;
      if (this.objectType[slot] != -1) {
        int value;
        switch (this.objectType[slot]) {
          case 0:
            this.racerPos[slot] += this.speed[slot];
            // Maps steer -16..16 to frames 3..11, with 7 upright.
            this.racerState[0] = (this.steer + 28) / 4;
            this.racerDist[slot] = 20;
            break;
          case 1:
            int[] lapLengths = {345000, 455700, 416500, 384000, 451000, 367000, 361700, 521500, 463500};
            // A rival a whole lap or more away is measured with the lap length taken off, so one
            // lapping the player or being lapped shows up again near the player.
            this.racerDist[slot] = this.racerPos[slot] - this.racerPos[0] >> 4;
            if (this.racerPos[0] - this.racerPos[slot] >= lapLengths[this.currentTrack]) {
              this.racerDist[slot] = 2000 - (this.racerPos[0] - this.racerPos[slot] - lapLengths[this.currentTrack]) >> 4;
            }

            if (this.racerPos[slot] - this.racerPos[0] >= lapLengths[this.currentTrack]) {
              this.racerDist[slot] = this.racerPos[slot] - this.racerPos[0] - lapLengths[this.currentTrack] >> 4;
            }

            if (this.racerPos[slot] - this.racerPos[0] >= lapLengths[this.currentTrack] << 1) {
              this.racerDist[slot] = this.racerPos[slot] - this.racerPos[0] - (lapLengths[this.currentTrack] << 1) >> 4;
            }

            // Clamped to 0..300 so the depthRow read stays within indices 169..469.
            value = this.racerDist[slot];
            if (value < 0) {
              value = 0;
            } else if (value > 300) {
              value = 300;
            }

            // The depthRow value picks the screen row for this distance. It is also used to index
            // rowCurve, so depthRow values read here must lie in 0..119.
            int curve = this.depthRow[469 - value];
            int laneX = 175 + curve * this.objectSide[slot] / 100 + (this.objectSide[slot] >> 5);
            this.xPosition[slot] = laneX + this.rowCurve[curve] + this.cameraX;
            // Rivals outside the near window drift against curveAmount by 10 per frame, staying
            // within ±250.
            if ((this.racerDist[slot] <= 0 || this.racerDist[slot] >= 60) && this.curveRow > 0) {
              if (this.curveAmount < 0) {
                if (this.objectSide[slot] < 250) {
                  this.objectSide[slot] += 10;
                }
              } else if (this.curveAmount > 0 && this.objectSide[slot] > -250) {
                this.objectSide[slot] -= 10;
              }
            }

            if (this.racerDist[slot] > 0 &&
                this.racerDist[slot] < 60 &&
                this.xPosition[slot] - (58 + this.laneBias) - 20 < 20 &&
                this.xPosition[slot] - (58 + this.laneBias) - 20 > -20) {
              // Closer than 40, the rival moves 60 toward lateral 0. Farther out, a faster player
              // is cut to 16 below the rival's speed, with a 1-in-16 chance of setting offRoad.
              if (this.racerDist[slot] < 40) {
                if (this.objectSide[slot] < 0) {
                  this.objectSide[slot] += 60;
                } else {
                  this.objectSide[slot] -= 60;
                }
              } else if (this.speed[0] > this.speed[slot]) {
                this.speed[0] = this.speed[slot] - 16;
                if (this.speed[0] < 0) {
                  this.speed[0] = 0;
                }

                if ((this.random.nextInt() & 15) == 0 && this.offRoad == 0) {
                  this.offRoad = 1;
                }
              }

              // Only on the frame a far rival first enters the window is the player knocked 40
              // plus its own last lateral step to the side away from the rival, with steer set to
              // 4 pointing that way.
              if ((this.prevX[slot] - (58 + this.laneBias) - 20 >= 20 || this.prevX[slot] - (58 + this.laneBias) - 20 <= -20) &&
                  this.racerDist[slot] >= 40) {
                int sideStep = this.prevX[0] - this.xPosition[0];
                if (sideStep < 0) {
                  sideStep = -sideStep;
                }

                if (this.xPosition[slot] - (58 + this.laneBias) - 20 >= 0) {
                  this.xPosition[0] -= 40 + sideStep;
                  this.steer = -4;
                } else {
                  this.xPosition[0] += 40 + sideStep;
                  this.steer = 4;
                }
              }
            }

            this.racerPos[slot] += this.speed[slot];
            // Rivals change speed by (450 - speed) / 30 per frame, at least 1, toward their
            // target.
            int step = (450 - this.speed[slot]) / 30;
            if (step == 0) {
              step = 1;
            }

            value = this.curveAmount;
            if (value < 0) {
              value = -value;
            }

            // When slot 7 is more than 200 ahead, every rival's target drops by 200. For example,
            // slot 1 aims for 255 instead of 455 on a straight.
            if (this.racerDist[7] > 200) {
              value += 200;
            }

            // Target speed falls with curveAmount and with slot number. With no curve, slot 1 aims for 455
            // and slot 7 for 365.
            int targetSpeed = 350 - value + (8 - slot) * 15;
            // Rivals hold their speed until the countdown ends.
            if (this.countdown == 0) {
              if (this.speed[slot] < targetSpeed) {
                this.speed[slot] += step;
              } else if (this.speed[slot] > targetSpeed) {
                this.speed[slot] -= step;
              }
            }

            this.prevX[slot] = this.xPosition[slot];
            break;
          case Ext.KIND_BANNER:
          case Ext.KIND_FIVE:
          case Ext.KIND_SIX:
          case Ext.KIND_NINE:
          case Ext.KIND_LEFT_MARKERS:
          case Ext.KIND_RIGHT_MARKERS:
          case Ext.KIND_THIRTEEN:
          case Ext.KIND_LEFT_GRANDSTAND:
          case Ext.KIND_RIGHT_GRANDSTAND:
          case Ext.KIND_WALL:
          case Ext.KIND_BOTH_MARKERS:
          case Ext.KIND_START_LINE:
          case Ext.KIND_SIGN:
          case Ext.KIND_GRID_LINES:
          case Ext.KIND_BRIDGE:
          case Ext.KIND_BUILDINGS_A:
          case Ext.KIND_BUILDINGS_B:
          case Ext.KIND_WIDE_BRIDGE:
            int previousDist = this.racerDist[slot];
            this.racerDist[slot] = this.racerPos[slot] - this.racerPos[0] >> 4;
            // A lap is counted when the start line passes from 20 or more ahead to under 20. The
            // first crossing only raises the lap to 1, and every later one times the lap, keeps
            // the best, and sets the 4-second finishDeadline.
            if (this.objectType[slot] == Ext.KIND_START_LINE && this.racerDist[slot] < 20 && previousDist >= 20) {
              ++this.racerLap[0];
              if (this.racerLap[0] > 1) {
                if (gameTime - this.lapStartTime < this.bestLapTime || this.bestLapTime == 0L) {
                  this.bestLapTime = gameTime - this.lapStartTime;
                }

                this.lapStartTime = gameTime;
                this.finishDeadline = gameTime + 4000L;
              }

              // Finishing (lap totalLaps + 1) scores the race, except in gameMode 3, or
              // gameMode 1 with session 0 or 1.
              if ((this.gameMode != 1 || this.session != 0 && this.session != 1) &&
                  this.gameMode != 3 &&
                  this.racerLap[0] == this.totalLaps + 1) {
                // Fills nine finishing times spaced 468 ms apart around the player's best lap.
                // Example: playerPos 3 with a best of 60000 gives 59064 for first place and 60000
                // for the player.
                for (int place = 0; place < 9; ++place) {
                  int rankOffset = place - (this.playerPos - 1);
                  this.rankTimes[place] = (int) this.bestLapTime + rankOffset * 468;
                }

                this.effectTimer = gameTime + 5000L;
                this.showStandings = 0;
                // The player scores for their place, and rivals take the remaining places in slot
                // order. With playerPos 1, rivals 1 to 7 get places 2 to 8.
                this.racerScores[0] += Table.positionPoints[this.playerPos - 1];
                int place = 0;

                for (int racer = 1; racer < 8; ++racer) {
                  if (place == this.playerPos - 1) {
                    ++place;
                  }

                  this.racerScores[racer] += Table.positionPoints[place];
                  ++place;
                }

                for (int racer = 0; racer < 8; ++racer) {
                  this.scoreOrder[racer] = racer;
                }

                // Bubble sort with eight passes over seven pairs, highest points first. The strict
                // comparison leaves tied racers in their index order.
                for (slot = 0; slot < 8; ++slot) {
                  for (int pair = 0; pair < 7; ++pair) {
                    if (this.racerScores[this.scoreOrder[pair]] < this.racerScores[this.scoreOrder[pair + 1]]) {
                      value = this.scoreOrder[pair];
                      this.scoreOrder[pair] = this.scoreOrder[pair + 1];
                      this.scoreOrder[pair + 1] = value;
                    }
                  }
                }
              }
            }

            // Objects that fall behind the player free their slot for spawnObject.
            if (this.racerDist[slot] < 0) {
              this.objectType[slot] = -1;
            }
            break;
          case Ext.KIND_LIGHT_FENCE:
          case Ext.KIND_DARK_FENCE:
          case Ext.KIND_FENCE:
          case Ext.KIND_RAILED_FENCE:
          case Ext.KIND_GREY_RAILED_FENCE:
          case Ext.KIND_GRASS:
            this.racerDist[slot] = this.racerPos[slot] - this.racerPos[0] >> 4;
            if (this.racerDist[slot] < 0) {
              this.objectType[slot] = -1;
            }
            break;
          default:
            break;
        }
      }
    }

    for (int idx = 0; idx < this.racerCount; ++idx) {
      this.racerOrder[idx] = idx;
    }

    for (int idx = 0; idx < this.racerCount; ++idx) {
      for (int k = 0; k < this.racerCount - 1; ++k) {
        if (this.racerPos[this.racerOrder[k]] <= this.racerPos[this.racerOrder[k + 1]]) {
          swap = this.racerOrder[k];
          this.racerOrder[k] = this.racerOrder[k + 1];
          this.racerOrder[k + 1] = swap;
        }
      }
    }

  }

  /**
   * Puts an object into the first free slot at or after racerStart. If every slot is taken the
   * request is dropped.
   */
  public final void spawnObject(int type, int pos, int lat) {
    for (int idx = this.racerStart; idx < this.racerCount; ++idx) {
      if (this.objectType[idx] == -1) {
        this.objectType[idx] = type;
        this.racerPos[idx] = pos;
        this.objectSide[idx] = lat;
        return;
      }
    }

  }

  /**
   * Pushes the player back inside a road edge. When either distance is beyond 60 and the bike is
   * more than edge - 10 out on the given side, it is moved back by push, steer is forced to at
   * least 4 inward, and above speed 150 offRoad is set. Example: edge 200 on the left triggers
   * below x -190. The sign of edge is ignored.
   */
  public final void registerObstacle(int nearDist, int farDist, int side, int edge, int push) {
    if (edge < 0) {
      edge = -edge;
    }

    if (farDist > 60 || nearDist > 60) {
      if (this.xPosition[0] < -(edge - 10) && side < 0) {
        this.xPosition[0] += push;
        if (this.steer < 4) {
          this.steer = 4;
        }

        if (this.speed[0] > 150 && this.offRoad == 0) {
          this.offRoad = 1;
        }
      }

      if (this.xPosition[0] > edge - 10 && side > 0) {
        this.xPosition[0] -= push;
        if (this.steer > -4) {
          this.steer = -4;
        }

        if (this.speed[0] > 150 && this.offRoad == 0) {
          this.offRoad = 1;
        }
      }
    }

  }

  public final void keyPressed(int keyCode) {
    this.lastKey = keyCode;
    this.gameAction = this.getGameAction(keyCode);
    // The 5 key only sets touchFlag and fireFlag, and nothing here clears them.
    if (this.lastKey == KEY_NUM5) {
      touchFlag = 1;
      fireFlag = 1;
    }

    // The numeric keys and the arrow codes map to the same keyMask bits, so either can steer and
    // navigate.
    if (this.lastKey == KEY_NUM2 || this.lastKey == KEY_UP_ARROW) {
      keyMask |= 4;
    }

    if (this.lastKey == KEY_NUM8 || this.lastKey == KEY_DOWN_ARROW) {
      keyMask |= 8;
    }

    if (this.lastKey == KEY_NUM4 || this.lastKey == KEY_LEFT_ARROW) {
      keyMask |= 1;
    }

    if (this.lastKey == KEY_NUM6 || this.lastKey == KEY_RIGHT_ARROW) {
      keyMask |= 2;
    }

  }

  /**
   * Each mask clears one direction bit. lastKey returns to 0 on any release, even with another key
   * still held, and that lets paint clear keyHandled.
   */
  public final void keyReleased(int keyCode) {
    if (keyCode == KEY_NUM2 || keyCode == KEY_UP_ARROW) {
      keyMask &= 0xfb;
    }

    if (keyCode == KEY_NUM8 || keyCode == KEY_DOWN_ARROW) {
      keyMask &= 0xf7;
    }

    if (keyCode == KEY_NUM4 || keyCode == KEY_LEFT_ARROW) {
      keyMask &= 0xfe;
    }

    if (keyCode == KEY_NUM6 || keyCode == KEY_RIGHT_ARROW) {
      keyMask &= 0xfd;
    }

    this.lastKey = 0;
  }

  /**
   * Reads exactly 224 modified-UTF strings in order into texts. If the resource is missing or
   * short, the exception is printed and caught, and the entries already read stay in place.
   */
  public final void loadTexts(String fileName) {
    try {
      InputStream strm = this.getClass().getResourceAsStream("/MotoGP2/gfx/" + fileName);
      DataInputStream data = new DataInputStream(strm);

      for (int i = 0; i < 224; ++i) {
        this.texts[i] = data.readUTF();
      }

      System.gc();
      strm.close();
      System.gc();
    } catch (Exception ex) {
      ex.printStackTrace();
    }

  }

  /**
   * In state 2, text whose y is within 28 pixels of the top or bottom is skipped. x centres the
   * text using the current font, so a string 30 pixels wide starts at 49. Anchor 0 is treated as
   * top-left.
   */
  public final void drawCenteredText(Graphics g, String text, int y, int color) {
    if (MotoGP2Canvas.gameState == 2 && (y < 28 || y > this.screenHeight - 28)) {
      return;
    }

    Font font = g.getFont();
    g.setColor(color);
    g.drawString(text, (screenWidth - font.stringWidth(text)) / 2, y, 0);
  }

  /**
   * Text starting at or past the right edge is skipped. Negative x is still drawn, so the platform
   * clips it.
   */
  public static final void drawText(Graphics g, String text, int x, int y, int color) {
    if (x >= screenWidth) {
      return;
    }

    g.setColor(color);
    g.drawString(text, x, y, 0);
  }

  /**
   * Draws a black copy one pixel left and one down first, which shows as a drop shadow beneath the
   * coloured text.
   */
  public static final void drawTitle(Graphics g, String text, int x, int y, int color) {
    g.setColor(0);
    g.drawString(text, x - 1, y + 1, 0);
    g.setColor(color);
    g.drawString(text, x, y, 0);
  }

}
