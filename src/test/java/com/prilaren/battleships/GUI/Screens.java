package com.prilaren.battleships.GUI;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.prilaren.battleships.Controller.SqlWorker;
import com.prilaren.battleships.Utils.PassingData;

import java.lang.reflect.Field;

/**
 * What the screen tests share: a clean start, and the player's gestures.
 */
public final class Screens {
	/**
	 * SqlWorker keeps its Sqler, and PassingData its objects, for the life of the process, while
	 * Robolectric gives each test a new application: start each test from nothing.
	 */
	public static void reset() {
		try {
			Field sql = SqlWorker.class.getDeclaredField("sql");
			sql.setAccessible(true);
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
}
