/*
 * Two-page help panel that inflates its layout into itself. Init wires the previous and next
 * images to step currentPage and gives the title, content and counter the same asset font.
 * setPageCounter is the only place that changes the page; it rejects numbers outside 1 to
 * totalPages and updates both texts and the counter together.
 */
package com.prilaren.battleships.GUI.HowTo;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilaren.battleships.R;

public class HowToBasics extends LinearLayout {
	
	Context 				context;
	LayoutInflater 			layoutInflater;

	TextView				title;
	TextView				content;
	ImageView				btnPrev;
	ImageView				btnNext;
	TextView				pageCounter;
	
	/**
	 * 1-based page shown now; only setPageCounter changes it, and totalPages bounds it.
	 */
	int 					currentPage = 1;
	int						totalPages = 2;

	public HowToBasics(Context context, AttributeSet attrs) {
		super(context, attrs);
		Init(context);
	}

	public HowToBasics(Context context) {
		super(context);
		Init(context);
	}

	private void Init(Context context) {
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.howtobasics, this);

		// Grab the buttons
		btnPrev = (ImageView) findViewById(R.id.buttonPrev);	
		btnNext = (ImageView) findViewById(R.id.buttonNext);
		pageCounter = (TextView) findViewById(R.id.pageCounter);
		
		title = (TextView) findViewById(R.id.title);
		content = (TextView) findViewById(R.id.content);
		
		// Register for some events
		btnPrev.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// On page 1 this asks for page 0, which setPageCounter ignores, so Prev does
				// nothing there.
				setPageCounter(currentPage - 1);
			}
		});
		
		btnNext.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setPageCounter(currentPage + 1);
			}
		});

		// Save the current context.
		this.context = context;
		
	    // get the "Harting" font and apply it to the text
	    Typeface font = Typeface.createFromAsset(context.getAssets(), "Harting.ttf");
	    title.setTypeface(font);
	    content.setTypeface(font);
	    pageCounter.setTypeface(font);
	}
	
	private void setPageCounter(int value)
	{
		// Out-of-range values leave everything unchanged; e.g. Next on page 2 asks for 3, fails
		// the check, and the panel stays on page 2.
		if (value >= 1 && value <= totalPages)
		{
			currentPage = value;
			
			switch (currentPage) {
			case 1:
				title.setText(R.string.howtobasicstitle1);
				content.setText(R.string.howtobasicscontent1);
				break;
			case 2:
				title.setText(R.string.howtobasicstitle2);
				content.setText(R.string.howtobasicscontent2);
				break;
			default:
				break;
			}
			
			pageCounter.setText(currentPage + " / " + totalPages);
		}
	}
}
