/*
 * Two JUnit tests drive the emulator: one boots it, checks that both startup checks passed and
 * that the title screen leaves no game running, and the other starts a new game and inspects scene
 * 1's sprites and hotspots.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    @Test
    public void splashLeadsToTitleWithChecksPassing() throws Exception {
        assertNotNull("the engine canvas is current", Emulator.start());
        assertFalse(GameCanvas.isCheckQFailed());
        assertFalse(GameCanvas.isCheckHFailed());
        // showTitle runs holding the GameState class monitor, so it cannot interleave with other
        // code synchronized on that class.
        synchronized (GameState.class) {
            GameState.showTitle();
        }
        assertFalse(GameState.playing);
        assertEquals(0, Emulator.playingTrack());
    }

    @Test
    public void newGameShowsSceneOne() throws Exception {
        Emulator.newGame();
        assertTrue(GameState.playing);
        assertEquals(1, GameState.currentScene);
        assertNotNull("scene 1's background", ResourceLoader.sprites[0]);
        // The hotspot list stores Short objects, so the first entry is unboxed before comparing
        // with 256.
        assertEquals(256, ((Short) GameState.hotspots().elementAt(0)).intValue());
        assertTrue("initGameState hid 262", GameState.isHotspotHidden(262));
    }
}
