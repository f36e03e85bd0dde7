/*
 * Runs one loading job on its own thread, chosen by the action code given at construction. The
 * jobs load or release menu images, prepare the game, or fetch a high-score table over HTTP. The
 * static progress value, on a scale up to 320, is raised as steps complete so the loading bar can
 * follow it. finished is set once a job's work is done. Any failure of the score fetch also
 * switches the menu to screen 3.
 */
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class ScoreLoader extends Thread {
  private Fama midlet;
  /**
   * Written by this thread and polled from the canvas, hence volatile.
   */
  volatile boolean finished;

  int action;
  static int progress = 0;

  public ScoreLoader(Fama midlet, int action) {
    this.midlet = midlet;
    this.action = action;
    finished = false;
  }

  public final void run() {
    switch (action) {
      case 4:
      {
        progress = 80;
        progress = 160;
        midlet.menu.loadMenuImages();
        midlet.menu.setScreen(FuguGameCanvas.screenState);
        progress = 320;
        finished = true;
        return;
      }

      case 11:
      {
        progress = 80;
        midlet.menu.releaseMenuImages();
        progress = 106;
        progress = 320;
        finished = true;
        return;
      }

      case -100:
      {
        progress = 64;
        midlet.menu.releaseMenuImages();
        progress = 80;

        progress = 106;
        midlet.game.loadImages();
        progress = 212;
        midlet.game.init();
        progress = 320;
        finished = true;
        return;
      }

      case 22:
      {
        progress = 64;
        midlet.menu.releaseMenuImages();
        progress = 80;
        midlet.game.reset();
        progress = 106;
        midlet.game.loadImages();
        progress = 212;
        midlet.game.init();
        progress = 320;
        finished = true;
        return;
      }

      case 20:
      {
        progress = 319;

        String lineRead = "";
        String url = "http://www.scores.example/backend/globalhighscore1.asp?" +
                     "game=BeamMeUp&name=" + midlet.submitScreen.name + "&email=" + midlet.submitScreen.email;

        InputStream in;
        try {
          HttpConnection hc = (HttpConnection) Connector.open(url);
          if (hc == null) {
            finished = true;
            midlet.menu.setScreen(3);
            return;
        } else {
          in = hc.openInputStream();
          int i = 0;

            // The whole response is read one byte at a time, each byte taken as a char.
            while ( (i = in.read()) != -1) {
              lineRead += (char) i;
            }
            in.close();
            hc.close();
        }
        } catch (Exception e) {
          finished = true;
          midlet.menu.setScreen(3);
          return;
        }
        int numEntries;
        try {
          // The entry count is parsed from everything after the first '{' to the end; with no '{'
          // the whole text is parsed. Only NumberFormatException is caught.
          numEntries = Integer.parseInt(lineRead.substring(lineRead.indexOf('{') + 1, lineRead.length()));
        } catch (NumberFormatException e) {
          finished = true;
          midlet.menu.setScreen(3);
          return;
        }

        int loopCount = 0;
        int entryCount = 0;
        // Sized by countRows, which counts the same separators this loop consumes, so entryCount
        // can't pass the array's end.
        String[] rowTexts = new String[countRows(lineRead)];

        // rows are separated by "~~"; a leading rank line is kept apart from the entries
        while (lineRead.indexOf("~~") != -1) {
          String thisRow = lineRead.substring(0, lineRead.indexOf("~~"));
          if ( (loopCount == 0) && (thisRow.indexOf("your rank is") != -1) ) {
            midlet.menu.headerText = thisRow;
          } else {
            rowTexts[entryCount] = lineRead.substring(0, lineRead.indexOf("~~"));
            ++entryCount;
          }
          lineRead = lineRead.substring(lineRead.indexOf("~~") + 2);

          // The table is published when loopCount reaches numEntries - 1; with numEntries 3 that
          // happens after the second row. If numEntries is 1 or less, or the separators run out
          // first, the loop ends and screen 3 is shown.
          if ( (loopCount < numEntries - 1) && (++loopCount == (numEntries - 1)) ) {
              midlet.menu.tableLabels = new String[entryCount];
              for (int ii = 0; ii < entryCount; ++ii) {
                midlet.menu.tableLabels[ii] = rowTexts[ii];
              }
              midlet.menu.setScreen(action);
              progress = 320;
              finished = true;
              return;
            }
          }
        finished = true;
        midlet.menu.setScreen(3);
        return;
      }

      case 23:
      {
        progress = 80;
        midlet.menu.releaseMenuImages();
        progress = 106;
        midlet.game.init();
        progress = 320;
        midlet.game.paused = false;
        finished = true;
        return;
      }

      case 1000:
      {
        progress = 80;
        progress = 106;
        midlet.menu.loadMenuImages();
        midlet.menu.setScreen(1000);
        progress = 320;
        finished = true;
        return;
      }
    }
  }

  /**
   * Counts non-overlapping "~~" matches, resuming two characters past each one, so "a~~b~~" gives
   * 2 and "~~~" gives 1.
   */
  private static int countRows(String text) {
    int count = 0;
    int pos = text.indexOf("~~");
    while (pos != -1) {
      ++count;
      pos = text.indexOf("~~", pos + 2);
    }
    return count;
  }
}
