package com.prilaren.battleships.Model.Players;

import com.prilaren.battleships.Model.Droid;

/**
 * Define un jugador humano como tal dentro del ciclo de juego.
 *
 */
public class PlayerHuman extends Player {
	public PlayerHuman() {
		super();
		Init();
		isEnemy = false;
	}

	/**
	 * The droid is moved before the check, so a rejected placement still leaves it at X, Y.
	 */
	public boolean put(Droid d, int X, int Y) {
		d.put(X, Y);

		// Requires free perimeter cells as well, so droids never touch.
		if (map.freeCells(d.getPerimeter()) && map.freeCells(d.getPositions())) {
			map.put(d.getPositions());

			return true;
		} else {
			return false;
		}
	}

	/**
	 * Dispara a la posicion indicada. Si esta libre se marca y devuelve 1,
	 * pero si ya estaba resuelta devuelve -1 para que la interfaz grafica
	 * pueda tomar las medidas oportunas.
	 *
	 */
	@Override
	public int shoot(int X, int Y) {
		// Returns -1 when the cell was shot before and 1 when the shot is new.
		if (!enemysMap.freeCell(X, Y)) {
			return -1;
		} else {
			enemysMap.put(X, Y);
		}

		return 1;
	}
}
