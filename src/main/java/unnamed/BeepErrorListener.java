/*
 * Logs both error codes, then stops, resets and releases the failing player.
 */
package unnamed;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * Logs a failed beep and releases the MediaPlayer.
 */
public final class BeepErrorListener implements MediaPlayer.OnErrorListener {

	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		Log.w("r8", "Failed to beep " + what + ", " + extra);
		mp.stop();
		mp.reset();
		mp.release();
		// True marks the error handled, so no completion callback follows.
		return true;
	}
}
