/*
 * Shows the player's saved name along with the win, loss and best-streak counts read through
 * SqlWorker for three AI levels and for Bluetooth games, styled with two asset fonts and with a
 * banner ad at the bottom. All the setup runs in onCreate in a fixed order: the layout is set
 * before views are looked up, the counts are filled in, the fonts are applied, and then the ad is
 * added. onDestroy releases the ad view.
 */
package com.prilaren.battleships.GUI;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.prilaren.battleships.Controller.SqlWorker;
import com.prilaren.battleships.R;

import java.util.Map;

public class Statistics extends Activity {

	TextView playerName;
	TextView statsLabel;
	TextView iaLabel;
	TextView btLabel;
	TextView levelLabel;
	TextView wonLabel;
	TextView lostLabel;
	TextView wonRunLabel;
	TextView easyLabel;
	TextView mediumLabel;
	TextView hardLabel;
	TextView btWonLabel;
	TextView btLostLabel;
	TextView btWonRunLabel;
	
	TextView easyWon;
	TextView easyLost;
	TextView mediumWon;
	TextView mediumLost;
	TextView hardWon;
	TextView hardLost;
	TextView btWon;
	TextView btLost;
	
	TextView easyWonRun;
	TextView mediumWonRun;
	TextView hardWonRun;
	TextView btWonRun;
	
	private AdView adView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// This must come before setContentView, because Android rejects window feature requests
		// once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.stats);
		
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		
		playerName = (TextView) findViewById(R.id.tvPlayerName);
		// Falls back to "New Player" when no username preference is stored.
		playerName.setText(settings.getString("username", "New Player"));
		
		statsLabel = (TextView) findViewById(R.id.tvStatistics);
		iaLabel = (TextView) findViewById(R.id.iaLabel);
		btLabel = (TextView) findViewById(R.id.btLabel);
		levelLabel = (TextView) findViewById(R.id.levelLabel);
		wonLabel = (TextView) findViewById(R.id.wonLabel);
		lostLabel = (TextView) findViewById(R.id.lostLabel);
		wonRunLabel = (TextView) findViewById(R.id.wonRunLabel);
		easyLabel = (TextView) findViewById(R.id.easyLabel);
		mediumLabel = (TextView) findViewById(R.id.mediumLabel);
		hardLabel = (TextView) findViewById(R.id.hardLabel);
		btWonLabel = (TextView) findViewById(R.id.btWonLabel);
		btLostLabel = (TextView) findViewById(R.id.btLostLabel);
		btWonRunLabel = (TextView) findViewById(R.id.btWonRunLabel);
		
		easyWon = (TextView) findViewById(R.id.tvEasyWon);
		easyLost = (TextView) findViewById(R.id.tvEasyLost);
		mediumWon = (TextView) findViewById(R.id.tvMediumWon);
		mediumLost = (TextView) findViewById(R.id.tvMediumLost);
		hardWon = (TextView) findViewById(R.id.tvHardWon);
		hardLost = (TextView) findViewById(R.id.tvHardLost);
		btWon = (TextView) findViewById(R.id.tvBTWon);
		btLost = (TextView) findViewById(R.id.tvBTLost);
		
		easyWonRun = (TextView) findViewById(R.id.tvEasyWonRun);
		mediumWonRun = (TextView) findViewById(R.id.tvMediumWonRun);
		hardWonRun = (TextView) findViewById(R.id.tvHardWonRun);
		btWonRun = (TextView) findViewById(R.id.tvBTWonRun);
		
		// Levels 1 to 3 fill the easy, medium and hard rows, and the boolean chooses won (true) or
		// lost (false) counts.
		easyWon.setText(SqlWorker.getLocalResults(this, 1, true).toString());
		easyLost.setText(SqlWorker.getLocalResults(this, 1, false).toString());
		mediumWon.setText(SqlWorker.getLocalResults(this, 2, true).toString());
		mediumLost.setText(SqlWorker.getLocalResults(this, 2, false).toString());
		hardWon.setText(SqlWorker.getLocalResults(this, 3, true).toString());
		hardLost.setText(SqlWorker.getLocalResults(this, 3, false).toString());
		btWon.setText(SqlWorker.getBluetoothResults(this, true).toString());
		btLost.setText(SqlWorker.getBluetoothResults(this, false).toString());
		
		// Longest winning streaks, keyed by level name; each key read below must be present,
		// because toString is called on the value looked up.
		Map<String, Integer> runs = SqlWorker.getUserRuns(this);
		
		easyWonRun.setText(runs.get("maxLevel1Run").toString());
		mediumWonRun.setText(runs.get("maxLevel2Run").toString());
		hardWonRun.setText(runs.get("maxLevel3Run").toString());
		btWonRun.setText(runs.get("maxBluetoothRun").toString());
		
		// Fonts are loaded by file name from the app's assets; the player name gets one font and
		// every label and value gets the other.
		Typeface font = Typeface.createFromAsset(this.getAssets(), "boston.ttf");		
		playerName.setTypeface(font);
		
		font = Typeface.createFromAsset(this.getAssets(), "Harting.ttf");		
		statsLabel.setTypeface(font);
		iaLabel.setTypeface(font);
		btLabel.setTypeface(font);
		levelLabel.setTypeface(font);
		wonLabel.setTypeface(font);
		lostLabel.setTypeface(font);
		wonRunLabel.setTypeface(font);
		easyLabel.setTypeface(font);
		mediumLabel.setTypeface(font);
		hardLabel.setTypeface(font);
		btWonLabel.setTypeface(font);
		btLostLabel.setTypeface(font);
		btWonRunLabel.setTypeface(font);
		
		easyWon.setTypeface(font);
		easyLost.setTypeface(font);
		mediumWon.setTypeface(font);
		mediumLost.setTypeface(font);
		hardWon.setTypeface(font);
		hardLost.setTypeface(font);
		btWon.setTypeface(font);
		btLost.setTypeface(font);
		easyWonRun.setTypeface(font);
		mediumWonRun.setTypeface(font);
		hardWonRun.setTypeface(font);
		btWonRun.setTypeface(font);
		
		this.createAd();
	}
	
	/**
	 * Builds a banner ad with the unit id from string resources and pins it to the bottom-left of
	 * the root RelativeLayout; it has to run after setContentView because it looks up mainlayout.
	 */
	private void createAd() {

		adView = new AdView(this, AdSize.BANNER, getString(R.string.admob_unit_id));

		RelativeLayout layout = (RelativeLayout)findViewById(R.id.mainlayout);
		RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		layout.addView(adView, adLayoutParams);

		// The request carries no targeting options.
		adView.loadAd(new AdRequest());
	}

	@Override
	public void onDestroy() {
		// adView is still null if onCreate ended before createAd ran, and the ad is destroyed
		// before super.onDestroy.
		if (adView != null)
			adView.destroy();
		super.onDestroy();
	}

}
