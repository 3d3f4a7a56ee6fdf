/*
 * These tests run the model rules straight on player objects, with no screen. They cover legal
 * placement, the outcome of a shot and the loss of a game, the cells marked around a sunk droid, a
 * fleet rebuilt from its text form, and the AI's placement and shots. fleet() builds the one
 * layout that most tests share.
 */
package com.prilaren.battleships.Model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.prilaren.battleships.Model.Enums.PointState;
import com.prilaren.battleships.Model.Players.PlayerAI;
import com.prilaren.battleships.Model.Players.PlayerHuman;
import com.prilaren.battleships.Model.Players.PlayerRemote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

/**
 * The rules the games rest on: placing the fleet, the state of a shot, sinking, and a fleet sent
 * over the wire. Robolectric only for the log and the AI's handler.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	/** One at (0,0), Two at (2,0), Three at (5,0), Four vertical at (9,3). */
	private PlayerHuman fleet() {
		// Each put is asserted, so a change to the placement rules fails here before it fails in
		// the tests that use this layout.
		PlayerHuman player = new PlayerHuman();
		assertTrue(player.put(player.droids[0], 0, 0));
		assertTrue(player.put(player.droids[1], 2, 0));
		assertTrue(player.put(player.droids[2], 5, 0));
		// The orientation is set before put, because the cells that put takes depend on it. The
		// other three droids stay horizontal.
		player.droids[3].horizontal = false;
		assertTrue(player.put(player.droids[3], 9, 3));
		return player;
	}

	@Test
	public void droidsMayNotOverlapNorTouchEvenAtACorner() {
		PlayerHuman player = fleet();
		Droid four = player.droids[3];
		// The Four's own cells are freed, so its new places are checked only against the other
		// three droids.
		player.freeMapPositions(four.getPositions());
		assertFalse(player.put(four, 6, 0)); // over the Three
		assertFalse(player.put(four, 5, 1)); // right below the Three
		// At (8,1) the vertical Four takes (8,1) to (8,4), and its top cell meets the Three's last
		// cell (7,0) diagonally. The Three is horizontal from (5,0), 3 cells long.
		assertFalse(player.put(four, 8, 1)); // its corner touches the Three's last cell
		assertTrue(player.put(four, 0, 5));
		// A vertical droid runs down from its origin, which is listed last
		Point[] cells = four.getPositions();
		// Placed at (0,5), the Four covers rows 5 to 8, listed from 8 up to 5.
		assertEquals(8, cells[0].Y);
		assertEquals(5, cells[3].Y);
		assertFalse(player.map.freeCell(0, 8));
		// From (0,7) the Four would reach row 10, off the board. From (0,6) it ends on row 9, the
		// last one.
		assertFalse(player.map.insideOfMap(four.getPositionsAsIn(new Point(0, 7))));
		assertTrue(player.map.insideOfMap(four.getPositionsAsIn(new Point(0, 6))));
	}

	@Test
	public void aShotIsWaterTouchedOrDestroyedAndTheLastSinkLosesTheGame() {
		PlayerHuman player = fleet();
		// (1,0) lies between the One at (0,0) and the Two at (2,0) to (3,0). The second hit on the
		// Two sinks it.
		assertEquals(PointState.Water, player.receiveShoot(1, 0).getState());
		assertEquals(PointState.Touched, player.receiveShoot(2, 0).getState());
		assertNull(player.justDestroyed);
		assertEquals(PointState.Destroyed, player.receiveShoot(3, 0).getState());
		assertSame(player.droids[1], player.justDestroyed);
		assertEquals(PointState.Water, player.receiveShoot(4, 4).getState());
		// justDestroyed is set only by the sinking shot and is cleared by the next shot, even a
		// miss.
		assertNull(player.justDestroyed);
		assertEquals(2, player.getHitToMeCount());

		// Every cell of each droid still afloat is hit, and the game is checked as not lost before
		// each shot. The Two, already sunk, is skipped, so no cell is hit twice.
		for (Droid droid : player.droids)
			for (Point cell : droid.getPositions())
				if (!droid.destroyed()) {
					assertFalse(player.hasLost());
					player.receiveShoot(cell.X, cell.Y);
				}
		assertTrue(player.hasLost());
		// 10 = 1 + 2 + 3 + 4, every cell of the fleet hit once. The two misses are not counted.
		assertEquals(10, player.getHitToMeCount());
	}

	@Test
	public void sinkingMarksTheRingInsideTheBoardAsShot() {
		PlayerHuman shooter = new PlayerHuman();
		PlayerHuman target = fleet();
		// 1 means a new cell and -1 a repeated one.
		assertEquals(1, shooter.shoot(0, 0));
		assertEquals(-1, shooter.shoot(0, 0));
		target.receiveShoot(0, 0);
		// The shooter receives the sunk One and marks the ring around it as shot.
		shooter.enemyDestroyed(target.justDestroyed);
		// One in the corner: three of its eight neighbours are on the board
		assertEquals(4, shooter.getShootToEnemyCount());
		// (1,1) lies in the marked ring and is refused, while (2,2) lies just outside it and is
		// still free.
		assertEquals(-1, shooter.shoot(1, 1));
		assertEquals(1, shooter.shoot(2, 2));
	}

	@Test
	public void aFleetSentAsTextComesBackWithTheSameCells() {
		PlayerHuman sent = fleet();
		// Each entry holds X, Y, cell count, 1 if horizontal, class, then ';'. For example,
		// "93403" is the Four: column 9, row 3, 4 cells, vertical, class 3.
		assertEquals("00110;20211;50312;93403;", sent.getDroids());
		PlayerRemote received = new PlayerRemote();
		received.setDroids(sent.getDroids());
		for (int d = 0; d < 4; d++) {
			assertEquals(sent.droids[d].getClassOfDroid(), received.droids[d].getClassOfDroid());
			assertEquals(sent.droids[d].getPositions().length, received.droids[d].getPositions().length);
			for (Point cell : sent.droids[d].getPositions())
				assertFalse(received.map.freeCell(cell.X, cell.Y));
		}
		// The rebuilt One at (0,0) sinks on a single shot, so the parsed droids take shots and do
		// not only fill cells.
		assertEquals(PointState.Destroyed, received.receiveShoot(0, 0).getState());

		// A Square (class 7) keeps its ring around its own four cells, never over them
		PlayerRemote square = new PlayerRemote();
		square.setDroids("44417;");
		Set<Integer> cells = new HashSet<Integer>();
		for (Point cell : square.droids[0].getPositions())
			cells.add(cell.X * 10 + cell.Y);
		// Every ring cell must be new to the set, so a ring cell that repeats a droid cell or
		// another ring cell fails. The key X * 10 + Y is unique for 0 to 9.
		for (Point cell : square.droids[0].getPerimeter())
			assertTrue(cells.add(cell.X * 10 + cell.Y));
		// 16 = 4 own cells plus a ring of 12, as for a 2 x 2 block away from the edges.
		assertEquals(16, cells.size());
	}

	@Test
	public void theCpuPlacesALegalFleetAndNeverShootsACellTwice() {
		PlayerAI cpu = new PlayerAI();
		cpu.setLevel(3);
		PlayerHuman check = new PlayerHuman();
		for (Droid droid : cpu.droids) {
			// Each AI droid is copied with the same orientation and put on an empty human board,
			// whose put rejects overlaps and touching droids.
			Droid copy = new Droid(droid.restantes, droid.getClassOfDroid());
			copy.horizontal = droid.horizontal;
			assertTrue(check.map.insideOfMap(droid.getPositions()));
			assertTrue(check.put(copy, droid.posX, droid.posY));
		}

		Set<Integer> shot = new HashSet<Integer>();
		// 100 shots are every cell of a 10 x 10 board once. Shots 0, 7, 14 and so on are reported
		// Touched and the rest Water, so shootResult sees both outcomes. A repeated cell fails the
		// set's add.
		for (int i = 0; i < 100; i++) {
			Point cell = cpu.shoot();
			cell.setState(i % 7 == 0 ? PointState.Touched : PointState.Water);
			cpu.shootResult(cell);
			assertTrue(shot.add(cell.X * 10 + cell.Y));
		}
	}
}
