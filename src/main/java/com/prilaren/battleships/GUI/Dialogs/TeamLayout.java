package com.prilaren.battleships.GUI.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilaren.battleships.R;

/**
 * Clase que controla la ventana de dialogo para mostrar los datos
 * de cada tipo de naves.
 *
 */
public class TeamLayout extends Dialog {

	ImageView image;
	TextView text;
	
	public TeamLayout(Context context) {
		super(context);
		
		// Do the basic stuff
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(true);
		setCancelable(true);
		
		// set the layout of the window
		setContentView(R.layout.teamlayout);
		
		// Get the subviews
		image = (ImageView) findViewById(R.id.imageTeam);
		// Both subviews are looked up once here, so the setters below only work after the layout
		// is set.
		text = (TextView) findViewById(R.id.textDescription);
		
	}
	
	/**
	 * Takes a drawable resource id, not a Drawable object.
	 */
	public void setImage(int DrawableID)
	{
		image.setImageResource(DrawableID);
	}
	
	public void setText(String text)
	{
		this.text.setText(text);
	}

}
