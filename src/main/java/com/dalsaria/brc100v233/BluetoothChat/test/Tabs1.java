/*
 * Builds a two-tab screen in which each tab runs a whole activity as its content: DirWidgets under
 * "Dir Triming" and SpdWidgets under "Speed Configuration". tab1 is added first, so it shows
 * first.
 */
package com.dalsaria.brc100v233.BluetoothChat.test;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

public class Tabs1 extends TabActivity implements TabHost.TabContentFactory {
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		TabHost tabHost = getTabHost();

		TabHost.TabSpec tab1_spec = tabHost.newTabSpec("tab1")
				.setIndicator("Dir Triming")
				.setContent(new Intent(this, DirWidgets.class));
		tabHost.addTab(tab1_spec);
		
		TabHost.TabSpec tab2_spec = tabHost.newTabSpec("tab2")
				.setIndicator("Speed Configuration")
				.setContent(new Intent(this, SpdWidgets.class));
		tabHost.addTab(tab2_spec);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

	@Override
	public View createTabContent(String tag) {
		TextView tv = new TextView(this);
		tv.setText("Content for tab with tag " + tag);
		return tv;
	}
}
