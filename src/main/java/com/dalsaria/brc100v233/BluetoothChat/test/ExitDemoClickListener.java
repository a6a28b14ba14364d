/*
 * Leaves the demo screen. driveMode 0 sets screenState 1, driveMode 2 sets 8 and any other value
 * 0. Then onResume runs and the graph view returns with the side menu layered over it.
 */
package com.dalsaria.brc100v233.BluetoothChat.test;

import android.app.ActionBar;
import android.view.View;

class ExitDemoClickListener implements android.view.View.OnClickListener {
	final DemoPathSetup setup;

	ExitDemoClickListener(DemoPathSetup setup) {
		super();
		this.setup = setup;
	}

	@Override
	public void onClick(View v) {
		if (setup.owner.driveMode == 0)
			setup.owner.screenState = 1;
		else if (setup.owner.driveMode == 2)
			setup.owner.screenState = 8;
		else
			setup.owner.screenState = 0;

		setup.owner.onResume();
		setup.owner.setContentView(setup.owner.graphView);
		setup.owner.addContentView(setup.owner.actionBarLayout, new ActionBar.LayoutParams(
						setup.owner.screenWidth / 5, setup.owner.screenHeight));
	}
}
