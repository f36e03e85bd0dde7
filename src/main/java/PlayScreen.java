import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The play screen.
 */
public final class PlayScreen extends Canvas {
  private Fama midlet;
  boolean inProgress;
  boolean finished;
  boolean paused;
  int level = 1;
  int score;

  public PlayScreen(Fama midlet) {
    this.midlet = midlet;
  }

  void loadImages() {
  }

  void init() {
  }

  void reset() {
  }

  void step() {
  }

  void saveScore() {
  }

  public void paint(Graphics g) {
  }
}
