/*
 * Implements a computer opponent that places its fleet at random and picks its own shots on the
 * opponent's grid. When it receives a shot, a background thread waits a random delay and then
 * posts a message to shootHandler, which signals its turn. Its moves come from shoot(), which
 * records each chosen cell in enemysMap so it is never picked twice. Results passed back through
 * shootResult set lastHit, which draws the next shots toward the cells next to a hit.
 */
package com.prilaren.battleships.Model.Players;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.prilaren.battleships.Model.Droid;
import com.prilaren.battleships.Model.Enums.ClassOfDroid;
import com.prilaren.battleships.Model.Enums.PointState;
import com.prilaren.battleships.Model.Point;

import java.util.Random;

/**
 * Define un jugador artificial que podra disparar al jugador local dentro del
 * ciclo de juego sin interrumpirlo.
 *
 */
public class PlayerAI extends Player {
	private Random random;
	private Point lastHit;
	public int level = 0;
	public Handler shootHandler;
	// Espera un tiempo aleatorio y avisa al manejador para que se dispare
	private Runnable shooter = new Runnable() {
		@Override
		public void run() {
			try {
				// Waits between 500 and 1999 ms, because nextInt(1500) yields 0..1499.
				Thread.sleep(random.nextInt(1500) + 500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			if (shootHandler != null) {
				shootHandler.sendMessage(Message.obtain(shootHandler, null));
			}
		}
	};

	public PlayerAI() {
		super();
		// Init runs a second time after the one in the superclass constructor; generatePositions
		// then replaces every droid anyway.
		Init();
		random = new Random(System.currentTimeMillis());
		generatePositions();
		isEnemy = true;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * Genera aleatoriamente las posiciones de la armada del jugador artificial
	 *
	 */
	private void generatePositions() {
		int X, Y, i;
		boolean H, step;

		// Places the largest droid first, from index 3 down to 0. Each candidate is redrawn until
		// its cells and surrounding perimeter are free and it lies inside the map, so droids never
		// touch.
		for (i = 4; i > 0; i--) {
			do {
				X = random.nextInt(10);
				Y = random.nextInt(10);
				H = random.nextBoolean();

				switch (i) {
				case 1:
					droids[i - 1] = new Droid(X, Y, i, H, ClassOfDroid.One);
					break;
				case 2:
					droids[i - 1] = new Droid(X, Y, i, H, ClassOfDroid.Two);
					break;
				case 3:
					droids[i - 1] = new Droid(X, Y, i, H, ClassOfDroid.Three);
					break;
				case 4:
					droids[i - 1] = new Droid(X, Y, i, H, ClassOfDroid.Four);
					break;
				}

				step = map.freeCells(droids[i - 1].getPerimeter())
						&& map.freeCells(droids[i - 1].getPositions())
						&& map.insideOfMap(droids[i - 1].getPositions());
			} while (!step);

			// Marking the cells only after a placement is accepted keeps rejected candidates off
			// the map.
			map.put(droids[i - 1].getPositions());
		}

		for (i = 0; i < 10; i++) {
			Log.d("Mapa fila " + i, map.StringForRow(i));
		}
	}

	@Override
	public int shoot(int X, int Y) {
		return 0;
	}

	/**
	 * Selecciona una opcion para el posterior disparo desde la interfaz. El
	 * jugador artificial realizara su accion de disparo despues del del
	 * jugador real.
	 *
	 */
	public Point shoot() {
		Point aux;
		int X, Y;
		boolean step;

		// Returns null once the AI's own fleet is gone.
		if (!hasLost()) {
			do {
				// The level sets how often a live hit is followed up: 0.95 for levels 3 and 4,
				// 0.75 for level 2, and 0.5 otherwise. Choosing a random cell instead clears
				// lastHit.
				switch (level) {
				case 4:
				case 3:
					if (lastHit != null
							&& lastHit.getState() != PointState.Destroyed
							&& random.nextFloat() < 0.95) {
						aux = randomSearch(lastHit);
					} else {
						aux = randomPos();
						lastHit = null;
					}

					break;
				case 2:
					if (lastHit != null
							&& lastHit.getState() != PointState.Destroyed
							&& random.nextFloat() < 0.75) {
						aux = randomSearch(lastHit);
					} else {
						aux = randomPos();
						lastHit = null;
					}

					break;
				default:
					if (lastHit != null
							&& lastHit.getState() != PointState.Destroyed
							&& random.nextFloat() < 0.5) {
						aux = randomSearch(lastHit);
					} else {
						aux = randomPos();
						lastHit = null;
					}
				}

				X = aux.X;
				Y = aux.Y;
				// Picks are redrawn until they fall inside 0..9 and have not been shot before.
				step = X <= 9 && X >= 0 && Y <= 9 && Y >= 0
						&& enemysMap.freeCell(X, Y);
			} while (!step);
		} else {
			return null;
		}

		enemysMap.put(X, Y);

		return aux;
	}

	private Point randomPos() {
		return new Point(random.nextInt(10), random.nextInt(10));
	}

	private Point randomSearch(Point source) {
		boolean step;
		int tries = 0;
		Point aux;

		do {
			// Picks one of the four orthogonal neighbours: 1 gives right, 2 down, 3 left, and 0
			// up.
			switch (random.nextInt(4)) {
			case 1:
				aux = new Point(source.X + 1, source.Y);
				break;
			case 2:
				aux = new Point(source.X, source.Y + 1);
				break;
			case 3:
				aux = new Point(source.X - 1, source.Y);
				break;
			default:
				aux = new Point(source.X, source.Y - 1);
			}

			step = aux.X <= 9 && aux.X >= 0 && aux.Y <= 9 && aux.Y >= 0
					&& enemysMap.freeCell(aux.X, aux.Y);

			// After 15 failed picks, it falls back to an unchecked random cell and ends the
			// search; the loop in shoot still validates that cell.
			if (++tries >= 15) {
				Log.d("battleships", "Me rindo, disparo al tunt\u00fan");
				aux = randomPos();
				lastHit = null;
				step = true;
			}
		} while (!step);

		return aux;
	}

	public void shootResult(Point cell) {
		// Only Touched results are kept, so a Destroyed or Water result leaves lastHit as it was.
		if (cell != null && cell.getState() == PointState.Touched) {
			lastHit = cell;
		}
	}

	@Override
	public Point receiveShoot(int X, int Y) {
		// The delay thread starts before the shot is resolved, so the AI's turn is signalled even
		// for misses.
		new Thread(shooter).start();

		return super.receiveShoot(X, Y);
	}
}
