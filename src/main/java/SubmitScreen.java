import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * The submit screen: the player's name and email. Online, OK sends the finished game's score to
 * the score server and opens the Global Scorecard; offline, and on Back, the main menu follows.
 */
public final class SubmitScreen extends Form implements CommandListener, Runnable {
  private Fama midlet;
  TextField nameField = new TextField("Name", "", 20, TextField.ANY);
  TextField emailField = new TextField("Email", "", 40, TextField.EMAILADDR);
  Command okCommand = new Command("OK", Command.OK, 1);
  Command backCommand = new Command("Back", Command.BACK, 1);
  boolean online;
  String name = "";
  String email = "";

  public SubmitScreen(Fama midlet) {
    super("Submit Score");
    this.midlet = midlet;
    append(nameField);
    append(emailField);
    addCommand(okCommand);
    addCommand(backCommand);
    setCommandListener(this);
  }

  public void commandAction(Command command, Displayable displayable) {
    if (command == okCommand) {
      name = nameField.getString();
      email = emailField.getString();
      if (online) {
        new Thread(this).start();
        return;
      }
    }
    midlet.menu.setScreen(3);
    midlet.display.setCurrent(midlet.menu);
  }

  /** Sends the score, then fetches the Global Scorecard through loader 20. */
  public void run() {
    String url = "http://www.scores.example/backend/submitscore.asp?game=BeamMeUp&name=" + name +
                 "&email=" + email + "&score=" + midlet.game.score;
    try {
      HttpConnection hc = (HttpConnection) Connector.open(url);
      InputStream in = hc.openInputStream();
      while (in.read() != -1) {
      }
      in.close();
      hc.close();
    } catch (Exception e) {
      System.out.println("Submit err..." + e);
    }
    midlet.loader = new ScoreLoader(midlet, 20);
    midlet.loader.start();
    midlet.mainLoop.mode = 2;
    midlet.display.setCurrent(midlet.loadingScreen);
  }
}
