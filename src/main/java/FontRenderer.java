import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The game's text, drawn with the MIDP system font: plain text in white, bold text in orange so
 * that it also reads on light headers.
 */
final class FontRenderer {
  private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
  private int color = 0xFFFFFF;

  void setStyle(int style) {
    if (style == 1) {
      font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
      color = 0xFF7F00;
    } else {
      font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      color = 0xFFFFFF;
    }
  }

  void drawString(Graphics g, String text, int x, int y, int anchor, int unused) {
    g.setFont(font);
    g.setColor(color);
    g.drawString(text, x, y, anchor);
  }
}
