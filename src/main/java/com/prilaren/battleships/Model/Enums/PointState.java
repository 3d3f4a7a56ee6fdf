package com.prilaren.battleships.Model.Enums;

/**
 * Indica el estado de una posicion dentro del mapa
 *
 */
public enum PointState {
	/**
	 * Touched marks a hit on a droid that still floats; Destroyed marks the hit that sank it.
	 */
	Clean, Water, Touched, Destroyed
}
