/*
 * Shows the board of an opponent on another device, driven through an IRemoteConnector. The droid
 * layout comes as a string through setDroids, which rebuilds the model droids and rebinds the
 * views to them. Touching picks a target cell; receiveShootSelected sends the shot to the peer and
 * also applies it to this board. Incoming traffic reaches mHandler, which setRemoteConnector hands
 * to the connector. Shots are parsed and applied through shootPlayer, while connection, name,
 * deployment and toast events are forwarded to onRemoteMessageListener.
 */
package com.prilaren.battleships.GUI.CustomComponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.prilaren.battleships.Controller.Conectivity.BluetoothService;
import com.prilaren.battleships.Controller.Conectivity.IRemoteConnector;
import com.prilaren.battleships.Controller.Listeners.OnRemoteMessageListener;
import com.prilaren.battleships.Model.BattleShipsConstants;
import com.prilaren.battleships.Model.Players.PlayerRemote;
import com.prilaren.battleships.Model.Point;
import com.prilaren.battleships.R;
import com.prilaren.battleships.Utils.ImageUtils;

public class VPlayerRemote extends VPlayer {
	protected PlayerRemote ownerRemote;
	protected OnRemoteMessageListener onRemoteMessageListener;
	protected IRemoteConnector remoteConnector;

	public void setOnRemoteMessageListener(
			OnRemoteMessageListener onRemoteMessageListener) {
		this.onRemoteMessageListener = onRemoteMessageListener;
	}

	public void removeOnRemoteMessageListener() {
		this.onRemoteMessageListener = null;
	}

	/**
	 * sendMessage and closeRemoteConnector use remoteConnector without a check, so they need this
	 * to have been called and not undone by removeRemoteConnector.
	 */
	public void setRemoteConnector(IRemoteConnector remoteConnector) {
		this.remoteConnector = remoteConnector;
		this.remoteConnector.setHandler(mHandler);
		this.remoteConnector.checkConnector();
	}

	public void removeRemoteConnector() {
		this.remoteConnector = null;
	}

	public void closeRemoteConnector() {
		remoteConnector.closeConnection();
	}
	
	public void sendMessage(int code, String stringCode) {
		remoteConnector.sendMessage(code, stringCode);
	}

	/**
	 * The views still hold the previous droid objects, so after the model parses the string each
	 * view is pointed at the model's new droid with the same index.
	 */
	public void setDroids(String droids) {
		ownerRemote.setDroids(droids);
		for (int i = 0; i < this.droids.length; i++) {
			this.droids[i].droid = ownerRemote.droids[i];
		}
	}

	public VPlayerRemote(Context context, AttributeSet attrs) {
		super(context, attrs);
		owner = new PlayerRemote();
		ownerRemote = (PlayerRemote) owner;
		this.Init();
	}

	@Override
	public int shoot(int X, int Y) {
		return -1;
	}

	@Override
	public void onRestarted() {

	}

	@Override
	protected boolean put(int X, int Y) {
		return false;
	}

	/**
	 * The shot is sent to the peer first, then applied locally through receiveShoot so this board
	 * shows the result.
	 */
	@Override
	public Point receiveShootSelected() {
		pointerActive = false;
		// A shot carries the target as one digit for X followed by Y, e.g. cell (3, 7) is sent
		// as "737".
		this.sendMessage(BattleShipsConstants.MESSAGE_SHOOT, String.valueOf(selectedPoint.X)
				+ selectedPoint.Y);
		return receiveShoot(selectedPoint.X, selectedPoint.Y);
	}

	/**
	 * The opponent has fired at the local player. The model records the shot and the listener gets
	 * the same coordinates.
	 */
	protected void shootPlayer(int x, int y) {
		ownerRemote.shootPlayer(x, y);
		if (this.onRemoteMessageListener != null)
			this.onRemoteMessageListener.shoot(x, y);
	}

	Bitmap pointer;

	@Override
	public boolean onTouchEvent(MotionEvent evento) {
		int pointerX = (int) evento.getX();
		int pointerY = (int) evento.getY();
		// Same selection rule as the AI board: only pixels inside the margins select a cell, and
		// anything else resets the selection to (-1, -1).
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
		if (this.pointerActive) {
			if (pointer == null)
				pointer = ImageUtils.resizeImage(getContext(),
						R.drawable.puntero, (int) (this.factorW * 35),
						(int) (this.factorH * 35));

			canvas.drawBitmap(this.pointer, this.pointerX, this.pointerY, null);
		}
	}

	/**
	 * Returns -1 for anything that is not a single grid index 0..9. For example, "7" gives 7, "12"
	 * gives -1 and "x" gives -1.
	 */
	private static int parseCoordinate(String value) {
		try {
			int v = Integer.parseInt(value);
			return (v >= 0 && v <= 9) ? v : -1;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	// el primer digito del mensaje indica su tipo, el resto son los datos
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what selects the kind of event. Within a received payload, the first character
			// selects the kind of data.
			switch (msg.what) {
			case BattleShipsConstants.MESSAGE_STATE_CHANGE:
				// Only STATE_CONNECTED is handled; other connection states are ignored.
				switch (msg.arg1) {
				case BluetoothService.STATE_CONNECTED:
					if (onRemoteMessageListener != null)
						onRemoteMessageListener.connected();
					break;
				}
				break;
			case BattleShipsConstants.MESSAGE_READ:
				byte[] readBuf = (byte[]) msg.obj;

				// The bytes are decoded with the platform default charset, and only the first
				// msg.arg1 bytes are used.
				String message = new String(readBuf, 0, msg.arg1);// el segundo
																	// parametro
																	// es la
																	// posicion
																	// en donde
																	// comienza
																	// a leer
																	// y el
																	// tercero la
																	// cantidad
																	// de bytes
																	// que
																	// tomar en
																	// cuenta
				if (message.length() == 0)
					break;
				// A shot needs at least three characters: the type digit, one X digit and the Y
				// digits.
				int aux = Character.digit(message.charAt(0), 10);
				// Character.digit returns -1 for a non-digit first character, so no case matches
				// and the message is ignored.
				switch (aux) {
				case BattleShipsConstants.MESSAGE_SHOOT:
					if (message.length() < 3)
						break;
					// For the body "37", X comes from the single character "3" and Y from the
					// rest, "7". A body shorter than two characters was already rejected, and any
					// coordinate outside 0..9 drops the shot.
					int X = parseCoordinate(message.substring(1, 2));
					int Y = parseCoordinate(message.substring(2));
					if (X < 0 || Y < 0)
						break;
					shootPlayer(X, Y);
					break;
				// Everything after the type digit is passed on as the name or the deployment data.
				case BattleShipsConstants.MESSAGE_DEVICE_NAME:
					if (onRemoteMessageListener != null)
						onRemoteMessageListener.setRemoteName(message.substring(1));
					break;
				case BattleShipsConstants.MESSAGE_DEPLOYED:
					if (onRemoteMessageListener != null)
						onRemoteMessageListener.acknowledgeDeployment(message
								.substring(1));
					break;
				}
				break;
			// This path is used when the connector sends a local event instead of peer data, with
			// the name in the Bundle under "device_name".
			case BattleShipsConstants.MESSAGE_DEVICE_NAME:

				if (onRemoteMessageListener != null)
					onRemoteMessageListener.setRemoteName(msg.getData().getString(
							"device_name"));
				break;
			case BattleShipsConstants.MESSAGE_TOAST:
				if (onRemoteMessageListener != null)
					onRemoteMessageListener.showText(msg.getData().getString(
							"toast"));
				break;
			}
		}
	};
}
