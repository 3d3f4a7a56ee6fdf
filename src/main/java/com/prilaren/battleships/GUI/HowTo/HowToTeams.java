package com.prilaren.battleships.GUI.HowTo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.prilaren.battleships.Controller.ImageAdapter;
import com.prilaren.battleships.R;

/**
 * Page that shows one grid cell for each droid type, filled by ImageAdapter.
 */
public class HowToTeams extends LinearLayout {

	Context 					context;
	LayoutInflater 				layoutInflater;

	GridView					grid;

	public HowToTeams(Context context, AttributeSet attrs) {
		super(context, attrs);
		Init(context);
	}

	public HowToTeams(Context context) {
		super(context);
		Init(context);
	}

	private void Init(Context context) {
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.howtoteams, this);

		// Grab the grid
		grid = (GridView) findViewById(R.id.teams);
		grid.setAdapter(new ImageAdapter(context));

		// Save the current context.
		this.context = context;
	}
}
