package com.prilaren.battleships.Controller.Conectivity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.prilaren.battleships.Model.BattleShipsConstants;
import com.prilaren.battleships.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * Mantiene una ligacao RFCOMM com o outro telemovel: espera por uma (host) ou liga-se a uma
 * (join), e depois le e escreve nela. O trabalho que bloqueia corre nas suas proprias threads;
 * tudo o que acontece e' avisado ao handler atual com os codigos de BattleShipsConstants.
 */
public class BluetoothService
	{
	// Estados da ligacao
	public static final int STATE_NONE = 0;
	public static final int STATE_LISTEN = 1;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;

	private static final String NAME = "BattleShips";
	/**
	 * Host and joining side must use this same UUID: the host listens with it and the joining side
	 * connects with it.
	 */
	private static final UUID MY_UUID = UUID.fromString("5a2b7c3e-4f61-4d8a-9b0c-1e2f3a4b5c6d");

	private final BluetoothAdapter mAdapter;
	private final Context mContext;
	/**
	 * Volatile because setHandler runs without the lock while the worker threads read the field in
	 * tell().
	 */
	private volatile Handler mHandler;
	private int mState = STATE_NONE;

	private AcceptThread mAcceptThread;
	private ConnectThread mConnectThread;
	private ConnectedThread mConnectedThread;

	public BluetoothService(Context context, Handler handler)
		{
		mAdapter = BluetoothAdapter.getDefaultAdapter();
		mContext = context;
		mHandler = handler;
		}

	public void setHandler(Handler handler)
		{
		mHandler = handler;
		}

	public synchronized int getState()
		{
		return mState;
		}

	/**
	 * Every caller already holds the lock. The new state goes to the handler in arg1 of
	 * MESSAGE_STATE_CHANGE.
	 */
	private synchronized void setState(int state)
		{
		mState = state;
		tell(BattleShipsConstants.MESSAGE_STATE_CHANGE, state, null, null, null);
		}

	/**
	 * Espera por uma ligacao (host)
	 */
	public synchronized void start()
		{
		// Each of the three thread fields is cancelled and cleared first, so a thread from an
		// earlier call no longer matches a field and its late result is dropped by connected() or
		// failed().
		cancelThreads();
		mAcceptThread = new AcceptThread();
		mAcceptThread.start();
		setState(STATE_LISTEN);
		}

	/**
	 * Liga-se ao dispositivo indicado (join)
	 */
	public synchronized void connect(BluetoothDevice device)
		{
		cancelThreads();
		mConnectThread = new ConnectThread(device);
		mConnectThread.start();
		setState(STATE_CONNECTING);
		}

	/**
	 * Keeps the link that the accepting or connecting thread made, unless that thread was
	 * cancelled meanwhile
	 */
	private synchronized void connected(Thread from, BluetoothSocket socket, BluetoothDevice device)
		{
		// A thread that was replaced or stopped while it blocked still holds a working socket,
		// which has to be closed here.
		if (from != mAcceptThread && from != mConnectThread)
			{
			close(socket);
			return;
			}
		// This also closes the accepting thread's server socket, so at most one peer is accepted.
		cancelThreads();
		mConnectedThread = new ConnectedThread(socket);
		mConnectedThread.start();
		// The peer's name is queued before STATE_CONNECTED, so the handler already has it when it
		// sees the link come up.
		tell(BattleShipsConstants.MESSAGE_DEVICE_NAME, 0, null, BattleShipsConstants.DEVICE_NAME, device.getName());
		setState(STATE_CONNECTED);
		}

	public synchronized void stop()
		{
		cancelThreads();
		setState(STATE_NONE);
		}

	/**
	 * Escreve na ligacao; nada faz se nao estiver ligado
	 */
	public void write(byte[] out)
		{
		// Only the reference is taken under the lock. The blocking write runs outside it, so
		// stop() or a new connection is not held up by a slow write.
		ConnectedThread connection;
		synchronized (this)
			{
			if (mState != STATE_CONNECTED)
				return;
			connection = mConnectedThread;
			}
		connection.write(out);
		}

	private void cancelThreads()
		{
		// Clearing each field after cancelling is what makes the identity checks in connected()
		// and failed() reject the old thread.
		if (mAcceptThread != null) { mAcceptThread.cancel(); mAcceptThread = null; }
		if (mConnectThread != null) { mConnectThread.cancel(); mConnectThread = null; }
		if (mConnectedThread != null) { mConnectedThread.cancel(); mConnectedThread = null; }
		}

	/**
	 * A ligacao nao se fez ou perdeu-se: avisa com um toast e fica sem ligacao
	 */
	private synchronized void failed(Thread from, int messageId)
		{
		// A thread that stop() or a new connection already cancelled ends quietly
		if (from != mAcceptThread && from != mConnectThread && from != mConnectedThread)
			return;
		tell(BattleShipsConstants.MESSAGE_TOAST, 0, null, BattleShipsConstants.TOAST, mContext.getString(messageId));
		cancelThreads();
		setState(STATE_NONE);
		}

	private void tell(int what, int arg1, Object obj, String key, String value)
		{
		// Read once into a local so the null check and the send use the same handler. With no
		// handler the event is dropped. arg2 is always -1.
		Handler handler = mHandler;
		if (handler == null)
			return;
		Message msg = handler.obtainMessage(what, arg1, -1, obj);
		if (key != null)
			{
			Bundle bundle = new Bundle();
			bundle.putString(key, value);
			msg.setData(bundle);
			}
		handler.sendMessage(msg);
		}

	/**
	 * Errors are only logged, so cancelThreads() goes on to the remaining threads.
	 */
	private static void close(java.io.Closeable closeable)
		{
		try
			{
			closeable.close();
			}
		catch (IOException e)
			{
			Log.e(BattleShipsConstants.TAG, "close failed", e);
			}
		}

	/**
	 * Espera por um unico pedido de ligacao
	 */
	private class AcceptThread extends Thread
		{
		private BluetoothServerSocket mServerSocket;

		public void run()
			{
			BluetoothSocket socket;
			try
				{
				synchronized (BluetoothService.this)
					{
					// A thread already replaced before it ran opens no server socket. Creating the
					// socket under the lock means cancel() either sees it or runs before this
					// check.
					if (mAcceptThread != this)
						return;
					mServerSocket = mAdapter.listenUsingRfcommWithServiceRecord(NAME, MY_UUID);
					}
				// accept() blocks outside the lock. When cancel() closes the server socket,
				// accept() throws, and failed() ignores this thread once it is no longer current.
				socket = mServerSocket.accept();
				}
			catch (IOException e)
				{
				failed(this, R.string.unable_to_connect_device);
				return;
				}
			connected(this, socket, socket.getRemoteDevice());
			}

		// Called with the service's lock held, so it never runs between the checks above
		void cancel()
			{
			if (mServerSocket != null)
				close(mServerSocket);
			}
		}

	/**
	 * Liga-se a um dispositivo
	 */
	private class ConnectThread extends Thread
		{
		private final BluetoothDevice mDevice;
		private BluetoothSocket mSocket;

		ConnectThread(BluetoothDevice device)
			{
			mDevice = device;
			}

		public void run()
			{
			// Discovery is cancelled first because a running discovery slows down connecting.
			mAdapter.cancelDiscovery();
			try
				{
				mSocket = mDevice.createRfcommSocketToServiceRecord(MY_UUID);
				mSocket.connect();
				}
			catch (IOException e)
				{
				failed(this, R.string.unable_to_connect_device);
				return;
				}
			connected(this, mSocket, mDevice);
			}

		void cancel()
			{
			if (mSocket != null)
				close(mSocket);
			}
		}

	/**
	 * Le da ligacao ate ela se perder
	 */
	private class ConnectedThread extends Thread
		{
		private final BluetoothSocket mSocket;

		ConnectedThread(BluetoothSocket socket)
			{
			mSocket = socket;
			}

		public void run()
			{
			// A read returns at most 1024 bytes. Each chunk is copied because the buffer is reused
			// by the next read while the handler may still hold the message.
			byte[] buffer = new byte[1024];
			try
				{
				InputStream in = mSocket.getInputStream();
				int bytes;
				// -1: the other side closed the link
				while ((bytes = in.read(buffer)) >= 0)
					tell(BattleShipsConstants.MESSAGE_READ, bytes, Arrays.copyOf(buffer, bytes), null, null);
				}
			catch (IOException e)
				{
				Log.d(BattleShipsConstants.TAG, "read ended", e);
				}
			// Both end of stream and a read error end here. After a cancel, failed() ignores it.
			failed(this, R.string.device_connection_was_lost);
			}

		void write(byte[] out)
			{
			try
				{
				OutputStream os = mSocket.getOutputStream();
				os.write(out);
				os.flush();
				// The caller's own array is passed on, not a copy.
				tell(BattleShipsConstants.MESSAGE_WRITE, out.length, out, null, null);
				}
			catch (IOException e)
				{
				failed(this, R.string.device_connection_was_lost);
				}
			}

		void cancel()
			{
			close(mSocket);
			}
		}
	}
