/*
 * Panel that fills a grid from ImageAdapter. When a cell is tapped, it opens a TeamLayout dialog
 * with that cell's image and the description at the same index in team_descriptions.
 */
package com.prilaren.battleships.GUI.HowTo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.prilaren.battleships.Controller.ImageAdapter;
import com.prilaren.battleships.GUI.Dialogs.TeamLayout;
import com.prilaren.battleships.R;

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
		// A tap on a cell shows that droid with its description
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TeamLayout dialog = new TeamLayout(getContext());
				// The cast expects the adapter's items to be drawable resource IDs as Integer; any
				// other item type throws ClassCastException.
				dialog.setImage((Integer) parent.getItemAtPosition(position));
				// The position indexes the string array directly, so the array must list
				// descriptions in the adapter's order and have at least as many entries.
				dialog.setText(getResources().getStringArray(R.array.team_descriptions)[position]);
				dialog.show();
			}
		});

		// Save the current context.
		this.context = context;
	}
}
