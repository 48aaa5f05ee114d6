import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SettingsTest {
    @Test
    public void volumeChangeIsKeptForTheNextStart() throws Exception {
        Emulator.start();
        synchronized (GameState.class) {
            GameState.showTitle();
        }
        int before = SoundPlayer.getVolume();
        // Down to Lautstärke (below Fortsetzen when a game is saved), then one step up.
        int entries = ResourceLoader.hasSavedGame() ? 2 : 1;
        for (int i = 0; i < entries; i++) {
            Emulator.press(Emulator.DOWN);
        }
        Emulator.press(Emulator.RIGHT);
        int changed = SoundPlayer.getVolume();
        assertEquals((before + 1) % SoundPlayer.getSteps(), changed);
        assertEquals(changed, Storage.read("DDF3settings")[0]);

        // The next start reads the setting back.
        SoundPlayer.setVolumeLevel(1);
        ResourceLoader.loadSettings();
        assertEquals(changed > 0 ? changed : 1, SoundPlayer.getVolume());
    }
}
