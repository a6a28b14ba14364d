package com.dalsaria.brc100v233.BluetoothChat.test;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.ToggleButton;

class SettingScreen
{
	final BluetoothChat activity;
	
	public SettingScreen(BluetoothChat _activity, Context context) 
	{
		activity = _activity;
		// screen id of the setting screen
		activity.screenState = 2;
		// setContentView must come before every findViewById below, or the casts and listener
		// calls fail on null views.
		activity.setContentView(R.layout.setting);
	     Spinner spinner = (Spinner) activity.findViewById(R.id.spinner);
	     // Create an ArrayAdapter using the string array and a default spinner layout
	     ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context, R.array.config, android.R.layout.simple_spinner_item);
	     // Specify the layout to use when the list of choices appears
	     adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	     // Apply the adapter to the spinner
	     spinner.setAdapter(adapter);
	     // The listener is attached before setSelection, so restoring driveMode may trigger it.
	     // driveMode is used as a position in R.array.config and must be within its range.
	     spinner.setOnItemSelectedListener(new ModeSelectListener(activity));
	     spinner.setSelection(activity.driveMode);
	     
		((Button)activity.findViewById(R.id.btn_trim_auto)).setOnClickListener(new AutoTrimClickListener(this));
		((Button)activity.findViewById(R.id.btn_trim_left)).setOnClickListener(new LeftTrimClickListener(this));
		((Button)activity.findViewById(R.id.btn_trim_right)).setOnClickListener(new RightTrimListener(this));
		((Button)activity.findViewById(R.id.IncSpeed)).setOnClickListener(new SpeedUpListener(this));
		((Button)activity.findViewById(R.id.DecSpeed)).setOnClickListener(new SpeedDownListener(this));
		ToggleButton btn_sound = (ToggleButton)activity.findViewById(R.id.btn_sound);  
		btn_sound.setOnClickListener(new SoundToggleListener(this));
		// The toggle's initial state comes from soundOn.
		btn_sound.setChecked(activity.soundOn);
		
		
	}
	
}
