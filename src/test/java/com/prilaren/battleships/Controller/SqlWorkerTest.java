/*
 * Checks the per-level and Bluetooth win/loss counts and the longest-winning-run figures that
 * SqlWorker stores for the current local user, run under Robolectric against the application
 * context.
 */
package com.prilaren.battleships.Controller;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.prilaren.battleships.GUI.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SqlWorkerTest {
	private Context context;

	@Before
	public void setUp() {
		Screens.reset();
		context = RuntimeEnvironment.getApplication();
		// Setting the user twice checks that the later name replaces the earlier one as the
		// current local user.
		SqlWorker.setLocalUser(context, "Old");
		SqlWorker.setLocalUser(context, "Ana");
	}

	@Test
	public void eachLevelAndBluetoothKeepTheirLongestRunOfWins() {
		// In this sequence, 1 is a win and -1 a loss: three wins and one loss, with a longest run
		// of two before the loss.
		int[] level1 = { 1, 1, -1, 1 };
		for (int won : level1)
			SqlWorker.insertNewLocalResult(context, 1, won);
		SqlWorker.insertNewLocalResult(context, 3, -1);
		SqlWorker.insertNewBluetoothResult(context, "Bob", 1);
		SqlWorker.insertNewBluetoothResult(context, "Bob", -1);

		assertEquals("Ana", SqlWorker.getLocalUser(context));
		assertEquals(3, (int) SqlWorker.getLocalResults(context, 1, true));
		assertEquals(1, (int) SqlWorker.getLocalResults(context, 1, false));
		// A level with no stored games reads as zero wins rather than failing.
		assertEquals(0, (int) SqlWorker.getLocalResults(context, 2, true));
		assertEquals(1, (int) SqlWorker.getLocalResults(context, 3, false));
		assertEquals(1, (int) SqlWorker.getBluetoothResults(context, true));
		assertEquals(1, (int) SqlWorker.getBluetoothResults(context, false));
		Map<String, Integer> runs = SqlWorker.getUserRuns(context);
		assertEquals(2, (int) runs.get("maxLevel1Run"));
		assertEquals(0, (int) runs.get("maxLevel3Run"));
		// The Bluetooth run is 1: a win followed by a loss.
		assertEquals(1, (int) runs.get("maxBluetoothRun"));

		// The run after the loss starts again from nothing: two more wins make it the longest
		SqlWorker.insertNewLocalResult(context, 1, 1);
		// This adds two wins to the single trailing win, so the current run reaches 3 and beats
		// the earlier 2.
		SqlWorker.insertNewLocalResult(context, 1, 1);
		assertEquals(3, (int) SqlWorker.getUserRuns(context).get("maxLevel1Run"));
	}
}
