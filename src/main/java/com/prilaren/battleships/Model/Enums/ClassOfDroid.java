package com.prilaren.battleships.Model.Enums;

/**
 * Representa el tipo de barco de la flota
 *
 */
public enum ClassOfDroid {
	/**
	 * The first four constants match the fleet order built in Player.Init; PlayerRemote maps wire
	 * digits 0 to 7 onto this order.
	 */
	One, Two, Three, Four, L, LongL, T, Square
}
