import javax.microedition.lcdui.Form;

/**
 * The submit screen.
 */
public final class SubmitScreen extends Form {
  private Fama midlet;
  boolean online;
  String name = "";
  String email = "";

  public SubmitScreen(Fama midlet) {
    super("Submit Score");
    this.midlet = midlet;
  }
}
