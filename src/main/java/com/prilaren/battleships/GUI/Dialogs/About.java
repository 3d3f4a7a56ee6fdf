/*
 * Dialog without a title bar that shows the about layout and closes on the back key or on a touch
 * outside it.
 */
package com.prilaren.battleships.GUI.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.prilaren.battleships.R;

public class About extends Dialog {

	public About(Context context) {
		super(context);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(true);
		setCancelable(true);
		
		setContentView(R.layout.about);
	}
}
