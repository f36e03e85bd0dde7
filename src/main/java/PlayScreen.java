import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The play screen: spacemen walk to the transporter pods and the player places obstacles in
 * their way. The loop's mode 1 calls step(); a level is cleared when no spaceman can reach any pod
 * and the game is over when one reaches a pod.
 */
public final class PlayScreen extends Canvas {
  static final int COLS = 16;
  static final int ROWS = 11;
  static final int CELL = 20;
  static final int TOP = 20;         // the first row shows the level and the score
  static final int FREE = 0;
  static final int OBSTACLE = 1;
  static final int POD = 2;

  private Fama midlet;
  private Random random = new Random();
  boolean inProgress;
  boolean finished;
  boolean paused;
  int level;
  int score;
  int[] board = new int[COLS * ROWS];
  int[] spacemen;                    // the cell of each spaceman
  int cursor;
  private int ticks;
  private Image cellImage;
  private Image obstacleImage;
  private Image podImage;
  private Image spacemanImage;
  private Image cursorImage;

  public PlayScreen(Fama midlet) {
    this.midlet = midlet;
    reset();
  }

  void loadImages() {
    cellImage = BackgroundRenderer.loadImage("/cell.png");
    obstacleImage = BackgroundRenderer.loadImage("/obstacle.png");
    podImage = BackgroundRenderer.loadImage("/pod.png");
    spacemanImage = BackgroundRenderer.loadImage("/spaceman.png");
    cursorImage = BackgroundRenderer.loadImage("/cursor.png");
  }

  /** A new game: level 1, no score, not finished, not paused. */
  void reset() {
    level = 1;
    score = 0;
    finished = false;
    paused = false;
    inProgress = false;
  }

  /**
   * Unless paused, a new board for the current level: a spaceman on the left and a pod on the
   * right, two of each in the hard mode, each pair in its own band of rows.
   */
  synchronized void init() {
    if (!paused) {
      board = new int[COLS * ROWS];
      spacemen = new int[midlet.menu.choice == 1 ? 2 : 1];
      int band = ROWS / spacemen.length;
      for (int i = 0; i < spacemen.length; i++) {
        spacemen[i] = (i * band + random.nextInt(band)) * COLS + random.nextInt(3);
        board[(i * band + random.nextInt(band)) * COLS + COLS - 1 - random.nextInt(3)] = POD;
      }
      cursor = (ROWS / 2) * COLS + COLS / 2;
      ticks = 0;
    }
    inProgress = true;
  }

  synchronized void step() {
    // the pause menu may have been opened while the loop waited for this step
    if (midlet.mainLoop.mode != 1) {
      return;
    }
    int[] distance = distances();
    boolean trapped = true;
    for (int i = 0; i < spacemen.length; i++) {
      if (distance[spacemen[i]] >= 0) {
        trapped = false;
      }
    }
    if (trapped) {
      score += 10 * level;
      level++;
      showMenu(41);
      return;
    }
    // each level the spacemen walk a little faster
    if (++ticks < Math.max(4, 22 - 2 * level)) {
      return;
    }
    ticks = 0;
    for (int i = 0; i < spacemen.length; i++) {
      int next = nextCell(spacemen[i], distance);
      if (next >= 0) {
        spacemen[i] = next;
        if (board[next] == POD) {
          finished = true;
          inProgress = false;
          showMenu(41);
          return;
        }
      }
    }
  }

  /** Each cell's number of steps to the nearest pod over free cells; -1 where none is reached. */
  private int[] distances() {
    int[] distance = new int[board.length];
    int[] queue = new int[board.length];
    int head = 0;
    int tail = 0;
    for (int cell = 0; cell < board.length; cell++) {
      distance[cell] = -1;
      if (board[cell] == POD) {
        distance[cell] = 0;
        queue[tail++] = cell;
      }
    }
    while (head < tail) {
      int cell = queue[head++];
      for (int direction = 0; direction < 4; direction++) {
        int next = neighbour(cell, direction);
        if (next >= 0 && distance[next] < 0 && board[next] != OBSTACLE) {
          distance[next] = distance[cell] + 1;
          queue[tail++] = next;
        }
      }
    }
    return distance;
  }

