package com.dalsaria.brc100v233.BluetoothChat.test;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

/**
 * Extends View for drawing and touch input, and implements SensorListener so that onSensorChanged
 * receives orientation readings.
 */
class GraphView extends View implements SensorListener {
    /**
     * Owner of the shared state: every drive, gear, steering and icon field read or written here
     * lives on this object, and its sendBytes carries every command out.
     */
    final BluetoothChat chat;
    /**
     * Only its alpha is changed per frame, and it is used solely for drawing the trackpad knob
     * bitmap.
     */
    private Paint paint = new Paint();
    /**
     * 255 means no finger holds the pedal, wheel or trackpad. Otherwise it holds the MotionEvent
     * pointer id of the finger that grabbed it. Every release path sets it back to 255, and a new
     * grab is accepted only while it is 255.
     */
    private int controlPointerId = 255;
    /**
     * The linear interpolator makes the panel move by equal steps over the 200 ms scroll that
     * toggleDrawer starts.
     */
    protected Scroller scroller = new Scroller(this.getContext(), new LinearInterpolator());
    /**
     * Posted every 20 ms while the panel is moving.
     */
    protected Runnable scrollRunnable = new ScrollRunnable(this);
    /**
     * A Handler created without a Looper binds to the thread that builds the view, so posted
     * scroll steps run on that thread.
     */
    protected Handler handler = new Handler();
    /**
     * The scroller x position last applied to actionBarLayout. onScrollStep moves the layout by
     * the difference from it, so each step applies only the new distance.
     */
    protected int scrollOffset = 0;
    /**
     * Panel state for the actionBarLayout slide. onTouchEvent handles driving input only in
     * CLOSED.
     */
    protected ConnectionState state = ConnectionState.CLOSED;
    /**
     * In driveMode 2 this is where the wheel grab began. onDraw measures the wheel angle from the
     * direction of this point as seen from the joystick centre. Release paths reset it to the
     * centre.
     */
    private float startX;
    private float startY;
    /**
     * Current position of the controlling finger. It is updated on MOVE only for controlPointerId
     * and reset to the trackpad or joystick centre when control is released.
     */
    private float touchX;
    private float touchY;
    // wheelMode 1 sends a proportional steering value, otherwise one of three fixed steps per side
    private void sendSteering(int dir) {
        // Nothing is sent unless btService reports state 3, the same state under which onDraw
        // shows iconConnected.
        if (this.chat.btService.getState() != 3) {
            return;
        }

        byte[] cmd = new byte[1];
        if (this.chat.wheelMode == 1) {
            // Proportional values (dir runs from -16 to 16 as computed in this class) map to one
            // unsigned byte around 160. Centre is -128, which is 128 unsigned.
            if (dir == 0) {
                cmd[0] = -128;
            } else if (dir < 0) {
                // Negative dir: -1 gives 159 and -16 gives 144. For example, dir -4 gives -4 + 1 +
                // 159 = 156, stored as the signed byte -100.
                cmd[0] = (byte)(dir + 1 + 159);
                DebugLog.log("mCurrentDirection right Value = " + (159 + dir));
            } else {
                // Positive dir: 1 gives 160 and 16 gives 175 (signed -81). For example, dir 4
                // gives 4 - 1 + 160 = 163.
                cmd[0] = (byte)(dir - 1 + 160);
                DebugLog.log("mCurrentDirection left Value = " + (160 - dir));
            }
        } else {
            // Fixed-step mode: only -12, -8, -4, 0, 4, 8 and 12 set a byte, giving unsigned 131,
            // 130, 129, 128, 132, 133 and 134 in that order. Any other dir leaves cmd[0] at its
            // initial 0, and that 0 is sent.
            if (dir == -4) {
                cmd[0] = -127;
            }

            if (dir == -8) {
                cmd[0] = -126;
            }

            if (dir == -12) {
                cmd[0] = -125;
            }

            if (dir == 4) {
                cmd[0] = -124;
            }

            if (dir == 8) {
                cmd[0] = -123;
            }

            if (dir == 12) {
                cmd[0] = -122;
            }

            if (dir == 0) {
                cmd[0] = -128;
            }
        }

        this.chat.sendBytes(cmd);
    }

    /**
     * Sends two bytes, byte 0 from speedLevel and byte 1 from dir. With nothing held (driveActive
     * other than 1), a single byte is sent instead.
     */
    private void sendGearCommand(int dir, int speedLevel) {
        // Same connection gate as sendSteering: with btService in any state other than 3, nothing
        // is sent.
        if (this.chat.btService.getState() != 3) {
            return;
        }

        byte[] cmd = new byte[2];
        // Byte 0 comes from the gear. Levels 1, 2 and 4 give 66, 68 and 72. Levels 3, 5 and 6 give
        // 70, 74 and 76 in wheelMode 1 and 72 otherwise. gearLevel 0, set when reverse is chosen,
        // matches no case and leaves byte 0 at 0.
        switch(speedLevel) {
            case 1:
                cmd[0] = 66;
                break;
            case 2:
                cmd[0] = 68;
                break;
            case 3:
                if (this.chat.wheelMode == 1) {
                    cmd[0] = 70;
                } else {
                    cmd[0] = 72;
                }
                break;
            case 4:
                cmd[0] = 72;
                break;
            case 5:
                if (this.chat.wheelMode == 1) {
                    cmd[0] = 74;
                } else {
                    cmd[0] = 72;
                }
                break;
            case 6:
                if (this.chat.wheelMode == 1) {
                    cmd[0] = 76;
                } else {
                    cmd[0] = 72;
                }
        }

        // Byte 1 comes from the direction: 1 gives 40, 2 gives 36, and 0 gives 34. The brake check
        // runs last, so brakeOn forces 34 whatever dir was. Any other dir leaves 0.
        if (dir == 1) {
            cmd[1] = 40;
        }

        if (dir == 2) {
            cmd[1] = 36;
        }

        if (dir == 0 || this.chat.brakeOn) {
            cmd[1] = 34;
        }

        DebugLog.log("Send  cmd[0] = " + cmd[0] + "cmd[1] = " + cmd[1]);
        // The single byte in the else branch reuses the byte 1 values: 40 (as for forward) when
        // cruise is on without the brake, otherwise 34.
        if (this.chat.driveActive == 1) {
            this.chat.sendBytes(cmd);
        } else {
            byte[] mStopCommand = new byte[1];
            if (this.chat.cruiseOn && !this.chat.brakeOn) {
                mStopCommand[0] = 40;
            } else {
                mStopCommand[0] = 34;
            }

            this.chat.sendBytes(mStopCommand);
        }

    }

    /**
     * Slides actionBarLayout over a fifth of the screen width. With screenWidth 800, width is 160:
     * opening starts at x -160 and scrolls +160 to 0. Closing from an open offset of 0 scrolls by
     * 0 - 160, back to -160. OPENING and CLOSING fall to default and return, so a tap during a
     * slide does not restart it. After a state change, the first scroll step is posted 20 ms
     * later.
     */
    public void toggleDrawer() {
        int width = this.chat.screenWidth / 5;
        switch(this.state) {
            case CLOSED:
                this.state = ConnectionState.OPENING;
                // The layout is made visible before it starts moving, so the slide-in is seen.
                // finishTransition hides it again once a close completes.
                this.chat.actionBarLayout.setVisibility(View.VISIBLE);
                this.scrollOffset = -width;
                this.scroller.startScroll(-width, 0, width, 0, 200);
                break;
            case OPEN:
                this.state = ConnectionState.CLOSING;
                this.scroller.startScroll(this.scrollOffset, 0, this.scrollOffset - width, 0, 200);
                this.setVisibility(View.VISIBLE);
                break;
            default:
                return;
        }

        this.handler.postDelayed(this.scrollRunnable, 20L);
    }

