/*
 * Rebuilds an opponent's fleet from a text encoding and records shots it has fired on enemysMap.
 * setDroids fills droids in order and marks each droid's cells on map.
 */
package com.prilaren.battleships.Model.Players;

import android.util.Log;

import com.prilaren.battleships.Model.Droid;
import com.prilaren.battleships.Model.Enums.ClassOfDroid;

public class PlayerRemote extends Player {
	public void setDroids(String droidsText) {
		int X, Y, L, droid = 0, aux;
		boolean H;

		// Each record is six characters: X, Y, length, '1' for H true, and a class digit from 0 to
		// 7 in the enum's order; the sixth is skipped. For example "342110" gives X=3, Y=4, L=2,
		// H=true, class Two.
		for (int i = 0; i < droidsText.length(); i += 6) {
			X = Integer.parseInt(droidsText.substring(i, i + 1));
			Y = Integer.parseInt(droidsText.substring(i + 1, i + 2));
			L = Integer.parseInt(droidsText.substring(i + 2, i + 3));
			H = droidsText.substring(i + 3, i + 4).equals("1");
			aux = Integer.parseInt(droidsText.substring(i + 4, i + 5));
			ClassOfDroid clas = null;

			switch (aux) {
			case 0:
				clas = ClassOfDroid.One;
				break;
			case 1:
				clas = ClassOfDroid.Two;
				break;
			case 2:
				clas = ClassOfDroid.Three;
				break;
			case 3:
				clas = ClassOfDroid.Four;
				break;
			case 4:
				clas = ClassOfDroid.L;
				break;
			case 5:
				clas = ClassOfDroid.LongL;
				break;
			case 6:
				clas = ClassOfDroid.T;
				break;
			case 7:
				clas = ClassOfDroid.Square;
				break;
			}

			// Records beyond the fourth are logged and dropped because droids holds four entries.
			if (droid > 3) {
				Log.e("battleships", "Nooooooooooo");
			} else {
				droids[droid] = new Droid(X, Y, L, H, clas);
				map.put(droids[droid].getPositions());
			}

			droid++;
		}
	}

	public void shootPlayer(int X, int Y) {
		enemysMap.put(X, Y);
	}
}
