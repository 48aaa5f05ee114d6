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
            while (!game.keys.isEmpty()) {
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
