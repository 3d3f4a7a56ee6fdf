/*
 * Stores the local player's name and game results in SQLite through one lazily created Sqler that
 * every static method shares. Each method opens a readable or writable handle, runs its statements
 * and closes the handle before returning. setLocalUser creates the single LocalUser row with every
 * counter at zero. Recording a result adds a row to a score table and updates the running and best
 * win streaks in that row. The reader methods count score rows or return the best streaks.
 */
package com.prilaren.battleships.Controller;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

public class SqlWorker
{
	/**
	 * Created by the first getSqler call and reused by every later call, whatever Context those
	 * later calls pass.
	 */
	private static Sqler sql=null;
	
	//Obtiene el controlador SQL.
	private static Sqler getSqler(Context context) {if (sql==null) sql=new Sqler(context); return sql;}
	
	/** USUARIO LOCAL **/
	//Devuelve el usuario local actual.
	public static String getLocalUser(Context context)
	{
		SQLiteDatabase db=getSqler(context).getReadableDatabase();
		
		String res=null;
		
		// The limit "1" reads at most one row, and res stays null when no user has been stored.
		Cursor c=db.query(Sqler.LOCAL_USERS_TABLE_NAME, new String[]{"user"}, null, null, null, null, null, "1");
		if (c.moveToFirst()) res=c.getString(0);
		
		c.close();
		db.close();
		
		return res;
	}
	
	//Establece el usuario local actual (sobreescribe al anterior).
	public static void setLocalUser(Context context, String user)
	{
		SQLiteDatabase db=getSqler(context).getWritableDatabase();

		// Every existing row is deleted first, so the table holds only this user. The unfiltered
		// UPDATEs and limit-1 reads elsewhere then act on that one row.
		db.delete(Sqler.LOCAL_USERS_TABLE_NAME, null, null);
		db.execSQL("INSERT INTO "+Sqler.LOCAL_USERS_TABLE_NAME+" (user, currentLevel1Run, currentLevel2Run, currentLevel3Run, maxLevel1Run, maxLevel2Run, maxLevel3Run, currentBluetoothRun, maxBluetoothRun) VALUES"+
				" (?, 0, 0, 0, 0, 0, 0, 0, 0)", new Object[]{user});
		
		db.close();
	}
	
	//Borra todos los resultados guardados del usuario curren (dejando el resto de información intacta).
	public static void clearResults(Context context)
	{
		SQLiteDatabase db=getSqler(context).getWritableDatabase();
		
		db.delete(Sqler.LOCAL_SCORES_TABLE_NAME, null, null);
		db.delete(Sqler.BLUETOOTH_SCORES_TABLE_NAME, null, null);
		// Counters are reset in place rather than deleted, so the stored user name survives.
		db.execSQL("UPDATE "+Sqler.LOCAL_USERS_TABLE_NAME+" SET"+
				" currentLevel1Run=0"+
				", currentLevel2Run=0"+
				", currentLevel3Run=0"+
				", maxLevel1Run=0"+
				", maxLevel2Run=0"+
				", maxLevel3Run=0"+
				", currentBluetoothRun=0"+
				", maxBluetoothRun=0;");
		
		db.close();
	}
	
	//Guarda un nuevo resultado de una partida en modo Local.
	public static void insertNewLocalResult(Context context, int level, int won)
	{
		SQLiteDatabase db=getSqler(context).getWritableDatabase();

		// won is stored as given. getLocalResults counts won = 1 as a win and won = -1 as a loss.
		db.execSQL("INSERT INTO "+Sqler.LOCAL_SCORES_TABLE_NAME+" (level, won) VALUES"+
				" ("+level+", "+won+")");
		
		// level becomes part of the column name, so only levels 1, 2 and 3 name existing LocalUser
		// columns.
		String currentColumn="currentLevel"+level+"Run";
		String maxColumn="maxLevel"+level+"Run";
		
		if (won==1)
		{
			// The current streak is raised before the next statement compares against it. For
			// example, with current 2 and max 2, current becomes 3 and then max becomes 3.
			db.execSQL("UPDATE "+Sqler.LOCAL_USERS_TABLE_NAME+" SET "+currentColumn+" = "+currentColumn+" + 1;");
			db.execSQL("UPDATE "+Sqler.LOCAL_USERS_TABLE_NAME+" SET "+maxColumn+" = "+currentColumn+" WHERE "+maxColumn+" < "+currentColumn+";");
		}
		else db.execSQL("UPDATE "+Sqler.LOCAL_USERS_TABLE_NAME+" SET "+currentColumn+" = 0;");
		
		db.close();
	}

