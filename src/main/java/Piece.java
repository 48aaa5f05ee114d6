import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One piece of the board puzzle: an image at x, y that points one way (game actions 1 up, 2 left,
 * 5 right, 6 down, or 23 for none) and is drawn moved a few pixels that way.
 */
public final class Piece {
    private static final int SHIFT = 3;

    private final BoardPuzzleScreen screen;
    private final Image image;
    int x;
    int y;
    final int width;
    final int height;
    int direction = 23;
    boolean selectable = true;

    public Piece(BoardPuzzleScreen screen, Image image) {
        this.screen = screen;
        this.image = image;
        width = image.getWidth();
        height = image.getHeight();
    }

    public void draw() {
        int dx = direction == 2 ? -SHIFT : direction == 5 ? SHIFT : 0;
        int dy = direction == 1 ? -SHIFT : direction == 6 ? SHIFT : 0;
        GameState.graphics.drawImage(image, x + dx, y + dy, Graphics.TOP | Graphics.LEFT);
    }

    /** Points the piece and puts its screen back to choosing a piece. */
    static void setDirection(Piece piece, int direction) {
        piece.direction = direction;
        BoardPuzzleScreen.setStatus(piece.screen, 0);
    }
}
