/*
 * Starts device discovery through the list activity, then hides the Scan button with GONE so it
 * leaves the layout.
 */
package com.dalsaria.brc100v233.BluetoothChat.test;

import android.view.View;

/**
 * The on-click listener for the Scan button
 */
class ScanButtonListener implements View.OnClickListener {
	
	final DeviceListActivity owner;
	
	ScanButtonListener(DeviceListActivity owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.doDiscovery();
		v.setVisibility(View.GONE);
	}
}
