/*
 * Robolectric tests of the HowToPlay activity cover three things: turning the two basics pages,
 * the grid of four droid images with the dialog that a tap on one opens, and the menu item that
 * closes the screen. JUnit makes a new test instance for each test method, so every test gets its
 * own activity, built, set up and made visible by the field initializer, and starts on the first
 * basics page.
 */
package com.prilaren.battleships.GUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Menu;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilaren.battleships.GUI.Dialogs.TeamLayout;
import com.prilaren.battleships.GUI.HowTo.HowToPlay;
import com.prilaren.battleships.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HowToTest {
	private final HowToPlay howTo = Robolectric.buildActivity(HowToPlay.class).setup().visible().get();

	/** The text of a view of the page that the frame shows. */
	private String text(int id) {
		return CpuGameTest.text(((FrameLayout) howTo.findViewById(R.id.content)).getChildAt(0), id);
	}

	@Test
	public void basicsTurnsItsTwoPages() {
		assertEquals(howTo.getString(R.string.howtobasicstitle1), text(R.id.title));
		// The counter reads "current / total".
		assertEquals("1 / 2", text(R.id.pageCounter));
		howTo.findViewById(R.id.buttonNext).performClick();
		assertEquals(howTo.getString(R.string.howtobasicstitle2), text(R.id.title));
		assertEquals(howTo.getString(R.string.howtobasicscontent2), text(R.id.content));
		assertEquals("2 / 2", text(R.id.pageCounter));
		howTo.findViewById(R.id.buttonNext).performClick();
		// A second Next on the last page leaves the counter at "2 / 2". The pages don't wrap
		// round, and there is no third page.
		assertEquals("2 / 2", text(R.id.pageCounter));
		howTo.findViewById(R.id.buttonPrev).performClick();
		assertEquals(howTo.getString(R.string.howtobasicscontent1), text(R.id.content));
		assertEquals("1 / 2", text(R.id.pageCounter));
	}

	@Test
	public void teamsShowsTheFourDroidsAndATapOpensOne() {
		howTo.findViewById(R.id.buttonTeams).performClick();
		// The click's work runs on the main looper first, so the grid exists before it is looked
		// up.
		Screens.idle();
		GridView grid = howTo.findViewById(R.id.teams);
		int[] images = { R.drawable.dragaminas, R.drawable.submarino, R.drawable.acorazado, R.drawable.portaaviones };
		assertEquals(4, grid.getAdapter().getCount());
		// The children follow the adapter's order, and getCreatedFromResId checks which drawable
		// resource each image was made from.
		for (int i = 0; i < 4; i++)
			assertEquals(images[i], shadowOf(((ImageView) grid.getChildAt(i)).getDrawable()).getCreatedFromResId());

		// Position 1 is the second droid. The dialog must show the image and the description at
		// that same index.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		TeamLayout dialog = (TeamLayout) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ImageView image = dialog.findViewById(R.id.imageTeam);
		assertEquals(R.drawable.submarino, shadowOf(image.getDrawable()).getCreatedFromResId());
		assertEquals(howTo.getResources().getStringArray(R.array.team_descriptions)[1],
				((TextView) dialog.findViewById(R.id.textDescription)).getText().toString());
	}

	@Test
	public void theMenusBackClosesTheScreen() {
		assertTrue(shadowOf(howTo).clickMenuItem(Menu.FIRST));
		assertTrue(howTo.isFinishing());
		// The screen closes with RESULT_OK set as its result.
		assertEquals(Activity.RESULT_OK, shadowOf(howTo).getResultCode());
	}
}
