/*
 * Starts the platform speech recogniser from the main activity and maps its recognised phrases to
 * remote key names, which it sends through CmdHandler. init must run first: it stores the activity
 * that start and processResults use, and it checks whether any recogniser is installed. The
 * activity is expected to pass its onActivityResult arguments on to processResults.
 */
package com.ixsavo.bluray;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.speech.RecognizerIntent;
import android.widget.Toast;

import com.ixsavo.threads.CmdHandler;

import java.util.ArrayList;
import java.util.List;

public class VoiceControl {
	public static final int VOICE_RECOGNITION_REQUEST_CODE = 1545;
	/**
	 * Set once by init, and true when at least one installed activity handles the speech
	 * recognition intent.
	 */
	private static boolean enabled = false;
	private static MainActivity aContext;
	
	public static void init(MainActivity theContext){
		aContext = theContext;
		PackageManager pm = theContext.getPackageManager();
		List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		if (activities.size() != 0){
			enabled = true;
		}	
	}
	public static Boolean isEnabled(){
		return enabled;
	}
	public static void start(){
		// When the trial check for "VOICE" is true, nothing happens: no recogniser starts and no
		// toast is shown.
		if(!TrialManager.isTrial("VOICE")){
			if(enabled){
				Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
			            RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				// The result comes back to the main activity under VOICE_RECOGNITION_REQUEST_CODE,
				// which processResults checks for.
				aContext.startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
			}else{
		        Toast.makeText(aContext, "Please first download & install \"Voice Search\" app from the android market", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	public static void processResults(int requestCode, int resultCode, Intent data) {	
		String key = "unknown";
		String message = "Command Not Recognised";
		boolean processed = true;
		if (requestCode == VOICE_RECOGNITION_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				// Matching goes by whole phrase and by branch order: ["play","stop"] gives
				// PLAYBACK because play is tested first, and "play movie" matches nothing because
				// contains compares whole strings.
				if(matches.contains("power")||matches.contains("off")||matches.contains("on")){
					key = "POWER";
					message = "Power";
				}else if(matches.contains("play")){
					key = "PLAYBACK";
					message = "Play";
				}else if(matches.contains("pause")){
					key = "PAUSE";
					message = "Pause";
				}else if(matches.contains("stop")){
					key = "STOP";
					message = "Stop";
				}else if(matches.contains("eject")||matches.contains("open")||matches.contains("close")){
					key = "OP_CL";
					message = "Open/Close";
				}else if(matches.contains("ok")||matches.contains("select")){
					key = "SELECT";
					message = "Select/Ok";
				}else if(matches.contains("netflix")){
					key = "NETFLIX";
					message = "Netflix";
				}else if(matches.contains("skype")){
					key = "SKYPE";
					message = "Skype";
				}else if(matches.contains("exit")){
					key = "EXIT";
					message = "Exit";
				}else if(matches.contains("back")||matches.contains("return")){
					key = "RETURN";
					message = "Return";
				}else if(matches.contains("menu")||matches.contains("title")){
					key = "TITLE";
					message = "Top Menu";
				}else if(matches.contains("option")){
					key = "MENU";
					message = "Option";
				}else if(matches.contains("up")){
					key = "UP";
					message = "Up";
				}else if(matches.contains("down")){
					key = "DOWN";
					message = "Down";
				}else if(matches.contains("left")){
					key = "LEFT";
					message = "Left";
				}else if(matches.contains("right")){
					key = "RIGHT";
					message = "Right";
				}else if(matches.contains("status")){
					key = "DSPSEL";
					message = "Status";
				}else{
					// No key is sent, and the message stays "Command Not Recognised".
					processed = false;
				}
				if(processed){
					CmdHandler.sendCmd(key);
				}
			}
			// Shown for any result with this request code, so a cancelled recognition also shows
			// "Command Not Recognised".
			Toast.makeText(aContext, message, Toast.LENGTH_SHORT).show();
		}
	}
}
