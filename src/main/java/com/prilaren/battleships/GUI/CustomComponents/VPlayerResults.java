/*
 * Shows one player's end-of-game statistics. The constructor inflates the playerresults layout
 * into this view, looks up the five text fields and applies the asset fonts. setPlayer and
 * setCounts fill the fields, and accuracy is derived from shots and hits. onMeasure makes the
 * panel take the full size offered by its parent.
 */
package com.prilaren.battleships.GUI.CustomComponents;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilaren.battleships.R;

public class VPlayerResults extends LinearLayout {
	LayoutInflater layoutInflater;
	TextView playerName;
	TextView shootCount;
	TextView hitCount;
	TextView accuracy;
	TextView winCount;

	public VPlayerResults(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with this view as its root, so the findViewById calls that follow
		// can find its text views.
		this.layoutInflater.inflate(R.layout.playerresults, this);
		this.playerName = (TextView) this.findViewById(R.id.resultsPlayerName);
		this.shootCount = (TextView) this.findViewById(R.id.resultsShoots);
		this.hitCount = (TextView) this.findViewById(R.id.resultsHits);
		this.accuracy = (TextView) this.findViewById(R.id.resultsAccuracy);
		this.winCount = (TextView) this.findViewById(R.id.resultsWins);

		// Loading asset fonts is skipped in the layout editor. A new font is loaded from assets
		// each time a panel is constructed.
		if (!this.isInEditMode()) {
			Typeface tf = Typeface.createFromAsset(context.getAssets(),
					"boston.ttf");

			this.playerName.setTypeface(tf);

			tf = Typeface.createFromAsset(context.getAssets(), "Harting.ttf");
			this.shootCount.setTypeface(tf);
			this.hitCount.setTypeface(tf);
			this.accuracy.setTypeface(tf);
			this.winCount.setTypeface(tf);
		}
	}

	public void setPlayer(String player) {
		this.playerName.setText(player);
	}

	public void setCounts(int shoots, int hits, int wins) {
		this.shootCount.setText(Integer.toString(shoots));
		this.hitCount.setText(Integer.toString(hits));
		// Accuracy is a whole-number percentage truncated by integer division. For example, 7 hits
		// out of 20 shots gives 35%, and 2 out of 3 gives 66%. With zero shots it shows 0% instead
		// of dividing by zero.
		int resul = 0;
		if (shoots > 0) {
			resul = hits * 100 / shoots;
		}
		this.accuracy.setText(Integer.toString(resul) + "%");
		this.winCount.setText(Integer.toString(wins));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super still runs so the children are measured. The panel then takes the spec sizes as
		// they are, whatever the mode.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		this.setMeasuredDimension(width, height);
	}
}
