/*
 * Keeps sound settings and pending requests in static fields and applies them through the single
 * instance created by init. requestTrack, reset and the volume methods only record what should
 * happen. flush then calls applyReset, applyVolume and applyTrack on the instance, in that order,
 * and clears each request, so their effects happen at flush time. Subclasses supply loading,
 * volume, playback and reset, and use trackFormats with formatIndex to tell MIDI tracks from WAV
 * tracks.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public abstract class SoundPlayer
{
	/**
	 * Null until init; flush returns early while it is null.
	 */
	private static SoundPlayer    instance = null;

	/**
	 * -1 means no request. flush plays requestedTrack once, or with a repeat count of -1 when
	 * repeatTrack is set.
	 */
	private static int  requestedTrack = -1;

	private static boolean    repeatTrack = false;

	private static int  playingTrack = -1;

	/**
	 * Starts true so the first flush applies the volume.
	 */
	private static boolean    volumeChanged    = true;

	private static int  volumeSteps = -1;

	private static int  currentVolume = 0;

	protected static final String[]  mimeTypes =
	{
		"audio/midi",
		"audio/basic",
		"audio/mpeg",
		"audio/x-wav",
		"audio/amr",
		"audio/tone",
		"audio/iMelody",
		"audio/mmf",
	};

	protected static final String[]  fileExtensions =
	{
		".mid",
		".au",
		".mp3",
		".wav",
		".amr",
		".ott",
		".imy",
		".mmf"
	};

	protected       int   playingIndex = -1;

	protected final int[]   trackFormats;

	protected final MIDlet  midlet;

	/**
	 * The last track asked for, kept even while muted so that volumeUp and volumeDown can request
	 * it again.
	 */
	private static int  lastTrack = -1;

	private static boolean    resetPending = false;

	private static int  soundLevel = 2;

	private static boolean    vibrationEnabled = true;

	protected SoundPlayer(
		MIDlet    midletIn,
		int       midiCountIn,
		int       wavCountIn,
		boolean   fourSteps) {
	  // Two volume steps, or four. The level starts in the middle: 1 of 2 or 2 of
	  // 4.
	  volumeSteps = 2;
	  if (fourSteps) {
	    volumeSteps = 4;
	  }
	  setVolumeLevel(volumeSteps / 2);

	  midlet        = midletIn;
	  trackFormats    = new int[midiCountIn + wavCountIn];
	  for ( int i = 0; i < midiCountIn; ++i )
	  {
		trackFormats[i] = 0;
	  }

	  // Tracks below midiCountIn are MIDI and the rest WAV; formatIndex gives 0 or 3 for them.
	  for ( int i = midiCountIn; i < midiCountIn + wavCountIn; ++i )
	  {
		trackFormats[i] = 1;
	  }
	}

	protected final int formatIndex(
		int   trackIn )
	{
		if ( trackFormats[trackIn] == 0 )
		{
			return 0;
		}
		return 3;
	}

	public static final void init(
		MIDlet    midletIn,
		int       midiCountIn,
		int       wavCountIn)
	{
		instance    = new SoundPlayer2(midletIn, midiCountIn, wavCountIn);
	}

	public abstract void loadTrack( int number );

	public static final void prepareTrack(int number)
	{
		instance.loadTrack(number);
	}

	public static final void requestTrack(int track, boolean repeat)
	{
		// Asking again for the same track does nothing until reset clears lastTrack.
		if (track != lastTrack)
		{
			// Playback is queued only when the volume is above 0 and soundLevel is 2 or 0.
			if ( (currentVolume > 0)
				&& ( (soundLevel == 2) || (soundLevel == 0) ))
			{
				requestedTrack = track;
				repeatTrack = repeat;
			}
			lastTrack = track;
		}
	}

	protected abstract void applyVolume( int volIn );

	protected abstract void applyTrack( int numberIn, int repeatsIn );

	protected final void vibrateDevice( int millisIn )
	{
		try
		{
			Display.getDisplay(midlet).vibrate(millisIn);
		}
		catch (Exception ignored )
		{ }
	}

	public static final void reset()
	{
		resetPending = true;
		// Clearing lastTrack lets the next requestTrack through, even for the track that was last
		// requested.
		lastTrack       = -1;
	}

	public static final int getSteps()
	{
		return    volumeSteps;
	}

	public static final void setVolumeLevel( int levelIn )
	{
		currentVolume   = levelIn;
		volumeChanged   = true;
	}

	public static final int getVolume()
	{
		return    currentVolume;
	}

	public static final void volumeUp()
	{
		// Volume cycles upward: passing the top wraps to 0 and requests a reset, and rising from 0
		// to 1 requests the last track again. With four steps, 3 goes to 0 and 0 goes to 1.
		if (++currentVolume == volumeSteps)
		{
			currentVolume   = 0;
			resetPending        = true;
		}
		else if ( currentVolume == 1 )
		{
			if (
					( soundLevel == 2 ) || ( soundLevel == 0 ) )
			{
				requestedTrack = lastTrack;
			}
		}

		volumeChanged       = true;
	}

	public static final void volumeDown()
	{
		// Volume cycles downward: going below 0 wraps to the top and requests the last track
		// again, while reaching 0 requests a reset.
		if (--currentVolume == -1)
		{
			currentVolume   = volumeSteps - 1;
			if (
					( soundLevel == 2 ) || ( soundLevel == 0 ) )
			{
				requestedTrack = lastTrack;
			}
		}
		else if (currentVolume == 0)
		{
			resetPending = true;
		}
		volumeChanged       = true;
	}

	protected abstract void applyReset();

	public static final void vibrateFor(
		int   durationIn )
	{
		if ( vibrationEnabled )
		{
			instance.vibrateDevice(durationIn);
		}
	}

	public static final void flush()
	{
		if (instance == null)
		{
			return;
		}

		if (resetPending)
		{
			instance.applyReset();
			resetPending = false;
		}

		if (volumeChanged)
		{
			// The level is scaled to 0..100 by dividing by volumeSteps - 1. With four steps, level
			// 2 gives 200 / 3 = 66; with two steps, level 1 gives 100.
			instance.applyVolume(
				( currentVolume * 100 ) / ( volumeSteps - 1 ) );
			volumeChanged    = false;
		}

		if (playingTrack != -1)
		{
			instance.applyTrack( playingTrack, 1 );
			playingTrack   = -1;
		}

		if (requestedTrack != -1)
		{
			instance.applyTrack( requestedTrack, repeatTrack ? -1 : 1 );
			requestedTrack   = -1;
		}
	}
}
