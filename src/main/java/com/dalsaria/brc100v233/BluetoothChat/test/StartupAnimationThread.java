/*
 * Runs the startup animation on a background thread by stepping the owner's startupStep, which
 * StartView also changes. Steps 1 to 11 show the eleven startup frames 40 ms apart. At step 12 the
 * thread polls every 150 ms and sets startupReady until a tap moves the step to 13. Steps 13 to 21
 * show the nine meter frames 150 ms apart, and then StartupDoneRunnable is posted to the UI
 * thread.
 */
package com.dalsaria.brc100v233.BluetoothChat.test;

/**
 *
 * The Class StartupAnimationThread.
 */
class StartupAnimationThread extends Thread {

    /** The meter frames. */
    final int meterFrames[] = {
            R.drawable.startupmeter0, R.drawable.startupmeter11, R.drawable.startupmeter9, R.drawable.startupmeter6, R.drawable.startupmeter9, R.drawable.startupmeter11, R.drawable.startupmeter0, R.drawable.startupmeter3, R.drawable.startupmeter0
    };

    /** The owner. */
    final StartView owner;

    /** The start frames. */
    final int startFrames[] = {
            R.drawable.startup1, R.drawable.startup2, R.drawable.startup3, R.drawable.startup4, R.drawable.startup5, R.drawable.startup6, R.drawable.startup7, R.drawable.startup8, R.drawable.startup9, R.drawable.startup10,
            R.drawable.startup11
    };


    /**
     * Instantiates a new startup animation thread.
     *
     * @param startView the start view
     */
    public StartupAnimationThread(StartView startView) {
        super();
        owner = startView;
        // The step is set to 1 before the thread starts, so the first frame index in run is 0.
        startView.owner.startupStep = 1;
    }

    /* (non-Javadoc)
     * @see java.lang.Thread#run()
     */
    public void run() {
        do {
            try {
                // Only the opening frames use the short 40 ms wait; step 12 and the meter frames
                // wait 150 ms.
                if(owner.owner.startupStep < 12)
                    sleep(40L);
                else
                    sleep(150L);
            } catch (InterruptedException e) {
                // An interrupt does not end the thread; the stack trace is printed and the loop
                // goes on.
                e.printStackTrace();
            }
            if(owner.owner.startupStep < 12) {
                // Step 1 shows startup1 and step 11 shows startup11. postInvalidate is used
                // because this code is not on the UI thread.
                BluetoothChat.startupFrame = owner.owner.getApplicationContext().getResources().getDrawable(
                        startFrames[owner.owner.startupStep - 1]);
                BluetoothChat.startupFrame.setBounds(0, 0, owner.owner.screenWidth, owner.owner.screenHeight);
                owner.owner.startupStep++;
                owner.postInvalidate();
            } else if(owner.owner.startupStep == 12)
                owner.owner.startupReady = true;
            else if((owner.owner.startupStep >= 13) && (owner.owner.startupStep <= 21)) {
                // Step 13 reads meterFrames[0] and step 21 reads meterFrames[8], the last entry.
                BluetoothChat.startupFrame = owner.owner.getApplicationContext().getResources().getDrawable(meterFrames[owner.owner.startupStep - 13]);
                BluetoothChat.startupFrame.setBounds(0, 0, owner.owner.screenWidth, owner.owner.screenHeight);
                if(owner.owner.startupStep == 13) {
                    // Setting soundState to 7 keeps the two engine sounds from starting again
                    // while it stays 7.
                    if(owner.owner.soundState != 7) {
                        owner.owner.playEngineSound(4);
                        owner.owner.playEngineSound(7);
                        owner.owner.soundState = 7;
                    }
                    owner.postInvalidate();
                } else
                    owner.postInvalidate();
                owner.owner.startupStep++;
            } else
                break;
        } while(true);
        // This is reached once the step passes 21. The content swap is queued on the UI thread,
        // the step moves on, and one more redraw is requested 50 ms later.
        owner.owner.runOnUiThread(new StartupDoneRunnable(this));
        owner.owner.startupStep++;
        owner.postInvalidateDelayed(50L);
    }
}
