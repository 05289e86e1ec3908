/*
 * Shows the trial features layout with a continue button and an upgrade button, and returns a
 * result code to the activity that started it for a result.
 */
package remote.blurayTrial;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

public class FeaturesActivity extends Activity {
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.features_trial);
		
		Button b = (Button) findViewById(R.id.features_continue);
		b.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// RESULT_FIRST_USER tells the caller to continue; both other exits report
				// RESULT_CANCELED.
				setResult(RESULT_FIRST_USER);
				finish();
			}
		});
		Button ubtn = (Button) findViewById(R.id.upgrade_button);
		ubtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_VIEW opens the store listing in whichever app handles the link, and the
				// result is set before finish so the caller receives it.
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id=remote.bluray"));
				startActivity(i);
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the back key sets a result here, and other keys get the default handling without
		// one.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED);
		}
		return super.onKeyDown(keyCode, event);
	}
}