  /** The neighbour one step closer to a pod, or -1 for a trapped spaceman. */
  private int nextCell(int cell, int[] distance) {
    if (distance[cell] < 0) {
      return -1;
    }
    for (int direction = 0; direction < 4; direction++) {
      int next = neighbour(cell, direction);
      if (next >= 0 && distance[next] == distance[cell] - 1) {
        return next;
      }
    }
    return -1;
  }

  /** The cell up, down, left or right (0..3) of `cell`, or -1 off the board. */
  static int neighbour(int cell, int direction) {
    int col = cell % COLS;
    int row = cell / COLS;
    switch (direction) {
      case 0:
        return row > 0 ? cell - COLS : -1;
      case 1:
        return row < ROWS - 1 ? cell + COLS : -1;
      case 2:
        return col > 0 ? cell - 1 : -1;
      default:
        return col < COLS - 1 ? cell + 1 : -1;
    }
  }

  /** Opens the menu on `state`, 41 the level result or 4 the pause menu, through loader 4. */
  private void showMenu(int state) {
    FuguGameCanvas.screenState = state;
    midlet.loader = new ScoreLoader(midlet, 4);
    midlet.loader.start();
    midlet.mainLoop.mode = 2;
    midlet.display.setCurrent(midlet.loadingScreen);
  }

  /** Puts the score among the five best and writes them to the record store. */
  void saveScore() {
    midlet.records.save(score);
  }

  public synchronized void keyPressed(int keyCode) {
    int action;
    switch (keyCode) {
      case -6:
      case -7:
        // the soft keys open the pause menu
        paused = true;
        showMenu(4);
        return;
      case KEY_NUM2:
        action = UP;
        break;
      case KEY_NUM4:
        action = LEFT;
        break;
      case KEY_NUM5:
        action = FIRE;
        break;
      case KEY_NUM6:
        action = RIGHT;
        break;
      case KEY_NUM8:
        action = DOWN;
        break;
      default:
        action = getGameAction(keyCode);
    }
    switch (action) {
      case UP:
        cursor = move(cursor, 0);
        break;
      case DOWN:
        cursor = move(cursor, 1);
        break;
      case LEFT:
        cursor = move(cursor, 2);
        break;
      case RIGHT:
        cursor = move(cursor, 3);
        break;
      case FIRE:
        if (board[cursor] == FREE && !isSpaceman(cursor)) {
          board[cursor] = OBSTACLE;
        }
        break;
    }
  }

  private static int move(int cell, int direction) {
    int next = neighbour(cell, direction);
    return next >= 0 ? next : cell;
  }

  private boolean isSpaceman(int cell) {
    for (int i = 0; i < spacemen.length; i++) {
      if (spacemen[i] == cell) {
        return true;
      }
    }
    return false;
  }

  public void paint(Graphics g) {
    g.setColor(0);
    g.fillRect(0, 0, 320, 240);
    midlet.font.setStyle(0);
    midlet.font.drawString(g, "Level " + level, 4, 4, 20, 1);
    midlet.font.drawString(g, "Score " + score, 316, 4, 24, 1);
    for (int cell = 0; cell < board.length; cell++) {
      int x = (cell % COLS) * CELL;
      int y = TOP + (cell / COLS) * CELL;
      // the cursor shows as a frame around the cell drawn over it
      if (cell == cursor) {
        BackgroundRenderer.drawImage(g, cursorImage, x, y, 20);
      }
      Image image = cellImage;
      if (board[cell] == OBSTACLE) {
        image = obstacleImage;
      } else if (board[cell] == POD) {
        image = podImage;
      }
      BackgroundRenderer.drawImage(g, image, x + 2, y + 2, 20);
    }
    for (int i = 0; i < spacemen.length; i++) {
      BackgroundRenderer.drawImage(g, spacemanImage, (spacemen[i] % COLS) * CELL + 2, TOP + (spacemen[i] / COLS) * CELL + 2, 20);
    }
  }
}
