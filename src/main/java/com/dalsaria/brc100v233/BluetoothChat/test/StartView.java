/*
 * Shows the startup screen. The constructor scales the start, history and help tap rectangles from
 * an 800 by 480 layout and stores them on the owner, then sets screenState to 4. It loads the
 * first startup image into both shared drawables and starts the animation thread, which swaps the
 * frame and redraws. Touches are ignored until that thread sets startupReady. After that, a start
 * tap moves startupStep on so the thread plays its meter frames, and the history and help areas
 * open their own screens.
 */
package com.dalsaria.brc100v233.BluetoothChat.test;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 *
 * The Class StartView.
 */
class StartView extends View {

    /** The paint. */
    Paint paint = new Paint();

    /** The owner. */
    final BluetoothChat owner;


    /**
     * Instantiates a new start view.
     *
     * @param bluetoothchat the bluetoothchat
     * @param context the context
     */
    public StartView(BluetoothChat bluetoothchat, Context context) {
        super(context);
        owner = bluetoothchat;

        // On an 800 by 480 screen these are the literal numbers. On 1600 by 960, the start box
        // runs from 660 to 940 across and from 530 to 800 down.
        bluetoothchat.startLeft = (bluetoothchat.screenWidth * 330) / 800;
        bluetoothchat.startTop = (bluetoothchat.screenHeight * 265) / 480;
        bluetoothchat.startRight = (bluetoothchat.screenWidth * 470) / 800;
        bluetoothchat.startBottom = (bluetoothchat.screenHeight * 400) / 480;


        bluetoothchat.historyLeft = (bluetoothchat.screenWidth * 170) / 800;
        bluetoothchat.historyTop = (bluetoothchat.screenHeight * 225) / 480;
        bluetoothchat.historyRight = (bluetoothchat.screenWidth * 280) / 800;
        bluetoothchat.historyBottom = (bluetoothchat.screenHeight * 390) / 480;


        bluetoothchat.helpLeft = (bluetoothchat.screenWidth * 520) / 800;
        bluetoothchat.helpTop = (bluetoothchat.screenHeight * 225) / 480;
        bluetoothchat.helpRight = (bluetoothchat.screenWidth * 625) / 800;
        bluetoothchat.helpBottom = (bluetoothchat.screenHeight * 390) / 480;

        DebugLog.log(" HISTORY_ICON_RightPos:" + bluetoothchat.historyRight + " HISTORY_ICON_LeftPos:" + bluetoothchat.historyLeft + " HISTORY_ICON_BottomPos:" + bluetoothchat.historyBottom + " HISTORY_ICON_TopPos:" + bluetoothchat.historyTop);

        // onDraw draws both shared drawables, so both are loaded before the thread starts or any
        // draw can happen.
        bluetoothchat.screenState = 4;
        BluetoothChat.startupBackground = context.getResources().getDrawable(R.drawable.startup0);
        BluetoothChat.startupBackground.setBounds(0, 0, bluetoothchat.screenWidth, bluetoothchat.screenHeight);
        BluetoothChat.startupFrame = context.getResources().getDrawable(R.drawable.startup0);
        BluetoothChat.startupFrame.setBounds(0, 0, bluetoothchat.screenWidth, bluetoothchat.screenHeight);
        new StartupAnimationThread(this).start();

    }

    /* (non-Javadoc)
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    protected void onDraw(Canvas canvas) {
        DebugLog.log("++ StartView: onDraw ++" + owner.startupStep + "t=" + System.nanoTime()/1000000);
        // The background is drawn first, and the current animation frame is drawn over it.
        BluetoothChat.startupBackground.draw(canvas);

        BluetoothChat.startupFrame.draw(canvas);
    }

    /* (non-Javadoc)
     * @see android.view.View#onTouchEvent(android.view.MotionEvent)
     */
    public boolean onTouchEvent(MotionEvent motionevent) {

        float pressX = motionevent.getX();
        float pressY = motionevent.getY();
        switch (motionevent.getAction() & MotionEvent.ACTION_MASK) {
            default:
                break;

            case MotionEvent.ACTION_DOWN:
                // The animation thread sets startupReady at step 12; until then every tap is
                // ignored.
                if(owner.startupReady) {
                    if((pressX < owner.startRight) && (pressX > owner.startLeft) && (pressY < owner.startBottom) && (pressY > owner.startTop)) {
                        // Clearing the flag and moving the step from 12 to 13 makes the waiting
                        // thread play the meter frames. It also stops any further taps from being
                        // handled here.
                        owner.startupReady = false;
                        owner.startupStep++;
                        break;
                    }
                    // In base units the three boxes do not overlap across (start 330 to 470,
                    // history 170 to 280, help 520 to 625), so the order of these checks never
                    // changes the outcome of a tap.
                    if((pressX < owner.historyRight) && (pressX > owner.historyLeft) && (pressY < owner.historyBottom) && (pressY > owner.historyTop)) {
                        owner.historyScreen = new HistoryScreen(owner, owner.getApplicationContext());
                        break;
                    }
                    // This replaces the whole content view, so this view stops getting touches.
                    if((pressX < owner.helpRight) && (pressX > owner.helpLeft) && (pressY < owner.helpBottom) && (pressY > owner.helpTop))
                        owner.setContentView(new HelpView(owner, owner.getApplicationContext()));
                }
                break;
        }
        // Every event is consumed, including the ones ignored before startupReady.
        return true;
    }

}
