/*
 * Wires MicroEmulator in-process without a window and hands each test a MotoGP2Canvas it drives
 * directly: key calls go straight to the canvas, and each frame is a paint into a private 128 x
 * 128 image. boot runs first, once per JVM, making the shared MIDlet; each constructor then wipes
 * the saved stores and the static key mask so tests never see each other's state.
 */
package AlveRix;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * The phone for the tests: MicroEmulator wired in-process without a window, the MIDlet made once
 * per JVM, and a canvas driven frame by frame on a 128 x 128 image.
 */
final class Phone {

  static final int SELECT = -6, BACK = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
  static AlveRix_2 midlet;

  final MotoGP2Canvas game;
  final Image screen;
  final Graphics g;

  static synchronized void boot() {
    if (midlet != null) {
      return;
    }
    System.setProperty("java.awt.headless", "true");
    EmulatorContext context = new EmulatorContext() {
      private final DisplayComponent displayComponent = new NoUiDisplayComponent();
      private final InputMethod inputMethod = new J2SEInputMethod();
      private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
      private final FontManager fontManager = new J2SEFontManager();
      public DisplayComponent getDisplayComponent() { return displayComponent; }
      public InputMethod getDeviceInputMethod() { return inputMethod; }
      public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
      public FontManager getDeviceFontManager() { return fontManager; }
      public InputStream getResourceAsStream(String name) {
        return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
      }
      public boolean platformRequest(String url) { return false; }
    };
    Common emulator = new Common(context);
    // With --rms memory the record stores live only in memory, so saves last for the JVM and
    // forget is how a test clears them.
    emulator.initParams(new ArrayList<String>(Arrays.asList("--rms", "memory")),
        new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false), J2SEDevice.class);
    MIDletBridge.getRecordStoreManager().init(MIDletBridge.getMicroEmulator());
    // The MIDlet is made after the emulator is set up and registered as current, which is also the
    // MIDlet getResourceAsStream above loads through.
    MIDlet made = new AlveRix_2();
    MIDletBridge.setThreadMIDletContext(null);
    MIDletBridge.setCurrentMIDlet(made);
    midlet = (AlveRix_2) made;
  }

  /** A fresh canvas on the language screen, with no saved language or championship. */
  Phone() {
    boot();
    forget("lang");
    forget("ptable");
    MotoGP2Canvas.keyMask = 0;
    game = new MotoGP2Canvas();
    screen = Image.createImage(128, 128);
    g = screen.getGraphics();
    game.showNotify();
  }

  static void forget(String store) {
    // A missing store throws; that is ignored, since all that matters is that none exists
    // afterwards.
    try {
      RecordStore.deleteRecordStore(store);
    } catch (Exception absent) {
    }
  }

  /** One frame: the game thread's paint. */
  Phone frame() {
    game.paint(g);
    return this;
  }

  Phone frames(int n) {
    for (int i = 0; i < n; i++) {
      frame();
    }
    return this;
  }

  /** A tap: the key held for two frames, as a phone at 20 frames a second sees it, then released. */
  Phone press(int key) {
    return hold(key, 2);
  }

  Phone hold(int key, int n) {
    game.keyPressed(key);
    frames(n);
    // One more frame after the release lets the canvas see the key up before the next action, so
    // press spans three frames in all.
    game.keyReleased(key);
    return frame();
  }

  int state() {
    return MotoGP2Canvas.gameState;
  }

  int rgb(int x, int y) {
    int[] px = new int[1];
    screen.getRGB(px, 0, 1, x, y, 1, 1);
    // Alpha is masked off so assertions compare plain 0xRRGGBB values.
    return px[0] & 0xffffff;
  }

  /** From the language list (English) through the splash and the title to the main menu. */
  Phone toMainMenu() {
    press(SELECT);
    frames(12);
    press(FIRE);
    return frames(8);
  }

  /** A quick race on the first circuit, with the start lights already out. */
  Phone startQuickRace() {
    toMainMenu().press(FIRE).press(FIRE).frames(12);
    return this;
  }

  /** Rides at full throttle, keeping to the middle of the road, until the results show. */
  int race(int maxFrames) {
    game.keyPressed(UP);
    int n = 0;
    // Stops at maxFrames or once the finish timer runs with the bike at rest; the return value is
    // the frames used.
    while (n < maxFrames && !(game.effectTimer > 0 && game.speed[0] == 0)) {
      steerToMiddle();
      frame();
      n++;
    }
    // Releases any steering key and then UP, so the next step begins with no key held.
    if (steer != 0) {
      game.keyReleased(steer);
      steer = 0;
    }
    game.keyReleased(UP);
    frame();
    return n;
  }

  private int steer;

  /** Holds left or right while the bike is more than 40 off the middle of the road. */
  void steerToMiddle() {
    int x = game.xPosition[0];
    // Dead band of ±40: at x 50 LEFT is held, at -50 RIGHT, at 30 neither.
    int want = x > 40 ? LEFT : x < -40 ? RIGHT : 0;
    // Keys change only when the wanted direction does, so a held key is not pressed again every
    // frame.
    if (want != steer) {
      if (steer != 0) {
        game.keyReleased(steer);
      }
      if (want != 0) {
        game.keyPressed(want);
      }
      steer = want;
    }
  }
}
