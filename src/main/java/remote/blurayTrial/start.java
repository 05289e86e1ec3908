/*
 * Serves as the trial's entry activity: it opens FeaturesActivity for a result, then starts
 * MainActivity whatever result comes back and closes itself.
 */
package remote.blurayTrial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixsavo.bluray.MainActivity;

public class start extends Activity {
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent myIntent = new Intent(this, FeaturesActivity.class);
		startActivityForResult(myIntent, 0);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Intent myIntent = new Intent(this, MainActivity.class);
		// If MainActivity is already in the task, CLEAR_TOP closes the activities above it instead
		// of stacking a new copy on top.
		myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(myIntent);
		finish();
	}

}
