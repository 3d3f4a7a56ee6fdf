/*
 * Draws one player's 10x10 board and maps between touch pixels and grid cells, using a 35-unit
 * cell, the left/top margins and the scale factors factorW/factorH. Each shown subclass creates
 * the Player model in owner and then calls Init, which builds the four VDroid views from
 * owner.droids, so owner must be set first. Shots against this board go through receiveShoot: the
 * model decides the outcome, the cells are recorded in enemyShoots and onDraw repaints the water
 * map and every recorded shot. onMeasure keeps the factors in step with the view's real size, so
 * coordinate conversions, droid views and bitmaps all scale together.
 */
package com.prilaren.battleships.GUI.CustomComponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.prilaren.battleships.Controller.Listeners.OnCompletedDeploymentListener;
import com.prilaren.battleships.Model.Enums.PointState;
import com.prilaren.battleships.Model.Players.Player;
import com.prilaren.battleships.Model.Point;
import com.prilaren.battleships.R;
import com.prilaren.battleships.Utils.ImageUtils;

import java.util.ArrayList;

public abstract class VPlayer extends RelativeLayout implements
		OnCompletedDeploymentListener {
	protected Player owner;
	protected OnCompletedDeploymentListener completeDeploymentListener;

	protected int preferredWidth = 380;// width de referencia del componente
	protected int preferredHeight = 450;// height de referencia del componente

	/**
	 * Ratio of measured size to reference size. It stays 1 until onMeasure runs, and onMeasure
	 * never leaves it at 0, so the pixel-to-cell divisions below stay defined.
	 */
	protected float factorW = 1;
	protected float factorH = 1;

	/**
	 * Pixel origin of the highlighted cell, always snapped to a cell corner by
	 * getPixXForPos/getPixYForPos. lastPointerX/Y keep the values from before the latest touch.
	 */
	protected int pointerX;
	protected int pointerY;
	protected int lastPointerX;
	protected int lastPointerY;
	protected boolean pointerActive = false;

	/**
	 * The margins are in reference units and are multiplied by the factors wherever they are used.
	 * setOffset changes left and top.
	 */
	protected int left = 15;

	protected int top = 90;

	protected int bottom = 10;

	/**
	 * (-1, -1) marks "no cell". The touch handlers reset to it when a touch falls outside the
	 * grid.
	 */
	protected Point selectedPoint = new Point(-1, -1);

	public VDroid selectedDroid = null;
	public int selectedDroidSizeW;
	public int selectedDroidSizeH;

	/**
	 * Index i shows owner.droids[i]. Init fills the array, and hasLost and isEnabledMovement read
	 * it by fixed index.
	 */
	protected VDroid[] droids = new VDroid[4];

	protected ArrayList<Point> enemyShoots = new ArrayList<Point>();

	/**
	 * Created on first draw at the scale current at that moment, then reused on every later draw.
	 */
	Bitmap cleanMap = null;
	Bitmap water = null;
	Bitmap destruction = null;

	public VPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
	}

	public VPlayer(Context context) {
		super(context);
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
	}

	protected abstract boolean put(int X, int Y);

	/**
	 * Each VDroid wraps the model droid at the same index, so this needs owner to be assigned and
	 * its droids array to hold four entries.
	 */
	protected void Init() {
		droids[3] = new VDroid(getContext(), owner.droids[3], this);
		droids[2] = new VDroid(getContext(), owner.droids[2], this);
		droids[1] = new VDroid(getContext(), owner.droids[1], this);
		droids[0] = new VDroid(getContext(), owner.droids[0], this);
	}

	public Point getSelectedPoint() {
		return selectedPoint;
	}

	/**
	 * Matches by droid class, not by identity, and returns the first view whose class matches
	 * owner.justDestroyed. It returns null if none matches.
	 */
	public VDroid getJustDestroyed() {
		for (VDroid d : droids) {
			if (d.droid.getClassOfDroid() == owner.justDestroyed
					.getClassOfDroid())
				return d;
		}
		return null;
	}

	/**
	 * The model decides the result. On Destroyed, the sunk droid's perimeter is also marked as
	 * shot so the board shows those cells as water. Cells outside 0..9, such as (-1, 4), are
	 * skipped. The shot cell itself is added last.
	 */
	public Point receiveShoot(int X, int Y) {
		Point result = owner.receiveShoot(X, Y);
		switch (result.getState()) {
		case Destroyed:
			// marca como disparados los puntos del perimetro dentro del mapa
			Point[] aux = owner.justDestroyed.getPerimeter();
			for (Point point : aux) {
				if (point.X >= 0 && point.X <= 9 && point.Y >= 0
						&& point.Y <= 9)
					enemyShoots.add(point);
			}
			break;
		default:
			break;
		}
		enemyShoots.add(result);
		invalidate();
		return result;
	}

	/**
	 * For example, with factorW 2 and left 15, pixel 130 gives 130/2 = 65, then 65 - 15 = 50, then
	 * 50/35 = 1.43, truncated to column 1. Because the cast truncates toward zero, pixels just
	 * inside the left margin also give 0, so callers check bounds first.
	 */
	protected int getPosXForPoint(int pixX) {
		return (int) (((pixX / this.factorW) - this.left) / 35);
	}

	protected int getPosYForPoint(int pixY) {
		return (int) (((pixY / this.factorH) - this.top) / 35);
	}

	/**
	 * This inverts getPosXForPoint to the cell's corner. Column 1 at factor 2 gives (35 + 15) * 2
	 * = 100.
	 */
	protected int getPixXForPos(int posX) {
		return (int) ((posX * 35 + this.left) * this.factorW);
	}

	protected int getPixYForPos(int posY) {
		return (int) ((posY * 35 + this.top) * this.factorH);
	}

	/**
	 * Needs a droid to be selected, because selectedDroid is dereferenced directly.
	 */
	public void freeMapPositions() {
		owner.freeMapPositions(selectedDroid.getPositions());
	}

	public boolean hasLost() {
		return droids[0].destroyed() && droids[1].destroyed()
				&& droids[2].destroyed() && droids[3].destroyed();
	}

	public void enemyDestroyed(VDroid enemy) {
		owner.enemyDestroyed(enemy.droid);
	}

	public void setOnCompletedDeploymentListener(
			OnCompletedDeploymentListener completeDeploymentHandler) {
		this.completeDeploymentListener = completeDeploymentHandler;
	}

	public void removeOnCompletedDeploymentListener() {
		this.completeDeploymentListener = null;
	}

	/**
	 * super.onMeasure runs first so the children are measured. The factor is the measured size
	 * over the reference size; for example, a width of 760 over 380 gives 2. setMeasuredDimension
	 * is only called when a factor changes; otherwise super's result stands.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int widthMesured = this.calcularAncho(widthMeasureSpec);
		int heightMesured = this.calcularAlto(heightMeasureSpec);

		float factorHaux = (float) heightMesured / this.preferredHeight;
		float factorWaux = (float) widthMesured / this.preferredWidth;

		// solo se recalculan los factores de escala cuando cambian
		if (factorHaux != this.factorH || factorWaux != this.factorW) {
			this.factorH = factorHaux;
			this.factorW = factorWaux;

			// A measured size of 0 would give a factor of 0 and break the divisions in
			// getPosXForPoint, so 1 is used instead.
			if (this.factorW == 0)
				this.factorW = 1;
			if (this.factorH == 0)
				this.factorH = 1;

			for (VDroid d : this.droids) {
				if (d != null)
					d.setFactors(this.factorW, this.factorH);
			}
			// The droids were measured above with their old size: measure them again
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);

			this.setMeasuredDimension(widthMesured, heightMesured);
		}
	}

	/**
	 * AT_MOST and EXACTLY both take the spec's size. Only UNSPECIFIED falls back to
	 * preferredHeight.
	 */
	private int calcularAlto(int limitesSpec) {
		int res = this.preferredHeight;
		// SpecMode es un modo en android para medir componentes
		int modo = MeasureSpec.getMode(limitesSpec);
		int limite = MeasureSpec.getSize(limitesSpec);

		if (modo == MeasureSpec.AT_MOST) {
			res = limite;
		} else if (modo == MeasureSpec.EXACTLY) {
			res = limite;
		}
		return res;
	}

	private int calcularAncho(int limitesSpec) {
		int res = this.preferredWidth;
		// SpecMode es un modo en android para medir componentes
		int modo = MeasureSpec.getMode(limitesSpec);
		int limite = MeasureSpec.getSize(limitesSpec);

		if (modo == MeasureSpec.AT_MOST) {
			res = limite;
		} else if (modo == MeasureSpec.EXACTLY) {
			res = limite;
		}
		return res;
	}

	/**
	 * Define la posicion en pixeles donde dibuja
	 */
	public void setOffset(int left, int top) {
		// The reference size changes by the same amount as the margin, so the grid area keeps its
		// reference size. For example, moving top from 90 to 60 lowers preferredHeight from 450 to
		// 420.
		this.preferredHeight -= (this.top - top);
		this.preferredWidth -= (this.left - left);

		this.left = left;
		this.top = top;
	}

	public int getShootToEnemyCount() {
		return owner.enemysMap.shootCount();
	}

	public int getHitToMeCount() {
		return owner.getHitToMeCount();
	}

	public String getDroids() {
		return owner.getDroids();
	}

	@Override
	public void onCompleted() {

	}

	/**
	 * Only droids[0] is checked; it stands for all four because disableDroidsMovement sets them
	 * together.
	 */
	public boolean isEnabledMovement() {
		return droids[0].isEnabled();
	}

	public void disableDroidsMovement() {
		for (VDroid d : droids)
			d.setEnabled(false);
	}

	private Paint mPaint = new Paint();

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Skipped in the layout editor, where there is no model state or bitmaps to draw.
		if (!isInEditMode()) {
			if (!owner.isEnemy) {
				// The map covers the view minus the left margin on both sides and the top and
				// bottom margins. For example, a width of 760 with left 15 at factor 2 gives 730.
				if (cleanMap == null)
					cleanMap = ImageUtils.resizeImage(getContext(),
							R.drawable.mapwater,
							(int) (this.getWidth() - (2 * this.left)
									* this.factorW),
							(int) (this.getHeight() - (this.top * this.factorH)
							- (this.bottom * this.factorH)));
			} else if (cleanMap == null)
				cleanMap = ImageUtils
						.resizeImage(getContext(), R.drawable.mapwater, (int) (this
								.getWidth() - (2 * this.left) * this.factorW),
								(int) (this.getHeight() - (this.top * this.factorH)
										- (this.bottom * this.factorH)));

			canvas.drawBitmap(cleanMap, this.left * this.factorW, this.top
					* this.factorH, null);

			// Every recorded shot is drawn as water. On an enemy board, Touched and Destroyed
			// cells also get the destruction overlay on top.
			for (Point p : enemyShoots) {
				if (water == null)
					water = ImageUtils.resizeImage(getContext(), R.drawable.agua,
							(int) (this.factorW * 35), (int) (this.factorH * 35));
				canvas.drawBitmap(water, this.getPixXForPos(p.X),
						this.getPixYForPos(p.Y), null);
				if (owner.isEnemy
						&& (p.getState() == PointState.Touched
						|| p.getState() == PointState.Destroyed)) {
					if (destruction == null)
						destruction = ImageUtils.resizeImage(getContext(),
								R.drawable.dado, (int) (this.factorW * 35),
								(int) (this.factorH * 35));
					canvas.drawBitmap(destruction, this.getPixXForPos(p.X),
							this.getPixYForPos(p.Y), null);
				}
			}
		}
	}

	public abstract int shoot(int X, int Y);

	public abstract Point receiveShootSelected();
}
