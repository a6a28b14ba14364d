/*
 * Static log gates: each method passes its string to Log.d under a fixed tag only when its own
 * flag is set. All flags start false, and nothing here changes them.
 */
package com.dalsaria.brc100v233.BluetoothChat.test;

import android.util.Log;

/***
 * Debug Logging Manager
 */

public final class DebugLog {
	private static boolean verbose = false;

	
	private static boolean serviceLog = false;
	private static boolean chatLog = false;
	private static boolean viewLog = false;
	private static boolean debugEnabled = false;
	
	public static void logChat(String string) {
		if (chatLog)
		{
			Log.d("BluetoothChat", string);
		}
	}

	/**
	 * Also decides whether sent bytes are echoed back to the handler as write messages.
	 */
	public static boolean isVerbose() {
		return verbose;
	}
	
	public static void logService(String string) {
		if (serviceLog) {
			Log.d("BluetoothChatService", string);
		}
	}
	
	public static void log(String string) {
		if (debugEnabled) {
			Log.d("BluetoothChat", string);
		}
	}

	public static void logView(String string) {
		if (viewLog) {
			Log.d("VIEW_MENU" + "-", string);
		}
	}
}
