/*
 * Wraps a Droid model in an ImageView that the player drags across a RelativeLayout. The view's
 * place is kept as top-left margins in pixX and pixY, and every move rewrites those margins in the
 * layout params. onDraw paints the class image, turned a quarter turn when the droid is vertical,
 * and puts a marker on each touched cell. A touch saves the starting state so goBack can restore
 * it and hands the view to the owning VPlayer as its selected droid. setFactors scales the stored
 * margins and sizes, and the cached bitmaps are rebuilt at that scale on the next draw.
 */
package com.prilaren.battleships.GUI.CustomComponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prilaren.battleships.Model.Droid;
import com.prilaren.battleships.Model.Enums.ClassOfDroid;
import com.prilaren.battleships.Model.Enums.PointState;
import com.prilaren.battleships.Model.Point;
import com.prilaren.battleships.R;
import com.prilaren.battleships.Utils.ImageUtils;

public class VDroid extends ImageView
{
	public VPlayer owner = null;
	
	/**
	 * -9999 means the parent's screen origin is not yet known; the first touch in onTouchEvent
	 * fills left and top.
	 */
	public int left = -9999;
	public int top = -9999;
	
	/**
	 * Horizontal and vertical scale multipliers applied to the preferred sizes, the 35-pixel cells
	 * and the margins; 1 means unscaled.
	 */
	private float factorH = 1;
	private float factorW = 1;
	
	/**
	 * Drawable picked by autoSetBackground from the droid class; preferredWidth and
	 * preferredHeight are its unscaled size, with width running along the droid's length.
	 */
	private int backgroundResource;
	private int preferredWidth = 1;
	private int preferredHeight = 1;
	
	ViewGroup.LayoutParams lp = null;
	Bitmap background = null;
	Bitmap hitMarker = null;
	public 	Droid droid 	= null;
	
	/**
	 * Current left and top margins of this view inside its RelativeLayout parent, in pixels.
	 */
	private	int pixX 		= 0;
	private	int pixY 		= 0;

	/**
	 * Margins and orientation saved at ACTION_DOWN and used by goBack.
	 */
	private int lastX;
	private int lastY;
	private boolean lastHorizontal;

	public VDroid(Context context, int X, int Y, int L, boolean H, ClassOfDroid clas)
	{
		super(context);
		droid = new Droid(X,Y,L,H,clas);
		autoSetBackground();
		// Places the model at cell X,Y; this constructor attaches no layout params of its own.
		put(X,Y);
		// Initial pixel offset from the droid length, e.g. L=3 adds 60 to the class-specific
		// shift from autoSetBackground.
		pixX += (L-1) * 30;
		pixY = 30;
	}
	
	public VDroid(Context context, int L, ClassOfDroid clas)
	{
		super(context);
		droid = new Droid(L, clas);
		// Here the length shift comes before autoSetBackground adds the class shift, e.g. L=3 with
		// class Three gives 75 + 100 = 175.
		pixX = L * 25;
		pixY = 30;
		autoSetBackground();
		// Attaches wrap-content params holding the first margins, so later margin updates that
		// cast getLayoutParams to RelativeLayout.LayoutParams have params to edit.
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rl.alignWithParent = false;
		rl.setMargins(pixX, pixY, 0, 0);
		setLayoutParams(rl);				
	}

	/**
	 * Wraps an existing model; onTouchEvent writes the selection into the owner given here.
	 */
	public VDroid(Context context, Droid source, VPlayer owner)
	{
		super(context);
		this.owner = owner;
		droid = source;
		pixX = 20;
		pixY = 30;
		autoSetBackground();
	}
	
	private ClassOfDroid getClassOfDroid() {
		return droid.getClassOfDroid();
	}
	
	/**
	 * Sets the image and unscaled size for the droid class and shifts pixX right by an amount that
	 * depends on the class; any class other than One, Two or Three takes the default case.
	 */
	private void autoSetBackground() {
		int resID;
		switch (getClassOfDroid()) {
		case One:
			resID = R.drawable.dragaminas;
			preferredHeight = 32;
			preferredWidth = 32;
			break;
		case Two:
			resID = R.drawable.submarino;
			preferredHeight = 32;
			preferredWidth = 64;
			pixX = pixX + 35;
			break;
		case Three:
			resID = R.drawable.acorazado;
			preferredHeight = 32;
			preferredWidth = 96;
			pixX = pixX + 100;
			break;
		default:
			resID = R.drawable.portaaviones;
			preferredHeight = 32;
			preferredWidth = 128;
			pixX = pixX + 200;
		}
		backgroundResource = resID;
	}
	
