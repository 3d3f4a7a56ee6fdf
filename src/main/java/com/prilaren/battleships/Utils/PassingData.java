package com.prilaren.battleships.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Crea un repositorio de objetos para que se puedan mover entre Activities.
 *
 */
public final class PassingData {
	/**
	 * Static, so stored objects stay for the life of the process until resetContainer is called.
	 */
	private static Map<String, Object> objects = new HashMap<String, Object>();

	public static void addObject(String key, Object value) {
		objects.put(key, value);
	}

	/**
	 * Returns null for an unknown key and does not remove the entry.
	 */
	public static Object retrieveObject(String key) {
		return objects.get(key);
	}
	
	public static void resetContainer() {
		objects = new HashMap<String, Object>();
	}
}