    /**
     * Turns the smoothed speed into degrees with a per-gear scale and cap, so lower gears peak at
     * smaller angles. For example, in gear 2 a speed of 200 gives 200 * 5 / 10 = 100, capped to
     * 80. Gear 4 uses the steepest scale, capped at 210 for carModel 0 and 260 otherwise. Gears 5
     * and 6 and gear 0 (reverse) share the gear 2 rule.
     */
    private void drawSpeedNeedle(Canvas canvas, int speed) {
        int angle;
        switch(this.chat.gearLevel) {
            case 1:
                angle = speed * 3 / 10;
                if (angle > 40) {
                    angle = 40;
                }
                break;
            case 2:
                angle = speed * 5 / 10;
                if (angle > 80) {
                    angle = 80;
                }
                break;
            case 3:
                angle = speed * 7 / 10;
                if (angle > 110) {
                    angle = 110;
                }
                break;
            case 4:
                angle = speed * 16 / 10;
                if (this.chat.carModel == 0) {
                    if (angle > 210) {
                        angle = 210;
                    }
                } else if (angle > 260) {
                    angle = 260;
                }

                break;
            case 5:
            case 6:
            default:
                angle = speed * 5 / 10;
                if (angle > 80) {
                    angle = 80;
                }
        }

        // save and restore keep the needle rotation from affecting anything drawn afterwards.
        canvas.save();
        if (this.chat.carModel == 0) {
            // For carModel 0 the needle angle is shifted back by 110 degrees, and this needle
            // pivots on the same point as the tachometer needle for that model.
            angle -= 110;
            canvas.rotate((float)angle, this.chat.scaleX(475), this.chat.scaleY(150));
            BluetoothChat.fiatInnerPointer.draw(canvas);
        } else if (this.chat.carModel != 3) {
            canvas.rotate((float)angle, this.chat.scaleX(375), this.chat.scaleY(150));
            BluetoothChat.speedLeft.draw(canvas);
        }

        canvas.restore();
    }

    /**
     * Works like drawSpeedNeedle but with its own table. carModel 3 has steeper scales and higher
     * caps in gears 1 to 4. Gears 5 and 6 pass rpms through unscaled and cap only for carModel 3,
     * so with speed near 231 in gear 5 that model shows 220 while other models show 231.
     */
    private void drawTachometerNeedle(Canvas canvas, int rpms) {
        int angle;
        switch(this.chat.gearLevel) {
            case 1:
                if (this.chat.carModel == 3) {
                    angle = rpms * 3 / 10;
                    if (angle > 85) {
                        angle = 85;
                    }
                } else {
                    angle = rpms * 1 / 10;
                    if (angle > 40) {
                        angle = 40;
                    }
                }
                break;
            case 2:
                if (this.chat.carModel == 3) {
                    angle = rpms * 4 / 10;
                    if (angle > 110) {
                        angle = 110;
                    }
                } else {
                    angle = rpms * 3 / 10;
                    if (angle > 80) {
                        angle = 80;
                    }
                }
                break;
            case 3:
                angle = rpms * 5 / 10;
                if (this.chat.carModel == 3) {
                    if (angle > 150) {
                        angle = 150;
                    }
                } else if (angle > 110) {
                    angle = 110;
                }
                break;
            case 4:
                angle = rpms * 10 / 10;
                if (this.chat.carModel == 0) {
                    if (angle > 210) {
                        angle = 210;
                    }
                } else if (this.chat.carModel == 3) {
                    if (angle > 180) {
                        angle = 180;
                    }
                } else if (angle > 240) {
                    angle = 240;
                }
                break;
            case 5:
                angle = rpms;
                if (this.chat.carModel == 3 && rpms > 220) {
                    angle = 220;
                }
                break;
            case 6:
                angle = rpms;
                if (this.chat.carModel == 3 && rpms > 250) {
                    angle = 250;
                }
                break;
            default:
                angle = rpms * 3 / 10;
                if (angle > 80) {
                    angle = 80;
                }
        }

        canvas.save();
        if (this.chat.carModel == 0) {
            // Same -110 degree shift and pivot as the carModel 0 speed needle, so both needles
            // share one dial centre.
            canvas.rotate((float)(angle - 110), this.chat.scaleX(475), this.chat.scaleY(150));
            BluetoothChat.fiatOuterPointer.draw(canvas);
        } else if (this.chat.carModel == 3) {
            // The pointer for carModel 3 has its own pivot point, higher than the others, and no
            // angle shift.
            canvas.rotate((float)(angle + 0), this.chat.scaleX(475), this.chat.scaleY(125));
            BluetoothChat.pointerLp700.draw(canvas);
        } else {
            canvas.rotate((float)angle, this.chat.scaleX(575), this.chat.scaleY(145));
            BluetoothChat.speedRight.draw(canvas);
        }

        canvas.restore();
    }

    /**
     * All hit tests take view pixels and compare them with design coordinates passed through
     * scaleX and scaleY, with strict bounds, so a touch exactly on an edge misses. This box
     * overlaps the cruise button. While the panel is not CLOSED, onTouchEvent checks only this
     * box, so a tap in the overlap toggles the panel. While CLOSED, this box is not checked and
     * the tap reaches the cruise button.
     */
    private boolean isOnTopLeftButton(float d, float f) {
        return d < (float)this.chat.scaleX(98) && d > (float)this.chat.scaleX(43) && f < (float)this.chat.scaleY(88) && f > (float)this.chat.scaleY(33);
    }

    private int getControlPointerId() {
        // Each read is logged, and onTouchEvent reads it several times per event.
        DebugLog.log("getControlTouchPtrId - controlTouchPtrId = " + this.controlPointerId);
        return this.controlPointerId;
    }

    private boolean isOnJoystick(float d, float f) {
        // A square centred on joystickX/joystickY whose half-side is scaleX(520) / 2 on both axes,
        // so vertical reach also follows the horizontal scale.
        return d > this.chat.joystickX - this.chat.scaleX(520) / 2 && d < this.chat.joystickX + this.chat.scaleX(520) / 2 && f > this.chat.joystickY - this.chat.scaleX(520) / 2 && f < this.chat.joystickY + this.chat.scaleX(520) / 2;
    }

    private boolean isOnTrackpad(float d, float f) {
        // A square of half-side joystickBitmapSize around the trackpad centre, shifted right and
        // down by trackpadOffset / 2 on both axes.
        return d > this.chat.trackpadX - this.chat.joystickBitmapSize + this.chat.trackpadOffset / 2 && d < this.chat.trackpadX + this.chat.joystickBitmapSize + this.chat.trackpadOffset / 2 && f > this.chat.trackpadY - this.chat.joystickBitmapSize + this.chat.trackpadOffset / 2 && f < this.chat.trackpadY + this.chat.joystickBitmapSize + this.chat.trackpadOffset / 2;
    }

    private boolean isOnConnectIcon(float d, float f) {
        // Open towards the right edge and the top: everything right of scaleX(675) and above
        // scaleY(92) counts, which is larger than the 675..735 by 32..92 box of the connection
        // icons.
        return (float)this.chat.scaleX(675) < d && f < (float)this.chat.scaleY(92);
    }

    private boolean isOnMoreIcon(float d, float f) {
        // Same box as the iconMore bounds set in the constructor.
        return d > (float)this.chat.scaleX(35) && d < (float)this.chat.scaleX(145) && f > (float)this.chat.scaleY(10) && f < (float)this.chat.scaleY(50);
    }

    private boolean isOnLightButton(float d, float f) {
        // Checked only when wheelMode is 1, which is also the only mode in which onDraw shows the
        // light icon.
        return d > (float)this.chat.scaleX(50) && d < (float)this.chat.scaleX(112) && f > (float)this.chat.scaleY(137) && f < (float)this.chat.scaleY(199);
    }

    private boolean isOnGearUpArea(float d, float f) {
        // Gear up spans 30..145 by 210..275 in design units, above the gear-down box. The two
        // boxes do not overlap.
        return d < (float)this.chat.scaleX(145) && d > (float)this.chat.scaleX(30) && f < (float)this.chat.scaleY(275) && f > (float)this.chat.scaleY(210);
    }

    private boolean isOnGearDownArea(float d, float f) {
        return d < (float)this.chat.scaleX(145) && d > (float)this.chat.scaleX(30) && f < (float)this.chat.scaleY(370) && f > (float)this.chat.scaleY(315);
    }

    private boolean isOnBreakArea(float d, float f) {
        // Open towards the bottom-left corner: any touch left of scaleX(118) and below
        // scaleY(384).
        return d < (float)this.chat.scaleX(118) && f > (float)this.chat.scaleY(384);
    }

    private boolean isOnCruiseButton(float d, float f) {
        // Overlaps the top-left toggle box in 48..98 by 58..88, which matters only for the panel
        // state, as noted at isOnTopLeftButton.
        return d > (float)this.chat.scaleX(48) && d < (float)this.chat.scaleX(115) && f > (float)this.chat.scaleY(58) && f < (float)this.chat.scaleY(125);
    }

