/*
 * Help screen that swaps a basics or a teams panel into one frame, showing basics on start, with a
 * back menu item that ends the activity with RESULT_OK.
 */
package com.prilaren.battleships.GUI.HowTo;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.prilaren.battleships.R;

public class HowToPlay extends Activity {
	
	/**
	 * Id of the only menu item; onMenuItemSelected matches it to close the screen.
	 */
	private static final int VOLVER = Menu.FIRST;	
	
	private FrameLayout fl;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, VOLVER, Menu.FIRST, R.string.back);
	    return true;
    }	

	private void f_volver() {
		setResult(RESULT_OK);
		finish();
	}    

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
    	super.onMenuItemSelected(featureId, item);
    	
    	switch (item.getItemId()) {
    	case VOLVER:
    		f_volver();
    		break;
    	}

    	return true;
    }	    
	
	@Override
	public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.howto);

        // fl must be set before f_basics runs at the end of onCreate, since both panel methods
        // write into it.
        fl = (FrameLayout) findViewById(R.id.content);
        
        Button b1 = (Button) findViewById(R.id.buttonBasics);
        b1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				f_basics();
			}
		});
        
        Button b2 = (Button) findViewById(R.id.buttonTeams);
        b2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				f_teams();
			}
		});
        
        f_basics();
	}
	
	private void f_basics() {
		
		// Clearing the frame first keeps only one panel in it, and a fresh HowToBasics each time
		// means it reopens on page 1.
		fl.removeAllViews();
		fl.addView(new HowToBasics(this));
	}
	
	private void f_teams() {
		fl.removeAllViews();
		fl.addView(new HowToTeams(this));
	}	
	
}
