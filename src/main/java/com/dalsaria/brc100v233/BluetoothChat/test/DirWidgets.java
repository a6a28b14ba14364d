/*
 * Runs the direction-trim screen: the auto-trim and right-trim buttons open an indeterminate
 * progress dialog, and the left-trim button opens a time picker. The progress dialog is built once
 * in onCreateDialog, which also starts a Timer. That timer's task counts ticks on the timer thread
 * and dismisses the dialog once the count reaches C_TrimCount. The shared trimming_counter is
 * reset by the auto-trim click and advanced by the task. A picked time is stored in mHour and
 * mMinute and pushed back into the picker by onPrepareDialog.
 */
package com.dalsaria.brc100v233.BluetoothChat.test;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;

import java.util.Timer;
import java.util.TimerTask;

public class DirWidgets extends Activity {

	private static final int TIME_DIALOG_ID = 0;
	private static final int DATE_DIALOG_ID = 1;
	  private static final int DIALOG1_KEY = 2;
	private static final int DIALOG1_KEY_STOP = 3;
	
	private TimerTask AutoTrimtask ;
	private Timer AutoTrimtimer;
	/**
	 * Written by the UI thread on click and by the timer thread in AutoTrimTimerTask; volatile
	 * makes each write visible to the other thread.
	 */
	private volatile int trimming_counter = 0;
	private final int AUTOTRIM_TIMER = 3000;
	/**
	 * 3000 / 60 = 50 ticks; at the 60 ms timer period that is about three seconds, matching
	 * AUTOTRIM_TIMER.
	 */
	private final int C_TrimCount = AUTOTRIM_TIMER/60;
	
	public static final char BT_CAL_DIR_MANUAL_LEFT = 0x12;
	public static final char BT_CAL_DIR_MANUAL_RIGHT = 0x13;
	public static final char BT_CAL_DIR_AUTO = 0x11;
	


	ProgressDialog pgDialog;

	
    private int mHour;
    private int mMinute;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dir_widgets);

        /* Auto trimming task */
        final Button autoTrim = (Button) findViewById(R.id.autoTrim);
        autoTrim.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				/* Auto trim started here, here we start the progress bar */
				// The counter is reset before the dialog is shown, so each press restarts the count
				// from zero and no tick of the last run closes the new dialog.
				trimming_counter = 0;
				showDialog(DIALOG1_KEY);
			}
		});
        
        /* wire left trim button */
        final Button LTrim = (Button) findViewById(R.id.LTrim);
        LTrim.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(TIME_DIALOG_ID);
			}
		});
        
        /* wire right trim button */
        final Button RTrim = (Button) findViewById(R.id.RTrim);
        RTrim.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(DIALOG1_KEY);
			}
		});
        
    }
    
	class AutoTrimTimerTask extends TimerTask {

        public void run() {
            // Worked timing: the first tick runs 100 ms after scheduling and sets the count to 1.
            // The 50th tick, at 100 + 49 × 60 = 3040 ms, reaches 50, and the next tick takes this
            // branch.
            if (trimming_counter == C_TrimCount)
            {
            	/* Count reached: dismiss the progress dialog */
            	if(pgDialog !=null)
            	 dismissDialog(DIALOG1_KEY);
            }	
            else {
            	trimming_counter = trimming_counter+1;	
            }           	
        }
    }
    
    private TimePickerDialog.OnTimeSetListener mTimeSetListener =
        new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                mHour = hourOfDay;
                mMinute = minute;
            }
        };
        
       @Override
        protected Dialog onCreateDialog(int id) {
            switch (id) {
            case TIME_DIALOG_ID:
                // mHour and mMinute start at 0, so the first picker opens at midnight; false asks
                // for 12-hour rather than 24-hour display.
                return new TimePickerDialog(this,
                        mTimeSetListener, mHour, mMinute, false);
            case DIALOG1_KEY:
            	pgDialog = new ProgressDialog(this);

            	String title = "Auto Triming in Progress";
            	String message = "Please wait while trimming...";
                pgDialog.setTitle(title);
            	pgDialog.setMessage(message);
            	pgDialog.setIndeterminate(true);
            	pgDialog.setCancelable(true);
            	// onCreateDialog runs only the first time an id is shown; later showDialog calls
            	// reuse the dialog, so this timer is created once. onDestroy cancels it.
            	AutoTrimtimer = new Timer();
				AutoTrimtask = new AutoTrimTimerTask();
				// Waits 100 ms before the first tick, then ticks every 60 ms on the Timer's own
				// background thread.
				AutoTrimtimer.schedule(AutoTrimtask, 100,60);
            	return pgDialog;
            }
            // Any other id gets no dialog.
            return null;
        }
       
       @Override
       protected void onPrepareDialog(int id, Dialog dialog) {
           switch (id) {
           case TIME_DIALOG_ID:
               ((TimePickerDialog) dialog).updateTime(mHour, mMinute);
               break;
           case DIALOG1_KEY_STOP:
           	((ProgressDialog) dialog).cancel();
        	break;
           }
       }

       @Override
       protected void onDestroy() {
           super.onDestroy();
           if (AutoTrimtimer != null)
               AutoTrimtimer.cancel();
       }
        
        /**
         * Zero-pads to two digits: 7 gives "07", while 12 is returned as "12".
         */
        private static String pad(int c) {
            if (c >= 10)
                return String.valueOf(c);
            else
                return "0" + String.valueOf(c);
        }
}
