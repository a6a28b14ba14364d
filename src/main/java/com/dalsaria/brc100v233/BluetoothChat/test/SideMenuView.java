package com.dalsaria.brc100v233.BluetoothChat.test;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 *
 * The Class SideMenuView.
 */
class SideMenuView extends View {
    private int baseWidth;

    private int baseHeight;
    private Drawable backIcon;
    private Drawable settingIcon;
    private Drawable trackIcon;
    private Drawable linkIcon;
    final BluetoothChat owner;
    private Context context;

    /**
     * Instantiates a new side menu view.
     *
     * @param bluetoothchat the bluetoothchat
     * @param context the context
     */
    public SideMenuView(BluetoothChat bluetoothchat, Context context, int screenHeight, int screenWidth) {
        // Starts hidden and at 80% alpha. Icon rectangles are given in 480-unit reference
        // coordinates and scaled to the passed screen size.
        super(context);
        owner = bluetoothchat;
        this.context = context;
        setBackgroundColor(Color.GRAY);
        setAlpha(0.8f);
        setVisibility(View.GONE);

        this.baseWidth = screenWidth;
        this.baseHeight = screenHeight;

        backIcon = context.getResources().getDrawable(R.drawable.icon_back);
        // These bounds must match the rectangles in the hit tests below, or taps and drawn icons
        // drift apart.
        backIcon.setBounds(scaleX(43), scaleY(33), scaleX(98), scaleY(88));

        settingIcon = context.getResources().getDrawable(R.drawable.icon_setting);
        settingIcon.setBounds(scaleX(20), scaleY(100), scaleX(120), scaleY(200));

        trackIcon = context.getResources().getDrawable(R.drawable.icon_track);
        trackIcon.setBounds(scaleX(20), scaleY(210), scaleX(120), scaleY(310));
        linkIcon = context.getResources().getDrawable(R.drawable.icon_link);
        linkIcon.setBounds(scaleX(20), scaleY(330), scaleX(120), scaleY(430));

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Multiplies before dividing so integer rounding happens once. For example, with baseWidth
     * 960, scaleX(98) is 98 * 960 / 480 = 196.
     */
    private int scaleX(int i) {
        return i * baseWidth / 480;
    }

    /**
     * Strict comparisons mean a touch exactly on an icon edge counts as a miss.
     */
    private boolean hitBack(float f, float f1) {
        return f < (float) scaleX(98) && f > (float) scaleX(43) && f1 < (float) scaleY(88) && f1 > (float) scaleY(33);
    }

    /**
     * Scales by baseWidth just like scaleX, so a 100 by 100 unit icon stays square on screen.
     */
    private int scaleY(int i) {
        return i * baseWidth / 480;
    }

    private boolean hitSetting(float f, float f1) {
        return f < (float) scaleX(120) && f > (float) scaleX(20) && f1 < (float) scaleY(200) && f1 > (float) scaleY(100);
    }

    private boolean hitTrack(float f, float f1) {
        return f < (float) scaleX(120) && f > (float) scaleX(20) && f1 < (float) scaleY(310) && f1 > (float) scaleY(210);
    }

    private boolean hitLink(float f, float f1) {
        return f < (float) scaleX(120) && f > (float) scaleX(20) && f1 < (float) scaleY(430) && f1 > (float) scaleY(330);
    }

    /* (non-Javadoc)
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    protected void onDraw(Canvas canvas) {
        backIcon.draw(canvas);
        settingIcon.draw(canvas);
        trackIcon.draw(canvas);
        linkIcon.draw(canvas);
        super.onDraw(canvas);
    }

    /* (non-Javadoc)
     * @see android.view.View#onLayout(boolean, int, int, int, int)
     */
    protected void onLayout(boolean flag, int i, int j, int k, int l) {
        super.onLayout(flag, i, j, k, l);
        android.widget.FrameLayout.LayoutParams layoutparams = (android.widget.FrameLayout.LayoutParams) getLayoutParams();
        // A negative left margin equal to the view's width places the menu just off the left edge.
        // Calling setLayoutParams requests a further layout pass.
        layoutparams.setMargins(-layoutparams.width, 0, 0, l);
        DebugLog.logView("onLayout:menu width = " + layoutparams.width);
        setLayoutParams(layoutparams);
    }

    /* (non-Javadoc)
     * @see android.view.View#onTouchEvent(android.view.MotionEvent)
     */
    public boolean onTouchEvent(MotionEvent motionevent) {
        boolean flag = true;
        float f = motionevent.getX();
        float f1 = motionevent.getY();
        float f2 = motionevent.getX(motionevent.getActionIndex());
        float f3 = motionevent.getY(motionevent.getActionIndex());
        int i = motionevent.getPointerId(motionevent.getActionIndex());
        // Only the first and any additional pointer going down (actions 0 and 5) are handled,
        // using the coordinates of the pointer that caused the event.
        switch (motionevent.getAction() & MotionEvent.ACTION_MASK) {
            default:
                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // A back-icon touch is left unconsumed by returning false. Every other touch
                // returns true.
                if(hitBack(f2, f3))
                    return false;
                if(hitSetting(f2, f3)) {
                    // Byte 0x80 is sent before the setting screen is created.
                    owner.sendBytes(new byte[] {(byte)0x80});
                    new SettingScreen(owner, getContext());
                }

                if(hitTrack(f2, f3))
                    new DemoPathSetup(owner, getContext());
                if(hitLink(f2, f3))
                    owner.showBuyCarDialog(getRootView().getContext());
                break;
        }
        return flag;
    }

}