    private boolean isOnPedal(float d, float f) {
        // Same box as the oilPressed and oilNormal bounds, so the pressed image covers
        // exactly the hit area.
        return d > (float)this.chat.scaleX(561) && d < (float)this.chat.scaleX(659) && f > (float)this.chat.scaleY(267) && f < (float)this.chat.scaleY(443);
    }

    private boolean isOnReverseButton(float d, float f) {
        // Lies right of the brake area's x limit, so a single touch cannot hit both.
        return d > (float)this.chat.scaleX(140) && d < (float)this.chat.scaleX(202) && f > (float)this.chat.scaleY(389) && f < (float)this.chat.scaleY(451);
    }

    /**
     * Sets the joystick centre, then loads every fixed drawable into static fields of
     * BluetoothChat with bounds in scaled design coordinates. It passes the current chat state to
     * the icon setters, builds the scaled knob bitmap, and starts listening for call state. onDraw
     * draws these statics without null checks, so a draw before this constructor finishes would
     * fail. Bounds are fixed here, so a later change in screen size does not move them.
     */
    public GraphView(BluetoothChat chat, Context context) {
        super(context);
        this.chat = chat;
        DebugLog.log("GraphView (Context context)");
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        // Must come before joystickBg gets its bounds, because those bounds are computed from this
        // centre.
        chat.joystickX = this.chat.scaleX(475);
        chat.joystickY = this.chat.scaleY(265);
        BluetoothChat.background = context.getResources().getDrawable(R.drawable.background);
        BluetoothChat.background.setBounds(0, 0, this.chat.screenWidth, this.chat.screenHeight);
        BluetoothChat.panelAlfa = context.getResources().getDrawable(R.drawable.panel_alfa);
        BluetoothChat.panelAlfa.setBounds(this.chat.scaleX(286), this.chat.scaleY(38), this.chat.scaleX(665), this.chat.scaleY(229));
        BluetoothChat.panelFiat = context.getResources().getDrawable(R.drawable.panel_fiat);
        BluetoothChat.panelFiat.setBounds(this.chat.scaleX(371), this.chat.scaleY(41), this.chat.scaleX(579), this.chat.scaleY(249));
        BluetoothChat.panelLp700 = context.getResources().getDrawable(R.drawable.panel_lp700);
        BluetoothChat.panelLp700.setBounds(this.chat.scaleX(253), this.chat.scaleY(39), this.chat.scaleX(698), this.chat.scaleY(231));
        BluetoothChat.oilNormal = context.getResources().getDrawable(R.drawable.oil_normal);
        BluetoothChat.oilNormal.setBounds(this.chat.scaleX(561), this.chat.scaleY(267), this.chat.scaleX(659), this.chat.scaleY(443));
        BluetoothChat.iconMore = context.getResources().getDrawable(R.drawable.icon_more);
        BluetoothChat.iconMore.setBounds(this.chat.scaleX(35), this.chat.scaleY(10), this.chat.scaleX(145), this.chat.scaleY(50));
        BluetoothChat.oilPressed = context.getResources().getDrawable(R.drawable.oil_pressed);
        BluetoothChat.oilPressed.setBounds(this.chat.scaleX(561), this.chat.scaleY(267), this.chat.scaleX(659), this.chat.scaleY(443));
        BluetoothChat.speedLeft = context.getResources().getDrawable(R.drawable.speedl);
        BluetoothChat.speedLeft.setBounds(this.chat.scaleX(315), this.chat.scaleY(110), this.chat.scaleX(435), this.chat.scaleY(190));
        BluetoothChat.speedRight = context.getResources().getDrawable(R.drawable.speedr);
        BluetoothChat.speedRight.setBounds(this.chat.scaleX(513), this.chat.scaleY(105), this.chat.scaleX(637), this.chat.scaleY(185));
        BluetoothChat.direction = context.getResources().getDrawable(R.drawable.direction);
        BluetoothChat.direction.setBounds(this.chat.scaleX(450), this.chat.scaleY(50), this.chat.scaleX(500), this.chat.scaleY(140));
        BluetoothChat.fiatInnerPointer = context.getResources().getDrawable(R.drawable.fiat500_pointer_inner);
        BluetoothChat.fiatInnerPointer.setBounds(this.chat.scaleX(473), this.chat.scaleY(81), this.chat.scaleX(477), this.chat.scaleY(220));
        BluetoothChat.fiatOuterPointer = context.getResources().getDrawable(R.drawable.fiat500_pointer_outer);
        BluetoothChat.fiatOuterPointer.setBounds(this.chat.scaleX(473), this.chat.scaleY(55), this.chat.scaleX(477), this.chat.scaleY(246));
        BluetoothChat.pointerLp700 = context.getResources().getDrawable(R.drawable.pointer_lp700);
        BluetoothChat.pointerLp700.setBounds(this.chat.scaleX(466), this.chat.scaleY(39), this.chat.scaleX(484), this.chat.scaleY(211));
        BluetoothChat.iconConnected = context.getResources().getDrawable(R.drawable.icon_connected);
        BluetoothChat.iconConnected.setBounds(this.chat.scaleX(675), this.chat.scaleY(32), this.chat.scaleX(735), this.chat.scaleY(92));
        BluetoothChat.iconDisconnected = context.getResources().getDrawable(R.drawable.icon_disconnected);
        BluetoothChat.iconDisconnected.setBounds(this.chat.scaleX(675), this.chat.scaleY(32), this.chat.scaleX(735), this.chat.scaleY(92));
        BluetoothChat.gearBox = context.getResources().getDrawable(R.drawable.gear_box);
        BluetoothChat.gearBox.setBounds(this.chat.scaleX(32), this.chat.scaleY(235), this.chat.scaleX(152), this.chat.scaleY(361));
        // Icon state is taken from chat rather than reset: reverse from !forwardGear, cruise,
        // brake and light from their flags, and the gear display from gearLevel. The wheel and
        // gear icons start at 0.
        this.chat.setWheelIcon(0);
        this.chat.setReverseIcon(!this.chat.forwardGear);
        this.chat.setCruiseIcon(this.chat.cruiseOn);
        this.chat.setGearIcon(0);
        this.chat.setBrakeIcon(this.chat.brakeOn);
        this.chat.setLightIcon(this.chat.lightsOn);
        this.chat.setBatteryIcon((byte)-13);
        this.chat.setGearDisplay(this.chat.gearLevel);
        this.chat.joystickBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.joystick2);
        // A square copy of joystickBitmapSize pixels. onDraw draws it as the trackpad knob.
        this.chat.joystickScaled = Bitmap.createScaledBitmap(this.chat.joystickBitmap, this.chat.joystickBitmapSize, this.chat.joystickBitmapSize, true);
        BluetoothChat.joystickBg = context.getResources().getDrawable(R.drawable.joystick_bg2);
        // A square of joystickSize centred on the joystick, so its half-size is joystickSize / 2
        // on each side.
        BluetoothChat.joystickBg.setBounds(this.chat.joystickX - this.chat.joystickSize / 2, this.chat.joystickY - this.chat.joystickSize / 2, this.chat.joystickX + this.chat.joystickSize / 2, this.chat.joystickY + this.chat.joystickSize / 2);
        this.paint.setStrokeWidth(15.0F);
        this.chat.telephonyManager = (TelephonyManager)this.chat.getSystemService(Context.TELEPHONY_SERVICE);
        // The listener receives this view and is registered for call state changes only.
        this.chat.telephonyManager.listen(new CallStateListener(this), PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * screenState 4 or 5 consumes every touch without effect. Otherwise, while the panel is not
     * CLOSED, only the top-left box does anything. While CLOSED, UP, MOVE, CANCEL and POINTER_UP
     * are handled and return at once, and DOWN and POINTER_DOWN fall through to the hit tests.
     * Those tests are separate ifs, not else-ifs, so a touch in overlapping boxes triggers each of
     * them. Every path returns true, so the view keeps receiving the rest of the gesture.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (this.chat.screenState == 5) {
            return true;
        } else if (this.chat.screenState == 4) {
            return true;
        } else {
            // getActionIndex is 0 for DOWN, UP and MOVE and the changed pointer's index for the
            // POINTER actions, so x, y and ptrId describe the finger that caused the event.
            float x = event.getX(event.getActionIndex());
            float y = event.getY(event.getActionIndex());
            int ptrId = event.getPointerId(event.getActionIndex());
            if (this.state != ConnectionState.CLOSED && this.isOnTopLeftButton(x, y)) {
                this.toggleDrawer();
            } else {
                if (this.state == ConnectionState.CLOSED) {
                    // Masking removes the pointer-index bits that ACTION_POINTER_DOWN and
                    // ACTION_POINTER_UP carry, so the case labels match for any finger.
                    switch(event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            // No work here: a first finger goes straight to the hit tests below.
                            break;
                        case MotionEvent.ACTION_UP:
                            DebugLog.log("MotionEvent.ACTION_UP");
                            // Lifting the control finger releases control and recentres the touch;
                            // with cruise on, driveActive stays 1. Lifting any other finger
                            // releases the brake instead.
                            if (ptrId == this.getControlPointerId()) {
                                this.controlPointerId = 255;
                                if (!this.chat.cruiseOn) {
                                    this.chat.driveActive = 0;
                                }

                                // Recentres the tracked points on the trackpad or the joystick, so
                                // the next grab, or cruise started later, begins from zero offset.
                                // In driveMode 0 the joystick centre is used.
                                if (this.chat.driveMode == 1) {
                                    this.startX = this.chat.trackpadX;
                                    this.touchX = this.chat.trackpadX;
                                    this.startY = this.chat.trackpadY;
                                    this.touchY = this.chat.trackpadY;
                                } else {
                                    this.startX = (float)this.chat.joystickX;
                                    this.touchX = (float)this.chat.joystickX;
                                    this.startY = (float)this.chat.joystickY;
                                    this.touchY = (float)this.chat.joystickY;
                                    this.chat.wrapFlag = false;
                                    // The wheel uses a hardware layer while held.
                                    this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                                }
                            } else {
                                // Lifting a finger that does not hold control clears the brake.
                                // The brake finger never takes control, so lifting it releases the
                                // brake.
                                this.chat.brakeOn = false;
                                this.chat.setBrakeIcon(this.chat.brakeOn);
                                this.chat.setGearIcon(0);
                            }

                            this.invalidate();
                            return true;
                        case MotionEvent.ACTION_MOVE:
                            // follow only the pointer that holds the control
                            for (int i = 0; i < event.getPointerCount(); i++) {
                                float moveX = event.getX(i);
                                float moveY = event.getY(i);
                                int movePointerId = event.getPointerId(i);
                                if (this.chat.driveActive == 1 && movePointerId == this.getControlPointerId()) {
                                    this.touchX = moveX;
                                    this.touchY = moveY;
                                }
                            }

                            this.invalidate();
                            return true;
                        // Cancel clears driveActive even with cruise on and releases the brake.
                        // The touch point is not recentred.
                        case MotionEvent.ACTION_CANCEL:
                            this.controlPointerId = 255;
                            this.chat.driveActive = 0;
                            this.chat.brakeOn = false;
                            this.chat.wrapFlag = false;
                            this.chat.setBrakeIcon(this.chat.brakeOn);
                            this.chat.setGearIcon(0);
                            this.invalidate();
                            return true;
                        case MotionEvent.ACTION_POINTER_DOWN:
                            DebugLog.log("MotionEvent.ACTION_POINTER_DOWN");
                            x = event.getX(event.getActionIndex());
                            y = event.getY(event.getActionIndex());
                            ptrId = event.getPointerId(event.getActionIndex());
                            DebugLog.log("MotionEvent.ACTION_POINTER_DOWN x =" + x + ",y =" + y + "id=" + ptrId);
                            break;
                        case MotionEvent.ACTION_POINTER_UP:
                            DebugLog.log("MotionEvent.ACTION_POINTER_UP");
                            // Same release as ACTION_UP, except that controlPointerId is reset
                            // after recentring and the layer type is left unchanged.
                            if (ptrId == this.getControlPointerId()) {
                                if (!this.chat.cruiseOn) {
                                    this.chat.driveActive = 0;
                                }

                                if (this.chat.driveMode == 1) {
                                    this.startX = this.chat.trackpadX;
                                    this.touchX = this.chat.trackpadX;
                                    this.startY = this.chat.trackpadY;
                                    this.touchY = this.chat.trackpadY;
                                } else {
                                    this.startX = (float)this.chat.joystickX;
                                    this.touchX = (float)this.chat.joystickX;
                                    this.startY = (float)this.chat.joystickY;
                                    this.touchY = (float)this.chat.joystickY;
                                    this.chat.wrapFlag = false;
                                }

                                this.controlPointerId = 255;
                            } else {
                                this.chat.brakeOn = false;
                                this.chat.setBrakeIcon(this.chat.brakeOn);
                                this.chat.setGearIcon(0);
                            }

                            this.invalidate();
                            return true;
                        default:
                            return true;
                    }

                    // A new grab is accepted only when no finger holds control. The pointer id is
                    // stored so that later MOVE and UP events can be matched to this finger. Gear,
                    // brake and button taps below run for any finger.
                    if (this.getControlPointerId() == 255) {
                        DebugLog.log("On Controllor ");
                        if (this.chat.driveMode == 0) {
                            // driveMode 0 grabs the pedal only. Steering comes from
                            // onSensorChanged, so no start point is recorded.
                            if (this.isOnPedal(x, y)) {
                                this.chat.driveActive = 1;
                                if (this.controlPointerId == 255) {
                                    this.controlPointerId = ptrId;
                                }

                                // driveCode is 0 with the brake, 1 forward and 2 in reverse;
                                // sendGearCommand sends these as 34, 40 and 36.
                                if (this.chat.brakeOn) {
                                    this.chat.driveCode = 0;
                                } else if (this.chat.forwardGear) {
                                    this.chat.driveCode = 1;
                                } else {
                                    this.chat.driveCode = 2;
                                }

                                this.touchX = x;
                                this.touchY = y;
                            }
                        } else if (this.chat.driveMode == 2) {
                            // The grab point becomes startX/startY, so the wheel turns relative to
                            // where it was taken and does not jump to the finger. The hardware
                            // layer is switched back to software when the finger lifts.
                            if (this.isOnJoystick(x, y)) {
                                this.chat.driveActive = 1;
                                this.startX = x;
                                this.startY = y;
                                if (this.controlPointerId == 255) {
                                    this.controlPointerId = ptrId;
                                }

                                this.touchX = x;
                                this.touchY = y;
                                this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                            }
                        } else if (this.chat.driveMode == 1 && this.isOnTrackpad(x, y)) {
                            this.chat.driveActive = 1;
                            if (this.controlPointerId == 255) {
                                this.controlPointerId = ptrId;
                            }

                            if (this.chat.brakeOn) {
                                this.chat.driveCode = 0;
                            } else if (this.chat.forwardGear) {
                                this.chat.driveCode = 1;
                            } else {
                                this.chat.driveCode = 2;
                            }

                            this.touchX = x;
                            this.touchY = y;
                        }
                    }

                    // The top gear is 6 for carModel 3 and 4 for the others. Any gear tap also
                    // selects forward and ends cruise, so from reverse (gearLevel 0) gear up gives
                    // gear 1 going forward.
                    if (this.isOnGearUpArea(x, y)) {
                        if (this.chat.carModel == 3) {
                            if (this.chat.gearLevel < 6) {
                                ++this.chat.gearLevel;
                            }
                        } else if (this.chat.gearLevel < 4) {
                            ++this.chat.gearLevel;
                        }

                        this.chat.setGearDisplay(this.chat.gearLevel);
                        this.chat.forwardGear = true;
                        this.chat.setReverseIcon(!this.chat.forwardGear);
                        this.chat.setGearIcon(1);
                        this.releaseHold();
                        DebugLog.log("isOnGearUp");
                        // These invalidate rectangles are unscaled design coordinates. The 400 ms
                        // redraw loop repaints the whole view anyway.
                        this.invalidate(30, 210, 145, 275);
                    }

                    // The floor is gear 1. From reverse, gearLevel 0 becomes 1 and forwardGear
                    // becomes true, the same result as gear up.
                    if (this.isOnGearDownArea(x, y)) {
                        if (this.chat.gearLevel > 1) {
                            --this.chat.gearLevel;
                        } else {
                            this.chat.gearLevel = 1;
                        }

                        this.chat.setGearDisplay(this.chat.gearLevel);
                        this.chat.forwardGear = true;
                        this.chat.setReverseIcon(!this.chat.forwardGear);
                        this.chat.setGearIcon(2);
                        this.releaseHold();
                        DebugLog.log("isOnGearDown");
                        this.invalidate(30, 315, 145, 370);
                    }

                    // brakeOn stays set until a finger other than the control finger lifts, the
                    // gesture is cancelled, or the more icon releases control. It also ends
                    // cruise.
                    if (this.isOnBreakArea(x, y)) {
                        this.chat.brakeOn = true;
                        this.chat.setBrakeIcon(this.chat.brakeOn);
                        this.releaseHold();
                        DebugLog.log("isOnBreak");
                    }

                    // Toggles the light flag and sends 48 for on or 49 for off at once. Unlike
                    // sendSteering, no connection state is checked first.
                    if (this.isOnLightButton(x, y) && this.chat.wheelMode == 1) {
                        byte[] mBuffer;
                        if (this.chat.lightsOn) {
                            this.chat.lightsOn = false;
                        } else {
                            this.chat.lightsOn = true;
                        }

                        if (this.chat.lightsOn) {
                            mBuffer = new byte[]{48};
                        } else {
                            mBuffer = new byte[]{49};
                        }

                        this.chat.sendBytes(mBuffer);
                        this.chat.setLightIcon(this.chat.lightsOn);
                    }

                    // If a finger holds control, it is released as on finger lift and the brake is
                    // cleared too. Because state is CLOSED here, toggleDrawer then opens the
                    // panel.
                    if (this.isOnMoreIcon(x, y)) {
                        if (this.controlPointerId != 255) {
                            this.controlPointerId = 255;
                            if (!this.chat.cruiseOn) {
                                this.chat.driveActive = 0;
                            }

                            if (this.chat.driveMode == 1) {
                                this.startX = this.chat.trackpadX;
                                this.touchX = this.chat.trackpadX;
                                this.startY = this.chat.trackpadY;
                                this.touchY = this.chat.trackpadY;
                            } else {
                                this.startX = (float)this.chat.joystickX;
                                this.touchX = (float)this.chat.joystickX;
                                this.startY = (float)this.chat.joystickY;
                                this.touchY = (float)this.chat.joystickY;
                                this.chat.wrapFlag = false;
                            }

                            this.chat.brakeOn = false;
                            this.chat.setBrakeIcon(this.chat.brakeOn);
                            this.chat.setGearIcon(0);
                        }

                        this.toggleDrawer();
                    }

                    if (this.isOnCruiseButton(x, y)) {
                        // A tap while cruise is on ends it. Starting cruise sets driveActive to 1
                        // from the centred position and, if in reverse, switches to forward gear
                        // 1.
                        if (this.chat.cruiseOn) {
                            this.releaseHold();
                        } else {
                            this.chat.cruiseOn = true;
                            this.chat.driveActive = 1;
                            if (this.chat.driveMode == 1) {
                                this.startX = this.chat.trackpadX;
                                this.touchX = this.chat.trackpadX;
                                this.startY = this.chat.trackpadY;
                                this.touchY = this.chat.trackpadY;
                            } else {
                                this.startX = (float)this.chat.joystickX;
                                this.touchX = (float)this.chat.joystickX;
                                this.startY = (float)this.chat.joystickY;
                                this.touchY = (float)this.chat.joystickY;
                            }

                            if (!this.chat.forwardGear) {
                                this.chat.forwardGear = true;
                                this.chat.setReverseIcon(!this.chat.forwardGear);
                                this.chat.gearLevel = 1;
                                this.chat.setGearDisplay(this.chat.gearLevel);
                            }
                        }

                        this.chat.setCruiseIcon(this.chat.cruiseOn);
                    }

                    // Entering reverse sets gearLevel 0, which sendGearCommand turns into a first
                    // byte of 0, and ends cruise. Leaving reverse returns to forward gear 1
                    // without ending cruise.
                    if (this.isOnReverseButton(x, y)) {
                        if (this.chat.forwardGear) {
                            this.chat.forwardGear = false;
                            this.chat.setReverseIcon(!this.chat.forwardGear);
                            this.chat.gearLevel = 0;
                            this.chat.setGearDisplay(this.chat.gearLevel);
                            this.releaseHold();
                        } else {
                            this.chat.forwardGear = true;
                            this.chat.setReverseIcon(!this.chat.forwardGear);
                            this.chat.gearLevel = 1;
                            this.chat.setGearDisplay(this.chat.gearLevel);
                        }
                    }

                    if (this.isOnConnectIcon(x, y)) {
                        // Posts message code 6 to the chat's handler. That handler acts on it, not
                        // this view.
                        Message msg = this.chat.handler.obtainMessage(6);
                        this.chat.handler.sendMessage(msg);
                    }

                    return true;
                }
            }

            return true;
        }
    }

