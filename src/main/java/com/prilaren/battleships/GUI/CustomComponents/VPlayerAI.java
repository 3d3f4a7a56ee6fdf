/*
 * Shows the computer opponent's board. Init builds the droid views, but they are never added as
 * children, so the ships stay hidden. A touch inside the grid selects a target cell and highlights
 * it with the pointer bitmap, and receiveShootSelected fires at that cell. The AI's own turns
 * arrive through shootHandler, which is given to the PlayerAI model; each message makes the model
 * pick a shot, and the coordinates go to onRemoteMessageListener. put and shoot(X, Y) are no-ops
 * here.
 */
package com.prilaren.battleships.GUI.CustomComponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.prilaren.battleships.Controller.Listeners.OnRemoteMessageListener;
import com.prilaren.battleships.Model.Players.PlayerAI;
import com.prilaren.battleships.Model.Point;
import com.prilaren.battleships.R;
import com.prilaren.battleships.Utils.ImageUtils;

public class VPlayerAI extends VPlayer {
	PlayerAI ownerAI;
	private OnRemoteMessageListener onRemoteMessageListener;
	/**
	 * Any message triggers one AI shot, whatever its content.
	 */
	private Handler shootHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			shoot();
		}
	};

	public void setOnRemoteMessageListener(
			OnRemoteMessageListener onRemoteMessageListener) {
		this.onRemoteMessageListener = onRemoteMessageListener;
	}

	public void removeOnRemoteMessageListener() {
		this.onRemoteMessageListener = null;
	}

	public VPlayerAI(Context context, AttributeSet attrs) {
		super(context, attrs);
		owner = new PlayerAI();
		ownerAI = (PlayerAI) owner;
		Init();
		ownerAI.shootHandler = shootHandler;
	}

	public void setLevel(int level) {
		ownerAI.level = level;
	}

	@Override
	public int shoot(int X, int Y) {
		return -1;
	}

	/**
	 * The shot is dropped if the model returns null or no listener is set.
	 */
	protected void shoot() {
		Point p = ownerAI.shoot();
		if (p != null && this.onRemoteMessageListener != null) {
			this.onRemoteMessageListener.shoot(p.X, p.Y);
		}
	}

	/**
	 * Passes the outcome of the AI's last shot back to the model.
	 */
	public void shootResult(Point cell) {
		ownerAI.shootResult(cell);
	}

	@Override
	public Point receiveShootSelected() {
		// Hides the highlight so the redraw after the shot shows no pointer.
		pointerActive = false;
		return receiveShoot(selectedPoint.X, selectedPoint.Y);
	}

	@Override
	public void onRestarted() {

	}

	@Override
	protected boolean put(int X, int Y) {
		return false;
	}

	Bitmap puntero = null;

	@Override
	public boolean onTouchEvent(MotionEvent evento) {
		int pointerX = (int) evento.getX();
		int pointerY = (int) evento.getY();
		// Accepts only pixels inside the margins. selectedPoint gets the cell, and the field
		// pointerX/Y gets that cell's snapped pixel corner; the local pointerX/Y shadow those
		// fields.
		if (pointerX >= this.left * this.factorW
				&& pointerY >= this.top * this.factorH
				&& pointerX < this.getWidth() - this.left * this.factorW
				&& pointerY < this.getHeight() - this.bottom * this.factorH) {
			selectedPoint.X = this.getPosXForPoint(pointerX);
			selectedPoint.Y = this.getPosYForPoint(pointerY);
			this.onRestarted();

			lastPointerX = this.pointerX;
			lastPointerY = this.pointerY;
			this.pointerX = this.getPixXForPos(selectedPoint.X);
			this.pointerY = this.getPixYForPos(selectedPoint.Y);

			pointerActive = true;
		} else {
			// -1 indican que es invalido
			lastPointerX = (int) (this.left * this.factorW);
			lastPointerY = (int) (this.top * this.factorH);
			selectedPoint.X = -1;
			selectedPoint.Y = -1;
			pointerActive = false;
		}
		this.invalidate();

		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The pointer bitmap is scaled to one cell at the first draw that needs it.
		if (this.pointerActive) {
			if (puntero == null)
				puntero = ImageUtils.resizeImage(getContext(),
						R.drawable.puntero, (int) (this.factorW * 35),
						(int) (this.factorH * 35));

			canvas.drawBitmap(puntero, this.pointerX, this.pointerY, null);
		}
	}

}
