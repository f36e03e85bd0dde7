/*
 * Plays the menus through the Player helper and checks FuguGameCanvas.screenState after each key:
 * splash 0, sound prompt 1, intro 2, main menu 3, and the numbered screens that the entries open.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest {

  @Test
  public void startGoesFromSplashThroughSoundPromptAndIntroToMainMenu() {
    Fama midlet = Player.launch();
    // The splash stays state 0 until MainLoop has filled its bar in steps of 5 every 50 ms.
    assertEquals(0, FuguGameCanvas.screenState);
    Player.waitForScreen(1);
    Player.press(midlet, Player.STAR);
    assertTrue(BackgroundRenderer.soundOn);
    assertEquals(2, FuguGameCanvas.screenState);
    Player.press(midlet, Player.STAR);
    Player.waitForScreen(3);

    // A new launch answers the sound prompt with POUND, so sound is expected to be off again.
    Player.mainMenu();
    assertFalse(BackgroundRenderer.soundOn);
  }

  @Test
  public void mainMenuWrapsAroundToTheInfoScreensAndBack() {
    Fama midlet = Player.mainMenu();
    // Two UP presses from the first entry wrap past the top of the list.
    Player.press(midlet, Player.UP, Player.UP, Player.FIRE);
    assertEquals(15, FuguGameCanvas.screenState);
    Player.press(midlet, Player.STAR);
    assertEquals(3, FuguGameCanvas.screenState);
    Player.press(midlet, Player.DOWN, Player.DOWN, Player.DOWN, Player.FIRE);
    assertEquals(11, FuguGameCanvas.screenState);
    Player.press(midlet, Player.SOFT_LEFT);
    assertEquals(3, FuguGameCanvas.screenState);
  }

  @Test
  public void soundEntryTogglesMusicAndKeepsVolumeInRange() {
    Fama midlet = Player.mainMenu();
    Player.press(midlet, Player.DOWN, Player.DOWN, Player.FIRE);
    assertTrue(BackgroundRenderer.soundOn);
    assertEquals(3, FuguGameCanvas.screenState);
    // Volume starts at 3, the RIGHT presses stop at 5, and the six LEFT presses stop at 0 instead
    // of going below it.
    Player.press(midlet, Player.RIGHT, Player.RIGHT, Player.RIGHT);
    assertEquals(5, midlet.settings.volume);
    Player.press(midlet, Player.LEFT, Player.LEFT, Player.LEFT, Player.LEFT, Player.LEFT, Player.LEFT);
    assertEquals(0, midlet.settings.volume);
    Player.press(midlet, Player.FIRE);
    assertFalse(BackgroundRenderer.soundOn);
  }

  @Test
  public void topScoreShowsTheStoredScoresAndGoesBack() {
    Fama midlet = Player.mainMenu();
    // All zeros, which is what load() leaves when the store holds no record.
    assertArrayEquals(new int[5], midlet.records.topScores);
    Player.press(midlet, Player.DOWN, Player.DOWN, Player.DOWN, Player.FIRE);
    assertEquals(13, FuguGameCanvas.screenState);
    Player.press(midlet, Player.STAR);
    assertEquals(3, FuguGameCanvas.screenState);
  }

  @Test
  public void globalScorecardNoticeGoesBackOnPound() {
    Fama midlet = Player.mainMenu();
    Player.press(midlet, Player.DOWN, Player.DOWN, Player.DOWN, Player.DOWN, Player.FIRE);
    assertEquals(14, FuguGameCanvas.screenState);
    Player.press(midlet, Player.POUND);
    assertEquals(3, FuguGameCanvas.screenState);
  }

  @Test
  public void startGameShowsTheStoryThenTheDifficultyChoice() {
    Fama midlet = Player.mainMenu();
    Player.press(midlet, Player.FIRE);
    assertEquals(100, FuguGameCanvas.screenState);
    // RIGHT on the difficulty screen sets choice 1, which PlayScreen.init reads as hard mode with
    // two spacemen.
    Player.press(midlet, Player.FIRE, Player.RIGHT);
    assertEquals(200, FuguGameCanvas.screenState);
    assertEquals(1, midlet.menu.choice);
    Player.press(midlet, Player.LEFT);
    assertEquals(0, midlet.menu.choice);
  }

  @Test
  public void exitEndsTheMidletAndItsLoop() {
    final Fama midlet = Player.mainMenu();
    // One UP wraps to the exit entry, and the loop flag must be false so that MainLoop.run
    // returns.
    Player.press(midlet, Player.UP, Player.FIRE);
    Player.waitFor("the MIDlet to end", new Player.Condition() {
      public boolean holds() {
        return MIDletBridge.getCurrentMIDlet() != midlet;
      }
    });
    assertFalse(midlet.mainLoop.running);
  }
}
