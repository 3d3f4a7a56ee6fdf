package com.prilaren.battleships.GUI.CustomComponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.prilaren.battleships.Model.Players.PlayerHuman;
import com.prilaren.battleships.Model.Point;
import com.prilaren.battleships.R;
import com.prilaren.battleships.Utils.ImageUtils;

/**
 * Own board of the local player: droids are dragged onto the grid here to deploy them.
 */
public class VPlayerHuman extends VPlayer {
	PlayerHuman ownerHuman;

	public VPlayerHuman(Context context, AttributeSet attrs) {
		super(context, attrs);
		owner = new PlayerHuman();
		ownerHuman = (PlayerHuman) owner;
		Init();
		for (int i = 0; i < 4; i++) {
			droids[i].owner = this;
			this.addView(droids[i]);
		}
	}

	@Override
	protected boolean put(int X, int Y) {
		if (selectedDroid == null)
			return false;
		else {
			return ownerHuman.put(selectedDroid.droid, X, Y);
		}
	}

	/**
	 * Recibe un disparo y lo envia al mapa del oponente, en este caso el
	 * jugador local tiene la capacidad de disparar
	 */
	@Override
	public int shoot(int X, int Y) {
		return owner.shoot(X, Y);
	}

	@Override
	public Point receiveShootSelected() {
		// doesnt apply to human player
		return null;
	}

	int i = 0;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent evento) {
		// Centres the drag point on the dragged droid so the drop cell matches the droid's
		// top-left corner.
		int pointerX = (int) (evento.getX() - (this.selectedDroidSizeW / 2));
		int pointerY = (int) (evento.getY() - (this.selectedDroidSizeH / 2));

		// Uses the default margins 15 and 90 rather than left and top, so it ignores later
		// setOffset calls. A release outside the grid is a refused drop.
		boolean inGrid = pointerX >= (15 * this.factorW) && pointerY >= (90 * this.factorH);
		if (inGrid || evento.getAction() == MotionEvent.ACTION_UP) {

			switch (evento.getAction()) {
			case MotionEvent.ACTION_UP:
				if (selectedDroid != null) {
					Point lastPos = selectedDroid.getPos();
					int lastX = lastPos.X;
					int lastY = lastPos.Y;
					boolean wasPlaced = selectedDroid.getPerimeter() != null;
					// The drop must fit the map and be accepted by put; otherwise the droid's view
					// goes back, lying as it lay when picked up, a droid that lay on the board is
					// put back at its previous cell and one that had no cell is left with none.
					if (inGrid && owner.map.insideOfMap(selectedDroid
							.getPositionsAsIn(this.getPosFromPix(pointerX, pointerY)))
							&& this.put(this.getPosXForPoint(pointerX),
									this.getPosYForPoint(pointerY))) {
						selectedDroid.goTo(
								this.getPixXForPos(this
										.getPosXForPoint(pointerX)),
								this.getPixYForPos(this
										.getPosYForPoint(pointerY)));
						// Deployment is complete only when every droid has a perimeter, meaning
						// all four are placed.
						boolean completed = true;
						for (VDroid d : droids) {
							completed &= (d.getPerimeter() != null);
						}
						if (completed)
							this.onCompleted();
					} else {
						selectedDroid.goBack();
						if (wasPlaced)
							this.put(lastX, lastY);
						else
							selectedDroid.droid.perimeter = selectedDroid.droid.positions = null;
					}
				}
				pointerActive = false;
				this.invalidate(new Rect(this.pointerX,
										 this.pointerY,
										 (int) (this.pointerX + 35 * this.factorW),
										 (int) (this.pointerY + 35 * this.factorH)));
				break;
			case MotionEvent.ACTION_DOWN:
			default:
				this.onRestarted();
				this.pointerX = this.getPixXForPos(this.getPosXForPoint(pointerX));
				this.pointerY = this.getPixYForPos(this.getPosYForPoint(pointerY));
				pointerActive = true;
				this.invalidate();
				break;
			}
		}
		// Clears the selection on every release, even outside the grid, so the next drag starts
		// clean.
		if (evento.getAction() == MotionEvent.ACTION_UP) {
			selectedDroid = null;
			selectedDroidSizeH = 0;
			selectedDroidSizeW = 0;
		}
		// Returning false lets the child droid views keep receiving the touch events.
		return false;
	}

	private Point getPosFromPix(int pointerX, int pointerY) {
		return new Point(this.getPosXForPoint(pointerX),
				this.getPosYForPoint(pointerY));
	}

	Bitmap pointer = null;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (this.pointerActive && selectedDroid != null) {
			if (pointer == null)
				pointer = ImageUtils.resizeImage(getContext(),
						R.drawable.puntero, (int) (this.factorW * 35),
						(int) (this.factorH * 35));

			canvas.drawBitmap(pointer, this.pointerX, this.pointerY, null);
		}
	}

	@Override
	public void onCompleted() {
		if (this.completeDeploymentListener != null)
			this.completeDeploymentListener.onCompleted();
	}

	@Override
	public void onRestarted() {
		if (this.completeDeploymentListener != null)
			this.completeDeploymentListener.onRestarted();
	}

}
