package com.prilaren.battleships.Model.Players;

import com.prilaren.battleships.Model.Droid;
import com.prilaren.battleships.Model.DroidMap;
import com.prilaren.battleships.Model.Enums.ClassOfDroid;
import com.prilaren.battleships.Model.Enums.PointState;
import com.prilaren.battleships.Model.Point;

/**
 * Actua como interface comun a jugadores. Define el comportamiento basico de
 * los jugadores (disparar, recibir disparos y liberar posiciones del mapa)
 * manteniendo la logica basica comun a todos de tal manera que a partir de
 * este punto se puede desarrollar jugadores humanos o artificiales de forma
 * transparente.
 *
 */
public class Player {
	/**
	 * PlayerAI and PlayerHuman each set isEnemy in their constructor after super() has run.
	 */
	public boolean isEnemy = true, isPlayer = true;
	public Droid droids[];
	public Droid justDestroyed = null;
	public DroidMap map, enemysMap;

	public Player() {
		droids = new Droid[4];
		map = new DroidMap();
		enemysMap = new DroidMap();
		// Subclasses call Init again after super(), so the fleet is built twice and the second set
		// replaces the first.
		Init();
	}

	protected void Init() {
		droids[3] = new Droid(4, ClassOfDroid.Four);
		droids[2] = new Droid(3, ClassOfDroid.Three);
		droids[1] = new Droid(2, ClassOfDroid.Two);
		droids[0] = new Droid(1, ClassOfDroid.One);
	}

	/**
	 * Dispara a la posicion indicada
	 *
	 */
	public int shoot(int X, int Y) {
		return 0;
	}

	/**
	 * Resets justDestroyed on every shot, so it names only a droid sunk by this call.
	 */
	public Point receiveShoot(int X, int Y) {
		justDestroyed = null;
		Point aux = new Point(X, Y);
		aux.setState(PointState.Water);

		if (!map.freeCell(X, Y)) {
			aux.setState(PointState.Touched);

			// Every droid is tested; the loop relies on no two droids sharing a cell.
			for (int i = 0; i < 4; i++) {
				if (droids[i].hit(X, Y)) {
					if (droids[i].destroyed()) {
						justDestroyed = droids[i];
						aux.setState(PointState.Destroyed);
					}
				}
			}

			return aux;
		} else {
			return aux;
		}
	}

	public void freeMapPositions(Point[] positions) {
		map.release(positions);
	}

	public boolean hasLost() {
		return droids[0].destroyed() && droids[1].destroyed()
				&& droids[2].destroyed() && droids[3].destroyed();
	}

	public void enemyDestroyed(Droid enemy) {
		enemysMap.put(enemy.getPerimeter());
	}

	public int getShootToEnemyCount() {
		return enemysMap.shootCount();
	}

	/**
	 * Sums the cells lost on each droid, taken as positions minus restantes.
	 */
	public int getHitToMeCount() {
		int aux = 0;

		for (Droid d : droids) {
			aux += d.positions.length - d.restantes;
		}

		return aux;
	}

	/**
	 * Each droid's text is followed by ';', the separator also placed after the last one.
	 */
	public String getDroids() {
		String result = "";

		for (Droid d : droids) {
			result += d.toString() + ';';
		}

		return result;
	}

	/**
	 * Copies references, not droids, so both players share the same Droid objects; a larger source
	 * array overflows this one.
	 */
	public void setPlayer(Player player) {
		for (int i = 0; i < player.droids.length; i++) {
			this.droids[i] = player.droids[i];
		}
	}
}
