import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts the game in MicroEmulator's headless mode, as a phone would, and plays it
 * with MIDP key codes.
 */
final class Player {
  static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, STAR = 42, POUND = 35;

  interface Condition {
    boolean holds();
  }

  /** Ends the running game, if any, and starts it anew on the splash screen. */
  static Fama launch() {
    if (MIDletBridge.getCurrentMIDlet() instanceof Fama) {
      Fama old = (Fama) MIDletBridge.getCurrentMIDlet();
      old.destroyApp(true);
      old.notifyDestroyed();
      pause(200);
    }
    System.setProperty("java.awt.headless", "true");
    Headless.main(new String[] {"--resizableDevice", "320", "240", "--rms", "memory", "--appclassloader", "system", "Fama"});
    return (Fama) MIDletBridge.getCurrentMIDlet();
  }

  /** A new game on its main menu, the first entry selected, sound off. */
  static Fama mainMenu() {
    Fama midlet = launch();
    waitForScreen(1);
    press(midlet, POUND);
    waitForScreen(2);
    press(midlet, FIRE);
    waitForScreen(3);
    return midlet;
  }

  /** Presses the keys through the emulator's event queue and waits until it has handled them. */
  static void press(Fama midlet, int... keys) {
    for (int i = 0; i < keys.length; i++) {
      MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(keys[i]);
      final boolean[] handled = new boolean[1];
      midlet.display.callSerially(new Runnable() {
        public void run() {
          handled[0] = true;
        }
      });
      waitFor("key " + keys[i], new Condition() {
        public boolean holds() {
          return handled[0];
        }
      });
    }
  }

  static void waitFor(String what, Condition condition) {
    long end = System.currentTimeMillis() + 20000;
    while (!condition.holds()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out waiting for " + what);
      }
      pause(20);
    }
  }

  static void waitForScreen(final int state) {
    waitFor("screen " + state + " (now " + FuguGameCanvas.screenState + ")", new Condition() {
      public boolean holds() {
        return FuguGameCanvas.screenState == state;
      }
    });
  }

  static void pause(long millis) {
    try {
      Thread.sleep(millis);
    } catch (InterruptedException e) {
      throw new AssertionError(e);
    }
  }
}
