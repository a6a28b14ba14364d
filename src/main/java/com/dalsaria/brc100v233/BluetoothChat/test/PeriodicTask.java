/*
 * Runs on each timer tick. It sends a drive command every time and uses static counters on
 * BluetoothChat to space out less frequent work. It also clears appRunning and only ever sets
 * blinkOn to true.
 */
package com.dalsaria.brc100v233.BluetoothChat.test;

import java.util.TimerTask;

class PeriodicTask extends TimerTask {

    final BluetoothChat	owner;

    PeriodicTask(BluetoothChat bluetoothchat)
    {
        super();
        owner = bluetoothchat;
    }

    @Override
    public void run()
    {


        owner.sendDriveCommand();
        // Each counter is reset to 0 and then raised to 1 at the end of the same run. If nothing
        // else writes the counters, pending commands go out every 21st run, engine sound updates
        // every 3rd run and the blink flag every 11th run.
        if(BluetoothChat.timerRunCount > 20) {
            owner.sendPendingCommands();
            BluetoothChat.timerRunCount = 0;
        }
        if(BluetoothChat.engineTickCount > 2) {
            owner.updateEngineSound();
            BluetoothChat.engineTickCount = 0;
        }
        if(BluetoothChat.appRunning) {
            BluetoothChat.appRunning = false;
        }

        if(BluetoothChat.blinkTickCount > 10)
        {
            if(!owner.blinkOn) {
                owner.blinkOn = true;
            }
            BluetoothChat.blinkTickCount = 0;
        }
        BluetoothChat.blinkTickCount++;
        BluetoothChat.engineTickCount++;
        BluetoothChat.timerRunCount++;

    }
}
