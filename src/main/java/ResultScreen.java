/**
 * The trip of scene 12 between scenes 11 and 13: var 33 texts from text id var 32 on. Before it
 * ends it sets var 29 to the scene across, where onMinigameWon(12) goes.
 */
public final class ResultScreen extends IntroScreen {
    public void onEnter() {
        firstText = GameState.getVar(32);
        textCount = GameState.getVar(33);
    }

    protected void finish() {
        GameState.setVar(29, GameState.previousScene == 11 ? 13 : 11);
        super.finish();
    }
}
