/*
 * Tests the online score screens against a local HTTP server from ScoreServer. The JVM's HTTP
 * proxy properties point at that server, so the game's requests reach it. The tests open the
 * Global Scorecard from the main menu, submit a lost game's score online and offline, and check
 * the fall back to the main menu when no usable answer comes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class ScoreTest {
  private static HttpServer server;

  @BeforeClass
  public static void startScoreServer() throws Exception {
    // Port 0 lets the system pick a free port, which is read back from the server's address.
    server = ScoreServer.start(0);
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
  }

  @AfterClass
  public static void stopScoreServer() {
    server.stop(0);
    // Cleared so that later test classes do not send HTTP through a stopped server.
    System.clearProperty("http.proxyHost");
    System.clearProperty("http.proxyPort");
  }

  private static void openScorecard(Fama midlet) {
    // Four DOWN presses and FIRE open screen 14, the scorecard notice, where STAR starts the load
    // and POUND would go back.
    Player.press(midlet, Player.DOWN, Player.DOWN, Player.DOWN, Player.DOWN, Player.FIRE, Player.STAR);
  }

  /** Lost game, "Submit Score", then the answer on screen 40. */
  private static void answerSubmit(Fama midlet, int key) {
    Player.loseGame(midlet);
    Player.press(midlet, Player.FIRE);
    assertEquals(40, FuguGameCanvas.screenState);
    Player.press(midlet, key);
  }

  private static void choose(Fama midlet, javax.microedition.lcdui.Command command) {
    // Dispatches the command through the emulator, as if the player had chosen it on the form.
    MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().commandAction(command, midlet.submitScreen);
  }

  @Test
  public void globalScorecardListsTenRanksAndGoesBack() {
    Fama midlet = Player.mainMenu();
    openScorecard(midlet);
    Player.waitForMenu(midlet, 20);
    // The scorecard is only being viewed, with no submitted score, so no rank header is expected.
    assertNull(midlet.menu.headerText);
    assertEquals(10, midlet.menu.tableLabels.length);
    assertEquals("10. -", midlet.menu.tableLabels[9]);
    Player.press(midlet, Player.DOWN, Player.DOWN, Player.UP, Player.STAR);
    assertEquals(3, FuguGameCanvas.screenState);
  }

  @Test
  public void globalScorecardWithNoServerOrAnEmptyAnswerGivesUpToTheMainMenu() throws Exception {
    ServerSocket closed = new ServerSocket(0);
    // Closing the socket leaves a port with nothing listening, so the connection is refused.
    closed.close();
    HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    empty.createContext("/", new HttpHandler() {
      public void handle(HttpExchange exchange) throws IOException {
        // A two-byte body that is not a full answer.
        exchange.sendResponseHeaders(200, 2);
        exchange.getResponseBody().write("{1".getBytes());
        exchange.close();
      }
    });
    empty.start();
    int[] ports = {closed.getLocalPort(), empty.getAddress().getPort()};
    try {
      for (int i = 0; i < ports.length; i++) {
        System.setProperty("http.proxyPort", String.valueOf(ports[i]));
        Fama midlet = Player.mainMenu();
        openScorecard(midlet);
        Player.waitForMenu(midlet, 3);
        // Mode 0 means the loop is back to stepping the menus instead of the loading screen.
        assertEquals(0, midlet.mainLoop.mode);
      }
    } finally {
      empty.stop(0);
      // Points the proxy back at the shared server for the remaining tests.
      System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }
  }

  @Test
  public void submitOnlineSendsTheScoreAndShowsTheRank() {
    Fama midlet = Player.startGame(false);
    answerSubmit(midlet, Player.STAR);
    assertEquals(midlet.submitScreen, midlet.display.getCurrent());
    midlet.submitScreen.nameField.setString("Zoe");
    midlet.submitScreen.emailField.setString("zoe@mail.example");
    choose(midlet, midlet.submitScreen.okCommand);
    Player.waitForMenu(midlet, 20);
    assertTrue(midlet.menu.headerText, midlet.menu.headerText.startsWith("your rank is "));
    // The lost game scored 0, and the label shows the rank, the name and that score.
    assertTrue(Arrays.asList(midlet.menu.tableLabels).toString(), Arrays.asList(midlet.menu.tableLabels).contains("1. Zoe 0"));
  }

  @Test
  public void submitOfflineOpensTheFormOnlyForATopFiveScore() {
    Fama midlet = Player.startGame(false);
    // The score is set to 10 so that it ranks in the top five and POUND opens the form offline.
    midlet.game.score = 10;
    answerSubmit(midlet, Player.POUND);
    assertEquals(midlet.submitScreen, midlet.display.getCurrent());
    assertFalse(midlet.submitScreen.online);
    midlet.submitScreen.nameField.setString("Max");
    choose(midlet, midlet.submitScreen.okCommand);
    Player.waitForMenu(midlet, 3);
    assertEquals("Max", midlet.submitScreen.name);

    midlet = Player.startGame(false);
    answerSubmit(midlet, Player.POUND);
    // A score of 0 does not rank, so the form is skipped and the main menu shows at once.
    assertEquals(3, FuguGameCanvas.screenState);
    assertEquals(midlet.menu, midlet.display.getCurrent());
  }
}
