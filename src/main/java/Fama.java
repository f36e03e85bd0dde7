import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: it builds the screens once, starts the loop that drives them and shows the menu.
 */
public final class Fama extends MIDlet {
  static int state;

  Display display;
  FontRenderer font;
  Settings settings;
  Records records;
  FuguGameCanvas menu;
  GameCanvas loadingScreen;
  PlayScreen game;
  SubmitScreen submitScreen;
  MainLoop mainLoop;
  ScoreLoader loader;

  public void startApp() {
    // after pauseApp the screens are already built and the display keeps its screen
    if (display != null) {
      return;
    }
    display = Display.getDisplay(this);
    BackgroundRenderer.loadBackgrounds();
    font = new FontRenderer();
    settings = new Settings();
    records = new Records();
    records.load();
    game = new PlayScreen(this);
    menu = new FuguGameCanvas(this);
    loadingScreen = new GameCanvas(this);
    submitScreen = new SubmitScreen(this);
    game.setFullScreenMode(true);
    menu.setFullScreenMode(true);
    loadingScreen.setFullScreenMode(true);
    mainLoop = new MainLoop(this);
    new Thread(mainLoop).start();
    display.setCurrent(menu);
  }

  public void pauseApp() {
  }

  public void destroyApp(boolean unconditional) {
    if (mainLoop != null) {
      mainLoop.running = false;
    }
  }
}
