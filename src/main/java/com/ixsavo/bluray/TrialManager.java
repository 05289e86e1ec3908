package com.ixsavo.bluray;

/**
 * Says what this trial build lacks: voice control and the NETFLIX and SKYPE keys. Nothing unlocks
 * them.
 */
public class TrialManager {
	public static boolean isTrial(String key){
		// Case matters: "voice" is not a trial key.
		return "VOICE".equals(key) || "NETFLIX".equals(key) || "SKYPE".equals(key);
	}
}
