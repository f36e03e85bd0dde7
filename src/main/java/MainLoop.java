/**
 * The game loop, Fama.mainLoop: about every 50 ms it steps the screen that `mode` names.
 * 0 the menus, 1 the play screen, 2 the loading screen.
 */
final class MainLoop implements Runnable {
  private Fama midlet;
  int mode;
  boolean running;

  MainLoop(Fama midlet) {
    this.midlet = midlet;
    running = true;
  }

  public void run() {
    while (running) {
      switch (mode) {
        case 0:
          FuguGameCanvas menu = midlet.menu;
          // the splash fills its bar, then the sound prompt follows
          if (FuguGameCanvas.screenState == 0) {
            if (menu.progress < menu.barTotal) {
              menu.progress += 5;
            } else {
              menu.setScreen(1);
            }
          }
          menu.repaint();
          break;

        case 1:
          midlet.game.step();
          midlet.game.repaint();
          break;

        case 2:
          midlet.loadingScreen.advance();
          break;
      }
      try {
        Thread.sleep(50);
      } catch (InterruptedException e) {
      }
    }
  }
}
