package com.prilaren.battleships.Controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.prilaren.battleships.R;

/**
 * Adaptador de la rejilla de HowToTeams: una celda por cada clase de nave de la flota.
 */
public class ImageAdapter extends BaseAdapter {
	/**
	 * The images VDroid draws for the classes One to Four, in that order.
	 */
	private static final int[] IMAGES = { R.drawable.dragaminas,
			R.drawable.submarino, R.drawable.acorazado, R.drawable.portaaviones };

	private Context context;

	public ImageAdapter(Context context) {
		this.context = context;
	}

	public int getCount() {
		return IMAGES.length;
	}

	/**
	 * Returns the drawable id of the cell.
	 */
	public Object getItem(int position) {
		// position indexes IMAGES directly, so only 0 to 3 are valid.
		return IMAGES[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused: every call builds a new ImageView with 8 px padding on each
		// side.
		ImageView image = new ImageView(context);
		image.setImageResource(IMAGES[position]);
		image.setPadding(8, 8, 8, 8);
		return image;
	}
}
