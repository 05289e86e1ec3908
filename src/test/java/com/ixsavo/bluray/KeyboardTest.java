/*
 * Drives the remote's keyboard against the player that PlayerTest starts: opening and closing it
 * from the menu and by Back, and typing into it. startPlayer(true) gives a player that answers the
 * string probe with an error, so typed text must reach it as key codes. startPlayer(false) takes
 * each character as a string. openKeyboard waits for that probe before anything is typed, and each
 * test reads the player's lines in order with next, so a missing or extra line fails the next
 * comparison.
 */
package com.ixsavo.bluray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import remote.bluray.R;

public class KeyboardTest extends PlayerTest {
	/** Opens the keyboard and waits until it knows whether the player takes strings. */
	private static void openKeyboard(MainActivity remote) throws InterruptedException {
		assertTrue(shadowOf(remote).clickMenuItem(MainActivity.KEYBOARD));
		// The menu click only commits the fragment. Idling the main looper runs the commit, so the
		// keyboard's views exist and, as the join below assumes, its TextStatus thread has
		// started.
		shadowOf(Looper.getMainLooper()).idle();
		// The thread is found by class name because the app starts it, not the test. Once it is
		// joined, TextEventNew has heard the answer, or five seconds have passed.
		for (Thread worker : Thread.getAllStackTraces().keySet()) {
			if (worker.getClass().getSimpleName().equals("TextStatus")) {
				worker.join(5000);
			}
		}
	}

	private static void type(MainActivity remote, String text) {
		EditText edit = (EditText) remote.findViewById(R.id.editText1);
		// One append per character fires one change per character, as typing would, rather than
		// one change for the whole text.
		for (char c : text.toCharArray()) {
			edit.append(String.valueOf(c));
		}
	}

	private List<String> next(int count) throws InterruptedException {
		List<String> lines = new ArrayList<String>();
		while (lines.size() < count) {
			lines.add(next());
		}
		return lines;
	}

	@Test
	public void keyboardItemTogglesWithTheRemote() throws Exception {
		startPlayer(false);
		MainActivity remote = openRemote("127.0.0.1");
		View keys = remote.findViewById(R.id.remote);

		openKeyboard(remote);
		assertEquals(View.GONE, keys.getVisibility());
		assertTrue(remote.findViewById(R.id.editText1).isShown());
		assertEquals("Remote", MainActivity.keyboardItem.getTitle());

		shadowOf(remote).clickMenuItem(MainActivity.KEYBOARD);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, keys.getVisibility());
		assertNull(remote.findViewById(R.id.editText1));
		assertEquals("Keyboard", MainActivity.keyboardItem.getTitle());

		openKeyboard(remote);
		// Back pops the same back stack entry that the menu item does, so both exits must restore
		// the buttons and the item's title.
		remote.onBackPressed();
		assertEquals(View.VISIBLE, keys.getVisibility());
		assertEquals("Keyboard", MainActivity.keyboardItem.getTitle());
	}

	@Test
	public void olderPlayerGetsMultiTapCodes() throws Exception {
		startPlayer(true);
		MainActivity remote = openRemote("127.0.0.1");
		openKeyboard(remote);

		type(remote, "Ab 7");
		// The four characters of "Ab 7" give twenty codes. next(20) reads exactly that many, and
		// the "key " prefix is stripped so the lists compare as bare codes.
		assertEquals(Arrays.asList("YELLOW", "D2", "D0", "BLUE", "YELLOW", "YELLOW",
				"D2", "D2", "D0", "BLUE",
				"D0", "D0", "BLUE",
				"D7", "D7", "D7", "D7", "D7", "D0", "BLUE").toString(),
				next(20).toString().replace("key ", ""));

		EditText edit = (EditText) remote.findViewById(R.id.editText1);
		// Deleting the last character must send a single BLUE and nothing before it.
		edit.getText().delete(edit.length() - 1, edit.length());
		assertEquals("key BLUE", next());
	}

	@Test
	public void playerThatTakesStringsGetsEachCharacter() throws Exception {
		startPlayer(false);
		MainActivity remote = openRemote("127.0.0.1");
		openKeyboard(remote);

		type(remote, "Ab 7");
		assertEquals(Arrays.asList("string A", "string b", "string  ", "string 7"), next(4));
	}

	@Test
	public void colourButtonsSendTheirKeys() throws Exception {
		startPlayer(false);
		MainActivity remote = openRemote("127.0.0.1");
		openKeyboard(remote);

		for (int button : new int[] {R.id.red1, R.id.green1, R.id.yellow1, R.id.blue1}) {
			remote.findViewById(button).performClick();
		}
		assertEquals(Arrays.asList("key RED", "key GREEN", "key YELLOW", "key BLUE"), next(4));
	}

	@Test
	public void speedBarSpacesTheCodesAndIsKept() throws Exception {
		startPlayer(true);
		MainActivity remote = openRemote("127.0.0.1");
		openKeyboard(remote);

		((SeekBar) remote.findViewById(R.id.seekBar1)).setProgress(500);
		type(remote, "a");
		assertEquals("key D2", next());
		// Timing starts only after D2 arrives, so the gap measured is the pause before D0 alone.
		// The 600 ms floor sits 100 ms under the expected gap.
		long start = System.nanoTime();
		assertEquals("key D0", next());
		// 500 ms plus the 200 ms that every code waits; the default speed gives 300 ms.
		assertTrue((System.nanoTime() - start) / 1000000 >= 600);
		assertEquals("key BLUE", next());
		assertEquals(500, PreferenceManager.getDefaultSharedPreferences(remote).getInt("speed", 0));

		// A fresh remote must read the speed back from the preference the bar saved.
		remote = openRemote("127.0.0.1");
		openKeyboard(remote);
		assertEquals(500, ((SeekBar) remote.findViewById(R.id.seekBar1)).getProgress());
	}
}
