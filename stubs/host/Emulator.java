// The start of the game in its host. The host is a phone; here MicroEmulator stands in for it.
// The game moves one step per paint, and a phone of its day painted about twenty frames a
// second, while the emulator paints as fast as the PC can; so the emulator's paint rate is held
// to the phone's before its window opens.
package host;

import org.microemu.app.Main;
import org.microemu.device.ui.EventDispatcher;

public class Emulator {

  public static void main(String[] args) {
    EventDispatcher.maxFps = 20;
    Main.main(args);
  }
}
