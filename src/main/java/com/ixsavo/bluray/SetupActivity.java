/*
 * Runs a three-step setup screen that ends by saving the device IP address in the default shared
 * preferences under "ip_address". The Next, Previous and back actions move the stage counter, and
 * updateView redraws the screen for the new stage: stage 3 saves and closes, and stage -1 closes
 * without saving. While the screen is open it binds to BrowserUpnpService and feeds UPnP devices
 * to a FindIP listener. The Auto Detect button then waits on FindIP's static state to fill in the
 * address field.
 */
package com.ixsavo.bluray;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.ixsavo.upnp.BrowserUpnpService;
import com.ixsavo.upnp.FindIP;

import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.model.meta.Device;

import remote.bluray.R;

public class SetupActivity extends SherlockActivity {
	private TextView text;
	private TextView title;
	private TextView heading;
	private Button nextButton;
	private Button previousButton;
	private Button autoDetect;
	private EditText ip_address;
	/**
	 * Current step: 0 to 2 are shown, 3 saves and finishes, -1 finishes, and any other value
	 * reaches updateView's default toast.
	 */
	private int stage=0;
	private FindIP registryListener = new FindIP();
	private AndroidUpnpService upnpService;
	private SharedPreferences settings;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setup_frame);

		// Bound through the application context, so onDestroy must unbind through that same
		// context.
		getApplicationContext().bindService(
				new Intent(this, BrowserUpnpService.class),
				serviceConnection,
				Context.BIND_AUTO_CREATE);     

		settings = PreferenceManager.getDefaultSharedPreferences(this);
		nextButton = (Button)findViewById(R.id.buttonNext);
		previousButton = (Button)findViewById(R.id.buttonPrevious);
		title = (TextView)findViewById(R.id.title);
		heading = (TextView)findViewById(R.id.heading);
		text = (TextView)findViewById(R.id.text);
		autoDetect = (Button)findViewById(R.id.buttonDetect);
		ip_address = (EditText)findViewById(R.id.ip_address);
		ip_address.setVisibility(View.INVISIBLE);

		InputFilter[] filters = new InputFilter[1];
		filters[0] = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// Only insertions are checked; a deletion has an empty source and is accepted as
				// it is.
				if (end > start) {
					String destTxt = dest.toString();
					String resultingTxt = destTxt.substring(0, dstart) + source.subSequence(start, end) + destTxt.substring(dend);
					// Allows partial addresses while typing, such as "192." or "192.168", with at
					// most four groups of one to three digits.
					if (!resultingTxt.matches ("^\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3})?)?)?)?)?)?")) {
						return "";
					} else {
						String[] splits = resultingTxt.split("\\.");
						for (int i=0; i<splits.length; i++) {
							if (Integer.valueOf(splits[i]) > 255) {
								return "";
							}
						}
					}
				}
				// Returning null tells the framework to keep the input unchanged.
				return null;
			}

		};
		ip_address.setFilters(filters);
		ip_address.setText(settings.getString("ip_address", "0.0.0.0"));

		autoDetect.setVisibility(View.INVISIBLE);
		title.setText("Setup");
		heading.setText("Step 1:");
		text.setText(Html.fromHtml(getString(R.string.setup_msg_1)));
		// Stage starts at 0, so Previous is off on the first step; the back key still works there
		// and leads to stage -1.
		previousButton.setEnabled(false);

		nextButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				stage++;
				updateView();
			}
		});
		previousButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				stage--;
				updateView();
			}
		});

		autoDetect.setOnClickListener(new View.OnClickListener(){

			ProgressDialog myProgressDialog;

			public void onClick(View v) {
				// display the progress dialog
				myProgressDialog = new ProgressDialog(SetupActivity.this);
				myProgressDialog.setMessage("Searching...");
				myProgressDialog.setCancelable(true);
				myProgressDialog.show();
				// Copies whatever FindIP.ip holds when the dialog closes, whether the waiting
				// thread dismissed it or the user cancelled it.
				myProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						ip_address.setText(FindIP.ip);
					}
				});

				// set separate thread handler
				Thread checkThread = new Thread() {
					public void run() {
						try {
							// Spins without sleeping until FindIP.found becomes true, then
							// dismisses the dialog from this background thread.
							while (!FindIP.found){
								//keep checking for a change in state
							}}catch(Exception e){}
						myProgressDialog.dismiss();
					}
				};
				// execute the thread
				checkThread.start();
			}
		});
	}

	private void updateView(){
		switch(stage){
		case -1:
			finish();
			break;
		case 0:
			nextButton.setEnabled(true);
			previousButton.setEnabled(false);
			heading.setText("Step 1:");
			text.setText(Html.fromHtml(getString(R.string.setup_msg_1)));
			break;
		case 1:
			nextButton.setEnabled(true);
			nextButton.setText("Next");
			previousButton.setEnabled(true);
			ip_address.setVisibility(View.INVISIBLE);
			autoDetect.setVisibility(View.INVISIBLE);
			heading.setText("Step 2:");
			text.setText(Html.fromHtml(getString(R.string.setup_msg_2)));
			break;
		case 2:
			nextButton.setEnabled(true);
			nextButton.setText("Finish");
			previousButton.setEnabled(true);
			ip_address.setVisibility(View.VISIBLE);
			autoDetect.setVisibility(View.VISIBLE);
			heading.setText("Step 3:");
			text.setText(Html.fromHtml(getString(R.string.setup_msg_3)));
			break;
		case 3:
			// commit writes synchronously, so the address is stored before finish closes the
			// activity.
			settings.edit().putString("ip_address", ip_address.getText().toString()).commit();
			finish();
			break;
		default: 
			Toast.makeText(this,"error"+stage,Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	public void onBackPressed(){
		// Back moves one step back instead of closing at once; from step 1 it reaches -1 and
		// finishes.
		stage--;
		updateView();
	}

	public ServiceConnection serviceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			upnpService = (AndroidUpnpService) service;

			// Now add all devices to the list we already know about
			for (Device device : upnpService.getRegistry().getDevices()) {
				registryListener.deviceAdded(device);
			}

			// Search asynchronously for all devices, they will respond soon
			upnpService.getRegistry().addListener(registryListener);
			// Starts a network search; replies arrive later through the registered listener.
			upnpService.getControlPoint().search();
		}

		public void onServiceDisconnected(ComponentName className) {
			upnpService = null;
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// upnpService is null if the service never connected or has disconnected, so the listener
		// is removed only when there is a registry to remove it from.
		if (upnpService != null) {
			upnpService.getRegistry().removeListener(registryListener);
		}
		getApplicationContext().unbindService(serviceConnection);
	}
}
