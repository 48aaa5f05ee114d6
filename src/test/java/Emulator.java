import java.lang.reflect.Field;

import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet once per JVM in MicroEmulator's headless host, as a phone starts it, and
 * presses its keys.
 */
final class Emulator {
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;
    static final int FIRE = -5;
    static final int SOFT_LEFT = -6;
    static final int SOFT_RIGHT = -7;

    private static GameState canvas;

    static synchronized GameState start() throws Exception {
        if (canvas == null) {
            Thread host = new Thread(new Runnable() {
                public void run() {
                    Headless.main(new String[] {"--appclassloader", "system", "Adventure"});
                }
            });
            host.setDaemon(true);
            host.start();
            long end = System.currentTimeMillis() + 30000;
            while (canvas == null && System.currentTimeMillis() < end) {
                // Display.getDisplay from this thread would give the MIDlet another display.
                MIDletAccess midlet = MIDletBridge.getMIDletAccess();
                if (midlet != null && midlet.getDisplayAccess() != null
                        && midlet.getDisplayAccess().getCurrent() instanceof GameState) {
                    canvas = (GameState) midlet.getDisplayAccess().getCurrent();
                }
                Thread.sleep(50);
            }
        }
        return canvas;
    }

    /** Presses and releases each key and waits until the game loop has handled it. */
    static void press(int... keyCodes) throws Exception {
        GameState game = start();
        for (int i = 0; i < keyCodes.length; i++) {
            game.keyPressed(keyCodes[i]);
            game.keyReleased(keyCodes[i]);
            long end = System.currentTimeMillis() + 5000;
            while (!game.keys.isEmpty()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("the game loop stopped");
                }
                Thread.sleep(5);
            }
            synchronized (GameState.class) {
                // The loop handles keys under this lock.
            }
        }
    }

    /** Returns to the title menu and chooses its first entry, Neues Spiel. */
    static void newGame() throws Exception {
        start();
        synchronized (GameState.class) {
            GameState.showTitle();
        }
        press(FIRE);
    }

    /** In the scene, chooses a visible hotspot and runs verb number verb of its type. */
    static void act(int hotspot, int verb) throws Exception {
        select(hotspot);
        press(FIRE);
        for (int i = 0; i < verb; i++) {
            press(RIGHT);
        }
        press(FIRE);
    }

    /**
     * Opens the inventory, chooses item and runs its verb number verb (0 Ansehen, 1 Benutzen mit,
     * 2 Geben); for 1 and 2 then chooses target.
     */
    static void useItem(int item, int verb, int target) throws Exception {
        press(SOFT_LEFT);
        select(item);
        press(FIRE);
        for (int i = 0; i < verb; i++) {
            press(RIGHT);
        }
        press(FIRE);
        if (verb > 0) {
            select(target);
            press(FIRE);
        }
    }

    /** Steps right through the choices on screen until id is chosen. */
    private static void select(int id) throws Exception {
        for (int i = 0; i < 50 && GameState.currentChoice() != id; i++) {
            press(RIGHT);
        }
        if (GameState.currentChoice() != id) {
            throw new AssertionError(id + " is not on screen in scene " + GameState.currentScene);
        }
    }

    /** The text the text box shows, or null. */
    static String shownText() {
        synchronized (GameState.class) {
            return GameState.isTextShown() ? (String) ((Object[]) GameState.textQueue.elementAt(0))[0] : null;
        }
    }

    /** Goes to scene s as the script does, closing the texts its entry script shows. */
    static void enter(int s) throws Exception {
        synchronized (GameState.class) {
            GameState.gotoScene(s);
        }
        closeTexts();
    }

    /** Closes every text on screen. */
    static void closeTexts() throws Exception {
        while (GameState.isTextShown()) {
            press(FIRE);
        }
    }

    /** The track the sound player last started, once the loop has flushed it. */
    static int playingTrack() throws Exception {
        Thread.sleep(300);
        Field instance = SoundPlayer.class.getDeclaredField("instance");
        instance.setAccessible(true);
        return ((SoundPlayer) instance.get(null)).playingIndex;
    }
}