    /**
     * Applies one animation step: the layout moves by the scroller's current x minus the last
     * applied offset. For example, when opening from -160 with the scroller at -100, it moves 60
     * pixels right. getCurrX changes only after Scroller.computeScrollOffset has run, which this
     * method does not call. continueScrolling decides whether to post the next step or finish.
     */
    void onScrollStep(boolean continueScrolling) {
        int scrolled = this.scroller.getCurrX();
        int width = this.chat.actionBarLayout.getWidth();
        if (this.state == ConnectionState.OPENING) {
            this.chat.actionBarLayout.offsetLeftAndRight(scrolled - this.scrollOffset);
        } else {
            this.chat.actionBarLayout.offsetLeftAndRight(scrolled - this.scrollOffset);
        }

        DebugLog.log("currentContentOffset=" + this.scrollOffset + ",scrollerOffset = " + scrolled + ",width = " + width + ",finalX=" + this.scroller.getFinalX() + ",finalY=" + this.scroller.getFinalY());
        // Recording the applied position makes the next step move only by the new difference.
        this.scrollOffset = scrolled;
        if (continueScrolling) {
            this.handler.postDelayed(this.scrollRunnable, 20L);
        } else {
            this.finishTransition();
        }

    }

    /**
     * CLOSING becomes CLOSED and hides the layout, and OPENING becomes OPEN. A call in any other
     * state changes nothing.
     */
    private void finishTransition() {
        switch(this.state) {
            case CLOSING:
                this.state = ConnectionState.CLOSED;
                this.chat.actionBarLayout.setVisibility(View.GONE);
                break;
            case OPENING:
                this.state = ConnectionState.OPEN;
        }

    }

