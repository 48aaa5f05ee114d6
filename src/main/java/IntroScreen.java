/**
 * Story screen: over a plain background it shows the texts of its scene's block in order through
 * the text box and ends once the last is closed. The right soft key leaves early.
 */
public class IntroScreen extends Scene {
    /** The first text id shown and how many follow at most. */
    protected int firstText = 1;
    protected int textCount = 127;

    public void onEnter() {
    }

    public void update() {
        for (int id = firstText; id < firstText + textCount && GameState.getText(id) != null; id++) {
            GameState.showText(id);
        }
    }

    public void tick() {
        if (!GameState.isTextShown()) {
            finish();
        }
    }

    protected void finish() {
        GameState.endMinigame(true);
    }

    public void render() {
        GameState.graphics.setColor(0x181020);
        GameState.graphics.fillRect(0, 0, GameState.WIDTH, GameState.HEIGHT);
        GameState.setSoftKeys(null, SoftKeyText.back, false, false);
    }

    public void onKeyPressed(int keyCode, int gameAction) {
        if (keyCode == GameState.RIGHT_SOFT_KEY) {
            GameState.endMinigame(false);
        }
    }

    public void onExit() {
    }

    public void onKeyReleased() {
    }
}
