import java.io.InputStream;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

/**
 * Sound playback using the Mobile Media API.
 * Stores sounds in a Player array and uses Controllable for volume.
 */
public final class SoundPlayer2 extends SoundPlayer {
    /**
     * Static, so a newly constructed player replaces the array of the previous one.
     */
    private static Player[] players = null;

    /**
     * @param midlet     the MIDlet instance
     * @param midiCount number of MIDI tracks
     * @param wavCount number of WAV tracks after them
     */
    public SoundPlayer2(MIDlet midlet, int midiCount, int wavCount) {
        super(midlet, midiCount, wavCount, true);
        // Allocate Player array
        players = new Player[midiCount + wavCount];
    }

    /**
     * Stops current, sets the active track and loop count, and starts playback.
     *
     * @param index the track index to play
     * @param count the loop count
     */
    public final void applyTrack(int index, int count) {
        // Stop any currently playing track
        applyReset();
        try {
            // Set the active track index
            playingIndex = index;
            // Set the loop count on the player
            players[index].setLoopCount(count);
            // Start playback
            players[index].start();
        } catch (Exception e) {
            // Silently ignore playback errors
        }
    }

    /**
     * Stops the current track and rewinds it to the beginning.
     */
    public final void applyReset() {
        try {
            if (playingIndex != -1) {
                // Stop the player
                players[playingIndex].stop();
                // Rewind to start
                players[playingIndex].setMediaTime(0L);
            }
        } catch (Exception e) {
            // Silently ignore
        }
        // Mark no track as playing
        playingIndex = -1;
    }

    /**
     * Loads a single track from the JAR and prefetches it for playback.
     *
     * @param index the track index to load
     */
    public final void loadTrack(int index) {
        try {
            // Resource name is "/" + index + the track's file extension
            InputStream stream = GameCanvas.openResource(getClass(), "/" + index + fileExtensions[formatIndex(index)]);
            // Create player from the InputStream
            players[index] = Manager.createPlayer(stream, mimeTypes[formatIndex(index)]);
            // Prefetch for lower latency on play
            players[index].prefetch();
        } catch (Exception e) {
            // Silently ignore load failures
        }
    }

    /**
     * Iterates all loaded players and applies the volume level via Controllable.
     *
     * @param level volume level (0-100)
     */
    public final void applyVolume(int level) {
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null) {
                try {
                    // Realize the player before accessing controls
                    players[i].realize();
                    // Get the VolumeControl from the player's controls
                    VolumeControl volCtrl = (VolumeControl) ((Controllable) players[i]).getControl("VolumeControl");
                    if (volCtrl != null) {
                        // Set the volume level
                        volCtrl.setLevel(level);
                    } else {
                        // If no VolumeControl found, stop iterating
                        return;
                    }
                } catch (Exception e) {
                    // Silently ignore per-player volume errors
                }
            }
        }
    }

    /**
     * Returns "MMAPI_SoundLib" as the implementation identifier.
     *
     * @return the player type string
     */
    public final String toString() {
        return "MMAPI_SoundLib";
    }
}