    /**
     * When connected it sends the single byte 34, the same byte sendGearCommand uses for stop. It
     * then ends cruise and snaps the panel to CLOSED, without the slide, before the view leaves
     * the window.
     */
    protected void onDetachedFromWindow() {
        if (this.chat.btService != null && this.chat.btService.getState() == 3) {
            byte[] mBuffer = new byte[]{34};
            this.chat.sendBytes(mBuffer);
        }

        this.releaseHold();
        if (this.state != ConnectionState.CLOSED) {
            this.state = ConnectionState.CLOSED;
            // Stops the scroller where it is, so getCurrX no longer advances.
            this.scroller.forceFinished(true);
            this.chat.actionBarLayout.setVisibility(View.GONE);
        }

        super.onDetachedFromWindow();
        DebugLog.log("ViewMainGraph onDetachedFromWindow");
    }

    /**
     * Acts only with cruise on. It then sets driveActive to 0 even if a finger still holds the
     * control.
     */
    final synchronized void releaseHold() {
        // Synchronised on this view, the same lock onSensorChanged takes. Gear, brake, cruise and
        // reverse taps and onDetachedFromWindow call it.
        if (this.chat.cruiseOn) {
            this.chat.cruiseOn = false;
            this.chat.driveActive = 0;
            this.chat.setCruiseIcon(this.chat.cruiseOn);
        }

    }

