/*
 * Opens the "battleships" SQLite database and defines its four tables. These are a single
 * local-user row with per-level and Bluetooth streak counters, a list of internet user names, and
 * one row per finished local or Bluetooth game. onCreate builds the tables when the database is
 * first created. onUpgrade runs when DATABASE_VERSION is higher than the stored version; it drops
 * and rebuilds all four tables, so any version change erases saved results and the user name.
 */
package com.prilaren.battleships.Controller;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Sqler extends SQLiteOpenHelper
{
	public Sqler(Context context)
	{
		super(context, "battleships", null, DATABASE_VERSION);
	}
	/**
	 * Raising this value makes onUpgrade run on existing databases, which deletes all stored data.
	 */
	private static final int DATABASE_VERSION=3;
	
	public static final String LOCAL_USERS_TABLE_NAME="LocalUser";
	/**
	 * These column names must match the strings SqlWorker builds, such as
	 * "currentLevel"+level+"Run".
	 */
	private static final String LOCAL_USER_TABLE_CREATE=
			"CREATE TABLE "+LOCAL_USERS_TABLE_NAME+" ("+
			"user STRING, "+
			"currentLevel1Run INTEGER, currentLevel2Run INTEGER, currentLevel3Run INTEGER, "+
			"maxLevel1Run INTEGER, maxLevel2Run INTEGER, maxLevel3Run INTEGER, "+
			"currentBluetoothRun INTEGER, maxBluetoothRun INTEGER"+
			")";
	
	public static final String INTERNET_USERS_TABLE_NAME="InternetUsers";
	private static final String INTERNET_USER_TABLE_CREATE=
			"CREATE TABLE "+INTERNET_USERS_TABLE_NAME+" ("+
			"user STRING"+
			")";
	
	public static final String LOCAL_SCORES_TABLE_NAME="LocalScores";
	private static final String LOCAL_SCORES_TABLE_CREATE=
			"CREATE TABLE "+LOCAL_SCORES_TABLE_NAME+" ("+
			"level INTEGER, won INTEGER"+
			")";
	
	public static final String BLUETOOTH_SCORES_TABLE_NAME="BluetoothScores";
	private static final String BLUETOOTH_SCORES_TABLE_CREATE=
			"CREATE TABLE "+BLUETOOTH_SCORES_TABLE_NAME+" ("+
			"oponent STRING, won INTEGER"+
			")";

	@Override
	public void onCreate(SQLiteDatabase db)
	{
        db.execSQL(LOCAL_USER_TABLE_CREATE);
        db.execSQL(INTERNET_USER_TABLE_CREATE);
        db.execSQL(LOCAL_SCORES_TABLE_CREATE);
        db.execSQL(BLUETOOTH_SCORES_TABLE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
			// No data is carried across for any oldVersion; each table is dropped and then
			// recreated empty below.
			db.execSQL("DROP TABLE IF EXISTS "+LOCAL_USERS_TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS "+INTERNET_USERS_TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS "+LOCAL_SCORES_TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS "+BLUETOOTH_SCORES_TABLE_NAME);

	        db.execSQL(LOCAL_USER_TABLE_CREATE);
	        db.execSQL(INTERNET_USER_TABLE_CREATE);
	        db.execSQL(LOCAL_SCORES_TABLE_CREATE);
	        db.execSQL(BLUETOOTH_SCORES_TABLE_CREATE);
	}
}
