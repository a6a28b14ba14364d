package com.dalsaria.brc100v233.BluetoothChat.test;

import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;

/**
 * This thread runs while listening for incoming connections. It behaves
 * like a server-side client. It runs until a connection is accepted
 * (or until cancelled).
 */
class AcceptThread extends Thread {
	// The local server socket
	private BluetoothServerSocket mmServerSocket;

	final BluetoothConnectionService owner;
	
	/**
	 * The insecure RFCOMM listening socket is opened here under appUuid, before run() starts. If
	 * listen() fails, the exception is only logged, and there is nothing to accept on or close.
	 */
	public AcceptThread(BluetoothConnectionService service) {
		super();
		owner = service;
		BluetoothServerSocket tmp = null;
		
		// Create a new listening server socket
		try {
			tmp = owner.adapter.listenUsingInsecureRfcommWithServiceRecord("BluetoothChat", BluetoothConnectionService.appUuid);
		} 
		catch (final IOException e) {
			DebugLog.logService("listen() failed: ");
			e.printStackTrace();
		}
		mmServerSocket = tmp;
	}

	@Override
	public void run() {
		DebugLog.logService("BEGIN mAcceptThread" + this);
		setName("AcceptThread");
		// The loop runs until the owner reaches state 3. Any accept() failure ends it, including
		// the one caused by cancel() closing the server socket.
		BluetoothSocket socket = null;
		
		// Listen to the server socket while not connected (state 3)
		while (mmServerSocket != null && owner.state != 3) {
			try {
				// This is a blocking call and will only return on a
				// successful connection or an exception
				socket = mmServerSocket.accept();
				DebugLog.logService("mmServerSocket.accept");
			} catch (final IOException e) {
				DebugLog.logService("accept() failed");
				break;
			}
			// If a connection was accepted
			if (socket != null) {
				// Holding the owner's lock stops state changing between the switch and
				// connected(), so only one socket is handed over.
				synchronized (owner) {
					switch (owner.state) {
					case 1:
					case 2:
						// Listening or connecting: hand the socket over
						owner.connected(socket, socket.getRemoteDevice());
						break;
					case 0:
					case 3:
						// Either not ready or already connected. Terminate new socket.
						try {
							socket.close();
						} 
						catch (final IOException e) {
							DebugLog.logService("Could not close unwanted socket");
						}
						break;
					}
				}
			}
		}
		DebugLog.logService("END mAcceptThread");	
	}

	/**
	 * Closing the server socket makes the blocked accept() in run() throw, and that ends the loop.
	 */
	public void cancel() {
		DebugLog.logService("cancel " + this);
		try {
			if (mmServerSocket != null)
				mmServerSocket.close();
		} catch (final IOException e) {
			DebugLog.logService("close() of server failed");
		}
	}

}