	/**
	 * Passes the shot to the model and redraws only when it reports a hit, so onDraw adds the new
	 * marker.
	 */
	public boolean hit(int X, int Y)
	{
		boolean result = droid.hit(X,Y);
		if (result) invalidate();
		return result;
	}

	public boolean destroyed()
	{
		return droid.destroyed();
	}
	
	/**
	 * Turns a raw screen point into margins that centre the view under the finger by subtracting
	 * the parent origin and half the view size, e.g. raw x 300, left 40 and width 64 give pixX
	 * 228.
	 */
	protected void changeRawPos(int posX, int posY)
	{
		pixX = posX - left - this.getWidth() / 2;
		pixY = posY - top -  this.getHeight() / 2;
		RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams)this.getLayoutParams();
		rl.setMargins(pixX, pixY, 0, 0);
		this.setLayoutParams(rl);
	}
	
	/**
	 * The margins are multiplied rather than recomputed, so each call scales whatever margins are
	 * current.
	 */
	public void setFactors(float factorW, float factorH)
	{
		this.factorH = factorH;
		this.factorW = factorW;
		pixX *= factorW;
		pixY *= factorH;
		// Cleared so the image and the hit marker are rebuilt at the new scale on the next draw.
		background = null;
		hitMarker = null;
		RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams)this.getLayoutParams();
		// Params can be null before the view has any, and then only the stored values change.
		if (rl != null) {
			rl.height = (int)(preferredHeight * factorH);
			rl.width = (int)(preferredWidth * factorW);
			rl.setMargins(pixX, pixY, 0, 0);
			setMinimumHeight(rl.height);
			setMinimumWidth(rl.width);
			this.setLayoutParams(rl);			
		}
	}
	
	/**
	 * Sets margins directly in parent coordinates; goBack, goTo and goToPos all go through here.
	 */
	protected void changeRelativePos(int posX, int posY)
	{
		pixX = posX;
		pixY = posY;
		RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams)this.getLayoutParams();
		rl.setMargins(pixX, pixY, 0, 0);
		this.setLayoutParams(rl);
	}
	
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

		RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams)this.getLayoutParams();
		// A vertical droid swaps the scaled width and height, matching the 90 degree rotation in
		// onDraw.
		if (droid.horizontal)
		{
			rl.width = (int)(preferredWidth * factorW);
			rl.height = (int)(preferredHeight * factorH);
		} else {
			rl.width = (int)(preferredHeight * factorH);
			rl.height = (int)(preferredWidth * factorW);			
		}
		this.setLayoutParams(rl);
	}
	
	public void put(int X, int Y)
	{
		droid.put(X, Y);
	} 

	/**
	 * Margins come from the stored pixX and pixY plus the given offset and the fixed -15 and -90
	 * adjustments; pixX and pixY themselves are left unchanged.
	 */
	public void setOffset(int left, int top)
	{
		RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams)this.getLayoutParams();
		rl.setMargins(pixX - 15  + left, pixY - 90 + top, 0, 0);
		this.setLayoutParams(rl);
	}
	
	/**
	 * Returns to the margins and orientation saved at the last ACTION_DOWN; before any touch these
	 * are 0,0 and not horizontal.
	 */
	public void goBack() {
		Log.d("Droid going back","To: " + lastX + ", " + lastY);
		setHorizontal(lastHorizontal);
		changeRelativePos(lastX, lastY);
	}

	public void goTo(int pixX, int pixY) {
		Log.d("Droid going to","To: " + pixX + ", " + pixY);
		changeRelativePos(pixX, pixY);
	}
	
	public void goToPos(Point position) {
		Point aux = getRawPixFromPoint(position);
		Log.d("Changing layout to", aux.X + ", " + aux.Y);
		changeRelativePos(aux.X, aux.Y);
	}
	
	/**
	 * Maps a grid cell to pixels using 35-pixel cells scaled by the factors, e.g. cell (2,3) at
	 * factor 1.5 gives (105,157).
	 */
	protected Point getRawPixFromPoint(Point p) {
		return new Point((int)(p.X*35*factorW),(int)(p.Y*35*factorH));
	}
	
	/**
	 * Same mapping, but measured from the droid's own origin cell, which gives the spot inside
	 * this view where a cell's marker is drawn.
	 */
	protected Point getRelativePixFromPoint(Point p) {
		int X = p.X - droid.posX;
		int Y = p.Y - droid.posY;	
		return new Point((int)(X*35*factorW),(int)(Y*35*factorH));
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		// A disabled view declines the event so it can reach other views.
		if (!isEnabled()) return false;
		int x = (int)event.getRawX();
		int y = (int)event.getRawY();
		// On the first touch the parent's screen origin is worked out once, as the view's screen
		// location minus its margins, and changeRawPos then reuses it.
		if (left == -9999)
		{
			int[] coor = new int[2];
			this.getLocationOnScreen(coor);
			left = coor[0] - pixX; 
			top = coor[1] - pixY; 
		}
		switch (event.getAction()) 
		{
		case MotionEvent.ACTION_DOWN:
			// Remembers the starting margins and the way the droid lies so goBack can undo a drop
			// that is not allowed, a turn made while it is held included.
			lastX = pixX;
			lastY = pixY;
			lastHorizontal = droid.horizontal;
			// Registers this view and its current size with the owner as the droid being dragged;
			// if the droid already has a perimeter, owner.freeMapPositions is called.
			owner.selectedDroid = this;
			owner.selectedDroidSizeW = this.getWidth();
			owner.selectedDroidSizeH = this.getHeight();
			if (droid.perimeter != null) owner.freeMapPositions();
			return true;
		case MotionEvent.ACTION_MOVE:
			changeRawPos(x,y);
			return true;
		// A second finger going down rotates the droid: a two-finger tap.
		case MotionEvent.ACTION_POINTER_2_DOWN:
			setHorizontal(!droid.horizontal);
			break;
		}
		// Every action, including ones not handled above, is reported as consumed.
		return true;
	}	

	public Point[] getPositions() 
	{
		return droid.positions;
	}
	public Point[] getPerimeter()
	{
		return droid.perimeter;
	}
	public Point[] getPositionsAsIn(Point p) 
	{
		return droid.getPositionsAsIn(p);
	}
	public Point[] getPerimeterAsIn(Point p)
	{
		return droid.getPerimeterAsIn(p);
	}
	
	public int getRestantes() {
		return droid.restantes;
	}
	
	public Point getPos()
	{
		return new Point(droid.posX, droid.posY);
	}

	/**
	 * Sets the model's orientation and swaps the scaled width and height in the params; without
	 * params only the model changes. The params are kept in lp, and onDraw checks lp to see
	 * whether sizing has already happened.
	 */
	public void setHorizontal(boolean H) 
	{
		droid.horizontal = H;
		lp = this.getLayoutParams();
		if (lp != null) {
			if (H)
			{
				lp.height = (int)(preferredHeight * factorH);
				lp.width = (int)(preferredWidth * factorW);
				this.setLayoutParams(lp);
			}
			else
			{
				lp.height = (int)(preferredWidth * factorW);
				lp.width = (int)(preferredHeight * factorH);
				this.setLayoutParams(lp);
			}
			invalidate();					
		}

	}

	@Override
	public String toString() {
		return droid.toString();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Layout previews draw nothing.
		if (isInEditMode()) return;
		if (lp == null) {
			setHorizontal(droid.horizontal);
		}
		// Bitmaps are built lazily at the current scale and kept until setFactors clears them.
		if (background == null) {
			background = ImageUtils.resizeImage(getContext(), backgroundResource, (int)(preferredWidth * factorW), (int)(preferredHeight * factorH));
		}
		if (hitMarker == null)
			hitMarker = ImageUtils.resizeImage(getContext(), R.drawable.dado, (int)(35*factorW), (int)(35*factorH));
		canvas.save();
		
		// Rotating 90 degrees about the top-left corner swings the image into negative x; the
		// translate along the rotated y axis moves it back right by about one scaled cell.
		if (!droid.horizontal)
		{
			canvas.rotate(90.0f, 0, 0);
			canvas.translate(0, -35*factorH + 1);
		}
		canvas.drawBitmap(background, 0, 0, null);
		canvas.restore();
		// Markers are drawn without rotation, at each touched cell's offset from the droid's
		// origin.
		if (droid.positions != null)
		{
			for (int i = 0; i < droid.positions.length; i++)
			{
				if (droid.positions[i].getState() == PointState.Touched)
				{
					Point aux = getRelativePixFromPoint(droid.positions[i]);						
					canvas.drawBitmap(hitMarker, aux.X, aux.Y, null);						
				}
			}
		}
	}

	public boolean getHorizontal() {
		return droid.horizontal;
	}

}
