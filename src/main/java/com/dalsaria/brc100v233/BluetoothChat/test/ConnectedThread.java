package com.dalsaria.brc100v233.BluetoothChat.test;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This thread runs during a connection with a remote device.
 * It handles all incoming and outgoing transmissions.
 */
class ConnectedThread extends Thread {


	// The socket that keeps the connection
	private final BluetoothSocket socket;
	
	// The stream for receiving the socket data and transferring to the parent
	private final InputStream inputStream;
	
	// The stream for sending data to the remote device
	private final OutputStream outputStream;
	
	final BluetoothConnectionService owner;
	
	/**
	 * If either stream cannot be obtained, the exception is logged and the streams stay null.
	 */
	public ConnectedThread(BluetoothConnectionService service, BluetoothSocket socket) {
		super();
		owner = service;
		DebugLog.logService("create ConnectedThread");
		this.socket = socket;
		InputStream tmpIn = null;
		OutputStream tmpOut = null;
		
		// Get the BluetoothSocket input and output streams
		try {
			tmpIn = socket.getInputStream();
			tmpOut = socket.getOutputStream();
		} 
		catch (final IOException e){
			DebugLog.logService("temp sockets not created:" + e.getMessage());
		}
		inputStream = tmpIn;
		outputStream = tmpOut;
	}

	@Override
	public void run() {
		DebugLog.logService("BEGIN mConnectedThread");
		// Each read message carries its own copy of the 200-byte array, so the next read cannot
		// overwrite it. arg1 carries how many of its bytes are valid for that read.
		final byte[] buffer = new byte[200];
		int bytes;
		
		// Keep listening to the InputStream while connected
		while (true) {
			// Any IOException ends the thread after connectionLost(), including the one caused by
			// cancel() closing the socket.
			try {
				// Read from the InputStream
				bytes = inputStream.read(buffer);
			
				// Send the obtained bytes to the UI Activity (message 2: read)
				owner.handler.obtainMessage(2, bytes, -1, buffer.clone()).sendToTarget();
			} 
			catch (final IOException e) {
				DebugLog.logService("disconnected" + e.getMessage());
				owner.connectionLost();
				break;
			}
		}
	}

	/**
	 * Write to the connected OutStream.
	 * @param buffer  The bytes to write
	 */
	public void write(byte[] buffer) {
		try {
			outputStream.write(buffer);
			
			// Share the sent message back to the UI Activity (message 3: write)
			if (DebugLog.isVerbose()) {
				// The echo of sent bytes (message 3) is posted only when verbose logging is on.
				owner.handler.obtainMessage(3, -1, -1, buffer).sendToTarget();
			}
		} 
		catch (final IOException e) {
			DebugLog.logService("Exception during write" + e.getMessage());
		}
	}

	/**
	 * Closing the socket makes the blocked read() in run() throw.
	 */
	public void cancel() {
		try {
			socket.close();
		} catch (final IOException e) {
			DebugLog.logService("close() of connect socket failed:" + e.getMessage());
		}
	}
}
