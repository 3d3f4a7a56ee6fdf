/*
 * Robolectric tests of the Settings preference screen tap list rows by their position. They cover
 * the vibration switch, the username field written to the database, the reset of scores, and the
 * About and rate entries. Each setUp clears the static state, builds the screen, runs its pending
 * main-thread work and stores "Ana" as the local user, so every test starts with a profile already
 * present.
 */
package com.prilaren.battleships.GUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Vibrator;
import android.preference.EditTextPreference;

import com.prilaren.battleships.Controller.SqlWorker;
import com.prilaren.battleships.GUI.Dialogs.About;
import com.prilaren.battleships.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private Settings settings;

	@Before
	public void setUp() {
		Screens.reset();
		settings = Robolectric.buildActivity(Settings.class).setup().visible().get();
		Screens.idle();
		SqlWorker.setLocalUser(settings, "Ana");
	}

	/** Taps the preference at that place in the list: vibration, sound, username, reset, about, rate. */
	private void tap(int position) {
		// The click passes no view, only the position. The row order in tap's comment is fixed
		// here, so reordering the preferences breaks these tests.
		settings.getListView().performItemClick(null, position, position);
		Screens.idle();
	}

	@Test
	public void switchingVibrationOnVibratesOnceAndOffDoesNot() {
		Vibrator vibrator = settings.getSystemService(Vibrator.class);
		// The first tap switches vibration off, so nothing vibrates. The second switches it back
		// on and vibrates once for 300 ms. This means vibration starts out on.
		tap(0);
		assertFalse(shadowOf(vibrator).isVibrating());
		tap(0);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(300, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void aNewUserNameIsWrittenToTheDatabase() {
		tap(2);
		EditTextPreference name = (EditTextPreference) settings.findPreference("username");
		// The text goes into the dialog's own field before OK is pressed, as a user would do it.
		// Accepting the dialog is what writes the new name to the database.
		name.getEditText().setText("Bob");
		((AlertDialog) name.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.idle();
		assertEquals("Bob", SqlWorker.getLocalUser(settings));
	}

	@Test
	public void resetScoresClearsScoresAndRunsKeepsTheUserAndSaysSo() {
		// One local result and one Bluetooth result against Bob are seeded so that the reset has
		// something to clear. The 2 here matches the level that getLocalResults and maxLevel2Run
		// read back.
		SqlWorker.insertNewLocalResult(settings, 2, 1);
		SqlWorker.insertNewBluetoothResult(settings, "Bob", 1);
		tap(3);
		assertEquals(settings.getString(R.string.statistics_cleared), ShadowToast.getTextOfLatestToast());
		// The reset keeps the user and sets only results and best runs back to zero.
		assertEquals("Ana", SqlWorker.getLocalUser(settings));
		assertEquals(0, (int) SqlWorker.getLocalResults(settings, 2, true));
		assertEquals(0, (int) SqlWorker.getBluetoothResults(settings, true));
		assertEquals(0, (int) SqlWorker.getUserRuns(settings).get("maxLevel2Run"));
		assertEquals(0, (int) SqlWorker.getUserRuns(settings).get("maxBluetoothRun"));
	}

	@Test
	public void aboutOpensItsDialogAndRateTheStorePage() {
		tap(4);
		assertTrue(ShadowDialog.getLatestDialog() instanceof About);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		tap(5);
		Intent store = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// Only the end of the URI is checked, which is the store page of the app's package id.
		assertTrue(store.getDataString().endsWith("details?id=com.prilaren.battleships"));
	}
}
