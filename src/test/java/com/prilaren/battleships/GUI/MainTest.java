/*
 * Robolectric tests of the Main activity cover its buttons that start HowToPlay and Settings, the
 * first-play profile prompt, and the exit confirmation on back. The prompt refuses an empty name,
 * and it stores a given name in the database and in the default preferences before LocalPlay is
 * started. Each test clears the static state before it creates the activity, so no user saved by
 * an earlier test is present.
 */
package com.prilaren.battleships.GUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.prilaren.battleships.Controller.SqlWorker;
import com.prilaren.battleships.GUI.HowTo.HowToPlay;
import com.prilaren.battleships.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	private Main main;

	@Before
	public void setUp() {
		// This must run before the activity is created. Otherwise a user stored during an earlier
		// test would still be there, and Play would skip the name prompt.
		Screens.reset();
		main = Robolectric.setupActivity(Main.class);
	}

	@Test
	public void howToAndSettingsOpenTheirScreens() {
		main.findViewById(R.id.buttonHowTo).performClick();
		// getNextStartedActivity hands out each started intent once, in order, so the second check
		// sees only the Settings intent.
		assertEquals(HowToPlay.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.buttonSettings).performClick();
		assertEquals(Settings.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void firstPlayAsksANameRefusesAnEmptyOneAndSavesAGivenOne() {
		main.findViewById(R.id.buttonSolo).performClick();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(main.getString(R.string.new_profile), shadowOf(ask).getTitle().toString());
		// With no stored user, Play only shows the name dialog and starts nothing yet.
		assertNull(shadowOf(main).getNextStartedActivity());

		// OK on an empty field shows a toast, starts no activity and saves no user.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.idle();
		assertEquals(main.getString(R.string.user_cannot_be_empty), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		assertNull(SqlWorker.getLocalUser(main));

		main.findViewById(R.id.buttonSolo).performClick();
		ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) shadowOf(ask).getView()).setText("Ana");
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.idle();
		assertEquals("Ana", SqlWorker.getLocalUser(main));
		// The name goes both to SqlWorker and to the "username" preference, the same key that the
		// settings screen edits.
		assertEquals("Ana", PreferenceManager.getDefaultSharedPreferences(main).getString("username", null));

		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LocalPlay.class.getName(), next.getComponent().getClassName());
		// The intent that Main started is replayed into a real LocalPlay to check that the name
		// reaches its screen.
		LocalPlay menu = Robolectric.buildActivity(LocalPlay.class, next).setup().get();
		assertEquals("Ana", ((TextView) menu.findViewById(R.id.textViewName)).getText().toString());

		// With a profile, Play goes straight to the mode menu
		main.findViewById(R.id.buttonSolo).performClick();
		// This time no dialog comes up and no idle is needed: the click starts LocalPlay at once.
		assertEquals(LocalPlay.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backAsksFirstAndYesCloses() {
		// onKeyDown is called directly with a back key-down event, as the system would deliver it.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog sure = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(main.getString(R.string.are_you_sure_you_want_to_exit_), shadowOf(sure).getMessage().toString());
		// Negative only dismisses. Idle runs the click before the check that the activity is still
		// alive.
		sure.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Screens.idle();
		assertFalse(main.isFinishing());

		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.idle();
		// Positive finishes the activity.
		assertTrue(main.isFinishing());
	}
}
