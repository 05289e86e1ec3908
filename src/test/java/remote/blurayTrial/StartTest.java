/*
 * Checks the trial's first screens: start opens the features screen for a result, and every way
 * out of it must lead on to the remote. assertExit repeats the whole run for each exit from a new
 * start activity. It returns what the features screen started, so the upgrade exit can be checked
 * for its store intent.
 */
package remote.blurayTrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.ixsavo.bluray.MainActivity;
import com.ixsavo.bluray.PlayerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void everyExitOfTheFeaturesScreenGoesOnToTheRemote() throws Exception {
		assertExit(R.id.features_continue, 1);
		assertExit(KeyEvent.KEYCODE_BACK, 0);
		// Upgrade opens the store as a view intent and still returns 0, so the remote follows it
		// just as it follows Back.
		Intent store = assertExit(R.id.upgrade_button, 0);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("http://market.android.com/details?id=remote.bluray", store.getDataString());
	}

	/** Leaves the features screen by the button or key given; returns what it started. */
	private Intent assertExit(int exit, int resultCode) throws Exception {
		start start = Robolectric.buildActivity(start.class).setup().get();
		Intent features = shadowOf(start).getNextStartedActivityForResult().intent;
		assertEquals(FeaturesActivity.class.getName(), features.getComponent().getClassName());

		FeaturesActivity screen = Robolectric.buildActivity(FeaturesActivity.class, features).setup().get();
		if (exit == KeyEvent.KEYCODE_BACK) {
			// Both the down and the up event go in, as a real press would send them.
			screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, exit));
			screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, exit));
		} else {
			screen.findViewById(exit).performClick();
		}
		assertTrue(screen.isFinishing());
		assertEquals(resultCode, shadowOf(screen).getResultCode());
		Intent started = shadowOf(screen).getNextStartedActivity();

		// Robolectric does not carry the result across, so it is handed back by hand.
		shadowOf(start).receiveResult(features, resultCode, null);
		Intent main = shadowOf(start).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(start.isFinishing());

		// The run goes on into the remote, against whatever player "ip_address" names.
		ActivityController<MainActivity> remote = Robolectric.buildActivity(MainActivity.class, main).setup();
		assertEquals(View.VISIBLE, remote.get().findViewById(R.id.remote).getVisibility());
		remote.pause().stop().destroy();
		// This class does not extend PlayerTest, so nothing ends the remote's worker threads after
		// each run. Ending them here keeps them from overlapping the next run's workers.
		PlayerTest.endWorkers();
		return started;
	}
}
