/*
 * Shows the speed layout and keeps a BluetoothChat object created in onCreate. Dialog ids and
 * speed command codes are declared, but onCreateDialog returns null for every id and
 * onPrepareDialog does nothing, so this screen builds no managed dialog.
 */
package com.dalsaria.brc100v233.BluetoothChat.test;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

public class SpdWidgets extends Activity {
	
	ProgressDialog pgDialog;
	private final static int INC_SPD_ID = 0 ;
	private final static int DEC_SPD_ID = 1 ; 
	public static final char BT_CAL_SPD_UP = 0x14;
	public static final char BT_CAL_SPD_DOWN = 0x15;
	private BluetoothChat spdwidgetbtchatservice = null;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.spd_widgets);

        /* To get the BT service*/
        spdwidgetbtchatservice = new BluetoothChat();
    }
	
	   @Override
	    protected Dialog onCreateDialog(int id) {
	        return null;
	   }
	       
	       @Override
	       protected void onPrepareDialog(int id, Dialog dialog) {
	       }
}
