import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: shows the splash, then loads the game and starts the engine.
 */
public class Adventure extends MIDlet {
    private GameState engine;
    private boolean started;

    protected void startApp() {
        if (!started) {
            started = true;
            final GameCanvas splash = new GameCanvas(this);
            // The splash loop counts only frames in which the canvas is shown, so it starts once
            // the display has made the canvas current.
            Display.getDisplay(this).callSerially(new Runnable() {
                public void run() {
                    splash.startThread();
                }
            });
        } else if (engine != null) {
            Display.getDisplay(this).setCurrent(engine);
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        if (engine != null) {
            engine.stop();
        }
    }

    /** Loads what the engine reads. */
    public void initGame() {
        ResourceLoader.loadCoreImages();
        ResourceLoader.loadIndexTables();
        ResourceLoader.loadImageIds();
        ResourceLoader.loadDefaultTexts();
        ResourceLoader.loadObjects();
        ResourceLoader.initAudio(this);
        ResourceLoader.loadSettings();
    }

    /** Makes the engine current, starts its loop and shows the title menu. */
    public void startGame() {
        engine = new GameState(this);
        Display.getDisplay(this).setCurrent(engine);
        engine.start();
    }
}
