/*
 * Drives whole games through the Player helper: starting in either mode, clearing a level by
 * walling in the pods, losing by moving the spaceman beside a pod, pausing, and saving scores.
 * Fields are changed while holding the PlayScreen's lock, so step() never sees a half-made change.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class PlayTest {

  private static int count(int[] board, int what) {
    int n = 0;
    for (int cell = 0; cell < board.length; cell++) {
      if (board[cell] == what) {
        n++;
      }
    }
    return n;
  }

  @Test
  public void startGameInHardModeBuildsABoardWithTwoSpacemenAndTwoPods() {
    Fama midlet = Player.startGame(true);
    assertTrue(midlet.game.inProgress);
    assertEquals(2, midlet.game.spacemen.length);
    // In hard mode each pod lies in its own band of five rows, 0..4 or 5..9, so the two pods never
    // share a cell.
    assertEquals(2, count(midlet.game.board, PlayScreen.POD));
    assertEquals(0, count(midlet.game.board, PlayScreen.OBSTACLE));
  }

  @Test
  public void trappingTheSpacemanClearsTheLevelAndNextLevelLoadsANewBoard() {
    Fama midlet = Player.startGame(false);
    assertEquals(1, midlet.game.spacemen.length);
    // With every free cell beside each pod blocked, distances() reaches no spaceman, so step()
    // adds 10 × level, here 10, and moves on to level 2.
    Player.surroundPods(midlet);
    Player.waitForMenu(midlet, 41);
    assertFalse(midlet.game.finished);
    assertEquals(2, midlet.game.level);
    assertEquals(10, midlet.game.score);

    Player.press(midlet, Player.FIRE);
    Player.waitForBoard(midlet);
    assertEquals(2, midlet.game.level);
    // The level result does not set paused, so init() builds a fresh board without the obstacles.
    assertEquals(0, count(midlet.game.board, PlayScreen.OBSTACLE));
  }

  @Test
  public void losingThenMenuOffersStartGameAgain() {
    Fama midlet = Player.startGame(false);
    // At level 1 the spaceman moves once every max(4, 22 − 2) = 20 loop steps, about one second,
    // and its first move lands on the pod.
    Player.loseGame(midlet);
    assertTrue(midlet.game.finished);
    assertFalse(midlet.game.inProgress);
    Player.press(midlet, Player.DOWN, Player.FIRE);
    assertEquals(3, FuguGameCanvas.screenState);
    assertFalse(midlet.game.finished);
    assertEquals(1, midlet.game.level);
    Player.press(midlet, Player.FIRE, Player.FIRE, Player.FIRE);
    Player.waitForBoard(midlet);
    assertEquals(0, midlet.game.score);
  }

  @Test
  public void submitScoreAfterLosingPutsTheScoreInTopScore() {
    Fama midlet = Player.startGame(false);
    Player.surroundPods(midlet);
    Player.waitForMenu(midlet, 41);
    Player.press(midlet, Player.FIRE);
    Player.waitForBoard(midlet);
    Player.loseGame(midlet);
    // The 10 points from clearing level 1 are the lost game's score, and the table is expected to
    // hold them once FIRE on the result screen leads to screen 40.
    Player.press(midlet, Player.FIRE);
    assertEquals(40, FuguGameCanvas.screenState);
    assertArrayEquals(new int[] {10, 0, 0, 0, 0}, midlet.records.topScores);
  }

  @Test
  public void pauseMenuContinuesLeavesForTheMenuStartsAnewAndExits() {
    final Fama midlet = Player.startGame(false);
    Player.press(midlet, Player.FIRE);
    Player.press(midlet, Player.SOFT_LEFT);
    Player.waitForMenu(midlet, 4);
    assertTrue(midlet.game.paused);
    Player.press(midlet, Player.FIRE);
    Player.waitForBoard(midlet);
    assertFalse(midlet.game.paused);
    // The obstacle placed before pausing survives because init() keeps the board while paused is
    // set.
    assertEquals(1, count(midlet.game.board, PlayScreen.OBSTACLE));

    Player.press(midlet, Player.SOFT_LEFT);
    Player.waitForMenu(midlet, 4);
    Player.press(midlet, Player.DOWN, Player.DOWN, Player.FIRE);
    Player.waitForScreen(3);
    assertTrue(midlet.game.inProgress);
    Player.press(midlet, Player.FIRE, Player.FIRE, Player.FIRE);
    Player.waitForBoard(midlet);
    assertEquals(1, count(midlet.game.board, PlayScreen.OBSTACLE));

    Player.press(midlet, Player.SOFT_LEFT);
    Player.waitForMenu(midlet, 4);
    Player.press(midlet, Player.DOWN, Player.FIRE);
    Player.waitForBoard(midlet);
    // This pause menu entry starts anew, so the board loses its obstacle.
    assertEquals(0, count(midlet.game.board, PlayScreen.OBSTACLE));

    Player.press(midlet, Player.SOFT_LEFT);
    Player.waitForMenu(midlet, 4);
    Player.press(midlet, Player.DOWN, Player.DOWN, Player.FIRE);
    Player.waitFor("the MIDlet to end", new Player.Condition() {
      public boolean holds() {
        return MIDletBridge.getCurrentMIDlet() != midlet;
      }
    });
  }

  @Test
  public void obstaclesGoOnlyOnFreeCellsAndOnlyAllTrappedClearsTheLevel() {
    Fama midlet = Player.startGame(true);
    PlayScreen game = midlet.game;
    int pod = Player.firstPod(game.board);
    int other;
    synchronized (game) {
      // the first spaceman shut in the top left corner; the second still has its way
      game.spacemen[0] = 0;
      game.board[1] = PlayScreen.OBSTACLE;
      game.board[PlayScreen.COLS] = PlayScreen.OBSTACLE;
      other = game.spacemen[1];
      game.cursor = 0;
    }
    // FIRE on the spaceman's cell and FIRE on the existing obstacle both leave the board as it
    // was, because only free cells without a spaceman take an obstacle.
    Player.press(midlet, Player.FIRE, Player.RIGHT, Player.FIRE);
    assertEquals(PlayScreen.FREE, game.board[0]);
    assertEquals(PlayScreen.OBSTACLE, game.board[1]);
    game.cursor = pod;
    Player.press(midlet, Player.FIRE);
    assertEquals(PlayScreen.POD, game.board[pod]);

    // 1.5 s is about 30 loop steps, more than the 20 that one move needs at level 1, so the second
    // spaceman moves. The shut-in spaceman has no next cell, and the level stays 1 because not
    // every spaceman is trapped.
    Player.pause(1500);
    assertEquals(0, game.spacemen[0]);
    assertTrue(game.spacemen[1] != other);
    assertEquals(1, game.level);
    assertEquals(midlet.game, midlet.display.getCurrent());

    Player.surroundPods(midlet);
    Player.waitForMenu(midlet, 41);
    assertEquals(2, game.level);
  }

  @Test
  public void topScoresStaySortedKeepFiveAndAreStored() {
    Fama midlet = Player.launch();
    int[] scores = {30, 10, 50, 20, 40, 60, 5};
    for (int i = 0; i < scores.length; i++) {
      midlet.game.score = scores[i];
      midlet.game.saveScore();
    }
    // Seven saves keep the five highest, best first, so 10 and 5 drop out.
    assertArrayEquals(new int[] {60, 50, 40, 30, 20}, midlet.records.topScores);
    Records stored = new Records();
    // A fresh Records reads the same five ints back from the store.
    stored.load();
    assertArrayEquals(midlet.records.topScores, stored.topScores);
  }
}