	//Guarda un nuevo resultado de una partida en modo Bluetooth.
	public static void insertNewBluetoothResult(Context context, String oponent, int won)
	{
		SQLiteDatabase db=getSqler(context).getWritableDatabase();
	
		// The opponent name is bound as a parameter, while won is written directly into the SQL.
		db.execSQL("INSERT INTO "+Sqler.BLUETOOTH_SCORES_TABLE_NAME+" (oponent, won) VALUES"+
				" (?, "+won+")", new Object[]{oponent});
		
		String currentColumn="currentBluetoothRun";
		String maxColumn="maxBluetoothRun";
		
		if (won==1)
		{
			// Uses the same two-step streak update as the local levels, applied to the Bluetooth
			// columns.
			db.execSQL("UPDATE "+Sqler.LOCAL_USERS_TABLE_NAME+" SET "+currentColumn+" = "+currentColumn+" + 1;");
			db.execSQL("UPDATE "+Sqler.LOCAL_USERS_TABLE_NAME+" SET "+maxColumn+" = "+currentColumn+" WHERE "+maxColumn+" < "+currentColumn+";");
		}
		else db.execSQL("UPDATE "+Sqler.LOCAL_USERS_TABLE_NAME+" SET "+currentColumn+" = 0;");
		
		db.close();
	}

	//Devuelve los resultados de cada nivel de juego para el usuario local.
	public static Integer getLocalResults(Context context, int level, boolean won)
	{
		SQLiteDatabase db=getSqler(context).getReadableDatabase();

		int res=0;
		
		// Wins are matched as won = 1 and losses as won = -1.
		int i=won?1:-1;
		
		// The result is the number of matching rows. For example, three stored level-2 wins give 3
		// for (2, true).
		Cursor c=db.query(Sqler.LOCAL_SCORES_TABLE_NAME, new String[]{"won"}, "level = "+level+" AND won = "+i, null, null, null, null);
		if (c.moveToFirst()) res=c.getCount();
		
		c.close();
		db.close();
		
		return res;
	}
	
	//Devuelve los resultados del juego Bluetooth para el usuario local.
	public static Integer getBluetoothResults(Context context, boolean won)
	{
		SQLiteDatabase db=getSqler(context).getReadableDatabase();

		int res=0;
		
		int i=won?1:-1;
		
		// Counts all Bluetooth games with the given outcome, whatever the opponent.
		Cursor c=db.query(Sqler.BLUETOOTH_SCORES_TABLE_NAME, new String[]{"won"}, "won = "+i, null, null, null, null);
		if (c.moveToFirst()) res=c.getCount();
		
		c.close();
		db.close();
		
		return res;
	}
	
	//Devuelve las máximas victorias seguidas de cada nivel para el usuario local.
	public static HashMap<String, Integer> getUserRuns(Context context)
	{
		SQLiteDatabase db=getSqler(context).getReadableDatabase();

		HashMap<String, Integer> res=new HashMap<String, Integer>();
		
		// If no user row exists, the map comes back empty and get returns null for every key.
		Cursor c=db.query(Sqler.LOCAL_USERS_TABLE_NAME, new String[]{"maxLevel1Run", "maxLevel2Run", "maxLevel3Run", "maxBluetoothRun"}, null, null, null, null, null, "1");
		if (c.moveToFirst())
		{
			res.put("maxLevel1Run", c.getInt(0));
			res.put("maxLevel2Run", c.getInt(1));
			res.put("maxLevel3Run", c.getInt(2));
			res.put("maxBluetoothRun", c.getInt(3));
		}
		
		c.close();
		db.close();
		
		return res;
	}
}
