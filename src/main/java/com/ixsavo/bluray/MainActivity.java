package com.ixsavo.bluray;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.SeekBar;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.ixsavo.threads.CmdHandler;
import com.ixsavo.threads.SeekEvent;
import com.ixsavo.threads.Status;
import com.ixsavo.threads.TextEventNew;
import com.ixsavo.threads.TextEventOld;

import remote.bluray.R;

/**
 * The remote: one button per key, a position bar kept up to date by Status, and the keyboard,
 * voice and setup screens behind the options menu.
 */
public class MainActivity extends SherlockFragmentActivity {
	static final int KEYBOARD = 1;
	static final int VOICE = 2;
	static final int SETUP = 3;
	/**
	 * Set each time the options menu is built and null before that; the tests read its title.
	 */
	public static MenuItem keyboardItem;
	/**
	 * The application context, set in onCreate, so it is null until an activity has been created.
	 */
	private static Context appContext;
	private SeekBar position;
	private View remote;
	private boolean tracking = false;

	// arg1 is the elapsed and arg2 the total playing time, in seconds.
	private Handler statusHandler = new Handler(){
		public void handleMessage(Message msg){
			// The bar is left alone while the user holds it.
			if(!tracking){
				// Max goes before progress because a SeekBar clamps progress to its max. With a
				// max of 100, a progress of 1234 would stay at 100.
				position.setMax(msg.arg2);
				position.setProgress(msg.arg1);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);
		appContext = getApplicationContext();

		remote = findViewById(R.id.remote);
		position = (SeekBar)findViewById(R.id.position);
		position.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			// Moving the bar while it is held sends nothing; only the release seeks.
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

			public void onStartTrackingTouch(SeekBar seekBar) {
				tracking = true;
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
				tracking = false;
				// The release sends the bar's value, the elapsed seconds, as a decimal string.
				SeekEvent.sendCode(Integer.toString(seekBar.getProgress()));
			}
		});
		// The remote's buttons show whenever the keyboard is off the back stack, also after Back.
		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener(){
			public void onBackStackChanged() {
				remote.setVisibility(getSupportFragmentManager().getBackStackEntryCount() == 0 ? View.VISIBLE : View.GONE);
			}
		});

		// Every creation starts its own set of workers, and onDestroy ends them.
		VoiceControl.init(this);
		new CmdHandler().start();
		new TextEventOld(PreferenceManager.getDefaultSharedPreferences(this)).start();
		new TextEventNew().start();
		new SeekEvent().start();
		new Status(statusHandler).start();
	}

	/**
	 * The buttons' shared click handler: each button's tag is its key.
	 */
	public void keyPressed(View v){
		CmdHandler.sendCmd((String)v.getTag());
	}

	/**
	 * Read at each call, so an address saved by SetupActivity takes effect at once.
	 */
	public static String getIpAddress(){
		return PreferenceManager.getDefaultSharedPreferences(appContext).getString("ip_address", "0.0.0.0");
	}

	public static void vibrate(){
		((Vibrator)appContext.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		keyboardItem = menu.add(Menu.NONE, KEYBOARD, Menu.NONE, "Keyboard");
		menu.add(Menu.NONE, VOICE, Menu.NONE, "Voice");
		menu.add(Menu.NONE, SETUP, Menu.NONE, "Setup");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch(item.getItemId()){
		case KEYBOARD:
			FragmentManager fm = getSupportFragmentManager();
			// This item puts only the keyboard on the back stack, so an empty stack means it is
			// closed. Popping it lets the listener above show the buttons again.
			if(fm.getBackStackEntryCount() == 0){
				fm.beginTransaction().add(R.id.keyboard, new KeyboardFragment()).addToBackStack(null).commit();
			}else{
				fm.popBackStack();
			}
			return true;
		case VOICE:
			VoiceControl.start();
			return true;
		case SETUP:
			startActivity(new Intent(this, SetupActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		VoiceControl.processResults(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();

		CmdHandler.end();
		TextEventOld.end();
		TextEventNew.end();
		SeekEvent.end();
		Status.end();
	}
}
