package com.dalsaria.brc100v233.BluetoothChat.test;

/**
 * Four connection phases. BluetoothConnectionService keeps its own int state instead.
 */
public enum ConnectionState {
    /** Connection closed */
    CLOSED,
    /** Connection ready for data transfer */
    OPEN,
    /** Connection is in closing phase */
    CLOSING,
    /** Connection is in opening phase */
    OPENING
}
