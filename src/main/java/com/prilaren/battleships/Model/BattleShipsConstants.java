package com.prilaren.battleships.Model;

/**
 * Constantes de la aplicacion
 * 
 */
public class BattleShipsConstants {

	// Debug Constants
	public static final boolean D = true;

	/**
	 * Log tag used by the whole app.
	 */
	public static final String TAG = "battleships";


	// Names of the preferences in the Settings
	public static final String MAX_EASY_RUN = "maxLevel1Run";
	public static final String MAX_MEDIUM_RUN = "maxLevel2Run";
	public static final String MAX_HARD_RUN = "maxLevel3Run";
	public static final String MAX_BLUETOOTH_RUN = "maxBluetoothRun";
	
	// Keys for message data
	public static final String TOAST = "toast";
	public static final String DEVICE_NAME = "device_name";

	// Message types
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;
	public static final int MESSAGE_DEPLOYED = 6;
	public static final int MESSAGE_SHOOT = 7;
	
	// Request codes for results from other activities
	public static final int REQUEST_CONNECT_DEVICE = 10;
	public static final int REQUEST_ENABLE_BT = 11;


	// Game types
	public static final int LOCAL_GAME = 21;
	public static final int BLUETOOTH_GAME = 22;
	public static final int INTERNET_GAME = 23;


	// Error codes
	public static final int OK = 0;
	public static final int ERROR = -1;


	// Constantes para el status del dispositivo
	public static final int CHECK_NOT_SUPPORTED = 30;
	public static final int CHECK_NOT_ENABLED = 31;
	public static final int CHECK_ENABLED = 32;

	public static final int SINGLE_GAME = 20;

	public static final String CLIENT = "client";
	public static final String SERVER = "server";
	
	public static final String DROIDS = "droids";
}
