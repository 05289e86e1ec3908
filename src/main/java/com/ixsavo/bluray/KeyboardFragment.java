/*
 * Turns the phone into a text-entry remote for the player. Four colour buttons send single
 * commands through CmdHandler, and a seek bar reads and writes the speed value kept by
 * TextEventOld. A text watcher on the EditText forwards each typed character in one of two ways.
 * When TextEventNew.keyboard is set, the character goes as-is through TextEventNew; otherwise it
 * becomes a series of multi-tap keypad presses sent through TextEventOld. onResume starts a
 * TextStatus thread, focuses the field and shows the soft keyboard, while onPause and onStop ask
 * the input method manager to hide it. edit is assigned in onCreateView, which the lifecycle
 * methods rely on.
 */
package com.ixsavo.bluray;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.ixsavo.threads.CmdHandler;
import com.ixsavo.threads.TextEventNew;
import com.ixsavo.threads.TextEventOld;
import com.ixsavo.threads.TextStatus;

import remote.bluray.R;

public class KeyboardFragment extends Fragment {
	private EditText edit;
	/**
	 * Set by the switch's default case for a character with no keypad mapping, and cleared again
	 * right after the switch, so between calls it is always false.
	 */
	private boolean other = false;
	
	@Override
	public void onStop() {
		super.onStop();
		
		InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
    	// edit's window token is used here, so onCreateView must already have assigned edit.
    	mgr.hideSoftInputFromInputMethod(edit.getWindowToken(), 0);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
	    // Focus is dropped from the field before the soft keyboard for its window is hidden.
	    edit.clearFocus();
		InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
	    mgr.hideSoftInputFromWindow(edit.getWindowToken(), 0);
    	
		// Paired with onResume, which sets the same menu item to "Remote" while this fragment is
		// in front.
		MainActivity.keyboardItem.setTitle("Keyboard");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
    	// A new TextStatus thread is started on every resume, not once per fragment.
    	new TextStatus().start();
    	
	    edit.requestFocus();
	    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	    // SHOW_FORCED is used here, whereas creation only asks with SHOW_IMPLICIT.
	    imm.showSoftInput(edit, InputMethodManager.SHOW_FORCED);
    	
	    MainActivity.keyboardItem.setTitle("Remote");
	}
	
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {		
        // Inflated without a parent, so root is not attached here and is returned for the fragment
        // to attach.
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.text, null);
   
		
    	// Each colour button sends its colour name as a command through CmdHandler.sendCmd; the
    	// four listeners differ only in that string.
    	final ImageButton yellow = (ImageButton) root.findViewById(R.id.yellow1);
    	yellow.setOnClickListener
    	(
        	new View.OnClickListener()
        	{
        		@Override
        		public void onClick(View v)
        		{ 
        			CmdHandler.sendCmd("YELLOW");
        		}
        	}
   		);
		
    	final ImageButton red = (ImageButton) root.findViewById(R.id.red1);
    	red.setOnClickListener
    	(
        	new View.OnClickListener()
        	{
        		@Override
        		public void onClick(View v)
        		{
        			CmdHandler.sendCmd("RED");
        		}
        	}
   		);
    	
    	final ImageButton blue = (ImageButton) root.findViewById(R.id.blue1);
       	blue.setOnClickListener
    	(
        	new View.OnClickListener()
        	{
        		@Override
        		public void onClick(View v)
        		{
        			CmdHandler.sendCmd("BLUE");
        		}
        	}
   		);
    	
    	final ImageButton green = (ImageButton) root.findViewById(R.id.green1);
    	green.setOnClickListener
    	(
        	new View.OnClickListener()
        	{
        		@Override
        		public void onClick(View v)
        		{
        			CmdHandler.sendCmd("GREEN");
        		}
        	}
   		);
    	
