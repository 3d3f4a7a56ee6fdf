/*
 * Preference screen built from an XML resource. It attaches handlers to five preferences:
 * vibration, username, reset scores, about and rate. Turning vibration on gives a 300 ms sample
 * buzz. A changed username is written to the database as the local user. Reset scores clears
 * stored results, about opens a dialog, and rate opens a web page. Every handler returns true, so
 * each change is kept and each click counts as handled.
 */
package com.prilaren.battleships.GUI;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.prilaren.battleships.Controller.SqlWorker;
import com.prilaren.battleships.GUI.Dialogs.About;
import com.prilaren.battleships.R;

public class Settings extends PreferenceActivity {

	ListAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    addPreferencesFromResource(R.xml.preferences);
	    
	    final Preference vibration = findPreference("vibration");
	    final Preference setNewPlayer = findPreference("username");
	    Preference resetScores = findPreference("resetscores");
	    Preference about = findPreference("about");
	    Preference rate = findPreference("rate");
	
	    
	    vibration.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
	        public boolean onPreferenceChange(Preference preference, Object newValue) {
	        	// A buzz plays only when the new value is true. Switching vibration off stays
	        	// silent.
	        	if((Boolean)newValue) {
	    	        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);	            
	    	        v.vibrate(300);
	        	}
        	// Returning true lets the preference save the new value. Returning false would reject
        	// it.
        	return true;
	        }
	       }); 
	setNewPlayer.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
	        public boolean onPreferenceChange(Preference preference, Object newValue) {
	        	// Si cambia el valor del user 
	        	if(((EditTextPreference)preference).getText()==null || 
	        	   !((EditTextPreference)preference).getText().equals(newValue)){
	            	 SqlWorker.setLocalUser(getBaseContext(), (String)newValue);
	             }
        	return true;
	        }
	       });	
	resetScores.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
		public boolean onPreferenceClick(Preference preference) {
			resetStats();
			return true;
			}		
	});		
	about.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
		public boolean onPreferenceClick(Preference preference) {
			showAbout();
			return true;
			}		
	});	
	rate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
		public boolean onPreferenceClick(Preference preference) {
			rate();
			return true;
			}		
	});	
	}

	private void resetStats() {
		// All stored results are deleted without a confirmation step before the toast appears.
		SqlWorker.clearResults(this);
		Toast.makeText(getBaseContext(), R.string.statistics_cleared, Toast.LENGTH_LONG).show();		
	}
	
	private void showAbout() {
		About about = new About(this);
		about.show();
	}
	
private void rate() {
	// ACTION_VIEW hands the URI to whatever app handles web links. startActivity throws if no such
	// app exists.
	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://market.android.com/details?id=com.prilaren.battleships")); 
	startActivity(browserIntent);
}
}
