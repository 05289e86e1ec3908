/*
 * Checks the remote's main screen against the player: key presses, the trial's locked keys and
 * voice, the position bar and voice results. Presses go through the button tagged with the key, as
 * a tap would, and each expected key is read from the player's lines in order.
 */
package com.ixsavo.bluray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.speech.RecognizerIntent;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import remote.bluray.R;

public class RemoteTest extends PlayerTest {
	private static void press(MainActivity remote, String key) {
		remote.findViewById(R.id.remote).findViewWithTag(key).performClick();
	}

	/** Whether a press vibrated; the buzz then runs out. */
	private static boolean vibrated(MainActivity remote) {
		// The state is read before idling. idleFor then lets the 50 ms buzz end, so the next press
		// starts from a still vibrator.
		boolean vibrating = shadowOf((Vibrator) remote.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return vibrating;
	}

	@Test
	public void keysReachThePlayerInOrderAndTrialKeysOnlyVibrate() throws Exception {
		startPlayer(false);
		MainActivity remote = openRemote("127.0.0.1");

		press(remote, "POWER");
		assertTrue(vibrated(remote));
		assertEquals("key POWER", next());
		// NETFLIX is a trial key: it must buzz but send nothing. The next line being PLAYBACK
		// proves that nothing was sent.
		press(remote, "NETFLIX");
		assertTrue(vibrated(remote));
		press(remote, "PLAYBACK");
		assertTrue(vibrated(remote));
		assertEquals("key PLAYBACK", next());
	}

	@Test
	public void positionBarFollowsThePlayerAndSeeksWhereItIsLetGo() throws Exception {
		startPlayer(false);
		MainActivity remote = openRemote("127.0.0.1");
		final SeekBar bar = (SeekBar) remote.findViewById(R.id.position);
		// The player reports a total of 7200 seconds, so a max of 7200 means at least one status
		// has reached the handler.
		idleUntil(() -> bar.getMax() == 7200);
		assertEquals(0, bar.getProgress());

		SeekBar.OnSeekBarChangeListener user = shadowOf(bar).getOnSeekBarChangeListener();
		user.onStartTrackingTouch(bar);
		bar.setProgress(1234);
		// A status comes while the bar is held and leaves it where the user put it.
		Thread.sleep(2500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1234, bar.getProgress());
		// Letting go sends the held position, which the player prints as a time.
		user.onStopTrackingTouch(bar);
		assertEquals("time 1234", next());

		// Setting the bar from code leaves tracking off, so the next status puts it back at the
		// 1234 the player now reports.
		bar.setProgress(0);
		idleUntil(() -> bar.getProgress() == 1234);
	}

	private static Intent heard(String... phrases) {
		return new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList(phrases)));
	}

	@Test
	public void voiceResultsSendTheirKey() throws Exception {
		startPlayer(false);
		MainActivity remote = openRemote("127.0.0.1");

		remote.onActivityResult(VoiceControl.VOICE_RECOGNITION_REQUEST_CODE, Activity.RESULT_OK, heard("play"));
		assertEquals("Play", ShadowToast.getTextOfLatestToast());
		assertEquals("key PLAYBACK", next());

		// An unknown phrase only toasts. The next line being STOP shows that it sent nothing.
		remote.onActivityResult(VoiceControl.VOICE_RECOGNITION_REQUEST_CODE, Activity.RESULT_OK, heard("sing"));
		assertEquals("Command Not Recognised", ShadowToast.getTextOfLatestToast());
		press(remote, "STOP");
		assertEquals("key STOP", next());
	}

	@Test
	public void voiceIsLockedInTheTrial() throws Exception {
		// No player is started here: a locked VOICE item must neither start the recogniser nor
		// show a toast.
		MainActivity remote = openRemote("127.0.0.1");
		assertTrue(shadowOf(remote).clickMenuItem(MainActivity.VOICE));
		assertNull(shadowOf(remote).getNextStartedActivity());
		assertEquals(0, ShadowToast.shownToastCount());
	}
}
