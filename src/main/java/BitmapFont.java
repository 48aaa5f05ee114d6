import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The game's text font. It draws with the MIDP system font and places the text itself for the
 * anchor, so HCENTER | VCENTER (3) works although MIDP text takes no VCENTER.
 */
public final class BitmapFont {
    private static final int TEXT_COLOR = 0xffffff;
    private static final int SHADOW_COLOR = 0x202020;

    private final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
    public final int lineHeight = font.getHeight();

    public int stringWidth(String text) {
        return font.stringWidth(text);
    }

    /**
     * Draws text at (x, y) for the given Graphics anchor, in the shadow colour when shadow is set.
     */
    public void drawString(String text, int x, int y, int anchor, boolean shadow) {
        if (text == null) {
            return;
        }
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= stringWidth(text) / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= stringWidth(text);
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= lineHeight / 2;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y -= lineHeight;
        }
        Graphics g = GameState.graphics;
        g.setFont(font);
        g.setColor(shadow ? SHADOW_COLOR : TEXT_COLOR);
        g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
