/*
 * Shows a loading screen made of the scrolling background and a white progress bar, while a
 * ScoreLoader thread does the work. Each call to advance animates the background and moves the bar
 * toward the loader's published progress. Once the loader reports finished and the bar has caught
 * up, the loader's action code picks the next main-loop mode and screen, and the loader reference
 * is dropped.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas {
  private Fama midlet;
  private int progressWidth;     // width of the loading bar
  private int step;
  private static String message = "";

  public GameCanvas(Fama midlet) {
     this.midlet = midlet;
     step = 1;
  }

  public final void paint(Graphics g) {
    BackgroundRenderer.drawBackground(g);

    g.setColor(0xFFFFFF);
    g.fillRect(0, 225, progressWidth, 3);

    midlet.font.setStyle(0);
    midlet.font.drawString(g, message, 160, 210, 17, 1);
  }

  /**
   * Case 0 restores all four frame delays and rewinds the animation; case 1 only rewinds the
   * frame; other ids change nothing.
   */
  private void resetState(int id) {
    switch (id) {
      case 0:
        BackgroundRenderer.frameDelay0 = 200;
        BackgroundRenderer.frameDelay1 = 200;
        BackgroundRenderer.frameDelay3 = 200;
        BackgroundRenderer.frameDelay2 = 200;
        BackgroundRenderer.frameIndex   = 0;
        BackgroundRenderer.frameTimer   = 1;
        return;

      case 1:
        BackgroundRenderer.frameIndex = 0;
        return;
    }
  }

  final void advance() {
    BackgroundRenderer.advanceFrame(1);
    if (midlet.loader != null && midlet.loader.finished) {
      // Once finished, the bar grows in steps of 25: at 300 with progress 320 it reaches 325 on
      // one call, and the next call dispatches.
      if (progressWidth < ScoreLoader.progress) {
        progressWidth += 25;
      } else {
        switch (midlet.loader.action) {
          case 4: case 20:
            resetState(0);
            progressWidth = 0;
            midlet.mainLoop.mode = 0;
            midlet.display.setCurrent(midlet.menu);
            midlet.loader = null;
            break;

          case 11:
            resetState(0);
            progressWidth = 0;
            midlet.loader = null;
            midlet.mainLoop.mode = 3;
            break;

          case -100: case 22: case 23:
            resetState(1);
            progressWidth = 0;
            midlet.loader = null;
            midlet.mainLoop.mode = 1;
            midlet.display.setCurrent(midlet.game);
            break;

          case 1000:
            resetState(0);
            progressWidth = 0;
            midlet.loader = null;
            midlet.mainLoop.mode = 0;
            midlet.display.setCurrent(midlet.menu);
            break;
        }
      }
    } else {
      // Before the loader finishes, the bar stops 10 short of the published value.
      if (progressWidth < ScoreLoader.progress - 10) {
        progressWidth += step;
      }
    }
    repaint();
  }
}
