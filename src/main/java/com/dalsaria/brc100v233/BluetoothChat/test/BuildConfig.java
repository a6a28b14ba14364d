package com.dalsaria.brc100v233.BluetoothChat.test;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public final static boolean DEBUG = true;
}
