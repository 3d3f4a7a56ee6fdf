package com.prilaren.battleships.GUI;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.prilaren.battleships.Controller.SqlWorker;
import com.prilaren.battleships.GUI.CustomComponents.VPlayer;
import com.prilaren.battleships.Utils.PassingData;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * What the screen tests share: a clean start, waiting for other threads, and the player's
 * gestures on the boards.
 */
public final class Screens {
	/**
	 * SqlWorker keeps its Sqler, and PassingData its objects, for the life of the process, while
	 * Robolectric gives each test a new application: start each test from nothing.
	 */
	public static void reset() {
		try {
			// Found by name: if SqlWorker's field is renamed, every test fails here with an
			// AssertionError.
			Field sql = SqlWorker.class.getDeclaredField("sql");
			sql.setAccessible(true);
			// The field is static, so the object passed is null.
			sql.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		PassingData.resetContainer();
	}

	/** Runs what the main thread has been handed so far. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main thread run until the condition holds, as other threads hand it work. */
	public static void waitFor(String what, BooleanSupplier condition) {
		// Gives up after 10 seconds. fail throws, which ends the loop.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			try {
				// Gives the other threads time to post their work before the next idle.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	private static void touch(Activity activity, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// A single pointer in window coordinates, as dispatchTouchEvent on the activity takes
		// them.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		activity.dispatchTouchEvent(event);
		// Recycled only after the dispatch has returned.
		event.recycle();
	}

	private static int[] at(View view) {
		int[] location = new int[2];
		view.getLocationInWindow(location);
		return location;
	}

	/**
	 * Drags the droid view so that its top-left cell drops on the own board's cell (X, Y). The own
	 * board keeps its 90 reference pixels on top for the droids, on a 380 x 450 reference.
	 */
	public static void drag(Activity activity, VPlayer board, View droid, int X, int Y) {
		drag(activity, board, droid, X, Y, false);
	}

	/** As drag; when turn is set, a second finger taps the droid while it is held, turning it. */
	public static void drag(Activity activity, VPlayer board, View droid, int X, int Y, boolean turn) {
		int[] from = at(droid);
		int[] origin = at(board);
		float factorW = board.getWidth() / 380f, factorH = board.getHeight() / 450f;
		// The droid is held at its centre, so its top-left ends 10 reference pixels inside the
		// cell. For example, with a 760-wide board and X 2: (15 + 70 + 10) * 2 = 190 pixels from
		// the board's left.
		float x = origin[0] + (15 + 35 * X + 10) * factorW + droid.getWidth() / 2;
		float y = origin[1] + (90 + 35 * Y + 10) * factorH + droid.getHeight() / 2;
		touch(activity, MotionEvent.ACTION_DOWN, from[0] + droid.getWidth() / 2, from[1] + droid.getHeight() / 2);
		if (turn)
			secondFinger(activity, from[0] + droid.getWidth() / 2, from[1] + droid.getHeight() / 2);
		touch(activity, MotionEvent.ACTION_MOVE, x, y);
		touch(activity, MotionEvent.ACTION_UP, x, y);
		idle();
	}

	/** A second finger goes down and up on (x, y) while the first one holds there. */
	private static void secondFinger(Activity activity, float x, float y) {
		MotionEvent.PointerProperties[] pointers = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			pointers[i] = new MotionEvent.PointerProperties();
			pointers[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = x;
			coords[i].y = y;
		}
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_POINTER_UP }) {
			// The shifted 1 makes pointer index 1, the second finger, the one going down or up.
			// Two pointers are sent, with precision 1.
			MotionEvent event = MotionEvent.obtain(now, now, action | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2,
					pointers, coords, 0, 0, 1, 1, 0, 0, 0, 0);
			activity.dispatchTouchEvent(event);
			event.recycle();
		}
	}

	/** Places the four droids of the own board, lying apart, in the top rows. */
	public static void deploy(Activity activity, VPlayer board) {
		// Cells 0, 2-3 and 5-7 of row 0, then 0-3 of row 2. Row 1 stays empty, so no two droids
		// touch, even at a corner.
		int[][] cells = { { 0, 0 }, { 2, 0 }, { 5, 0 }, { 0, 2 } };
		for (int i = 0; i < 4; i++)
			drag(activity, board, board.getChildAt(i), cells[i][0], cells[i][1]);
	}

	/**
	 * Taps the cell (X, Y) of an enemy board, offset by 15 reference pixels on a 380 x 375
	 * reference.
	 */
	public static void tap(Activity activity, VPlayer board, int X, int Y) {
		int[] origin = at(board);
		// 17 of 35 puts the tap near the middle of the cell. For example, X 3 is 15 + 105 + 17 =
		// 137 reference pixels.
		float x = origin[0] + (15 + 35 * X + 17) * board.getWidth() / 380f;
		float y = origin[1] + (15 + 35 * Y + 17) * board.getHeight() / 375f;
		touch(activity, MotionEvent.ACTION_DOWN, x, y);
		touch(activity, MotionEvent.ACTION_UP, x, y);
	}

	/**
	 * The cells of each droid of a board, read from its fleet text (X, Y, cells, 1 if horizontal,
	 * class, ';').
	 */
	public static int[][][] fleet(VPlayer board) {
		String text = board.getDroids();
		int[][][] fleet = new int[4][][];
		for (int d = 0; d < 4; d++) {
			// Each droid takes 6 characters, and the text must hold at least 24. For example,
			// "93403;" gives X 9, Y 3, vertical, class 3, so 4 cells down from (9,3).
			String droid = text.substring(d * 6, d * 6 + 6);
			int X = droid.charAt(0) - '0', Y = droid.charAt(1) - '0', length = droid.charAt(4) - '0' + 1;
			boolean horizontal = droid.charAt(3) == '1';
			fleet[d] = new int[length][];
			for (int i = 0; i < length; i++)
				fleet[d][i] = horizontal ? new int[] { X + i, Y } : new int[] { X, Y + i };
		}
		return fleet;
	}
}