    /**
     * Drawing order is back to front: background, panel for the car model, then icons and needles,
     * with the steering wheel or knob last. Each driveMode branch repeats the same sequence:
     * derive steerValue and driveCode, send whatever changed, ramp engineLevel, then draw. The 400
     * ms redraw at the end keeps this loop running, and touch handlers call invalidate to get a
     * frame sooner.
     */
    protected void onDraw(Canvas canvas) {
        BluetoothChat.background.draw(canvas);
        if (this.chat.carModel == 0) {
            BluetoothChat.panelFiat.draw(canvas);
        } else if (this.chat.carModel == 3) {
            BluetoothChat.panelLp700.draw(canvas);
        } else {
            BluetoothChat.panelAlfa.draw(canvas);
        }

        BluetoothChat.gearBox.draw(canvas);
        BluetoothChat.gearIcon.draw(canvas);
        BluetoothChat.gearShiftIcon.draw(canvas);
        BluetoothChat.brakeIcon.draw(canvas);
        if (this.chat.wheelMode == 1) {
            BluetoothChat.lightIcon.draw(canvas);
        }

        BluetoothChat.iconMore.draw(canvas);
        BluetoothChat.cruiseIcon.draw(canvas);
        BluetoothChat.reverseIcon.draw(canvas);
        BluetoothChat.batteryIcon.draw(canvas);
        // btService is used here without a null check, so it must be set before the view is first
        // drawn.
        if (this.chat.btService.getState() == 3) {
            BluetoothChat.iconConnected.draw(canvas);
        } else {
            BluetoothChat.iconDisconnected.draw(canvas);
        }

        if (this.chat.driveMode == 0) {
            // In driveMode 0, steerValue comes from onSensorChanged. lastSteerValue is updated
            // only after a successful send condition, so a change made while disconnected is still
            // sent after reconnecting if the value still differs.
            if (this.chat.steerValue != this.chat.lastSteerValue && this.chat.btService.getState() == 3) {
                this.sendSteering(this.chat.steerValue);
                this.chat.lastSteerValue = this.chat.steerValue;
            }

            if (this.chat.driveCode != this.chat.lastDriveCode && this.chat.btService.getState() == 3) {
                // Brake, or no finger on the pedal, sends direction 0, which sendGearCommand turns
                // into 34, whatever driveCode holds.
                if (this.chat.brakeOn || this.chat.driveActive != 1) {
                    this.sendGearCommand(0, this.chat.gearLevel);
                } else {
                    this.sendGearCommand(this.chat.driveCode, this.chat.gearLevel);
                }

                this.chat.lastDriveCode = this.chat.driveCode;
            }

            // engineLevel moves by 10 per frame between 0 and 240, rising while driveActive is 1
            // and falling otherwise.
            if (this.chat.driveActive == 1) {
                if (this.chat.engineLevel < 240) {
                    this.chat.engineLevel += 10;
                }
            } else if (this.chat.engineLevel > 10) {
                this.chat.engineLevel -= 10;
            } else {
                this.chat.engineLevel = 0;
            }

            int level = this.chat.engineLevel;
            int absLevel = level < 0 ? -level : level;
            // First-order smoothing: one tenth of the new level plus nine tenths of the old value.
            // With level 240 from 0 it goes 24, 45, and so on. Integer truncation stops the climb
            // at 231, because (240 + 9 * 231) / 10 = 231. With level 0, 231 falls through 207 and
            // onwards down to 0.
            this.chat.speedSmoothed = (absLevel * 1 + this.chat.speedSmoothed * 9) / 10;
            int speed = this.chat.speedSmoothed;
            this.drawSpeedNeedle(canvas, speed);
            this.drawTachometerNeedle(canvas, speed);
            // Moves halfway towards twice the tilt reading each frame. With sensorValues[2] 20 the
            // value goes 20, 30, 35 and settles at 40, then is clamped to plus or minus 50.
            this.chat.wheelAngle = ((int)this.chat.sensorValues[2] * 2 * 5 + this.chat.wheelAngle * 5) / 10;
            if (this.chat.wheelAngle > 50) {
                this.chat.wheelAngle = 50;
            }

            if (this.chat.wheelAngle < -50) {
                this.chat.wheelAngle = -50;
            }

            // The direction indicator is drawn only for car models other than 0 and 3.
            if (this.chat.carModel != 0 && this.chat.carModel != 3) {
                canvas.save();
                canvas.rotate((float)(-this.chat.wheelAngle), this.chat.scaleX(475), this.chat.scaleY(95));
                BluetoothChat.direction.draw(canvas);
                canvas.restore();
            }

            if (this.chat.driveActive == 1) {
                BluetoothChat.oilPressed.draw(canvas);
            } else {
                BluetoothChat.oilNormal.draw(canvas);
            }

            // Outside driveMode 2 the wheel is drawn faded, at alpha 80 of 255, and is not
            // rotated.
            BluetoothChat.steeringWheel.setAlpha(80);
            BluetoothChat.steeringWheel.draw(canvas);
        } else {
            if (this.chat.driveMode == 2) {
                if (this.chat.driveActive == 1) {
                    // dy flips screen y so that atan2 gives counterclockwise angles. A finger
                    // above the centre then gives +90 degrees.
                    float dx = this.touchX - (float)this.chat.joystickX;
                    float dy = (float)this.chat.joystickY - this.touchY;
                    // touchAngle is the grab direction in 0..2π. The wheel angle is the finger
                    // direction minus it, converted to 0..360 degrees. For example, grabbing right
                    // of centre (0) and dragging straight up gives 90. rotate(-90) then turns the
                    // wheel counterclockwise on screen with the finger.
                    this.chat.touchAngle = Math.atan2((double)((float)this.chat.joystickY - this.startY), (double)(this.startX - (float)this.chat.joystickX));
                    double currentAngle = Math.atan2((double)dy, (double)dx);
                    if (this.chat.touchAngle < 0.0D) {
                        this.chat.touchAngle += 2 * Math.PI;
                    }

                    double angleIntervalStart = this.chat.touchAngle - Math.PI / 2;
                    double angleIntervalEnd = this.chat.touchAngle + Math.PI / 2;
                    if (angleIntervalStart < 0.0D) {
                        angleIntervalStart += 2 * Math.PI;
                    }

                    if (angleIntervalEnd > 2 * Math.PI) {
                        angleIntervalEnd -= 2 * Math.PI;
                    }

                    if (currentAngle < 0.0D) {
                        currentAngle += 2 * Math.PI;
                    }

                    currentAngle -= this.chat.touchAngle;
                    this.chat.angle = (float)Math.toDegrees(currentAngle);
                    if (this.chat.angle < 0.0F) {
                        this.chat.angle += 360.0F;
                    }

                    // keep the wheel from jumping across the 90/270 degree limits
                    if (this.chat.angle >= 0.0F && this.chat.angle < 90.0F) {
                        if (this.chat.quadrant == 3) {
                            this.chat.angle = this.chat.previousAngle;
                        } else if (this.chat.quadrant == 2) {
                            if (this.chat.previousAngle == 90.0F) {
                                this.chat.wrapFlag = false;
                            } else {
                                this.chat.angle = this.chat.previousAngle;
                            }
                        } else if (this.chat.wrapFlag && this.chat.angle != 0.0F) {
                            this.chat.angle = this.chat.previousAngle;
                        }

                        this.chat.quadrant = 1;
                    } else if (this.chat.angle >= 90.0F && this.chat.angle <= 270.0F) {
                        if (this.chat.quadrant == 1) {
                            if (!this.chat.wrapFlag) {
                                this.chat.angle = 90.0F;
                            } else {
                                this.chat.angle = this.chat.previousAngle;
                            }

                            this.chat.wrapFlag = true;
                        } else if (this.chat.quadrant == 3) {
                            if (!this.chat.wrapFlag) {
                                this.chat.angle = 270.0F;
                            } else {
                                this.chat.angle = this.chat.previousAngle;
                            }

                            this.chat.wrapFlag = true;
                        } else {
                            this.chat.angle = this.chat.previousAngle;
                        }

                        this.chat.quadrant = 2;
                    } else if (this.chat.angle > 270.0F && this.chat.angle < 360.0F) {
                        if (this.chat.quadrant == 1) {
                            this.chat.angle = this.chat.previousAngle;
                        } else if (this.chat.quadrant == 2) {
                            if (this.chat.previousAngle == 270.0F) {
                                this.chat.wrapFlag = false;
                            } else {
                                this.chat.angle = this.chat.previousAngle;
                            }
                        } else if (this.chat.wrapFlag) {
                            this.chat.angle = this.chat.previousAngle;
                        }

                        this.chat.quadrant = 3;
                    }

                    this.chat.previousAngle = this.chat.angle;
                } else {
                    // released wheel turns back towards the centre
                    if (this.chat.angle < 15.0F || this.chat.angle > 345.0F) {
                        this.chat.angle = 0.0F;
                    } else if (this.chat.angle <= 90.0F) {
                        this.chat.angle -= 15.0F;
                    } else if (this.chat.angle >= 270.0F) {
                        this.chat.angle += 15.0F;
                    }

                    this.chat.wrapFlag = false;
                    this.chat.previousAngle = this.chat.angle;
                }

                if (this.chat.driveActive == 1) {
                    int angle;
                    // wheelMode 0 folds the angle to -90..90, so 300 becomes -60. Beyond 20, 40
                    // and 60 degrees it gives 4, 8 and 12, with the sign of the angle. Under 10
                    // degrees it gives 0. Between 10 and 20 no branch assigns, so the previous
                    // steerValue stays. For example, 45 gives 8.
                    if (this.chat.wheelMode == 0) {
                        angle = (int)this.chat.angle;
                        if (angle >= 270) {
                            angle -= 360;
                        }

                        DebugLog.log("angle = " + angle);
                        if (angle > 0) {
                            if (angle > 20) {
                                this.chat.steerValue = 4;
                            }

                            if (angle > 40) {
                                this.chat.steerValue = 8;
                            }

                            if (angle > 60) {
                                this.chat.steerValue = 12;
                            }
                        } else {
                            if (angle < -20) {
                                this.chat.steerValue = -4;
                            }

                            if (angle < -40) {
                                this.chat.steerValue = -8;
                            }

                            if (angle < -60) {
                                this.chat.steerValue = -12;
                            }
                        }

                        if (angle < 10 && angle > -10) {
                            this.chat.steerValue = 0;
                            this.chat.driveCode = 0;
                        }

                        // In forward gear driveCode ends as 1, even after the dead zone above set
                        // 0. In reverse it is 2, and the brake check below forces 0.
                        if (this.chat.forwardGear) {
                            if (angle > 10 && angle < -10) {
                                this.chat.driveCode = 0;
                            } else {
                                this.chat.driveCode = 1;
                            }
                        } else {
                            this.chat.driveCode = 2;
                        }

                        if (this.chat.brakeOn || this.chat.driveActive != 1) {
                            this.chat.driveCode = 0;
                        }
                    } else {
                        angle = (int)this.chat.angle;
                        if (angle >= 270) {
                            angle -= 360;
                        }

                        DebugLog.log("steering_angle = " + angle);
                        // Proportional steering: outside the 10-degree dead zone steerValue is
                        // (angle - 5) / 5 truncated, capped at 16. For example, 45 gives 8, 90
                        // gives 17 capped to 16, and -45 gives -40 / 5 = -8.
                        if (angle < 10 && angle > -10) {
                            this.chat.steerValue = 0;
                            this.chat.driveCode = 0;
                        } else if (angle > 0) {
                            this.chat.steerValue = (angle - 5) / 5;
                            if (this.chat.steerValue > 16) {
                                this.chat.steerValue = 16;
                            }
                        } else {
                            this.chat.steerValue = (angle + 5) / 5;
                            if (this.chat.steerValue < -16) {
                                this.chat.steerValue = -16;
                            }
                        }

                        if (this.chat.forwardGear) {
                            if (angle > 10 && angle < -10) {
                                this.chat.driveCode = 0;
                            } else {
                                this.chat.driveCode = 1;
                            }
                        } else {
                            this.chat.driveCode = 2;
                        }

                        if (this.chat.brakeOn || this.chat.driveActive != 1) {
                            this.chat.driveCode = 0;
                        }
                    }
                } else {
                    // With the wheel released only driveCode is zeroed. steerValue keeps its last
                    // value while the angle eases back.
                    this.chat.driveCode = 0;
                }

                if (this.chat.steerValue != this.chat.lastSteerValue && this.chat.btService.getState() == 3) {
                    this.sendSteering(this.chat.steerValue);
                    this.chat.lastSteerValue = this.chat.steerValue;
                }

                if (this.chat.driveCode != this.chat.lastDriveCode && this.chat.btService.getState() == 3) {
                    // driveCode is already 0 here under the brake or without a grab, so no
                    // separate brake case is needed, unlike in driveMode 0.
                    this.sendGearCommand(this.chat.driveCode, this.chat.gearLevel);
                    this.chat.lastDriveCode = this.chat.driveCode;
                }

                if (this.chat.driveActive == 1) {
                    if (this.chat.engineLevel < 240) {
                        this.chat.engineLevel += 10;
                    }
                } else if (this.chat.engineLevel > 10) {
                    this.chat.engineLevel -= 10;
                } else {
                    this.chat.engineLevel = 0;
                }

                int level = this.chat.engineLevel;
                int absLevel = level < 0 ? -level : level;
                this.chat.speedSmoothed = (absLevel * 1 + this.chat.speedSmoothed * 9) / 10;
                int speed = this.chat.speedSmoothed;
                this.drawSpeedNeedle(canvas, speed);
                this.drawTachometerNeedle(canvas, speed);
                if (this.chat.carModel != 0 && this.chat.carModel != 3) {
                    // The indicator follows the wheel, folded to -90..90 and scaled by 50 / 90, so
                    // 45 degrees becomes 25.
                    this.chat.wheelAngle = this.chat.angle >= 270.0F ? (int)(this.chat.angle - 360.0F) : (int)this.chat.angle;
                    this.chat.wheelAngle = this.chat.wheelAngle * 50 / 90;
                    if (this.chat.wheelAngle > 50) {
                        this.chat.wheelAngle = 50;
                    }

                    if (this.chat.wheelAngle < -50) {
                        this.chat.wheelAngle = -50;
                    }

                    canvas.save();
                    canvas.rotate((float)(-this.chat.wheelAngle), this.chat.scaleX(475), this.chat.scaleY(95));
                    BluetoothChat.direction.draw(canvas);
                    canvas.restore();
                }

                canvas.save();
                // The wheel is drawn at full alpha, rotated by the negated angle about the
                // joystick centre.
                canvas.rotate(-this.chat.angle, (float)this.chat.joystickX, (float)this.chat.joystickY);
                BluetoothChat.steeringWheel.setAlpha(255);
                BluetoothChat.steeringWheel.draw(canvas);
                canvas.restore();
            } else {
                // dx is the finger's horizontal offset from the trackpad centre. A finger left of
                // centre (negative dx) gives positive steering.
                float dx = this.touchX - (float)this.chat.trackpadX;
                if (this.chat.driveActive == 1) {
                    if (this.chat.wheelMode == 1) {
                        // One steering step per joystickSize / 34 pixels. With joystickSize 340
                        // that is 10: dx -57 gives 5, pulled one step towards 0 to give 4, while
                        // dx 15 gives -1, which becomes 0. If joystickSize is below 34 the divisor
                        // is 0, and the float division gives an infinity that the clamps below
                        // bring to plus or minus 16.
                        int hitRadiusImage = this.chat.joystickSize / 34;
                        this.chat.steerValue = (int)(-dx / (float)hitRadiusImage);
                        if (this.chat.steerValue == 1 || this.chat.steerValue == -1) {
                            this.chat.steerValue = 0;
                        }

                        if (this.chat.steerValue > 0) {
                            --this.chat.steerValue;
                        }

                        if (this.chat.steerValue < 0) {
                            ++this.chat.steerValue;
                        }

                        if (this.chat.steerValue > 16) {
                            this.chat.steerValue = 16;
                        }

                        if (this.chat.steerValue < -16) {
                            this.chat.steerValue = -16;
                        }
                    } else {
                        // Later checks overwrite earlier ones, so the largest threshold crossed
                        // wins. Offsets below the left thresholds give positive values and offsets
                        // above the right thresholds give negative ones. The final check returns 0
                        // between steerLeft4 and steerRight4.
                        if (dx < (float)this.chat.steerLeft4) {
                            this.chat.steerValue = 4;
                        }

                        if (dx < (float)this.chat.steerLeft8) {
                            this.chat.steerValue = 8;
                        }

                        if (dx < (float)this.chat.steerLeft12) {
                            this.chat.steerValue = 12;
                        }

                        if (dx > (float)this.chat.steerRight4) {
                            this.chat.steerValue = -4;
                        }

                        if (dx > (float)this.chat.steerRight8) {
                            this.chat.steerValue = -8;
                        }

                        if (dx > (float)this.chat.steerRight12) {
                            this.chat.steerValue = -12;
                        }

                        if (dx < (float)this.chat.steerRight4 && dx > (float)this.chat.steerLeft4) {
                            this.chat.steerValue = 0;
                        }
                    }

                    // driveCode is not recomputed while dragging. It keeps the value chosen at
                    // touch-down, except that the brake forces 0.
                    if (this.chat.brakeOn) {
                        this.chat.driveCode = 0;
                    }
                } else {
                    // Releasing the trackpad zeroes steering and drive, and sets dx to 0 so the
                    // indicator below eases back to centre.
                    this.chat.driveCode = 0;
                    this.chat.steerValue = 0;
                    dx = 0.0F;
                }

                if (this.chat.steerValue != this.chat.lastSteerValue && this.chat.btService.getState() == 3) {
                    this.sendSteering(this.chat.steerValue);
                    this.chat.lastSteerValue = this.chat.steerValue;
                }

                if (this.chat.driveCode != this.chat.lastDriveCode && this.chat.btService.getState() == 3) {
                    this.sendGearCommand(this.chat.driveCode, this.chat.gearLevel);
                    this.chat.lastDriveCode = this.chat.driveCode;
                }

                if (this.chat.driveActive == 1) {
                    if (this.chat.engineLevel < 240) {
                        this.chat.engineLevel += 10;
                    }
                } else if (this.chat.engineLevel > 10) {
                    this.chat.engineLevel -= 10;
                } else {
                    this.chat.engineLevel = 0;
                }

                int level = this.chat.engineLevel;
                int absLevel = level < 0 ? -level : level;
                this.chat.speedSmoothed = (absLevel * 1 + this.chat.speedSmoothed * 9) / 10;
                int speed = this.chat.speedSmoothed;
                this.drawSpeedNeedle(canvas, speed);
                this.drawTachometerNeedle(canvas, speed);
                // Moves halfway towards dx each frame: with dx 40 from 0 it goes 20, 30, 35, then
                // is clamped to plus or minus 50.
                this.chat.wheelAngle = ((int)(dx * 1.0F) * 5 + this.chat.wheelAngle * 5) / 10;
                if (this.chat.wheelAngle > 50) {
                    this.chat.wheelAngle = 50;
                }

                if (this.chat.wheelAngle < -50) {
                    this.chat.wheelAngle = -50;
                }

                if (this.chat.carModel != 0 && this.chat.carModel != 3) {
                    // The second rotate undoes the first, taking the place of save and restore.
                    // The indicator here turns by +wheelAngle, where the other modes use
                    // -wheelAngle.
                    canvas.rotate((float)this.chat.wheelAngle, this.chat.scaleX(475), this.chat.scaleY(95));
                    BluetoothChat.direction.draw(canvas);
                    canvas.rotate((float)(-this.chat.wheelAngle), this.chat.scaleX(475), this.chat.scaleY(95));
                }

                BluetoothChat.steeringWheel.setAlpha(80);
                BluetoothChat.steeringWheel.draw(canvas);
                if (this.chat.driveActive == 1) {
                    // clamp the knob to the trackpad radius
                    float knobDx = this.touchX - (float)this.chat.trackpadX;
                    float knobDy = this.touchY - (float)this.chat.trackpadY;
                    float cx;
                    float cy;
                    // A finger outside trackpadRadius places the knob on the circle in the same
                    // direction. With radius 100 and offset (120, 160), whose length is 200, the
                    // knob goes to (60, 80).
                    if (knobDx * knobDx + knobDy * knobDy > this.chat.trackpadRadius * this.chat.trackpadRadius) {
                        double dragAngle = Math.atan2((double)knobDy, (double)knobDx);
                        cx = (float)this.chat.trackpadRadius * (float)Math.cos(dragAngle);
                        cy = (float)this.chat.trackpadRadius * (float)Math.sin(dragAngle);
                    } else {
                        cx = this.touchX - (float)this.chat.trackpadX;
                        cy = this.touchY - (float)this.chat.trackpadY;
                    }

                    this.paint.setAlpha(229);
                    // The offset is measured from the trackpad centre but drawn around the
                    // joystick centre. A held knob is drawn at alpha 229 (about 90 percent).
                    canvas.drawBitmap(this.chat.joystickScaled, cx + (float)this.chat.joystickX - (float)(this.chat.joystickScaled.getWidth() / 2), cy + (float)this.chat.joystickY - (float)(this.chat.joystickScaled.getHeight() / 2), this.paint);
                } else {
                    // An idle knob sits at the joystick centre at alpha 153, 60 percent of 255.
                    this.paint.setAlpha(153);
                    canvas.drawBitmap(this.chat.joystickScaled, (float)this.chat.joystickX - (float)(this.chat.joystickScaled.getWidth() / 2), (float)this.chat.joystickY - (float)(this.chat.joystickScaled.getHeight() / 2), this.paint);
                }
            }
        }

        // Keeps a redraw scheduled every 400 ms, so commands and needle motion advance even when
        // no touch arrives.
        this.postInvalidateDelayed(400L);
    }

