/*
 * Draws a translucent gray side menu with back, setting, track and link icons, and turns taps on
 * them into actions on the owning activity. Icon rectangles are given in a 480-unit base and
 * scaled, and each hit test reuses the same scaled numbers as the drawing. The view starts hidden,
 * and onLayout shifts it left by its own width. A tap on back is left unconsumed. The other icons
 * send a command byte and open a setting screen, open a path screen, or call showBuyCarDialog.
 */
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
        // Screen height comes before screen width in the parameters, so a caller that swaps them
        // moves every icon.
        super(context);
        owner = bluetoothchat;
        this.context = context;
        setBackgroundColor(Color.GRAY);
        setAlpha(0.8f);
        // GONE means the view takes no space and gets no touches until the owner makes it visible.
        setVisibility(View.GONE);

        this.baseWidth = screenWidth;
        this.baseHeight = screenHeight;

        backIcon = context.getResources().getDrawable(R.drawable.icon_back);
        backIcon.setBounds(scaleX(43), scaleY(33), scaleX(98), scaleY(88));

        settingIcon = context.getResources().getDrawable(R.drawable.icon_setting);
        settingIcon.setBounds(scaleX(20), scaleY(100), scaleX(120), scaleY(200));

        trackIcon = context.getResources().getDrawable(R.drawable.icon_track);
        trackIcon.setBounds(scaleX(20), scaleY(210), scaleX(120), scaleY(310));
        linkIcon = context.getResources().getDrawable(R.drawable.icon_link);
        linkIcon.setBounds(scaleX(20), scaleY(330), scaleX(120), scaleY(430));

        // This view alone uses a software layer, so its drawing is composed off-screen before
        // display.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Multiplies before dividing to keep precision. With baseWidth 960, scaleX(43) is 86 and
     * scaleX(98) is 196, so the back icon spans 110 pixels across.
     */
    private int scaleX(int i) {
        return i * baseWidth / 480;
    }

    /**
     * The comparisons are strict, so a tap exactly on an icon border does not count.
     */
    private boolean hitBack(float x, float y) {
        return x < scaleX(98) && x > scaleX(43) && y < scaleY(88) && y > scaleY(33);
    }

    private int scaleY(int i) {
        return i * baseWidth / 480;
    }

    private boolean hitSetting(float x, float y) {
        return x < scaleX(120) && x > scaleX(20) && y < scaleY(200) && y > scaleY(100);
    }

    /**
     * In base units the setting, track and link rows (100 to 200, 210 to 310, 330 to 430) do not
     * overlap, so at most one of these three tests passes for a tap.
     */
    private boolean hitTrack(float x, float y) {
        return x < scaleX(120) && x > scaleX(20) && y < scaleY(310) && y > scaleY(210);
    }

    private boolean hitLink(float x, float y) {
        return x < scaleX(120) && x > scaleX(20) && y < scaleY(430) && y > scaleY(330);
    }

    /* (non-Javadoc)
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    protected void onDraw(Canvas canvas) {
        // View draws the gray background before calling onDraw, so the icons appear on top of it.
        backIcon.draw(canvas);
        settingIcon.draw(canvas);
        trackIcon.draw(canvas);
        linkIcon.draw(canvas);
        super.onDraw(canvas);
    }

    /* (non-Javadoc)
     * @see android.view.View#onLayout(boolean, int, int, int, int)
     */
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The cast requires a FrameLayout parent; any other parent type throws ClassCastException.
        // A left margin of minus the width puts the view just past the parent's left edge.
        android.widget.FrameLayout.LayoutParams layoutparams = (android.widget.FrameLayout.LayoutParams) getLayoutParams();
        layoutparams.setMargins(-layoutparams.width, 0, 0, bottom);
        DebugLog.logView("onLayout:menu width = " + layoutparams.width);
        setLayoutParams(layoutparams);
    }

    /* (non-Javadoc)
     * @see android.view.View#onTouchEvent(android.view.MotionEvent)
     */
    public boolean onTouchEvent(MotionEvent motionevent) {
        // flag stays true on every path, so every event except a back tap is consumed.
        boolean flag = true;
        // Coordinates come from the pointer that caused the event, so a second finger going down
        // is tested at its own position.
        float x = motionevent.getX(motionevent.getActionIndex());
        float y = motionevent.getY(motionevent.getActionIndex());
        switch (motionevent.getAction() & MotionEvent.ACTION_MASK) {
            default:
                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // Returning false leaves the event unconsumed, so it can reach views underneath,
                // and this view gets no more events from that gesture.
                if(hitBack(x, y))
                    return false;
                if(hitSetting(x, y)) {
                    owner.sendBytes(new byte[] {(byte)0x80});
                    new SettingScreen(owner, getContext());
                }

                if(hitTrack(x, y))
                    new DemoPathSetup(owner, getContext());
                if(hitLink(x, y))
                    owner.showBuyCarDialog(getRootView().getContext());
                break;
        }
        return flag;
    }

}
