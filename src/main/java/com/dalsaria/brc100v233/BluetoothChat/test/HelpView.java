/*
 * Shows a four-page help screen over the startup background, with a next icon in the bottom right
 * corner and a back icon in the bottom left. The constructor sets the owner's screenState to 6,
 * scales both icon rectangles from an 800 by 480 layout to the owner's screen size, and loads page
 * 1. Each tap inside an icon swaps in the neighbouring page drawable, moves the page counter one
 * step and requests a redraw. onDraw then picks which icons to show from that counter.
 */
package com.dalsaria.brc100v233.BluetoothChat.test;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/**
 *
 * The Class HelpView.
 */
class HelpView extends View {
    /**
     * Icon rectangles in screen pixels. The touch handler tests against these same values, so the
     * drawn icons and the tappable areas always match.
     */
    private int nextRight;
    private int nextTop;
    private int backLeft;
    private int backTop;
    private int nextLeft;
    private int nextBottom;
    private int backRight;
    private int backBottom;
    Drawable nextIcon;
    Drawable backIcon;
    /** The startup background. */
    Drawable startupBackground;

    /** The help page. */
    Drawable helpPage;

    /** The paint. */
    Paint paint = new Paint();

    /** The owner. */
    final BluetoothChat owner;

    /** The page. */
    private int page;

    /**
     * Instantiates a new help view.
     *
     * @param bluetoothchat the bluetoothchat
     * @param context the context
     */
    public HelpView(BluetoothChat bluetoothchat, Context context) {
        super(context);
        // The page number stays between 1 and 4, and touches move it by one at a time.
        page = 1;
        owner = bluetoothchat;
        bluetoothchat.screenState = 6;

        // Multiplying before dividing keeps precision. On a 1280 by 720 screen, nextLeft is
        // 1280*758/800 = 1212 after truncation and nextTop is 720*431/480 = 646, so the next icon
        // covers the 68 by 74 pixel bottom right corner.
        nextLeft = (bluetoothchat.screenWidth * 758) / 800;
        nextTop = (bluetoothchat.screenHeight * 431) / 480;
        nextRight = (bluetoothchat.screenWidth * 800) / 800;
        nextBottom = (bluetoothchat.screenHeight * 480) / 480;

        backLeft = (bluetoothchat.screenWidth * 0) / 800;
        backTop = (bluetoothchat.screenHeight * 431) / 480;
        backRight = (bluetoothchat.screenWidth * 49) / 800;
        backBottom = (bluetoothchat.screenHeight * 480) / 480;

        // Both full-screen layers get the owner's screen size as bounds. The background is drawn
        // first and the help page over it.
        startupBackground = context.getResources().getDrawable(R.drawable.startup0);

        startupBackground.setBounds(0, 0, bluetoothchat.screenWidth, bluetoothchat.screenHeight);
        helpPage = context.getResources().getDrawable(R.drawable.help_page1);
        helpPage.setBounds(0, 0, bluetoothchat.screenWidth, bluetoothchat.screenHeight);

        nextIcon = context.getResources().getDrawable(R.drawable.help_icon_next);
        nextIcon.setBounds(nextLeft, nextTop, nextRight, nextBottom);

        backIcon = context.getResources().getDrawable(R.drawable.help_icon_back);
        backIcon.setBounds(backLeft, backTop, backRight, backBottom);

    }

    /* (non-Javadoc)
     * @see android.view.View#onDetachedFromWindow()
     */
    protected void onDetachedFromWindow() {
        // Only the two full-screen drawables are dropped here; the two icons stay referenced.
        startupBackground = null;
        helpPage = null;
        super.onDetachedFromWindow();
    }

    /* (non-Javadoc)
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    protected void onDraw(Canvas canvas) {
        DebugLog.log("++ HelpView: onDraw ++" + owner.startupStep + "t=" + System.nanoTime()/1000000);
        startupBackground.draw(canvas);
        helpPage.draw(canvas);
        // Page 1 has nothing before it and page 4 nothing after it, so each shows a single icon.
        // Pages 2 and 3 show both.
        if(page == 1)
        {
            nextIcon.draw(canvas);
        }
        else if(page == 4)
        {
            backIcon.draw(canvas);
        }
        else
        {
            nextIcon.draw(canvas);
            backIcon.draw(canvas);
        }
    }

    /* (non-Javadoc)
     * @see android.view.View#onTouchEvent(android.view.MotionEvent)
     */
    public boolean onTouchEvent(MotionEvent motionevent) {

        float pressX = motionevent.getX();
        float pressY = motionevent.getY();
        // Only a first finger going down is acted on; other actions fall through. The method still
        // returns true, so the view keeps receiving the rest of the gesture.
        switch (motionevent.getAction() & MotionEvent.ACTION_MASK) {
            default:
                break;

            case MotionEvent.ACTION_DOWN:
                // The comparisons are strict, so a tap exactly on an icon edge misses. The page
                // check stops a next tap on page 4.
                if((page < 4) && (pressX < nextRight) && (pressX > nextLeft)	&& (pressY < nextBottom) && (pressY > nextTop)) {
                    int id = 0;
                    switch(page)
                    {
                        case 1:
                            id = R.drawable.help_page2;
                            break;

                        case 2:
                            id = R.drawable.help_page3;
                            break;

                        case 3:
                            id = R.drawable.help_page4;
                            break;

                        default:
                            id = 0;
                    }

                    // Page 1 loads help_page2, page 2 loads help_page3 and page 3 loads
                    // help_page4, so the new drawable is always page+1. setBounds is repeated
                    // because bounds belong to the new drawable instance.
                    helpPage = null;
                    helpPage = owner.getApplicationContext().getResources().getDrawable(id);
                    helpPage.setBounds(0, 0, owner.screenWidth, owner.screenHeight);
                    page++;
                    invalidate();
                    // Breaking here keeps the same tap from also being tested against the back
                    // icon after the page has changed.
                    break;
                }
                // Mirrors the next case: page 2 goes back to help_page1 and page 4 to help_page3,
                // and page 1 ignores the back icon.
                if((page > 1) && (pressX < backRight) && (pressX > backLeft)	&& (pressY < backBottom) && (pressY > backTop)) {
                    int id = 0;
                    switch(page)
                    {

                        case 2:
                            id = R.drawable.help_page1;
                            break;

                        case 3:
                            id = R.drawable.help_page2;
                            break;

                        case 4:
                            id = R.drawable.help_page3;
                            break;

                        default:
                            id = 0;
                    }
                    helpPage = null;
                    helpPage = owner.getApplicationContext().getResources().getDrawable(id);
                    helpPage.setBounds(0, 0, owner.screenWidth, owner.screenHeight);
                    page--;
                    invalidate();
                    break;
                }
                break;
        }
        return true;
    }
}
