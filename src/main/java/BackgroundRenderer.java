/*
 * Draws a background of tiles that scrolls diagonally and can cycle through animation frames. It
 * also has helpers for loading images and drawing fixed-width digit strings. loadBackgrounds must
 * run before drawBackground, because it fills the image array and both tile-offset arrays.
 * advanceFrame then moves the shared scroll position and frame index that drawBackground reads on
 * each paint.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class BackgroundRenderer {
  private static Image[] backgroundImages = new Image[4];
  private static int scrollX;
  private static int scrollY;
  static int frameIndex;                    // index of current frame to display
  static int frameTimer;
  static int frameDelay0 = 200;
  static int frameDelay3 = 200;
  static int frameDelay1 = 200;
  static int frameDelay2 = 200;
  private static int[] rowOffsets;
  private static int[] colOffsets;
  static boolean soundOn;

  /**
   * Returns null instead of throwing when the resource can't be read; drawImage skips null images.
   */
  static Image loadImage(String filename) {
    Image image = null;
    try {
      image = Image.createImage(filename);
    } catch (Exception e) {
      System.out.println("InstallImage err..." + filename);
    }
    return image;
  }

  /**
   * Each digit is number divided by 10^(numDigits-1-digit), and a quotient above 9 is drawn as 9
   * with no remainder taken, so 1234 in 3 digits shows 999 while 42 shows 0, 4, 2.
   */
  static void drawDigits(Graphics g, Image[] digits, int startX, int startY, int digitWidth, int digitHeight, int number, int numDigits) {
    for (int digit = 0; digit < numDigits; digit++) {
      int divisor = 1;
      for (int power = 0; power < numDigits - digit - 1; power++) {
        divisor *= 10;
      }
      int value = number / divisor;
      if (value > 9) {
        value = 9;
      } else {
        number %= divisor;
      }
      g.drawImage(digits[value], startX + digit * 15, startY, 20);
    }
  }

  static void drawImage(Graphics g, Image image, int x, int y, int anchor) {
    if (image != null) {
      g.drawImage(image, x, y, anchor);
    }
  }


  static void loadBackgrounds() {
    try {
      backgroundImages = new Image[1];
      for (int i = 0; i < backgroundImages.length; i++) {
        backgroundImages[i] = Image.createImage("/gameBG" + i + ".png");
      }
    } catch (Exception e) {
    }

    // tile grid for the scrolling background
    colOffsets = new int[4];
    // Rows are placed at -127, 0 and 127, and columns at -111, 0, 111 and 222, each one tile
    // apart, so the grid still covers the screen at any scroll offset.
    rowOffsets = new int[3];

    for (int i = 0; i < 3; i++) {
      rowOffsets[i] = -127 + i * 127;
    }
    for (int i = 0; i < 4; i++) {
      colOffsets[i] = -111 + i * 111;
    }

  }

  static void drawBackground(Graphics g) {
    for (int row = 0; row < rowOffsets.length; row++) {
      for (int i = 0; i < colOffsets.length; i++) {
        drawImage(g, backgroundImages[frameIndex], colOffsets[i] + scrollX, rowOffsets[row] + scrollY, 20);
      }
    }
  }

  static void advanceFrame(int frameTiming) {
    scrollX++;
    // Scroll wraps at exactly the tile width and height, so the jump back to zero looks seamless.
    if (scrollX >= 111) {
      scrollX = 0;
    }
    scrollY++;
    if (scrollY >= 127) {
      scrollY = 0;
    }
    // 1 -> using frame timing
    if (frameTiming == 1) {
      ++frameTimer;
      // Each frame index has its own delay, counted in calls; at that count the timer restarts and
      // the index steps 0 to 3, then wraps.
      if ( (frameIndex == 0) && (frameTimer >= frameDelay0) ||
           (frameIndex == 1) && (frameTimer >= frameDelay1) ||
           (frameIndex == 2) && (frameTimer >= frameDelay2) ||
           (frameIndex == 3) && (frameTimer >= frameDelay3) ) {
        frameTimer = 0;
        frameIndex++;
        if (frameIndex == 4) {
          frameIndex = 0;
        }
      }
    }
  }
}
