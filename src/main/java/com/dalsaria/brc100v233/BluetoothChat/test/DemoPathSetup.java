/*
 * Shows the demo path layout, fills its track spinner, resets the owner's step counters and
 * records which table rows mark steps, then wires the exit and voice buttons.
 */
package com.dalsaria.brc100v233.BluetoothChat.test;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;

// ======= DEMO PATH ========
class DemoPathSetup {
	final BluetoothChat owner;

	private int rowIndex;
    private int markerIndex;
	
	public DemoPathSetup(BluetoothChat owner, Context context) {
		super();
		this.owner = owner;

		rowIndex = 0;
        markerIndex = 0;
        
        // demo path screen
        owner.screenState = 3;
		// The layout must be set before the findViewById calls below, or they would not find these
		// views.
		owner.setContentView(R.layout.demopath);

		final Spinner spinner = (Spinner) owner.findViewById(R.id.spinner);
		final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context,
						R.array.track, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new ChannelSelectListener(owner));
		spinner.setSelection(0);

		owner.trackStep = 0;
		owner.stepRow = 0;

		// check waypoints in table
        while ((char)owner.keyMapForward[rowIndex][0] != 0xFE) { // go through table until end
        	if ((char)owner.keyMapForward[rowIndex][0] == 0xFF) { // found one
        		owner.stepIndexes[markerIndex] = rowIndex;
        		markerIndex++; // save number of steps 
        	}
        	rowIndex++; // check next row
        }
        
		((Button) owner.findViewById(R.id.ExitDemo)).setOnClickListener(new ExitDemoClickListener(this));

		owner.voiceCmdFlags = 0;
		((ImageButton) owner.findViewById(R.id.Voicebtn)).setOnClickListener(new ResetClickListener(this));
	}

}
