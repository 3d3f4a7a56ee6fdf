package com.prilaren.battleships.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Carga imagenes de los recursos con el tamano en que se dibujan.
 */
public final class ImageUtils {
	/**
	 * Decodes the drawable and scales it to width x height pixels.
	 */
	public static Bitmap resizeImage(Context context, int drawableId, int width, int height) {
		Bitmap source = BitmapFactory.decodeResource(context.getResources(), drawableId);
		// Passing true turns on filtering, which smooths the scaled image.
		return Bitmap.createScaledBitmap(source, width, height, true);
	}
}
