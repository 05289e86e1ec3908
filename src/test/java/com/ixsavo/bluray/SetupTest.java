/*
 * Walks the setup wizard that the remote's Setup item opens: its three steps, the address field's
 * filter, saving on Finish, and detection over UPnP. openSetup builds SetupActivity from the very
 * intent the menu started, so the menu is covered too. The remote stays open behind the wizard, as
 * it would on a device.
 */
package com.ixsavo.bluray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsavo.upnp.BrowserUpnpService;
import com.ixsavo.upnp.FindIP;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import remote.bluray.R;

public class SetupTest extends PlayerTest {
	/** Opens the wizard from the remote's Setup item, with the UPnP service bound as the platform would. */
	private static SetupActivity openSetup(MainActivity remote) {
		Application app = RuntimeEnvironment.getApplication();
		Intent bind = new Intent(app, BrowserUpnpService.class);
		// Robolectric does not run a bound service by itself. Registering the created service's
		// binder under its component lets SetupActivity's bind reach it.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BrowserUpnpService.class),
				Robolectric.buildService(BrowserUpnpService.class, bind).create().get().onBind(bind));
		assertTrue(shadowOf(remote).clickMenuItem(MainActivity.SETUP));
		Intent setup = shadowOf(remote).getNextStartedActivity();
		return Robolectric.buildActivity(SetupActivity.class, setup).setup().get();
	}

	private static void click(SetupActivity setup, int button) {
		setup.findViewById(button).performClick();
	}

	private static String heading(SetupActivity setup) {
		return ((TextView) setup.findViewById(R.id.heading)).getText().toString();
	}

	@Test
	public void wizardStepsForwardAndBack() throws Exception {
		MainActivity remote = openRemote("127.0.0.1");
		SetupActivity setup = openSetup(remote);
		View field = setup.findViewById(R.id.ip_address);

		click(setup, R.id.buttonNext);
		assertEquals("Step 2:", heading(setup));
		assertEquals(View.INVISIBLE, field.getVisibility());
		click(setup, R.id.buttonNext);
		assertEquals("Step 3:", heading(setup));
		assertEquals(View.VISIBLE, field.getVisibility());
		assertEquals(View.VISIBLE, setup.findViewById(R.id.buttonDetect).getVisibility());
		assertEquals("Finish", ((Button) setup.findViewById(R.id.buttonNext)).getText().toString());

		click(setup, R.id.buttonPrevious);
		assertEquals("Step 2:", heading(setup));
		click(setup, R.id.buttonPrevious);
		assertEquals("Step 1:", heading(setup));
		((EditText) field).setText("10.0.0.1");
		// Leaving by Back from step 1 must drop the typed address, so the saved one stays
		// 127.0.0.1.
		setup.onBackPressed();
		assertTrue(setup.isFinishing());
		assertEquals("127.0.0.1", MainActivity.getIpAddress());
	}

	@Test
	public void addressFieldTakesOnlyAnAddress() throws Exception {
		MainActivity remote = openRemote("127.0.0.1");
		EditText field = (EditText) openSetup(remote).findViewById(R.id.ip_address);
		field.setText("");
		// Keys arrive one at a time, as the filter sees typing. 6 would make 256, more than one
		// part of an IPv4 address holds, and a is no digit, so both are refused and 25 stays.
		for (String key : new String[] {"2", "5", "6", "a"}) {
			field.append(key);
		}
		assertEquals("25", field.getText().toString());

		field.setText("");
		// A full address, dots included, must pass through unchanged.
		for (char key : "192.168.1.5".toCharArray()) {
			field.append(String.valueOf(key));
		}
		assertEquals("192.168.1.5", field.getText().toString());
	}

	@Test
	public void finishSavesTheAddressForTheNextKey() throws Exception {
		startPlayer(false);
		// Nothing answers at 127.0.0.2 until the wizard names the player.
		MainActivity remote = openRemote("127.0.0.2");
		SetupActivity setup = openSetup(remote);
		click(setup, R.id.buttonNext);
		click(setup, R.id.buttonNext);
		((EditText) setup.findViewById(R.id.ip_address)).setText("127.0.0.1");
		// On step 3, Next reads Finish: it saves the address and closes the wizard.
		click(setup, R.id.buttonNext);
		assertTrue(setup.isFinishing());

		remote.findViewById(R.id.remote).findViewWithTag("POWER").performClick();
		assertEquals("key POWER", next());
	}

	@Test
	public void detectFindsThePlayer() throws Exception {
		startPlayer(false);
		// found is static and outlives earlier tests, so it is reset before searching.
		FindIP.found = false;
		MainActivity remote = openRemote("10.0.0.9");
		SetupActivity setup = openSetup(remote);
		click(setup, R.id.buttonNext);
		click(setup, R.id.buttonNext);

		click(setup, R.id.buttonDetect);
		assertEquals("Searching...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
		final EditText field = (EditText) setup.findViewById(R.id.ip_address);
		// Answers arrive on the search's own thread, so the looper runs until the field shows
		// them, for up to ten seconds.
		idleUntil(() -> field.getText().toString().equals("127.0.0.1"));
	}
}
