import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The game's text, drawn with the MIDP system font: plain text in white, bold text in orange so
 * that it also reads on light headers.
 */
final class FontRenderer {
  private static final Font PLAIN = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
  private static final Font BOLD = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
  private Font font = PLAIN;
  private int color = 0xFFFFFF;

  void setStyle(int style) {
    font = style == 1 ? BOLD : PLAIN;
    color = style == 1 ? 0xFF7F00 : 0xFFFFFF;
  }

  void drawString(Graphics g, String text, int x, int y, int anchor, int unused) {
    g.setFont(font);
    g.setColor(color);
    g.drawString(text, x, y, anchor);
  }
}
