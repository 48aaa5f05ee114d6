import javax.microedition.lcdui.Graphics;

/**
 * UI text label placed on the tile grid and drawn with a drop shadow.
 */
public final class Label {
    int x;        // Screen x position
    int y;        // Screen y position
    int column;   // Tile column index
    int row;      // Tile row index
    String text;

    public Label(WordGameScreen gameScreen, int row, int col, String text) {
        this.text = text;
        this.row = row;
        this.column = col;

        // Convert game coordinates to screen pixels
        x = WordGameScreen.pixelXFor(gameScreen, (col * 16) + 8 + 1);
        y = WordGameScreen.pixelYFor(gameScreen, (row * 16) + 8);
    }

    /**
     * Draws the label text over a shadow offset by one pixel.
     */
    public final void draw() {
        // Shadow offset (1,2)
        GameState.font.drawString(text, x + 1, y + 2, Graphics.HCENTER | Graphics.VCENTER, true);
        // Main text offset (0,1)
        GameState.font.drawString(text, x, y + 1, Graphics.HCENTER | Graphics.VCENTER, false);
    }
}