    	final SeekBar speedControl = (SeekBar) root.findViewById(R.id.seekBar1);
    	// Progress ranges from 0 to 500. The initial value is set before the listener is attached,
    	// so it is not written back. Every later change is stored with TextEventOld.setSpeed,
    	// whether or not the user made it.
    	speedControl.setMax(500);
    	speedControl.setProgress(TextEventOld.getSpeed());
    	speedControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener () {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				TextEventOld.setSpeed(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}	
    	});
        
        edit = (EditText) root.findViewById(R.id.editText1);
        
        // The view is not yet on screen here, which is why onResume requests focus and shows the
        // keyboard again.
        edit.requestFocus();
		InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
		// This looks up the same view already held in edit.
		mgr.showSoftInputFromInputMethod(root.findViewById(R.id.editText1).getWindowToken(), InputMethodManager.SHOW_IMPLICIT);
		
    	edit.addTextChangedListener(new TextWatcher()
    	{
    		public void afterTextChanged(Editable s)
    		{
    		}
    		
    		public void beforeTextChanged(CharSequence s, int start, int count, int after)
    		{
    		}
    		
    		// count is how many new characters replaced before old ones at start. Only the first
    		// new character, s.charAt(start), is sent, so pasting "abc" at once sends just 'a'.
    		public void onTextChanged(CharSequence s, int start, int before, int count)
    		{    			
    			// Growth of the text sends a character. A deletion, or a same-length replacement
    			// such as count 1 and before 1, sends only BLUE.
    			if (count > before)
    			{
    				Character c = s.charAt(start);
    				
    				// A static flag in TextEventNew decides between sending the raw character and
    				// the keypad translation below.
    				if (TextEventNew.keyboard)
    				{
    					TextEventNew.sendCode(c.toString());
    		    	}
    		    	else
    		    	{				
	    				// Example for 'B': count 1 > before 0, so YELLOW and # are sent, then D2
	    				// D2 for 'b', then D0 and BLUE, then YELLOW, YELLOW and # after the
	    				// switch.
	    				boolean uppercase = false;
	    				// Uppercase letters are lowered and wrapped in the YELLOW/# prefix and
	    				// suffix. The suffix still runs when the lowered character has no mapping,
	    				// such as an accented capital.
	    				if (Character.isUpperCase(c))
	    				{
	        				TextEventOld.sendCode("YELLOW");
	        				TextEventOld.sendCode("#");
	        				
	    					uppercase = true;
	    					c = Character.toLowerCase(c);
	    				}
	    				
	    				// multi-tap phone keypad entry
		    			switch (c.charValue())
		    			{
			    			// A letter presses its key once per position on that key. 'c' is third
			    			// on key 2, so D2 is sent three times; 's' is fourth on key 7, so D7
			    			// is sent four times.
			    			case 'a':
		        				TextEventOld.sendCode("D2");
			    				break;
			    			case 'b':
		        				TextEventOld.sendCode("D2");
		        				TextEventOld.sendCode("D2");
			    				break;
			    			case 'c':
		        				TextEventOld.sendCode("D2");
		        				TextEventOld.sendCode("D2");
		        				TextEventOld.sendCode("D2");
			    				break;
			    			case 'd':
		        				TextEventOld.sendCode("D3");
			    				break;
			    			case 'e':
		        				TextEventOld.sendCode("D3");
		        				TextEventOld.sendCode("D3");
			    				break;
			    			case 'f':
		        				TextEventOld.sendCode("D3");
		        				TextEventOld.sendCode("D3");
		        				TextEventOld.sendCode("D3");
			    				break;
			    			case 'g':
		        				TextEventOld.sendCode("D4");
			    				break;
			    			case 'h':
		        				TextEventOld.sendCode("D4");
		        				TextEventOld.sendCode("D4");
			    				break;
			    			case 'i':
		        				TextEventOld.sendCode("D4");
		        				TextEventOld.sendCode("D4");
		        				TextEventOld.sendCode("D4");
			    				break;
			    			case 'j':
		        				TextEventOld.sendCode("D5");
			    				break;
			    			case 'k':
		        				TextEventOld.sendCode("D5");
		        				TextEventOld.sendCode("D5");
			    				break;
			    			case 'l':
		        				TextEventOld.sendCode("D5");
		        				TextEventOld.sendCode("D5");
		        				TextEventOld.sendCode("D5");
			    				break;
			    			case 'm':
		        				TextEventOld.sendCode("D6");
			    				break;
			    			case 'n':
		        				TextEventOld.sendCode("D6");
		        				TextEventOld.sendCode("D6");
			    				break;
			    			case 'o':
		        				TextEventOld.sendCode("D6");
		        				TextEventOld.sendCode("D6");
		        				TextEventOld.sendCode("D6");
			    				break;
			    			case 'p':
		        				TextEventOld.sendCode("D7");
			    				break;
			    			case 'q':
		        				TextEventOld.sendCode("D7");
		        				TextEventOld.sendCode("D7");
			    				break;
			    			case 'r':
		        				TextEventOld.sendCode("D7");
		        				TextEventOld.sendCode("D7");
		        				TextEventOld.sendCode("D7");
			    				break;
			    			case 's':
		        				TextEventOld.sendCode("D7");
		        				TextEventOld.sendCode("D7");
		        				TextEventOld.sendCode("D7");
		        				TextEventOld.sendCode("D7");
			    				break;
			    			case 't':
		        				TextEventOld.sendCode("D8");
			    				break;
			    			case 'u':
		        				TextEventOld.sendCode("D8");
		        				TextEventOld.sendCode("D8");
			    				break;
			    			case 'v':
		        				TextEventOld.sendCode("D8");
		        				TextEventOld.sendCode("D8");
		        				TextEventOld.sendCode("D8");
			    				break;
			    			case 'w':
		        				TextEventOld.sendCode("D9");
			    				break;
			    			case 'x':
		        				TextEventOld.sendCode("D9");
		        				TextEventOld.sendCode("D9");
			    				break;
			    			case 'y':
		        				TextEventOld.sendCode("D9");
		        				TextEventOld.sendCode("D9");
		        				TextEventOld.sendCode("D9");
			    				break;
			    			case 'z':
		        				TextEventOld.sendCode("D9");
		        				TextEventOld.sendCode("D9");
		        				TextEventOld.sendCode("D9");
		        				TextEventOld.sendCode("D9");
			    				break;
			    			// Space and '0' are wrapped in #. Space presses D0 once and '0'
			    			// presses it twice.
			    			case ' ':
		        				TextEventOld.sendCode("#");
		        				TextEventOld.sendCode("D0");
		        				TextEventOld.sendCode("#");
			    				break;
			    			case '0':
		        				TextEventOld.sendCode("#");
			    				TextEventOld.sendCode("D0");
			    				TextEventOld.sendCode("D0");
		        				TextEventOld.sendCode("#");
			    				break;
			    			// Digits press their key once more than the letters on it: four times
			    			// for 2 to 6 and 8, and five times for 1, 7 and 9.
			    			case '1':
		        				TextEventOld.sendCode("D1");
		        				TextEventOld.sendCode("D1");
		        				TextEventOld.sendCode("D1");
		        				TextEventOld.sendCode("D1");
		        				TextEventOld.sendCode("D1");
			    				break;
			    			case '2':
		        				TextEventOld.sendCode("D2");
		        				TextEventOld.sendCode("D2");
		        				TextEventOld.sendCode("D2");
		        				TextEventOld.sendCode("D2");
			    				break;
			    			case '3':
		        				TextEventOld.sendCode("D3");
		        				TextEventOld.sendCode("D3");
		        				TextEventOld.sendCode("D3");
		        				TextEventOld.sendCode("D3");
			    				break;
			    			case '4':
		        				TextEventOld.sendCode("D4");
		        				TextEventOld.sendCode("D4");
		        				TextEventOld.sendCode("D4");
		        				TextEventOld.sendCode("D4");
			    				break;
			    			case '5':
		        				TextEventOld.sendCode("D5");
		        				TextEventOld.sendCode("D5");
		        				TextEventOld.sendCode("D5");
		        				TextEventOld.sendCode("D5");
			    				break;
			    			case '6':
		        				TextEventOld.sendCode("D6");
		        				TextEventOld.sendCode("D6");
		        				TextEventOld.sendCode("D6");
		        				TextEventOld.sendCode("D6");
			    				break;
			    			case '7':
		        				TextEventOld.sendCode("D7");
		        				TextEventOld.sendCode("D7");
		        				TextEventOld.sendCode("D7");
		        				TextEventOld.sendCode("D7");
		        				TextEventOld.sendCode("D7");
			    				break;
			    			case '8':
		        				TextEventOld.sendCode("D8");
		        				TextEventOld.sendCode("D8");
		        				TextEventOld.sendCode("D8");
		        				TextEventOld.sendCode("D8");
			    				break;
			    			case '9':
		        				TextEventOld.sendCode("D9");
		        				TextEventOld.sendCode("D9");
		        				TextEventOld.sendCode("D9");
		        				TextEventOld.sendCode("D9");
		        				TextEventOld.sendCode("D9");
			    				break;
			    			default:
			    				// Punctuation and any other unmapped character send no keys here,
			    				// and this flag also skips the trailing D0 and BLUE.
			    				KeyboardFragment.this.other = true;
			    				break;
			    			}
		    				
	    				if (!KeyboardFragment.this.other)
	    				{
		        			// Every mapped character ends with D0 followed by BLUE.
		        			TextEventOld.sendCode("D0");
		        			
		        			// send newline to get a new keyboard on the TV
		        			TextEventOld.sendCode("BLUE");
		        		} else
		        		{
		        			// Resetting here keeps the flag false for the next character.
		        			KeyboardFragment.this.other = false;
		        		}
	    				
	    				// Runs whether or not the character was mapped, so an unmapped uppercase
	    				// character still sends both the prefix and this suffix.
	    				if (uppercase)
	    				{
	    					// back to lowercase
	        				TextEventOld.sendCode("YELLOW");
	        				TextEventOld.sendCode("YELLOW");
	        				TextEventOld.sendCode("#");
	    				} 
	    			}
	    		} else
				{
	    	    	// send newline to get a new keyboard on the TV
	    			TextEventOld.sendCode("BLUE");
				}
    		}
    	});

        // The field and its listeners live in this returned view, and edit keeps a reference to it
        // for the lifecycle methods.
        return root;
    }
}
