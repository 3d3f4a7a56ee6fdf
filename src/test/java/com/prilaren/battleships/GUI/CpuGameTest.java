/*
 * Plays single-player games from the LocalPlay menu under Robolectric: menu routing, dragging
 * droids onto the board, a full won game against the CPU, and a lost one. The won game is checked
 * down to what Results and Statistics show. SqlWorker results inserted before a game set up the
 * stored counts that those screens display afterwards.
 */
package com.prilaren.battleships.GUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilaren.battleships.Controller.SqlWorker;
import com.prilaren.battleships.GUI.CustomComponents.VDroid;
import com.prilaren.battleships.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CpuGameTest {
	private LocalPlay menu;

	@Before
	public void setUp() {
		Screens.reset();
		SqlWorker.setLocalUser(RuntimeEnvironment.getApplication(), "Ana");
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("username", "Ana").commit();
		menu = Robolectric.setupActivity(LocalPlay.class);
	}

	/**
	 * Clicks the button and returns the Intent it started, or null if it started none.
	 */
	private Intent click(Activity activity, int button) {
		activity.findViewById(button).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	private SinglePlayer start(int button) {
		SinglePlayer game = Robolectric.buildActivity(SinglePlayer.class, click(menu, button)).setup().visible().get();
		Screens.idle();
		return game;
	}

	@Test
	public void modeMenuStartsEachGameAndTheStatistics() {
		// Each row gives a menu button, the level extra it must set, and the name string the game
		// shows for the CPU.
		int[][] levels = { { R.id.buttonEasy, 1, R.string.easy }, { R.id.buttonMedium, 2, R.string.medium }, { R.id.buttonHard, 3, R.string.hard } };
		for (int[] level : levels) {
			Intent intent = click(menu, level[0]);
			assertEquals(SinglePlayer.class.getName(), intent.getComponent().getClassName());
			assertEquals(level[1], intent.getIntExtra("level", 0));
			SinglePlayer game = Robolectric.buildActivity(SinglePlayer.class, intent).setup().get();
			assertEquals(menu.getString(level[2]), game.tvP2Name.getText().toString());
			assertEquals("Ana", game.tvP1Name.getText().toString());
		}
		Intent create = click(menu, R.id.buttonCreate);
		assertEquals(MultiPlayer.class.getName(), create.getComponent().getClassName());
		assertEquals("server", create.getStringExtra("DEVICE_ROLE"));
		assertEquals("client", click(menu, R.id.buttonJoin).getStringExtra("DEVICE_ROLE"));
		assertEquals(Statistics.class.getName(), click(menu, R.id.buttonStats).getComponent().getClassName());
	}

	@Test
	public void droidsAreDraggedOntoTheBoardAndStartShowsOnceAllFourLie() {
		SinglePlayer game = start(R.id.buttonEasy);
		// Four cells along the top rows. The Start button stays hidden until the fourth droid is
		// placed.
		int[][] cells = { { 0, 0 }, { 2, 0 }, { 5, 0 }, { 0, 2 } };
		for (int i = 0; i < 4; i++) {
			assertEquals(View.INVISIBLE, game.bStart.getVisibility());
			VDroid droid = (VDroid) game.p1.getChildAt(i);
			Screens.drag(game, game.p1, droid, cells[i][0], cells[i][1]);
			assertEquals(cells[i][0], droid.getPos().X);
			assertEquals(cells[i][1], droid.getPos().Y);
		}
		assertEquals(View.VISIBLE, game.bStart.getVisibility());
		VDroid four = (VDroid) game.p1.getChildAt(3);

		// Off the board on the right, then touching the droids above: both go back to (0, 2)
		int margin = ((RelativeLayout.LayoutParams) four.getLayoutParams()).leftMargin;
		// Dropping the droid where it cannot lie returns it to its last valid cell and margin, and
		// hides Start again.
		Screens.drag(game, game.p1, four, 8, 4);
		assertEquals(0, four.getPos().X);
		assertEquals(2, four.getPos().Y);
		assertEquals(margin, ((RelativeLayout.LayoutParams) four.getLayoutParams()).leftMargin);
		assertEquals(View.INVISIBLE, game.bStart.getVisibility());
		Screens.drag(game, game.p1, four, 1, 1);
		assertEquals(2, four.getPos().Y);
		assertEquals(View.INVISIBLE, game.bStart.getVisibility());

		Screens.drag(game, game.p1, four, 4, 6);
		assertEquals(4, four.getPos().X);
		assertEquals(6, four.getPos().Y);
		assertEquals(View.VISIBLE, game.bStart.getVisibility());
	}

	private void fire(SinglePlayer game, int[] cell, int message) {
		Screens.tap(game, game.p2, cell[0], cell[1]);
		game.bFire.performClick();
		assertEquals(game.getString(message), ShadowToast.getTextOfLatestToast());
	}

	private void cpuAnswers(SinglePlayer game) {
		assertFalse(game.bFire.isEnabled());
		assertEquals(View.VISIBLE, game.pBar.getVisibility());
		int shots = game.p2.getShootToEnemyCount();
		Screens.waitFor("the CPU's shot", () -> game.bFire.isEnabled());
		assertTrue(game.p2.getShootToEnemyCount() > shots);
		assertEquals(View.INVISIBLE, game.pBar.getVisibility());
	}

	@Test
	public void shotsAreAnsweredAndSinkingTheFleetStoresAWinAndOpensResults() {
		// A stored level-3 loss, which Statistics must show later beside this game's level-2 win.
		SqlWorker.insertNewLocalResult(menu, 3, -1);
		SinglePlayer game = start(R.id.buttonMedium);
		Screens.deploy(game, game.p1);
		game.bStart.performClick();
		// Advances the main looper one second so the screen's timed change after Start has run
		// before the checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, game.p2.getVisibility());
		assertEquals(View.VISIBLE, game.bFire.getVisibility());
		assertTrue(game.bFire.isEnabled());
		// Marks the explosion sound as loaded, so a later play of it can be recorded.
		shadowOf(game.soundPool).notifyResourceLoaded(R.raw.explosion, true);

		int[][][] fleet = Screens.fleet(game.p2);
		int[] water = { -1, -1 };
		// Scans cells in row order, with c giving (c % 10, c / 10), and stops at the first one no
		// droid covers. For example, if only (0,0) is taken, the scan stops at c = 1, giving
		// (1,0).
		for (int c = 0; c < 100 && water[0] < 0; c++) {
			boolean taken = false;
			for (int[][] droid : fleet)
				for (int[] cell : droid)
					taken |= cell[0] == c % 10 && cell[1] == c / 10;
			if (!taken)
				water = new int[] { c % 10, c / 10 };
		}
		fire(game, water, R.string.water);
		assertFalse(shadowOf(game.soundPool).wasResourcePlayed(R.raw.explosion));
		cpuAnswers(game);

		Vibrator vibrator = game.getSystemService(Vibrator.class);
		// Fires on every cell of each droid, from the last droid down to the first. The last cell
		// of a droid sinks it: a 600 ms vibration instead of 300.
		for (int d = 3; d >= 0; d--) {
			for (int i = 0; i < fleet[d].length; i++) {
				boolean sinks = i == fleet[d].length - 1;
				fire(game, fleet[d][i], sinks ? R.string.destroyed : R.string.touched);
				assertEquals(sinks ? 600 : 300, shadowOf(vibrator).getMilliseconds());
				assertTrue(shadowOf(game.soundPool).wasResourcePlayed(R.raw.explosion));
				// The CPU answers every shot except the very last, which sinks the fleet and ends
				// the game.
				if (d > 0 || !sinks)
					cpuAnswers(game);
			}
		}

		// The last shot ends the game: a win at level 2 is stored and Results opens
		assertEquals(1, (int) SqlWorker.getLocalResults(game, 2, true));
		assertEquals(1, (int) SqlWorker.getUserRuns(game).get("maxLevel2Run"));
		Intent results = shadowOf(game).getNextStartedActivity();
		assertEquals(Results.class.getName(), results.getComponent().getClassName());
		Results screen = Robolectric.buildActivity(Results.class, results).setup().get();
		assertEquals(game.getString(R.string.victory), text(screen, R.id.victory));
		int shots = game.p1.getShootToEnemyCount();
		// The player hit all 10 fleet cells, so accuracy is 10 * 100 / shots with integer
		// division; for example, 30 shots give 33%. An empty expected value skips that field.
		String[][] rows = { { "Ana", "" + shots, "10", 1000 / shots + "%", "1" },
				{ game.getString(R.string.medium), "" + game.p2.getShootToEnemyCount(), "" + game.p1.getHitToMeCount(), "", "0" } };
		int[] players = { R.id.playerResults1, R.id.playerResults2 };
		int[] fields = { R.id.resultsPlayerName, R.id.resultsShoots, R.id.resultsHits, R.id.resultsAccuracy, R.id.resultsWins };
		for (int p = 0; p < 2; p++)
			for (int f = 0; f < fields.length; f++)
				if (rows[p][f].length() > 0)
					assertEquals(rows[p][f], text(screen.findViewById(players[p]), fields[f]));
		assertEquals(View.GONE, screen.findViewById(R.id.chat).getVisibility());

		Statistics stats = Robolectric.setupActivity(Statistics.class);
		assertEquals("Ana", text(stats, R.id.tvPlayerName));
		int[] ids = { R.id.tvEasyWon, R.id.tvEasyLost, R.id.tvMediumWon, R.id.tvMediumLost, R.id.tvMediumWonRun, R.id.tvHardWon, R.id.tvHardLost, R.id.tvHardWonRun, R.id.tvBTWon };
		// Medium shows one win and a run of one from this game. Hard shows the loss stored before
		// the game. Every other figure stays 0.
		String[] shown = { "0", "0", "1", "0", "1", "0", "1", "0", "0" };
		for (int i = 0; i < ids.length; i++)
			assertEquals(shown[i], text(stats, ids[i]));
	}

	@Test
	public void aLostGameShowsThePlayersWinsAndTheLevelsLossesAsTheCpusWins() {
		SqlWorker.insertNewLocalResult(menu, 1, 1);
		SqlWorker.insertNewLocalResult(menu, 1, 1);
		SinglePlayer game = start(R.id.buttonEasy);
		// A droid not yet placed, dropped where it can't lie, keeps no cell of the board
		Screens.drag(game, game.p1, game.p1.getChildAt(3), 8, 2);
		Screens.deploy(game, game.p1);
		// The 2-cell droid, turned upright while held, doesn't fit on its own cell beside the
		// 4-cell one: it goes back as it lay
		Screens.drag(game, game.p1, game.p1.getChildAt(1), 2, 0, true);
		// The 3-cell droid, taken from the board and let go above it, goes back to its cell
		Screens.drag(game, game.p1, game.p1.getChildAt(2), 5, -2);
		game.bStart.performClick();
		// The CPU's shots, as its handler hands them to the game, on every cell of the fleet
		for (int[][] droid : Screens.fleet(game.p1))
			for (int[] cell : droid)
				game.shoot(cell[0], cell[1]);

		assertEquals(1, (int) SqlWorker.getLocalResults(game, 1, false));
		Intent results = shadowOf(game).getNextStartedActivity();
		assertEquals(game.getString(R.string.defeat), results.getStringExtra("victory"));
		// The player's two stored level-1 wins, and the level's single loss counted as a CPU win.
		assertEquals(2, results.getIntExtra("p1Wins", -1));
		assertEquals(1, results.getIntExtra("p2Wins", -1));
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
