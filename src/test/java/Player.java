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

  /** Starts a new game from the main menu, Normal or Hard, and waits for its board. */
  static Fama startGame(boolean hard) {
    Fama midlet = mainMenu();
    press(midlet, FIRE, FIRE, hard ? RIGHT : LEFT, FIRE);
    waitForBoard(midlet);
    return midlet;
  }

  static void waitForBoard(final Fama midlet) {
    waitFor("the board", new Condition() {
      public boolean holds() {
        return midlet.display.getCurrent() == midlet.game && midlet.mainLoop.mode == 1;
      }
    });
  }

  /** Waits until the loading screen has handed the display back to the menu, on `state`. */
  static void waitForMenu(final Fama midlet, final int state) {
    waitFor("menu screen " + state, new Condition() {
      public boolean holds() {
        return midlet.display.getCurrent() == midlet.menu && FuguGameCanvas.screenState == state;
      }
    });
  }

  /** Moves the cursor to `cell` with the arrows and places an obstacle there. */
  static void placeAt(Fama midlet, int cell) {
    PlayScreen game = midlet.game;
    while (game.cursor % PlayScreen.COLS < cell % PlayScreen.COLS) {
      press(midlet, RIGHT);
    }
    while (game.cursor % PlayScreen.COLS > cell % PlayScreen.COLS) {
      press(midlet, LEFT);
    }
    while (game.cursor < cell) {
      press(midlet, DOWN);
    }
    while (game.cursor > cell) {
      press(midlet, UP);
    }
    press(midlet, FIRE);
  }

  /** Blocks every free cell beside every pod. */
  static void surroundPods(Fama midlet) {
    int[] board = midlet.game.board;
    for (int cell = 0; cell < board.length; cell++) {
      if (board[cell] == PlayScreen.POD) {
        int[] beside = neighbours(cell);
        for (int i = 0; i < beside.length; i++) {
          if (beside[i] >= 0 && board[beside[i]] == PlayScreen.FREE) {
            placeAt(midlet, beside[i]);
          }
        }
      }
    }
  }

  /** The cells up, down, left and right of `cell`, -1 off the board. */
  static int[] neighbours(int cell) {
    int[] beside = new int[4];
    for (int direction = 0; direction < 4; direction++) {
      beside[direction] = PlayScreen.neighbour(cell, direction);
    }
    return beside;
  }

  static int firstPod(int[] board) {
    for (int cell = 0;; cell++) {
      if (board[cell] == PlayScreen.POD) {
        return cell;
      }
    }
  }

  /** Puts the spaceman on a free cell beside a pod and waits for the result screen of the lost game. */
  static void loseGame(Fama midlet) {
    synchronized (midlet.game) {
      int[] beside = neighbours(firstPod(midlet.game.board));
      for (int i = 0; i < beside.length; i++) {
        if (beside[i] >= 0 && midlet.game.board[beside[i]] == PlayScreen.FREE) {
          midlet.game.spacemen[0] = beside[i];
          break;
        }
      }
    }
    waitForMenu(midlet, 41);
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