    /**
     * Sizes actionBarLayout to a fifth of r by the full height. Every layout pass places it at
     * -r/5..0, the closed position from which toggleDrawer's scroll starts. With r 800 that is
     * -160..0.
     */
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed) {
            this.chat.actionBarLayout.getLayoutParams().width = r / 5;
            this.chat.actionBarLayout.getLayoutParams().height = b;
        }

        this.chat.actionBarLayout.layout(-r / 5, t, 0, b);
    }

    public void onAccuracyChanged(int sensor, int accuracy) {
    }

    public void onSensorChanged(int sensor, float[] values) {
        // Synchronised with releaseHold, on this view.
        synchronized(this) {
            // only react when an axis moved by at least 2 units
            if (sensor == SensorManager.SENSOR_ORIENTATION && this.chat.screenState != 3 && (!(this.chat.sensorValues[0] + 2.0F > values[0]) || !(this.chat.sensorValues[0] - 2.0F < values[0]) || !(this.chat.sensorValues[1] + 2.0F > values[1]) || !(this.chat.sensorValues[1] - 2.0F < values[1]) || !(this.chat.sensorValues[2] + 2.0F > values[2]) || !(this.chat.sensorValues[2] - 2.0F < values[2]))) {
                // The stored values are updated before the mode check below, so onDraw's tilt
                // indicator in driveMode 0 still follows the phone when orientationMode is 0.
                for(int i = 0; i < 3; ++i) {
                    this.chat.sensorValues[i] = values[i];
                }

                if (this.chat.orientationMode == 0 || this.chat.driveMode != 0) {
                    return;
                }

                // Each accepted reading resets driveCode from the gear and brake even when no
                // finger is on the pedal. onDraw then sends direction 0 unless driveActive is 1.
                if (this.chat.forwardGear) {
                    this.chat.driveCode = 1;
                } else {
                    this.chat.driveCode = 2;
                }

                if (this.chat.brakeOn) {
                    this.chat.driveCode = 0;
                }

                if (this.chat.sensorValues[2] < 0.0F) {
                    DebugLog.log("OrentationValue = " + this.chat.sensorValues[2]);
                    if (this.chat.wheelMode == 1) {
                        // Proportional mode: the reading is divided by 3 and truncated, capped at
                        // -18, then moved 2 towards 0, with -2 and above becoming 0. For example,
                        // -30 gives -10, then -8, and the range is -16 to 0.
                        this.chat.steerValue = (int)(this.chat.sensorValues[2] / 3.0F);
                        if (this.chat.steerValue < -18) {
                            this.chat.steerValue = -18;
                        }

                        if (this.chat.steerValue > -2) {
                            this.chat.steerValue = 0;
                        } else {
                            this.chat.steerValue += 2;
                        }
                    } else if (this.chat.sensorValues[2] < -32.0F) {
                        this.chat.steerValue = -12;
                    } else if (this.chat.sensorValues[2] < -25.0F) {
                        this.chat.steerValue = -8;
                    } else if (this.chat.sensorValues[2] < -12.0F) {
                        this.chat.steerValue = -4;
                    } else {
                        this.chat.steerValue = 0;
                    }
                } else {
                    DebugLog.log("OrentationValue = " + this.chat.sensorValues[2]);
                    if (this.chat.wheelMode == 1) {
                        // Mirror of the negative case: 30 gives 10 and then 8, 2 or below gives 0,
                        // and the cap of 18 becomes 16.
                        this.chat.steerValue = (int)(this.chat.sensorValues[2] / 3.0F);
                        if (this.chat.steerValue > 18) {
                            this.chat.steerValue = 18;
                        }

                        if (this.chat.steerValue <= 2) {
                            this.chat.steerValue = 0;
                        } else {
                            this.chat.steerValue -= 2;
                        }
                    } else if (this.chat.sensorValues[2] > 32.0F) {
                        this.chat.steerValue = 12;
                    } else if (this.chat.sensorValues[2] > 25.0F) {
                        this.chat.steerValue = 8;
                    } else if (this.chat.sensorValues[2] > 12.0F) {
                        this.chat.steerValue = 4;
                    } else {
                        this.chat.steerValue = 0;
                    }
                }

            }
        }
    }

}
